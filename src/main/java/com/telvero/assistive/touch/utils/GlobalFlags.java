/*
 * Holds one process-wide static switch that starts off and that any code may flip.
 */
package com.telvero.assistive.touch.utils;

public class GlobalFlags {
    public static boolean enabled = false ;


}
