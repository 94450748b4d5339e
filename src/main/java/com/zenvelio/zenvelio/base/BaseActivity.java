/*
 * Declares an empty subclass of PrimeActivity that adds no members of its own.
 */
package com.zenvelio.zenvelio.base;

public class BaseActivity extends PrimeActivity {

}
