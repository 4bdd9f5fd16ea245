/*
 * Touch handler that does the same as the click handler: a touch while the popup is showing sets
 * needFinish back to true on the adapter and dismisses the popup.
 */
package com.obrilin.quhecha.view.imageview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class DismissOnTouchListener implements View.OnTouchListener {
    final PictureLongClickListener listener;
    final PopupWindow popupWindow;

    DismissOnTouchListener(final PictureLongClickListener listener, final PopupWindow popupWindow) {
        this.listener = listener;
        this.popupWindow = popupWindow;
    }

    public boolean onTouch(final View v, final MotionEvent event) {
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.listener.adapter.needFinish = true;
            this.popupWindow.dismiss();
        }
        // Returning false leaves the touch unconsumed, so the view's own touch and click handling
        // still run.
        return false;
    }
}
