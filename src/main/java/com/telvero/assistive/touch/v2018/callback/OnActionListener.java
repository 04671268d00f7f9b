/*
 * Callback with no arguments, fired when an action occurs.
 */
package com.telvero.assistive.touch.v2018.callback;

public interface OnActionListener {

    void onAction();
}
