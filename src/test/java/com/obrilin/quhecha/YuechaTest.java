package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilin.quhecha.activity.PictureSelectionActivity;
import com.obrilin.quhecha.activity.PublishActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.server.Yuecha;
import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.view.imageview.ImageGalleryUrlActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = YuechaTest.PlaceGeocoder.class)
public class YuechaTest extends AppTest {

    /** A picture stored in the server's files, as an upload leaves it; returns its relative path. */
    private static String serverPicture(String name) throws IOException {
        File file = server.data.file("upload/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture(out);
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

    /** A logged-in account whose real name the backend's operator has approved. */
    private static Account realNamed() {
        Account account = newAccount("secret1");
        account.idcardState = "1";
        loggedIn(account);
        return account;
    }

    /** Puts the device at this position, in 杭州 as the geocoder tells. */
    private static void position(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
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
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the grid's last cell ("add"), then the popup's button for the picture's source. */
    private static Intent addPicture(Activity screen, int source) {
        drawFrames(screen, 2);
        GridView grid = screen.findViewById(R.id.gv_add_image);
        int last = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        latestPopup().getContentView().findViewById(source).performClick();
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

    /** The device's media store: a scanned file gets a content uri, which stands for that file. */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file/" + (files.size() + 1));
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }


        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks one picture in PictureSelectionActivity and one with the camera. */
    private static void addTwoPictures(Activity screen) throws IOException {
        Intent pick = addPicture(screen, R.id.btn_choose_from_mobile_phone);
        assertEquals(PictureSelectionActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(List.of(devicePicture(new File(screen.getCacheDir(), "chosen.png")).getPath()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pitchOn", chosen));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent camera = addPicture(screen, R.id.btn_take_a_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        devicePicture(MediaStoreProvider.files.get(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Fills the publish form: title, time from the picker (31 Dec, 23:59), people, gender, AA with money, contents. */
    private static void fillPublish(PublishActivity publish) {
        type(publish, R.id.et_title, "西湖龙井品鉴");
        click(publish, R.id.ll_select_time);
        for (int wheel : new int[]{R.id.month, R.id.day, R.id.hour, R.id.min}) {
            drag(publish.findViewById(wheel), -5000);
        }
        click(publish, R.id.btnSubmit);
        type(publish, R.id.et_number_of_people, "4");
        click(publish, R.id.ll_object);
        View sex = latestPopup().getContentView();
        drag(sex.findViewById(R.id.snp_), -40 * publish.getResources().getDisplayMetrics().density);
        sex.findViewById(R.id.tv_ok).performClick();
        click(publish, R.id.ll_class);
        View pay = latestPopup().getContentView();
        drag(pay.findViewById(R.id.snp_), 0);
        pay.findViewById(R.id.tv_ok).performClick();
        type(publish, R.id.et_money, "30");
        type(publish, R.id.et_contents, "带上茶具，一起品新茶");
    }

    private static PublishActivity openPublish() {
        PublishActivity publish = Robolectric.setupActivity(PublishActivity.class);
        waitFor(() -> ((TextView) publish.findViewById(R.id.tv_position)).length() > 0);
        return publish;
    }

    @Test
    public void publishMeetup() throws IOException {
        Account me = realNamed();
        position(30.2500, 120.1300);
        PublishActivity publish = openPublish();
        assertEquals("浙江省杭州市西湖区", ((TextView) publish.findViewById(R.id.tv_position)).getText().toString());
        fillPublish(publish);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "-12-31 23:59", ((TextView) publish.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("只限男", ((TextView) publish.findViewById(R.id.tv_object)).getText().toString());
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
        assertEquals("30.25", published.latitude);
        assertEquals(2, published.images.size());
    }

    @Test
    public void publishRefusesEachEmptyField() {
        realNamed();
        position(30.2500, 120.1300);
        PublishActivity publish = openPublish();
        String unpicked = ((TextView) publish.findViewById(R.id.tv_time)).getText().toString();
        fillPublish(publish);
        int before = server.data.yuechas.size();
        Object[][] fields = {{R.id.et_title, "请输入标题"}, {R.id.tv_time, "请选择约茶时间"}, {R.id.et_number_of_people, "请输入约茶人数"},
                {R.id.et_money, "请输入AA制费用"}, {R.id.et_contents, "请输入活动描述"}};
        for (Object[] field : fields) {
            TextView view = publish.findViewById((Integer) field[0]);
            CharSequence filled = view.getText();
            view.setText(view.getId() == R.id.tv_time ? unpicked : "");
            click(publish, R.id.btn_submit);
            waitForToast((String) field[1]);
            view.setText(filled);
        }
        assertEquals(before, server.data.yuechas.size());
        assertFalse(publish.isFinishing());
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
