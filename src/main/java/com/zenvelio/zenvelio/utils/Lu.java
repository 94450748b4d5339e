/*
 * Takes a tag, a message or a map and does nothing with them, as each method body is empty.
 */
package com.zenvelio.zenvelio.utils;

import java.util.Map;

public class Lu {

	private static final String tag = Lu.class.getSimpleName();

	public static void e(String tag,String msg){
	}

	public static void e(String msg){
	}

	public static void map(Map<String,String> map){
	}
}
