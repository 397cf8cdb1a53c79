package com.zalvidor.shentu.ui.fragment;

import android.view.MotionEvent;

/**
 * Told of each touch on MainActivity.
 */
public interface STTouchListener {
    /**
     * Called only for ACTION_DOWN, before the views receive the event.
     */
    void onTouchEvent(MotionEvent event);
}
