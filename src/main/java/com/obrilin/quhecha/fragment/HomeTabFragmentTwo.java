/*
 * Shows a paged list of goods under a row of filter tabs, and reloads it whenever a filter, sort,
 * refresh or load-more changes the request. On creation it builds two popups, fetches the filter
 * definitions from the server, loads the first page of goods and starts a location lookup; the
 * coordinates it stores go out with later list requests. Clicking a tab toggles its open flag and
 * arrow, then opens the two-level category popup for tab 0 or the sort popup for any other tab.
 * Picking an item writes "cid" or "order" into the shared postData map and reloads from page 1.
 * Pull-to-refresh and load-more reuse postData, and page and isClear decide whether results
 * replace the list or are appended to it.
 */
package com.obrilin.quhecha.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.entity.Commodity;
import com.obrilin.quhecha.entity.FunctionList;
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyPhoneMessage;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.AlwaysMarqueeTextView;
import com.obrilin.quhecha.view.list.XMenuListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class HomeTabFragmentTwo extends Fragment {
    private Context mContext;
    private View myView;
    private GridView gv_choice_title;
    private CommonAdapter choiceTitleAdapter;//筛选
    /**
     * Index of the tab whose popup handleTitle last opened; the popup click handlers rename this
     * tab, and commodity rows show distance only when it is 3, the tab built from filterRange.
     */
    private int mainPosition = -1;//筛选分类position
    private List<FunctionList> choiceTitle = new ArrayList<FunctionList>();//筛选分类
    /**
     * Tab index from the latest tab click; convert closes every other tab still flagged open, and
     * the sort popup's dismiss listener resets it to -1.
     */
    private int currentPosition = -1;//选中position
    /**
     * True when tab 0 was still open as another tab opened, or when the category popup was
     * dismissed with tab 0 open; convert then forces tab 0 closed on the next redraw.
     */
    private boolean isZero = false;// 判断是否有第一个时打开
    private XMenuListView lv_list;
    private List<Commodity> commodity = new ArrayList<Commodity>();//商品List
    private CommonAdapter commodityAdapter;
    private XRefreshView xrv;
    /**
     * Filters shared by refresh, load-more and both popups; keys persist across picks, so choosing
     * a category and then a sort sends both "cid" and "order".
     */
    Map<String, String> postData = new HashMap<String, String>();

    private PopupWindow classificationPop;// 分类筛选条件
    private List<FunctionList> defaultTitle = new ArrayList<FunctionList>();
    private CommonAdapter defaultAdapter;
    private List<FunctionList> typeTitle = new ArrayList<FunctionList>();
    private CommonAdapter typeAdapter;
    /**
     * Highlighted rows of the two category lists, -1 for none; picking a first-level row resets
     * typePosition so no stale second-level row stays highlighted.
     */
    private int defaultPosition = -1;
    private int typePosition = -1;

    private PopupWindow sortPop;// 排序筛选条件
    private CommonAdapter sortAdapter;
    private int sortPosition = -1;
    private List<FunctionList> sort = new ArrayList<FunctionList>();

    private GetAddress getAddress;// gps定位
    /**
     * Empty until the location callback fires, so requests sent before then carry empty
     * coordinates.
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * 1-based page sent to the server; when isClear is true the next request restarts at page 1
     * and a successful reply replaces the list instead of appending.
     */
    private int page = 1;
    private boolean isClear = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findView must run before initData, because the requests and popups started there use the
        // adapters and refresh view that findView creates.
        View v = inflater.inflate(R.layout.fragment_home_tab_two, container, false);
        mContext = getActivity();
        myView = v;
        findView(v);
        initData();
        return v;
    }

    private void findView(View view) {
        gv_choice_title = (GridView) view.findViewById(R.id.gv_choice_title);
        // Tab row adapter; each row's look follows the FunctionList open flag, and this convert is
        // where tabs get closed during a redraw.
        choiceTitleAdapter = new CommonAdapter<FunctionList>(mContext, choiceTitle, R.layout.item_choice_title) {

            @Override
            public void convert(ViewHolder helper, FunctionList item, int position) {

                // Any row other than the last-clicked tab that is still flagged open is closed
                // here with the reverse rotation and default colors, so opening one tab closes the
                // others once the grid redraws.
                if (position != currentPosition) {// 没点击的下拉时选中的收起
                    if (item.isOpen()) {
                        choiceTitle.get(position).setOpen(false);
                        rotationImg((ImageView) helper.getView(R.id.iv_choice_title), 180f, 0f);
                        ((RelativeLayout) helper.getView(R.id.rl_choice_title)).setBackgroundResource(R.color.whites);
                        ((AlwaysMarqueeTextView) helper.getView(R.id.tv_choice_title)).setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                // Tab 0 is closed through this separate path when isZero is set, even if it is the
                // current tab.
                if (isZero) {
                    if (position == 0) {
                        choiceTitle.get(position).setOpen(false);
                        rotationImg((ImageView) helper.getView(R.id.iv_choice_title), 180f, 0f);
                        ((RelativeLayout) helper.getView(R.id.rl_choice_title)).setBackgroundResource(R.color.whites);
                        ((AlwaysMarqueeTextView) helper.getView(R.id.tv_choice_title)).setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                // The title is read on every redraw, so a name written by a popup pick shows after
                // notifyDataSetChanged.
                helper.setText(R.id.tv_choice_title, item.getTitle());
            }
        };
        gv_choice_title.setAdapter(choiceTitleAdapter);
        gv_choice_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A closed tab opens: its flag is set, the arrow turns 0→180, the background goes
                // transparent and the text green, and its popup is shown.
                if (!choiceTitle.get(position).isOpen()) {// 没打开的时候下拉并打开
                    choiceTitle.get(position).setOpen(true);

                    // Records whether tab 0 was open while another tab opens, so the following
                    // redraw closes it; opening tab 0 itself clears the mark.
                    if (position != 0) {// 打开第一个以外的
                        if (choiceTitle.get(0).isOpen()) {
                            isZero = true;
                        } else {
                            isZero = false;
                        }
                    } else {
                        isZero = false;
                    }
                    rotationImg((ImageView) view.findViewById(R.id.iv_choice_title), 0f, 180f);
                    ((RelativeLayout) view.findViewById(R.id.rl_choice_title)).setBackgroundResource(R.color.transparent);
                    ((AlwaysMarqueeTextView) view.findViewById(R.id.tv_choice_title)).setTextColor(getResources().getColor(R.color.text_green));
                    // Parses this tab's stored JSON into its popup list and toggles that popup.
                    handleTitle(position);

                } else {// 打开的时候关闭
                    choiceTitle.get(position).setOpen(false);
                    rotationImg((ImageView) view.findViewById(R.id.iv_choice_title), 180f, 0f);
                    ((RelativeLayout) view.findViewById(R.id.rl_choice_title)).setBackgroundResource(R.color.whites);
                    ((AlwaysMarqueeTextView) view.findViewById(R.id.tv_choice_title)).setTextColor(getResources().getColor(R.color.text_black));
                }
                // convert reads currentPosition when the rows redraw, so other open tabs are
                // closed relative to this click.
                choiceTitleAdapter.notifyDataSetChanged();
                currentPosition = position;
            }
        });
        lv_list = (XMenuListView) view.findViewById(R.id.lv_list);
        commodityAdapter = new CommonAdapter<Commodity>(mContext, commodity, R.layout.item_commodity_list) {

            @Override
            public void convert(ViewHolder helper, Commodity item, int position) {
                helper.setText(R.id.tv_commodity_title, item.getTitle());
                // Price is shown with the currency string resource as prefix.
                helper.setText(R.id.tv_price, getResources().getString(R.string.currency_name) + item.getPrice());
                helper.setText(R.id.tv_collection, item.getCollectNums());
                helper.setText(R.id.tv_sales_volume, item.getSold());
                helper.setText(R.id.tv_describe, item.getIntro());
                helper.setImageByUrl(R.id.iv_commodity, MyConstants.IMAGE_URL + item.getImage(), R.drawable.default_commodity, 0);
                // Distance is shown only while the fourth tab's sort is active; the server's "-1"
                // for an unknown distance is shown as "?km".
                if (mainPosition == 3) {//当选择判断为附近时再显示离你多远
                    ((TextView) helper.getView(R.id.tv_distance)).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_distance, item.getDistance().equals("-1") ? "?km" : item.getDistance());
                } else {// 否则隐藏
                    ((TextView) helper.getView(R.id.tv_distance)).setVisibility(View.GONE);
                }
                // The grade string is parsed as a float and drives the star rating.
                float rating = Float.parseFloat(item.getGrade());// 评分
                ((RatingBar) helper.getView(R.id.rb_comment)).setRating(rating);
            }
        };
        lv_list.setAdapter(commodityAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click acts only when no user id is cached: it opens login and finishes the
                // host activity; for a logged-in user the click does nothing here.
                if (TextUtils.isEmpty(MyCache.getUserId(mContext))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    getActivity().finish();
                }
            }
        });


        xrv = (XRefreshView) view.findViewById(R.id.xrv);
        //设置是否可以下拉刷新
        xrv.setPullRefreshEnable(true);
        //设置是否可以上拉加载
        xrv.setPullLoadEnable(true);
        xrv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sets isClear so getListData restarts at page 1 and the reply replaces
                // the list.
                isClear = true;
                getListData(postData);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // isClear false makes the reply append to the current rows.
                isClear = false;
                // page is incremented before the request and set back if the request fails.
                page++;
                getListData(postData);
            }
        });
    }

    /**
     * Stores the tab as mainPosition for the popup click handlers, then fills the matching popup
     * from the tab's saved JSON array and shows it under the view with id hsv, or dismisses it if
     * already showing. Tab 0 feeds the category list with title and subCat; other tabs feed the
     * sort list with title and order. On a JSON error the trace is printed and no popup is
     * toggled.
     */
    private void handleTitle(int position) {
        mainPosition = position;
        if (position == 0) {
            try {
                JSONArray jsonArray = new JSONArray(choiceTitle.get(position).getTitleData());
                defaultTitle.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FunctionList fl = new FunctionList();
                    fl.setTitle(jsonObject.getString("title"));
                    // subCat holds the nested second-level array as text, parsed later when this
                    // row is clicked.
                    fl.setTitleData(jsonObject.getString("subCat") + "");
                    defaultTitle.add(fl);
                }
                defaultAdapter.notifyDataSetChanged();
                if (classificationPop.isShowing()) {
                    classificationPop.dismiss();
                } else {
                    classificationPop.showAsDropDown(myView.findViewById(R.id.hsv), 0, 0);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(choiceTitle.get(position).getTitleData());
                sort.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FunctionList fl = new FunctionList();
                    fl.setTitle(jsonObject.getString("title"));
                    // The order value is what the sort popup later puts into postData under
                    // "order".
                    fl.setTitleData(jsonObject.getString("order") + "");
                    sort.add(fl);
                }
                sortAdapter.notifyDataSetChanged();
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                } else {
                    sortPop.showAsDropDown(myView.findViewById(R.id.hsv), 0, 0);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both popups are built before any request so their adapters exist when the filter reply or a
     * tab click arrives; the location callback only stores coordinates and does not reload the
     * list.
     */
    private void initData() {
        classificationPopupWindow();
        sortPopupWindow();
        getChoiceData();
        getListData(new HashMap<String, String>());
        getAddress = new GetAddress(mContext);
        getAddress.setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                if (location != null) {
                    if (!TextUtils.isEmpty(Double.toString(location.getLatitude())) && !TextUtils.isEmpty(Double.toString(location.getLongitude()))) {
                        // Coordinates are kept as decimal strings because the request map takes
                        // strings.
                        latitude = Double.toString(location.getLatitude());
                        longitude = Double.toString(location.getLongitude());
                    }
                }
            }
        });
    }

    /**
     * 展开收起动画
     *
     * @param img 要设置旋转的图片
     */
    private void rotationImg(ImageView img, float... values) {
        // Rotates the arrow image by its "rotation" property between the given angles over 300 ms;
        // 0→180 marks a tab opened, 180→0 closed.
        img.clearAnimation();
        ObjectAnimator animation = ObjectAnimator.ofFloat(img, "rotation",
                values);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animation);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * Sizes the tab grid so that up to four tabs share the screen width and more than four each
     * take a fifth, making the grid wider than the screen. Example: 4 tabs, width 1080 px, density
     * 3 gives column 270 px, px2dip gives 90 dp, grid width 4*90*3 = 1080 px, item width 270 px.
     */
    private void setGridView(int size, GridView gridView) {
        // Clamped to at least 1 so an empty tab list never divides by zero.
        size = size > 0 ? size : 1;
        float columnWidth = MyPhoneMessage.getWidth(getActivity())
                / (size > 4 ? 5 : size);
        int width = px2dip(mContext, columnWidth);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (size * (width) * density);
        int itemWidth = (int) ((width) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(size);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and adds 0.5 before truncating, rounding to the nearest dp; 271 px at
        // density 3.0 gives (int)(90.33+0.5) = 90.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Builds the category popup, a third of the screen tall, with a first-level list
     * (defaultTitle) whose pick fills the second-level list (typeTitle); only a second-level pick
     * changes the request.
     */
    private void classificationPopupWindow() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_window_classification, null);
        classificationPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        classificationPop.setOutsideTouchable(true);
        classificationPop.setFocusable(true);
        classificationPop.setTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        classificationPop.setBackgroundDrawable(new BitmapDrawable());
        classificationPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        classificationPop.setHeight(MyPhoneMessage.getHeight(getActivity()) / 3 * 1);
        classificationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Notes whether tab 0 was open before clearing its flag, so the redraw closes its
                // arrow and colors through the isZero path in convert.
                if (choiceTitle.get(0).isOpen()) {
                    isZero = true;
                } else {
                    isZero = false;
                }
                choiceTitle.get(0).setOpen(false);
                choiceTitleAdapter.notifyDataSetChanged();
            }
        });

        ListView lv_default = (ListView) view.findViewById(R.id.lv_default);
        defaultAdapter = new CommonAdapter<FunctionList>(getActivity().getApplicationContext(), defaultTitle, R.layout.item_default_title) {

            @Override
            public void convert(ViewHolder helper, FunctionList item, int position) {
                // Only the row at defaultPosition gets the clicked background; the rest are reset
                // to white because rows are reused.
                if (position == defaultPosition) {
                    ((LinearLayout) helper.getView(R.id.ll_default)).setBackgroundResource(R.color.click_background);
                } else {
                    ((LinearLayout) helper.getView(R.id.ll_default)).setBackgroundResource(R.color.whites);
                }
                helper.setText(R.id.tv_default, item.getTitle());
            }
        };

        ListView lv_type = (ListView) view.findViewById(R.id.lv_type);
        typeAdapter = new CommonAdapter<FunctionList>(mContext, typeTitle, R.layout.item_default_title) {

            @Override
            public void convert(ViewHolder helper, FunctionList item, int position) {
                if (position == typePosition) {
                    ((LinearLayout) helper.getView(R.id.ll_default)).setBackgroundResource(R.color.click_background);
                } else {
                    ((LinearLayout) helper.getView(R.id.ll_default)).setBackgroundResource(R.color.whites);
                }
                helper.setText(R.id.tv_default, item.getTitle());
            }
        };
        lv_default.setAdapter(defaultAdapter);
        lv_type.setAdapter(typeAdapter);
        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new first-level pick clears the second-level highlight and rebuilds typeTitle
                // from this row's subCat array (title and cid); no request is sent yet.
                defaultPosition = position;
                typePosition = -1;
                defaultAdapter.notifyDataSetChanged();
                try {
                    JSONArray jsonArray = new JSONArray(defaultTitle.get(position).getTitleData());
                    typeTitle.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FunctionList fl = new FunctionList();
                        fl.setTitle(jsonObject.getString("title"));
                        fl.setTitleData(jsonObject.getString("cid") + "");
                        typeTitle.add(fl);
                    }
                    typeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typePosition = position;
                typeAdapter.notifyDataSetChanged();

                // The chosen type's title replaces the label of the tab that opened the popup, and
                // its cid goes into postData for a page-1 reload.
                choiceTitle.get(mainPosition).setTitle(typeTitle.get(position).getTitle());
                choiceTitleAdapter.notifyDataSetChanged();
                isClear = true;
                postData.put("cid", typeTitle.get(position).getTitleData());
                getListData(postData);
                // Dismissing here fires the dismiss listener above, which closes tab 0's arrow.
                if (classificationPop.isShowing()) {
                    classificationPop.dismiss();
                }
            }
        });
    }

    /**
     * Builds the sort popup, a fifth of the screen tall, whose single list is filled by
     * handleTitle for tabs 1 and up.
     */
    private void sortPopupWindow() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_window_sort, null);
        sortPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPop.setOutsideTouchable(true);
        sortPop.setFocusable(true);
        sortPop.setTouchable(true);
        sortPop.setBackgroundDrawable(new BitmapDrawable());
        sortPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sortPop.setHeight(MyPhoneMessage.getHeight(getActivity()) / 5 * 1);

        ListView lv_sort = (ListView) view.findViewById(R.id.lv_sort);
        sortAdapter = new CommonAdapter<FunctionList>(mContext, sort, R.layout.item_default_title) {

            @Override
            public void convert(ViewHolder helper, FunctionList item, int position) {
                helper.setText(R.id.tv_default, item.getTitle());
            }
        };
        lv_sort.setAdapter(sortAdapter);
        sortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Flags the last-clicked tab open and then sets currentPosition to -1, so every
                // row differs from it; the redraw therefore finds this tab open and runs convert's
                // close path, turning its arrow back and restoring its colors.
                choiceTitle.get(currentPosition).setOpen(true);
                currentPosition = -1;
                choiceTitleAdapter.notifyDataSetChanged();
            }
        });

        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The picked sort's order value goes into postData, the tab takes its title, and
                // the list reloads from page 1 before the popup closes.
                sortPosition = position;
                sortAdapter.notifyDataSetChanged();
                postData.put("order", sort.get(position).getTitleData());
                choiceTitle.get(mainPosition).setTitle(sort.get(position).getTitle());
                choiceTitleAdapter.notifyDataSetChanged();
                isClear = true;
                getListData(postData);
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                }
            }
        });
    }

    /**
     * 获取筛选内容
     */
    private void getChoiceData() {
        // Posts an empty request for the filter definitions and turns the reply into four tabs in
        // fixed order: filterCat, filterPrice, filterGrade, filterRange, at indices 0 to 3. Index
        // 0 drives the category popup, 1 to 3 the sort popup, and 3 also turns on distance
        // display. Each tab is named after the first element's title and keeps its whole array as
        // text for handleTitle.
        Map<String, String> map = new HashMap<String, String>();
        new HttpRequest(mContext, MyConstants.FILTER, map,
                new HttpRequest.Success() {//请求成功
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Re-encodes the text as ISO-8859-1 bytes and decodes them as UTF-8,
                            // recovering UTF-8 content that was read as Latin-1.
                            String body = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            // Only result "1" counts as success; any other value shows the
                            // server's msg as a toast.
                            if (jsonObject.getString("result").equals("1")) {
                                JSONObject data = jsonObject.getJSONObject("data");//服务器传过来带有筛选内容的json
                                choiceTitle.clear();

                                JSONArray filterCat = data.getJSONArray("filterCat");
                                FunctionList fl = new FunctionList();
                                fl.setOpen(false);
                                fl.setTitle(filterCat.getJSONObject(0).getString("title"));
                                fl.setTitleData(filterCat.toString());
                                choiceTitle.add(fl);

                                JSONArray filterPrice = data.getJSONArray("filterPrice");
                                FunctionList fl1 = new FunctionList();
                                fl1.setOpen(false);
                                fl1.setTitle(filterPrice.getJSONObject(0).getString("title"));
                                fl1.setTitleData(filterPrice.toString());
                                choiceTitle.add(fl1);

                                JSONArray filterGrade = data.getJSONArray("filterGrade");
                                FunctionList fl2 = new FunctionList();
                                fl2.setOpen(false);
                                fl2.setTitle(filterGrade.getJSONObject(0).getString("title"));
                                fl2.setTitleData(filterGrade.toString());
                                choiceTitle.add(fl2);

                                JSONArray filterRange = data.getJSONArray("filterRange");
                                FunctionList fl3 = new FunctionList();
                                fl3.setOpen(false);
                                fl3.setTitle(filterRange.getJSONObject(0).getString("title"));
                                fl3.setTitleData(filterRange.toString());
                                choiceTitle.add(fl3);
                                choiceTitleAdapter.notifyDataSetChanged();
                                // Runs after the four tabs are added so the grid's column count
                                // and width match them.
                                setGridView(choiceTitle.size(), gv_choice_title);
                            } else {
                                MyToast.showMessage(jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }, new HttpRequest.Fail() {// 请求失败
            @Override
            public void onFail(VolleyError error) {
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }

    /**
     * Copies postData into a new map so the paging and location keys added below never enter the
     * shared filter map.
     */
    private void getListData(Map<String, String> postData) {
        Map<String, String> map = new HashMap<>();
        for (String key : postData.keySet()) {
            map.put(key, postData.get(key));
        }
        // A refresh or filter change restarts at page 1; load-more has already advanced page.
        if (isClear) {
            page = 1;
        }
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("page", Integer.toString(page));
        // maxid is always sent empty.
        map.put("maxid", "");
        new HttpRequest(mContext, MyConstants.GOODS_SEARCH, map,
                new HttpRequest.Success() {//请求成功
                    @Override
                    public void onSuccess(String result) {
                        try {
                            String body = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getString("result").equals("1")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("goodsSearchList");
                                // Clearing happens only when the reply arrives, so old rows stay
                                // visible while a refresh is in flight.
                                if (isClear) {
                                    commodity.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject gJsonObject = jsonArray.getJSONObject(i);
                                    Commodity c = new Commodity();
                                    c.setCommodityId(gJsonObject.getString("id"));
                                    c.setType(gJsonObject.getString("type"));
                                    c.setTitle(gJsonObject.getString("title"));
                                    c.setDistance(gJsonObject.getString("juli"));
                                    c.setImage(gJsonObject.getString("img"));
                                    c.setPrice(gJsonObject.getString("price"));
                                    c.setIntro(gJsonObject.getString("intro"));
                                    c.setSold(gJsonObject.getString("sold"));
                                    c.setGrade(gJsonObject.getString("grade"));
                                    c.setCollectNums(gJsonObject.getString("collect_nums"));
                                    commodity.add(c);
                                }
                                commodityAdapter.notifyDataSetChanged();
                            } else {
                                // On a non-success reply after load-more, page steps back so the
                                // next load-more asks for the same page; a refresh leaves page at
                                // 1.
                                if (!isClear) {
                                    page--;
                                }
                                MyToast.showMessage(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Both indicators are stopped after every reply, including JSON or
                        // encoding errors, so neither spinner is left running.
                        xrv.stopRefresh();
                        xrv.stopLoadMore();
                    }

                }, new HttpRequest.Fail() {// 请求失败
            @Override
            public void onFail(VolleyError error) {
                // A network failure after load-more also steps page back before the indicators are
                // stopped and the error message is shown.
                if (!isClear) {
                    page--;
                }
                xrv.stopRefresh();
                xrv.stopLoadMore();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }
}
