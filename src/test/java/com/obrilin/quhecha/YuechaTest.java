/*
 * Drives the meet-up screens under Robolectric: the nearby list with paging and refresh, the
 * detail with sign-up, comments, sharing and navigation, publishing with pictures, and the picture
 * gallery, all against the test server's data. @Config installs PlaceGeocoder, so position() fixes
 * both the device's last GPS fix and the address that every geocode returns. The helpers fake what
 * the device would supply: touches (drag), display frames (drawFrames) so that layouts and scrolls
 * finish, a server that stalls past the app's timeout (stalled), and picture results from the
 * selection screen and the camera, including a screen recreated while the camera is in front.
 * Tests assert widget text, toasts, started intents and the records the server stored.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrilin.quhecha.activity.AboutTeaActivity;
import com.obrilin.quhecha.activity.DiscussActivity;
import com.obrilin.quhecha.activity.ListOfAboutTeaActivity;
import com.obrilin.quhecha.activity.PictureSelectionActivity;
import com.obrilin.quhecha.activity.PublishActivity;
import com.obrilin.quhecha.entity.Partake;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.server.Yuecha;
import com.obrilin.quhecha.view.imageview.ImageGalleryUrlActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = YuechaTest.PlaceGeocoder.class)
public class YuechaTest extends AppTest {

    /** A picture stored in the server's files, as an upload leaves it; returns its relative path. */
    private static String serverPicture(String name) throws IOException {
        // Writes a small PNG under the server's upload/ folder and returns the relative path, the
        // form stored in images and img fields.
        File file = server.data.file("upload/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture(out);
        }
        return "upload/" + name;
    }

    /** The page the pager shows now. */
    private static View currentPage(ViewPager pager) {
        // ViewPager lays pages side by side, so at rest the shown page is the child whose left
        // edge equals the pager's scroll offset; while a scroll is in progress no child matches
        // and the AssertionError is thrown.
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
        // The bitmap takes the decor's size, so this needs a laid-out window; a zero width or
        // height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            // Each pass advances the main looper 16 ms and then draws, so scrollers and animations
            // that step in computeScroll advance one frame at a time; 60 frames cover about 0.96
            // s.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** A logged-in account whose real name the backend's operator has approved. */
    private static Account realNamed() {
        Account account = newAccount("secret1");
        // "1" is the approved state; a fresh account without it gets "实名认证未通过" when publishing.
        account.idcardState = "1";
        loggedIn(account);
        return account;
    }

    /** Puts the device at this position, in 杭州 as the geocoder tells. */
    private static void position(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled and must have a recent fix, or the screens have no
        // position to measure distances from.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The screens build their text from parts of this address: tv_position joins the province,
        // city and district into "浙江省杭州市西湖区", and a published meet-up's address joins the street
        // and number into "龙井路1号".
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("龙井路");
        address.setSubThoroughfare("1号");
        PlaceGeocoder.address = address;
    }

    /** The device's geocoder: every position lies at the address the test set. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so every Geocoder the app creates answers with the address position() set; with
         * none set, geocoding returns an empty list.
         */
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? List.of() : List.of(address);
        }
    }

    /** Drags a finger over the view by dy pixels (negative: upwards). */
    private static void drag(View view, float dy) {
        // Down, one move and up at 0, 10 and 20 ms, starting at (10, 500); positive dy pulls down
        // (refresh) and negative dy pushes up (load more).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    /** Does the action while the server stalls past the app's 2.5 s request timeout, so that its request fails. */
    private static void stalled(Runnable action) {
        // Holding server.data's monitor stalls the server, as the doc comment says; 4000 ms is 1.5
        // s past the app's 2.5 s timeout, so the request fails before the lock is released.
        synchronized (server.data) {
            action.run();
            long end = System.currentTimeMillis() + 4000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the grid's last cell ("add"), then the popup's button for the picture's source. */
    private static Intent addPicture(Activity screen, int source) {
        // Two frames lay the grid out, so its children exist and the last one is the "add" cell.
        drawFrames(screen, 2);
        GridView grid = screen.findViewById(R.id.gv_add_image);
        int last = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        latestPopup().getContentView().findViewById(source).performClick();
        // The popup button starts its source for a result; the returned intent is the one to
        // answer with receiveResult.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** A picture on the device, as the gallery or the camera leaves it. */
    private static File devicePicture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture(out);
        }
        return file;
    }

    private static void picture(OutputStream out) {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** Picks one picture in PictureSelectionActivity and one with the camera. */
    private static void addTwoPictures(Activity screen) throws IOException {
        Intent pick = addPicture(screen, R.id.btn_choose_from_mobile_phone);
        assertEquals(PictureSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // The selection screen answers with a list of file paths under "pitchOn"; a single cached
        // PNG is enough here.
        ArrayList<String> chosen = new ArrayList<>(List.of(devicePicture(new File(screen.getCacheDir(), "chosen.png")).getPath()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pitchOn", chosen));
        DeviceMedia.install();
        Intent camera = addPicture(screen, R.id.btn_take_a_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the Uri given as EXTRA_OUTPUT, so the file is created there before
        // the result, which carries no data.
        devicePicture(DeviceMedia.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** As addTwoPictures, but the system recreates the screen while the camera is in front; returns the new screen. */
    private static <T extends Activity> T addTwoPicturesRecreated(ActivityController<T> controller) throws IOException {
        Activity screen = controller.get();
        Intent pick = addPicture(screen, R.id.btn_choose_from_mobile_phone);
        ArrayList<String> chosen = new ArrayList<>(List.of(devicePicture(new File(screen.getCacheDir(), "chosen.png")).getPath()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pitchOn", chosen));
        DeviceMedia.install();
        Intent camera = addPicture(screen, R.id.btn_take_a_picture);
        devicePicture(DeviceMedia.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Recreating between the camera start and its result makes the screen keep the chosen
        // picture and the pending camera output across the restart; the later publish and comment
        // checks, which expect 2 images, depend on that.
        controller.recreate();
        // The result goes to the new instance, which the caller must use from then on.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        return controller.get();
    }

    /** Fills the publish form: title, time from the picker (31 Dec, 23:59), people, gender, AA with money, contents. */
    private static void fillPublish(PublishActivity publish) {
        type(publish, R.id.et_title, "西湖龙井品鉴");
        click(publish, R.id.ll_select_time);
        // Each time wheel is flung 5000 px upwards to its last value, giving 31 Dec 23:59; the
        // year wheel is left alone, so it stays at the current year.
        for (int wheel : new int[]{R.id.month, R.id.day, R.id.hour, R.id.min}) {
            drag(publish.findViewById(wheel), -5000);
        }
        click(publish, R.id.btnSubmit);
        type(publish, R.id.et_number_of_people, "4");
        click(publish, R.id.ll_object);
        View sex = latestPopup().getContentView();
        // A drag of 40 dp moves the picker about one row, from "男女不限" to "只限男" as publishMeetup
        // asserts.
        drag(sex.findViewById(R.id.snp_), -40 * publish.getResources().getDisplayMetrics().density);
        sex.findViewById(R.id.tv_ok).performClick();
        click(publish, R.id.ll_class);
        View pay = latestPopup().getContentView();
        // A drag of 0 confirms the pay type the picker already shows.
        drag(pay.findViewById(R.id.snp_), 0);
        pay.findViewById(R.id.tv_ok).performClick();
        type(publish, R.id.et_money, "30");
        type(publish, R.id.et_contents, "带上茶具，一起品新茶");
    }

    /** Publish as the list's button opens it, once the real-name check passes; waits for the position. */
    private static PublishActivity openPublish() {
        ListOfAboutTeaActivity list = Robolectric.setupActivity(ListOfAboutTeaActivity.class);
        click(list, R.id.iv_publish);
        // The real-name check answers asynchronously, so the started intent is awaited and then
        // used to build PublishActivity as the system would.
        Intent opened = waitForStarted(list);
        assertEquals(PublishActivity.class.getName(), opened.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, opened).setup().get();
        // The position line fills only after geocoding, so the form is returned once it has text.
        waitFor(() -> ((TextView) publish.findViewById(R.id.tv_position)).length() > 0);
        return publish;
    }

    private static String text(Activity screen, int id) {
        // Searching the decor view finds views anywhere in the window, including inside included
        // layouts.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The detail as a row of the list opens it. */
    private static AboutTeaActivity openDetail(Yuecha yuecha) {
        // Mirrors the intent the list sends: isPosition "3" and the meet-up's id, as
        // listNearMePagesAndOpensDetail checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutTeaActivity.class)
                .putExtra("isPosition", "3").putExtra("id", yuecha.id);
        AboutTeaActivity detail = Robolectric.buildActivity(AboutTeaActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_exercise_title).equals(yuecha.title));
        return detail;
    }

    /** Opens the detail's action popup with one of its buttons, and taps the popup's action. */
    private static void detailAction(AboutTeaActivity detail, int button, String action) {
        click(detail, button);
        // The popup's label is checked before the tap, so a button that opens the wrong action
        // fails here rather than later.
        Button more = latestPopup().getContentView().findViewById(R.id.btn_more);
        assertEquals(action, more.getText().toString());
        more.performClick();
    }

    /** Taps the detail's 评论 or 报名 and waits until its list shows this many rows. */
    private static ListView detailList(AboutTeaActivity detail, int tab, int rows) {
        click(detail, tab);
        ListView list = detail.findViewById(R.id.lv_discuss_list);
        waitFor(() -> list.getAdapter().getCount() == rows);
        // Frames lay out the rows, so getChildAt returns views once the adapter has them.
        drawFrames(detail, 2);
        return list;
    }

    @Test
    public void listNearMePagesAndOpensDetail() {
        Account host = newAccount("secret1");
        for (int i = 1; i <= 12; i++) {
            // Meet-ups are spaced 0.001° of latitude apart, about 111 m each: 茶会1 is at 111 m and
            // 茶会12, at 0.012°, is about 1.33 km, shown as "1.3km".
            meetUp(host, "茶会" + i, "龙井路1号", 39.9000 + i * 0.001, 116.4000);
        }
        realNamed();
        position(39.9000, 116.4000);
        ListOfAboutTeaActivity list = Robolectric.setupActivity(ListOfAboutTeaActivity.class);
        ListView rows = list.findViewById(R.id.lv_list);
        // A page holds ten rows, so 12 meet-ups need a second page.
        waitFor(() -> rows.getAdapter().getCount() == 10);
        drawFrames(list, 2);
        assertEquals("约喝茶 茶会1", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("111m", text(rows.getChildAt(0), R.id.tv_distance));
        assertEquals("茶友", text(rows.getChildAt(0), R.id.tv_style));

        View pull = list.findViewById(R.id.xrv);
        // Selecting row 9 puts the list at its bottom, so the upward drag counts as a load more.
        rows.setSelection(9);
        drawFrames(list, 2);
        stalled(() -> drag(pull, -300)); // a load more that fails leaves its page to ask again
        drag(pull, -300);
        // The retry after the failed load fetches the second page, and 茶会12 appears at index 11
        // because the rows are nearest first.
        waitFor(() -> rows.getAdapter().getCount() > 10);
        assertEquals("茶会12", ((Partake) rows.getAdapter().getItem(11)).getTitle());
        assertEquals("1.3km", ((Partake) rows.getAdapter().getItem(11)).getJuli());
        rows.setSelection(0);
        drawFrames(list, 2);
        synchronized (server.data) { // until the refresh's reply, no row that is gone stays on screen
            // With the server stalled by the held lock, the rows are checked before any reply
            // arrives.
            drag(pull, 600);
            drawFrames(list, 2);
            assertEquals(0, rows.getChildCount());
        }
        waitFor(() -> rows.getAdapter().getCount() == 10);

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent opened = waitForStarted(list);
        assertEquals(AboutTeaActivity.class.getName(), opened.getComponent().getClassName());
        // The rows run nearest first, so row 2 is 茶会3, which sits ten from the end of the server's
        // list of meet-ups.
        assertEquals(server.data.yuechas.get(server.data.yuechas.size() - 10).id, opened.getStringExtra("id"));
        assertEquals("3", opened.getStringExtra("isPosition"));
    }

    @Test
    public void detailShowsFieldsSignsUpOnceAndListsSignUpsToThePublisher() throws IOException {
        Account host = newAccount("secret1");
        host.gender = "女";
        Yuecha yuecha = meetUp(host, "午后品茗", "龙井路1号", 30.2600, 120.1400);
        Account me = realNamed();
        position(30.2500, 120.1300);
        AboutTeaActivity detail = openDetail(yuecha);
        assertEquals(host.nikename, text(detail, R.id.tv_name));
        // The host is 0.01° north and 0.01° east: 1.11 km north and about 0.96 km east at this
        // latitude, together about 1.47 km, shown as "1.5km".
        assertEquals("1.5km", text(detail, R.id.tv_distance));
        assertEquals("我请客", text(detail, R.id.tv_pay_type));
        assertEquals("已发布", text(detail, R.id.tv_image_type));
        assertEquals("不限", text(detail, R.id.tv_sex));
        assertEquals("约茶人数4", text(detail, R.id.tv_number_of_people));
        assertEquals("一起喝茶", text(detail, R.id.tv_contents));
        assertEquals("龙井路1号", text(detail, R.id.tv_address));
        assertEquals("2099-05-01 15:00", text(detail, R.id.tv_time));
        assertEquals("1", text(detail, R.id.tv_look));
        assertEquals("报名(0)", text(detail, R.id.tv_sign_up));
        // A viewer who is not the publisher tapping the sign-up count gets a dialog rather than
        // the list.
        click(detail, R.id.tv_sign_up);
        assertEquals("只有发布活动的本人才能查看", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        confirmDialog();

        detailAction(detail, R.id.btn_sign_up, "我要报名");
        waitForToast("报名成功");
        waitFor(() -> text(detail, R.id.tv_sign_up).equals("报名(1)"));
        // The first sign-up moves the status from "已发布" to "报名中".
        assertEquals("报名中", text(detail, R.id.tv_image_type));
        assertEquals(me.uid, yuecha.signUps.get(0).uid);

        detailAction(detail, R.id.btn_sign_up, "我要报名");
        // A second sign-up by the same account is refused and the server keeps only one.
        waitForToast("您已报名，请勿重复报名");
        assertEquals(1, yuecha.signUps.size());

        // the publisher's 报名 lists the sign-ups, ten a page, as 评论 lists the comments
        me.img = serverPicture("me.png");
        for (int i = 0; i < 10; i++) {
            yuecha.signUps.add(new Yuecha.SignUp(newAccount("secret1").uid, "2099-04-02 10:00"));
        }
        loggedIn(host);
        AboutTeaActivity mine = openDetail(yuecha);
        ListView signUps = detailList(mine, R.id.tv_sign_up, 10);
        View row = signUps.getChildAt(0);
        assertEquals(me.nikename, text(row, R.id.tv_title));
        assertEquals(yuecha.signUps.get(0).regdate, text(row, R.id.tv_time));
        // The avatar counts as loaded once the image loader shows it as a rounded drawable.
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_head_sculpture)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        View pull = mine.findViewById(R.id.xrv);
        // The pull view wraps a ScrollView, which is scrolled to its end so that the upward drag
        // counts as a load more.
        ScrollView scroll = (ScrollView) ((ViewGroup) pull).getChildAt(0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drawFrames(mine, 2);
        stalled(() -> drag(pull, -300));
        drag(pull, -300);
        waitFor(() -> signUps.getAdapter().getCount() == 11);
        scroll.scrollTo(0, 0);
        drawFrames(mine, 2);
        synchronized (server.data) {
            drag(pull, 600);
            drawFrames(mine, 2);
            assertEquals(0, signUps.getChildCount());
        }
        waitFor(() -> signUps.getAdapter().getCount() == 10);
    }

    @Test
    public void commentWithPicturesShowsInDetail() throws IOException {
        Yuecha yuecha = meetUp(newAccount("secret1"), "夜话普洱", "龙井路1号", 30.2600, 120.1400);
        // An earlier comment with one picture is stored first; after the new comment, the list
        // shows the new one in row 0 and this one in row 1, the reverse of the stored order.
        Yuecha.Comment earlier = new Yuecha.Comment();
        earlier.id = "1";
        earlier.uid = yuecha.uid;
        earlier.images.add(serverPicture("cup.png"));
        yuecha.comments.add(earlier);
        Account me = realNamed();
        yuecha.signUps.add(new Yuecha.SignUp(me.uid, "2099-04-01 10:00"));
        position(30.2500, 120.1300);
        AboutTeaActivity detail = openDetail(yuecha);
        detailAction(detail, R.id.btn_discuss, "评论");
        Intent opened = waitForStarted(detail);
        assertEquals(DiscussActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<DiscussActivity> discussing = Robolectric.buildActivity(DiscussActivity.class, opened).setup();
        DiscussActivity discuss = discussing.get();
        assertEquals("回复：夜话普洱", text(discuss, R.id.tv_reply));
        type(discuss, R.id.et_comment_on, "好茶！");
        // "好茶！" has 3 characters, and 47 are left, so the limit is 50.
        assertEquals("还能再输入47字哦", text(discuss, R.id.tv_text_size));
        // The recreation replaces the screen, so the variable is pointed at the new instance
        // before submitting.
        discuss = addTwoPicturesRecreated(discussing);
        click(discuss, R.id.tv_ok);
        waitForToast("评论成功");
        assertTrue(discuss.isFinishing());

        ListView comments = detailList(detail, R.id.tv_discuss, 2);
        View row = comments.getChildAt(0);
        assertEquals(me.nikename, text(row, R.id.tv_title));
        assertEquals("好茶！", text(row, R.id.tv_describe));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fl_gv).getVisibility());
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_discuss_image)).getAdapter().getCount());
        // The new comment is appended to the stored list, so it is index 1 there although it shows
        // as row 0.
        assertEquals(2, yuecha.comments.get(1).images.size());
        // each row shows its own pictures
        GridView earlierPictures = comments.getChildAt(1).findViewById(R.id.gv_discuss_image);
        assertEquals(1, earlierPictures.getAdapter().getCount());
        // The grid's item is a URL ending in the stored relative path.
        assertTrue(((String) earlierPictures.getAdapter().getItem(0)).endsWith("upload/cup.png"));
    }

    @Test
    public void shareMeetupFromDetail() {
        Yuecha yuecha = meetUp(newAccount("secret1"), "分享茶会", "龙井路1号", 30.2600, 120.1400);
        if (realNamed().uid.equals(yuecha.id)) {
            realNamed(); // the viewer's id differs from the meet-up's
        }
        position(30.2500, 120.1300);
        AboutTeaActivity detail = openDetail(yuecha);
        for (String app : new String[]{Tencent.QQ_PACKAGE, WXAPIFactory.WECHAT_PACKAGE}) {
            // Installing QQ and WeChat lets the share positions reach their apps instead of
            // stopping at an installed-check.
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(detail.getPackageManager()).installPackage(installed);
        }
        detailAction(detail, R.id.iv_show_pop, "分享约茶");
        GridView share = latestPopup().getContentView().findViewById(R.id.gv_share);
        // Every share target is checked to carry the meet-up's page path at the end of its link.
        String link = "/wap/yuecha/" + yuecha.id + ".html";

        // Positions 0 and 1 start QQ intents (req_type 1, then cflag 1), 2 and 3 send WeChat
        // requests to a chat and to the timeline, 4 wraps an ACTION_SEND in a chooser, 5 prefills
        // an SMS and 6 copies to the clipboard.
        share.performItemClick(null, 0, 0);
        Intent qq = shadowOf(detail).getNextStartedActivity();
        assertEquals(Tencent.QQ_PACKAGE, qq.getPackage());
        assertTrue(qq.getStringExtra("targetUrl").endsWith(link));
        assertEquals(1, qq.getIntExtra("req_type", 0));
        share.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("cflag", 0));
        for (int position : new int[]{2, 3}) {
            share.performItemClick(null, position, position);
            SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
            assertEquals(position == 2 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, sent.scene);
            assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith(link));
        }
        share.performItemClick(null, 4, 4);
        Intent mail = shadowOf(detail).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        share.performItemClick(null, 5, 5);
        Intent sms = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));
        share.performItemClick(null, 6, 6);
        waitForToast("链接复制成功");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(link));
    }

    @Test
    public void navigateNeedsSignUpThenTheMapApp() {
        Yuecha yuecha = meetUp(newAccount("secret1"), "导航茶会", "龙井路1号", 30.2600, 120.1400);
        Account me = realNamed();
        position(30.2500, 120.1300);
        click(openDetail(yuecha), R.id.tv_go_here);
        // Navigation first needs a sign-up; once one is added, the app gets past that check and
        // stops at the missing map app.
        waitForToast("只有报名的人才能进入导航");
        yuecha.signUps.add(new Yuecha.SignUp(me.uid, "2099-04-01 10:00"));
        click(openDetail(yuecha), R.id.tv_go_here);
        waitForToast("请先安装百度地图！");
    }

    @Test
    public void refusesPublishingWithoutRealNameAndSigningUpToOwnMeetup() {
        Account me = newAccount("secret1");
        loggedIn(me);
        position(30.2500, 120.1300);
        ListOfAboutTeaActivity list = Robolectric.setupActivity(ListOfAboutTeaActivity.class);
        click(list, R.id.iv_publish);
        waitForToast("实名认证未通过");
        // The refusal starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());

        AboutTeaActivity detail = openDetail(meetUp(me, "自己的茶会", "龙井路1号", 30.2600, 120.1400));
        detailAction(detail, R.id.btn_sign_up, "我要报名");
        // The publisher's own meet-up refuses the publisher's sign-up.
        waitForToast("不能报名自己发布的约茶");
    }

    @Test
    public void publishMeetup() throws IOException {
        Account me = realNamed();
        position(30.2500, 120.1300);
        PublishActivity publish = openPublish();
        assertEquals("浙江省杭州市西湖区", text(publish, R.id.tv_position));
        fillPublish(publish);
        // The year comes from the calendar because the picker's year wheel was not moved.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "-12-31 23:59", text(publish, R.id.tv_time));
        assertEquals("只限男", text(publish, R.id.tv_object));
        addTwoPictures(publish);

        click(publish, R.id.btn_submit);
        waitForToast("发布成功");
        assertTrue(publish.isFinishing());
        Yuecha published = server.data.yuechas.get(server.data.yuechas.size() - 1);
        assertEquals(me.uid, published.uid);
        assertEquals("西湖龙井品鉴", published.title);
        assertEquals(year + "-12-31 23:59", published.sdate);
        assertEquals("男", published.gender);
        assertEquals("1", published.type);
        assertEquals("30", published.price);
        assertEquals("龙井路1号", published.address);
        // The stored latitude is the device's 30.2500 written without its trailing zeros.
        assertEquals("30.25", published.latitude);
        assertEquals(2, published.images.size());
    }

    @Test
    public void publishWithTheShownChoicesAfterTheCameraRecreatesTheScreen() throws IOException {
        realNamed();
        position(30.2500, 120.1300);
        // Built directly, without the list's real-name gate, and recreated during the camera step
        // before the form is filled.
        PublishActivity publish = addTwoPicturesRecreated(Robolectric.buildActivity(PublishActivity.class).setup());
        type(publish, R.id.et_title, "雨前品茶");
        // Opening the time picker and confirming at once keeps the time it shows.
        click(publish, R.id.ll_select_time);
        click(publish, R.id.btnSubmit);
        type(publish, R.id.et_number_of_people, "3");
        type(publish, R.id.et_money, "20");
        type(publish, R.id.et_contents, "一起喝茶");
        // Geocoding finishes asynchronously, so the position is awaited before submitting.
        waitFor(() -> text(publish, R.id.tv_position).length() > 0);
        // The untouched choices show "男女不限" and the average label, which are stored as gender "不限"
        // and type "1".
        assertEquals("男女不限", text(publish, R.id.tv_object));
        assertEquals(publish.getString(R.string.average), text(publish, R.id.tv_class));
        click(publish, R.id.btn_submit);
        waitForToast("发布成功");
        Yuecha published = server.data.yuechas.get(server.data.yuechas.size() - 1);
        assertEquals("不限", published.gender);
        assertEquals("1", published.type);
        assertEquals("20", published.price);
        assertEquals(2, published.images.size());
    }

    @Test
    public void publishRefusesEachEmptyField() {
        realNamed();
        position(30.2500, 120.1300);
        PublishActivity publish = openPublish();
        // The placeholder shown before a time is picked, restored later to put the time back into
        // its unpicked state.
        String unpicked = text(publish, R.id.tv_time);
        fillPublish(publish);
        int before = server.data.yuechas.size();
        Object[][] fields = {{R.id.et_title, "请输入标题"}, {R.id.tv_time, "请选择约茶时间"}, {R.id.et_number_of_people, "请输入约茶人数"},
                {R.id.et_money, "请输入AA制费用"}, {R.id.et_contents, "请输入活动描述"}};
        for (Object[] field : fields) {
            TextView view = publish.findViewById((Integer) field[0]);
            CharSequence filled = view.getText();
            // Only one field is blanked at a time and it is refilled afterwards, so each submit
            // can fail only for that field's reason.
            view.setText(view.getId() == R.id.tv_time ? unpicked : "");
            click(publish, R.id.btn_submit);
            waitForToast((String) field[1]);
            view.setText(filled);
        }
        // No refused submit stores a meet-up, and the form stays open.
        assertEquals(before, server.data.yuechas.size());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void viewPicturesSwipeAndSaveOne() throws IOException {
        Yuecha yuecha = meetUp(newAccount("secret1"), "品茶看图", "龙井路1号", 30.2600, 120.1400);
        yuecha.images.addAll(List.of(serverPicture("tea-a.png"), serverPicture("tea-b.png")));
        realNamed();
        position(30.2500, 120.1300);
        AboutTeaActivity detail = openDetail(yuecha);
        click(detail, R.id.tv_image_type);
        Intent opened = waitForStarted(detail);
        assertEquals(ImageGalleryUrlActivity.class.getName(), opened.getComponent().getClassName());
        ImageGalleryUrlActivity gallery = Robolectric.buildActivity(ImageGalleryUrlActivity.class, opened).setup().get();
        TextView indicator = gallery.findViewById(R.id.tv_indicator);
        ViewPager pager = gallery.findViewById(R.id.gvp_viewer);
        assertEquals("1/2", indicator.getText().toString());

        pager.beginFakeDrag();
        // A fake drag of 80% of the width to the left is enough for the pager to settle on the
        // next page.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // Sixty frames, about one second, let the settle scroll finish so the current item and the
        // indicator update.
        drawFrames(gallery, 60);
        waitFor(() -> pager.getCurrentItem() == 1 && "2/2".equals(indicator.getText().toString()));

        // The long press is done only after the page's loader hides, once the image has loaded.
        waitFor(() -> currentPage(pager).findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertTrue(currentPage(pager).findViewById(R.id.tiv_image).performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn1).performClick();
        // The image is saved under its file name in the public Pictures folder, and the toast
        // names that file.
        assertEquals("图片已保存，保存在tea-b.png", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tea-b.png").isFile());
    }
}
