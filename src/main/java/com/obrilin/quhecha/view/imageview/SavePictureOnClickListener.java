/*
 * Save-button click handler: it always saves the listener's picture first. Only if the popup
 * exists and is still showing does it set needFinish back to true and dismiss it.
 */
package com.obrilin.quhecha.view.imageview;

import android.view.View;
import android.widget.PopupWindow;

class SavePictureOnClickListener implements View.OnClickListener {
    final PictureLongClickListener listener;
    final PopupWindow popupWindow;

    SavePictureOnClickListener(final PictureLongClickListener listener, final PopupWindow popupWindow) {
        this.listener = listener;
        this.popupWindow = popupWindow;
    }

    public void onClick(final View v) {
        this.listener.savePicture(this.listener.position);
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.listener.adapter.needFinish = true;
            this.popupWindow.dismiss();
        }
    }
}
