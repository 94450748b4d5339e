/*
 * Its constructor passes the caller's tag, not the tag field, to Lu.e.
 */
package com.zenvelio.zenvelio.test.java_test;

import com.zenvelio.zenvelio.utils.Lu;

public class FirstClass {

	private String tag=FirstClass.class.getSimpleName();
	public FirstClass(String tag){
		Lu.e(tag,"构造方法");
	}
}
