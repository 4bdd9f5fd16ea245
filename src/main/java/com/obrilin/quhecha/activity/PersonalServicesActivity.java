/*
 * Lists the services of the current user's shop in an expandable list, with each service a group
 * whose children are its comments. initData posts uid and the utype extra to USER_SHOP_SERVE_LIST.
 * It parses each entry of userShopServeList into a JSONObject in services and a list of
 * ServiceCommentOnList in comments, then tells ServiceAdapter to redraw. The adapter reads both
 * lists by the same group index, so together they act as one table.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.ServiceCommentOnList;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人服务：店铺的服务项目，展开后是每项服务的评论
 */
public class PersonalServicesActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_back;
    private ExpandableListView lv_list;
    /**
     * Passed through unchanged from the intent that started the screen and sent with the request.
     */
    private String utype;                                                       // 用户类型
    private ArrayList<JSONObject> services = new ArrayList<JSONObject>();       // 服务项目
    /**
     * Parallel to services: comments.get(i) holds the comments of services.get(i). Both are
     * appended in the same loop step, so their sizes stay equal.
     */
    private ArrayList<ArrayList<ServiceCommentOnList>> comments = new ArrayList<ArrayList<ServiceCommentOnList>>();
    private ServiceAdapter adapter = new ServiceAdapter();
    /**
     * Commenter avatars: the default avatar shows while loading, for empty URIs and on failure;
     * bitmaps are cached in memory and on disk and drawn with corner radius 118.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_).showImageForEmptyUri(R.drawable.default_avatar_).showImageOnFail(R.drawable.default_avatar_).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(118)).build();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_services);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_list = (ExpandableListView) findViewById(R.id.lv_list);
        // The adapter is attached while both lists are empty; groups appear when initData's
        // callback fills them and calls notifyDataSetChanged.
        lv_list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        utype = getIntent().getStringExtra("utype");
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyCache.getUserId(mContext));
        param.put("utype", utype);
        new HttpRequest(mContext, MyConstants.USER_SHOP_SERVE_LIST, param, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // getBytes("ISO-8859-1") turns each char back into the byte it came from.
                    // Decoding those bytes as UTF-8 then rebuilds text whose UTF-8 bytes had been
                    // read as Latin-1; for example, the two chars Ã and © become é.
                    JSONObject jsonObject = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                    // Any result other than "1" shows the server's msg as a toast and adds
                    // nothing.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONArray list = jsonObject.getJSONObject("data").getJSONArray("userShopServeList");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject service = list.getJSONObject(i);
                            // getJSONArray and getString throw JSONException when a key is
                            // missing, which ends parsing in the catch below.
                            JSONArray commentList = service.getJSONArray("comments");
                            ArrayList<ServiceCommentOnList> serviceComments = new ArrayList<ServiceCommentOnList>();
                            for (int j = 0; j < commentList.length(); j++) {
                                JSONObject c = commentList.getJSONObject(j);
                                ServiceCommentOnList comment = new ServiceCommentOnList();
                                comment.setNikename(c.getString("nikename"));
                                comment.setUimg(c.getString("uimg"));
                                comment.setRegdate(c.getString("regdate"));
                                comment.setContents(c.getString("contents"));
                                comment.setGrade(c.getString("grade"));
                                serviceComments.add(comment);
                            }
                            // The service object is kept whole, comments included, and the group
                            // view later reads title, price and intro from it with optString.
                            services.add(service);
                            comments.add(serviceComments);
                        }
                        // One redraw after the whole list is parsed, not one per service.
                        adapter.notifyDataSetChanged();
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
                // Network or server errors are turned into a readable message by VolleyErrorHelper
                // and are only toasted; the list stays as it was.
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Exposes services as groups and comments as children. Ids are plain positions and
     * hasStableIds is false, so the list does not rely on ids across data changes.
     */
    private class ServiceAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return services.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return comments.get(groupPosition).size();
        }

        @Override
        public JSONObject getGroup(int groupPosition) {
            return services.get(groupPosition);
        }

        @Override
        public ServiceCommentOnList getChild(int groupPosition, int childPosition) {
            return comments.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows are reused through convertView, and every field is set on each call, so a recycled
         * row keeps no text from another service. The price is prefixed with the currency_name
         * string, and the discussion label shows the child count, e.g. 评论(3) for a service with
         * three comments.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_service, parent, false);
            }
            JSONObject service = getGroup(groupPosition);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(service.optString("title"));
            ((TextView) convertView.findViewById(R.id.tv_price)).setText(getResources().getString(R.string.currency_name) + service.optString("price"));
            ((TextView) convertView.findViewById(R.id.tv_describe)).setText(service.optString("intro"));
            ((TextView) convertView.findViewById(R.id.tv_discuss)).setText("评论(" + getChildrenCount(groupPosition) + ")");
            return convertView;
        }

        /**
         * The avatar URL is IMAGE_URL plus the comment's uimg. The grade string is parsed as a
         * float for the rating bar, so "4" gives a rating of 4 and "3.5" a rating of 3.5.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_service, parent, false);
            }
            ServiceCommentOnList comment = getChild(groupPosition, childPosition);
            ImageLoader.getInstance().displayImage(MyConstants.IMAGE_URL + comment.getUimg(), (ImageView) convertView.findViewById(R.id.iv_head_sculpture), displayImageOptions);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getNikename());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(comment.getRegdate());
            ((TextView) convertView.findViewById(R.id.tv_contents)).setText(comment.getContents());
            ((RatingBar) convertView.findViewById(R.id.rb_comment)).setRating(Float.parseFloat(comment.getGrade()));
            return convertView;
        }

        /**
         * Comments are display-only rows, so child items are not selectable.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
