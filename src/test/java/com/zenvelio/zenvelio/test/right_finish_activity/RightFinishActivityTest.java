/*
 * Uses Robolectric to check that a quick rightward swipe, sent to RightFinishActivity as raw touch
 * events, makes the activity finish.
 */
package com.zenvelio.zenvelio.test.right_finish_activity;

import android.content.Intent;
import android.view.MotionEvent;

import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class RightFinishActivityTest extends ShopTestCase {

    @Test
    public void aRightFlingClosesIt() {
        // setup() takes the activity through create, start and resume, so the touch events below
        // reach a live window.
        RightFinishActivity activity = Robolectric.buildActivity(RightFinishActivity.class, new Intent()).setup().get();
        // 40 ms 内向右划 300 px
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 400}};
        for (int i = 0; i < moves.length; i++) {
            // Down time is 0 and event times are i * 10 (0, 10, 20, 30 ms); x comes from the table
            // and y stays at 500, so the pointer moves 300 px right with no vertical drift.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, moves[i][0], moves[i][1], 500, 0));
        }
        // isFinishing() is true only once finish() has been called, so the swipe alone must
        // trigger it.
        assertTrue(activity.isFinishing());
    }
}
