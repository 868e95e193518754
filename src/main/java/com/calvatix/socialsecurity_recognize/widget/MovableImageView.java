/*
 * Lets the user drag the image by changing its translation, while short touches still reach the
 * normal click handling. onTouchEvent tracks the finger's offset from the down event and notifies
 * the listener once when a drag begins and once when it ends. Every event is still passed on to
 * the superclass.
 */
package com.calvatix.socialsecurity_recognize.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A floating image the user can drag out of the way; a drag is no click. The listener hears when
 * a drag starts and ends.
 */
public class MovableImageView extends AppCompatImageView {
    public interface OnScrollingListener {
        void onScrolling(boolean scrolling);
    }

    private OnScrollingListener listener;
    /**
     * Finger position minus the translation at the down event. Subtracting these from the raw
     * position therefore gives the new translation.
     */
    private float startX, startY;
    /**
     * Set once the finger passes the touch slop within a gesture, and reset on every down event.
     */
    private boolean moved;

    public MovableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX() - getTranslationX();
                startY = event.getRawY() - getTranslationY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - startX, y = event.getRawY() - startY;
                // A drag starts only after the finger moves farther than the system touch slop
                // from the current translation. With a slop of 8 px, a 5 px move changes nothing.
                if (!moved && Math.hypot(x - getTranslationX(), y - getTranslationY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    if (listener != null) listener.onScrolling(true);
                }
                if (moved) {
                    setTranslationX(x);
                    setTranslationY(y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    if (listener != null) listener.onScrolling(false);
                    // ends the press without a click
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
