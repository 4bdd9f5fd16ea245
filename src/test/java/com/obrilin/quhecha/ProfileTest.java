package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obrilin.quhecha.activity.AboutActivity;
import com.obrilin.quhecha.activity.FeedbackActivity;
import com.obrilin.quhecha.activity.HelpOrFeedbackActivity;
import com.obrilin.quhecha.activity.RevisePasswordActivity;
import com.obrilin.quhecha.activity.UpdataMobileActivity;
import com.obrilin.quhecha.activity.WebViewActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.utils.MyEncryption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    /** Builds the screen that the activity started, checking that it is of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitForStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asks UpdataMobileActivity for a code to the address and submits it, or a wrong one. */
    private static void bind(Activity screen, String kind, String address, boolean rightCode) {
        type(screen, R.id.et_account_number, address);
        click(screen, R.id.btn_send_verification_code);
        confirmDialog();
        waitForToast("验证码已发送");
        String sent = server.data.codes.get(kind + ":" + address);
        type(screen, R.id.et_verification_code, rightCode ? sent : sent.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_submit);
    }

    @Test
    public void bindNewMobileAndEmail() {
        Account account = newAccount("secret1");
        loggedIn(account);
        UpdataMobileActivity mobile = Robolectric.buildActivity(UpdataMobileActivity.class,
                new Intent().putExtra("title", "mobile")).setup().get();
        bind(mobile, "mobile", "13700001111", true);
        waitForToast("手机绑定成功");
        assertEquals("13700001111", account.mobile);
        assertEquals("13700001111", MyCache.getMobile(mobile));
        UpdataMobileActivity email = Robolectric.buildActivity(UpdataMobileActivity.class,
                new Intent().putExtra("title", "e_mail")).setup().get();
        bind(email, "email", "tea@example.com", true);
        waitForToast("邮箱绑定成功");
        assertEquals("tea@example.com", account.email);
        assertEquals("tea@example.com", MyCache.getEmail(email));
    }

    @Test
    public void bindRefusesWrongCode() {
        Account account = newAccount("secret1");
        loggedIn(account);
        UpdataMobileActivity email = Robolectric.buildActivity(UpdataMobileActivity.class,
                new Intent().putExtra("title", "e_mail")).setup().get();
        bind(email, "email", "wrong@example.com", false);
        waitForToast("验证码错误");
        assertEquals("", account.email);
    }

    @Test
    public void changeLoginPassword() {
        Account account = newAccount("secret1");
        loggedIn(account);
        RevisePasswordActivity revise = Robolectric.setupActivity(RevisePasswordActivity.class);
        type(revise, R.id.et_old_password, "secret1");
        type(revise, R.id.et_new_password, "newpass1");
        type(revise, R.id.et_new_password_copy, "newpass1");
        click(revise, R.id.btn_submit);
        waitForToast("密码修改成功");
        assertTrue(revise.isFinishing());
        assertEquals(MyEncryption.md5("newpass1"), account.password);
        assertEquals(MyEncryption.encryptBASE64("newpass1"), MyCache.getPassword(revise));
    }

    @Test
    public void changeLoginPasswordRefusesWrongOldPassword() {
        Account account = newAccount("secret1");
        loggedIn(account);
        RevisePasswordActivity revise = Robolectric.setupActivity(RevisePasswordActivity.class);
        type(revise, R.id.et_old_password, "secret2");
        type(revise, R.id.et_new_password, "newpass1");
        type(revise, R.id.et_new_password_copy, "newpass1");
        click(revise, R.id.btn_submit);
        waitForToast("原密码错误");
        assertEquals(MyEncryption.md5("secret1"), account.password);
    }

    @Test
    public void helpFeedbackAndAbout() {
        loggedIn(newAccount("secret1"));
        HelpOrFeedbackActivity help = Robolectric.setupActivity(HelpOrFeedbackActivity.class);
        click(help, R.id.rl_help);
        WebViewActivity web = next(help, WebViewActivity.class);
        assertEquals("帮助", text(web, R.id.tv_title));
        assertEquals(MyConstants.ABOUT, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_html)).getLastLoadedUrl());

        click(help, R.id.rl_feedback);
        FeedbackActivity feedback = next(help, FeedbackActivity.class);
        click(feedback, R.id.btn_submit);
        waitForToast("请输入反馈内容");
        type(feedback, R.id.et_feedback, "地图加载慢");
        click(feedback, R.id.btn_submit);
        Intent chooser = waitForStarted(feedback);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("地图加载慢", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(help, R.id.rl_about);
        AboutActivity about = next(help, AboutActivity.class);
        assertEquals("版本 1.0", text(about, R.id.tv_edition));
    }
}
