/*
 * Drives the shop flows end to end through real activities under Robolectric: applying for each
 * kind of shop, opening the store, editing its intro, and releasing tea and tea-set goods. Device
 * pictures come from `DeviceMedia`, which `gallery` fills before each test. Camera, gallery, map
 * and picker screens are run by hand: the test pops each intent the screen started, plays the
 * other app's part, and feeds the result back with `receiveResult`. The outcome is then checked
 * both on screen, through toasts, and in the records the backend (`server.data`, `Account`) holds
 * after each submit.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilin.quhecha.activity.AddCommodityActivity;
import com.obrilin.quhecha.activity.ApplicationActivity;
import com.obrilin.quhecha.activity.ApplicationDetailsActivity;
import com.obrilin.quhecha.activity.CommodityReleaseActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.MapActivity;
import com.obrilin.quhecha.activity.PersonalServicesActivity;
import com.obrilin.quhecha.activity.PictureSelectionActivity;
import com.obrilin.quhecha.activity.ProductManagerActivity;
import com.obrilin.quhecha.activity.ShopManagementActivity;
import com.obrilin.quhecha.activity.StoreActivity;
import com.obrilin.quhecha.activity.TradeActivity;
import com.obrilin.quhecha.activity.WalletActivity;
import com.obrilin.quhecha.common.Client;
import com.obrilin.quhecha.fragment.DownCommodityFragment;
import com.obrilin.quhecha.http.VerificationShop;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = MapTest.Places.class)
public class ShopTest extends AppTest {

    /** Writes a small picture to the file (the camera's or the gallery's). */
    private static void drawPicture(File file) {
        // Any IO failure becomes an `AssertionError`, so a missing resource fails the test at once
        // instead of leaving an empty picture behind.
        try {
            // The camera's output path may point into a folder that doesn't exist yet, so the
            // parents are made first.
            file.getParentFile().mkdirs();
            // Copying a real PNG from the app's resources gives image decoders a valid picture;
            // `REPLACE_EXISTING` lets the same target be written again.
            Files.copy(Paths.get("src/main/res/drawable/add_image.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void gallery() {
        // Runs before every test, so each starts with the same three pictures, `tea0` to `tea2`.
        // Gallery indexes passed to `choosePhoto` must stay below three unless a test adds more.
        DeviceMedia.install();
        for (int i = 0; i < 3; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/tea" + i + ".png");
            drawPicture(file);
            DeviceMedia.pictures.add(file);
        }
    }

    /** Taps a button of the popup on top (the photo chooser, the logistics picker). */
    private static void popupClick(int id) {
        // Only the latest popup window is searched, so the popup holding `id` must be the last one
        // shown; otherwise `findViewById` returns null and the click throws.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Taps the photo slot, then the camera app takes a picture into the file the screen asked for. */
    private static void takePhoto(Activity screen, int slot) {
        screen.findViewById(slot).performClick();
        camera(screen);
    }

    private static void camera(Activity screen) {
        popupClick(R.id.btn_take_a_picture);
        // `getNext` removes the intent from the shadow's queue, so a later lookup sees the next
        // started activity, not this one.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is drawn where the screen asked the camera to save it, because the screen
        // reads that file back rather than any returned data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        drawPicture(DeviceMedia.file(output));
        // Null data matches a real camera that was given `EXTRA_OUTPUT`: the result carries only
        // `RESULT_OK`.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Opens the camera from the photo popup, which closes without a picture. */
    private static void cancelCamera(Activity screen) {
        popupClick(R.id.btn_take_a_picture);
        // A cancelled capture writes no file, so the slot should stay empty. The refusal tests
        // then expect the same "missing picture" toast as before.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Clears whatever toasts the cancelled capture left, so the next `waitForToast` can only
        // match a toast raised after this point.
        ShadowToast.reset();
    }

    /** The gallery app: picks picture number index. */
    private static void choosePhoto(Activity screen, int slot, int index) {
        screen.findViewById(slot).performClick();
        popupClick(R.id.btn_choose_from_mobile_phone);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery's answer is the `content` URI of picture number `index`, passed back as the
        // result intent's data, as `ACTION_GET_CONTENT` pickers do.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(DeviceMedia.picture(index)));
    }

    /** Runs the screen the activity started for a result and hands its result back. */
    private static <T extends Activity> T startedForResult(Activity screen, Class<T> type) {
        // Peeks instead of popping: `returnResult` must later take this same entry off the queue
        // to route the result, so it has to stay queued.
        ShadowActivity.IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The launched activity gets the very intent the screen built, so any extras the screen
        // put in reach it unchanged.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static void returnResult(Activity screen, Activity opened) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Delivers whatever code and data the opened screen set with `setResult`, so the calling
        // screen handles exactly what that screen produced.
        shadowOf(screen).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Picks the place where the GPS puts the device on the map the screen opens. */
    private static void pickPlace(Activity screen) {
        click(screen, R.id.ll_position);
        MapActivity map = startedForResult(screen, MapActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // `30.2790` is stored later as `"30.279"`, the shortest form a double prints, which
        // `applyForShopOfEachKind` relies on.
        fix.setLatitude(30.2790);
        fix.setLongitude(120.1420);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The map resolves the fix into an address asynchronously, so the test waits until that
        // address reaches the label before confirming.
        waitFor(() -> ((TextView) map.findViewById(R.id.tv_position)).getText().toString().endsWith("文三路90号"));
        click(map, R.id.btn_ok);
        returnResult(screen, map);
        // The returning screen shows only the province, city and district part of the address; the
        // street part travels separately, as the `address` checks show.
        assertEquals("浙江省杭州市西湖区", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
    }

    private static void clickItem(Activity screen, int grid, int position) {
        AdapterView<?> view = screen.findViewById(grid);
        // Position is passed as the row id too, so a listener that reads either value sees the
        // same index. The child at `position` must already be laid out.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    /** Fills the application form for the kind's row in ApplicationActivity, with the given photos, and submits it. */
    private static ApplicationDetailsActivity apply(int kind, String shopName, String code, int... slots) {
        ApplicationDetailsActivity details = open(Robolectric.setupActivity(ApplicationActivity.class), kind, ApplicationDetailsActivity.class);
        type(details, R.id.et_shop_name, shopName);
        type(details, R.id.et_teaart_code, code);
        type(details, R.id.et_hint, "自家茶园");
        for (int i = 0; i < slots.length; i++) {
            // The first slot always goes through the camera and every later one through the
            // gallery, so one application covers both paths. Slot `i` takes gallery picture `i`,
            // so at most three slots fit the default gallery.
            if (i == 0) {
                takePhoto(details, slots[i]);
            } else {
                choosePhoto(details, slots[i], i);
            }
        }
        // Toasts from the photo steps are dropped, so the caller's `waitForToast` reacts only to
        // the outcome of this submit.
        ShadowToast.reset();
        click(details, R.id.btn_submit);
        return details;
    }

    /** A logged-in account whose tea-grower shop passed review, through the application screens. */
    private static Account shopOwner() {
        // Passes the same single-photo tea-grower application that `applyForShopOfEachKind` shows
        // being approved, so every caller starts from an approved shop.
        Account account = newAccount("secret1");
        loggedIn(account);
        apply(R.id.tv_tea_grower, "云雾茶园", "", R.id.iv_head_sculpture);
        waitForToast("店铺审核通过");
        return account;
    }

    private static StoreActivity store(Account account) {
        // `StoreActivity` reads the shop kind from the `utype` extra, so it is taken from the
        // account the backend updated on approval.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("utype", account.utype);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // The store fills its labels from a background request; returning before the name appears
        // would let callers read empty views.
        waitFor(() -> ((TextView) store.findViewById(R.id.tv_store_name)).length() > 0);
        return store;
    }

    @Test
    public void applyForShopOfEachKind() {
        Account account = newAccount("secret1");
        loggedIn(account);
        ApplicationDetailsActivity details = open(Robolectric.setupActivity(ApplicationActivity.class), R.id.tv_artificer, ApplicationDetailsActivity.class);
        assertEquals("注册茶艺师", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        type(details, R.id.et_shop_name, "静心茶艺");
        type(details, R.id.et_teaart_code, "TA-2018-0032");
        // The trade screen's choices come back as one comma-joined string, here two categories in
        // the order they were tapped.
        click(details, R.id.ll_trade);
        TradeActivity trade = startedForResult(details, TradeActivity.class);
        click(trade, R.id.rl_tea_set);
        click(trade, R.id.rl_tea);
        click(trade, R.id.tv_ok);
        returnResult(details, trade);
        assertEquals("茶具,茶叶", ((TextView) details.findViewById(R.id.tv_trade)).getText().toString());
        pickPlace(details);
        // Ticking the common invoice box is what makes `support_invoice_genre` come out as "1"
        // below.
        click(details, R.id.cb_common);
        takePhoto(details, R.id.iv_head_sculpture);
        choosePhoto(details, R.id.iv_image_one, 0);
        choosePhoto(details, R.id.iv_image_two, 1);
        click(details, R.id.btn_submit);
        waitForToast("店铺审核通过");
        assertTrue(details.isFinishing());
        // An artificer ends up with `utype` "1". The loop below expects `i + 2` for the other
        // kinds in array order: teahouse "2", tea grower "3", vender "4", seller "5".
        assertEquals("1", account.shopState);
        assertEquals("1", account.utype);
        assertEquals("茶具,茶叶", account.shop.get("cid"));
        assertEquals("1", account.shop.get("support_invoice_genre"));
        assertEquals("文三路90号", account.shop.get("address"));
        assertEquals("30.279", account.shop.get("latitude"));
        String[] photos = account.shop.get("photo").split(",");
        assertEquals(3, photos.length);
        // The third entry is the back-of-document picture from the second gallery pick; a
        // non-empty stored file shows the upload carried real bytes.
        assertTrue(server.data.file(photos[2]).length() > 0);

        int[] kinds = {R.id.tv_teahouse, R.id.tv_tea_grower, R.id.tv_vender, R.id.tv_seller};
        // Each non-empty code is 12 or 15 digits, the lengths review accepts. The tea grower's
        // code is empty, and it is still approved.
        String[] codes = {"110105012345678", "", "110105012345", "110105012345678"};
        for (int i = 0; i < kinds.length; i++) {
            Account owner = newAccount("secret1");
            loggedIn(owner);
            // Only the tea-grower row sends a single head picture; the others add an identity
            // photo as well, as the refusal test shows those kinds require.
            if (i == 1) {
                apply(kinds[i], "茶园" + i, codes[i], R.id.iv_head_sculpture);
            } else {
                apply(kinds[i], "茶店" + i, codes[i], R.id.iv_head_sculpture, R.id.iv_image_one);
            }
            waitForToast("店铺审核通过");
            assertEquals(String.valueOf(i + 2), owner.utype);
        }
        // A tea merchant's store offers no personal services.
        assertEquals(View.GONE, store(server.data.byUid(MyCache.getUserId(details))).findViewById(R.id.tv_personal_service).getVisibility());
    }

    @Test
    public void applicationRefusals() {
        Account account = newAccount("secret1");
        loggedIn(account);
        ApplicationDetailsActivity details = open(Robolectric.setupActivity(ApplicationActivity.class), R.id.tv_artificer, ApplicationDetailsActivity.class);
        // Validation runs in a fixed order (head picture, then document front, then back), and
        // each submit stops at the first gap it finds.
        click(details, R.id.btn_submit);
        waitForToast("请选择头像");
        click(details, R.id.iv_head_sculpture);
        cancelCamera(details);
        click(details, R.id.btn_submit);
        waitForToast("请选择头像");
        takePhoto(details, R.id.iv_head_sculpture);
        click(details, R.id.btn_submit);
        waitForToast("请选择证件正面");
        choosePhoto(details, R.id.iv_image_one, 0);
        click(details, R.id.btn_submit);
        waitForToast("请选择证件反面");
        // An empty shop state means the client refused the form locally and nothing was sent for
        // review.
        assertEquals("", account.shopState);

        // The operator's review: a business licence number must have 12 or 15 digits, a shop needs a name.
        apply(R.id.tv_teahouse, "老街茶馆", "12345", R.id.iv_head_sculpture, R.id.iv_image_one);
        waitForToast("店铺审核未通过：营业执照注册号应为12或15位数字");
        assertEquals("-1", account.shopState);
        assertEquals("营业执照注册号应为12或15位数字", account.shopFailCause);
        apply(R.id.tv_tea_grower, "", "", R.id.iv_head_sculpture);
        waitForToast("店铺审核未通过：缺少店铺名称");
        // A refused application leaves the account's `utype` at "0", so no shop kind is granted.
        assertEquals("0", account.utype);
    }

    @Test
    public void applicationKeepsCameraPictureWhenScreenIsRecreated() {
        loggedIn(newAccount("secret1"));
        ApplicationActivity application = Robolectric.setupActivity(ApplicationActivity.class);
        click(application, R.id.tv_tea_grower);
        // Tapping the head-picture slot opens the camera, and the screen is recreated before the
        // picture arrives. Submitting with only a name can pass only if the recreated screen still
        // knows the saved file.
        ApplicationDetailsActivity details = cameraOverRecreation(application, ApplicationDetailsActivity.class, screen -> click(screen, R.id.iv_head_sculpture));
        type(details, R.id.et_shop_name, "云雾茶园");
        click(details, R.id.btn_submit);
        waitForToast("店铺审核通过");
    }

    @Test
    public void checkShopStateThenOpenStore() {
        Account account = newAccount("secret1");
        loggedIn(account);
        MainActivity tab = Robolectric.setupActivity(MainActivity.class);
        String[] state = new String[3];
        // The callback fills one slot per argument, and the shop state, slot 2, doubles as the
        // "answered" flag the wait loop polls.
        VerificationShop.Success answer = (utype, idcardState, shopState) -> {
            state[0] = utype;
            state[1] = idcardState;
            state[2] = shopState;
        };
        // The constructor alone starts the check and reports through `answer`.
        new VerificationShop(tab, answer, null);
        waitFor(() -> state[2] != null);
        assertEquals("0", state[0]);
        // Before any application the user is plain ("0") and has no shop state at all.
        assertEquals("", state[2]);

        apply(R.id.tv_tea_grower, "云雾茶园", "", R.id.iv_head_sculpture);
        waitForToast("店铺审核通过");
        // Resetting the flag makes the next wait see the second answer, not the first.
        state[2] = null;
        new VerificationShop(tab, answer, null);
        waitFor(() -> state[2] != null);
        // "3" is the tea-grower `utype`, the same value the loop in `applyForShopOfEachKind` gets
        // for index 1.
        assertEquals("3", state[0]);
        assertEquals("1", state[2]);
        // As the "me" tab does: it caches the shop's utype and opens the store.
        MyCache.setUType(tab, state[0]);
        Intent intent = new Intent(tab, StoreActivity.class).putExtra("utype", MyCache.getUType(tab));
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        waitFor(() -> "云雾茶园".equals(((TextView) store.findViewById(R.id.tv_store_name)).getText().toString()));
    }

    @Test
    public void storeShowsShopAndOpensItsScreens() {
        Account account = shopOwner();
        StoreActivity store = store(account);
        assertEquals("云雾茶园", ((TextView) store.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals("茶农", ((TextView) store.findViewById(R.id.tv_type)).getText().toString());
        // A new shop has no clicks yet, so its counter reads "0".
        assertEquals("0", ((TextView) store.findViewById(R.id.tv_all_click)).getText().toString());
        // The personal-services entry shows for a tea grower; for a seller it is hidden, as
        // `applyForShopOfEachKind` checks.
        assertEquals(View.VISIBLE, store.findViewById(R.id.tv_personal_service).getVisibility());
        ImageView picture = store.findViewById(R.id.iv_head_sculpture);
        // The head picture is loaded asynchronously and shown rounded, so the check waits for the
        // displayer's drawable type, not just any drawable.
        waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        open(store, R.id.tv_add_commodity, AddCommodityActivity.class);
        open(store, R.id.tv_my_income, WalletActivity.class);
    }

    @Test
    public void shopManagementChangesIntroAndContents() {
        Account account = shopOwner();
        ShopManagementActivity manage = open(store(account), R.id.tv_shop_management, ShopManagementActivity.class);
        TextView intro = manage.findViewById(R.id.et_shop_profile);
        // The profile field loads from the shop record, and its text comes from the `et_hint`
        // field filled in during `apply`.
        waitFor(() -> "自家茶园".equals(intro.getText().toString()));
        assertEquals("云雾茶园", ((TextView) manage.findViewById(R.id.tv_shop_name)).getText().toString());
        type(manage, R.id.et_shop_profile, "高山云雾，手工炒制");
        type(manage, R.id.et_shop_details, "春茶已上市");
        click(manage, R.id.iv_ok);
        waitForToast("保存成功");
        assertTrue(manage.isFinishing());
        // Saving writes both fields to the shop record at once, then closes the screen.
        assertEquals("高山云雾，手工炒制", account.shop.get("intro"));
        assertEquals("春茶已上市", account.shop.get("contents"));
        // the shared poster sends to the address it is given
        new Client().post(manage, MyConstants.USER_SHOP_INFO_DO, Map.of("uid", account.uid,
                "shop_id", account.shop.get("shop_id"), "intro", "明前新茶", "contents", ""));
        // `Map.of` rejects null values, so this call also needs the shop record to carry a
        // `shop_id`.
        waitFor(() -> "明前新茶".equals(account.shop.get("intro")));
    }

    private static void fillGoods(Activity release) {
        type(release, R.id.et_shop_title, "明前龙井");
        type(release, R.id.et_shop_current_price, "128");
        type(release, R.id.et_shop_current_original_cost, "168");
        type(release, R.id.et_shop_quantity, "50");
        type(release, R.id.et_shop_quality, "250g");
        type(release, R.id.et_shop_producing_area, "杭州");
        type(release, R.id.et_hint, "今年的新茶");
    }

    private static Map<String, String> lastGood() {
        // Goods are appended in release order, so the last entry is the one most recently
        // published. An empty list would throw here.
        return server.data.goods.get(server.data.goods.size() - 1);
    }

    @Test
    public void releaseTeaAndTeaSet() {
        Account account = shopOwner();
        AddCommodityActivity add = open(store(account), R.id.tv_add_commodity, AddCommodityActivity.class);
        CommodityReleaseActivity tea = open(add, R.id.tv_tea, CommodityReleaseActivity.class);
        clickItem(tea, R.id.gv_product_classification, 0);
        clickItem(tea, R.id.gv_material_quality, 0);
        assertEquals(View.VISIBLE, tea.findViewById(R.id.ll_high_mountain_tea).getVisibility());
        fillGoods(tea);
        clickItem(tea, R.id.gv_add_image, 0);
        popupClick(R.id.btn_choose_from_mobile_phone);
        PictureSelectionActivity pictures = startedForResult(tea, PictureSelectionActivity.class);
        // A `size` of 0 tells the selection screen that no pictures are chosen yet.
        assertEquals(0, pictures.getIntent().getIntExtra("size", -1));
        GridView grid = pictures.findViewById(R.id.gv_image_list);
        // One grid cell per device picture: three from `gallery`, all visible at once.
        assertEquals(DeviceMedia.pictures.size(), grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.cb_view).performClick();
        // After ticking picture 0 and tapping picture 2, the released good ends up with two
        // photos, as the `photo` check below confirms.
        grid.getChildAt(2).findViewById(R.id.iv_image).performClick();
        click(pictures, R.id.tv_ok);
        returnResult(tea, pictures);
        takePhoto(tea, R.id.iv_high_mountain_tea);
        pickPlace(tea);
        click(tea, R.id.btn_submit);
        waitForToast("发布成功");
        Map<String, String> good = lastGood();
        assertEquals(account.uid, good.get("uid"));
        // With classification 0 and material 0 the tea screen posts "0,1,3" as `cid`, and position
        // 0 becomes attribute "1,".
        assertEquals("0,1,3", good.get("cid"));
        assertEquals("明前龙井", good.get("title"));
        assertEquals("1,", good.get("attribute"));
        assertEquals("1", good.get("transport"));
        // The goods address joins the region shown on screen with the street from the map.
        assertEquals("浙江省杭州市西湖区文三路90号", good.get("address"));
        assertEquals(2, good.get("photo").split(",").length);
        assertTrue(server.data.file(good.get("gaoshan_photo")).length() > 0);

        CommodityReleaseActivity set = open(add, R.id.tv_tea_set, CommodityReleaseActivity.class);
        clickItem(set, R.id.gv_product_classification, 1);
        clickItem(set, R.id.gv_material_quality, 1);
        fillGoods(set);
        type(set, R.id.et_shop_size, "150ml");
        click(set, R.id.tv_logistics);
        // The picker's rows are 40dp tall, so `row` converts that height to pixels for the current
        // density.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.snp_);
        float row = 40 * picker.getResources().getDisplayMetrics().density;
        // Pressing at two rows down and dragging up one row, with an up event, scrolls the picker
        // by exactly one entry. That entry is the logistics choice checked below and stored as
        // `transport` "2".
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, row, 0));
        popupClick(R.id.tv_ok);
        assertEquals("邮寄+送货上门", ((TextView) set.findViewById(R.id.tv_logistics)).getText().toString());
        type(set, R.id.et_range, "西湖区");
        clickItem(set, R.id.gv_add_image, 0);
        camera(set);
        // Toasts raised while the popup and camera ran are cleared, so the wait below matches only
        // the submit's result.
        ShadowToast.reset();
        click(set, R.id.btn_submit);
        waitForToast("发布成功");
        good = lastGood();
        // Classification 1 with material 1 gives "0,2,12" and the texture "紫砂".
        assertEquals("0,2,12", good.get("cid"));
        assertEquals("紫砂", good.get("texture"));
        assertEquals("150ml", good.get("size"));
        assertEquals("2", good.get("transport"));
        assertEquals("西湖区", good.get("range"));
        assertEquals(1, good.get("photo").split(",").length);
    }

    @Test
    public void pictureChoiceStaysWhenTheGridScrolls() {
        // Thirty-seven more pictures on top of the three from `gallery` make forty, more than one
        // screen of the grid holds.
        for (int i = 3; i < 40; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/tea" + i + ".png");
            drawPicture(file);
            DeviceMedia.pictures.add(file);
        }
        PictureSelectionActivity pictures = Robolectric.setupActivity(PictureSelectionActivity.class);
        GridView grid = pictures.findViewById(R.id.gv_image_list);
        grid.getChildAt(0).findViewById(R.id.cb_view).performClick();
        // Jumping to the last picture (index 39) forces the grid to recycle its cells, including
        // the one that held the checked picture.
        grid.setSelection(39);
        // Gives the scroll and relayout time to run on the main looper before the grid position is
        // read.
        shadowOf(pictures.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(grid.getFirstVisiblePosition() > 0);
        // The count on the done button must stay at 1 after the checked cell scrolled away.
        assertEquals("完成(1)", ((TextView) pictures.findViewById(R.id.tv_ok)).getText().toString());
    }

    @Test
    public void releaseRefusals() {
        Account account = shopOwner();
        AddCommodityActivity add = open(store(account), R.id.tv_add_commodity, AddCommodityActivity.class);
        CommodityReleaseActivity tea = open(add, R.id.tv_tea, CommodityReleaseActivity.class);
        click(tea, R.id.btn_submit);
        waitForToast("请选择商品种类");
        clickItem(tea, R.id.gv_product_classification, 2);
        int[] fields = {R.id.et_shop_title, R.id.et_shop_current_price, R.id.et_shop_current_original_cost,
                R.id.et_shop_quantity, R.id.et_shop_quality, R.id.et_shop_producing_area, R.id.et_hint};
        String[] messages = {"请输入商品标题", "请输入商品现价", "请输入商品原价", "请输入商品数量", "请输入商品重量",
                "请输入商品产地", "请输入商品简介"};
        // Fields are checked in array order: each submit shows the message for the first empty
        // field, which is then filled. The price (index 1) gets "12元", which passes the emptiness
        // check but not the later format check.
        for (int i = 0; i < fields.length; i++) {
            click(tea, R.id.btn_submit);
            waitForToast(messages[i]);
            type(tea, fields[i], i == 1 ? "12元" : "5");
        }
        click(tea, R.id.btn_submit);
        waitForToast("请选择商品属性");
        clickItem(tea, R.id.gv_material_quality, 1);
        click(tea, R.id.btn_submit);
        // After the attribute is chosen, the photo checks come next, so a cancelled camera still
        // leaves the list empty.
        waitForToast("请选择商品图片");
        clickItem(tea, R.id.gv_add_image, 0);
        cancelCamera(tea);
        click(tea, R.id.btn_submit);
        waitForToast("请选择商品图片");
        clickItem(tea, R.id.gv_add_image, 0);
        camera(tea);
        click(tea, R.id.btn_submit);
        // Classification 2 asks for one extra brand-tea picture before the price format is
        // checked.
        waitForToast("请选择品牌茶图片");
        takePhoto(tea, R.id.iv_brand_tea);
        click(tea, R.id.btn_submit);
        waitForToast("价格格式不正确");
        // the refused submits left the attribute as it was: it goes once
        type(tea, R.id.et_shop_current_price, "12");
        click(tea, R.id.btn_submit);
        waitForToast("发布成功");
        // Position 1 in the material grid becomes attribute "2,". It appears once, even though
        // several refused submits came earlier.
        assertEquals("2,", lastGood().get("attribute"));

        CommodityReleaseActivity set = open(add, R.id.tv_tea_set, CommodityReleaseActivity.class);
        clickItem(set, R.id.gv_product_classification, 0);
        fillGoods(set);
        click(set, R.id.btn_submit);
        // The tea-set screen requires a size and a material before it will send, and these two
        // refusals leave no record behind.
        waitForToast("请输入商品尺寸");
        type(set, R.id.et_shop_size, "20cm");
        click(set, R.id.btn_submit);
        waitForToast("请选择商品材质");
        // Only the tea good was stored for this owner; neither refused tea-set submit reached the
        // backend.
        assertEquals(1, server.data.goods.stream().filter(good -> good.get("uid").equals(account.uid)).count());
    }

    /** Builds the screen the activity started, opens the camera from its slot, and has the system recreate the screen before the picture returns. */
    private static <T extends Activity> T cameraOverRecreation(Activity from, Class<T> type, Consumer<T> slot) {
        // Builds the screen from the intent `from` started, so it gets the same extras as a real
        // launch.
        ActivityController<T> screen = Robolectric.buildActivity(type, waitForStarted(from)).setup();
        slot.accept(screen.get());
        popupClick(R.id.btn_take_a_picture);
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The picture is written before recreation, as a camera app would do while the screen is
        // in the background.
        drawPicture(DeviceMedia.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // `recreate` rebuilds the activity through its saved state, so the old instance's fields
        // are gone. Only what it put in its saved state survives.
        T again = screen.recreate().get();
        // The result goes to the new instance, which must rely on its restored state to find the
        // file the camera wrote.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        return again;
    }

    @Test
    public void releaseKeepsCameraPictureWhenScreenIsRecreated() {
        AddCommodityActivity add = open(store(shopOwner()), R.id.tv_add_commodity, AddCommodityActivity.class);
        click(add, R.id.tv_tea);
        CommodityReleaseActivity tea = cameraOverRecreation(add, CommodityReleaseActivity.class, screen -> clickItem(screen, R.id.gv_add_image, 0));
        // The adapter reporting 2 items shows that the recreated screen added the camera picture
        // to the photo grid.
        assertEquals(2, ((GridView) tea.findViewById(R.id.gv_add_image)).getAdapter().getCount());
    }

    @Test
    public void productManagerAndPersonalServicesOpenFromStore() {
        Account account = shopOwner();
        // Wrapped in `HashMap` so the record stays mutable. Its `id` is built from the owner's
        // uid, and that id is what the comment below points to through `serve_id`.
        Map<String, String> service = new HashMap<>(Map.of("id", "s" + account.uid, "uid", account.uid,
                "title", "茶艺表演", "price", "200", "intro", "上门泡茶"));
        server.data.services.add(service);
        server.data.serviceComments.add(new HashMap<>(Map.of("serve_id", service.get("id"), "nikename", "茶客",
                "uimg", "", "regdate", "2016-05-01", "contents", "手法娴熟", "grade", "4.5")));
        StoreActivity store = store(account);
        ProductManagerActivity products = open(store, R.id.tv_commodity_edit, ProductManagerActivity.class);
        // The product manager opens on the `DownCommodityFragment` tab.
        assertTrue(products.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DownCommodityFragment);

        PersonalServicesActivity services = open(store, R.id.tv_personal_service, PersonalServicesActivity.class);
        // The store passes its own `utype` through to the services screen.
        assertEquals(account.utype, services.getIntent().getStringExtra("utype"));
        ExpandableListView list = services.findViewById(R.id.lv_list);
        // Services are fetched asynchronously. The one service seeded above shows as a single
        // collapsed group row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("茶艺表演", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.expandGroup(0);
        // Expanding adds one child row for the seeded comment, so the list holds two children.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("手法娴熟", ((TextView) list.getChildAt(1).findViewById(R.id.tv_contents)).getText().toString());
    }
}
