/*
 * Long-press handler for one pager page. It opens the adapter's save popup only once that page's
 * image has loaded. It also holds a save routine that writes the page's bitmap to a file named
 * from its resource string and asks the media scanner to index it. SavePictureOnClickListener
 * calls that routine with this listener's position.
 */
package com.obrilin.quhecha.view.imageview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrilin.quhecha.R;

import java.io.File;
import java.io.IOException;

class PictureLongClickListener implements View.OnLongClickListener {
    final MyUrlPagerAdapter adapter;
    final ProgressBar pb;
    final int position;

    PictureLongClickListener(final MyUrlPagerAdapter adapter, final ProgressBar pb, final int position) {
        this.adapter = adapter;
        this.pb = pb;
        this.position = position;
    }

    public boolean onLongClick(View v) {
        // Both checks are needed. The spinner is still visible during loading, and a failed load
        // can leave the bitmap null.
        if ((this.pb.getVisibility() != View.VISIBLE) && (this.adapter.bitmapList[this.position] != null)) {
            // Cleared before the popup opens so that image taps stop finishing the activity until
            // the popup resets the flag.
            this.adapter.needFinish = false;
            this.adapter.new PopupWindows(this.adapter.context, v, this.position);
            // Returning true consumes the long press, so no click follows and the activity is not
            // finished.
            return true;
        } else {
            return false;
        }
    }

    final void savePicture(final int position) {
        String fileName = this.adapter.mResources.get(position);
        // Same name rule as the adapter's popup: the text after the last slash, or the whole
        // string if there is none.
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        try {
            final File file = FileUtils.saveFile(this.adapter.bitmapList[position], fileName, "");
            Toast
                    .makeText(
                              this.adapter.context,
                              this.adapter.context.getResources().getString(R.string.picture_saved_successfully)
                                      + this.adapter.context.getResources().getString(R.string.photo_folder) + fileName, Toast.LENGTH_LONG)
                    .show();
            // This action string is the value of Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, which asks
            // for the saved file to be indexed.
            final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            final Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            this.adapter.context.sendBroadcast(intent);
        } catch (IOException e) {
            Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.photo_save_failed), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }
}
