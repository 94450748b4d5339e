/*
 * Marks Java initialization order with Lu.e calls: the static block runs once when the class
 * initializes, and each construction then runs the fc initializer, then the instance block, then
 * the constructor body.
 */
package com.zenvelio.zenvelio.test.java_test;

import com.zenvelio.zenvelio.utils.Lu;

public class JavaTest {
	static {
		Lu.e("JavaTest","静态代码块");
	}

	private FirstClass fc=new FirstClass("JavaTest");

	{
		Lu.e("JavaTest","代码块");
	}

	public static void test(){
		Lu.e("JavaTest","test()");
	}

	public JavaTest(){

	}
}
