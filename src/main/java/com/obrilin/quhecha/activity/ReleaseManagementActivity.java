/*
 * Shows the signed-in user's tea meetups in two tabs over one swipe-menu list: the ones they
 * published and the ones they signed up for. A tab tap slides a half-width indicator, and when the
 * slide ends the list gets that tab's adapter, swipe menu and a fresh first page. Both tabs post
 * to one list endpoint, told apart by a key. Each parses the JSON rows into its entity list and
 * notifies its adapter. Pull-to-refresh restarts at page 1 and load-more asks for the next page.
 * Swipe actions and the reason popup post to a second endpoint, and a success reloads the current
 * tab through onResume.
 */
package com.obrilin.quhecha.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.Partake;
import com.obrilin.quhecha.entity.Publish;
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.list.XMenu;
import com.obrilin.quhecha.view.list.XMenuCreator;
import com.obrilin.quhecha.view.list.XMenuItem;
import com.obrilin.quhecha.view.list.XMenuListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 功能：发布管理
 *
 */
public class ReleaseManagementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in setContentView, so it is null before that runs; every adapter, request and toast
     * helper later takes it.
     */
    private Context mContext;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Tab indicator bar under the two tab labels; initData sizes it to half the screen, and right
     * and left slide it by translationX.
     */
    private View v;
    private TextView tv_publish;
    private TextView tv_partake;
    private XMenuListView lv_list;
    /**
     * Half the display width in pixels and the indicator's translationX on the partake tab; on a
     * 1080-pixel-wide display it is 540.
     */
    private float distance;
    /**
     * false means the publish tab and true means the partake tab. It decides which list, adapter,
     * swipe menu and request the refresh, load-more and resume paths use.
     */
    private boolean isPosition = false;
    private XRefreshView xrv;
    /**
     * The page number is 1-based and shared by both tabs. It goes back to 1 on pull-to-refresh, on
     * a tab switch and in onResume, and load-more increments it (a failed load-more gives it back).
     */
    private int page = 1;
    private CommonAdapter publishAdapter;
    private ArrayList<Publish> publishData = new ArrayList<>();
    private CommonAdapter partakeAdapter;
    private ArrayList<Partake> partakeData = new ArrayList<>();
    /**
     * Held for the activity's lifetime; its callback writes latitude and longitude.
     */
    private GetAddress getAddress;
    /**
     * These stay empty until the first location callback. myPartake sends whatever they hold at
     * that moment.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Id of the row last acted on by a swipe item, and cancel sends it. The reason popup relies on
     * the value stored when the close item opened it.
     */
    private String id;
    /**
     * Built once by cancelPopupWindow in initData; the close swipe item only shows or hides it.
     */
    private PopupWindow cancelPop;
    /**
     * Reason code that a popup button stores just before calling cancel(true); only the close
     * request sends it.
     */
    private String state;

    /**
     * Besides inflating the layout, stores the activity as the context that the later setup steps
     * use.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_release_management);
        mContext = this;
    }

    /**
     * Looks up the views and wires clicks. The refresh listener it sets reads the adapters that
     * initData creates, so a refresh only works once both have run.
     */
    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        v = findViewById(R.id.v);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        tv_partake = (TextView) findViewById(R.id.tv_partake);
        tv_partake.setOnClickListener(this);
        lv_list = (XMenuListView) findViewById(R.id.lv_list);
        xrv = (XRefreshView) findViewById(R.id.xrv);
        xrv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops every loaded row of the current tab and restarts at page 1;
                // clearing and notifying first empties the list while the request runs.
                page = 1;
                if (!isPosition) {
                    publishData.clear();
                    publishAdapter.notifyDataSetChanged();
                    myPublish();
                } else {
                    partakeData.clear();
                    partakeAdapter.notifyDataSetChanged();
                    myPartake();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for the next page, whose rows are appended. The failure paths give the page
                // back: if load-more moves from page 1 to 2 and fails, page returns to 1 for the
                // next try.
                page++;
                if (!isPosition) {
                    myPublish();
                } else {
                    myPartake();
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels using the display's density, truncating the
     * result; at density 2.0, 90 dp gives 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds everything that depends on the window: the indicator width, the location callback,
     * both adapters, the item click handler and the reason popup.
     */
    @Override
    public void initData() {
        WindowManager wm = getWindowManager();
        distance = wm.getDefaultDisplay().getWidth();
        distance /= 2;
        // tab indicator covers half the screen width
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        linearParams.width = wm.getDefaultDisplay().getWidth() / 2;
        v.setLayoutParams(linearParams);
        tv_title.setText("我的约茶");
        getAddress = new GetAddress(mContext);
        // Each location callback overwrites the stored coordinates with their decimal strings,
        // which later partake requests pick up.
        getAddress.setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                if (!TextUtils.isEmpty(Double.toString(location.getLatitude())) && !TextUtils.isEmpty(Double.toString(location.getLongitude()))) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                }
            }
        });
        // Binds a published meetup to the shared item layout. The state code picks one of eight
        // labels, and an unmatched code leaves the label empty.
        publishAdapter = new CommonAdapter<Publish>(mContext, publishData, R.layout.item_about_tea_activity) {
            @Override
            public void convert(ViewHolder helper, Publish item, int position) {
                helper.setImageByUrl(R.id.iv_image, MyConstants.IMAGE_URL + item.getImg(), R.drawable.default_commodity, 0);
                helper.setText(R.id.tv_title, "约喝茶 " + item.getTitle());
                helper.setText(R.id.tv_ask, item.getGender());
                helper.setText(R.id.tv_address, item.getAddress());
                helper.setText(R.id.tv_time, item.getStart_date());
                helper.setText(R.id.tv_number_of_people, "约茶人数" + item.getNumber());
                helper.setText(R.id.tv_discuss, "评论(" + item.getComment_counts() + ")");
                helper.setText(R.id.tv_sign_up, "报名(" + item.getBaoming_counts() + ")");
                helper.setText(R.id.tv_look, item.getClick());
                String strState = "";
                if (item.getState().equals("1")) {
                    strState = "报名中";
                } else if (item.getState().equals("2")) {
                    strState = "已开始";
                } else if (item.getState().equals("3")) {
                    strState = "已结束";
                } else if (item.getState().equals("0")) {
                    strState = "已发布";
                } else if (item.getState().equals("-1")) {
                    strState = "时间冲突";
                } else if (item.getState().equals("-2")) {
                    strState = "约不到人";
                } else if (item.getState().equals("-3")) {
                    strState = "内容不满意";
                } else if (item.getState().equals("-4")) {
                    strState = "其他";
                }
                helper.setText(R.id.tv_type, strState);
            }
        };
        // Uses the same layout as the publish adapter but also shows the ll_head block with the
        // user's avatar, nickname, role and distance, plus a colored payment label.
        partakeAdapter = new CommonAdapter<Partake>(mContext, partakeData, R.layout.item_about_tea_activity) {
            @Override
            public void convert(ViewHolder helper, Partake item, int position) {
                helper.getView(R.id.ll_head).setVisibility(View.VISIBLE);
                helper.setImageByUrl(R.id.iv_image, MyConstants.IMAGE_URL + item.getImg(), R.drawable.default_commodity, 0);
                helper.setText(R.id.tv_title, "约喝茶 " + item.getTitle());
                helper.setText(R.id.tv_ask, item.getGender());
                helper.setText(R.id.tv_address, item.getAddress());
                helper.setText(R.id.tv_time, item.getStart_date());
                helper.setText(R.id.tv_number_of_people, "约茶人数" + item.getNumber());
                helper.setText(R.id.tv_discuss, "评论(" + item.getComment_counts() + ")");
                helper.setText(R.id.tv_sign_up, "报名(" + item.getBaoming_counts() + ")");
                helper.setText(R.id.tv_look, item.getClick());
                helper.setImageByUrl(R.id.iv_head_sculpture, MyConstants.IMAGE_URL + item.getUimg(), R.drawable.default_avatar_, 118);
                helper.setText(R.id.tv_user_name, item.getNikename());
                // utype "1" and "2" each pick their own label and icon; every other non-null value
                // falls to the third pair.
                if (item.getUtype().equals("1")) {
                    helper.setText(R.id.tv_style, "茶艺师");
                    ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.tea_art_specialist_off));
                } else if (item.getUtype().equals("2")) {
                    helper.setText(R.id.tv_style, "茶馆");
                    ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.teahouse_off));
                } else {
                    helper.setText(R.id.tv_style, "茶友");
                    ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.friend_off));
                }
                helper.setText(R.id.tv_distance, item.getJuli());
                // type "1" to "3" each set a text color and a label; any other value sets neither.
                if (item.getType().equals("1")) {
                    ((TextView) helper.getView(R.id.tv_status)).setTextColor(0xffffbb6b);
                    helper.setText(R.id.tv_status, "AA制");
                } else if (item.getType().equals("2")) {
                    ((TextView) helper.getView(R.id.tv_status)).setTextColor(0xff56c12c);
                    helper.setText(R.id.tv_status, "我请客");
                } else if (item.getType().equals("3")) {
                    ((TextView) helper.getView(R.id.tv_status)).setTextColor(0xff19b5ee);
                    helper.setText(R.id.tv_status, "求请客");
                }
                String strState = "";
                if (item.getState().equals("1")) {
                    strState = "报名中";
                } else if (item.getState().equals("2")) {
                    strState = "已开始";
                } else if (item.getState().equals("3")) {
                    strState = "已结束";
                } else if (item.getState().equals("0")) {
                    strState = "已发布";
                } else if (item.getState().equals("-1")) {
                    strState = "时间冲突";
                } else if (item.getState().equals("-2")) {
                    strState = "约不到人";
                } else if (item.getState().equals("-3")) {
                    strState = "内容不满意";
                } else if (item.getState().equals("-4")) {
                    strState = "其他";
                }
                helper.setText(R.id.tv_type, strState);
            }
        };
        // The publish tab is the starting tab, matching the false default of isPosition.
        lv_list.setAdapter(publishAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AboutTeaActivity.class);
                // The row's own item decides, as the tab's adapter is swapped only when its slide
                // ends: "1" means a partake row and "2" a publish row.
                if (parent.getItemAtPosition(position) instanceof Partake) {
                    intent.putExtra("isPosition", "1");
                    intent.putExtra("id", partakeData.get(position).getId());
                } else {
                    intent.putExtra("isPosition", "2");
                    intent.putExtra("id", publishData.get(position).getId());
                }
                // Any result from that screen lands in onActivityResult, which restarts this
                // activity.
                startActivityForResult(intent, 3);
            }
        });
        // Built once here, so the popup's buttons and their listeners exist before any close item
        // is tapped.
        cancelPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        if (!isPosition) {
            publishData.clear();
            publishAdapter.notifyDataSetChanged();
            // publish() and partake() reinstall the tab's swipe menu before the data request, so
            // the menu matches the tab being shown.
            publish();
            myPublish();
        } else {
            partakeData.clear();
            partakeAdapter.notifyDataSetChanged();
            partake();
            myPartake();
        }
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the fabu list query for the current page and appends the parsed rows to publishData.
     * It does not clear the list itself, so callers clear it before asking for page 1.
     */
    private void myPublish() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "fabu");
        map.put("uid", MyCache.getUserId(mContext));
        map.put("page", String.valueOf(page));
        map.put("maxid", "");
        new HttpRequest(mContext, MyConstants.YUECHA_MYLIST, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The response's chars are turned back into bytes, one per char, under
                    // ISO-8859-1 and then decoded as UTF-8. This rebuilds multi-byte text: a
                    // Chinese character read as three Latin-1 chars becomes one char again.
                    String string = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    // Only result "1" counts as success, with the rows under data.yuechaMylist. A
                    // missing field makes getString throw JSONException, which ends the loop, and
                    // the rows added before it stay in the list.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONArray yuechaMylist = jsonObject.getJSONObject("data").getJSONArray("yuechaMylist");
                        for (int i = 0; i < yuechaMylist.length(); i++) {
                            JSONObject item = yuechaMylist.getJSONObject(i);
                            Publish p = new Publish();
                            p.setId(item.getString("id"));
                            p.setImg(item.getString("img"));
                            p.setTitle(item.getString("title"));
                            p.setAddress(item.getString("address"));
                            p.setClick(item.getString("click"));
                            p.setNumber(item.getString("number"));
                            p.setGender(item.getString("gender"));
                            p.setComment_counts(item.getString("comment_counts"));
                            p.setBaoming_counts(item.getString("baoming_counts"));
                            p.setStart_date(item.getString("start_date"));
                            p.setState(item.getString("state"));
                            publishData.add(p);
                        }
                        publishAdapter.notifyDataSetChanged();
                    } else {
                        // A server-side refusal gives back the page that load-more took, except on
                        // page 1, so page stays at 1 or above.
                        if (page > 1) {
                            page--;
                        }
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                    // This method serves both refresh and load-more, so it stops both indicators.
                    xrv.stopRefresh();
                    xrv.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    xrv.stopRefresh();
                    xrv.stopLoadMore();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // A network failure uses the same give-back rule: moving from page 3 to 4 and
                // failing leaves page at 3.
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
     * Installs the publish tab's swipe menu: a close item at index 0 and an edit item at index 1,
     * each 90 dp wide. The click listener's index follows the order of the addMenuItem calls.
     */
    private void publish() {
        XMenuCreator creator = new XMenuCreator() {
            @Override
            public void create(XMenu menu) {
                XMenuItem closeItem = new XMenuItem(getApplicationContext());
                closeItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                closeItem.setWidth(dp2px(90));
                closeItem.setTitle("关闭");
                closeItem.setTitleSize(18);
                closeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(closeItem);

                XMenuItem editItem = new XMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.rgb(77, 190, 33)));
                editItem.setWidth(dp2px(90));
                editItem.setTitle("编辑");
                editItem.setTitleSize(18);
                editItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editItem);
            }
        };
        lv_list.setMenuCreator(creator);
        lv_list.setOnMenuItemClickListener(new XMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, XMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Close only records the row's id and toggles the reason popup; the
                        // request goes out when a popup button is tapped.
                        id = publishData.get(position).getId();
                        if (cancelPop.isShowing()) {
                            cancelPop.dismiss();
                        } else {
                            cancelPop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;
                    case 1:
                        // Edit passes the row's id to PublishActivity. It starts without a request
                        // code, so coming back does not go through onActivityResult, though
                        // onResume still reloads the tab.
                        id = publishData.get(position).getId();
                        Intent intent = new Intent(mContext, PublishActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Installs the partake tab's one-item swipe menu. Its index 0 withdraws the sign-up at once,
     * without the reason popup.
     */
    private void partake() {
        XMenuCreator creator = new XMenuCreator() {
            @Override
            public void create(XMenu menu) {
                XMenuItem withdrawItem = new XMenuItem(getApplicationContext());
                withdrawItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                withdrawItem.setWidth(dp2px(90));
                withdrawItem.setTitle("放弃报名");
                withdrawItem.setTitleSize(18);
                withdrawItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(withdrawItem);
            }
        };
        lv_list.setMenuCreator(creator);
        lv_list.setOnMenuItemClickListener(new XMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, XMenu menu, int index) {
                switch (index) {
                    case 0:
                        id = partakeData.get(position).getId();
                        // false selects the withdraw request, which sends no state.
                        cancel(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Follows the paging and append rules of myPublish but uses the baoming key and the stored
     * coordinates, and it parses six more row fields. Unlike myPublish, both stop calls run after
     * every parse outcome, encoding errors included.
     */
    private void myPartake() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "baoming");
        map.put("uid", MyCache.getUserId(mContext));
        // A request made before any location fix still carries these keys, empty.
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("page", String.valueOf(page));
        map.put("maxid", "");
        new HttpRequest(mContext, MyConstants.YUECHA_MYLIST, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    String string = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("result").equals("1")) {
                        JSONArray yuechaMylist = jsonObject.getJSONObject("data").getJSONArray("yuechaMylist");
                        for (int i = 0; i < yuechaMylist.length(); i++) {
                            JSONObject item = yuechaMylist.getJSONObject(i);
                            Partake p = new Partake();
                            p.setId(item.getString("id"));
                            p.setImg(item.getString("img"));
                            p.setTitle(item.getString("title"));
                            p.setAddress(item.getString("address"));
                            p.setClick(item.getString("click"));
                            p.setNumber(item.getString("number"));
                            p.setGender(item.getString("gender"));
                            p.setComment_counts(item.getString("comment_counts"));
                            p.setBaoming_counts(item.getString("baoming_counts"));
                            p.setStart_date(item.getString("start_date"));
                            p.setState(item.getString("state"));
                            p.setJuli(item.getString("juli"));
                            p.setNikename(item.getString("nikename"));
                            p.setUimg(item.getString("uimg"));
                            p.setType(item.getString("type"));
                            p.setUtype(item.getString("utype"));
                            p.setPrice(item.getString("price"));
                            partakeData.add(p);
                        }
                        partakeAdapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        // A tab tap acts only when it switches to the other tab. The flag flips at once, while the
        // list data changes only when the indicator slide ends.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                if (isPosition) {
                    isPosition = false;
                    left();
                }
                break;
            case R.id.tv_partake:
                if (!isPosition) {
                    isPosition = true;
                    right();
                }
                break;
        }
    }

    /**
     * Switches the list to the partake tab: page 1, an emptied list, the partake adapter and swipe
     * menu, then the first request. Clearing before setAdapter means the new adapter starts empty.
     */
    private void rightData() {
        page = 1;
        partakeData.clear();
        lv_list.setAdapter(partakeAdapter);
        partake();
        myPartake();
    }

    private void right() {
        // Slides the indicator from 0 to distance over 250 ms at constant speed, and loads the
        // partake tab only when the slide ends.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(
                "translationX", 0, distance);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, holder);
        animator.setDuration(250);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // The listener is added after start(); the end is reported on a later animation frame, so
        // it still fires.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rightData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Mirror of rightData for the publish tab: page 1, an emptied publishData, the publish adapter
     * and menu, then the first request.
     */
    private void leftData() {
        page = 1;
        publishData.clear();
        lv_list.setAdapter(publishAdapter);
        publish();
        myPublish();
    }

    private void left() {
        // Reverse slide, from distance back to 0 over 250 ms, followed by leftData when it ends.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(
                "translationX", distance, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, holder);
        animator.setDuration(250);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                leftData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Posts an action on the row in id to the YUECHA_DO endpoint. true sends the cancel key plus
     * the reason in state, false sends cancel_baoming without state, and both send id and uid.
     */
    private void cancel(final boolean closeEvent) {
        Map<String, String> map = new HashMap<>();
        if (closeEvent) {
            map.put("key", "cancel");
        } else {
            map.put("key", "cancel_baoming");
        }
        map.put("id", id);
        map.put("uid", MyCache.getUserId(mContext));
        if (closeEvent) {
            map.put("state", state);
        }
        new HttpRequest(mContext, MyConstants.YUECHA_DO, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    String string = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    MyLog.d(string);
                    JSONObject jsonObject = new JSONObject(string);
                    // On result "1" it calls onResume, which reloads page 1 of the current tab;
                    // otherwise it shows the server message and reloads nothing.
                    if (jsonObject.getString("result").equals("1")) {
                        onResume();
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
                // A network failure only shows the message; id and state keep their values.
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    /**
     * Builds the full-screen reason popup. Tapping the backdrop layout dismisses it, and each of
     * the five buttons stores its reason code in state, sends the close request and then
     * dismisses.
     */
    private void cancelPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popup_window_cancel, null);
        cancelPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        cancelPop.setOutsideTouchable(true);
        cancelPop.setFocusable(true);
        cancelPop.setTouchable(true);
        // A background drawable is set because older Android versions dismiss a popup on outside
        // touches only when it has one.
        cancelPop.setBackgroundDrawable(new BitmapDrawable());
        cancelPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout rl_pop_main = (RelativeLayout) view.findViewById(R.id.rl_pop_main);
        rl_pop_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPop.dismiss();
            }
        });
        Button btn_success = (Button) view.findViewById(R.id.btn_success);
        Button btn_time_conflict = (Button) view.findViewById(R.id.btn_time_conflict);
        Button btn_people = (Button) view.findViewById(R.id.btn_people);
        Button btn_discontent = (Button) view.findViewById(R.id.btn_discontent);
        Button btn_other = (Button) view.findViewById(R.id.btn_other);
        btn_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five codes, "3" and "-1" through "-4", are all among those the publish
                // adapter maps to labels.
                state = "3";
                // cancel reads state and id while it builds its map, so state must be set first;
                // dismissing after the call does not affect the request.
                cancel(true);
                cancelPop.dismiss();
            }
        });
        btn_time_conflict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "-1";
                cancel(true);
                cancelPop.dismiss();
            }
        });
        btn_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "-2";
                cancel(true);
                cancelPop.dismiss();
            }
        });
        btn_discontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "-3";
                cancel(true);
                cancelPop.dismiss();
            }
        });
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "-4";
                cancel(true);
                cancelPop.dismiss();
            }
        });
    }
}
