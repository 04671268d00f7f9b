/*
 * Provides joinFields, which returns an empty string for any arguments.
 */
package com.selnedor.lib.banner;

public class StringHelper { 
	
	public static String joinFields(String first, String second, String delim, String left, String right){
		return "";
	}
}
