/*
 * Shows the logged-in user's profile from MyCache and their real-name verification state, and
 * opens EditActivity for editing or AuditingActivity for verification. All fields are filled in
 * onResume rather than initData, so returning from either screen re-reads the cache. The
 * verification label is first set from the cached state and then replaced by the state that
 * Attestation hands to its success callback.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.Attestation;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 个人信息：缓存的资料和实名认证状态，进入编辑资料和实名认证
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_back;
    private ImageView iv_edit;// 编辑资料
    private ImageView iv_head_sculpture;
    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_address;
    private TextView tv_hint;// 介绍
    private TextView tv_mobile;
    private TextView tv_e_mail;
    private RelativeLayout rl_id_card;// 实名认证
    private TextView tv_is_attestation;

    /**
     * Avatar options: the default avatar is shown while loading, for an empty URI and on failure.
     * The bitmap is cached in memory and on disk and drawn with rounded corners of radius 118.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_)
            .showImageForEmptyUri(R.drawable.default_avatar_)
            .showImageOnFail(R.drawable.default_avatar_)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(118))
            .build();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_information);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);
        iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_e_mail = (TextView) findViewById(R.id.tv_e_mail);
        rl_id_card = (RelativeLayout) findViewById(R.id.rl_id_card);
        rl_id_card.setOnClickListener(this);
        tv_is_attestation = (TextView) findViewById(R.id.tv_is_attestation);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image URL is MyConstants.IMAGE_URL with the value from MyCache.getImage appended.
        ImageLoader.getInstance().displayImage(MyConstants.IMAGE_URL + MyCache.getImage(mContext), iv_head_sculpture, displayImageOptions, null);
        tv_nickname.setText(MyCache.getNikenName(mContext));
        tv_sex.setText(MyCache.getGender(mContext));
        tv_birthday.setText(MyCache.getBirthDay(mContext));
        tv_address.setText(MyCache.getAddress(mContext));
        tv_hint.setText(MyCache.getIntro(mContext));
        tv_mobile.setText(MyCache.getMobile(mContext));
        tv_e_mail.setText(MyCache.getEmail(mContext));
        // Showing the cached state first gives the label a value straight away, before any server
        // answer.
        showAttestation(MyCache.getIdcardState(mContext));
        // 实名认证由后台审核，每次回到本页向服务器查询最新状态
        new Attestation(this, new Attestation.Success() {
            @Override
            public void onSuccess(String idcard_state) {
                showAttestation(idcard_state);
            }
        }, new Attestation.Fail() {
            // A failed query leaves the label on the cached state.
            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    /**
     * Maps a state code to a label: "1" is verified, "0" is under review and "-1" is failed. Any
     * other value, such as "2", falls through to not verified.
     */
    private void showAttestation(String idcardState) {
        if (idcardState.equals("1")) {
            tv_is_attestation.setText("已认证");
        } else if (idcardState.equals("0")) {
            tv_is_attestation.setText("审核中");
        } else if (idcardState.equals("-1")) {
            tv_is_attestation.setText("认证失败");
        } else {
            tv_is_attestation.setText("未认证");
        }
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
            case R.id.iv_edit:
                // Started with startActivity and no request code, so no result comes back to this
                // screen from either activity.
                startActivity(new Intent(mContext, EditActivity.class));
                break;
            case R.id.rl_id_card:
                startActivity(new Intent(mContext, AuditingActivity.class));
                break;
            default:
                break;
        }
    }
}
