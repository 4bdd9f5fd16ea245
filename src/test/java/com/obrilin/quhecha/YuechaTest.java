package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.view.imageview.ImageGalleryUrlActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class YuechaTest extends AppTest {

    /** A picture stored in the server's files, as an upload leaves it; returns its relative path. */
    private static String serverPicture(String name) throws IOException {
        File file = server.data.file("upload/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "upload/" + name;
    }

    /** The page the pager shows now. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Lets the screen draw frames, as the display would, so that scrolls run to their end. */
    private static void drawFrames(Activity activity, int count) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void viewPicturesSwipeAndSaveOne() throws IOException {
        String[] urls = {MyConstants.IMAGE_URL + serverPicture("tea-a.png"), MyConstants.IMAGE_URL + serverPicture("tea-b.png")};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryUrlActivity.class)
                .putExtra(ImageGalleryUrlActivity.EXTRA_IMAGE_URLS, urls).putExtra(ImageGalleryUrlActivity.EXTRA_IMAGE_INDEX, 0);
        ImageGalleryUrlActivity gallery = Robolectric.buildActivity(ImageGalleryUrlActivity.class, intent).setup().get();
        TextView indicator = gallery.findViewById(R.id.tv_indicator);
        ViewPager pager = gallery.findViewById(R.id.gvp_viewer);
        assertEquals("1/2", indicator.getText().toString());

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        drawFrames(gallery, 60);
        waitFor(() -> pager.getCurrentItem() == 1 && "2/2".equals(indicator.getText().toString()));

        waitFor(() -> currentPage(pager).findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertTrue(currentPage(pager).findViewById(R.id.tiv_image).performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn1).performClick();
        assertEquals("图片已保存，保存在tea-b.png", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tea-b.png").isFile());
    }
}
