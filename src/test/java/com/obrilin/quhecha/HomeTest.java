/*
 * Exercises the home tabs of the main screen in Robolectric. It covers the first tab's expanding
 * menu and share popup, the goods tab's filters, sort orders, distances, paging and refresh, and
 * the QR scanner reached from the menu. Helpers seed the server's data, open MainActivity with or
 * without a cached user, find a tab's fragment by its pager tag, and read list rows through the
 * adapter. Goods checks wait until the list equals what titles() derives from the seeded goods
 * with the expected comparator, cut to one page of ten.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Choreographer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.andview.refreshview.XRefreshView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.qrcode.CaptureActivity;
import com.obrilin.quhecha.entity.Commodity;
import com.obrilin.quhecha.utils.MyCache;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

    /** A 640x480 NV21 preview frame (the camera's default size): white, with the QR code of the text, if any. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution:
        // 640*480 = 307200 bytes of luma, 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Luma 255 is white and chroma 128 is neutral, so the frame is a colourless white.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // The 400x400 code sits at column 120 and row 40, which centres it:
                    // (640-400)/2 and (480-400)/2. Dark modules become luma 0.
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
        // Runs pending main-looper work so the tabs and their fragments exist before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The home tab at this position. */
    private static Fragment fragment(MainActivity main, int position) {
        // FragmentPagerAdapter tags each page with "android:switcher:" plus the pager id and the
        // position, so this finds the fragment the pager created.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.nsvp_home_tab + ":" + position);
    }

    private static View tab(MainActivity main, int position) {
        return fragment(main, position).getView();
    }

    private static int drawn(ImageView image) {
        // The resource id the image's drawable was loaded from, for comparing against drawable
        // constants.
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
        // Four seconds of looper time lets the menu's animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the first click and the animation, every satellite is gone and the plus button has
        // its plain background; the second click shows them again.
        for (int id : satellites) {
            assertEquals(View.GONE, one.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.home_tab_one_plus, shadowOf(one.findViewById(R.id.btn_plus).getBackground()).getCreatedFromResId());
        one.findViewById(R.id.btn_plus).performClick();
        // the satellites' start is staggered by a start delay, not by the app's frame delay, which stays at its default
        assertEquals(10L, (long) ReflectionHelpers.getStaticField(Choreographer.class, "sFrameDelay"));
        for (int i = 0; i < satellites.length; i++) {
            assertEquals(View.VISIBLE, one.findViewById(satellites[i]).getVisibility());
            // Clicking a satellite must mark only its own icon with the on drawable and leave the
            // other five off.
            one.findViewById(satellites[i]).performClick();
            for (int j = 0; j < icons.length; j++) {
                assertEquals(i == j, drawn((ImageView) one.findViewById(icons[j])) == on[j]);
            }
            if (satellites[i] == R.id.ll_friend) {
                // The friend satellite also switches the pager to its third page.
                assertEquals(2, ((ViewPager) main.findViewById(R.id.nsvp_home_tab)).getCurrentItem());
            }
        }
        // One of the satellite clicks started the scanner screen.
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity loggedOut = main(false);
        // Clears the user id cached by the logged-in half, since main(false) leaves the cache as
        // it is.
        MyCache.setUserId(loggedOut, "");
        tab(loggedOut, 0).findViewById(R.id.btn_plus).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        // When logged out, the plus button sends the user to log in and finishes the main screen.
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void shareTheApp() {
        MainActivity main = main(true);
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        // Installing a package under Tencent.QQ_PACKAGE gives the two QQ items a target to start.
        shadowOf(main.getPackageManager()).installPackage(qq);
        String url = "http://192.168.1.8//wap/download.html";
        tab(main, 0).findViewById(R.id.iv_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gv_share);
        // Seven share targets: two QQ, two WXAPIFactory requests, then mail, SMS and copying the
        // link.
        assertEquals(7, grid.getCount());

        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, i);
            Intent toQq = shadowOf(main).getNextStartedActivity();
            assertEquals(Tencent.QQ_PACKAGE, toQq.getPackage());
            assertEquals(url, toQq.getStringExtra("targetUrl"));
            // The first QQ item is told apart by req_type 1, the second by cflag 1.
            assertEquals(1, toQq.getIntExtra(i == 0 ? "req_type" : "cflag", 0));
        }
        for (int i = 2; i < 4; i++) {
            grid.performItemClick(null, i, i);
            // These items start no activity; each sends a request whose scene is the chat session
            // for item 2 and the timeline for item 3.
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
            assertEquals(i == 2 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        grid.performItemClick(null, 4, 4);
        // Mail goes through a chooser, so the send intent is wrapped in EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        grid.performItemClick(null, 5, 5);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(url));
        grid.performItemClick(null, 6, 6);
        // Copying the link confirms with a toast and puts the bare link on the clipboard.
        waitForToast("链接复制成功");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Twelve goods as user_shop_goods_do keeps them, the only ones on the server: three green tea, two black tea, seven teapots; every third without a position. */
    private static List<Map<String, String>> goods() {
        synchronized (server.data) {
            // Clearing first makes these twelve the only goods, so the expected lists can be
            // computed from them.
            server.data.goods.clear();
            for (int i = 1; i <= 12; i++) {
                // Categories by id: 1-3 are "0,1,3", 4-5 are "0,1,4" and the rest are "0,2,11".
                // The price i*37%100+1 gives 38, 75, 12 and so on, with item 11 at 8 as the
                // cheapest. The grade takes the integer i*5%13 and divides it by 2.5, so item 5 is
                // highest at 12/2.5 = 4.8.
                Map<String, String> good = new HashMap<>(Map.of("id", "" + i, "uid", "1", "title", "商品" + i,
                        "cid", i <= 3 ? "0,1,3" : i <= 5 ? "0,1,4" : "0,2,11", "price", "" + (i * 37 % 100 + 1),
                        "contents", "介绍" + i, "photo", "", "grade", "" + i * 5 % 13 / 2.5));
                // Items 3, 6, 9 and 12 get empty coordinates. The others lie on one latitude,
                // spaced 0.01 degree of longitude apart per id.
                good.put("longitude", i % 3 == 0 ? "" : "" + (120.165 + i * 0.01));
                good.put("latitude", i % 3 == 0 ? "" : "30.277");
                server.data.goods.add(good);
            }
            return new ArrayList<>(server.data.goods);
        }
    }

    private static List<String> titles(List<Map<String, String>> goods, Comparator<Map<String, String>> order) {
        // The first ten goods in the given order, which is one page of the list.
        return goods.stream().sorted(order).limit(10).map(g -> g.get("title")).collect(Collectors.toList());
    }

    /** The titles of the goods list's rows. */
    private static List<String> rows(View two) {
        ListView list = two.findViewById(R.id.lv_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads from the adapter, so rows outside the visible area count too.
            titles.add(((Commodity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** What this view of a row shows; null when it is hidden. */
    private static String shown(View two, int row, int id) {
        ListView list = two.findViewById(R.id.lv_list);
        // Builds the row's view through the adapter, so any row can be read whatever is on screen.
        TextView text = list.getAdapter().getView(row, null, list).findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Opens a filter header's popup and picks the item at each position in turn from the popup's lists. */
    private static void pick(View two, int header, int... positions) {
        GridView headers = two.findViewById(R.id.gv_choice_title);
        headers.performItemClick(headers.getChildAt(header), header, header);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Header 0's popup has two lists, lv_default and lv_type, picked in that order; every
        // other header's popup has the single lv_sort list.
        int[] lists = header == 0 ? new int[]{R.id.lv_default, R.id.lv_type} : new int[]{R.id.lv_sort};
        for (int i = 0; i < positions.length; i++) {
            ((ListView) popup.findViewById(lists[i])).performItemClick(null, positions[i], positions[i]);
        }
    }

    @Test
    public void searchGoods() {
        List<Map<String, String>> goods = goods();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.277);
        fix.setLongitude(120.165);
        fix.setTime(System.currentTimeMillis());
        // The fix shares the goods' latitude and sits at the longitude an item 0 would have, so
        // each distance comes from longitude alone.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MainActivity main = main(true);
        main.findViewById(R.id.iv_indicator_two).performClick();
        View two = tab(main, 1);
        GridView headers = two.findViewById(R.id.gv_choice_title);
        Comparator<Map<String, String>> newest = Comparator.comparing(g -> -Integer.parseInt(g.get("id")));
        // The tab first shows the ten newest goods, by id descending, under four headers.
        waitFor(() -> headers.getChildCount() == 4 && rows(two).equals(titles(goods, newest)));
        // Before the distance sort, the first row shows no distance.
        assertNull(shown(two, 0, R.id.tv_distance));

        // Item 1 in each list narrows the goods to the three with category "0,1,3", newest first,
        // and the header takes that category's name.
        pick(two, 0, 1, 1);
        waitFor(() -> rows(two).equals(List.of("商品3", "商品2", "商品1")));
        assertEquals("绿茶", ((TextView) headers.getChildAt(0).findViewById(R.id.tv_choice_title)).getText().toString());
        // Position 0 in both lists clears the filter again.
        pick(two, 0, 0, 0);
        waitFor(() -> rows(two).equals(titles(goods, newest)));
        pick(two, 1, 0);
        // Header 1 sorts by price, cheapest first, so item 11 at 8 heads the list.
        waitFor(() -> rows(two).equals(titles(goods, Comparator.comparing(g -> Integer.parseInt(g.get("price"))))));
        assertEquals("¥8", shown(two, 0, R.id.tv_price));
        pick(two, 2, 0);
        // Header 2 sorts by grade, highest first.
        waitFor(() -> rows(two).equals(titles(goods, Comparator.comparing(g -> -Double.parseDouble(g.get("grade"))))));
        // Waits until the fragment has taken a latitude from the simulated fix before sorting by
        // distance.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(fragment(main, 1), "latitude")));
        pick(two, 3, 0);
        // Nearest first: the positioned goods in id order, since each lies 0.01 degree farther
        // east, then the goods without a position.
        waitFor(() -> rows(two).equals(List.of("商品1", "商品2", "商品4", "商品5", "商品7", "商品8", "商品10", "商品11", "商品3", "商品6")));
        // At latitude 30.277, 0.01 degree of longitude is about 0.96 km, shown in metres. Item 2,
        // at about 1.92 km, shows in km with one decimal, and a good without a position shows
        // "?km".
        assertEquals("960m", shown(two, 0, R.id.tv_distance));
        assertEquals("1.9km", shown(two, 1, R.id.tv_distance));
        assertEquals("?km", shown(two, 9, R.id.tv_distance));

        // load more and refresh keep the chosen order: the next page of the nearest goods, then the first
        List<String> nearest = rows(two);
        XRefreshView refresh = two.findViewById(R.id.xrv);
        ListView list = two.findViewById(R.id.lv_list);
        // Scrolling to the last row first makes the upward drag load more instead of pulling.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 300, 100);
        waitFor(() -> rows(two).size() == 12);
        // The second page holds the two remaining goods, 9 and 12, both without a position.
        assertEquals(List.of("商品9", "商品12"), rows(two).subList(10, 12));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging down from the top pulls to refresh, which reloads the first page in the same
        // nearest order.
        drag(refresh, 50, 400);
        waitFor(() -> rows(two).equals(nearest));
    }

    @Test
    public void scanQrCode() throws Exception {
        MainActivity main = main(true);
        tab(main, 0).findViewById(R.id.ll_tea).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SurfaceView preview = capture.findViewById(R.id.sv_capture_preview);
        // Reporting a 640x480 surface lets the capture screen open the camera and start the
        // preview.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // A blank frame decodes to nothing, so the screen stays open.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1/wap/download.html"));
        // A frame with a code makes the screen toast the text, finish with RESULT_OK and the text
        // under "result", and play the beep.
        waitForToast("http://127.0.0.1/wap/download.html");
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("http://127.0.0.1/wap/download.html", shadowOf(capture).getResultIntent().getStringExtra("result"));
        assertTrue(((ShadowSoundPool) Shadow.extract(ReflectionHelpers.getField(capture, "soundPool"))).wasResourcePlayed(R.raw.beep));
    }
}
