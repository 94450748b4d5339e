package com.zenvelio.zenvelio.base;

/**
 * 所有界面的根Activity,只是support-v4的FragmentActivity(可用getSupportFragmentManager)。
 */
public class PrimeActivity extends android.support.v4.app.FragmentActivity {
}
