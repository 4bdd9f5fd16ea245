/*
 * Collects a registration application for one of five tea-business roles and uploads it as a
 * multipart request. The "title" extra picks the role, which sets the server key, the labels and
 * which ID photos are required. Location comes from the GetAddress callback until the user picks
 * one in MapActivity. Trade types come from TradeActivity, and up to three images come from the
 * camera or gallery through a shared popup. Tapping an image view first sets imageSlot, picUri and
 * locationPath, and onActivityResult later routes the returned picture by request code and
 * imageSlot into headPortrait, front or opposite, which applyFor reads on submit.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.http.HttpRequest;
import com.baidu.location.BDLocation;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.File.MultipartRequest;
import com.obrilin.quhecha.utils.BitmapHelper;
import com.obrilin.quhecha.utils.BitmapUtil;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * Handles all of its own view clicks in onClick, and initData relies on the views that initViews
 * has already looked up.
 */
public class ApplicationDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;                       // 上下文
    private TextView tv_title;                      // 标题
    private ImageView iv_back;                      // 返回
    private TextView tv_position;                   // 位置
    private EditText et_address;                    // 位置 详细地址
    private LinearLayout ll_position;               // 跳转到地图选择位置
    private TextView tv_aptitude;
    private TextView tv_aptitude_title;
    private TextView tv_card_title;
    private RelativeLayout rl_image_two;
    private LinearLayout ll_card;
    private LinearLayout ll_trade;                  // 跳转到交易类型界面
    private TextView tv_trade;                      // 交易类型
    private ImageView iv_image_one;                 // 添加图片    一 (正面)
    private ImageView iv_image_two;                 // 添加图片    二 (反面)
    private EditText et_hint;                       // 自我简介
    private CheckBox cb_common;                     // 普通发票
    private CheckBox cb_appreciation;               // 增值发票
    private Button btn_submit;                      // 提交申请
    private EditText et_teaart_code;                // 茶艺师等级编号
    private EditText et_shop_name;                  // 店名
    private ImageView iv_head_sculpture;            // 头像

    /**
     * Becomes true once a location arrives from MapActivity, so later fixes from the location
     * callback no longer overwrite the user's choice.
     */
    private boolean isLocation = false;

    private File file;                              // 照片文件对象
    /**
     * Absolute path of the file the camera writes to, read back when the camera result arrives and
     * kept across recreation in the saved state.
     */
    private String locationPath;                    // 照片路径
    /**
     * File URI handed to the camera as EXTRA_OUTPUT, so the full image lands at locationPath.
     */
    private Uri picUri;

    private String title;                           // 类型标题
    /**
     * Which picture the next image result fills: 1 is the ID front, 2 the ID back, 3 the head
     * portrait. Saved under the key "is".
     */
    private int imageSlot;

    private GetAddress getAddress;                  // 定位
    private PopupWindow imagePop;                   // 选择照片
    private String mProvince = "";                  // 省
    private String mCity = "";                      // 市
    private String mCounty = "";                    // 县
    private String mSites = "";                     // 地址
    private String mStreetNumber = "";              // 详细地址
    private String mSite = "";                      // 详细地址
    private String mLatitude = "";                  // 纬度
    private String mLongitude = "";                 // 经度

    /**
     * Replaced by the list that TradeActivity returns, whose comma-joined text in tv_trade is sent
     * as "cid".
     */
    private ArrayList<String> trade = new ArrayList<>();             // 交易类型

    /**
     * Local file path of the chosen head portrait; every role's submit check requires it, and
     * applyFor always uploads it first.
     */
    private String headPortrait;                    // 头像
    /**
     * Front and back paths stay empty for roles whose layout hides those images, and applyFor then
     * skips them.
     */
    private String front;                           // 证件正面
    private String opposite;                        // 证件反面
    private ArrayList<String> selectImage = new ArrayList<>();
    /**
     * Server role code that initData sets from the title, sent as the "key" parameter.
     */
    private String key;                             // 个人认证种类

    /**
     * Holds "1" while the common-invoice box is checked and "2" in the next field while the VAT
     * box is checked, otherwise empty; applyFor combines them.
     */
    private String common = "";                     // 普通发票
    private String appreciation = "";               // 增值发票

    private MaterialDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's target file and slot, when the system recreated the screen while the camera was in front.
        if (savedInstanceState != null) {
            locationPath = savedInstanceState.getString("locationPath");
            // The "is" key must match the one written in onSaveInstanceState, or the slot resets
            // to 0 and the camera result updates no image.
            imageSlot = savedInstanceState.getInt("is");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path and slot lets a camera result that arrives after the screen was
        // recreated still find its file and target view.
        outState.putString("locationPath", locationPath);
        outState.putInt("is", imageSlot);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_application_details);
        // mContext is set here because initData and the click handlers use it to build the
        // locator, intents and dialog.
        mContext = this;
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_position = (TextView) findViewById(R.id.tv_position);

        et_address = (EditText) findViewById(R.id.et_address);

        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        ll_position.setOnClickListener(this);

        tv_aptitude = (TextView) findViewById(R.id.tv_aptitude);
        tv_aptitude_title = (TextView) findViewById(R.id.tv_aptitude_title);
        tv_card_title = (TextView) findViewById(R.id.tv_card_title);
        rl_image_two = (RelativeLayout) findViewById(R.id.rl_image_two);
        ll_card = (LinearLayout) findViewById(R.id.ll_card);

        ll_trade = (LinearLayout) findViewById(R.id.ll_trade);
        ll_trade.setOnClickListener(this);

        tv_trade = (TextView) findViewById(R.id.tv_trade);

        iv_image_one = (ImageView) findViewById(R.id.iv_image_one);
        iv_image_one.setOnClickListener(this);

        iv_image_two = (ImageView) findViewById(R.id.iv_image_two);
        iv_image_two.setOnClickListener(this);

        et_hint = (EditText) findViewById(R.id.et_hint);

        cb_common = (CheckBox) findViewById(R.id.cb_common);
        // Keeps the common field in step with the box, so applyFor only has to read strings.
        cb_common.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    common = "1";
                }else {
                    common = "";
                }
            }
        });

        cb_appreciation = (CheckBox) findViewById(R.id.cb_appreciation);
        // Same pattern as the common box, with "2" as the checked value.
        cb_appreciation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    appreciation = "2";
                }else {
                    appreciation = "";
                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        et_teaart_code = (EditText) findViewById(R.id.et_teaart_code);
        et_shop_name = (EditText) findViewById(R.id.et_shop_name);

        iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
        iv_head_sculpture.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The caller must pass one of five titles; any other value leaves key null and default
        // labels, and submit then matches no branch and does nothing.
        title = getIntent().getStringExtra("title");
        // Tea artists keep both ID images, so their submit check needs head, front and back.
        if (title.equals("artificer")) {
            tv_title.setText("注册茶艺师");
            key = "tea_art";
        }else if (title.equals("teahouse")) {
            tv_title.setText("注册茶馆");
            tv_aptitude.setText("资质信息");
            tv_aptitude_title.setText("注册号");
            tv_card_title.setText("填写营业执照12或15位注册号");
            rl_image_two.setVisibility(View.GONE);
            key = "tea_house";
        }else if (title.equals("tea_grower")) {
            tv_title.setText("注册茶农");
            ll_card.setVisibility(View.GONE);
            key = "tea_grower";
        }else if (title.equals("vender")) {
            tv_title.setText("注册茶厂");
            tv_aptitude.setText("资质信息");
            tv_aptitude_title.setText("注册号");
            tv_card_title.setText("填写营业执照12或15位注册号");
            rl_image_two.setVisibility(View.GONE);
            key = "tea_factory";
        }else if (title.equals("seller")) {
            tv_title.setText("注册茶商");
            tv_aptitude.setText("资质信息");
            tv_aptitude_title.setText("注册号");
            tv_card_title.setText("填写营业执照12或15位注册号");
            rl_image_two.setVisibility(View.GONE);
            key = "tea_merchant";
        }

        // 获取定位信息
        getAddress = new GetAddress(mContext);
        // A fix is taken only while no map choice exists and province, city and district are all
        // present; street and street number fall back to "" when missing.
        getAddress.setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                if (!isLocation &&
                        !TextUtils.isEmpty(Double.toString(location.getLatitude())) &&
                        !TextUtils.isEmpty(Double.toString(location.getLongitude())) &&
                        !TextUtils.isEmpty(location.getProvince()) &&
                        !TextUtils.isEmpty(location.getCity()) &&
                        !TextUtils.isEmpty(location.getDistrict())) {
                    mProvince = location.getProvince();
                    mCity = location.getCity();
                    mCounty = location.getDistrict();
                    mSites = !TextUtils.isEmpty(location.getStreet()) ? location.getStreet() : "";
                    mStreetNumber = !TextUtils.isEmpty(location.getStreetNumber()) ? location.getStreetNumber() : "";
                    mLatitude = Double.toString(location.getLatitude());
                    mLongitude = Double.toString(location.getLongitude());

                    // The region line joins province, city and district with no separators, and
                    // the street parts fill the editable address field.
                    tv_position.setText(mProvince + mCity + mCounty);
                    et_address.setText(mSites + mStreetNumber);
                }
            }
        });
        // 照片Pop
        imagePopupWindow();
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:          // 返回
                finish();
                break;
            case R.id.btn_submit:                // 提交申请
                // Each role checks its required images, and only the first missing one is
                // reported, in the order head, front, back.
                if (title.equals("artificer")) {
                    if (TextUtils.isEmpty(headPortrait) || TextUtils.isEmpty(front) || TextUtils.isEmpty(opposite)) {
                        if (TextUtils.isEmpty(headPortrait)) {
                            MyToast.showMessage("请选择头像");
                        }else if (TextUtils.isEmpty(front)) {
                            MyToast.showMessage("请选择证件正面");
                        }else if (TextUtils.isEmpty(opposite)) {
                            MyToast.showMessage("请选择证件反面");
                        }
                    }else {
                        applyFor();
                    }
                }else if (title.equals("teahouse")) {
                    if (TextUtils.isEmpty(headPortrait) || TextUtils.isEmpty(front)) {
                        if (TextUtils.isEmpty(headPortrait)) {
                            MyToast.showMessage("请选择头像");
                        }else if (TextUtils.isEmpty(front)) {
                            MyToast.showMessage("请选择证件正面");
                        }
                    }else {
                        applyFor();
                    }
                }else if (title.equals("tea_grower")) {
                    if (TextUtils.isEmpty(headPortrait)) {
                        if (TextUtils.isEmpty(headPortrait)) {
                            MyToast.showMessage("请选择头像");
                        }
                    }else {
                        applyFor();
                    }
                }else if (title.equals("vender")) {
                    if (TextUtils.isEmpty(headPortrait) || TextUtils.isEmpty(front)) {
                        if (TextUtils.isEmpty(headPortrait)) {
                            MyToast.showMessage("请选择头像");
                        }else if (TextUtils.isEmpty(front)) {
                            MyToast.showMessage("请选择证件正面");
                        }
                    }else {
                        applyFor();
                    }
                }else if (title.equals("seller")) {
                    if (TextUtils.isEmpty(headPortrait) || TextUtils.isEmpty(front)) {
                        if (TextUtils.isEmpty(headPortrait)) {
                            MyToast.showMessage("请选择头像");
                        }else if (TextUtils.isEmpty(front)) {
                            MyToast.showMessage("请选择证件正面");
                        }
                    }else {
                        applyFor();
                    }
                }

                break;
            case R.id.iv_head_sculpture:                // 头像
                // Slot 3 routes the next image result to the round head portrait.
                imageSlot = 3;
                // Each tap makes a new timestamped file. picUri and locationPath must be set
                // before the popup opens, because cameraPhoto sends picUri as the capture target
                // and the camera result reads locationPath.
                file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
                picUri = Uri.fromFile(file);
                locationPath = file.getAbsolutePath();
                // Tapping while the popup is open closes it instead of reopening it.
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                }else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_trade:             // 交易类型
                // Request code 3 matches the trade branch of onActivityResult.
                startActivityForResult(new Intent(mContext, TradeActivity.class), 3);
                break;
            case R.id.iv_image_one:         // 添加图片    一(正面)
                // Slot 1 targets the ID front; the file, URI and path are prepared the same way as
                // for the head portrait.
                imageSlot = 1;
                file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
                picUri = Uri.fromFile(file);
                locationPath = file.getAbsolutePath();
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                }else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_image_two:         // 添加图片    二(反面)
                // Slot 2 targets the ID back, shown only for tea artists.
                imageSlot = 2;
                file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
                picUri = Uri.fromFile(file);
                locationPath = file.getAbsolutePath();
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                }else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_position:          // 定位
                // Request code 2 matches the map branch of onActivityResult.
                startActivityForResult(new Intent(mContext, MapActivity.class), 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A map result overwrites every location field and sets isLocation, so the location
        // callback stops replacing it.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mProvince = data.getStringExtra("province");
            mCity = data.getStringExtra("city");
            mCounty = data.getStringExtra("county");
            mSites = data.getStringExtra("sites");
            mStreetNumber = data.getStringExtra("streetNumber");
            mLatitude = data.getStringExtra("latitude");
            mLongitude = data.getStringExtra("longitude");
            tv_position.setText(mProvince + mCity + mCounty);
            et_address.setText(mSites + mStreetNumber);

            isLocation = true;
        }else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Joins the picked types with commas and trims the trailing one, for example ["a","b"]
            // becomes "a,b," and then "a,b".
            trade = data.getStringArrayListExtra("trade");
            String strTrade = "";
            for (String s : trade) {
                strTrade += s + ",";
            }
            // An empty list gives an empty string, so the substring that drops the last comma is
            // skipped and can't be called with an end of -1.
            if (TextUtils.isEmpty(strTrade)) {
                strTrade = "";
            }else {
                strTrade = strTrade.substring(0, strTrade.length()-1);
            }
            tv_trade.setText(strTrade);
        }else if(requestCode == MyConstants.SYS_INTENT_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // The gallery result is resolved to a file path and handed to
                // BitmapHelper.compressBitmap before it is decoded for display.
                String image = BitmapHelper.getRealPathFromURI(uri, this);
                BitmapHelper.compressBitmap(image);
                // The current slot decides which field stores the path for upload and which view
                // shows the picture; the head portrait is shown rounded.
                if (imageSlot == 1) {
                    front = image;
                    iv_image_one.setImageBitmap(getDiskBitmap(image));
                }else if (imageSlot == 2) {
                    opposite = image;
                    iv_image_two.setImageBitmap(getDiskBitmap(image));
                }else if (imageSlot == 3) {
                    headPortrait = image;
                    iv_head_sculpture.setImageBitmap(BitmapHelper.toRoundBitmap(getDiskBitmap(image)));
                }
            }
        }else if(requestCode == MyConstants.CAMERA_INTENT_REQUEST && resultCode == RESULT_OK) {
            // The camera wrote to the file behind picUri, so the path comes from locationPath
            // rather than from the intent data.
            BitmapHelper.compressBitmap(locationPath);
            // Without an SD card the path is not stored and only a toast is shown, so submit keeps
            // reporting that image as missing.
            if (BitmapUtil.isSDCardPresent()) {
                if (imageSlot == 1) {
                    front = locationPath;
                    iv_image_one.setImageBitmap(getDiskBitmap(locationPath));
                }else if (imageSlot == 2) {
                    opposite = locationPath;
                    iv_image_two.setImageBitmap(getDiskBitmap(locationPath));
                }else if (imageSlot == 3) {
                    headPortrait = locationPath;
                    iv_head_sculpture.setImageBitmap(BitmapHelper.toRoundBitmap(getDiskBitmap(locationPath)));
                }
            }else {
                MyToast.showMessage(getResources().getString(R.string.sd_card_not_available));
            }
        }

        // The super call comes after handling so that BaseActivity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 照片Pop
    private void imagePopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View view = getLayoutInflater().inflate(R.layout.popup_window_head_portrait, null);
        // The popup covers the whole screen, and a tap on its root layout closes it.
        imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        // 设置背景，使点击外部或返回键时能够关闭
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout rl_pop_main = (RelativeLayout) view.findViewById(R.id.rl_pop_main);
        Button btn_take_a_picture = (Button) view.findViewById(R.id.btn_take_a_picture);
        Button btn_choose_from_mobile_phone = (Button) view.findViewById(R.id.btn_choose_from_mobile_phone);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        rl_pop_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePop.dismiss();
            }
        });
        btn_take_a_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action starts its picker and then closes the popup; the picked image
                // arrives later in onActivityResult.
                cameraPhoto();
                imagePop.dismiss();
            }
        });
        btn_choose_from_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemPhoto();
                imagePop.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePop.dismiss();
            }
        });
    }

    private void cameraPhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the full-size photo is written to picUri's file, and that file's
        // path was stored in locationPath beforehand.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        // CAMERA_INTENT_REQUEST must match the camera branch in onActivityResult.
        startActivityForResult(intent, MyConstants.CAMERA_INTENT_REQUEST);
    }

    private void systemPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // SYS_INTENT_REQUEST must match the gallery branch in onActivityResult.
        startActivityForResult(intent, MyConstants.SYS_INTENT_REQUEST);
    }

    // 从SD卡获取图片
    private Bitmap getDiskBitmap(String pathString) {
        // Returns null when the file doesn't exist or can't be decoded, and setImageBitmap with
        // null clears the view.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void applyFor() {
        // The loading dialog stays up until the request either answers or fails, and both
        // listeners dismiss it.
        materialDialog = new MaterialDialog(mContext, false, true);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("uid", MyCache.getUserId(mContext));
        params.put("key", key);
        // The trade text is sent exactly as shown, already comma-joined by the trade result
        // branch.
        params.put("cid", tv_trade.getText().toString().trim());
        params.put("shopname", et_shop_name.getText().toString().trim());
        params.put("intro", et_hint.getText().toString().trim());
        params.put("teaart_code", et_teaart_code.getText().toString().trim());
        // Both boxes checked gives "1,2", common only gives "1", VAT only gives "2", and neither
        // gives an empty value.
        if (!TextUtils.isEmpty(common) && TextUtils.isEmpty(appreciation)) {
            params.put("support_invoice_genre", common);
        }else if (TextUtils.isEmpty(common) && !TextUtils.isEmpty(appreciation)) {
            params.put("support_invoice_genre", appreciation);
        }else if (!TextUtils.isEmpty(common) && !TextUtils.isEmpty(appreciation)) {
            params.put("support_invoice_genre", common + "," + appreciation);
        }else {
            params.put("support_invoice_genre", "");
        }

        // Unlike support_invoice_genre, this always joins both fields, so VAT only gives ",2" and
        // neither gives ",".
        params.put("invoice", common + "," + appreciation);
        params.put("latitude", mLatitude);
        params.put("longitude", mLongitude);
        params.put("province", mProvince);
        params.put("city", mCity);
        params.put("area", mCounty);
        // The address combines the street and street number from the fix or the map, not the text
        // the user typed into et_address.
        params.put("address", mSites + mStreetNumber);

        ArrayList<File> files = new ArrayList<>();
        // The head portrait is always included, since every role requires it before applyFor runs;
        // the files go in the order head, front, back.
        files.add(new File(headPortrait));
        // 部分认证类型不需要证件照片
        if (!TextUtils.isEmpty(front)) {
            files.add(new File(front));
        }
        if (!TextUtils.isEmpty(opposite)) {
            files.add(new File(opposite));
        }
        RequestQueue requestQueue = HttpRequest.getRequestQueue(mContext);

        // The files are posted under the field name "photo[]" together with the text parameters to
        // USER_REG_SHOP.
        requestQueue.add(new MultipartRequest(MyConstants.USER_REG_SHOP, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Reads the text's chars back as ISO-8859-1 bytes and decodes those as UTF-8,
                    // which yields readable text when the body reached here decoded as ISO-8859-1.
                    String string = new String(s.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    // A result of "1" closes the screen; the server's msg is shown whether or not
                    // it succeeded.
                    if (jsonObject.getString("result").equals("1")) {
                        finish();
                    }
                    MyToast.showMessage(jsonObject.getString("msg"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing even when it threw, so the dialog never stays open after a
                // response.
                materialDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only closes the dialog without a message, and the form stays
                // filled for another submit.
                materialDialog.dismiss();
            }
        }, "photo[]", files, params));

    }
}
