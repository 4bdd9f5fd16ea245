/*
 * Exercises MainActivity's map tab. People put on the radar by onRadar show up as markers by kind,
 * and their info windows open a meet-up screen or a dialog. A place search moves the map, and the
 * tab's side buttons start other screens or send a logged-out user to login. Tests log in through
 * me() when they need an account, open the tab with mapTab(), which waits for the server's prompt
 * and then feeds a GPS fix, and poll with waitFor while idling the main looper. Every uid uploaded
 * to the radar is recorded so offRadar can clear it after the test.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.obrilin.quhecha.activity.AmbitusActivity;
import com.obrilin.quhecha.activity.ListOfAboutTeaActivity;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.MyReleasedActivity;
import com.obrilin.quhecha.activity.PublishActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.server.Yuecha;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(shadows = MapTest.Places.class)
public class MapTabTest extends AppTest {
    /** Where I am: 文三路90号, Hangzhou. Others 445 m north, 1.44 km east and 5 km north. */
    private static final LatLng HERE = new LatLng(30.2790, 120.1420), NORTH = new LatLng(30.2830, 120.1420),
            EAST = new LatLng(30.2790, 120.1570), FAR = new LatLng(30.3240, 120.1420);

    /** The users a test put on the radar, taken off after it. */
    private final List<String> radarUsers = new ArrayList<>();

    @After
    public void offRadar() {
        // Set after every test so the 3000 m range one test gives the server does not carry into
        // the next.
        server.data.range = 8000;
        for (String uid : radarUsers) {
            // The radar manager is one shared instance, so it is switched to each recorded uid
            // before that uid's uploaded info is cleared, then destroyed as onRadar does.
            RadarSearchManager radar = RadarSearchManager.getInstance();
            radar.setUserID(uid);
            radar.clearUserInfo();
            radar.destroy();
        }
    }

    /** Logged in as a new account, which the tab will put on the radar. */
    private Account me() {
        // The uid is recorded here because the tab uploads under the logged-in account, so
        // offRadar must clear it as well.
        Account me = newAccount("123456");
        loggedIn(me);
        radarUsers.add(me.uid);
        return me;
    }

    /** The user's own device puts them on the radar, as the map tab does. */
    private void onRadar(Account user, LatLng at, boolean hasActivity) throws JSONException {
        // The comments carry the fields the assertions tie to a marker's icon, an info window and
        // a search result: kind, whether the user has a meet-up, nickname and avatar path.
        String comments = new JSONObject().put("utype", user.utype).put("hasActivity", hasActivity)
                .put("nikename", user.nikename).put("img", user.img).toString();
        RadarSearchManager radar = RadarSearchManager.getInstance();
        radar.setUserID(user.uid);
        // Auto upload with a 10000 ms interval; idling the main looper lets the first upload run
        // before destroy, and the uid is kept for offRadar.
        radar.startUploadAuto(() -> {
            RadarUploadInfo info = new RadarUploadInfo();
            info.pt = at;
            info.comments = comments;
            return info;
        }, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        radar.destroy();
        radarUsers.add(user.uid);
    }

    /** MainActivity on its third tab, which has its range and prompt from the server; then the device finds me HERE. */
    private static MainActivity mapTab() {
        // setup() runs the activity through create, start and resume; a non-empty prompt shows the
        // server's reply for the tab has arrived.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_indicator_three);
        waitFor(() -> text(main, R.id.tv_prompt).length() > 0);
        // Fed only after the tab is shown and has its range; the tests then wait for the map to
        // centre on this point before reading markers.
        MapTest.locate(HERE.latitude, HERE.longitude);
        return main;
    }

    /** The tab's next upload puts me on the radar HERE; a zoom step then searches again around the map's centre. */
    private static void uploadMineAndSearchAgain(MainActivity main) {
        // idleFor moves the main looper's clock forward, running every task that falls due within
        // those 10 s, not only those already pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(main, R.id.iv_map_enlarge);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Equal within 1e-6 degrees in both coordinates, about 0.1 m, so positions read back from the
     * map still compare equal despite floating-point rounding.
     */
    private static boolean same(LatLng a, LatLng b) {
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }

    private static boolean centredOn(Activity main, LatLng at) {
        MapStatus status = ((MapView) main.findViewById(R.id.map_view)).getMap().getMapStatus();
        return same(status.target, at);
    }

    /** The views the map shows for its markers (tagged with their Marker) or its info window. */
    private static List<View> onMap(Activity main, Class<?> tag) {
        // Only direct children of the map view are scanned; a child whose tag is null or of
        // another type is left out, as isInstance is false for null.
        ViewGroup map = main.findViewById(R.id.map_view);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (tag.isInstance(map.getChildAt(i).getTag())) {
                views.add(map.getChildAt(i));
            }
        }
        return views;
    }

    private static View markerAt(Activity main, LatLng at) {
        for (View view : onMap(main, Marker.class)) {
            // The first marker within the tolerance of same wins; failing with an AssertionError
            // names the point that had none.
            if (same(((Marker) view.getTag()).getPosition(), at)) {
                return view;
            }
        }
        throw new AssertionError("no marker at " + at);
    }

    /** The drawable a marker's icon was decoded from. */
    private static int icon(View marker) {
        // Robolectric's bitmap shadow reports the resource id the bitmap was decoded from, so
        // icons are compared by drawable id, not by pixels; the casts require an ImageView showing
        // a BitmapDrawable.
        return shadowOf(((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static View infoWindowOf(Activity main, View marker) {
        // Windows already shown are noted first, because one left open by an earlier marker would
        // otherwise end the wait at once.
        List<View> before = onMap(main, InfoWindow.class);
        marker.performClick();
        waitFor(() -> {
            // Volley's image loader hands its answers on after 100 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<View> now = onMap(main, InfoWindow.class);
            // Done when exactly one window shows and either none showed before or its InfoWindow
            // tag is a different object from the earlier one.
            return now.size() == 1 && (before.isEmpty() || now.get(0).getTag() != before.get(0).getTag());
        });
        return onMap(main, InfoWindow.class).get(0);
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // report starts in the order they happened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void publishedBy(Account account, String title) {
        Yuecha yuecha = new Yuecha();
        // One more than the list's size, so with no meet-ups yet the first one gets id "1".
        yuecha.id = String.valueOf(server.data.yuechas.size() + 1);
        yuecha.uid = account.uid;
        yuecha.title = title;
        server.data.yuechas.add(yuecha);
    }

    @Test
    public void mapShowsPeopleInRangeByKindAndOpensTheirMeetUps() throws Exception {
        // 3000 m keeps the teahouse at about 445 m and the friend at about 1.44 km but leaves the
        // far user at about 5 km off, hence two markers below.
        server.data.range = 3000;
        Account me = me();
        // This meet-up is the one the prompt names, and the reason my own upload reports
        // hasActivity true at the end.
        publishedBy(me, "西湖边品龙井");
        Account teahouse = newAccount("123456");
        teahouse.utype = "2";
        teahouse.img = "upload/teahouse-avatar.png";
        // A real 40×30 PNG under the server's upload folder lets the info window load the avatar;
        // its width of 40 is checked below.
        server.data.file("upload").mkdirs();
        try (FileOutputStream out = new FileOutputStream(server.data.file(teahouse.img))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        onRadar(teahouse, NORTH, true);
        Account friend = newAccount("123456");
        onRadar(friend, EAST, false);
        onRadar(newAccount("123456"), FAR, true);

        MainActivity main = mapTab();
        assertEquals("您的约茶「西湖边品龙井」进行中", text(main, R.id.tv_prompt));
        waitFor(() -> centredOn(main, HERE) && onMap(main, Marker.class).size() == 2);
        // The expected icons pair kind with activity: utype "2" with a meet-up gives teahouse_on,
        // the default kind without one gives friend_off.
        assertEquals(R.drawable.teahouse_on, icon(markerAt(main, NORTH)));
        assertEquals(R.drawable.friend_off, icon(markerAt(main, EAST)));

        View window = infoWindowOf(main, markerAt(main, NORTH));
        assertEquals(teahouse.nikename, text(window, R.id.tv_nickname));
        assertEquals("444.78m", text(window, R.id.tv_distance));
        ImageView avatar = window.findViewById(R.id.iv_pop_head_portrait);
        assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // Tapping the window of a user who has a meet-up opens MyReleasedActivity with that user's
        // id and nickname as extras.
        window.performClick();
        Intent released = shadowOf(main).getNextStartedActivity();
        assertEquals(MyReleasedActivity.class.getName(), released.getComponent().getClassName());
        assertEquals(teahouse.uid, released.getStringExtra("userId"));
        assertEquals(teahouse.nikename, released.getStringExtra("userName"));

        // The friend uploaded hasActivity false, so the window shows a dialog instead of starting
        // a screen; confirmDialog closes it.
        infoWindowOf(main, markerAt(main, EAST)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该用户没有发布活动", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        confirmDialog();
        assertFalse(dialog.isShowing());

        // at the next upload, my info is on the radar where I am; the map's next search leaves me out
        uploadMineAndSearchAgain(main);
        assertTrue(onMap(main, Marker.class).stream().noneMatch(marker -> same(((Marker) marker.getTag()).getPosition(), HERE)));
        List<RadarNearbyInfo> found = new ArrayList<>();
        RadarSearchListener listener = new RadarSearchListener() {
            public void onGetNearbyInfoList(RadarNearbyResult result, RadarSearchError error) {
                found.addAll(result.infoList);
            }

            public void onGetUploadState(RadarSearchError error) {
            }

            public void onGetClearInfoState(RadarSearchError error) {
            }
        };
        RadarSearchManager.getInstance().addNearbyInfoListener(listener);
        // The shared manager is switched to the friend's uid so this search is made as another
        // user, one that can return my entry.
        RadarSearchManager.getInstance().setUserID(friend.uid); // as the friend's device searches
        // A 1 m radius around HERE reaches only my upload; the teahouse at about 445 m and the
        // friend at about 1.44 km fall outside, so exactly one result is awaited.
        RadarSearchManager.getInstance().nearbyInfoRequest(new RadarNearbySearchOption().centerPt(HERE).radius(1));
        waitFor(() -> found.size() == 1);
        assertEquals(me.uid, found.get(0).userID);
        JSONObject mine = new JSONObject(found.get(0).comments);
        assertEquals(me.nikename, mine.getString("nikename"));
        assertTrue(mine.getBoolean("hasActivity"));
    }

    @Test
    public void searchPlaceMovesMapThereAndMarksIt() {
        me();
        MainActivity main = mapTab();
        waitFor(() -> centredOn(main, HERE));
        // The activity is told the search field has the focus, as in MapTest's place search.
        shadowOf(main).setCurrentFocus(main.findViewById(R.id.et_search));
        type(main, R.id.et_search, "西湖");
        click(main, R.id.iv_search);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_address_list);
        // Places matches "西湖" against city plus place name, so two of its three places qualify;
        // the row at position 1 is the scenic-area entry.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("杭州市西湖风景区", text(list.getAdapter().getView(1, null, list), R.id.tv_describe));

        // The position is passed both as position and as row id; the clicked view may be null
        // here.
        list.performItemClick(null, 1, 1);
        // The chosen entry's coordinates in Places, which the map must centre on and mark.
        LatLng place = new LatLng(30.2590, 120.1480);
        waitFor(() -> centredOn(main, place));
        assertFalse(popup.isShowing());
        View marker = markerAt(main, place);
        assertEquals(R.drawable.search_location, icon(marker));
        assertEquals("杭州市西湖区北山街1号", text(infoWindowOf(main, marker), R.id.tv_place));
    }

    @Test
    public void nearbyListShowsPeopleByDistanceAndOpensMeetUps() throws Exception {
        me();
        Account master = newAccount("123456");
        master.utype = "1";
        // utype "1" is expected to read 茶艺师 in the nearby list, while the default kind reads 茶友.
        onRadar(master, EAST, true);
        Account friend = newAccount("123456");
        onRadar(friend, NORTH, false);
        MainActivity main = mapTab();
        waitFor(() -> onMap(main, Marker.class).size() == 2);
        uploadMineAndSearchAgain(main);
        assertEquals(2, onMap(main, Marker.class).size()); // the new search's markers replace the old ones

        click(main, R.id.iv_periphery);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the nearby screen is
        // built from the recorded intent.
        AmbitusActivity nearby = Robolectric.buildActivity(AmbitusActivity.class, intent).setup().get();
        ListView list = nearby.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        // Rows come nearest first: the friend at about 445 m before the tea master at about 1.44
        // km, although the master went onto the radar first.
        assertEquals(List.of(friend.nikename, "茶友", "444.78m"),
                List.of(text(first, R.id.tv_name), text(first, R.id.tv_type), text(first, R.id.tv_distance)));
        assertEquals(List.of(master.nikename, "茶艺师", "1.44km"),
                List.of(text(second, R.id.tv_name), text(second, R.id.tv_type), text(second, R.id.tv_distance)));

        list.performItemClick(second, 1, 1);
        Intent released = shadowOf(nearby).getNextStartedActivity();
        assertEquals(MyReleasedActivity.class.getName(), released.getComponent().getClassName());
        assertEquals(master.uid, released.getStringExtra("userId"));
    }

    @Test
    public void publishChecksRealNameFirst() {
        Account me = me();
        MainActivity main = mapTab();
        click(main, R.id.iv_release);
        waitForToast("实名认证未通过");

        // With idcardState "1" the same tap opens PublishActivity instead of the refusal toast.
        me.idcardState = "1";
        click(main, R.id.iv_release);
        assertEquals(PublishActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void meetUpsNearMeOpenFromTab() {
        me();
        MainActivity main = mapTab();
        click(main, R.id.iv_about_tea);
        assertEquals(ListOfAboutTeaActivity.class.getName(), started(main));
    }

    @Test
    public void loggedOutTabSendsToLogin() {
        // No account is logged in here, so the prompt is the default invitation instead of a
        // meet-up title.
        MainActivity main = mapTab();
        assertEquals("发布约茶，约附近的茶友喝茶", text(main, R.id.tv_prompt));
        // started takes each intent off the queue in turn, so each check sees the login start from
        // its own click.
        for (int id : new int[]{R.id.iv_periphery, R.id.iv_about_tea, R.id.iv_release}) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        assertTrue(main.isFinishing());
    }
}
