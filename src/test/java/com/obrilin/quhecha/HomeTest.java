package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.qrcode.CaptureActivity;
import com.obrilin.quhecha.utils.MyCache;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

    /** A 640x480 NV21 preview frame (the camera's default size): white, with the QR code of the text, if any. */
    private static byte[] frame(String text) throws Exception {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    nv21[(y + 40) * 640 + x + 120] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return nv21;
    }

    /** MainActivity as the launcher opens it, with the user logged in or not, on its first tab. */
    private static MainActivity main(boolean logged) {
        if (logged) {
            loggedIn(newAccount("secret1"));
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the home tab at this position. */
    private static View tab(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.nsvp_home_tab + ":" + position).getView();
    }

    private static int drawn(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuShowsHidesAndMarksButtons() {
        MainActivity main = main(true);
        View one = tab(main, 0);
        int[] satellites = {R.id.ll_chat, R.id.ll_teahouse, R.id.ll_master_worker, R.id.ll_friend, R.id.ll_bitter_cups, R.id.ll_tea};
        int[] icons = {R.id.iv_chat, R.id.iv_teahouse, R.id.iv_master_worker, R.id.iv_friend, R.id.iv_bitter_cups, R.id.iv_tea};
        int[] on = {R.drawable.home_tab_one_chat_on, R.drawable.home_tab_one_teahouse_on, R.drawable.home_tab_one_master_worker_on,
                R.drawable.home_tab_one_friend_on, R.drawable.home_tab_one_bitter_cups_on, R.drawable.home_tab_one_tea_on};
        one.findViewById(R.id.btn_plus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int id : satellites) {
            assertEquals(View.GONE, one.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.home_tab_one_plus, shadowOf(one.findViewById(R.id.btn_plus).getBackground()).getCreatedFromResId());
        one.findViewById(R.id.btn_plus).performClick();
        for (int i = 0; i < satellites.length; i++) {
            assertEquals(View.VISIBLE, one.findViewById(satellites[i]).getVisibility());
            one.findViewById(satellites[i]).performClick();
            for (int j = 0; j < icons.length; j++) {
                assertEquals(i == j, drawn((ImageView) one.findViewById(icons[j])) == on[j]);
            }
            if (satellites[i] == R.id.ll_friend) {
                assertEquals(2, ((ViewPager) main.findViewById(R.id.nsvp_home_tab)).getCurrentItem());
            }
        }
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity loggedOut = main(false);
        MyCache.setUserId(loggedOut, "");
        tab(loggedOut, 0).findViewById(R.id.btn_plus).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void shareTheApp() {
        MainActivity main = main(true);
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(main.getPackageManager()).installPackage(qq);
        String url = "http://192.168.1.8//wap/download.html";
        tab(main, 0).findViewById(R.id.iv_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gv_share);
        assertEquals(7, grid.getCount());

        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, i);
            Intent toQq = shadowOf(main).getNextStartedActivity();
            assertEquals(Tencent.QQ_PACKAGE, toQq.getPackage());
            assertEquals(url, toQq.getStringExtra("targetUrl"));
            assertEquals(1, toQq.getIntExtra(i == 0 ? "req_type" : "cflag", 0));
        }
        for (int i = 2; i < 4; i++) {
            grid.performItemClick(null, i, i);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
            assertEquals(i == 2 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        grid.performItemClick(null, 4, 4);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        grid.performItemClick(null, 5, 5);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(url));
        grid.performItemClick(null, 6, 6);
        waitForToast("链接复制成功");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void scanQrCode() throws Exception {
        MainActivity main = main(true);
        tab(main, 0).findViewById(R.id.ll_tea).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SurfaceView preview = capture.findViewById(R.id.sv_capture_preview);
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1/wap/download.html"));
        waitForToast("http://127.0.0.1/wap/download.html");
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("http://127.0.0.1/wap/download.html", shadowOf(capture).getResultIntent().getStringExtra("result"));
        assertTrue(((ShadowSoundPool) Shadow.extract(ReflectionHelpers.getField(capture, "soundPool"))).wasResourcePlayed(R.raw.beep));
    }
}
