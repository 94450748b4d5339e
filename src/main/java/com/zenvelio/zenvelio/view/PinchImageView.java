/*
 * Pinch-zooms the whole view between 1× and 4× by feeding touches to a ScaleGestureDetector that
 * sets the view's scale. Once a gesture has zoomed, its remaining events are consumed and the
 * pressed state is cleared, so lifting the fingers does not count as a click.
 */
package com.zenvelio.zenvelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的ImageView(1到4倍),缩放过的手势不算点击
 */
public class PinchImageView extends ImageView {
    private ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    private boolean mScaled;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaled = true;
                // Clamped: scale 3.5 with factor 1.5 gives 5.25, stored as 4; shrinking never goes
                // below 1.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), 4f));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset at each new gesture so a plain tap after an earlier pinch still clicks.
            mScaled = false;
        }
        mScaleDetector.onTouchEvent(event);
        if (mScaled) {
            setPressed(false);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
