/*
 * Robolectric tests for MainActivity's fourth ("me") tab and the screens its rows open: log-in
 * state, changing the picture by camera, crop or gallery, profile editing, binding a mobile or
 * email behind the payment password, the real-name check, password change, cache clearing, help,
 * feedback and about, and the shop and wallet rows. Each test logs in an Account through AppTest's
 * helpers, drives views with click, type and performClick, and then takes the next screen with
 * next or waitForStarted. Results are checked in three places: the views, the Account fields as
 * the test server leaves them, and MyCache. The static server and its data are shared across all
 * tests, so a test that changes server files restores them before it ends.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrilin.quhecha.activity.AboutActivity;
import com.obrilin.quhecha.activity.ApplicationActivity;
import com.obrilin.quhecha.activity.AuditingActivity;
import com.obrilin.quhecha.activity.EditActivity;
import com.obrilin.quhecha.activity.FeedbackActivity;
import com.obrilin.quhecha.activity.HelpOrFeedbackActivity;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.PersonalInformationActivity;
import com.obrilin.quhecha.activity.RegisterActivity;
import com.obrilin.quhecha.activity.RevisePasswordActivity;
import com.obrilin.quhecha.activity.SetUpActivity;
import com.obrilin.quhecha.activity.StoreActivity;
import com.obrilin.quhecha.activity.UpdataMobileActivity;
import com.obrilin.quhecha.activity.VerifyPaymentPasswordActivity;
import com.obrilin.quhecha.activity.WalletActivity;
import com.obrilin.quhecha.activity.WebViewActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.utils.MyEncryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Inherits server, newAccount, loggedIn and the click, type, next, waitFor, waitForToast,
 * confirmDialog and waitForStarted helpers from AppTest.
 */
public class ProfileTest extends AppTest {

    /** Gives the logged-in account a picture on the server, as a log-in caches it. */
    private static void avatar(Account account) throws IOException {
        // The path is built from the uid, so uid 5 gives "upload/avatar5.png" and accounts do not
        // share a picture file.
        account.img = "upload/avatar" + account.uid + ".png";
        // Files.copy does not create missing directories, so the upload folder must exist before
        // the copy.
        server.data.file(account.img).getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/default_avatar_circular.png"), server.data.file(account.img).toPath());
        // Caching the path is what makes the tab load this picture when it is built.
        MyCache.setImage(RuntimeEnvironment.getApplication(), account.img);
    }

    /** Waits until the tab shows the cached picture, loaded from the server. */
    private static void waitForPicture(MainActivity main) {
        // RoundedBitmapDisplayer only produces a RoundedDrawable once the image loader has decoded
        // the file, so any placeholder drawable set from the layout does not satisfy this wait.
        waitFor(() -> ((ImageView) tab(main, R.id.iv_head_sculpture)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    /** Opens MainActivity on its fourth tab ("me"). */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.iv_indicator_four);
        return main;
    }

    /** A view of the "me" tab. */
    private static View tab(MainActivity main, int id) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and
        // positions count from zero, so 3 is the fourth page. getView is null until that page has
        // been created, which is why callers go through meTab first.
        Fragment four = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.nsvp_home_tab + ":3");
        return four.getView().findViewById(id);
    }

    /** Taps a row of the "me" tab and builds the screen it opens. */
    private static <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
        tab(main, row).performClick();
        return next(main, type);
    }

    @Before
    public void cameraStorage() {
        // Runs before every test, so DeviceMedia is set up before any camera output Uri is turned
        // into a file.
        DeviceMedia.install();
    }

    /** Takes a picture through the photo popup on top: the camera writes a JPEG where the screen asks. */
    private static File takePicture(Activity screen) throws IOException {
        // The caller must already have tapped the picture view, so the latest popup is the one
        // that screen just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_a_picture).performClick();
        // getNextStartedActivityForResult removes the intent it returns, so the next call in a
        // test sees the following start, such as the crop.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written at the Uri that the screen chose, so the screen reads back its own
        // file.
        File output = DeviceMedia.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(output)) {
            // A 60×40 picture; the tests check that width (60), or the height (40) after a crop,
            // on the view that shows it.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null, as it is for a capture that was given EXTRA_OUTPUT, so the screen must
        // take the picture from the output file and not from the result.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return output;
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Asks UpdataMobileActivity for a code to the address and submits it, or a wrong one. */
    private static void bind(Activity screen, String kind, String address, boolean rightCode) {
        type(screen, R.id.et_account_number, address);
        click(screen, R.id.btn_send_verification_code);
        confirmDialog();
        waitForToast("验证码已发送");
        // The server keys its codes as "<kind>:<address>", for example "mobile:13700001111".
        String sent = server.data.codes.get(kind + ":" + address);
        // For a wrong code, "000000" is sent unless that is the real code, in which case "111111"
        // is sent, so the submitted code never matches.
        type(screen, R.id.et_verification_code, rightCode ? sent : sent.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_submit);
    }

    @Test
    public void tabOffersLoginThenShowsAccountAndLogsOff() throws IOException {
        MainActivity main = meTab();
        // With no user logged in, the not-logged-in block is shown and the button reads the log-in
        // label.
        assertEquals(View.VISIBLE, tab(main, R.id.ll_not_landing).getVisibility());
        assertEquals("登录", text(tab(main, R.id.tv_login)));
        tab(main, R.id.iv_land).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        // A fresh MainActivity is built for the register row, so the started intent being checked
        // comes only from that tap.
        MainActivity again = meTab();
        tab(again, R.id.iv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), waitForStarted(again).getComponent().getClassName());

        Account account = newAccount("secret1");
        loggedIn(account);
        // The tab's number line is checked against account.mobile, so the cached account number is
        // set to the same value.
        MyCache.setAccountNumber(RuntimeEnvironment.getApplication(), account.mobile);
        avatar(account);
        MainActivity in = meTab();
        waitForPicture(in);
        assertEquals(View.VISIBLE, tab(in, R.id.ll_already_logged_in).getVisibility());
        assertEquals(View.GONE, tab(in, R.id.ll_not_landing).getVisibility());
        // Joining both texts with "|" checks the number and the name in one assert and shows both
        // values if it fails.
        assertEquals(account.mobile + "|" + account.username, text(tab(in, R.id.tv_user_number)) + "|" + text(tab(in, R.id.tv_user_name)));
        assertEquals("退出登录", text(tab(in, R.id.tv_login)));
        tab(in, R.id.ll_login).performClick();
        // Logging off asks for confirmation. After the dialog is accepted, the cached user id is
        // the empty string and the tab switches back in place, without a rebuild.
        confirmDialog();
        assertEquals(View.VISIBLE, tab(in, R.id.ll_not_landing).getVisibility());
        assertEquals("", MyCache.getUserId(in));
        assertEquals("登录", text(tab(in, R.id.tv_login)));
    }

    @Test
    public void changePicture() throws IOException {
        Account account = newAccount("secret1");
        loggedIn(account);
        avatar(account);
        MainActivity main = meTab();
        waitForPicture(main);
        // an upload the server cannot store: the user is told, and the tab shows the stored picture again
        File uploads = server.data.file("upload"), aside = server.data.file("upload-aside");
        // Moving the upload folder aside and putting a plain file named "upload" in its place
        // makes the server unable to write the picture. The && requires both steps to succeed.
        assertTrue(uploads.renameTo(aside) && uploads.createNewFile());
        try {
            tab(main, R.id.iv_head_sculpture).performClick();
            takePicture(main);
            // takePicture has already answered the camera, so the next started activity is the
            // crop, which is answered here.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            waitForToast("头像上传失败");
            waitForPicture(main);
        } finally {
            // Restores the real folder even if an assert above fails, because the later parts of
            // this test and other tests need it.
            assertTrue(uploads.delete() && aside.renameTo(uploads));
        }
        // a cancelled camera leaves nothing to crop
        tab(main, R.id.iv_head_sculpture).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_a_picture).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // No crop is started after a cancelled capture, so the queue of started activities is
        // empty.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        tab(main, R.id.iv_head_sculpture).performClick();
        File picture = takePicture(main);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitForToast("头像上传成功");
        assertEquals(account.img, MyCache.getImage(main));
        // The crop is answered with an empty Intent, and the server holds exactly the bytes of the
        // camera file, so the file at the output Uri is what gets uploaded.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(server.data.file(account.img).toPath()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) tab(main, R.id.iv_head_sculpture)).getDrawable()).getBitmap();
        // 40 is the height of the 60×40 camera picture.
        assertEquals(40, shown.getWidth());

        // a gallery that neither crops nor writes the output file: the picture it returns is used
        tab(main, R.id.iv_head_sculpture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_choose_from_mobile_phone).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri chosen = Uri.parse("content://gallery/picture/7");
        // The shadow content resolver serves these JPEG bytes when the screen opens the chosen
        // content Uri.
        shadowOf(main.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(jpeg.toByteArray()));
        // Clears the earlier success toast, so the wait below can only be met by this upload.
        ShadowToast.reset();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        waitForToast("头像上传成功");
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(server.data.file(account.img).toPath()));
        // 20 is the height of the 30×20 gallery picture.
        assertEquals(20, ((BitmapDrawable) ((ImageView) tab(main, R.id.iv_head_sculpture)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void changePictureAfterScreenRecreated() throws IOException {
        loggedIn(newAccount("secret1"));
        // The controller is kept so that this same screen can be recreated later; meTab is not
        // used because it builds its own activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.iv_indicator_four);
        tab(main, R.id.iv_head_sculpture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_a_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        File output = DeviceMedia.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system recreates the screen while the camera is in front: the picture is still cropped and uploaded
        MainActivity again = controller.recreate().get();
        // The recreated instance has none of the first instance's shadow records, so the result is
        // delivered with the request code saved from the camera start.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
        // The crop is asked to read the camera output path, so that path survives the recreation.
        assertEquals(output.getPath(), crop.intent.getData().getPath());
        shadowOf(again).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
        waitForToast("头像上传成功");
    }

    @Test
    public void editProfile() {
        Account account = newAccount("secret1");
        loggedIn(account);
        MainActivity main = meTab();
        PersonalInformationActivity info = open(main, R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        click(info, R.id.iv_edit);
        EditActivity edit = next(info, EditActivity.class);
        type(edit, R.id.et_name, "龙井客");
        // The birthday row opens a picker, and its submit button fills tv_birthday. The test reads
        // the date back and checks only its yyyy-MM-dd shape, not a fixed value.
        click(edit, R.id.ll_birthday);
        click(edit, R.id.btnSubmit);
        String birthday = text(edit, R.id.tv_birthday).trim();
        assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        click(edit, R.id.rb_female);
        type(edit, R.id.et_address, "杭州西湖");
        type(edit, R.id.et_hint, "爱喝绿茶");
        click(edit, R.id.iv_ok);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        String saved = "龙井客|" + birthday + "|女|杭州西湖|爱喝绿茶";
        // The same account object is read after the save, so the server's handling of the save
        // updates these fields.
        assertEquals(saved, String.join("|", account.nikename, account.birthday, account.gender, account.address, account.intro));

        PersonalInformationActivity again = open(main, R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        assertEquals(saved, String.join("|", text(again, R.id.tv_nickname), text(again, R.id.tv_birthday),
                text(again, R.id.tv_sex), text(again, R.id.tv_address), text(again, R.id.tv_hint)));

        // the editor shows the nickname and gender, which a save of the address alone keeps
        click(again, R.id.iv_edit);
        EditActivity second = next(again, EditActivity.class);
        assertEquals("龙井客", text(second, R.id.et_name));
        type(second, R.id.et_address, "杭州龙井村");
        click(second, R.id.iv_ok);
        // Waits for the editor to finish rather than for a toast, because an identical save toast
        // was already shown earlier in this test.
        waitFor(() -> second.isFinishing());
        assertEquals("龙井客|杭州龙井村|女", account.nikename + "|" + account.address + "|" + account.gender);
    }

    /** From EditActivity's row, through the payment password check, to the bind screen (or null when refused). */
    private static UpdataMobileActivity bindScreen(EditActivity edit, int row, String payPassword) {
        click(edit, row);
        VerifyPaymentPasswordActivity verify = next(edit, VerifyPaymentPasswordActivity.class);
        type(verify, R.id.et_password, payPassword);
        // Clears any earlier wrong-password toast so that it cannot satisfy the wait below.
        ShadowToast.reset();
        click(verify, R.id.btn_submit);
        // Ends on either outcome: the check screen finishes on success or shows the wrong-password
        // toast.
        waitFor(() -> verify.isFinishing() || "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On success, the started screen is built from the check screen, not from the editor.
        return verify.isFinishing() ? next(verify, UpdataMobileActivity.class) : null;
    }

    /** Logs in an account with a payment password and opens its profile editor from the tab. */
    private static EditActivity editor(Account account) {
        // The payment password is stored as the MD5 of "246810", so bindScreen passes only with
        // that password.
        account.paypwd = MyEncryption.md5("246810");
        loggedIn(account);
        PersonalInformationActivity info = open(meTab(), R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        click(info, R.id.iv_edit);
        return next(info, EditActivity.class);
    }

    @Test
    public void bindNewMobileAndEmail() {
        Account account = newAccount("secret1");
        EditActivity edit = editor(account);
        type(edit, R.id.et_name, "龙井客");
        UpdataMobileActivity mobile = bindScreen(edit, R.id.ll_mobile, "246810");
        assertEquals("手机绑定", text(mobile, R.id.tv_title));
        bind(mobile, "mobile", "13700001111", true);
        waitForToast("手机绑定成功");
        assertEquals("13700001111", account.mobile);
        assertEquals("13700001111", MyCache.getMobile(mobile));
        // back in the editor: the new mobile shows, the unsaved nickname stays
        Instrumentation lifecycle = ReflectionHelpers.getField(edit, "mInstrumentation");
        lifecycle.callActivityOnPause(edit);
        lifecycle.callActivityOnResume(edit);
        // After onResume the mobile row shows the newly bound number, and the nickname typed
        // before binding is still in its field.
        assertEquals("13700001111|龙井客", text(edit, R.id.tv_mobile) + "|" + text(edit, R.id.et_name));
        UpdataMobileActivity email = bindScreen(edit, R.id.ll_e_mail, "246810");
        assertEquals("邮箱绑定", text(email, R.id.tv_title));
        bind(email, "email", "tea@example.com", true);
        waitForToast("邮箱绑定成功");
        assertEquals("tea@example.com", account.email);
        assertEquals("tea@example.com", MyCache.getEmail(email));
    }

    @Test
    public void bindRefusesWrongPaymentPasswordOrCode() {
        Account account = newAccount("secret1");
        EditActivity edit = editor(account);
        // "135790" does not hash to the stored payment password, so the check refuses it and no
        // bind screen opens.
        assertNull(bindScreen(edit, R.id.ll_e_mail, "135790"));
        UpdataMobileActivity email = bindScreen(edit, R.id.ll_e_mail, "246810");
        bind(email, "email", "wrong@example.com", false);
        waitForToast("验证码错误");
        // A new account's email is the empty string, and a wrong code leaves it that way.
        assertEquals("", account.email);
    }

    /** Logs in a new account and opens the real-name screen from the tab's profile. */
    private static AuditingActivity auditing(Account account) {
        loggedIn(account);
        PersonalInformationActivity info = open(meTab(), R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        // Waits for the status text to load before tapping, so the real-name row is tapped in the
        // not-yet-verified state.
        waitFor(() -> "未认证".equals(text(info, R.id.tv_is_attestation)));
        click(info, R.id.rl_id_card);
        return next(info, AuditingActivity.class);
    }

    @Test
    public void realNameCheck() throws IOException {
        Account account = newAccount("secret1");
        AuditingActivity auditing = auditing(account);
        type(auditing, R.id.et_name, "张三");
        // Under GB 11643, the first 17 digits weighted 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 sum to
        // 158, and 158 mod 11 = 4, which gives check digit 8. The 17th digit, 1, is odd, the male
        // digit, which is the gender the assert below expects.
        type(auditing, R.id.et_id_card, "330106199001010018");
        click(auditing, R.id.iv_front);
        takePicture(auditing);
        click(auditing, R.id.iv_opposite);
        takePicture(auditing);
        click(auditing, R.id.iv_ok);
        waitForToast("实名认证已通过");
        assertTrue(auditing.isFinishing());
        // The expected values are: state "1", the name, the gender, the number, and two stored
        // photos (front and back).
        assertEquals("1|张三|男|330106199001010018|2", String.join("|", account.idcardState, account.realname,
                account.realnameGender, account.idcard, String.valueOf(account.idcardPhotos.size())));
        PersonalInformationActivity info = open(meTab(), R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        waitFor(() -> "已认证".equals(text(info, R.id.tv_is_attestation)));
    }

    @Test
    public void realNameRefusals() throws IOException {
        Account account = newAccount("secret1");
        AuditingActivity auditing = auditing(account);
        type(auditing, R.id.et_name, "张三");
        // The same number ending in 9 fails the check-digit rule, because its check digit should
        // be 8.
        type(auditing, R.id.et_id_card, "330106199001010019");
        click(auditing, R.id.iv_front);
        takePicture(auditing);
        // Submitting with only the front picture is refused before anything reaches the server.
        click(auditing, R.id.iv_ok);
        waitForToast("图片选择有误");
        click(auditing, R.id.iv_opposite);
        takePicture(auditing);
        click(auditing, R.id.iv_ok);
        waitForToast("实名认证未通过：身份证号码校验不通过");
        // A refused check leaves the state at "-1", and the profile row then shows the failed
        // status.
        assertEquals("-1", account.idcardState);
        PersonalInformationActivity info = open(meTab(), R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        waitFor(() -> "认证失败".equals(text(info, R.id.tv_is_attestation)));

        // The real-name screen built earlier still handles its back button after other screens
        // have been opened on top.
        click(auditing, R.id.iv_back);
        assertTrue(auditing.isFinishing());
    }

    @Test
    public void realNameKeepsCameraPictureWhenScreenIsRecreated() throws IOException {
        loggedIn(newAccount("secret1"));
        PersonalInformationActivity info = open(meTab(), R.id.ll_personal_infoemation, PersonalInformationActivity.class);
        click(info, R.id.rl_id_card);
        // Built through a controller from the started intent, so this screen can be recreated
        // while the camera is in front.
        ActivityController<AuditingActivity> screen = Robolectric.buildActivity(AuditingActivity.class, waitForStarted(info)).setup();
        click(screen.get(), R.id.iv_front);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_a_picture).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(DeviceMedia.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AuditingActivity auditing = screen.recreate().get();
        // The picture is shown after recreation, so the pending output Uri survives the new
        // instance.
        shadowOf(auditing).receiveResult(camera, Activity.RESULT_OK, null);
        // Width 60 is the full camera picture, because this screen shows it without a crop.
        assertEquals(60, ((BitmapDrawable) ((ImageView) auditing.findViewById(R.id.iv_front)).getDrawable()).getBitmap().getWidth());
    }

    /** Logs in the account and, from the tab's settings, submits newpass1 as its new password with this old one. */
    private static RevisePasswordActivity revisePassword(Account account, String oldPassword) {
        loggedIn(account);
        SetUpActivity setUp = open(meTab(), R.id.iv_set_up, SetUpActivity.class);
        click(setUp, R.id.rl_modify_password);
        RevisePasswordActivity revise = next(setUp, RevisePasswordActivity.class);
        type(revise, R.id.et_old_password, oldPassword);
        type(revise, R.id.et_new_password, "newpass1");
        type(revise, R.id.et_new_password_copy, "newpass1");
        click(revise, R.id.btn_submit);
        // Returns without waiting; each caller waits for the toast it expects.
        return revise;
    }

    @Test
    public void changeLoginPassword() {
        Account account = newAccount("secret1");
        RevisePasswordActivity revise = revisePassword(account, "secret1");
        waitForToast("密码修改成功");
        assertTrue(revise.isFinishing());
        // The server keeps the MD5 of the new password, while the cache keeps it Base64-encoded.
        assertEquals(MyEncryption.md5("newpass1"), account.password);
        assertEquals(MyEncryption.encryptBASE64("newpass1"), MyCache.getPassword(revise));
    }

    @Test
    public void changeLoginPasswordRefusesWrongOldPassword() {
        Account account = newAccount("secret1");
        revisePassword(account, "secret2");
        waitForToast("原密码错误");
        // After a refusal, the stored hash is still that of the old password.
        assertEquals(MyEncryption.md5("secret1"), account.password);
    }

    @Test
    public void clearCache() throws IOException {
        loggedIn(newAccount("secret1"));
        // This is the image loader's own cache folder ".obrilin", which the settings screen
        // measures and clears.
        File cache = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), ".obrilin");
        // 2048 bytes is 2 KB, so the label must show a nonzero KB size; the regex rejects a
        // leading 0.
        Files.write(new File(cache, "photo.jpeg").toPath(), new byte[2048]);
        SetUpActivity setUp = open(meTab(), R.id.iv_set_up, SetUpActivity.class);
        assertTrue(text(setUp, R.id.tv_clean).matches("清除缓存\\([1-9][0-9.]*KB\\)"));
        click(setUp, R.id.rl_clean);
        confirmDialog();
        // After the dialog is confirmed, the label drops to zero bytes and the file is deleted.
        waitFor(() -> "清除缓存(0B)".equals(text(setUp, R.id.tv_clean)));
        assertFalse(new File(cache, "photo.jpeg").exists());
    }

    @Test
    public void helpFeedbackAndAbout() {
        loggedIn(newAccount("secret1"));
        HelpOrFeedbackActivity help = open(meTab(), R.id.ll_help, HelpOrFeedbackActivity.class);
        click(help, R.id.rl_help);
        WebViewActivity web = next(help, WebViewActivity.class);
        assertEquals("帮助", text(web, R.id.tv_title));
        // The help page loads the URL in MyConstants.ABOUT.
        assertEquals(MyConstants.ABOUT, shadowOf((WebView) web.findViewById(R.id.wv_html)).getLastLoadedUrl());

        click(help, R.id.rl_feedback);
        FeedbackActivity feedback = next(help, FeedbackActivity.class);
        click(feedback, R.id.btn_submit);
        // An empty submission is refused with a toast and nothing is started.
        waitForToast("请输入反馈内容");
        type(feedback, R.id.et_feedback, "地图加载慢");
        click(feedback, R.id.btn_submit);
        // The send intent is wrapped in a chooser, which carries it in EXTRA_INTENT.
        Intent mail = waitForStarted(feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("地图加载慢", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(help, R.id.rl_about);
        AboutActivity about = next(help, AboutActivity.class);
        assertEquals("版本 1.0", text(about, R.id.tv_edition));
    }

    @Test
    public void shopRowOpensStoreOrApplicationAsStatesSay() {
        Account account = newAccount("secret1");
        loggedIn(account);
        MainActivity main = meTab();
        tab(main, R.id.ll_apply_for).performClick();
        // With no ID check on record, the row still starts ApplicationActivity and also shows a
        // toast.
        assertEquals(ApplicationActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        waitForToast("身份证未审核");

        account.idcardState = "0";
        tab(main, R.id.ll_apply_for).performClick();
        // State "0" (check pending) gives a different toast.
        waitForToast("身份证审核中");

        account.idcardState = "1";
        account.shopState = "1";
        account.utype = "2";
        tab(main, R.id.ll_apply_for).performClick();
        // The first tap after the states change still starts ApplicationActivity. Only after that
        // tap does the label change, and the next tap then opens StoreActivity with utype passed
        // as an extra.
        assertEquals(ApplicationActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertEquals("我的店铺-茶馆", text(tab(main, R.id.tv_apply_for)));
        tab(main, R.id.ll_apply_for).performClick();
        Intent store = waitForStarted(main);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("utype"));
    }

    @Test
    public void walletRowOpensWallet() {
        loggedIn(newAccount("secret1"));
        MainActivity main = meTab();
        tab(main, R.id.ll_wallet).performClick();
        // The wallet row starts WalletActivity with no further checks.
        assertEquals(WalletActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }
}
