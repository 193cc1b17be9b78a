/*
 * A callback for a single tap that receives the MotionEvent and returns a boolean.
 */
package com.evbenia.utils;

import android.view.MotionEvent;

public interface OnSingleTapListener {
    boolean onSingleTap(MotionEvent e);
}
