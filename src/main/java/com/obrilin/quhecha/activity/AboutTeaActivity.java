/*
 * Shows the detail screen of one tea meeting, chosen by the "id" intent extra. On each resume it
 * gets a location fix, posts it with the meeting id and the cached user id to the detail endpoint,
 * and fills the header views from the JSON reply. The comment and sign-up count labels switch one
 * shared list, the discuss array behind a single adapter, between comment pages and sign-up pages:
 * isSwitch holds the mode and page the page, and the pull-to-refresh callbacks reuse both. Three
 * buttons open one shared bottom popup whose action button does what isPop says: open the comment
 * screen, open the share grid, or post a sign-up. initData uses views that initViews looks up, so
 * initViews must run first.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.DiscussAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.Discuss;
import com.obrilin.quhecha.entity.ShareEntity;
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.utils.Share;
import com.obrilin.quhecha.view.ChildListView;
import com.obrilin.quhecha.view.MaterialDialog;
import com.obrilin.quhecha.view.imageview.ImageGalleryUrlActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 约茶详情
 */
public class AboutTeaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, set in setContentView and used as the context for requests, dialogs,
     * adapters and intents.
     */
    private Context mContext;

    private ImageView iv_type;              //类型 :茶艺师,茶馆,茶友
    private TextView tv_type;               //类型 :茶艺师,茶馆,茶友
    private ImageView iv_back;              //返回

    private TextView tv_pay_type;           //支付类型
    private TextView tv_price;              //约茶花费

    private TextView tv_name;               //用户名称
    private TextView tv_distance;           //与用户的距离
    private ImageView iv_sex;               //性别图标
    private ImageView iv_head_sculpture;    //头像
    private TextView tv_image_type;         //约茶状态
    private TextView tv_sex;                //约茶针对性别
    private TextView tv_number_of_people;   //约茶人数
    private TextView tv_exercise_title;     //约茶标题
    private TextView tv_contents;           //约茶内容
    private TextView tv_address;            //约茶详细地址
    private TextView tv_time;               //约茶时间
    private TextView tv_look;               //约茶浏览数
    private TextView tv_discuss;            //约茶评论
    private TextView tv_sign_up;            //约茶报名
    private ImageView iv_image;             //约茶图片
    private ChildListView lv_discuss_list;  //评论列表
    private TextView tv_go_here;            //去这里
    private Button btn_discuss;             //我要评论
    private Button btn_sign_up;             //我要报名
    private ImageView iv_show_pop;          //展示

    /**
     * Latest location fix as decimal strings, sent with the detail request; both stay empty until
     * a fix arrives.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * How the screen was opened, read from the "isPosition" extra in initData; only "2" changes
     * anything here.
     */
    private String isPosition = "0";

    /**
     * Avatar options: default_avatar_ for loading, empty and failed URLs, memory and disk caching,
     * and a corner radius of 118 for a strongly rounded head image.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_) //设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_avatar_) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_avatar_) //设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
            .resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
            .displayer(new RoundedBitmapDisplayer(118))  // 设置成圆角图片
            .build(); // 构建完成
    /**
     * Options for the meeting picture: the same caching but a commodity placeholder, and a corner
     * radius of 0, so corners stay square.
     */
    private DisplayImageOptions dio = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_commodity) //设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_commodity) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_commodity) //设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
            .resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
            .displayer(new RoundedBitmapDisplayer(0))  // 不使用圆角
            .build(); // 构建完成
    /**
     * The image library's shared loader, used for both the avatar and the meeting picture.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Full image URLs of the meeting, rebuilt on every detail reply; the first one is shown in
     * iv_image and the whole list goes to the gallery.
     */
    private List<String> exercise = new ArrayList<>();
    /**
     * Meeting address, later used as the destination name for navigation.
     */
    private String address;
    /**
     * Sign-up flag from the detail reply; only "1" unlocks navigation, and it is passed to the
     * comment screen. It is null until the first reply.
     */
    private String isBaoming;
    /**
     * Destination coordinates from the detail reply, used as the navigation end point; both are
     * 0.0 until a reply arrives.
     */
    private double destLatitude;
    private double destLongitude;

    /**
     * Meeting id from the intent; sent with every request and built into each share URL.
     */
    private String id;

    /**
     * Pull-to-refresh container whose refresh and load-more callbacks page the shared list.
     */
    private XRefreshView xrv;
    private DiscussAdapter discussAdapter;
    /**
     * Publisher nickname, avatar URL and title, copied from the detail reply and forwarded to the
     * comment screen; all are null before the first reply.
     */
    private String userName;
    private String url;
    /**
     * True when the reply's uid equals the cached user id; only then does the sign-up count label
     * open the sign-up list.
     */
    private boolean isSelf = false;
    /**
     * List mode: 0 means no list chosen yet, 1 means comments and 2 means sign-ups.
     */
    private int isSwitch = 0;
    private String content;
    /**
     * One-based page of the shared list; it is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int page = 1;
    /**
     * Rows for both list modes; the adapter holds this same object, so mutating it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Discuss> discuss = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about_tea);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
        tv_image_type = (TextView) findViewById(R.id.tv_image_type);
        tv_image_type.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_number_of_people = (TextView) findViewById(R.id.tv_number_of_people);
        tv_exercise_title = (TextView) findViewById(R.id.tv_exercise_title);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_look = (TextView) findViewById(R.id.tv_look);
        tv_discuss = (TextView) findViewById(R.id.tv_discuss);
        tv_discuss.setOnClickListener(this);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_sign_up.setOnClickListener(this);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        lv_discuss_list = (ChildListView) findViewById(R.id.lv_discuss_list);
        btn_discuss = (Button) findViewById(R.id.btn_discuss);
        btn_discuss.setOnClickListener(this);
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(this);
        iv_show_pop = (ImageView) findViewById(R.id.iv_show_pop);
        iv_show_pop.setOnClickListener(this);
        xrv = (XRefreshView) findViewById(R.id.xrv);
        // Both pull-down refresh and pull-up loading are enabled; what each pull does depends on
        // isSwitch.
        xrv.setPullRefreshEnable(true);
        xrv.setPullLoadEnable(true);
        xrv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1. In a list mode the rows are cleared first so the
                // reply replaces them rather than appending to them.
                page = 1;
                if (isSwitch == 1) {
                    discuss.clear();
                    discussAdapter.notifyDataSetChanged();
                    getDiscuss();
                } else if (isSwitch == 2) {
                    discuss.clear();
                    discussAdapter.notifyDataSetChanged();
                    getSignUp();
                } else if (isSwitch == 0) {
                    // In mode 0 nothing is fetched, so both indicators are stopped at once to end
                    // the pull gesture.
                    xrv.stopRefresh();
                    xrv.stopLoadMore();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load more raises page before the request; for example page 3 becomes 4, and a
                // failed fetch brings it back to 3. In mode 0 the number still grows, but both
                // list actions reset it to 1 before they fetch.
                page++;
                if (isSwitch == 1) {
                    getDiscuss();
                } else if (isSwitch == 2) {
                    getSignUp();
                } else if (isSwitch == 0) {
                    xrv.stopRefresh();
                    xrv.stopLoadMore();
                }
            }
        });
        tv_go_here = (TextView) findViewById(R.id.tv_go_here);
        tv_go_here.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both extras are read before anything that uses them; id must be set before
        // sharePopupWindow builds the share URLs below.
        isPosition = getIntent().getStringExtra("isPosition");
        id = getIntent().getStringExtra("id");

        // Values "1" and "3" change no views; "2" hides the sign-up button and swaps the comment
        // button background.
        if (isPosition.equals("1")) {
            //自己
        } else if (isPosition.equals("2")) {
            //发布
            btn_sign_up.setVisibility(View.GONE);
            btn_discuss.setBackgroundResource(R.drawable.discuss_icon);
        } else if (isPosition.equals("3")) {
            //报名
        }

        // The adapter is bound once to the discuss list; later mode switches only mutate that
        // list.
        discussAdapter = new DiscussAdapter(mContext, discuss, R.layout.item_comment_on);
        lv_discuss_list.setAdapter(discussAdapter);

        // Both popups are built once here, and onClick and the more-menu action depend on morePop,
        // btn_more and sharePop existing.
        morePopupWindow();
        sharePopupWindow();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume asks for a new location fix, and the detail is fetched only inside its
        // callback. So the screen loads only after a fix, and it reloads the counts when the user
        // comes back from another screen.
        new GetAddress(mContext).setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                if (!TextUtils.isEmpty(Double.toString(location.getLatitude())) && !TextUtils.isEmpty(Double.toString(location.getLongitude()))) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    getData();
                }
            }
        });
        // Redraws whatever rows the shared list holds now, without refetching them.
        discussAdapter.notifyDataSetChanged();
    }

    @Override
    public void networkState(String internet) {

    }

    /**
     * 浏览图片
     */
    private void imageBrowser(int position, List<String> urlList) {
        // Converts the URL list to an array for the intent extra; position is the index the
        // gallery opens at.
        String[] urls = urlList.toArray(new String[urlList.size()]);
        Intent intent = new Intent(mContext,
                ImageGalleryUrlActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * 获取详情
     */
    private void getData() {
        // Detail request parameters: the meeting id, the cached user id, and the latest fix as
        // strings.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("uid", MyCache.getUserId(mContext));
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        new HttpRequest(mContext, MyConstants.YUECHA_DETAIL, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Turns each character back into a single byte with ISO-8859-1, then reads
                    // those bytes as UTF-8. This recovers multi-byte text that reached this
                    // callback decoded as Latin-1.
                    String str = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    // Only result "1" fills the screen; any other value shows the server's msg and
                    // leaves the views as they were.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject yuechaDetail = data.getJSONObject("yuechaDetail");
                        // Destination and sign-up state are stored in fields, because navigation
                        // and the comment screen read them later.
                        address = yuechaDetail.getString("address");
                        destLongitude = yuechaDetail.getDouble("longitude");
                        destLatitude = yuechaDetail.getDouble("latitude");
                        isBaoming = yuechaDetail.getString("is_baoming");
                        tv_name.setText(yuechaDetail.getString("nikename"));
                        userName = yuechaDetail.getString("nikename");
                        tv_distance.setText(yuechaDetail.getString("juli"));
                        // The avatar URL is the image base plus the relative uimg path, and it is
                        // kept in url for the comment screen.
                        imageLoader.displayImage(MyConstants.IMAGE_URL + yuechaDetail.getString("uimg"), iv_head_sculpture, options, null);
                        url = MyConstants.IMAGE_URL + yuechaDetail.getString("uimg");
                        // utype "1" and "2" get their own label and icon; any other value,
                        // including an empty one, falls back to the third type.
                        if (yuechaDetail.getString("utype").equals("1")) {
                            tv_type.setText("茶艺师");
                            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.tea_art_specialist_off));
                        } else if (yuechaDetail.getString("utype").equals("2")) {
                            tv_type.setText("茶馆");
                            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.teahouse_off));
                        } else {
                            tv_type.setText("茶友");
                            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.friend_off));
                        }
                        // Only the exact string "男" selects the male icon; every other value shows
                        // the female icon.
                        if (yuechaDetail.getString("ugender").equals("男")) {
                            iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.man_on_icon));
                        } else {
                            iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.woman_on_icon));
                        }
                        // 支付类型：1 AA制，2 我请客，3 求请客
                        if (yuechaDetail.getString("type").equals("1")) {
                            tv_pay_type.setTextColor(0xffffbb6b);
                            tv_pay_type.setText("AA制");
                            tv_price.setText(yuechaDetail.getString("price"));
                        } else if (yuechaDetail.getString("type").equals("2")) {
                            tv_pay_type.setTextColor(0xff56c12c);
                            tv_pay_type.setText("我请客");
                        } else if (yuechaDetail.getString("type").equals("3")) {
                            tv_pay_type.setTextColor(0xff19b5ee);
                            tv_pay_type.setText("求请客");
                        }
                        /**
                         *约茶状态 -4其他  -3内容不满意  -2约不到人  -1 时间冲突   0已发布  1报名中  2已开始  3已结束
                         */
                        String strState = "";
                        // States from -4 to 3 map to labels as listed above; any other value
                        // leaves the status label empty.
                        if (yuechaDetail.getString("state").equals("1")) {
                            strState = "报名中";
                        } else if (yuechaDetail.getString("state").equals("2")) {
                            strState = "已开始";
                        } else if (yuechaDetail.getString("state").equals("3")) {
                            strState = "已结束";
                        } else if (yuechaDetail.getString("state").equals("0")) {
                            strState = "已发布";
                        } else if (yuechaDetail.getString("state").equals("-1")) {
                            strState = "时间冲突";
                        } else if (yuechaDetail.getString("state").equals("-2")) {
                            strState = "约不到人";
                        } else if (yuechaDetail.getString("state").equals("-3")) {
                            strState = "内容不满意";
                        } else if (yuechaDetail.getString("state").equals("-4")) {
                            strState = "其他";
                        }
                        tv_image_type.setText(strState);
                        tv_sex.setText(yuechaDetail.getString("gender"));
                        tv_number_of_people.setText("约茶人数" + yuechaDetail.getString("number"));
                        tv_exercise_title.setText(yuechaDetail.getString("title"));
                        content = yuechaDetail.getString("title");
                        tv_contents.setText(yuechaDetail.getString("contents"));
                        tv_address.setText(yuechaDetail.getString("address"));
                        tv_time.setText(yuechaDetail.getString("start_date"));
                        tv_look.setText(yuechaDetail.getString("click"));
                        tv_discuss.setText("评论(" + yuechaDetail.getString("comment_counts") + ")");
                        tv_sign_up.setText("报名(" + yuechaDetail.getString("baoming_counts") + ")");
                        // exercise is cleared before it is refilled, so repeated resumes do not
                        // pile up duplicate URLs.
                        JSONArray images = yuechaDetail.getJSONArray("images");
                        exercise.clear();
                        for (int i = 0; i < images.length(); i++) {
                            exercise.add(MyConstants.IMAGE_URL + images.getString(i));
                        }
                        // With no images, iv_image keeps whatever it showed before.
                        if (exercise.size() > 0) {
                            // 显示第一张图片
                            imageLoader.displayImage(exercise.get(0), iv_image, dio, null);
                        }
                        // Compares the publisher uid with the cached user id to decide whether the
                        // sign-up list may be opened.
                        if (yuechaDetail.getString("uid").equals(MyCache.getUserId(mContext))) {
                            isSelf = true;
                        } else {
                            isSelf = false;
                        }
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
                // Network failures show a readable message built by VolleyErrorHelper; no fields
                // change.
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //展示
            case R.id.iv_show_pop:
                // isPop 2 tells the shared popup's action button to open the share grid. Tapping
                // again while the popup is showing closes it.
                isPop = 2;
                btn_more.setText("分享约茶");
                if (morePop.isShowing()) {
                    morePop.dismiss();
                } else {
                    morePop.showAtLocation(findViewById(R.id.ll_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_go_here:
                // The literal comes first in equals, so a null isBaoming before the first reply
                // gives false rather than throwing.
                if ("1".equals(isBaoming)) {
                    // A new fix is taken so the start point is current. Its address string names
                    // the start and the stored address names the end.
                    new GetAddress(mContext).setLocation(new GetAddress.GetLocation() {
                        @Override
                        public void onLocation(BDLocation location) {
                            if (!TextUtils.isEmpty(Double.toString(location.getLatitude())) && !TextUtils.isEmpty(Double.toString(location.getLongitude()))) {
                                latitude = Double.toString(location.getLatitude());
                                longitude = Double.toString(location.getLongitude());
                                startNavi(location.getLatitude(), location.getLongitude(), destLatitude, destLongitude, location.getAddrStr(), address);
                            }
                        }
                    });
                } else {
                    MyToast.showMessage("只有报名的人才能进入导航");
                }
                break;
            //图片
            case R.id.tv_image_type:
                // Tapping the status label opens the gallery at the first image; if there are no
                // images an empty array is passed.
                imageBrowser(0, exercise);
                break;
            //评论
            case R.id.tv_discuss:
                // Switches to comment mode and clears old rows before fetching page 1, so rows
                // from the sign-up list never mix in.
                isSwitch = 1;
                page = 1;
                discuss.clear();
                discussAdapter.notifyDataSetChanged();
                getDiscuss();
                break;
            case R.id.tv_sign_up:
                // Only the publisher can list sign-ups; anyone else gets a dialog whose only
                // button closes it.
                if (isSelf) {
                    page = 1;
                    isSwitch = 2;
                    discuss.clear();
                    discussAdapter.notifyDataSetChanged();
                    getSignUp();
                } else {
                    /**
                     * 提示对话框
                     */
                    final MaterialDialog mBuilder = new MaterialDialog(mContext, true, true);
                    mBuilder.setTitle("提示");
                    mBuilder.setMessage("只有发布活动的本人才能查看");
                    mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                        }

                    });
                    mBuilder.show();
                }
                break;
            //我要评论
            case R.id.btn_discuss:
                // isPop 1 makes the popup's action button open the comment screen; isPop 3 below
                // makes it post a sign-up.
                isPop = 1;
                btn_more.setText("评论");
                //点击更多
                if (morePop.isShowing()) {
                    morePop.dismiss();
                } else {
                    morePop.showAtLocation(findViewById(R.id.ll_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            //我要报名
            case R.id.btn_sign_up:
                isPop = 3;
                btn_more.setText("我要报名");
                //点击更多
                if (morePop.isShowing()) {
                    morePop.dismiss();
                } else {
                    morePop.showAtLocation(findViewById(R.id.ll_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取评论列表
     */
    private void getDiscuss() {
        // Comment page request: meeting id, current page and an empty maxid.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("page", String.valueOf(page));
        map.put("maxid", "");
        new HttpRequest(mContext, MyConstants.YUECHA_COMMENT_LIST, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String result) {
                try {
                    String str = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray yuechaCommentList = data.getJSONArray("yuechaCommentList");
                        // Rows are appended, so load more extends the list. A refresh or mode
                        // switch clears it before calling here.
                        for (int i = 0; i < yuechaCommentList.length(); i++) {
                            JSONObject listData = yuechaCommentList.getJSONObject(i);
                            Discuss d = new Discuss();
                            d.setNikename(listData.getString("nikename"));
                            d.setId(listData.getString("id"));
                            d.setUimg(listData.getString("uimg"));
                            d.setImages(listData.getString("images"));
                            d.setContents(listData.getString("contents"));
                            d.setRegdate(listData.getString("regdate"));
                            discuss.add(d);
                        }
                        discussAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success result undoes the page step taken for load more; page 1 is
                        // never lowered.
                        if (page > 1) {
                            page--;
                        }
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The indicators are stopped after the try block, so they stop even when parsing
                // throws.
                xrv.stopRefresh();
                xrv.stopLoadMore();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // On network failure the page is rolled back the same way, so the next pull asks
                // for the same page again.
                if (page > 1) {
                    page--;
                }
                xrv.stopRefresh();
                xrv.stopLoadMore();
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    /**
     * 获取报名列表
     */
    private void getSignUp() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Unlike the comment request, the sign-up request also sends the user id.
        map.put("uid", MyCache.getUserId(mContext));
        map.put("page", String.valueOf(page));
        map.put("maxid", "");
        new HttpRequest(mContext, MyConstants.YUECHA_BAOMING_LIST, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String result) {
                try {
                    String str = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray yuechaBaomingList = data.getJSONArray("yuechaBaomingList");
                        for (int i = 0; i < yuechaBaomingList.length(); i++) {
                            JSONObject listData = yuechaBaomingList.getJSONObject(i);
                            // Sign-up rows fill only nickname, avatar and date; the other fields
                            // of each row stay unset.
                            Discuss d = new Discuss();
                            d.setNikename(listData.getString("nikename"));
                            d.setUimg(listData.getString("uimg"));
                            d.setRegdate(listData.getString("regdate"));
                            discuss.add(d);
                        }
                        discussAdapter.notifyDataSetChanged();
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                xrv.stopRefresh();
                xrv.stopLoadMore();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                if (page > 1) {
                    page--;
                }
                xrv.stopRefresh();
                xrv.stopLoadMore();
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    /**
     * 更多菜单
     */
    private PopupWindow morePop;

    private Button btn_more;
    /**
     * Action chosen for btn_more: 0 none, 1 comment, 2 share, 3 sign up.
     */
    private int isPop = 0;

    /**
     * Builds the more menu once; its listeners read isPop when tapped, not when built.
     */
    private void morePopupWindow() {
        // 获取自定义布局文件的视图
        View view = getLayoutInflater().inflate(R.layout.popup_window_more,
                null);
        // Full-screen popup; the background layout fills it, so tapping outside the menu content
        // closes it.
        morePop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 点击外部可关闭
        morePop.setOutsideTouchable(true);
        morePop.setFocusable(true);
        morePop.setTouchable(true);
        // 设置背景，使点击外部生效
        morePop.setBackgroundDrawable(new BitmapDrawable());
        morePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Tapping the background layout closes the menu.
        RelativeLayout rl_pop_main = (RelativeLayout) view.findViewById(R.id.rl_pop_main);

        rl_pop_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePop.dismiss();
            }
        });

        btn_more = (Button) view.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on isPop. With isPop 0 nothing runs, and the popup is closed after
                // every branch.
                if (isPop == 1) {
                    startDiscuss();
                } else if (isPop == 2) {
                    // The share grid opens from inside the more menu, and that menu is then closed
                    // by the dismiss call below.
                    if (sharePop.isShowing()) {
                        sharePop.dismiss();
                    } else {
                        sharePop.showAtLocation(findViewById(R.id.ll_main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (isPop == 3) {
                    setSignUp();
                }
                morePop.dismiss();
            }
        });

        // The cancel button only closes the menu.
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePop.dismiss();
            }
        });
    }

    /**
     * 开始评论
     */
    private void startDiscuss() {
        // Extras come from the last detail reply, so they are null if no reply has arrived yet.
        Intent intent = new Intent(mContext, DiscussActivity.class);
        intent.putExtra("name", userName);
        intent.putExtra("id", id);
        intent.putExtra("text", content);
        intent.putExtra("url", url);
        intent.putExtra("isBaoming", isBaoming);
        startActivity(intent);
    }

    /**
     * 报名
     */
    private void setSignUp() {
        // Sign-up request: action key "baoming", the cached user id and the meeting id.
        Map<String, String> map = new HashMap<>();
        map.put("key", "baoming");
        map.put("uid", MyCache.getUserId(mContext));
        map.put("id", id);
        new HttpRequest(mContext, MyConstants.YUECHA_DO, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String result) {
                try {
                    String str = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    // On success onResume is run again, which gets a new fix and refetches the
                    // detail so the sign-up count and isBaoming update. The server msg is shown on
                    // success and on failure.
                    if (jsonObject.getString("result").equals("1")) {
                        onResume();
                    }
                    MyToast.showMessage(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // Network failures show a message built by VolleyErrorHelper, and the sign-up
                // state is not reloaded.
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    /**
     * 分享菜单
     */
    private PopupWindow sharePop;
    private CommonAdapter shareAdapter;
    /**
     * Share targets in grid order; each index must match a case in the item click switch.
     */
    private ArrayList<ShareEntity> shareEntity = new ArrayList<>();

    /**
     * Builds the share popup once, the same way as the more menu: full screen, closed by outside
     * or background taps.
     */
    private void sharePopupWindow() {
        // 获取自定义布局文件的视图
        View view = getLayoutInflater().inflate(R.layout.popup_window_share,
                null);
        sharePop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 点击外部可关闭
        sharePop.setOutsideTouchable(true);
        sharePop.setFocusable(true);
        sharePop.setTouchable(true);
        // 设置背景，使点击外部生效
        sharePop.setBackgroundDrawable(new BitmapDrawable());
        sharePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout rl_share_background = (RelativeLayout) view.findViewById(R.id.rl_share_background);

        // Filled before the adapter is created, so the grid starts with all seven entries.
        initShareData();

        rl_share_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
            }
        });

        GridView gv_share = (GridView) view.findViewById(R.id.gv_share);

        // Each grid cell shows the entry's drawable and label.
        shareAdapter = new CommonAdapter<ShareEntity>(mContext, shareEntity, R.layout.item_text_show) {
            @Override
            public void convert(ViewHolder helper, ShareEntity item, int position) {
                ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(getResources().getDrawable(item.getImage()));
                helper.setText(R.id.tv_title, item.getTitle());
            }
        };
        gv_share.setAdapter(shareAdapter);

        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of initShareData: 0 and 1 call qq with mode 0 and 1,
                // 2 and 3 call weiChat with 1,0 and 1,1, 4 sends mail, 5 sends an SMS and 6 copies
                // the link.
                switch (position) {
                    case 0:
                        new Share(AboutTeaActivity.this).qq(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), shareEntity.get(position).getShareImage(), 0);
                        break;
                    case 1:
                        new Share(AboutTeaActivity.this).qq(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), shareEntity.get(position).getShareImage(), 1);
                        break;
                    case 2:
                        new Share(AboutTeaActivity.this).weiChat(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), 1, 0);
                        break;
                    case 3:
                        new Share(AboutTeaActivity.this).weiChat(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), 1, 1);
                        break;
                    case 4:
                        // The mail uses shareTitle as both of its first two arguments, and its
                        // body is the fixed promotional text followed by the share URL.
                        new Share(AboutTeaActivity.this).sendMail(shareEntity.get(position).getShareTitle(), shareEntity.get(position).getShareTitle(), "在这里，您可以发起约茶活动，或者查看周边，寻找话题，参与约茶，广交朋友；也可以邀请茶艺师为您服务，品享茶文化的魅力；还可以买卖茶叶茶具等茶相关商品，更可享受送货上门，当面品鉴。" + shareEntity.get(position).getShareUrl());
                        break;
                    case 5:
                        new Share(AboutTeaActivity.this).sendSMS("在这里，您可以发起约茶活动，或者查看周边，寻找话题，参与约茶，广交朋友；也可以邀请茶艺师为您服务，品享茶文化的魅力；还可以买卖茶叶茶具等茶相关商品，更可享受送货上门，当面品鉴。" + shareEntity.get(position).getShareUrl());
                        break;
                    case 6:
                        // Only the copy action confirms with a toast; the other targets report
                        // through the share helper.
                        new Share(AboutTeaActivity.this).copy(shareEntity.get(position).getShareUrl());
                        MyToast.showMessage("链接复制成功");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化分享内容
     */
    private void initShareData() {
        // All seven entries share the same title, empty text, URL and image, and differ only in
        // icon and label. The URL holds the meeting id, which initData read earlier.
        addShareData(R.drawable.qq_share_icon, "QQ好友", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.qz_share_icon, "QQ空间", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.wx_share_icon, "微信好友", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.friend_share_icon, "微信朋友圈", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.email_share_icon, "Email", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.sms_share_icon, "短信", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.copy_share_icon, "复制链接", "去喝茶分享", "", "http://192.168.1.8//wap/yuecha/" + id + ".html", "http://192.168.1.8//images/100X100.png");
    }

    /**
     * 添加分享内容
     * @param image
     * @param title
     * @param shareTitle
     * @param shareText
     * @param shareUrl
     * @param shareImage
     */
    private void addShareData(int image, String title, String shareTitle, String shareText, String shareUrl, String shareImage) {
        // Appends one entry; the order of calls fixes each target's grid position.
        ShareEntity s = new ShareEntity();
        s.setImage(image);
        s.setTitle(title);
        s.setShareTitle(shareTitle);
        s.setShareText(shareText);
        s.setShareUrl(shareUrl);
        s.setShareImage(shareImage);
        shareEntity.add(s);
    }

    /**
     * 使用百度地图导航
     */
    public void startNavi(double mLat1, double mLon1, double mLat2, double mLon2, String start, String end) {
        // Start and end become map points, and the names label them in the navigation request.
        LatLng pt1 = new LatLng(mLat1, mLon1);
        LatLng pt2 = new LatLng(mLat2, mLon2);
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1).endPoint(pt2)
                .startName(start)
                .endName(end);

        try {
            // Hands navigation to the installed map app; if that app cannot navigate, the
            // exception is caught and the user is asked to install it.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            MyToast.showMessage("请先安装百度地图！");
        }
    }
}
