/*
 * Shows a paged, pull-to-refresh list of tea meetups near the user's last known location, and
 * gives entry points to publishing and to managing one's own meetups. Each resume takes a fresh
 * location fix, stores the coordinates and reloads from page 1. getData posts the page and
 * coordinates, appends the parsed rows to partakeData, and notifies the adapter that renders them.
 * Pull-to-refresh resets to page 1, and load-more asks for the next page. A failed load-more steps
 * the page counter back. Publishing, from the toolbar icon or the popup, first runs a real-name
 * check through Attestation and opens PublishActivity only when that check returns "1".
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
import android.widget.ImageView;
import android.widget.ListView;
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
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.Attestation;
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

/**
 * 约茶列表界面
 *
 */
public class ListOfAboutTeaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;// 返回
    /**
     * Both pull-refresh and load-more callbacks end in getData, whose success and failure paths
     * both call stopRefresh and stopLoadMore so the indicator never stays spinning.
     */
    private XRefreshView xrv;// 刷新
    private ListView lv_list;// 列表
    private Context mContext;
    private ImageView iv_publish;
    private ImageView iv_more;
    private CommonAdapter dataAdapter;// 列表适配器
    /**
     * Coordinates are kept as strings because they go straight into the request map; they stay
     * empty until the first location callback in onResume.
     */
    private String latitude = "";// 纬度
    private String longitude = "";// 经度
    /**
     * One-based page sent to the server; it moves up on load-more, back down on failure, and is
     * reset to 1 on refresh or a new location.
     */
    private int page = 1;// 页码
    /**
     * Shared by the adapter and the item click handler, so list positions index straight into it.
     */
    private ArrayList<Partake> partakeData = new ArrayList<>();// 活动列表
    private PopupWindow morePop;// 更多弹出窗口

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_list_of_about_tea);
        mContext = this;
    }

    @Override
    public void initViews() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        xrv = (XRefreshView) findViewById(R.id.xrv);
        xrv.setPullRefreshEnable(true);
        xrv.setPullLoadEnable(true);
        xrv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and redrawn before the request, so page 1's results replace
                // the old rows instead of being appended to them; dataAdapter must already exist,
                // which initData provides.
                page = 1;
                partakeData.clear();
                dataAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page goes up before the request (a failed request gives it back), and the
                // new results are appended after the rows already shown.
                page = page + 1;
                getData();
            }
        });
        iv_publish = (ImageView) findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter holds partakeData itself, so later add and clear calls only need
        // notifyDataSetChanged to show up.
        dataAdapter = new CommonAdapter<Partake>(mContext, partakeData,
                R.layout.item_about_tea_activity) {
            @Override
            public void convert(ViewHolder helper, Partake item, int position) {
                helper.getView(R.id.ll_head).setVisibility(View.VISIBLE);
                helper.setImageByUrl(R.id.iv_image, MyConstants.IMAGE_URL + item.getImg(),
                        R.drawable.default_commodity, 0);
                helper.setText(R.id.tv_title, "约喝茶 " +
                        item.getTitle());
                helper.setText(R.id.tv_ask, item.getGender());
                helper.setText(R.id.tv_address, item.getAddress());
                helper.setText(R.id.tv_time, item.getStart_date());
                helper.setText(R.id.tv_number_of_people, "约茶人数" + item.getNumber());
                helper.setText(R.id.tv_discuss, "评论(" + item.getComment_counts() + ")");
                helper.setText(R.id.tv_sign_up, "报名(" + item.getBaoming_counts() + ")");
                helper.setText(R.id.tv_look, item.getClick());
                helper.setImageByUrl(R.id.iv_head_sculpture, MyConstants.IMAGE_URL + item.getUimg(),
                        R.drawable.default_avatar_, 118);
                helper.setText(R.id.tv_user_name, item.getNikename());
                // utype "1" is shown as a tea art specialist and "2" as a teahouse; any other
                // value, including unexpected ones, falls through to tea friend.
                if (item.getUtype().equals("1")) {
                    helper.setText(R.id.tv_style, "茶艺师");
                    ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(
                            getResources().getDrawable(R.drawable.tea_art_specialist_off));
                } else if (item.getUtype().equals("2")) {
                    helper.setText(R.id.tv_style, "茶馆");
                    ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(
                            getResources().getDrawable(R.drawable.teahouse_off));
                } else {
                    helper.setText(R.id.tv_style, "茶友");
                    ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(
                            getResources().getDrawable(R.drawable.friend_off));
                }
                helper.setText(R.id.tv_distance, item.getJuli());
                // type selects both the label and its colour: "1" splits the bill, "2" means the
                // poster pays, "3" asks to be treated.
                if (item.getType().equals("1")) {
                    ((TextView) helper.getView(R.id.tv_status)).setTextColor(0xFFFFBB6B);
                    helper.setText(R.id.tv_status, "AA制");
                } else if (item.getType().equals("2")) {
                    ((TextView) helper.getView(R.id.tv_status)).setTextColor(0xFF56C12C);
                    helper.setText(R.id.tv_status, "我请客");
                } else if (item.getType().equals("3")) {
                    ((TextView) helper.getView(R.id.tv_status)).setTextColor(0xFF19B5EE);
                    helper.setText(R.id.tv_status, "求请客");
                }
                // A state code outside the listed ones leaves this empty, so the status text is
                // blanked rather than showing the raw code.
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
        lv_list.setAdapter(dataAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AboutTeaActivity.class);
                // The detail screen gets the meetup id and a fixed "isPosition" value, and is
                // started for a result with request code 3.
                intent.putExtra("isPosition", "3");
                intent.putExtra("id", partakeData.get(position).getId());
                startActivityForResult(intent, 3);
            }
        });
        morePopupWindow();
    }

    @Override
    public void networkState(String internet) {

    }

    /**
     * Builds a POST with the current page and coordinates and parses the reply into Partake rows;
     * callers set page, and clear the list first when they want a fresh first page.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // maxid is always sent empty, so paging relies only on the page number.
        map.put("maxid", "");
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        new HttpRequest(mContext, MyConstants.YUECHA_LIST, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The response string is turned back into bytes one per character as
                    // ISO-8859-1 and decoded as UTF-8, which repairs Chinese text that was first
                    // decoded with the wrong charset.
                    String response = new String(s.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);
                    // Any result other than "1" shows the server's msg, adds nothing and gives a
                    // load-more's page back.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonData.getJSONArray("yuechaList");
                        // Every field is read with getString, so a row missing any key throws
                        // JSONException and the catch below skips the rest of the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject listData = jsonArray.getJSONObject(i);
                            Partake p = new Partake();
                            p.setId(listData.getString("id"));
                            p.setImg(listData.getString("img"));
                            p.setTitle(listData.getString("title"));
                            p.setAddress(listData.getString("address"));
                            p.setClick(listData.getString("click"));
                            p.setNumber(listData.getString("number"));
                            p.setGender(listData.getString("gender"));
                            p.setComment_counts(listData.getString("comment_counts"));
                            p.setBaoming_counts(listData.getString("baoming_counts"));
                            p.setStart_date(listData.getString("start_date"));
                            p.setState(listData.getString("state"));
                            p.setJuli(listData.getString("juli"));
                            p.setNikename(listData.getString("nikename"));
                            p.setUimg(listData.getString("uimg"));
                            p.setType(listData.getString("type"));
                            p.setUtype(listData.getString("utype"));
                            p.setPrice(listData.getString("price"));
                            partakeData.add(p);
                        }
                        dataAdapter.notifyDataSetChanged();
                    } else {
                        // The page > 1 guard keeps page at 1 or above: a failed first page stays
                        // 1, while a load-more that went from 2 to 3 and failed returns to 2.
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
                // Placed after the try block so the refresh and load-more indicators stop even
                // when parsing throws.
                xrv.stopRefresh();
                xrv.stopLoadMore();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // Same rollback as the non-"1" result path, so the next load-more asks for the
                // page that just failed again.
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
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_more:
                // The "more" icon toggles the popup built in morePopupWindow, showing it at the
                // bottom of ll_main.
                if (morePop.isShowing()) {
                    morePop.dismiss();
                } else {
                    morePop.showAtLocation(findViewById(R.id.ll_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_publish:
                // 实名认证
                new Attestation(this, new Attestation.Success() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.equals("1")) {
                            startActivity(new Intent(mContext, PublishActivity.class));
                        } else {
                            MyToast.showMessage("实名认证未通过");
                        }
                    }
                }, new Attestation.Fail() {
                    // A network failure during the check does nothing here, so no screen opens and
                    // no message is shown.
                    @Override
                    public void onFail(VolleyError volleyError) {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取定位信息
        new GetAddress(mContext).setLocation(new GetAddress.GetLocation() {
            @Override
            public void onLocation(BDLocation location) {
                if (!TextUtils.isEmpty(Double.toString(location.getLatitude())) &&
                        !TextUtils.isEmpty(Double.toString(location.getLongitude()))) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    // Clearing and resetting page before getData makes the new location's results
                    // replace the old list instead of being appended to it.
                    partakeData.clear();
                    dataAdapter.notifyDataSetChanged();
                    page = 1;
                    getData();
                }
            }
        });
    }

    /**
     * Builds the full-screen "more" popup once; onClick only shows or dismisses this same
     * instance.
     */
    private void morePopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popup_window_mores, null);
        morePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        morePop.setOutsideTouchable(true);
        morePop.setFocusable(true);
        morePop.setTouchable(true);
        // A non-null background is what lets setOutsideTouchable and the back key dismiss a
        // PopupWindow on older Android versions.
        morePop.setBackgroundDrawable(new BitmapDrawable());
        morePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout rl_pop_main = (RelativeLayout) view.findViewById(R.id.rl_pop_main);
        Button btn_publish_tea = (Button) view.findViewById(R.id.btn_publish_tea);
        Button btn_my_tea = (Button) view.findViewById(R.id.btn_my_tea);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // The popup covers the whole screen, so a tap on its root layout, outside the buttons,
        // closes it.
        rl_pop_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePop.dismiss();
            }
        });
        btn_publish_tea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实名认证
                new Attestation(ListOfAboutTeaActivity.this, new Attestation.Success() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.equals("1")) {
                            startActivity(new Intent(mContext, PublishActivity.class));
                        } else {
                            MyToast.showMessage("实名认证未通过");
                        }
                    }
                }, new Attestation.Fail() {
                    @Override
                    public void onFail(VolleyError volleyError) {
                    }
                });
                // The popup closes right away, before the asynchronous check has answered.
                morePop.dismiss();
            }
        });
        btn_my_tea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ReleaseManagementActivity.class));
                morePop.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePop.dismiss();
            }
        });
    }
}
