/*
 * Dashboard for the user's own shop: on every resume it posts the cached uid to the shop-info
 * endpoint and fills in the name, type, avatar and click, order and collection counters. It also
 * keeps the returned shop_id for later navigation. The "utype" extra is read once in initData and
 * passed on to the personal-service screen. onClick sends the menu entries to other activities,
 * and the shop-management entry passes the stored shopId, which has a value only after a shop-info
 * response has been parsed.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private DisplayImageOptions displayImageOptions;
    /**
     * Shared Universal Image Loader singleton; displayImage needs the loader to have been
     * initialised with a configuration before it is used.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Reused by the two entries that need extras; it is assigned fresh on each such click.
     */
    private Intent intent;
    private ImageView iv_back;
    private ImageView iv_head_sculpture;
    private TextView tv_all_click;
    private TextView tv_collect_nums;
    private TextView tv_day_click;
    private TextView tv_order_today;
    private TextView tv_store_name;
    private TextView tv_type;
    private TextView tv_add_commodity;
    private TextView tv_commodity_edit;
    private TextView tv_order_details;
    private TextView tv_shop_management;
    private TextView tv_personal_service;
    private TextView tv_my_income;
    /**
     * User type from the launching intent's "utype" extra, passed on unchanged to
     * PersonalServicesActivity.
     */
    private String utype;
    /**
     * Set from the last shop-info response; it stays null until one is parsed successfully.
     */
    private String shopId;

    /**
     * Builds the avatar options once per instance: the default avatar covers loading, an empty URI
     * and a failed load; images are cached in memory and on disk; the view is cleared before each
     * load; and RoundedBitmapDisplayer rounds the corners with radius 200.
     */
    public StoreActivity() {
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_).showImageForEmptyUri(R.drawable.default_avatar_).showImageOnFail(R.drawable.default_avatar_).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(200)).build();
    }

    public void setContentView() {
        setContentView(R.layout.activity_store);
        mContext = this;
    }

    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
        tv_order_today = (TextView) findViewById(R.id.tv_order_today);
        tv_day_click = (TextView) findViewById(R.id.tv_day_click);
        tv_all_click = (TextView) findViewById(R.id.tv_all_click);
        tv_collect_nums = (TextView) findViewById(R.id.tv_collect_nums);
        tv_add_commodity = (TextView) findViewById(R.id.tv_add_commodity);
        tv_add_commodity.setOnClickListener(this);
        tv_commodity_edit = (TextView) findViewById(R.id.tv_commodity_edit);
        tv_commodity_edit.setOnClickListener(this);
        tv_order_details = (TextView) findViewById(R.id.tv_order_details);
        tv_order_details.setOnClickListener(this);
        tv_shop_management = (TextView) findViewById(R.id.tv_shop_management);
        tv_shop_management.setOnClickListener(this);
        tv_personal_service = (TextView) findViewById(R.id.tv_personal_service);
        tv_personal_service.setOnClickListener(this);
        tv_my_income = (TextView) findViewById(R.id.tv_my_income);
        tv_my_income.setOnClickListener(this);
    }

    public void initData() {
        // 获取用户类型 utype
        utype = getIntent().getStringExtra("utype");

        if (utype.equals("")) {
        }
    }

    /**
     * Reloading here rather than in initData refreshes the name and counters each time the user
     * comes back, for example after saving in ShopManagementActivity.
     */
    protected void onResume() {
        super.onResume();
        getStoreData();
    }

    public void networkState(String state) {
    }

    /**
     * Posts only the uid; when "result" is "1" it reads data.userShopInfo into the header views,
     * otherwise it shows "msg". JSON errors are only printed, and fields set before the failing
     * key keep their new values.
     */
    private void getStoreData() {
        Map<String, String> param = new HashMap();
        param.put("uid", MyCache.getUserId(mContext));
        new HttpRequest(mContext, MyConstants.USER_SHOP_INFO, param, new HttpRequest.Success() {
            public void onSuccess(String response) {
                String result = null;
                JSONObject jsonObject;
                try {
                    // Same ISO-8859-1 to UTF-8 re-decoding as in ShopManagementActivity, for
                    // Chinese text that would otherwise be garbled.
                    result = new String(response.getBytes("ISO-8859-1"), "UTF-8");

                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject user_shop_info_listJSON = jsonObject.getJSONObject("data");

                        JSONObject shop_info_listJSON = user_shop_info_listJSON.getJSONObject("userShopInfo");

                        // shopId is read before the display fields, so a missing display key later
                        // on still leaves a usable id for the management screen.
                        shopId = shop_info_listJSON.getString("shop_id");
                        tv_store_name.setText(shop_info_listJSON.getString("shop_name"));
                        tv_type.setText(shop_info_listJSON.getString("shop_type"));
                        // An exact match on "茶商" hides the personal-service entry. Nothing here
                        // makes it visible again, so it stays hidden for the life of this instance
                        // even if a later response carries another type.
                        if (shop_info_listJSON.getString("shop_type").equals("茶商")) {
                            tv_personal_service.setVisibility(View.GONE);
                        }
                        // The image URL is IMAGE_URL with shop_img appended directly, with no
                        // separator added; the null listener means no load callbacks.
                        imageLoader.displayImage(MyConstants.IMAGE_URL + shop_info_listJSON.getString("shop_img"), iv_head_sculpture, displayImageOptions, null);
                        // The counters are shown exactly as the strings received, with no number
                        // formatting.
                        tv_order_today.setText(shop_info_listJSON.getString("day_order"));
                        tv_day_click.setText(shop_info_listJSON.getString("day_click"));
                        tv_all_click.setText(shop_info_listJSON.getString("all_click"));
                        tv_collect_nums.setText(shop_info_listJSON.getString("collect_nums"));

                    } else {

                        MyToast.showMessage(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_commodity:
                //增加商品
                startActivity(new Intent(mContext, AddCommodityActivity.class));
                break;
            case R.id.tv_commodity_edit:
                //商品编辑
                startActivity(new Intent(mContext, ProductManagerActivity.class));
                break;
            case R.id.tv_order_details:
                //订单详情
                break;
            case R.id.tv_shop_management:
                //店铺管理
                intent = new Intent(mContext, ShopManagementActivity.class);
                // shopId is null if this entry is tapped before the first successful shop-info
                // response.
                intent.putExtra("shopId",shopId);

                startActivity(intent);
                break;
            case R.id.tv_personal_service:
                //个人服务

                intent = new Intent(mContext, PersonalServicesActivity.class);
                // Forwards the user type read in initData unchanged.
                intent.putExtra("utype", utype);
                startActivity(intent);



                break;
            case R.id.tv_my_income:
                //我的收入
                startActivity(new Intent(mContext, WalletActivity.class));
                break;
        }

    }
}
