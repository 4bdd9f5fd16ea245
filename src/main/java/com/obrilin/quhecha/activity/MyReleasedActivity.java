/*
 * Shows one user's tea invitations in a single list with two tabs: the ones the user published and
 * the ones the user joined. A boolean picks the active tab. Tapping the other tab slides an
 * indicator view half the screen width, and when that animation ends the code resets paging, swaps
 * the list's adapter and fetches page 1. Both fetches post to the same list endpoint with a
 * different key, append the parsed rows to that tab's own ArrayList, and stop the pull-to-refresh
 * view. The joined-tab request also sends the coordinates stored by the location callback. Coming
 * back from the detail screen restarts this activity.
 */
package com.obrilin.quhecha.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obrilin.quhecha.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class MyReleasedActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tv_title, tv_publish, tv_partake;
    private ImageView iv_back;
    private View v;
    private ListView lv_list;
    private XRefreshView xrv;

    /**
     * Read by the refresh listener and the item-less tab logic to choose which request and list to
     * use; only onClick changes it.
     */
    private boolean isPosition = false;//false=我发布的  true=我参与的
    /**
     * One-based page number shared by both tabs and sent with each request. Load-more raises it
     * first and a failed or non-"1" result rolls it back, never below 1. For example, on page 3 a
     * load-more sends 4, and a failure returns it to 3.
     */
    private int page = 1;
    /**
     * Half the screen width in pixels, set in initData; it is the translationX the indicator moves
     * between the two tabs.
     */
    private float distance;
    private String userId;
    private GetAddress getAddress;
    /**
     * Both coordinates start empty and are only filled by the location callback, so a joined-tab
     * request built before a fix sends empty strings.
     */
    private String latitude = "";//纬度
    private String longitude = "";//经度


    @Override
    public void setContentView() {
        // mContext is stored here because initViews, initData and the request callbacks all use
        // it.
        setContentView(R.layout.activity_my_released);
        mContext = this;
    }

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
        lv_list = (ListView) findViewById(R.id.lv_list);
        xrv = (XRefreshView) findViewById(R.id.xrv);
        // Both pull-down refresh and pull-up load-more are enabled; the two callbacks below route
        // to whichever tab isPosition selects.
        xrv.setPullRefreshEnable(true);
        xrv.setPullLoadEnable(true);
        xrv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the active tab's list first, because the
                // request callbacks append rows rather than replace them.
                page = 1;
                if (!isPosition) {
                    publishData.clear();
                    // Notifying now clears the visible rows at once, before the new page arrives.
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
                // The page is raised before the call because myPublish and myPartake read the
                // field when they build the request map.
                page = page + 1;
                if (!isPosition) {
                    myPublish();
                } else {
                    myPartake();
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the display density, for example 10 dp at density 2.0 gives 20
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    @Override
    public void initData() {
        // Sizes the indicator, reads the intent extras, starts location, builds both adapters and
        // opens on the published tab by fetching its first page.
        WindowManager wm = this.getWindowManager();
        // A 1080 px screen gives distance 540, the same value the indicator's width gets below, so
        // one slide moves it exactly one tab.
        distance = wm.getDefaultDisplay().getWidth();
        distance = distance / 2;
        // The cast requires v to sit inside a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v
                .getLayoutParams(); // 取控件v当前的布局参数

        linearParams.width = wm.getDefaultDisplay().getWidth() / 2;
        v.setLayoutParams(linearParams);
        // Sent as uid in both requests; if the extra is absent, null goes into the map.
        userId = getIntent().getStringExtra("userId");
        // The title is the passed user name followed by the suffix; a missing extra is
        // concatenated as the text "null".
        tv_title.setText(getIntent().getStringExtra("userName")+"的约茶");

        //定位
        getAddress = new GetAddress(mContext);
        // The callback only stores coordinates; it never starts a request, so the joined tab uses
        // whatever values are present when its request is built.
        getAddress.setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                //当前经纬度
                if (!TextUtils.isEmpty(Double.toString(location.getLatitude())) && !TextUtils.isEmpty(Double.toString(location.getLongitude()))) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                }
            }
        });

        /*********************************我发布的适配器*********************************/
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
                // State codes "1" to "3", "0" and "-1" to "-4" each map to a label; any other code
                // leaves the label empty.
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

        /*********************************我参与的适配器*********************************/
        partakeAdapter = new CommonAdapter<Partake>(mContext, partakeData, R.layout.item_about_tea_activity) {
            @Override
            public void convert(ViewHolder helper, Partake item, int position) {
                // The publisher header is switched on only in this adapter, so joined rows show
                // who posted the invitation.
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
                // Codes "1" and "2" pick their own role text and icon; every other value,
                // including empty, falls to the third role.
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
                // Types "1", "2" and "3" set both text and colour of tv_status; any other type
                // leaves that view as it already was.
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
        // The list opens on the published adapter, matching the initial isPosition of false.
        lv_list.setAdapter(publishAdapter);

        // The tab is found by comparing the list's current adapter with publishAdapter, not by
        // isPosition, so a click during the tab animation still indexes the list that is on
        // screen.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AboutTeaActivity.class);
                if (parent.getAdapter() == publishAdapter) {
                    // The detail screen receives "1" for a published item or "2" for a joined one,
                    // together with that row's id.
                    intent.putExtra("isPosition", "1");
                    intent.putExtra("id", publishData.get(position).getId());
                } else {
                    intent.putExtra("isPosition", "2");
                    intent.putExtra("id", partakeData.get(position).getId());
                }
                // Request code 3; onActivityResult below reacts the same way to any code.
                startActivityForResult(intent, 3);
            }
        });
        myPublish();
    }

    @Override
    public void networkState(String internet) {

    }

    /**
     * For any request code and result, including cancel, this finishes and relaunches the activity
     * with its original intent, so it comes back on the published tab at page 1 with fresh data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //刷新,重启本页面
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*********************************我发布的接口*********************************/
    private CommonAdapter publishAdapter;
    /**
     * Backing list of publishAdapter; request callbacks append to it, while refresh and the switch
     * back to this tab clear it.
     */
    private ArrayList<Publish> publishData = new ArrayList<>();

    /**
     * Posts key "fabu", the viewed user's id, the current page and an empty maxid to the list
     * endpoint, then appends the returned rows.
     */
    private void myPublish() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "fabu");
        map.put("uid", userId);
        map.put("page", String.valueOf(page));
        map.put("maxid", "");
        new HttpRequest(mContext, MyConstants.YUECHA_MYLIST, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Reinterprets the response's characters as ISO-8859-1 bytes and decodes them
                    // as UTF-8, undoing a Latin-1 decoding of UTF-8 text so Chinese fields read
                    // correctly.
                    String string = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    // Only result "1" counts as success; any other value shows the server's msg
                    // and undoes the page increment.
                    if (jsonObject.getString("result").equals("1")) {
                        // Rows are appended, so a refresh depends on the list having been cleared
                        // before this call.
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
                        if (page > 1) {
                            page--;
                        }
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                    // Both indicators are stopped whichever one started the request.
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
                // A network failure rolls the page back so the next load-more asks for the same
                // page again.
                if (page > 1) {
                    page--;
                }
                xrv.stopRefresh();
                xrv.stopLoadMore();
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    /*********************************我参与的接口*********************************/
    private CommonAdapter partakeAdapter;
    private ArrayList<Partake> partakeData = new ArrayList<>();

    /**
     * Same endpoint as myPublish but key "baoming", and it adds the stored longitude and latitude.
     * Each row also carries distance, publisher nickname and avatar, payment type, role and price.
     */
    private void myPartake() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "baoming");
        map.put("uid", userId);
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
                            // juli is kept as the server's text and shown as-is in tv_distance.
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
                // Placed after the try so the indicators stop whether parsing succeeded or threw.
                xrv.stopRefresh();
                xrv.stopLoadMore();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // Rolls the page back on network failure, as in myPublish.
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
        // A tab tap only acts when it selects the other tab; tapping the active tab does nothing.
        // isPosition flips at the tap, before the animation ends and the adapter changes.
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

    private void rightData() {
        // Opening the joined tab always starts from page 1 with an empty list; setAdapter rebinds
        // the list, so no separate notify is needed.
        page = 1;
        partakeData.clear();
        lv_list.setAdapter(partakeAdapter);
        myPartake();
    }

    /**
     * Animates the indicator's translationX from 0 to distance over 250 ms at constant speed, and
     * loads the joined tab only when the animation ends.
     */
    private void right() {
        // 参数1：属性名 参数2：起止值
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat(
                "translationX", 0, distance);
        // 将pvhTranslateX作用到v上
        ObjectAnimator mObjectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(v, pvhTranslateX);
        mObjectAnimator.setDuration(250);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.start();
        // Adding the listener after start() still works, because the animation ends on a later
        // frame and onAnimationEnd fires then.
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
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

    private void leftData() {
        // Mirrors rightData for the published tab: page 1, empty list, published adapter, fresh
        // fetch.
        page = 1;
        publishData.clear();
        lv_list.setAdapter(publishAdapter);
        myPublish();
    }

    /**
     * Reverse of right(): moves the indicator from distance back to 0 over 250 ms, then calls
     * leftData when the animation ends.
     */
    private void left() {
        // 参数1：属性名 参数2：起止值
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat(
                "translationX", distance, 0);
        // 将pvhTranslateX作用到v上
        ObjectAnimator mObjectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(v, pvhTranslateX);
        mObjectAnimator.setDuration(250);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.start();
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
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
}
