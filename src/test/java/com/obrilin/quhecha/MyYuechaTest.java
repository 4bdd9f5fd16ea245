/*
 * Tests the lists of meet-ups a user published and joined: ReleaseManagementActivity for the
 * logged-in user and MyReleasedActivity for another user. Each has a published tab and a joined
 * tab that loads once its slide ends. The tests build meet-ups directly in the test server's data,
 * drive the list with synthetic touch drags for paging and pull-to-refresh, tap rows to get the
 * detail intent, and use a row's swipe menu to close, give up or edit. position() fixes the
 * device's last known GPS position before each test, and dropMeetUps removes the meet-ups the test
 * appended.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilin.quhecha.activity.AboutTeaActivity;
import com.obrilin.quhecha.activity.MyReleasedActivity;
import com.obrilin.quhecha.activity.PublishActivity;
import com.obrilin.quhecha.activity.ReleaseManagementActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.server.Yuecha;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyYuechaTest extends AppTest {
    /**
     * Size of the server's meet-up list when the test started, the index from which dropMeetUps
     * removes.
     */
    private int meetUpsBefore;

    /** The device stands at 文三路90号, 杭州. */
    @Before
    public void position() {
        meetUpsBefore = server.data.yuechas.size();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2790);
        fix.setLongitude(120.1420);
        fix.setTime(System.currentTimeMillis());
        // Set as the last known location rather than fed as a live fix, so the screens find it
        // whenever they ask; the 2.2 km row distances are measured from here.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Leaves the server's meet-ups to the other tests as this test found them. */
    @After
    public void dropMeetUps() {
        // Removes only entries appended after meetUpsBefore; clearing the subList deletes them
        // from the server's own list.
        server.data.yuechas.subList(meetUpsBefore, server.data.yuechas.size()).clear();
    }

    /** A meet-up published at 中山北路100号, 杭州市下城区 (2.2 km from the device), for 6. */
    private static Yuecha meetUp(Account publisher, String title) {
        // The place is 0.002° south and 0.023° east of the device, about 0.22 km and 2.21 km,
        // which combine to the 2.2 km the joined rows show.
        Yuecha yuecha = meetUp(publisher, title, "中山北路100号", 30.277, 120.165);
        yuecha.province = "浙江省";
        yuecha.city = "杭州市";
        yuecha.area = "下城区";
        yuecha.number = "6";
        return yuecha;
    }

    private static void signUp(Yuecha yuecha, Account account) {
        yuecha.signUps.add(new Yuecha.SignUp(account.uid, "2099-04-01 10:00"));
        // State "1" is what the joined rows show as 报名中.
        yuecha.state = "1";
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.lv_list);
    }

    /** The text of a view in the row at this position, as the tab's adapter binds it. */
    private static String rowText(Activity screen, int position, int id) {
        ListView list = list(screen);
        // A fresh row is bound with no view to reuse, so its text can be read even for a row not
        // laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void waitForRows(Activity screen, int count) {
        waitFor(() -> list(screen).getAdapter().getCount() == count);
    }

    /** Taps a tab and lets its 250 ms slide run to the end, when the tab loads. */
    private static void tab(Activity screen, int id) {
        click(screen, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Scrolls the list to its end and drags it further up, as a user asking for more. */
    private static void loadMore(Activity screen) {
        ListView list = list(screen);
        // Selecting the last row and idling lays the list out at its end, so the drag below pulls
        // past the bottom.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View xrv = screen.findViewById(R.id.xrv);
        // obtain takes down time, event time, action, x, y and meta state: the finger goes down at
        // y 400, moves up to 100, a 300-pixel upward drag, then lifts.
        xrv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        xrv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        xrv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Pulls the list down; while the server holds its reply back, the rows it replaces are gone from the screen. */
    private static void refresh(Activity screen) {
        View xrv = screen.findViewById(R.id.xrv);
        // A 300-pixel downward drag; the 50 ms idle and the row check both run while the monitor
        // on the server's data is held, which is released only at the end of the block.
        synchronized (server.data) {
            xrv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
            xrv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
            xrv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(0, list(screen).getChildCount());
        }
    }

    /** Taps a row and returns the detail screen's intent it starts. */
    private static Intent openRow(Activity screen, int position) {
        ListView list = list(screen);
        // The position is passed as both position and row id; the detail screen is started for a
        // result, so its intent is read from that queue.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AboutTeaActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the item with this title in the swipe menu of the row (shown when the row is swiped open). */
    private static void swipeMenu(Activity screen, int position, String title) {
        ListView list = list(screen);
        // getChildAt counts from the first row laid out, so the adapter position is shifted:
        // position 10 with row 3 first visible is child 7.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the title, ignoring case, and the first
        // match is tapped; with none, get(0) throws and the test fails.
        row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static ReleaseManagementActivity myMeetUps() {
        ReleaseManagementActivity screen = Robolectric.setupActivity(ReleaseManagementActivity.class);
        // The title tells the own-list screen apart from another user's, whose title names that
        // user.
        assertEquals("我的约茶", text(screen, R.id.tv_title));
        return screen;
    }

    @Test
    public void myPublishedAndJoinedListsPageAndOpenDetail() {
        Account me = newAccount("secret1");
        Account host = newAccount("secret1");
        loggedIn(me);
        Yuecha firstPublished = meetUp(me, "我的茶会1");
        Yuecha firstJoined = meetUp(host, "别人的茶会1");
        signUp(firstJoined, me);
        // Eleven of each: with ten rows a page, the first page holds the ten newest, 11 down to 2,
        // and loadMore brings the eleventh, the first one created.
        for (int i = 2; i <= 11; i++) {
            meetUp(me, "我的茶会" + i);
            signUp(meetUp(host, "别人的茶会" + i), me);
        }
        ReleaseManagementActivity screen = myMeetUps();
        waitForRows(screen, 10);
        assertEquals("约喝茶 我的茶会11", rowText(screen, 0, R.id.tv_title));
        assertEquals("已发布", rowText(screen, 0, R.id.tv_type));
        loadMore(screen);
        waitForRows(screen, 11);
        assertEquals("约喝茶 我的茶会1", rowText(screen, 10, R.id.tv_title));
        Intent detail = openRow(screen, 10);
        // A meet-up opened from my published tab carries isPosition "2"; one from my joined tab
        // carries "1".
        assertEquals("2", detail.getStringExtra("isPosition"));
        assertEquals(firstPublished.id, detail.getStringExtra("id"));

        click(screen, R.id.tv_partake); // a row tapped during the tab's slide opens the row shown
        assertEquals(firstPublished.id, openRow(screen, 10).getStringExtra("id"));
        tab(screen, R.id.tv_partake);
        waitForRows(screen, 10);
        assertEquals("约喝茶 别人的茶会11", rowText(screen, 0, R.id.tv_title));
        assertEquals(host.nikename, rowText(screen, 0, R.id.tv_user_name));
        // Joined rows show the host and the distance from the device, and 报名(1) counts the one
        // sign-up.
        assertEquals("2.2km", rowText(screen, 0, R.id.tv_distance));
        assertEquals("我请客", rowText(screen, 0, R.id.tv_status));
        assertEquals("报名中", rowText(screen, 0, R.id.tv_type));
        assertEquals("报名(1)", rowText(screen, 0, R.id.tv_sign_up));
        loadMore(screen);
        waitForRows(screen, 11);
        detail = openRow(screen, 10);
        assertEquals("1", detail.getStringExtra("isPosition"));
        assertEquals(firstJoined.id, detail.getStringExtra("id"));
    }

    @Test
    public void closeMyMeetUpWithReason() {
        Account me = newAccount("secret1");
        loggedIn(me);
        Yuecha yuecha = meetUp(me, "周末品茶");
        ReleaseManagementActivity screen = myMeetUps();
        waitForRows(screen, 1);
        // Refreshing shows the row cleared and then reloaded to the same single meet-up.
        refresh(screen);
        waitForRows(screen, 1);
        swipeMenu(screen, 0, "关闭");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picking a reason dismisses the popup and closes the meet-up: the row then shows that
        // reason and the server holds state "-1".
        popup.getContentView().findViewById(R.id.btn_time_conflict).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> list(screen).getAdapter().getCount() == 1 && "时间冲突".equals(rowText(screen, 0, R.id.tv_type)));
        assertEquals("-1", yuecha.state);

        // a closed meet-up stays closed
        swipeMenu(screen, 0, "关闭");
        // A second close, with another reason, is answered with a toast and leaves the state
        // untouched.
        popup.getContentView().findViewById(R.id.btn_success).performClick();
        waitForToast("约茶已关闭");
        assertEquals("-1", yuecha.state);
    }

    @Test
    public void giveUpSignUp() {
        Account me = newAccount("secret1");
        Account host = newAccount("secret1");
        loggedIn(me);
        meetUp(me, "我的茶会");
        Yuecha kept = meetUp(host, "龙井茶会");
        signUp(kept, me);
        Yuecha left = meetUp(host, "普洱茶会");
        // Another account signs up first, so giving up must remove only my sign-up and leave that
        // one.
        signUp(left, newAccount("secret1"));
        signUp(left, me);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // no position yet: the joined list loads all the same
        ReleaseManagementActivity screen = myMeetUps();
        waitForRows(screen, 1);
        tab(screen, R.id.tv_partake);
        waitForRows(screen, 2);
        assertEquals("约喝茶 普洱茶会", rowText(screen, 0, R.id.tv_title));
        assertEquals("报名(2)", rowText(screen, 0, R.id.tv_sign_up));

        swipeMenu(screen, 0, "放弃报名");
        waitFor(() -> list(screen).getAdapter().getCount() == 1 && "约喝茶 龙井茶会".equals(rowText(screen, 0, R.id.tv_title)));
        assertEquals(1, left.signUps.size());
        assertNull(left.signUp(me.uid));
        assertEquals(1, kept.signUps.size());
    }

    @Test
    public void editMyMeetUp() {
        Account me = newAccount("secret1");
        me.idcardState = "1";
        loggedIn(me);
        Yuecha old = meetUp(me, "周末品茶");
        old.type = "1";
        old.price = "30";
        old.gender = "女";
        ReleaseManagementActivity screen = myMeetUps();
        waitForRows(screen, 1);
        swipeMenu(screen, 0, "编辑");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(old.id, intent.getStringExtra("id"));

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        waitFor(() -> "周末品茶".equals(text(publish, R.id.et_title)));
        assertEquals("浙江省杭州市下城区", text(publish, R.id.tv_position));
        assertEquals("中山北路100号", text(publish, R.id.et_address));
        assertEquals("2099-05-01 15:00", text(publish, R.id.tv_time));
        assertEquals("6", text(publish, R.id.et_number_of_people));
        // type "1" shows as the average string, and gender "女" shows as 只限女.
        assertEquals(publish.getString(R.string.average), text(publish, R.id.tv_class));
        assertEquals("30", text(publish, R.id.et_money));
        assertEquals("只限女", text(publish, R.id.tv_object));
        assertEquals("一起喝茶", text(publish, R.id.et_contents));

        type(publish, R.id.et_title, "周末品茶（改期）");
        type(publish, R.id.et_number_of_people, "8");
        type(publish, R.id.et_address, "中山北路200号");
        click(publish, R.id.btn_submit);
        waitForToast("修改成功");
        // Still one above the start, so the edit changed the existing meet-up instead of adding
        // one.
        assertEquals(meetUpsBefore + 1, server.data.yuechas.size());
        Yuecha saved = server.data.yuecha(old.id);
        assertEquals(me.uid, saved.uid);
        assertEquals("周末品茶（改期）", saved.title);
        assertEquals("8", saved.number);
        assertEquals("2099-05-01 15:00", saved.sdate);
        assertEquals("中山北路200号", saved.address);
        // Latitude keeps its old value although the address text changed; type, price and gender,
        // which were not edited, survive.
        assertEquals("30.277", saved.latitude);
        assertEquals("1", saved.type);
        assertEquals("30", saved.price);
        assertEquals("女", saved.gender);
    }

    @Test
    public void anotherUsersMeetUps() {
        Account me = newAccount("secret1");
        loggedIn(me);
        Account other = newAccount("secret1");
        // The nickname reaches the screen title through the userName extra.
        other.nikename = "老王";
        Yuecha published = meetUp(other, "老王的茶会");
        Yuecha joined = meetUp(me, "我的茶会");
        // The other user signs up to my meet-up, so their joined tab lists it.
        signUp(joined, other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyReleasedActivity.class)
                .putExtra("userId", other.uid).putExtra("userName", other.nikename);
        MyReleasedActivity screen = Robolectric.buildActivity(MyReleasedActivity.class, intent).setup().get();
        assertEquals("老王的约茶", text(screen, R.id.tv_title));
        waitForRows(screen, 1);
        assertEquals("约喝茶 老王的茶会", rowText(screen, 0, R.id.tv_title));
        assertEquals("已发布", rowText(screen, 0, R.id.tv_type));
        refresh(screen);
        waitForRows(screen, 1);
        Intent detail = openRow(screen, 0);
        // On another user's screen, their published meet-ups open with isPosition "1" and their
        // joined ones with "2", the reverse of my own list.
        assertEquals("1", detail.getStringExtra("isPosition"));
        assertEquals(published.id, detail.getStringExtra("id"));

        click(screen, R.id.tv_partake); // a row tapped during the tab's slide opens the row shown
        assertEquals(published.id, openRow(screen, 0).getStringExtra("id"));
        tab(screen, R.id.tv_partake);
        waitForRows(screen, 1);
        assertEquals("约喝茶 我的茶会", rowText(screen, 0, R.id.tv_title));
        assertEquals(me.nikename, rowText(screen, 0, R.id.tv_user_name));
        assertEquals("2.2km", rowText(screen, 0, R.id.tv_distance));
        detail = openRow(screen, 0);
        assertEquals("2", detail.getStringExtra("isPosition"));
        assertEquals(joined.id, detail.getStringExtra("id"));
    }
}
