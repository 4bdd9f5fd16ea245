/*
 * Shows the user's financial records one page at a time, as income or expenditure depending on the
 * "money" intent extra. That extra sets the title and is also sent to the server as a filter. A
 * page counter, a pull-to-refresh view and one request method work together. Refresh resets the
 * counter and empties the list, load-more advances it, and each successful response appends its
 * entries to the list the adapter displays. Both refresh indicators are stopped when any request
 * ends, and a failed load-more steps the counter back.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.Record;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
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

/**记录页面*/
public class RecordActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_record);
        // The request code, the toasts and the adapter read mContext, so it must be set before
        // initViews and initData use it.
        mContext = this;
    }

    private Context mContext;
    private TextView tv_back;//返回
    private XMenuListView lv_list;//记录列表
    private CommonAdapter myAdapter;//记录适配器
    /**
     * The adapter holds this same list, so appending to it or clearing it followed by
     * notifyDataSetChanged is how the screen updates.
     */
    private List<Record> records = new ArrayList<Record>();
    /**
     * Filter value from the launching intent, sent unchanged with every page request.
     */
    private String money;
    private TextView tv_title;//标题
    /**
     * The page to request next. It starts at 1, goes up before each load-more and is rolled back
     * when a request fails.
     */
    private int page = 1;
    private String maxid = "";
    private XRefreshView xrv;//刷新控件
    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        lv_list = (XMenuListView) findViewById(R.id.lv_list);
        xrv = (XRefreshView) findViewById(R.id.xrv);
        xrv.setPullRefreshEnable(true);//是否可以下拉刷新
        xrv.setPullLoadEnable(true);//是否可以上拉加载
        xrv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {//刷新
                // Resets to page 1 and empties the list before fetching, so the reloaded first
                // page does not end up after the rows already shown.
                page = 1;
                records.clear();
                myAdapter.notifyDataSetChanged();
                getFinancialRecords();//获取记录
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Advances the page before the request. For example, from page 2 it asks for page
                // 3, and if that request fails onFail sets it back to 2, so the next pull asks for
                // page 3 again.
                page += 1;
                getFinancialRecords();//获取记录
            }
        });
        // The refresh listener set above calls myAdapter, which works because the adapter is
        // assigned here before the user can pull.
        myAdapter = new CommonAdapter<Record>(mContext , records , R.layout.item_record) {
            @Override
            public void convert(ViewHolder helper, Record item, int position) {
                helper.setText(R.id.tv_title , item.getTitle());
                helper.setText(R.id.tv_time , item.getTime());
                // Shows the amount from the entry's "money" field; the balance is stored in the
                // Record but not displayed here.
                helper.setText(R.id.tv_money , item.getAmountPaid());
            }
        };
        lv_list.setAdapter(myAdapter);
    }

    @Override
    public void initData() {
        money = getIntent().getStringExtra("money");
        // "1" selects the income title and "-1" the expenditure title; any other value leaves the
        // title from the layout.
        if(money.equals("1")) {
            tv_title.setText(getResources().getString(R.string.income_record));//收入记录
        } else if(money.equals("-1")) {
            tv_title.setText(getResources().getString(R.string.expenditure_record));//支出记录
        }
        // Loads the first page as soon as the screen opens, without waiting for a pull.
        getFinancialRecords();//获取记录
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**记录*/
    private void getFinancialRecords() {
        Map<String , String> map = new HashMap<String, String>();
        map.put("uid" , MyCache.getUserId(mContext));
        map.put("page" , String.valueOf(page));
        map.put("maxid" , maxid);
        map.put("money" , money);
        new HttpRequest(mContext , MyConstants.USER_FINANCE , map , new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    String decodeStr = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(decodeStr);
                    if(jsonObject.getString("result").equals("1")) {
                        JSONArray userFinancial = jsonObject.getJSONObject("data").getJSONArray("userFinancial");
                        // Appends each entry to the rows already loaded; an empty array adds
                        // nothing and leaves the list as it was.
                        for(int i = 0 ; i < userFinancial.length() ; i++) {
                            JSONObject object = userFinancial.getJSONObject(i);
                            Record record = new Record();
                            record.setTitle(object.getString("title"));
                            record.setAmountPaid(object.getString("money"));
                            record.setMoney(object.getString("balance"));
                            record.setTime(object.getString("regdate"));
                            records.add(record);
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stops both indicators whichever gesture started the request, including after a
                // server-error or parse-error branch.
                xrv.stopRefresh();
                xrv.stopLoadMore();
            }
        } , new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                // Rolls back only above 1, so the counter never drops below 1 and a failed first
                // page stays at 1.
                if (page > 1) {
                    page -= 1;
                }
                xrv.stopRefresh();
                xrv.stopLoadMore();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error , mContext));
            }
        } , Request.Method.POST);
    }
}
