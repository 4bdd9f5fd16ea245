/*
 * Lists nearby users passed in as JSON strings under the intent extra "data". Each string becomes
 * an Ambitus; the list is sorted by ascending distance and shown through a CommonAdapter with
 * avatar, name, a type label, an icon and the distance in metres or kilometres. The same list
 * backs both the adapter and the item click handler, so a row position indexes it directly. A tap
 * on a user with an activity opens MyReleasedActivity; otherwise a dialog reports that the user
 * has released no activity.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.Ambitus;
import com.obrilin.quhecha.utils.Arith;
import com.obrilin.quhecha.view.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 附近
 */
public class AmbitusActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_back;
    private ListView lv_list;
    private ArrayList<String> data;
    /**
     * The pattern always gives exactly two decimals and at least one integer digit, e.g. 0.5
     * becomes "0.50" and 350.2 becomes "350.20".
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");
    /**
     * Filled in initData and then handed to the adapter; onItemClick reads it by position, so its
     * order must match what the list shows.
     */
    private ArrayList<Ambitus> ambitus = new ArrayList<Ambitus>();
    private CommonAdapter ambitusAdapter;
    /**
     * The default avatar stands in while loading, for an empty URI and on failure.
     * resetViewBeforeLoading keeps a recycled row from briefly showing the previous user's
     * picture, and RoundedBitmapDisplayer rounds the corners with radius 118.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_).showImageForEmptyUri(R.drawable.default_avatar_).showImageOnFail(R.drawable.default_avatar_).cacheInMemory(true)
            .cacheOnDisc(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(118)).build();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ambitus);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initData() {
        data = new ArrayList<String>();
        // The list created on the line above is replaced at once by the extra, so only the
        // intent's strings are used.
        data = getIntent().getStringArrayListExtra("data");
        for (String s : data) {
            try {
                // A string that is missing any of the six keys, or has a wrong type, throws before
                // ambitus.add and is skipped. The remaining users are still listed.
                JSONObject jsonObject = new JSONObject(s);
                Ambitus a = new Ambitus();
                a.setUserId(jsonObject.getString("userId"));
                a.setHasActivity(jsonObject.getBoolean("hasActivity"));
                a.setDistance(jsonObject.getDouble("distance"));
                a.setImg(jsonObject.getString("img"));
                a.setNikename(jsonObject.getString("nikename"));
                a.setUtype(jsonObject.getString("utype"));
                ambitus.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Exchange sort into ascending distance: for each i, any later entry that is strictly
        // closer is swapped in. For distances 500, 200 and 800, i=0 swaps with j=1 to give 200,
        // 500, 800, and nothing else moves. Equal distances are never swapped.
        for (int i = 0; i < ambitus.size(); i++) {
            for (int j = i + 1; j < ambitus.size(); j++) {
                if (ambitus.get(i).getDistance() > ambitus.get(j).getDistance()) {
                    Ambitus a = ambitus.get(i);
                    ambitus.set(i, ambitus.get(j));
                    ambitus.set(j, a);
                }
            }
        }
        ambitusAdapter = new CommonAdapter<Ambitus>(mContext, ambitus, R.layout.item_ambitus) {
            @Override
            public void convert(ViewHolder helper, Ambitus item, int position) {
                imageLoader.displayImage(MyConstants.IMAGE_URL + item.getImg(), (ImageView) helper.getView(R.id.iv_image), displayImageOptions, null);
                helper.setText(R.id.tv_name, item.getNikename());
                // A utype of "1" gets the tea art specialist label and icons, "2" the teahouse
                // ones, and any other value falls through to tea friend. Within each branch,
                // hasActivity picks the "on" or "off" icon.
                if (item.getUtype().equals("1")) {
                    helper.setText(R.id.tv_type, "茶艺师");
                    if (item.getHasActivity()) {
                        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.tea_art_specialist_on));
                    } else {
                        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.tea_art_specialist_off));
                    }
                } else if (item.getUtype().equals("2")) {
                    helper.setText(R.id.tv_type, "茶馆");
                    if (item.getHasActivity()) {
                        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.teahouse_on));
                    } else {
                        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.teahouse_off));
                    }
                } else {
                    helper.setText(R.id.tv_type, "茶友");
                    if (item.getHasActivity()) {
                        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.friend_on));
                    } else {
                        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.drawable.friend_off));
                    }
                }
                double distance = item.getDistance();
                String sDistance;
                // The distance is taken as metres and switches to kilometres only when strictly
                // above 1000. So 1500 becomes 1.5 and shows as "1.50km", while exactly 1000 stays
                // "1000.00m".
                if (distance > 1000) {
                    // Arith.div does the metre-to-kilometre division; the result is formatted with
                    // the same two-decimal pattern.
                    distance = Arith.div(distance, 1000);
                    sDistance = df.format(distance) + "km";
                } else {
                    sDistance = df.format(distance) + "m";
                }
                helper.setText(R.id.tv_distance, sDistance);
            }
        };
        lv_list.setAdapter(ambitusAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes ambitus directly; this works because the adapter is built
                // on the same, already sorted list.
                if (ambitus.get(i).getHasActivity()) {
                    Intent intent = new Intent(mContext, MyReleasedActivity.class);
                    // Passes both the id and the nickname, so the next screen has the user's name
                    // without another lookup.
                    intent.putExtra("userId", ambitus.get(i).getUserId());
                    intent.putExtra("userName", ambitus.get(i).getNikename());
                    startActivity(intent);
                } else {
                    // A new dialog is built on each tap of a user without activities; its OK
                    // button only dismisses it, and no navigation happens.
                    final MaterialDialog mBuilder = new MaterialDialog(mContext, true, true);
                    mBuilder.setTitle("提示");
                    mBuilder.setMessage("该用户没有发布活动");
                    mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBuilder.dismiss();
                        }
                    });
                    mBuilder.show();
                }
            }
        });
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
