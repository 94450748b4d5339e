/*
 * A test screen that builds a single TextView in code as its whole content and registers itself
 * with the ExitManager singleton. That registration lets TestActivity fetch it as the last
 * activity and call its public methods directly. Its lifecycle callbacks only log under TAG.
 */
package com.zenvelio.zenvelio.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TuUtil;

/**
 * 测试activity
 */
public class Test2Activity extends Activity {

    /**
     * Public and static so the inner class A can use it as its log tag.
     */
    public static String TAG = Test2Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getApplicationContext());
        textView.setText("第二界面");
        setContentView(textView);
        // Registering here is what lets ExitManager.getLastActivity return this instance to
        // TestActivity.second and third.
        ExitManager.getInstance().addActivity(this);
    }

    public void tu() {
        TuUtil.show("tu");
        Lu.e(TAG, "------------------------tu-----------------");
    }

    /**
     * Called from TestActivity.second after a cast; finish ends this activity, which then runs
     * through the onPause, onStop and onDestroy overrides below.
     */
    public void destroy() {
        Lu.e(TAG, "------------------------destroy-----------------");
        finish();
    }

    public static void testRes() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Lu.e(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lu.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lu.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Lu.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lu.e(TAG, "onDestroy");
    }

    /**
     * As an inner class, each A instance holds a reference to its enclosing activity; its finalize
     * logs whenever the collector finalizes one.
     */
    class A {
        @SuppressWarnings("deprecation")
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            Lu.e(Test2Activity.TAG, "A finalize");
        }
    }

}
