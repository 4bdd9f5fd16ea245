/*
 * Drives the account screens end to end in Robolectric against the backend server that AppTest
 * starts: splash, log-in, registration by SMS code, password reset and the network-state
 * broadcast. Each test fills fields by view id and clicks. It then waits for a toast or a started
 * activity, because the server's answers arrive asynchronously. Accounts are written straight into
 * the server's data with newAccount, and results are checked both in MyCache and in that data.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrilin.quhecha.activity.ForgetPasswordActivity;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.RegisterActivity;
import com.obrilin.quhecha.activity.SplashActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyEncryption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void startOpensMainWithoutCachedUser() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With no cached account number or password, the splash screen goes straight to the main
        // screen.
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void startLogsInWithCachedAccount() {
        Account account = newAccount("secret1");
        Context context = RuntimeEnvironment.getApplication();
        // A wrong cached user id shows that the splash screen logs in again: the cached mobile and
        // Base64-encoded password must yield the server's uid.
        MyCache.setUserId(context, "stale");
        MyCache.setAccountNumber(context, account.mobile);
        MyCache.setPassword(context, MyEncryption.encryptBASE64("secret1"));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals(account.uid, MyCache.getUserId(context));
    }

    @Test
    public void loginCachesUserAndOpensMain() {
        Account account = newAccount("secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account_number, account.mobile);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // A successful log-in caches the server's uid and nickname.
        assertEquals(account.uid, MyCache.getUserId(login));
        assertEquals(account.nikename, MyCache.getNikenName(login));
    }

    @Test
    public void loginRefusals() {
        Account account = newAccount("secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account_number, account.mobile);
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        // The refused log-in leaves no user id cached.
        assertEquals("", MyCache.getUserId(login));
        // the app has one request queue: another request starts no dispatcher threads of its own
        int threads = Thread.activeCount();
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.btn_login);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(Thread.activeCount() - threads < 5);

        // An empty account number and a seven-digit one both get the input_account prompt; a
        // five-character password gets the input_password_six prompt.
        type(login, R.id.et_account_number, "");
        click(login, R.id.btn_login);
        waitForToast(login.getString(R.string.input_account));
        type(login, R.id.et_account_number, "2380000");
        click(login, R.id.btn_login);
        waitForToast(login.getString(R.string.input_account));
        type(login, R.id.et_account_number, account.mobile);
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_login);
        waitForToast(login.getString(R.string.input_password_six));
    }

    /** Asks for a code on a register-style screen and returns the code the server sent. */
    private static String sendCode(android.app.Activity screen, String mobile) {
        type(screen, R.id.et_account_number, mobile);
        // The send button opens a dialog whose positive button must be clicked. Once the sent
        // toast shows, the code is read from the server's data under "mobile:" plus the number.
        click(screen, R.id.btn_send_verification_code);
        confirmDialog();
        waitForToast("验证码已发送");
        return server.data.codes.get("mobile:" + mobile);
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        String code = sendCode(register, "13912345678");
        type(register, R.id.et_verification_code, code);
        type(register, R.id.et_password, "tea123");
        type(register, R.id.et_copy_password, "tea123");
        click(register, R.id.btn_register);
        // Registration logs the new user straight in: it opens the main screen and caches the uid
        // of the account the server created.
        assertEquals(MainActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
        Account account = server.data.account("13912345678");
        assertEquals(account.uid, MyCache.getUserId(register));
        // The server keeps the MD5 of the password, not the plain text.
        assertEquals(MyEncryption.md5("tea123"), account.password);
    }

    @Test
    public void registerRefusesWrongCode() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        String code = sendCode(register, "13912340000");
        // Chooses whichever of two six-digit strings differs from the sent code, so the entered
        // code is always wrong.
        type(register, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_password, "tea123");
        type(register, R.id.et_copy_password, "tea123");
        click(register, R.id.btn_register);
        waitForToast("验证码错误");
        // A refused code creates no account for that number.
        assertNull(server.data.account("13912340000"));
    }

    @Test
    public void resetPasswordThenLogin() {
        Account account = newAccount("old-secret");
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        String code = sendCode(forget, account.mobile);
        type(forget, R.id.et_verification_code, code);
        type(forget, R.id.et_password, "new-secret");
        type(forget, R.id.et_copy_password, "new-secret");
        // The reset screen's submit button uses the same id as the register screen's.
        click(forget, R.id.btn_register);
        // After a reset, the app sends the user to the log-in screen instead of logging in.
        assertEquals(LoginActivity.class.getName(), waitForStarted(forget).getComponent().getClassName());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account_number, account.mobile);
        // The old password is refused and the new one is accepted.
        type(login, R.id.et_password, "old-secret");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        type(login, R.id.et_password, "new-secret");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    /** A screen that records what BaseActivity hands to networkState. */
    public static class WatchedLogin extends LoginActivity {
        /**
         * The last value passed to networkState; it stays null until a broadcast arrives.
         */
        String state;

        @Override
        public void networkState(String internet) {
            state = internet;
        }
    }

    @Test
    public void networkChangeReachesOpenScreen() {
        WatchedLogin screen = Robolectric.setupActivity(WatchedLogin.class);
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must report "-1"; with a connected Wi-Fi network it
        // must report "1".
        shadowOf(manager).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // waitFor runs the main looper, which is where the broadcast reaches the screen.
        waitFor(() -> "-1".equals(screen.state));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "1".equals(screen.state));
    }
}
