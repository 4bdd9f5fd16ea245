/*
 * Click handler for a popup: if the popup exists and is showing, it sets needFinish back to true
 * on the listener's adapter and then dismisses the popup.
 */
package com.obrilin.quhecha.view.imageview;

import android.view.View;
import android.widget.PopupWindow;

class DismissOnClickListener implements View.OnClickListener {
    final PictureLongClickListener listener;
    final PopupWindow popupWindow;

    DismissOnClickListener(final PictureLongClickListener listener, final PopupWindow popupWindow) {
        this.listener = listener;
        this.popupWindow = popupWindow;
    }

    public void onClick(final View v) {
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            // Reset before dismissing, so a later tap on the page image can again finish the
            // activity.
            this.listener.adapter.needFinish = true;
            this.popupWindow.dismiss();
        }
    }
}
