/*
 * Builds a new product listing for a seller and uploads it to the server as one multipart request.
 * The launch intent's "type" extra ("tea" or "tea_set") decides which category list and which
 * second grid initData installs. Tea gets three multi-select attributes, each with its own photo;
 * a tea set gets a single-choice material and a size field. Both variants share
 * gv_material_quality. The address comes from the first usable GetAddress location or from the map
 * screen, and images come back through onActivityResult, routed by the imageSlot value set before
 * the picker popup opened. submit validates the fields in a fixed order, builds a form map and
 * queues a MultipartRequest; the loading dialog is dismissed on every validation failure, on a
 * response and on an error.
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
import android.widget.AdapterView;
import android.widget.Button;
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
import com.obrilin.quhecha.adapter.AddImageAdapter;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.FunctionList;
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.File.MultipartRequest;
import com.obrilin.quhecha.utils.BitmapHelper;
import com.obrilin.quhecha.utils.BitmapUtil;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.HeightGridView;
import com.obrilin.quhecha.view.MaterialDialog;
import com.obrilin.quhecha.view.ScrollerNumberPicker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class CommodityReleaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in setContentView and used as the Context for adapters, dialogs and intents, so it is
     * only valid after that call.
     */
    private Context mContext;
    private ImageView iv_back;
    private TextView tv_prompt;// 提示
    private LinearLayout ll_position;// 发货地
    private EditText et_shop_title;// 商品标题
    private EditText et_shop_current_price;// 商品现价
    private EditText et_shop_current_original_cost;// 商品原价
    private EditText et_shop_quantity;// 商品数量
    private EditText et_shop_quality;// 商品重量
    private EditText et_shop_size; // 商品尺寸
    private EditText et_shop_producing_area;// 商品产地
    private HeightGridView gv_product_classification;// 商品分类
    private HeightGridView gv_material_quality; // 商品材质
    private TextView tv_logistics;// 物流方式
    private EditText et_hint;// 商品简介
    private Button btn_submit;// 确认发布
    private TextView tv_attribute; // 属性
    private ImageView iv_high_mountain_tea; // 高山茶
    private ImageView iv_brand_tea; // 品牌茶
    private ImageView iv_winning_tea; // 获奖茶
    private ImageView iv_delete_high_mountain_tea;
    private ImageView iv_delete_brand_tea;
    private ImageView iv_delete_winning_tea;
    private LinearLayout ll_high_mountain_tea; // 高山茶布局
    private LinearLayout ll_brand_tea; // 品牌茶布局
    private LinearLayout ll_winning_tea;  // 获奖茶布局
    private LinearLayout ll_shop_size; // 商品尺寸
    private LinearLayout ll_range; // 配送范围

    private TextView tv_position; // 定位
    private EditText et_address;
    private EditText et_range; // 配送范围
    private GetAddress getAddress;
    /**
     * Becomes true once the user picks a place on the map, so later GetAddress callbacks no longer
     * overwrite the chosen address.
     */
    private boolean isLocation = false;
    /**
     * The location strings start empty, so submit sends "" for longitude and latitude if neither
     * the GPS callback nor the map screen filled them.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mCounty = "";
    private String mSites = "";
    private String mStreetNumber = "";
    private String mSite = "";
    private String mLatitude = "";
    private String mLongitude = "";

    private MaterialDialog mBuilder;

    private HeightGridView gv_add_image; // 添加图片
    private AddImageAdapter myAdapter;
    /**
     * File paths of the product images. AddImageAdapter holds this same list, so adds and removals
     * here appear in the grid after notifyDataSetChanged.
     */
    private ArrayList<String> selectImage = new ArrayList<String>();
    /**
     * Camera output target created in cameraPhoto and read back in onActivityResult. It is saved
     * and restored through the instance state because the camera screen may outlive this activity.
     */
    private Uri picUri; // 存储文件的url
    private String locationPath; // 调用系统相机存储的文件存储路径
    /**
     * file is the camera output file that cameraPhoto creates before it launches the camera.
     */
    File file, aa; // 文件
    private PopupWindow imagePop; // 选择图片方式
    private int imageSlot = 0; // 1为商品图片 2为高山茶，3为品牌茶，4为获奖茶

    /**
     * "1" means post only and "2" means post plus home delivery. "2" also shows ll_range and makes
     * the delivery range mandatory in submit.
     */
    private String logisticsId = "";
    private PopupWindow logisticsPop;
    /**
     * Text currently under the logistics picker. It is only committed to logisticsId and
     * tv_logistics when OK is tapped.
     */
    private String logistics;

    private MaterialDialog materialDialog;

    /**
     * Comma-separated attribute digits for the tea variant. submit rebuilds it from functionList
     * each time.
     */
    private String attribute = "";
    /**
     * The three tea attribute toggles in a fixed order (index 0, 1, 2). This order is what links
     * each toggle to its photo row and to its digit in attribute.
     */
    private ArrayList<FunctionList> functionList = new ArrayList<FunctionList>();

    /**
     * Category entries for the current variant. Each entry's titleData is the path-like string
     * sent as "cid".
     */
    private ArrayList<FunctionList> classification = new ArrayList<FunctionList>();
    private CommonAdapter kindAdapter;
    /**
     * Highlighted category index; -1 means none is selected, so no cell is highlighted.
     */
    private int kindPosition = -1;
    /**
     * cid of the chosen category. While it is empty, submit stops at its first check.
     */
    private String ofTea = "";

    private CommonAdapter typeAdapter;

    /**
     * Single-selection index for the tea-set material grid; -1 highlights nothing.
     */
    private int materialQualityPosition = -1;
    private CommonAdapter materialQualityAdapter;
    private ArrayList<String> materialQuality = new ArrayList<>();
    /**
     * Title of the chosen material, sent as "texture". It is required for tea sets.
     */
    private String materialQualitys = "";

    /**
     * Local paths of the three attribute photos; "" means no photo. submit requires a path only
     * when the matching attribute digit is present.
     */
    private String gaoshanPhoto = "";
    private String pinpaiPhoto = "";
    private String huojiangPhoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's target file and slot, when the system recreated the screen while the camera was in front.
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState. Without this restore, a camera
            // result arriving after recreation would find picUri null and imageSlot 0.
            picUri = savedInstanceState.getParcelable("picUri");
            imageSlot = savedInstanceState.getInt("isOne");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the camera result can still locate its output file and target slot after
        // the system kills and rebuilds this screen.
        outState.putParcelable("picUri", picUri);
        outState.putInt("isOne", imageSlot);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_commodity_release);
        mContext = this;
    }

    @Override
    public void initViews() {
        tv_position = (TextView) findViewById(R.id.tv_position);
        et_address = (EditText) findViewById(R.id.et_address);
        gv_add_image = (HeightGridView) findViewById(R.id.gv_add_image);
        // The adapter is given selectImage itself rather than a copy, which is why the other
        // methods only mutate the list and then notify.
        myAdapter = new AddImageAdapter(mContext, selectImage);
        gv_add_image.setAdapter(myAdapter);
        gv_add_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last child cell opens the picker. It sets imageSlot to 1, so the
                // result goes to the product image list.
                if (position == parent.getChildCount() - 1) {
                    imageSlot = 1;
                    // The same cell toggles the popup: a second tap while it is showing closes it
                    // instead of opening it again.
                    if (imagePop.isShowing()) {
                        imagePop.dismiss();
                    } else {
                        imagePop.showAtLocation(findViewById(R.id.ll_main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
        myAdapter.setListener(new AddImageAdapter.DeleteClickListener() {
            @Override
            public void onViewClickListener(int position) {
                // Removes the path at the tapped position; the grid redraws from the shared list.
                selectImage.remove(position);
                myAdapter.notifyDataSetChanged();
            }
        });
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        ll_position.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        et_shop_title = (EditText) findViewById(R.id.et_shop_title);
        et_shop_current_price = (EditText) findViewById(R.id.et_shop_current_price);
        et_shop_current_original_cost = (EditText) findViewById(R.id.et_shop_current_original_cost);
        et_shop_quantity = (EditText) findViewById(R.id.et_shop_quantity);
        et_shop_quality = (EditText) findViewById(R.id.et_shop_quality);
        et_shop_size = (EditText) findViewById(R.id.et_shop_size);
        et_shop_producing_area = (EditText) findViewById(R.id.et_shop_producing_area);
        gv_product_classification = (HeightGridView) findViewById(R.id.gv_product_classification);
        gv_material_quality = (HeightGridView) findViewById(R.id.gv_material_quality);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        tv_logistics.setOnClickListener(this);
        et_hint = (EditText) findViewById(R.id.et_hint);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        tv_attribute = (TextView) findViewById(R.id.tv_attribute);
        ll_high_mountain_tea = (LinearLayout) findViewById(R.id.ll_high_mountain_tea);
        ll_brand_tea = (LinearLayout) findViewById(R.id.ll_brand_tea);
        ll_winning_tea = (LinearLayout) findViewById(R.id.ll_winning_tea);
        iv_high_mountain_tea = (ImageView) findViewById(R.id.iv_high_mountain_tea);
        iv_high_mountain_tea.setOnClickListener(this);
        iv_brand_tea = (ImageView) findViewById(R.id.iv_brand_tea);
        iv_brand_tea.setOnClickListener(this);
        iv_winning_tea = (ImageView) findViewById(R.id.iv_winning_tea);
        iv_winning_tea.setOnClickListener(this);
        iv_delete_high_mountain_tea = (ImageView) findViewById(R.id.iv_delete_high_mountain_tea);
        iv_delete_high_mountain_tea.setOnClickListener(this);
        iv_delete_brand_tea = (ImageView) findViewById(R.id.iv_delete_brand_tea);
        iv_delete_brand_tea.setOnClickListener(this);
        iv_delete_winning_tea = (ImageView) findViewById(R.id.iv_delete_winning_tea);
        iv_delete_winning_tea.setOnClickListener(this);
        ll_shop_size = (LinearLayout) findViewById(R.id.ll_shop_size);
        et_range = (EditText) findViewById(R.id.et_range);
        ll_range = (LinearLayout) findViewById(R.id.ll_range);
    }

    @Override
    public void initData() {
        getAddress = new GetAddress(mContext);
        getAddress.setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                // Double.toString always returns a non-empty string, so a location result is
                // accepted when isLocation is false and province, city and district are all
                // non-empty. Each accepted result replaces the previous address until the map sets
                // isLocation.
                if (!isLocation && !TextUtils.isEmpty(Double.toString(location.getLatitude())) &&
                        !TextUtils.isEmpty(Double.toString(location.getLongitude())) &&
                        !TextUtils.isEmpty(location.getProvince()) &&
                        !TextUtils.isEmpty(location.getCity()) &&
                        !TextUtils.isEmpty(location.getDistrict())) {
                    mProvince = location.getProvince();
                    mCity = location.getCity();
                    mCounty = location.getDistrict();
                    // TextUtils.isEmpty is true for null, so a missing street or street number
                    // becomes "" instead of the text "null" in et_address.
                    mSites = !TextUtils.isEmpty(location.getStreet()) ? location.getStreet() : "";
                    mStreetNumber = !TextUtils.isEmpty(location.getStreetNumber()) ? location.getStreetNumber() : "";
                    mLatitude = Double.toString(location.getLatitude());
                    mLongitude = Double.toString(location.getLongitude());
                    // These two views hold the address that submit later concatenates into the
                    // "address" field.
                    tv_position.setText(mProvince + mCity + mCounty);
                    et_address.setText(mSites + mStreetNumber);
                }
            }
        });
        // Selects the form variant. Any other value installs neither grid adapter and leaves both
        // grids empty.
        if (getIntent().getStringExtra("type").equals("tea")) {
            initTea();
        } else if (getIntent().getStringExtra("type").equals("tea_set")) {
            initTeaSet();
        }

        // Both popups are created here, so the click handlers that show imagePop or logisticsPop
        // depend on initData having run first.
        imagePopupWindow(); // 选择上传图片类型弹出框
        logisticsPopupWindow(); // 物流方式
    }

    @Override
    public void networkState(String state) {

    }

    /**
     * Tea listings hide the size row and show the prompt text; initTeaSet does the opposite.
     */
    private void initTea() {
        ll_shop_size.setVisibility(View.GONE);
        tv_prompt.setVisibility(View.VISIBLE);
        tv_attribute.setText("属性（可多选）");
        // fTitle and fId are paired by index; for example "红茶" gets the cid "0,1,4" when it is
        // tapped.
        String[] fTitle = new String[]{"绿茶", "红茶", "白茶", "黑茶", "青茶", "黄茶", "茶食品", "花茶"};
        String[] fId = new String[]{"0,1,3", "0,1,4", "0,1,5", "0,1,6", "0,1,8", "0,1,7", "0,1,9", "0,1,10"};
        for (int i = 0; i < fTitle.length; i++) {
            FunctionList fl = new FunctionList();
            fl.setTitle(fTitle[i]);
            fl.setTitleData(fId[i]);
            classification.add(fl);
        }
        initKindData();
        String[] attributeTitles = new String[]{"高山茶", "品牌茶", "获奖茶"};
        for (int i = 0; i < attributeTitles.length; i++) {
            FunctionList fl = new FunctionList();
            fl.setOpen(false);
            fl.setTitle(attributeTitles[i]);
            functionList.add(fl);
        }
        // Each cell's look follows its own isOpen flag, so any number of attributes can be
        // highlighted at once.
        typeAdapter = new CommonAdapter<FunctionList>(mContext, functionList, R.layout.item_kind) {
            @Override
            public void convert(ViewHolder helper, FunctionList item, int position) {
                helper.setText(R.id.tv_text, item.getTitle());
                if (item.isOpen()) {
                    helper.getView(R.id.tv_text).setBackgroundResource(R.drawable.item_publish_background_on);
                    ((TextView) helper.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    helper.getView(R.id.tv_text).setBackgroundResource(R.drawable.item_publish_background_off);
                    ((TextView) helper.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color.text_title_gray));
                }
            }
        };
        gv_material_quality.setAdapter(typeAdapter);
        gv_material_quality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped attribute, so a second tap deselects it.
                if (functionList.get(position).isOpen()) {
                    functionList.get(position).setOpen(false);
                } else {
                    functionList.get(position).setOpen(true);
                }
                typeAdapter.notifyDataSetChanged();
                // Shows the photo row for each open attribute and hides it for each closed one.
                // Indexes 0, 1 and 2 map to the high-mountain, brand and award rows.
                for (int i = 0; i < functionList.size(); i++) {
                    if (i == 0) {
                        if (functionList.get(i).isOpen()) {
                            ll_high_mountain_tea.setVisibility(View.VISIBLE);
                        } else {
                            ll_high_mountain_tea.setVisibility(View.GONE);
                        }
                    } else if (i == 1) {
                        if (functionList.get(i).isOpen()) {
                            ll_brand_tea.setVisibility(View.VISIBLE);
                        } else {
                            ll_brand_tea.setVisibility(View.GONE);
                        }
                    } else if (i == 2) {
                        if (functionList.get(i).isOpen()) {
                            ll_winning_tea.setVisibility(View.VISIBLE);
                        } else {
                            ll_winning_tea.setVisibility(View.GONE);
                        }
                    }
                }
                // Cleared because the toggles changed. submit rebuilds the string from
                // functionList before using it.
                attribute = "";
            }
        });
    }

    /**
     * Tea sets show the size row (required in submit) and hide the prompt.
     */
    private void initTeaSet() {
        ll_shop_size.setVisibility(View.VISIBLE);
        tv_prompt.setVisibility(View.GONE);
        tv_attribute.setText("材质（不可多选）");
        // Same index pairing as initTea; for example "茶杯" maps to cid "0,2,12".
        String[] fTitle = new String[]{"茶壶", "茶杯", "茶盏", "茶台", "茶空间", "茶附件"};
        String[] fId = new String[]{"0,2,11", "0,2,12", "0,2,13", "0,2,14", "0,2,15", "0,2,16"};
        for (int i = 0; i < fTitle.length; i++) {
            FunctionList fl = new FunctionList();
            fl.setTitle(fTitle[i]);
            fl.setTitleData(fId[i]);
            classification.add(fl);
        }
        initKindData();
        materialQuality.add("金属");
        materialQuality.add("紫砂");
        materialQuality.add("玻璃");
        materialQuality.add("陶瓷");
        materialQuality.add("木制");
        // Unlike the tea attributes, only the cell at materialQualityPosition is highlighted,
        // which makes the choice single-select.
        materialQualityAdapter = new CommonAdapter<String>(mContext, materialQuality, R.layout.item_kind) {

            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.tv_text, item);
                if (position == materialQualityPosition) {
                    helper.getView(R.id.tv_text).setBackgroundResource(R.drawable.item_publish_background_on);
                    ((TextView) helper.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    helper.getView(R.id.tv_text).setBackgroundResource(R.drawable.item_publish_background_off);
                    ((TextView) helper.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color.text_title_gray));
                }
            }
        };
        gv_material_quality.setAdapter(materialQualityAdapter);
        gv_material_quality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the title itself rather than the index, because the title is what submit
                // sends as "texture".
                materialQualitys = materialQuality.get(position);
                materialQualityPosition = position;
                materialQualityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared by both variants. It must run after classification is filled, since the adapter is
     * built over that list.
     */
    private void initKindData() {
        kindAdapter = new CommonAdapter<FunctionList>(mContext, classification, R.layout.item_kind) {
            @Override
            public void convert(ViewHolder helper, FunctionList item, int position) {
                helper.setText(R.id.tv_text, item.getTitle());
                // Only the last tapped category is highlighted; tapping another one moves the
                // highlight.
                if (position == kindPosition) {
                    helper.getView(R.id.tv_text).setBackgroundResource(R.drawable.item_publish_background_on);
                    ((TextView) helper.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    helper.getView(R.id.tv_text).setBackgroundResource(R.drawable.item_publish_background_off);
                    ((TextView) helper.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color.text_title_gray));
                }
            }
        };
        gv_product_classification.setAdapter(kindAdapter);
        gv_product_classification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's titleData becomes ofTea, which submit sends as "cid".
                ofTea = classification.get(position).getTitleData();
                kindPosition = position;
                kindAdapter.notifyDataSetChanged();
            }
        });
    }

    //选择上传图片类型弹出框
    private void imagePopupWindow() {
        // The popup fills the screen; rl_pop_main is the backdrop, and tapping it dismisses the
        // popup.
        View view = getLayoutInflater().inflate(R.layout.popup_window_head_portrait, null);
        imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        // PopupWindow relies on a background drawable to receive outside touches and the back key,
        // so an empty BitmapDrawable is set here.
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
                cameraPhoto(); // 系统相机
                imagePop.dismiss();
            }
        });
        btn_choose_from_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product images (slot 1) use the multi-select PictureSelectionActivity with
                // request code 1 and pass the current count. The three attribute slots use the
                // system gallery, which returns a single image.
                if (imageSlot == 1) {
                    Intent intent = new Intent(mContext, PictureSelectionActivity.class);
                    intent.putExtra("size", selectImage.size());
                    startActivityForResult(intent, 1);
                } else {
                    systemPhoto(); // 系统相册
                }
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

    // 系统相机
    private void cameraPhoto() {
        // The file name comes from the current time so each capture gets a new file. It is created
        // in the cache folder before the camera starts.
        file = BitmapUtil.createCacheLocalFile(
                MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph"); // 创建file文件
        picUri = Uri.fromFile(file); // 根据文件路径创建url
        locationPath = file.getAbsolutePath();// 文件的绝对路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to this file. That is why
        // onActivityResult reads picUri instead of the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, MyConstants.CAMERA_INTENT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2 is the map picker, 1 is the multi-image picker, CAMERA_INTENT_REQUEST is the
        // camera and SYS_INTENT_REQUEST is the system gallery. The imageSlot value set before the picker
        // opened decides which slot receives the image.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Result from MapActivity. Every address part and both coordinates are replaced
            // together.
            mProvince = data.getStringExtra("province");
            mCity = data.getStringExtra("city");
            mCounty = data.getStringExtra("county");
            mSites = data.getStringExtra("sites");
            mStreetNumber = data.getStringExtra("streetNumber");
            mLatitude = data.getStringExtra("latitude");
            mLongitude = data.getStringExtra("longitude");
            tv_position.setText(mProvince + mCity + mCounty);
            et_address.setText(mSites + mStreetNumber);
            // Stops later GetAddress callbacks from replacing the address the user chose on the
            // map.
            isLocation = true;
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // "pitchOn" carries the chosen paths. Each one goes through compressBitmap before it
            // is appended to the product list.
            ArrayList<String> list = data.getStringArrayListExtra("pitchOn");
            for (String path : list) {
                BitmapHelper.compressBitmap(path);
                selectImage.add(path);
            }
            myAdapter.notifyDataSetChanged();
        } else if (requestCode == MyConstants.CAMERA_INTENT_REQUEST && resultCode == RESULT_OK) {
            if (BitmapUtil.isSDCardPresent()) {
                String path = picUri.toString().replaceAll("file://", "");
                BitmapHelper.compressBitmap(path);
                // Slot 1 appends to the product list. Slots 2 to 4 replace that slot's single
                // path, show a preview and show its delete icon.
                if (imageSlot == 1) {
                    selectImage.add(path);
                    myAdapter.notifyDataSetChanged();
                } else if (imageSlot == 2) {
                    gaoshanPhoto = path;
                    iv_high_mountain_tea.setImageBitmap(getDiskBitmap(path));
                    iv_delete_high_mountain_tea.setVisibility(View.VISIBLE);
                } else if (imageSlot == 3) {
                    pinpaiPhoto = path;
                    iv_brand_tea.setImageBitmap(getDiskBitmap(path));
                    iv_delete_brand_tea.setVisibility(View.VISIBLE);
                } else if (imageSlot == 4) {
                    huojiangPhoto = path;
                    iv_winning_tea.setImageBitmap(getDiskBitmap(path));
                    iv_delete_winning_tea.setVisibility(View.VISIBLE);
                }
            } else {
                MyToast.showMessage(getResources().getString(R.string.sd_card_not_available));
            }
        } else if (requestCode == MyConstants.SYS_INTENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Converts the content Uri returned by ACTION_GET_CONTENT into a filesystem
                    // path, which is what compressBitmap and the upload use.
                    String path = BitmapHelper.getRealPathFromURI(uri, this);
                    BitmapHelper.compressBitmap(path);
                    if (imageSlot == 2) {
                        gaoshanPhoto = path;
                        iv_high_mountain_tea.setImageBitmap(getDiskBitmap(path));
                        iv_delete_high_mountain_tea.setVisibility(View.VISIBLE);
                    } else if (imageSlot == 3) {
                        pinpaiPhoto = path;
                        iv_brand_tea.setImageBitmap(getDiskBitmap(path));
                        iv_delete_brand_tea.setVisibility(View.VISIBLE);
                    } else if (imageSlot == 4) {
                        huojiangPhoto = path;
                        iv_winning_tea.setImageBitmap(getDiskBitmap(path));
                        iv_delete_winning_tea.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Called after this activity's own handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 获取本地图片返回bitmap
    private Bitmap getDiskBitmap(String pathString) {
        // Returns null when the file does not exist or decoding fails. setImageBitmap(null) then
        // leaves the ImageView blank instead of throwing.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                // Decodes the full-size image without sampling, after compressBitmap has already
                // processed the file.
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 系统相册
    private void systemPhoto() {
        // Any image type is accepted; the result comes back under SYS_INTENT_REQUEST.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, MyConstants.SYS_INTENT_REQUEST);
    }

    @Override
    public void onClick(View v) {
        // Each photo slot first records its slot number and then toggles the shared image popup,
        // so the later result knows where the picked image belongs.
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.btn_submit: // 确认发布
                submit();
                break;
            case R.id.ll_position: // 打开地图获取所在位置
                // Request code 2 is what onActivityResult uses to read the address fields back.
                Intent intent = new Intent(mContext, MapActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_high_mountain_tea: // 高山茶
                // Set before the popup opens, because both the camera path and the gallery path
                // read imageSlot when their result arrives.
                imageSlot = 2;
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                } else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_delete_high_mountain_tea: // 删除高山茶
                // A new confirmation dialog each time; only the positive button clears the photo.
                mBuilder = new MaterialDialog(mContext, true, true);
                mBuilder.setTitle(mContext.getResources().getString(R.string.prompt));
                mBuilder.setMessage("确定要删除该图片吗？");
                mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resetting to "" makes submit treat the high-mountain photo as
                                // missing again if that attribute stays selected.
                                gaoshanPhoto = "";
                                iv_high_mountain_tea.setImageDrawable(getResources().
                                        getDrawable(R.drawable.add_image));
                                iv_delete_high_mountain_tea.setVisibility(View.GONE);
                                mBuilder.dismiss();
                            }
                        });
                mBuilder.setNegativeButton(mContext.getResources().getString(R.string.call_off),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBuilder.dismiss();
                            }
                        });
                mBuilder.show();
                break;
            case R.id.iv_brand_tea: // 品牌茶
                imageSlot = 3;
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                } else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_delete_brand_tea: // 删除品牌茶
                mBuilder = new MaterialDialog(mContext, true, true);
                mBuilder.setTitle(mContext.getResources().getString(R.string.prompt));
                mBuilder.setMessage("确定要删除该图片吗？");
                mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same reset as above, for the brand photo.
                                pinpaiPhoto = "";
                                iv_brand_tea.setImageDrawable(getResources().
                                        getDrawable(R.drawable.add_image));
                                iv_delete_brand_tea.setVisibility(View.GONE);
                                mBuilder.dismiss();
                            }
                        });
                mBuilder.setNegativeButton(mContext.getResources().getString(R.string.call_off),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBuilder.dismiss();
                            }
                        });
                mBuilder.show();
                break;
            case R.id.iv_winning_tea: // 获奖茶
                imageSlot = 4;
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                } else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_delete_winning_tea: // 删除获奖茶
                mBuilder = new MaterialDialog(mContext, true, true);
                mBuilder.setTitle(mContext.getResources().getString(R.string.prompt));
                mBuilder.setMessage("确定要删除该图片吗？");
                mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same reset as above, for the award photo.
                                huojiangPhoto = "";
                                iv_winning_tea.setImageDrawable(getResources().
                                        getDrawable(R.drawable.add_image));
                                iv_delete_winning_tea.setVisibility(View.GONE);
                                mBuilder.dismiss();
                            }
                        });
                mBuilder.setNegativeButton(mContext.getResources().getString(R.string.call_off),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBuilder.dismiss();
                            }
                        });
                mBuilder.show();
                break;
            case R.id.tv_logistics: // 物流方式
                // Toggles the logistics picker; the choice only takes effect through its OK
                // button.
                if (logisticsPop.isShowing()) {
                    logisticsPop.dismiss();
                } else {
                    logisticsPop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

    //物流方式
    private void logisticsPopupWindow() {
        // WRAP_CONTENT height, so this popup sits at the bottom instead of covering the screen
        // like the image popup.
        View view = getLayoutInflater().inflate(R.layout.popup_window_select_public, null);
        logisticsPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logisticsPop.setOutsideTouchable(true);
        logisticsPop.setFocusable(true);
        logisticsPop.setTouchable(true);
        logisticsPop.setBackgroundDrawable(new BitmapDrawable());
        logisticsPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the picker text to the id sent as "transport". Text that matches neither
                // leaves logisticsId unchanged.
                if (logistics.equals("邮寄")) {
                    logisticsId = "1";
                } else if (logistics.equals("邮寄+送货上门")) {
                    logisticsId = "2";
                }
                // Only delivery ("2") shows the range row; submit requires et_range only in that
                // case.
                if (logisticsId.equals("2")) {
                    ll_range.setVisibility(View.VISIBLE);
                } else {
                    ll_range.setVisibility(View.GONE);
                }
                tv_logistics.setText(logistics);
                logisticsPop.dismiss();
            }
        });

        ScrollerNumberPicker snp_ = (ScrollerNumberPicker) view.findViewById(R.id.snp_);
        ArrayList<String> data = new ArrayList<String>();
        data.add("邮寄");
        data.add("邮寄+送货上门");
        snp_.setData(data);
        // Preselects the first entry, so logisticsId is "1" from the start. After this runs, the
        // empty-logistics check in submit does not trigger.
        snp_.setDefault(0);
        logistics = data.get(0);
        tv_logistics.setText(logistics);
        logisticsId = "1";
        snp_.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only remembers the scrolled text. If the popup is dismissed without OK, the
                // earlier choice stays in force.
                logistics = text;
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    private void submit() {
        // The loading dialog is shown before validation, so each failing branch below must dismiss
        // it itself.
        materialDialog = new MaterialDialog(mContext, false, true);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();

        // Builds attribute afresh from the open toggles by prepending, so the order is reversed and a
        // trailing comma is always left. All three open gives "3,2,1,"; only the first open gives
        // "1,". Index 0, 1 and 2 must stay aligned with the three titles added in initTea.
        attribute = "";
        for (int i = 0; i < functionList.size(); i++) {
            if (i == 0) {
                if (functionList.get(i).isOpen()) {
                    attribute = "1," + attribute;
                }
            } else if (i == 1) {
                if (functionList.get(i).isOpen()) {
                    attribute = "2," + attribute;
                }
            } else if (i == 2) {
                if (functionList.get(i).isOpen()) {
                    attribute = "3," + attribute;
                }
            }
        }

        // Checks run in this order and only the first failure is shown. For example, with no
        // category and no title, only "请选择商品种类" appears.
        if (TextUtils.isEmpty(ofTea)) {
            MyToast.showMessage("请选择商品种类");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_shop_title.getText().toString().trim())) {
            MyToast.showMessage("请输入商品标题");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_shop_current_price.getText().toString().trim())) {
            MyToast.showMessage("请输入商品现价");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_shop_current_original_cost.getText().toString().trim())) {
            MyToast.showMessage("请输入商品原价");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_shop_quantity.getText().toString().trim())) {
            MyToast.showMessage("请输入商品数量");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_shop_quality.getText().toString().trim())) {
            MyToast.showMessage("请输入商品重量");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_shop_producing_area.getText().toString().trim())) {
            MyToast.showMessage("请输入商品产地");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(logisticsId)) {
            MyToast.showMessage("请选择物流方式");
            materialDialog.dismiss();
        } else if (TextUtils.isEmpty(et_hint.getText().toString().trim())) {
            MyToast.showMessage("请输入商品简介");
            materialDialog.dismiss();
        } else if (logisticsId.equals("2") && TextUtils.isEmpty(et_range.getText().toString().trim())) {
            MyToast.showMessage("请输入送货范围");
            materialDialog.dismiss();
        } else {
            // The map holds the plain text form fields; the images travel as separate file parts
            // in the MultipartRequest.
            Map<String, String> map = new HashMap<>();
            map.put("key", "add");
            map.put("uid", MyCache.getUserId(mContext));
            map.put("cid", ofTea);
            map.put("title", et_shop_title.getText().toString().trim());
            map.put("price", et_shop_current_price.getText().toString().trim());
            map.put("old_price", et_shop_current_original_cost.getText().toString().trim());
            map.put("nums", et_shop_quantity.getText().toString().trim());
            map.put("weight", et_shop_quality.getText().toString().trim());
            // "range" is sent for both logistics choices; with "1" it may be an empty string.
            map.put("range", et_range.getText().toString().trim());
            map.put("yieldly", et_shop_producing_area.getText().toString().trim());
            map.put("transport", logisticsId);
            map.put("longitude", mLongitude);
            map.put("latitude", mLatitude);
            // The address is the display text of the region view joined with the detail field,
            // without a separator.
            map.put("address", tv_position.getText().toString().trim() + et_address.getText().toString().trim());
            map.put("contents", et_hint.getText().toString().trim());
            // Tea needs at least one attribute. Tea sets need a size and a material. These returns
            // also dismiss the dialog before leaving.
            if (getIntent().getStringExtra("type").equals("tea")) {
                if (TextUtils.isEmpty(attribute)) {
                    MyToast.showMessage("请选择商品属性");
                    materialDialog.dismiss();
                    return;
                }
                map.put("attribute", attribute);
            } else if (getIntent().getStringExtra("type").equals("tea_set")) {
                if (TextUtils.isEmpty(et_shop_size.getText().toString().trim())) {
                    MyToast.showMessage("请输入商品尺寸");
                    materialDialog.dismiss();
                    return;
                }
                if (TextUtils.isEmpty(materialQualitys)) {
                    MyToast.showMessage("请选择商品材质");
                    materialDialog.dismiss();
                    return;
                }
                map.put("size", et_shop_size.getText().toString().trim());
                map.put("texture", materialQualitys);
            }

            // indexOf works because attribute holds only the digits 1 to 3 and commas. For "3,1,",
            // the high-mountain and award photos are required but the brand photo is not. For tea
            // sets, attribute is "", so these photo checks are skipped.
            if (selectImage.size() <= 0) {
                MyToast.showMessage("请选择商品图片");
                materialDialog.dismiss();
            } else if (TextUtils.isEmpty(gaoshanPhoto) && attribute.indexOf("1") != -1) {
                MyToast.showMessage("请选择高山茶图片");
                materialDialog.dismiss();
            } else if (TextUtils.isEmpty(pinpaiPhoto) && attribute.indexOf("2") != -1) {
                MyToast.showMessage("请选择品牌茶图片");
                materialDialog.dismiss();
            } else if (TextUtils.isEmpty(huojiangPhoto) && attribute.indexOf("3") != -1) {
                MyToast.showMessage("请选择获奖茶图片");
                materialDialog.dismiss();
            } else {
                /**
                 * 上传商品图片
                 */
                String url = MyConstants.USER_SHOP_GOODS_DO;//上传Url
                // Each product path becomes a File sent under the "photo[]" field.
                ArrayList<File> files = new ArrayList<File>();
                for (String s : selectImage) {
                    files.add(new File(s));
                }
                RequestQueue mRequestQueue = HttpRequest.getRequestQueue(mContext);
                // Besides the URL and the listeners, the product files go under "photo[]", each
                // attribute photo path goes under its own field name, and the text fields go in
                // map. An empty attribute path is passed as "".
                MultipartRequest multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Reinterprets the response: its characters are turned back into bytes
                            // as ISO-8859-1 and decoded as UTF-8, which recovers UTF-8 text that
                            // was read as Latin-1.
                            String str = new String(s.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.getString("result").equals("1")) {
                            }
                            // The server's "msg" is shown whatever "result" holds.
                            MyToast.showMessage(jsonObject.getString("msg"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so the dialog also closes when decoding or
                        // JSON parsing throws.
                        materialDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server errors close the dialog without a message.
                        materialDialog.dismiss();
                    }
                }, "photo[]", files, "gaoshan_photo", gaoshanPhoto, "pinpai_photo", pinpaiPhoto, "huojiang_photo", huojiangPhoto, map);
                // The request runs asynchronously on the shared Volley queue; both callbacks
                // arrive later on the main thread.
                mRequestQueue.add(multipartRequest);//请求队列
            }
        }

    }

}
