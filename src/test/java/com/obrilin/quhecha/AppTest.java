package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.server.BackendServer;
import com.obrilin.quhecha.server.Yuecha;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyEncryption;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: one backend stand-in for the run, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final BackendServer server = startServer();

    private static BackendServer startServer() {
        try {
            BackendServer started = BackendServer.start(0);
            System.setProperty("quhecha.base_url", "http://127.0.0.1:" + started.port() + "/");
            return started;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, as Volley's answers arrive on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the screen that the activity started, checking that it is of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitForStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and builds the screen it starts. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        return next(from, type);
    }

    /** A finger drag on the view from one height to another. */
    protected static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the positive button of the dialog on top. */
    protected static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.btn_p);
        button.performClick();
    }

    /** A new account on the server, with a unique mobile. */
    protected static Account newAccount(String password) {
        synchronized (server.data) {
            Account account = new Account();
            account.uid = String.valueOf(server.data.accounts.size() + 1);
            account.mobile = String.valueOf(13800000000L + server.data.accounts.size());
            account.username = account.mobile;
            account.nikename = "茶友" + account.uid;
            account.password = MyEncryption.md5(password);
            server.data.accounts.add(account);
            return account;
        }
    }

    /** A meet-up the account published, in the server's state as yuecha_do add keeps it: 我请客, for 4, at this place. */
    protected static Yuecha meetUp(Account publisher, String title, String address, double latitude, double longitude) {
        synchronized (server.data) {
            Yuecha yuecha = new Yuecha();
            yuecha.id = String.valueOf(server.data.yuechas.size() + 1);
            yuecha.uid = publisher.uid;
            yuecha.title = title;
            yuecha.contents = "一起喝茶";
            yuecha.sdate = "2099-05-01 15:00";
            yuecha.number = "4";
            yuecha.type = "2";
            yuecha.address = address;
            yuecha.latitude = String.valueOf(latitude);
            yuecha.longitude = String.valueOf(longitude);
            server.data.yuechas.add(yuecha);
            return yuecha;
        }
    }

    /** Caches the account as a log-in does. */
    protected static void loggedIn(Account account) {
        Context context = RuntimeEnvironment.getApplication();
        MyCache.setUserId(context, account.uid);
        MyCache.setUType(context, account.utype);
        MyCache.setUserName(context, account.username);
        MyCache.setNikenName(context, account.nikename);
        MyCache.setMobile(context, account.mobile);
        MyCache.setPayPwd(context, account.paypwd.isEmpty() ? "0" : "1");
    }
}
