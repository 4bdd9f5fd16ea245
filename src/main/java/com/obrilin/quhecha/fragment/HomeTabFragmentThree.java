/*
 * Runs a map screen that shows the user's own position, nearby users found through the radar
 * service, and places found by keyword search. Creation wires up the views, starts regular radar
 * uploads of the signed-in user's profile and position, starts location updates that center the
 * map once, and asks the server for the search radius and the activity flag. Each time the map
 * stops moving, a radar request around the new center refills periphery, the ambitus list and a
 * new set of markers whose titles are indices into that result; marker taps read those indices
 * back to build info windows. Keyword search fills addressLists through a city POI search and
 * shows them in a dropdown popup, whose item taps move the map and drop a single "place" marker.
 * onDestroy stops and releases the location client, radar manager, POI search and marker icons.
 */
package com.obrilin.quhecha.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.mapapi.radar.RadarUploadInfoCallback;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.activity.AmbitusActivity;
import com.obrilin.quhecha.activity.ListOfAboutTeaActivity;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MyReleasedActivity;
import com.obrilin.quhecha.activity.PublishActivity;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.entity.AddressList;
import com.obrilin.quhecha.http.Attestation;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.http.getImage.ImageVolley;
import com.obrilin.quhecha.utils.Arith;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.AlwaysMarqueeTextView;
import com.obrilin.quhecha.view.ClearEditText;
import com.obrilin.quhecha.view.MaterialDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 首页 约茶(周边)
 *
 */
public class HomeTabFragmentThree extends Fragment implements OnClickListener,RadarUploadInfoCallback,RadarSearchListener,
        BDLocationListener,OnMarkerClickListener,BaiduMap.OnMapClickListener{

    /**
     * Set to the host activity in onCreateView before any other setup runs; the HTTP request,
     * cache lookups, image loading and dialogs all take it, so it is null until onCreateView.
     */
    private Context mContext;

    /**根布局View*/
    private View myView;

    /**地图*/
    private  MapView map_view;
    /**搜索*/
    private  ClearEditText et_search;
    /**搜索图标*/
    private ImageView iv_search;
    /**城市*/
    private TextView tv_city;
    /**提示*/
    private TextView tv_prompt;
    /**定位*/
    private ImageView iv_location;
    /**附近*/
    private ImageView iv_periphery;
    /**关于茶*/
    private ImageView iv_about_tea;
    /**发布*/
    private ImageView iv_release;
    /**地图缩小*/
    private ImageView iv_map_narrow;
    /**地图放大*/
    private ImageView iv_map_enlarge;

    /**PopupWindow 地址列表*/
    private PopupWindow addressListPop;
    /**地址列表*/
    private ListView lv_address_list;

    /**关于茶地址列表适配器*/
    private CommonAdapter<AddressList> addressListAdapter;
    /**关于茶地址列表集合*/
    private ArrayList<AddressList> addressLists = new ArrayList<>();

    /**
     * The marker for the address picked from the dropdown, titled "place"; each pick removes the
     * previous one first, so at most one exists at a time.
     */
    private Marker placeMarker;


    // 定位相关
    /**第一次定位*/
    boolean isFirstLoc = true;
    /**百度地图中的定位模式*/
    private LocationMode mCurrentMode;
    /**定位客户端*/
    LocationClient mLocClient;

    /** gps 监听 */
    public MyLocationListener myListener = new MyLocationListener();
    /** 定位精度圈颜色 */
    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;
    /**显示覆盖物*/
    BitmapDescriptor mCurrentMarker;
    /**显示地图*/
    BaiduMap mBaiduMap;
    /**地图设置点*/
    protected UiSettings mUiSettings;

    /**是否有活动 (1:有活动)*/
    private String isActivity = "0";


    // 批量上传 下载
    private RadarSearchManager mManager;

    /** 覆盖物图标 (好友 关闭)*/
    BitmapDescriptor friend_off = BitmapDescriptorFactory
            .fromResource(R.drawable.friend_off);
    /** 覆盖物图标 (好友 打开)*/
    BitmapDescriptor friend_on = BitmapDescriptorFactory
            .fromResource(R.drawable.friend_on);
    /** 覆盖物图标 (茶艺大咖 关闭)*/
    BitmapDescriptor tea_art_specialist_off = BitmapDescriptorFactory
            .fromResource(R.drawable.tea_art_specialist_off);
    /** 覆盖物图标 (茶艺大咖 打开)*/
    BitmapDescriptor tea_art_specialist_on = BitmapDescriptorFactory
            .fromResource(R.drawable.tea_art_specialist_on);
    /** 覆盖物图标 (茶馆 打开)*/
    BitmapDescriptor teahouse_on = BitmapDescriptorFactory
            .fromResource(R.drawable.teahouse_on);
    /** 覆盖物图标 (茶馆 关闭)*/
    BitmapDescriptor teahouse_off = BitmapDescriptorFactory
            .fromResource(R.drawable.teahouse_off);
    /** 覆盖物图标 (地址位置)*/
    BitmapDescriptor search_location = BitmapDescriptorFactory
            .fromResource(R.drawable.search_location);

    /**经纬度*/
    private LatLng pt = null;

    /**地址搜索*/
    private GeoCoder mSearch = null;

    // POI 搜索
    private PoiSearch mPoiSearch = null;
    /**POI 列表*/
    private List<PoiInfo> listPoiInfo = new ArrayList<PoiInfo>();

    /**DecimalFormat 格式化，保留两位小数*/
    DecimalFormat df = new DecimalFormat("#####0.00");

    /**获取半径范围内数据*/
    private RadarNearbyResult periphery;

    //约茶(周边)
    /**查看约茶(周边) 半径*/
    private int intRadius = 8000;

    /**城市*/
    private String city = "杭州市";

    /**当前查询的位置*/
    private String place = "";

    /**周边人覆盖物*/
    private Marker mMarkerA;
    /**周边人覆盖物（当前periphery的）*/
    private List<Marker> radarMarkers = new ArrayList<Marker>();

    /**周围数据信息*/
    private ArrayList<String> ambitus = new ArrayList<String>();

    /**位置地址信息*/
    private String placeAddress = "";

    /**
     * Order matters here: mContext must be set before findView, because initCloudSearch reads the
     * user id through it, and findView must run before initData, because initData attaches the
     * adapter to lv_address_list, which popInitAddressList creates, and its reply callback writes
     * tv_prompt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_tab_three, container, false);
        myView = v;
        mContext = getActivity();
        //初始化定位模式
        mCurrentMode = LocationMode.NORMAL;
        findView(v);
        initData();
        return v;
    }

    /**
     * Fetches the radar radius and activity settings for the cached user, then builds the adapter
     * for the address dropdown; the request is asynchronous, so the adapter is set up before any
     * reply arrives.
     */
    private void initData() {

        //查询开关和半径
        Map<String,String> map = new HashMap<String,String>();
        // A missing user id is sent as "0", so the settings request still goes out for a visitor
        // who is not signed in.
        if(TextUtils.isEmpty(MyCache.getUserId(mContext))){
            map.put("uid","0");
        }else{
            map.put("uid",MyCache.getUserId(mContext));
        }
        // On result "1", the reply's data.yuechaWhether object supplies the radius used by later
        // radar searches (range), the prompt text and the activity flag; searches and uploads made
        // before this reply use the defaults, 8000 m and "0".
        new HttpRequest(mContext, MyConstants.YUECHA_WHETHER, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Turns the response string back into its ISO-8859-1 bytes and decodes those
                    // bytes as UTF-8, so text that was decoded as Latin-1 comes out as the
                    // intended multibyte characters.
                    String strRe = new String(response.getBytes("ISO-8859-1"),"UTF-8");
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(strRe);
                    // Any other result only shows the server's msg; JSON or encoding errors are
                    // printed and leave intRadius, the prompt and isActivity as they were.
                    if (jsonObject.getString("result").equals("1")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject yuechaWhether = data.getJSONObject("yuechaWhether");
                        intRadius = yuechaWhether.getInt("range");
                        tv_prompt.setText(yuechaWhether.getString("huodong"));
                        isActivity = yuechaWhether.getString("huodong_chk");
                    }else {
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
            public void onFail(VolleyError error) {
                // Network or server failures are turned into a readable message by
                // VolleyErrorHelper and shown as a toast; the defaults stay in effect.
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);

        //关于茶地址适配器初始化
        addressListAdapter = new CommonAdapter<AddressList>(getActivity().getApplicationContext(), addressLists, R.layout.item_address_list) {
            // Each row shows the entry's address and description text; the adapter holds the same
            // addressLists object that the POI callback clears and refills, so calling
            // notifyDataSetChanged after a refill is enough.
            @Override
            public void convert(ViewHolder helper, AddressList item, int position) {
                helper.setText(R.id.tv_address,item.getAddress());
                helper.setText(R.id.tv_describe,item.getDescribe());
            }
        };

        lv_address_list.setAdapter(addressListAdapter);
    }

    /**
     * Looks up the views, routes the button clicks to onClick, then sets up the radar service, the
     * map and the dropdown popup; the popup is created here, before the user can type, because the
     * text watcher dereferences addressListPop.
     */
    private void findView(final View view) {
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        et_search = (ClearEditText) view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //当前的查询事件
                place = et_search.getText().toString().trim();

                // When the trimmed text becomes empty, the dropdown's visibility is flipped: it is
                // dismissed if showing, otherwise it is shown under the ll_top_title bar.
                if(TextUtils.isEmpty(et_search.getText().toString().trim())){
                    if (addressListPop.isShowing()) {
                        addressListPop.dismiss();
                    } else {
                        addressListPop.showAsDropDown(view.findViewById(R.id.ll_top_title), 0, 0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);
        iv_periphery = (ImageView) view.findViewById(R.id.iv_periphery);
        iv_periphery.setOnClickListener(this);
        iv_about_tea = (ImageView) view.findViewById(R.id.iv_about_tea);
        iv_about_tea.setOnClickListener(this);
        iv_release = (ImageView) view.findViewById(R.id.iv_release);
        iv_release.setOnClickListener(this);
        iv_map_narrow = (ImageView) view.findViewById(R.id.iv_map_narrow);
        iv_map_narrow.setOnClickListener(this);
        iv_map_enlarge = (ImageView) view.findViewById(R.id.iv_map_enlarge);
        iv_map_enlarge.setOnClickListener(this);
        map_view = (MapView) view.findViewById(R.id.map_view);

        // 初始化 批量发送和读取服务
        initCloudSearch();
        //初始化地图
        initMap();

        //地址列表Pop
        popInitAddressList();

    }

    /**
     * 初始化 地址列表Pop
     */
    private void popInitAddressList() {
        // Inflates the dropdown once; the same PopupWindow and ListView are reused for every
        // search result.
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_window_address_list, null);
        addressListPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击窗口外边窗口消失
        addressListPop.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        addressListPop.setFocusable(true);
        addressListPop.setTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup are delivered to it and dismiss it.
        addressListPop.setBackgroundDrawable(new BitmapDrawable());
        // 防止虚拟软键盘被弹出菜单遮住
        addressListPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        lv_address_list = (ListView) view.findViewById(R.id.lv_address_list);
        lv_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the soft keyboard using the window token of the view that currently holds
                // focus, before the map moves to the chosen place.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // AddressList keeps coordinates as strings, which the POI callback filled with
                // Double.toString, so they are parsed back here; a non-numeric value would throw
                // NumberFormatException.
                LatLng ll = new LatLng(Double.valueOf(addressLists.get(position).getLatitude()),
                        Double.valueOf(addressLists.get(position).getLongitude()));
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                // 存当前位置
                if(!TextUtils.isEmpty(addressLists.get(position).getAddress())){
                    // The address text is preferred and the description is the fallback; if both
                    // are empty, placeAddress keeps its previous value. The place marker's info
                    // window shows this text.
                    placeAddress = addressLists.get(position).getAddress();
                }else if(!TextUtils.isEmpty(addressLists.get(position).getDescribe())){
                    placeAddress = addressLists.get(position).getDescribe();
                }

                // 位置标记
                if(placeMarker != null){
                    // Removes the old place marker and closes any open info window, which may
                    // belong to that marker, before the new marker is added.
                    placeMarker.remove();
                    mBaiduMap.hideInfoWindow();
                }

                OverlayOptions ooA = new MarkerOptions().position(ll).icon(search_location)
                        .zIndex(9).draggable(true);
                // The title "place" is how onMarkerClickListener tells this marker apart from the
                // radar markers, whose titles are numeric indices.
                placeMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                placeMarker.setTitle("place");
                if (addressListPop.isShowing()) {
                    addressListPop.dismiss();
                }
            }
        });
    }

    /**
     * 初始化 批量发送和读取服务
     */
    private void initCloudSearch() {
        //创建管理器
        mManager = RadarSearchManager.getInstance();
        // 设置周边雷达监听
        mManager.addNearbyInfoListener(this);
        // 设置用户标识
        mManager.setUserID(MyCache.getUserId(mContext));
        // 开启自动上传位置，间隔 10000ms
        mManager.startUploadAuto(this, 10000);
    }

    /**
     * The result of clearing the uploaded user info is not acted on.
     */
    @Override
    public void onGetClearInfoState(RadarSearchError radarSearchError) {

    }

    /**
     * 初始化 地图
     */
    private void initMap() {

        // Turns on the my-location layer, which MyLocationListener feeds through setMyLocationData
        // on each fix.
        mBaiduMap = map_view.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        mUiSettings = mBaiduMap.getUiSettings();

        //设置指南针
        mUiSettings.setCompassEnabled(false);
        // 移除底部的百度图标
        map_view.removeViewAt(1);
        // 移除默认的缩放图标
        map_view.showZoomControls(false);
        //设置比例尺
        map_view.showScaleControl(true);


        // GPS
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        // The location client reports to the inner MyLocationListener, not to the fragment's own
        // empty onReceiveLocation.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 15000 ms, with GPS enabled and coordinates in bd09ll.
        option.setScanSpan(15000);
        mLocClient.setLocOption(option);
        // Starting the client here means the first fix can arrive at any time after onCreateView;
        // until then pt stays null.
        mLocClient.start();

        //改变mapstatus时发起范围检索
        mBaiduMap.setOnMapStatusChangeListener(mapListener);
        // marker 点击事件
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);

        // POI 搜索
        mPoiSearch = PoiSearch.newInstance();
        // POI searches started from onClick report to poiListener, which fills the dropdown.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }


    /**
     * This field, not the fragment's own onMarkerClick, is the listener that initMap registers on
     * the map.
     */
    OnMarkerClickListener onMarkerClickListener = new OnMarkerClickListener(){
        /**
         * 地图 Marker 覆盖物点击事件监听函数
         * @param marker 被点击的 marker
         */
        public boolean onMarkerClick(final Marker marker){

            // Markers are told apart by title: "place" for the search marker, otherwise the
            // decimal index of the user's entry in periphery.infoList, set in onGetNearbyInfoList.
            if(marker.getTitle().equals("place")){
                View popupwindowPlace = getActivity().getLayoutInflater().inflate(R.layout.popup_window_place, null);
                TextView tv_place = (TextView) popupwindowPlace.findViewById(R.id.tv_place);
                tv_place.setText(placeAddress);

                final LatLng ll = marker.getPosition();
                // The info window is drawn from the inflated view and placed 80 pixels up from the
                // marker position; tapping it does nothing.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupwindowPlace), ll, -80, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                    }
                });
                mBaiduMap.showInfoWindow(mInfoWindow);
            }else {
                try {
                    // Parses the profile JSON that the tapped user uploaded and adds their userID,
                    // which the window's click handler passes on. Radar markers are removed
                    // whenever periphery is replaced, so the title index stays matched to the
                    // current list.
                    final JSONObject jsonObject = new JSONObject(periphery.infoList.get(Integer.parseInt(marker.getTitle())).comments);
                    jsonObject.put("userId", periphery.infoList.get(Integer.parseInt(marker.getTitle())).userID);

                    MyLog.d("" + jsonObject);

                    final View popupwindow = getActivity().getLayoutInflater().inflate(R.layout.popup_window_about_tea, null);
                    AlwaysMarqueeTextView tv_nickname = (AlwaysMarqueeTextView) popupwindow.findViewById(R.id.tv_nickname);
                    tv_nickname.setText(jsonObject.getString("nikename"));
                    // Distance in metres between the user's last own fix (pt) and the tapped
                    // user's point.
                    double distance = DistanceUtil.getDistance(pt, periphery.infoList.get(Integer.parseInt(marker.getTitle())).pt);

                    String distanceText = "";
                    // Over 1000 m the value is shown in km with two decimals, e.g. 2500 m becomes
                    // 2.5 and prints as "2.50km"; otherwise it stays in metres, e.g. 640.2 prints
                    // as "640.20m".
                    if(distance > 1000){
                        distance = Arith.div(distance, 1000);
                        distanceText = df.format(distance)+"km";
                    }else {
                        distanceText = df.format(distance)+"m";
                    }

                    AlwaysMarqueeTextView tv_distance = (AlwaysMarqueeTextView) popupwindow.findViewById(R.id.tv_distance);
                    tv_distance.setText(distanceText);

                    final ImageView imageView = (ImageView) popupwindow.findViewById(R.id.iv_pop_head_portrait);

                    // The avatar loads asynchronously, and the info window is built only in the
                    // success or failure callback, because fromView turns the view into a bitmap
                    // at that moment; building it earlier would capture the view without the
                    // avatar.
                    ImageVolley imageVolley = new ImageVolley(mContext,MyConstants.IMAGE_URL+jsonObject.getString("img"), new ImageVolley.Success() {
                        @Override
                        public void onSuccess(Bitmap response) {
                            imageView.setImageBitmap(response);

                            //获得marker中的地理坐标
                            final LatLng ll = marker.getPosition();
                            // Tapping the window opens MyReleasedActivity with the user's id and
                            // nickname when hasActivity is true; otherwise it shows a dialog
                            // saying the user has published no activity.
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupwindow), ll, -70, new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    try {
                                        // getBoolean throws if the uploaded JSON has no usable
                                        // hasActivity value; the exception is only printed, so the
                                        // tap does nothing.
                                        if(jsonObject.getBoolean("hasActivity")){
                                            Intent intent = new Intent(mContext, MyReleasedActivity.class);
                                            intent.putExtra("userId", jsonObject.getString("userId"));
                                            intent.putExtra("userName", jsonObject.getString("nikename"));
                                            startActivity(intent);
                                        }else{
                                            final MaterialDialog mBuilder = new MaterialDialog(mContext, true,true);
                                            mBuilder.setTitle("提示");
                                            mBuilder.setMessage("该用户没有发布活动");
                                            mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mBuilder.dismiss();
                                                        }
                                                    });
                                            mBuilder.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //使InfoWindow生效
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        }
                    }, new ImageVolley.Fail() {
                        @Override
                        public void onFail(VolleyError error) {
                            // If the avatar fails to load, the default round avatar is shown and
                            // the same info window with the same tap behaviour is built.
                            imageView.setImageResource(R.drawable.default_avatar_circular);

                            //获得marker中的地理坐标
                            final LatLng ll = marker.getPosition();
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupwindow), ll, -70, new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    try {
                                        if(jsonObject.getBoolean("hasActivity")){
                                            Intent intent = new Intent(mContext, MyReleasedActivity.class);
                                            intent.putExtra("userId", jsonObject.getString("userId"));
                                            intent.putExtra("userName", jsonObject.getString("nikename"));
                                            startActivity(intent);
                                        }else{
                                            final MaterialDialog mBuilder = new MaterialDialog(mContext, true,true);
                                            mBuilder.setTitle("提示");
                                            mBuilder.setMessage("该用户没有发布活动");
                                            mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mBuilder.dismiss();
                                                        }
                                                    });
                                            mBuilder.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //使InfoWindow生效
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returning true marks every marker tap as handled, whichever branch ran.
            return true;
        }

    };


    /**
     * Marker对象
     */
    private InfoWindow mInfoWindow;

    //map地图改变发起的事件
    BaiduMap.OnMapStatusChangeListener mapListener = new BaiduMap.OnMapStatusChangeListener() {

        // Only the end of a pan or zoom does any work; start and in-progress changes are ignored.
        @Override
        public void onMapStatusChangeStart(MapStatus mapstatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapstatus) {

        }
        // Because the work waits for the finish callback, one drag or zoom gesture sends a single
        // radar request instead of one per frame.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapstatus) {

            //将地图上的中心点的经纬度赋值
            double mLatitude = mapstatus.target.latitude;
            double mLongitude = mapstatus.target.longitude;
            if(TextUtils.isEmpty(Double.toString(mLatitude))&&TextUtils.isEmpty(
                    Double.toString(mLongitude))){
                MyToast.showMessage(getResources().getString(R.string.not_coordinate));
            }else{
                // Searches page 0 within intRadius metres around the new map center; the results
                // arrive in onGetNearbyInfoList. The first-fix recentering in MyLocationListener
                // also ends here, so the first search is around the user.
                LatLng ptCenter = new LatLng((float) mLatitude,(float) mLongitude);
                RadarNearbySearchOption option = new RadarNearbySearchOption().centerPt(ptCenter).pageNum(0).radius(intRadius);
                mManager.nearbyInfoRequest(option);
            }

        }
    };


    // POI 事件
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        // A null result or RESULT_NOT_FOUND shows a "not found" toast and leaves the previous
        // dropdown contents in place.
        @Override
        public void onGetPoiResult(PoiResult result) {

            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                MyToast.showMessage(getResources().getString(R.string.not_inquire_address));
                return;
            }
            // Any other error code besides NO_ERROR is dropped without a message.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getAllPoi() != null) {
                    listPoiInfo.clear();
                    listPoiInfo.addAll(result.getAllPoi());


                    // The dropdown list is rebuilt from scratch for each search; only POIs that
                    // have a location become rows, and both the address and the description text
                    // are prefixed with the POI's city.
                    addressLists.clear();

                    // 获取经纬度
                    for (int i = 0; i < listPoiInfo.size(); i++) {

                        LatLng ll = listPoiInfo.get(i).location;
                        if(ll != null){

                            AddressList al = new AddressList();
                            al.setAddress(listPoiInfo.get(i).city
                                    + listPoiInfo.get(i).address);
                            al.setDescribe(listPoiInfo.get(i).city
                                    + listPoiInfo.get(i).name);
                            al.setLatitude(Double.toString(ll.latitude));
                            al.setLongitude(Double.toString(ll.longitude));
                            addressLists.add(al);
                        }
                    }
                    // The check uses the raw POI count, so a result whose POIs all lack a location
                    // gives an empty list without this message.
                    if(listPoiInfo.size() <= 0){
                        MyToast.showMessage(getResources().getString(R.string.not_inquire_address));
                    }

                    // Flips the popup's visibility the same way the text watcher does; the adapter
                    // is notified in both cases, so the list is current the next time the popup is
                    // shown.
                    if (addressListPop.isShowing()) {
                        addressListPop.dismiss();
                    } else {
                        addressListPop.showAsDropDown(myView.findViewById(R.id.ll_top_title), 0, 0);
                    }
                    addressListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }
    };


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Receives the periodic fixes from mLocClient; onDestroy sets map_view to null, so fixes
         * that arrive after that are dropped by the guard below.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || map_view == null) {
                return;
            }
            // The accuracy radius comes from the fix, while the direction is fixed at 100 degrees
            // for every fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // pt is refreshed on every fix; radar uploads send it as the user's position, and both
            // distance calculations measure from it.
            pt = new LatLng(location.getLatitude(),location.getLongitude());
            //当前城市
            if (!TextUtils.isEmpty(location.getCity())) {
                // city changes only when a fix reports a non-empty city, so the default value is
                // the search city until then.
                city = location.getCity();
            }
            // Only the first fix moves the camera, centering it at zoom 18; later fixes move only
            // the location dot, so they do not undo the user's panning.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                //设置地图中心点以及缩放级别

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        /**
         * Not part of the listener's work; POI fixes are not handled.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }



    /**
     * Left empty; location fixes are delivered to myListener, which is the listener mLocClient
     * registers.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

    }

    /**
     * Map clicks are not acted on in this fragment.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Returns false and does nothing; the map delivers marker taps to onMarkerClickListener
     * instead.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Handles the search, location-mode, zoom and feature buttons that findView routed to this
     * fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // 发起查询地址（perform a search in the designated area）
                if (TextUtils.isEmpty(place) || TextUtils.isEmpty(city)) {
                    MyToast.showMessage(getResources().getString(R.string.search_content));
                } else {
                    mPoiSearch
                            .searchInCity((new PoiCitySearchOption())
                                    .city(city).keyword(place).pageNum(0).pageCapacity(10));
                }
                break;

            case R.id.iv_location:// 定位
                // Each tap moves the location mode one step through the cycle NORMAL → FOLLOWING →
                // COMPASS → NORMAL, reapplying the configuration with the direction shown and
                // mCurrentMarker.
                switch (mCurrentMode) {
                    case NORMAL:// 正常模式
                        mCurrentMode = LocationMode.FOLLOWING;
                        mBaiduMap
                                .setMyLocationConfigeration(new MyLocationConfiguration(
                                        mCurrentMode, true, mCurrentMarker));
                        break;
                    case COMPASS:// 罗盘模式
                        mCurrentMode = LocationMode.NORMAL;
                        mBaiduMap
                                .setMyLocationConfigeration(new MyLocationConfiguration(
                                        mCurrentMode, true, mCurrentMarker));
                        break;
                    case FOLLOWING:// 跟随模式
                        mCurrentMode = LocationMode.COMPASS;
                        mBaiduMap
                                .setMyLocationConfigeration(new MyLocationConfiguration(
                                        mCurrentMode, true, mCurrentMarker));
                        break;
                }

                break;
            case R.id.iv_map_enlarge:
                // Zooming in is allowed while the level is at most 18 and re-enables the zoom-out
                // button; above that a toast is shown and zoom-in is disabled until the next zoom
                // out enables it again.
                if(mBaiduMap.getMapStatus().zoom <= 18){
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    iv_map_narrow.setEnabled(true);
                }else{
                    MyToast.showMessage(getResources().getString(R.string.maximum));
                    iv_map_enlarge.setEnabled(false);
                }
                break;
            case R.id.iv_map_narrow:
                // The reverse of zooming in: zooming out works while the level is above 0, and at
                // 0 the zoom-out button is disabled until the next zoom in.
                if(mBaiduMap.getMapStatus().zoom > 0){
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    iv_map_enlarge.setEnabled(true);
                }else{
                    MyToast.showMessage(getResources().getString(R.string.minimum));
                    iv_map_narrow.setEnabled(false);
                }
                break;
            case R.id.iv_periphery:
                // The three feature buttons need a cached user id; without one, the login screen
                // opens and the host activity finishes.
                if (TextUtils.isEmpty(MyCache.getUserId(mContext))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(mContext,AmbitusActivity.class);
                    // Hands over the JSON strings collected in onGetNearbyInfoList, one for each
                    // nearby user with userId and distance added, including users who got no
                    // marker.
                    intent.putStringArrayListExtra("data", ambitus);
                    startActivity(intent);
                }
                break;
            case R.id.iv_about_tea:
                if (TextUtils.isEmpty(MyCache.getUserId(mContext))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    getActivity().finish();
                } else {
                    startActivity(new Intent(mContext, ListOfAboutTeaActivity.class));
                }
                break;
            case R.id.iv_release:
                if (TextUtils.isEmpty(MyCache.getUserId(mContext))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    getActivity().finish();
                } else {
                    // Publishing is open only when the identity check answers "1"; any other
                    // answer shows a toast, and request failures are ignored.
                    new Attestation(getActivity(), new Attestation.Success() {
                        @Override
                        public void onSuccess(String response) {
                            if (response.equals("1")) {//1:已认证
                                startActivity(new Intent(mContext, PublishActivity.class));
                            } else {
                                MyToast.showMessage("实名认证未通过");
                            }
                        }
                    }, new Attestation.Fail() {
                        @Override
                        public void onFail(VolleyError error) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Radar results for the area around the last map center; this callback is the only place where
     * periphery, ambitus and radarMarkers are replaced.
     */
    @Override
    public void onGetNearbyInfoList(RadarNearbyResult radarNearbyResult, RadarSearchError radarSearchError) {
        if (radarSearchError == RadarSearchError.RADAR_NO_ERROR) {
            // An error or an empty result leaves the previous periphery, ambitus and markers
            // untouched, so the map keeps showing the last non-empty result.
            if((radarNearbyResult != null) && (radarNearbyResult.infoList.size() > 0)){
                periphery = new RadarNearbyResult();
                periphery = radarNearbyResult;
                ambitus.clear();
                // 旧的覆盖物标题指向旧的列表，先移除
                for (Marker marker : radarMarkers) {
                    marker.remove();
                }
                radarMarkers.clear();
                for (int i = 0; i < radarNearbyResult.infoList.size(); i++) {
                    try {

                        // comments holds the JSON that the other user's onUploadInfoCallback
                        // built; a malformed entry is skipped by the catch below without affecting
                        // the rest.
                        JSONObject jsonObject = new JSONObject(radarNearbyResult.infoList.get(i).comments);
                        jsonObject.put("userId", radarNearbyResult.infoList.get(i).userID);

                        // Distance in metres from this user's last fix, stored so that the ambitus
                        // screen can show it.
                        double distance = DistanceUtil.getDistance(pt, periphery.infoList.get(i).pt);
                        jsonObject.put("distance", distance);

                        ambitus.add(jsonObject.toString());

                        // An upload carries four keys (utype, hasActivity, nikename, img); with
                        // userId and distance added here an object of that shape has 6, so only
                        // such entries get a marker, though every parsed entry still goes into
                        // ambitus.
                        if(jsonObject.length() == 6){
                            // 添加圆内覆盖物
                            if(jsonObject.getString("utype").equals("1")){

                                // 1:茶艺大咖 2:茶馆 其他:普通用户
                                OverlayOptions ooA;
                                // optBoolean treats a missing or non-boolean hasActivity as false,
                                // so such users get the "off" icon.
                                if(jsonObject.optBoolean("hasActivity")){//有活动

                                    ooA = new MarkerOptions().position(radarNearbyResult.infoList.get(i).pt)
                                            .icon(tea_art_specialist_on).zIndex(9).draggable(true);

                                }else {//无活动
                                    ooA = new MarkerOptions().position(radarNearbyResult.infoList.get(i).pt)
                                            .icon(tea_art_specialist_off).zIndex(9).draggable(true);
                                }

                                mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                                // The title is the entry's index in infoList, which
                                // onMarkerClickListener parses back to find the user.
                                mMarkerA.setTitle(String.valueOf(i));
                            }else if(jsonObject.getString("utype").equals("2")){

                                // 茶馆
                                OverlayOptions ooA;
                                if(jsonObject.optBoolean("hasActivity")){//有活动
                                    ooA = new MarkerOptions().position(radarNearbyResult.infoList.get(i).pt)
                                            .icon(teahouse_on).zIndex(9).draggable(true);
                                }else {//无活动
                                    ooA = new MarkerOptions().position(radarNearbyResult.infoList.get(i).pt)
                                            .icon(teahouse_off).zIndex(9).draggable(true);
                                }

                                mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                                mMarkerA.setTitle(String.valueOf(i));
                            }else{
                                OverlayOptions ooA;
                                if(jsonObject.optBoolean("hasActivity")){//有活动
                                    ooA = new MarkerOptions().position(radarNearbyResult.infoList.get(i).pt)
                                            .icon(friend_on).zIndex(9).draggable(true);
                                }else {//无活动
                                    ooA = new MarkerOptions().position(radarNearbyResult.infoList.get(i).pt)
                                            .icon(friend_off).zIndex(9).draggable(true);
                                }
                                mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                                mMarkerA.setTitle(String.valueOf(i));
                            }
                            // Kept so that the next non-empty result can remove exactly these
                            // markers, and none of the place marker.
                            radarMarkers.add(mMarkerA);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * The outcome of each automatic upload is not acted on, whether it succeeded or failed.
     */
    @Override
    public void onGetUploadState(RadarSearchError error) {
        if (error == RadarSearchError.RADAR_NO_ERROR) {

        }
    }

    /**
     * Called by the radar manager on the 10000 ms automatic upload schedule started in
     * initCloudSearch; returns null while no user id is cached.
     */
    @Override
    public RadarUploadInfo onUploadInfoCallback() {

        RadarUploadInfo info = null;
        if (!TextUtils.isEmpty(MyCache.getUserId(mContext))) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("utype", MyCache.getUType(mContext));
                //1:有活动
                jsonObject.put("hasActivity", isActivity.equals("1"));
                jsonObject.put("nikename", MyCache.getNikenName(mContext));
                jsonObject.put("img", MyCache.getImage(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info = new RadarUploadInfo();
            info.comments = jsonObject.toString();
            // pt is the latest fix from MyLocationListener and stays null until the first fix
            // arrives.
            info.pt = pt;
        }
        return info;
    }

    @Override
    public void onPause() {
        // Forwards the pause to the map view so it stops rendering while the fragment is not
        // visible.
        map_view.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Forwards the resume to the map view so it starts rendering again.
        map_view.onResume();
        super.onResume();
    }

    /**
     * Stops location updates and then nulls map_view, so a fix already on its way is dropped by
     * MyLocationListener's guard; it then detaches and destroys the radar manager, destroys the
     * POI search and recycles the marker icons before the superclass call.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        map_view.onDestroy();
        map_view = null;

        // 取消周边雷达监听
        mManager.removeNearbyInfoListener(this);
        // 清除用户信息
        mManager.clearUserInfo();
        mManager.destroy();

        mManager = null;
        mPoiSearch.destroy();
        friend_off.recycle();
        friend_on.recycle();
        tea_art_specialist_off.recycle();
        tea_art_specialist_on.recycle();
        teahouse_on.recycle();
        teahouse_off.recycle();
        super.onDestroy();
    }

}
