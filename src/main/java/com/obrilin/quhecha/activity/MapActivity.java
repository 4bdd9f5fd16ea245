/*
 * Lets the user pick a location on a Baidu map and returns its coordinates and address parts to
 * the calling activity. The location client centres the map on the first GPS fix. Every finished
 * map move stores the centre's coordinates and, when the network state allows it, starts a reverse
 * geocode whose callback fills the address fields and the marquee label. A keyword search in the
 * city feeds a popup list, and picking an entry there moves the map, which in turn starts a new
 * lookup. The confirm button packs the stored fields into the result intent.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.AddressList;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.AlwaysMarqueeTextView;
import com.obrilin.quhecha.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 百度地图
 */

public class MapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in setContentView and read by initMap and initData, so the layout step must run
     * before them.
     */
    private Context mContext;

    private AlwaysMarqueeTextView tv_position;
    private Button btn_ok;
    private MapView map_view;
    private ImageView iv_search, iv_location, iv_map_narrow, iv_map_enlarge;
    private ClearEditText et_search;
    private ListView lv_address_list;
    private PopupWindow addressListPop;
    private CommonAdapter addressListAdapter;

    /**
     * Taken from map_view in initMap; the click handlers, listeners and onDestroy all work on this
     * instance.
     */
    private BaiduMap mBaiduMap;
    /**
     * Starts as NORMAL in initMap; the location button moves it one step through the mode cycle on
     * each press.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Cleared by the first location fix so that only that fix centres and zooms the map; later
     * periodic fixes only move the location marker.
     */
    private boolean isFirstLoc = true;

    private GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    /**
     * Holds the raw results of the latest keyword search. addressLists is rebuilt from it,
     * skipping entries with no location, so it can be shorter than this list.
     */
    private List<PoiInfo> listPoiInfo = new ArrayList<PoiInfo>();
    private ArrayList<AddressList> addressLists = new ArrayList<AddressList>();
    /**
     * Network state as parsed in networkState. A map move starts a reverse geocode only when this
     * value is zero or more.
     */
    private int internet;

    /**
     * city is the fixed scope for keyword search and is never changed by geocoding. place mirrors
     * the trimmed search text.
     */
    private String city = "杭州市", place = "";
    /**
     * Filled only by a successful reverse geocode and sent back by the confirm button. Until then
     * they stay empty strings.
     */
    private String mProvince = "", mCity = "", mCounty = "", mSites = "", mStreetNumber = "", mSite = "";
    /**
     * Overwritten on every finished map move, even when the reverse geocode that follows fails, so
     * they can describe a newer point than the address fields.
     */
    private String mLatitude = "", mLongitude = "";

    /**
     * UI控制器
     */
    protected UiSettings mUiSettings;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_map);
        mContext = this;
    }

    @Override
    public void initViews() {
        tv_position = (AlwaysMarqueeTextView) findViewById(R.id.tv_position);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        map_view = (MapView) findViewById(R.id.map_view);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // place is refreshed on every keystroke, so the search button always uses the
                // current trimmed text.
                place = et_search.getText().toString().trim();
                // When the text becomes empty (for example after clearing), the popup toggles: a
                // shown list is dismissed, otherwise it drops down under the title bar.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    if (addressListPop.isShowing()) {
                        addressListPop.dismiss();
                    } else {
                        addressListPop.showAsDropDown(findViewById(R.id.ll_top_title), 0, 0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_map_narrow = (ImageView) findViewById(R.id.iv_map_narrow);
        iv_map_narrow.setOnClickListener(this);
        iv_map_enlarge = (ImageView) findViewById(R.id.iv_map_enlarge);
        iv_map_enlarge.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initMap();
        popInitAddressList();

        // Each row shows the address and description strings that poiListener builds from a search
        // result.
        addressListAdapter = new CommonAdapter<AddressList>(mContext, addressLists, R.layout.item_address_list) {
            @Override
            public void convert(ViewHolder helper, AddressList item, int position) {
                helper.setText(R.id.tv_address, item.getAddress());
                helper.setText(R.id.tv_describe, item.getDescribe());
            }
        };
        lv_address_list.setAdapter(addressListAdapter);
    }

    @Override
    public void networkState(String internet) {
        // The string is parsed to an int here, so a value that is not a number throws instead of
        // being stored.
        this.internet = Integer.valueOf(internet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Both the keyword and the search city must be non-empty. Otherwise a prompt is
                // shown and no search is sent.
                if (TextUtils.isEmpty(place) || TextUtils.isEmpty(city)) {
                    MyToast.showMessage(getResources().getString(R.string.search_content));
                } else {
                    // Asks for the first page with up to 10 results. The reply arrives
                    // asynchronously in poiListener.onGetPoiResult.
                    mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(place).pageNum(0).pageCapacity(10));
                }
                break;
            case R.id.btn_ok:
                // Returns whatever the fields hold at this moment; address fields are empty if no
                // reverse geocode has succeeded yet.
                Intent intent = new Intent();
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("longitude", mLongitude);
                intent.putExtra("province", mProvince);
                intent.putExtra("city", mCity);
                intent.putExtra("county", mCounty);
                intent.putExtra("sites", mSites);
                intent.putExtra("streetNumber", mStreetNumber);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_location:
                // Each press moves one step through NORMAL, then FOLLOWING, then COMPASS, then
                // back to NORMAL, and reapplies the configuration with the same marker.
                switch (mCurrentMode) {
                    case NORMAL:
                        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                        break;
                    case COMPASS:// 罗盘状态
                        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                        break;
                    case FOLLOWING:
                        mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_map_enlarge:
                // The check runs before zooming, so at exactly 18.0 one more zoom-in is still
                // applied. Only a level above 18 shows the maximum prompt and disables this
                // button.
                if (mBaiduMap.getMapStatus().zoom <= 18.0f) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    iv_map_narrow.setEnabled(true);
                } else {
                    MyToast.showMessage(getResources().getString(R.string.maximum));
                    iv_map_enlarge.setEnabled(false);
                }
                break;
            case R.id.iv_map_narrow:
                // Zoom-out is refused only once the level is 0 or below. Each successful zoom-out
                // re-enables the zoom-in button that a maximum hit had disabled.
                if (mBaiduMap.getMapStatus().zoom <= 0.0f) {
                    MyToast.showMessage(getResources().getString(R.string.minimum));
                    iv_map_narrow.setEnabled(false);
                } else {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    iv_map_enlarge.setEnabled(true);
                }
                break;
        }
    }

    /***
     * 初始化地图
     */
    private void initMap() {
        mBaiduMap = map_view.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings = mBaiduMap.getUiSettings();
        // 隐藏指南针
        mUiSettings.setCompassEnabled(false);
        // 移除地图上的第二个子视图
        map_view.removeViewAt(1);
        // 隐藏缩放控件
        map_view.showZoomControls(false);
        // 比例尺
        map_view.showScaleControl(true);

        // The application context is passed so the client does not hold on to the activity itself.
        mLocClient = new LocationClient(mContext.getApplicationContext());
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 15 000 ms (15 seconds); each one goes to
        // MyLocationListener.onReceiveLocation.
        option.setScanSpan(15 * 1000);
        // 定位初始化
        mLocClient.setLocOption(option);
        mLocClient.start();
        //添加地图事件监听
        mBaiduMap.setOnMapStatusChangeListener(mapListener);

        //创建地理编码检索实例
        mSearch = GeoCoder.newInstance();
        //绑定事件
        mSearch.setOnGetGeoCodeResultListener(geoCoderListener);

        // The mode starts as NORMAL so the location button's switch has a defined first step.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    // 初始化地理位置列表
    private void popInitAddressList() {
        // 设置popupWindow的布局
        View view = getLayoutInflater().inflate(R.layout.popup_window_address_list, null);
        // Full width, height wrapping the list. It is shown as a dropdown below ll_top_title by
        // the search and text callbacks.
        addressListPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击其他地方消失
        addressListPop.setOutsideTouchable(true);
        // Focusable together with outside-touchable and a non-null background lets a touch outside
        // the popup close it.
        addressListPop.setFocusable(true);
        addressListPop.setTouchable(true);
        // 添加一个空的背景
        addressListPop.setBackgroundDrawable(new BitmapDrawable());
        // 软键盘弹出时调整窗口大小
        addressListPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        lv_address_list = (ListView) view.findViewById(R.id.lv_address_list);
        lv_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden first so it does not cover the map once the list closes.
                InputMethodManager imm = (InputMethodManager) MapActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MapActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // The coordinates come back from the decimal strings that poiListener stored, so
                // they parse back to the same doubles.
                LatLng ll = new LatLng(Double.valueOf(addressLists.get(position).getLatitude()), Double.valueOf(addressLists.get(position).getLongitude()));
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                // Moving the map ends in mapListener's finish callback, which stores the new
                // centre and reverse-geocodes it.
                mBaiduMap.animateMapStatus(u);

                if (addressListPop.isShowing()) {
                    addressListPop.dismiss();
                }
            }
        });
    }

    //地图事件的监听
    BaiduMap.OnMapStatusChangeListener mapListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The map centre, not the device location, is what gets stored and reverse-geocoded.
            double latitude = mapStatus.target.latitude;
            double longitude = mapStatus.target.longitude;
            if (TextUtils.isEmpty(Double.toString(latitude)) && TextUtils.isEmpty(Double.toString(longitude))) {
                MyToast.showMessage(getResources().getString(R.string.not_coordinate));
            } else {
                mLatitude = String.valueOf(latitude);
                mLongitude = String.valueOf(longitude);

                LatLng ptCenter = new LatLng(latitude, longitude);
                // 反Geo搜索
                if (internet >= 0) {
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                }
            }
        }
    };

    /**
     * 获取GeoCoder的结果回调接口
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // 检索失败时没有地址信息
            if (result == null || result.getAddressDetail() == null) {
                // A null result or a missing address detail shows the prompt and keeps the
                // previous address fields.
                MyToast.showMessage(getResources().getString(R.string.not_inquire_address));
                return;
            }
            ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();// 设备反向地理编码后，服务器端返回的地址信息。
            // Province, city and district are all required. If any is missing, nothing is stored
            // and the label keeps its previous text.
            if (TextUtils.isEmpty(addressComponent.province) || TextUtils.isEmpty(addressComponent.city) || TextUtils.isEmpty(addressComponent.district)) {
                MyToast.showMessage(getResources().getString(R.string.not_inquire_address));
            } else {
                mProvince = addressComponent.province;
                mCity = addressComponent.city;
                mCounty = addressComponent.district;
                // Street and street number are optional and become empty strings, so they add
                // nothing to the joined text.
                mSites = TextUtils.isEmpty(addressComponent.street) ? "" : addressComponent.street;
                mStreetNumber = TextUtils.isEmpty(addressComponent.streetNumber) ? "" : addressComponent.streetNumber;
                // The parts are joined with no separators into one string that is only shown in
                // the label and not returned.
                mSite = mProvince + mCity + mCounty + mSites + mStreetNumber;
                tv_position.setText(mSite);
            }
        }
    };

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result or not-found shows the prompt. Any other error code except NO_ERROR
            // leaves the list and popup unchanged.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                MyToast.showMessage(getResources().getString(R.string.not_inquire_address));
                return;
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (poiResult.getAllPoi() == null)
                    return;
                listPoiInfo.clear();
                listPoiInfo.addAll(poiResult.getAllPoi());
                // The list is cleared before refilling, so the popup shows only the latest search,
                // never a merge with earlier ones.
                addressLists.clear();
                for (int i = 0; i < listPoiInfo.size(); i++) {
                    LatLng ll = listPoiInfo.get(i).location;
                    if (ll == null) {
                        continue;
                    }
                    AddressList al = new AddressList();
                    // Address and description both start with the POI's city, followed by its
                    // address or its name.
                    al.setAddress(listPoiInfo.get(i).city + listPoiInfo.get(i).address);
                    al.setDescribe(listPoiInfo.get(i).city + listPoiInfo.get(i).name);
                    al.setLatitude(Double.toString(ll.latitude));
                    al.setLongitude(Double.toString(ll.longitude));
                    addressLists.add(al);
                }
                // This checks the raw result count, so the prompt appears only when the search
                // returned no POIs at all. Entries dropped for lacking a location do not trigger
                // it.
                if (listPoiInfo.size() <= 0) {
                    MyToast.showMessage(getResources().getString(R.string.not_inquire_address));
                }
                // A new result toggles the popup: if the list was already showing, it is dismissed
                // rather than refreshed on screen.
                if (addressListPop.isShowing()) {
                    addressListPop.dismiss();
                } else {
                    addressListPop.showAsDropDown(findViewById(R.id.ll_top_title), 0, 0);
                }
                // The adapter is notified after addressLists is rebuilt so the rows match the new
                // data.
                addressListAdapter.notifyDataSetChanged();
                return;
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }
    };

    /**
     * 定位SDK监听函数即用户位置改变
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || map_view == null) {
                return;
            }
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()) // 方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // 指定地图中心点 缩放比例
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 18 matches the level at which the zoom-in button still allows one more
                // step.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        map_view.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        map_view.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        map_view.onDestroy();
        // Nulling the view is what makes MyLocationListener drop location fixes that arrive after
        // destroy.
        map_view = null;
        super.onDestroy();
    }
}
