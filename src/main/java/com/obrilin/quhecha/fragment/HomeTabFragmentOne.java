/*
 * Runs the first home tab: a central image (the fixed star) whose background cycles through four
 * pictures every five seconds, six satellite buttons that fan out around it with a bounce and fold
 * back when the plus button is pressed, and a full-screen share popup holding a grid of seven
 * share targets. onCreateView wires the click listeners, then findView waits for the first layout
 * pass to measure the star, start the picture loop through the Handler, and expand the satellites.
 * The field isShow holds the expanded or collapsed state; onClick reads it, and so do the collapse
 * listeners. Every click first checks for a stored user id and sends users without one to login.
 */
package com.obrilin.quhecha.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.activity.qrcode.CaptureActivity;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.entity.ShareEntity;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.utils.Share;
import com.obrilin.quhecha.utils.ShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页中第一个页面
 */
public class HomeTabFragmentOne extends Fragment implements View.OnClickListener {

    /**
     * Host activity, captured in onCreateView; dip2px and the click handler depend on it, so
     * neither works before the view is created.
     */
    private Context mContext;

    private LinearLayout ll_fixed_star;
    private LinearLayout ll_outer_frame;

    private Button btn_plus;

    /**
     * Index 0 is the central star itself and indexes 1 to 6 are the satellites, which is why the
     * show and collapse loops start at 1. The order also sets each satellite's angle and start
     * delay.
     */
    private int[] res = {R.id.ll_fixed_star, R.id.ll_chat, R.id.ll_teahouse, R.id.ll_master_worker, R.id.ll_friend, R.id.ll_bitter_cups, R.id.ll_tea};

    /**
     * Holds the views for res in the same order, so linearLayoutList.get(i) is the view for
     * res[i].
     */
    private List<LinearLayout> linearLayoutList = new ArrayList<>();

    private ObjectAnimator objectAnimator;

    /**
     * Main-thread handler that drives the five-second picture loop; onDestroy removes its pending
     * callback.
     */
    Handler handler = new Handler();

    private ImageView iv_tea;
    private ImageView iv_bitter_cups;
    private ImageView iv_teahouse;
    private ImageView iv_share;
    private ImageView iv_master_worker;
    private ImageView iv_friend;
    private ImageView iv_chat;

    /**
     * Index into fixedStarImage of the picture now shown; runnable advances it before each swap,
     * so the first swap shows index 1.
     */
    private int fixedStar = 0;
    private int[] fixedStarImage = {R.drawable.home_fixed_star_image_one, R.drawable.home_fixed_star_image_two, R.drawable.home_fixed_star_image_three, R.drawable.home_fixed_star_image_four};

    /**
     * 1 while satellites are expanded or expanding, 0 while collapsed or collapsing; onClick
     * toggles on it and the collapse listeners read it when their animations end.
     */
    private int isShow;

    /**
     * Star width measured on first layout; it sets both the star's slide offset and the satellite
     * radius.
     */
    private float fixedStarWidth;

    /**
     * Keep the one-time work in the layout listeners from running again on later layout passes.
     */
    private boolean isFixedStarGetWidth;
    private boolean isOuterFrameGetWidth;

    private PopupWindow sharePop;
    private CommonAdapter shareAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_tab_one, container, false);

        mContext = getActivity();
        // Runs before findView so the satellite list is filled before the layout listener expands
        // the satellites by index.
        initSatellite(v);
        findView(v);
        return v;
    }

    private void initSatellite(View view) {
        // Clearing keeps the list from growing with duplicates if the view is created again.
        linearLayoutList.clear();
        for (int i = 0; i < res.length; i++) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(res[i]);
            linearLayout.setOnClickListener(this);
            linearLayoutList.add(linearLayout);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void findView(View view) {
        ll_fixed_star = (LinearLayout) view.findViewById(R.id.ll_fixed_star);
        ll_outer_frame = (LinearLayout) view.findViewById(R.id.ll_outer_frame);

        btn_plus = (Button) view.findViewById(R.id.btn_plus);
        btn_plus.setOnClickListener(this);

        iv_share = (ImageView) view.findViewById(R.id.iv_share);

        iv_chat = (ImageView) view.findViewById(R.id.iv_chat);
        iv_teahouse = (ImageView) view.findViewById(R.id.iv_teahouse);
        iv_master_worker = (ImageView) view.findViewById(R.id.iv_master_worker);
        iv_friend = (ImageView) view.findViewById(R.id.iv_friend);
        iv_bitter_cups = (ImageView) view.findViewById(R.id.iv_bitter_cups);
        iv_tea = (ImageView) view.findViewById(R.id.iv_tea);
        iv_share.setOnClickListener(this);

        // Width is zero until the view is laid out, so measuring and the first animations wait for
        // the first global layout pass.
        ll_fixed_star.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!isFixedStarGetWidth) {
                            isFixedStarGetWidth = true;
                            ll_fixed_star.getViewTreeObserver().addOnGlobalLayoutListener(this);
                            fixedStarWidth = ll_fixed_star.getWidth();

                            // Starts the picture loop five seconds after layout; after that,
                            // runnable reposts itself.
                            handler.postDelayed(runnable, 5000);

                            // A duration of 1 ms snaps the star to its resting offset of minus
                            // half its width right away.
                            startCenterOfACircle(fixedStarWidth, 1);
                            startSatelliteShow(fixedStarWidth);
                        }
                    }
                });

        // Same one-time pattern for the outer frame, which is then placed at minus half its own
        // width.
        ll_outer_frame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!isOuterFrameGetWidth) {
                            isOuterFrameGetWidth = true;
                            ll_outer_frame.getViewTreeObserver().addOnGlobalLayoutListener(this);

                            startOuterFrame(ll_outer_frame.getWidth());
                        }
                    }
                });

        // The popup and its share list are built once here, before any click on iv_share can show
        // it.
        sharePopupWindow();
    }

    /**
     * Slides the star horizontally from minus its full width to minus half its width over i
     * milliseconds; for width 300 it ends at translationX -150. It is called with 1 for an
     * immediate placement and with 1000 for the visible slide after each picture swap.
     */
    private void startCenterOfACircle(float width, int i) {
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat(
                "translationX", -width, -width / 2f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                ll_fixed_star, valuesHolder1);
        animator.setDuration(i);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Places the outer frame at minus half its width; duration 0 makes the move immediate.
     */
    private void startOuterFrame(float width) {
        float position_width = -width / 2;
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat(
                "translationX", -width, position_width);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                ll_outer_frame, valuesHolder1);
        animator.setDuration(0);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }

    /**
     * Expands satellites 1 to 6 onto a half circle around the star, each moving from its origin to
     * its point with a bounce over 1000 ms, starting i*500 ms later, so the last one starts at
     * 3000 ms.
     */
    private void startSatelliteShow(float width) {
        isShow = 1;
        for (int i = 1; i < res.length; i++) {
            if (i != 0) {
                linearLayoutList.get(i).setVisibility(View.VISIBLE);

                // With seven ids the step is 150/5 = 30, so the angles run 15, 45, 75, 105, 135
                // and 165 degrees. Multiplying by 1.57/90 turns degrees into radians, using 1.57
                // for a right angle.
                float angle = (150f / (res.length - 2)) * (i - 1) + 15;

                // The radius is the star width less 20 dp. Example: width 300 and density 2 give a
                // radius of 300 - 40.5 = 259.5; at 15 degrees sin is about 0.259 and cos about
                // 0.966, so the first satellite moves about 67 px right and 251 px down. Sine
                // stays positive for all six angles, so every satellite ends to the right; cosine
                // turns negative past 90 degrees, so the later ones go up.
                PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat(
                        "translationX", 0f, (float) (Math.sin(angle * 1.57 / 90) * (width - dip2px(20))));
                PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat(
                        "translationY", 0f, (float) (Math.cos(angle * 1.57 / 90) * (width - dip2px(20))));

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                        linearLayoutList.get(i), valuesHolder1, valuesHolder2);
                animator.setDuration(1000);
                animator.setStartDelay(i * 500);
                animator.setInterpolator(new BounceInterpolator());
                animator.start();
            }
        }
    }

    /**
     * Reverses startSatelliteShow with the same angles and radius, moving each satellite back to
     * its origin linearly over 500 ms with an i*250 ms delay, and hides it when its animation
     * ends.
     */
    private void startSatelliteGoin(float width) {
        // Set before the animations start, so a later expand can set it back to 1 and stop the end
        // listeners from hiding satellites.
        isShow = 0;
        for (int i = 1; i < res.length; i++) {
            if (i != 0) {

                // Final copy of the index for the listener, which runs after the loop has moved
                // on.
                final int p = i;

                float angle = (150f / (res.length - 2)) * (i - 1) + 15;
                PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat(
                        "translationX", (float) (Math.sin(angle * 1.57 / 90) * (width - dip2px(20))), 0f);
                PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat(
                        "translationY", (float) (Math.cos(angle * 1.57 / 90) * (width - dip2px(20))), 0f);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                        linearLayoutList.get(i), valuesHolder1, valuesHolder2);
                animator.setDuration(500);
                animator.setStartDelay(i * 250);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isShow == 0) {// 收回结束前又展开时不隐藏
                            linearLayoutList.get(p).setVisibility(View.GONE);
                        }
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
    }

    /**
     * Converts dp to pixels using the screen density plus 0.5; the result stays a float, so
     * density 2 and 20 dp return 40.5.
     */
    public float dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Sets all six satellite icons to their off image so onClick can then light exactly one.
     */
    private void resetButton() {
        iv_chat.setImageResource(R.drawable.home_tab_one_chat_off);
        iv_teahouse.setImageResource(R.drawable.home_tab_one_teahouse_off);
        iv_master_worker.setImageResource(R.drawable.home_tab_one_master_worker_off);
        iv_friend.setImageResource(R.drawable.home_tab_one_friend_off);
        iv_bitter_cups.setImageResource(R.drawable.home_tab_one_bitter_cups_off);
        iv_tea.setImageResource(R.drawable.home_tab_one_tea_off);
    }

    @Override
    public void onClick(View v) {
        // Users without a stored id are sent to login and the host activity is finished; none of
        // the button actions run.
        if (TextUtils.isEmpty(MyCache.getUserId(mContext))) {
            startActivity(new Intent(mContext, LoginActivity.class));
            getActivity().finish();
        } else {
            switch (v.getId()) {
                case R.id.ll_chat:
                    resetButton();
                    iv_chat.setImageResource(R.drawable.home_tab_one_chat_on);
                    break;
                case R.id.ll_teahouse:
                    resetButton();
                    iv_teahouse.setImageResource(R.drawable.home_tab_one_teahouse_on);
                    break;
                case R.id.ll_master_worker:
                    resetButton();
                    iv_master_worker.setImageResource(R.drawable.home_tab_one_master_worker_on);
                    break;
                case R.id.ll_friend:
                    resetButton();
                    iv_friend.setImageResource(R.drawable.home_tab_one_friend_on);
                    // Besides the highlight, the friend satellite calls MainActivity.toThree.
                    MainActivity.toThree();
                    break;
                case R.id.ll_bitter_cups:
                    resetButton();
                    iv_bitter_cups.setImageResource(R.drawable.home_tab_one_bitter_cups_on);
                    break;
                case R.id.ll_tea:
                    resetButton();
                    iv_tea.setImageResource(R.drawable.home_tab_one_tea_on);
                    // The tea satellite also opens the QR capture screen.
                    startActivity(new Intent(mContext, CaptureActivity.class));
                    break;
                case R.id.btn_plus:
                    // Toggles on isShow; after a collapse the button shows the plus image and
                    // after an expand the reduce image, so it always shows the action that comes
                    // next.
                    if (isShow == 1) {
                        startSatelliteGoin(fixedStarWidth);
                        btn_plus.setBackgroundResource(R.drawable.home_tab_one_plus);
                    } else {
                        startSatelliteShow(fixedStarWidth);
                        btn_plus.setBackgroundResource(R.drawable.home_tab_one_reduce);
                    }
                    break;
                case R.id.iv_share:
                    if (sharePop.isShowing()) {
                        sharePop.dismiss();
                    } else {
                        // Shown at the bottom of the main layout; a click on this button or on the
                        // popup's own background dismisses it.
                        sharePop.showAtLocation(getView().findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Each run reposts itself first, so the loop keeps going every 5000 ms until onDestroy removes
     * it. A run advances fixedStar, wrapping from 3 to 0, and fades the star out over one second.
     * Its end listener then restores alpha, swaps the background and replays the slide.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.postDelayed(this, 5000);
            fixedStar = fixedStar + 1;
            if (fixedStar > 3) {
                fixedStar = 0;
            }

            // Alpha goes from 1 to 0 and holds at 0 for the second half of the second.
            objectAnimator = ObjectAnimator.ofFloat(
                    ll_fixed_star,
                    "alpha",
                    1f, 0f, 0f);
            objectAnimator.setDuration(1000);
            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A zero-length animation puts alpha back to 1 at once, before the new picture
                    // is set.
                    objectAnimator = ObjectAnimator.ofFloat(
                            ll_fixed_star,
                            "alpha",
                            1f, 1f, 1f);
                    objectAnimator.setDuration(0);
                    objectAnimator.start();

                    ll_fixed_star.setBackgroundResource(fixedStarImage[fixedStar]);

                    startCenterOfACircle(fixedStarWidth, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the picture loop so no further runs are posted after the fragment is gone.
        handler.removeCallbacks(runnable);
        objectAnimator = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new ShareListener();
        super.onActivityResult(requestCode, resultCode, data);
    }

    //分享popupWindow
    private void sharePopupWindow() {
        // The popup fills the screen; its background layout rl_share_background closes it on
        // click.
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_window_share, null);
        sharePop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sharePop.setOutsideTouchable(true);
        sharePop.setFocusable(true);
        sharePop.setTouchable(true);
        // A background drawable is set along with outside-touchable and focusable so that touches
        // outside the popup and the back key can dismiss it.
        sharePop.setBackgroundDrawable(new BitmapDrawable());
        sharePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout rl_share_background = (RelativeLayout) view.findViewById(R.id.rl_share_background);

        // Fills shareEntity before the adapter is built from it.
        initData();

        rl_share_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePop.dismiss();
            }
        });

        GridView gv_share = (GridView) view.findViewById(R.id.gv_share);
        // Each grid cell shows the entry's icon and title.
        shareAdapter = new CommonAdapter<ShareEntity>(mContext, shareEntity, R.layout.item_text_show) {
            @Override
            public void convert(ViewHolder helper, ShareEntity item, int position) {
                ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(getResources().getDrawable(item.getImage()));
                helper.setText(R.id.tv_title, item.getTitle());
            }
        };
        gv_share.setAdapter(shareAdapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the addShareData calls in initData, so reordering
                // entries there changes which action each cell runs. Positions 0 and 1 call qq
                // with last argument 0 and 1, and positions 2 and 3 call weiChat with 0 and 1.
                // Position 4 sends mail, 5 sends an SMS, and 6 copies the link and shows a toast;
                // any other position does nothing.
                switch (position) {
                    case 0:
                        new Share(getActivity()).qq(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), shareEntity.get(position).getShareImage(), 0);
                        break;
                    case 1:
                        new Share(getActivity()).qq(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), shareEntity.get(position).getShareImage(), 1);
                        break;
                    case 2:
                        new Share(getActivity()).weiChat(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), 1, 0);
                        break;
                    case 3:
                        new Share(getActivity()).weiChat(shareEntity.get(position).getShareTitle(), "", shareEntity.get(position).getShareUrl(), 1, 1);
                        break;
                    case 4:
                        new Share(getActivity()).sendMail(shareEntity.get(position).getShareTitle(), shareEntity.get(position).getShareTitle(), "在这里，您可以发起约茶活动，或者查看周边，寻找话题，参与约茶，广交朋友；也可以邀请茶艺师为您服务，品享茶文化的魅力；还可以买卖茶叶茶具等茶相关商品，更可享受送货上门，当面品鉴。" + shareEntity.get(position).getShareUrl());
                        break;
                    case 5:
                        new Share(getActivity()).sendSMS("在这里，您可以发起约茶活动，或者查看周边，寻找话题，参与约茶，广交朋友；也可以邀请茶艺师为您服务，品享茶文化的魅力；还可以买卖茶叶茶具等茶相关商品，更可享受送货上门，当面品鉴。" + shareEntity.get(position).getShareUrl());
                        break;
                    case 6:
                        new Share(getActivity()).copy(shareEntity.get(position).getShareUrl());
                        MyToast.showMessage("链接复制成功");
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Entries for the share grid, shared with the adapter, so they must be filled before the grid
     * is shown.
     */
    private ArrayList<ShareEntity> shareEntity = new ArrayList<ShareEntity>();

    /**
     * Clears first, so calling it again replaces the seven entries instead of adding a second set.
     */
    private void initData() {
        shareEntity.clear();
        addShareData(R.drawable.qq_share_icon, "QQ好友", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.qz_share_icon, "QQ空间", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.wx_share_icon, "微信好友", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.friend_share_icon, "微信朋友圈", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.email_share_icon, "Email", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.sms_share_icon, "短信", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
        addShareData(R.drawable.copy_share_icon, "复制链接", "去喝茶分享", "", "http://192.168.1.8//wap/download.html", "http://192.168.1.8//images/100X100.png");
    }

    /**
     * Builds one entry; shareText is stored, but the mail and SMS actions send fixed text plus the
     * URL instead.
     */
    private void addShareData(int image, String title, String shareTitle, String shareText, String shareUrl, String shareImage) {
        ShareEntity s = new ShareEntity();
        s.setImage(image);
        s.setTitle(title);
        s.setShareTitle(shareTitle);
        s.setShareText(shareText);
        s.setShareUrl(shareUrl);
        s.setShareImage(shareImage);
        shareEntity.add(s);
    }
}
