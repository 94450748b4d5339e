/*
 * Holds a count of three times the available processors plus two, so 4 processors give 14.
 */
package com.zenvelio.zenvelio.test.thread_pool;

public class ExecutorUtil {
	private int count = Runtime.getRuntime().availableProcessors()*3+2;
	public ExecutorUtil(){
	}
}
