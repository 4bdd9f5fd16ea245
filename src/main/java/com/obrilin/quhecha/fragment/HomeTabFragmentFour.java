/*
 * Account tab: each onResume reads login state, account, name, avatar and user type from MyCache
 * and shows either the logged-in or the not-logged-in panel. Clicks on most items first check for
 * a cached user id and send the user to LoginActivity without one. With one, they open settings,
 * personal info, wallet or help, or run a shop check through VerificationShop. Tapping the avatar
 * picks a target file and shows a camera/gallery popup. Camera photos are cropped, and gallery or
 * crop results are compressed, shown rounded and uploaded. picUri, locationPath and file carry the
 * target across those activity-result round trips and survive recreation through
 * onSaveInstanceState.
 */
package com.obrilin.quhecha.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.activity.ApplicationActivity;
import com.obrilin.quhecha.activity.HelpOrFeedbackActivity;
import com.obrilin.quhecha.activity.LoginActivity;
import com.obrilin.quhecha.activity.PersonalInformationActivity;
import com.obrilin.quhecha.activity.RegisterActivity;
import com.obrilin.quhecha.activity.SetUpActivity;
import com.obrilin.quhecha.activity.StoreActivity;
import com.obrilin.quhecha.activity.WalletActivity;
import com.obrilin.quhecha.http.File.MultipartRequest;
import com.obrilin.quhecha.http.VerificationShop;
import com.obrilin.quhecha.utils.BitmapHelper;
import com.obrilin.quhecha.utils.BitmapUtil;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * Implements OnClickListener so one handler serves the avatar, settings, apply-for, wallet,
 * personal-information, help and land views; the logout row and register button get their own
 * anonymous listeners.
 */
public class HomeTabFragmentFour extends Fragment implements View.OnClickListener{


    /**
     * These two panels are mutually exclusive: the first shows when a user id is cached, the
     * second when it is empty; onResume and logout switch them.
     */
    private LinearLayout ll_already_logged_in;
    private LinearLayout ll_not_landing;

    private TextView tv_user_number;
    private TextView tv_user_name;
    private TextView tv_login;
    private TextView tv_apply_for;

    private ImageView iv_head_sculpture;
    private ImageView iv_set_up;
    private ImageView iv_friend;
    private ImageView iv_collect;
    private ImageView iv_glance_over;
    private LinearLayout ll_apply_for;
    private LinearLayout ll_wallet;
    private LinearLayout ll_personal_infoemation;
    private LinearLayout ll_login;
    private LinearLayout ll_help;
    private ImageView iv_land;
    private ImageView iv_register;

    private Context mContext ;


    /**
     * Avatar options: the default avatar shows while loading, for an empty URI and on failure.
     * Results are cached in memory and on disk and drawn with a 118 px corner radius. Logout
     * relies on the empty-URI case to reset the picture.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_)
            .showImageForEmptyUri(R.drawable.default_avatar_)
            .showImageOnFail(R.drawable.default_avatar_)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .displayer(new RoundedBitmapDisplayer(118))
            .build();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tab_four, container, false);

        // Every MyCache call in this class reads through this activity context.
        mContext = getActivity();
        // 相机、相册在前台时界面被系统重建：取回照片的路径
        if (savedInstanceState != null && savedInstanceState.getString("locationPath") != null) {
            locationPath = savedInstanceState.getString("locationPath");
            // Rebuilding file and picUri from the saved path lets onActivityResult find the photo,
            // because the old instance's fields are gone.
            file = new File(locationPath);
            picUri = Uri.fromFile(file);
        }

        // findView binds every view field; onResume reads them later, so this must run during view
        // creation.
        findView(view);
        initData();

        // The popup is built once per view; the avatar click only toggles it and assumes imagePop
        // is already set.
        imagePopupWindow();

        return view ;
    }

    private void initData(){ }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // locationPath is null until the avatar has been tapped; onCreateView's null check then
        // skips the restore.
        outState.putString("locationPath", locationPath);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any non-empty cached user id counts as logged in; null or "" shows the not-logged-in
        // panel.
        if (!TextUtils.isEmpty(MyCache.getUserId(mContext))){
            ll_already_logged_in.setVisibility(View.VISIBLE);
            ll_not_landing.setVisibility(View.GONE);

            tv_user_number.setText(MyCache.getAccountNumber(mContext));
            tv_user_name.setText(MyCache.getUserName(mContext));

            // Avatar URL is IMAGE_URL plus the cached image name; a failed load falls back to the
            // default avatar through displayImageOptions.
            imageLoader.displayImage(MyConstants.IMAGE_URL + MyCache.getImage(mContext), iv_head_sculpture, displayImageOptions,null);

        }else {
            ll_already_logged_in.setVisibility(View.GONE);
            ll_not_landing.setVisibility(View.VISIBLE);

        }

        // The login row text follows the same user-id test: the login label when empty, the
        // log-off label otherwise.
        if (TextUtils.isEmpty(MyCache.getUserId(mContext))){
            tv_login.setText(getResources().getString(R.string.login));
        }else {
            tv_login.setText(getResources().getString(R.string.log_off));
        }

        // Maps the cached user type to the apply-for label. "0" offers applying to become a shop.
        // "1" to "5" name the shop kind: tea master, teahouse, tea farmer, tea factory and tea
        // merchant, so "3" shows the tea-farmer label. Any other value leaves the label's current
        // text.
        if (MyCache.getUType(mContext).equals("0")){
            tv_apply_for.setText("申请为店铺");
        }else if (MyCache.getUType(mContext).equals("1")){
            tv_apply_for.setText("我的店铺-茶艺师");
        }else if (MyCache.getUType(mContext).equals("2")){
            tv_apply_for.setText("我的店铺-茶馆");
        }else if (MyCache.getUType(mContext).equals("3")){
            tv_apply_for.setText("我的店铺-茶农");
        }else if (MyCache.getUType(mContext).equals("4")){
            tv_apply_for.setText("我的店铺-茶厂");
        }else if (MyCache.getUType(mContext).equals("5")){
            tv_apply_for.setText("我的店铺-茶商");
        }
    }

    /**
     * Looks up each view from the inflated layout and wires listeners; iv_land goes through
     * onClick, where the login check sends it to LoginActivity.
     */
    private void findView(View view){
        tv_user_number = (TextView) view.findViewById(R.id.tv_user_number);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        iv_head_sculpture = (ImageView) view.findViewById(R.id.iv_head_sculpture);
        iv_head_sculpture.setOnClickListener(this);
        iv_set_up = (ImageView) view.findViewById(R.id.iv_set_up);
        iv_set_up.setOnClickListener(this);
        iv_friend = (ImageView) view.findViewById(R.id.iv_friend);
        iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
        iv_glance_over = (ImageView) view.findViewById(R.id.iv_glance_over);
        ll_apply_for = (LinearLayout) view.findViewById(R.id.ll_apply_for);
        ll_apply_for.setOnClickListener(this);
        tv_apply_for = (TextView) view.findViewById(R.id.tv_apply_for);
        ll_wallet = (LinearLayout) view.findViewById(R.id.ll_wallet);
        ll_wallet.setOnClickListener(this);
        ll_personal_infoemation = (LinearLayout) view.findViewById(R.id.ll_personal_infoemation);
        ll_personal_infoemation.setOnClickListener(this);
        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
        // Without a cached user id this opens LoginActivity and finishes the host activity; with
        // one it asks for confirmation before logging out.
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(MyCache.getUserId(mContext))){
                    startActivity(new Intent(mContext,LoginActivity.class));
                    getActivity().finish();

                }else {

                    final MaterialDialog dialog = new MaterialDialog(mContext, true, true);
                    dialog.setTitle(mContext.getResources().getString(R.string.prompt));
                    dialog.setMessage("是否退出登录？");
                    dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Clears the cached user data, then resets the views directly so the
                            // screen matches the cleared state without waiting for onResume; the
                            // empty URI makes the loader show the default avatar.
                            MyCache.remove(mContext);
                            tv_login.setText(getResources().getString(R.string.login));
                            tv_user_number.setText("");
                            tv_user_name.setText("");
                            imageLoader.displayImage("", iv_head_sculpture, displayImageOptions,null);

                            ll_already_logged_in.setVisibility(View.GONE);
                            ll_not_landing.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(mContext.getResources().getString(R.string.call_off), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
        // tv_login is assigned after the logout listener above is set; that listener reads it only
        // when clicked, by which time this line has run.
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        ll_help = (LinearLayout) view.findViewById(R.id.ll_help);
        ll_help.setOnClickListener(this);
        ll_already_logged_in = (LinearLayout) view.findViewById(R.id.ll_already_logged_in);
        ll_not_landing = (LinearLayout) view.findViewById(R.id.ll_not_landing);
        iv_land = (ImageView) view.findViewById(R.id.iv_land);
        iv_land.setOnClickListener(this);
        iv_register = (ImageView) view.findViewById(R.id.iv_register);
        // Opens registration and finishes the host activity, as the login path does.
        iv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext,RegisterActivity.class));
                getActivity().finish();
            }
        });

    }//findView()

    @Override
    public void onClick(View view) {
        // Login gate for every view routed here: with no cached user id any click opens
        // LoginActivity and finishes the host instead of doing its own action.
        if (TextUtils.isEmpty(MyCache.getUserId(mContext))){
            startActivity(new Intent(mContext,LoginActivity.class));
            getActivity().finish();
        }else {
            switch (view.getId()){
                case R.id.iv_head_sculpture:

                     // Each avatar tap picks a new file named from MyTimeUtils.getTime() plus
                     // ".jpeg" under ".obrilin/photograph". Its Uri becomes the camera, gallery
                     // and crop output, and its path is what gets compressed and uploaded.
                     file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
                     picUri = Uri.fromFile(file);
                     locationPath = file.getAbsolutePath();

                    // A second tap while the popup is open closes it. Otherwise it opens anchored
                    // to ll_main at bottom centre, with getView() non-null because the view is on
                    // screen.
                    if (imagePop.isShowing()) {
                        imagePop.dismiss();
                    }else {
                        imagePop.showAtLocation(getView().findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
                    }

                    break;
                case R.id.iv_set_up:
                    startActivity(new Intent(mContext,SetUpActivity.class));
                    break;
                case R.id.ll_personal_infoemation:
                    startActivity(new Intent(mContext,PersonalInformationActivity.class));
                    break;
                case R.id.ll_wallet:
                    startActivity(new Intent(mContext,WalletActivity.class));
                    break;
                case R.id.ll_apply_for:
                     // VerificationShop reports user type, ID-card review state and shop review
                     // state to onSuccess; the failure callback here takes no action.
                     new VerificationShop(getActivity(), new VerificationShop.Success() {
                         @Override
                         public void onSuccess(String utype, String idcardState, String shopState) {

                             // A cached type of "1" to "5" already marks a shop, so StoreActivity
                             // opens with that type. Otherwise the server's type is cached and
                             // onResume re-runs to refresh the labels before the review states
                             // decide the outcome.
                             if (MyCache.getUType(mContext).equals("1") ||
                                     MyCache.getUType(mContext).equals("2") ||
                                     MyCache.getUType(mContext).equals("3") ||
                                     MyCache.getUType(mContext).equals("4") ||
                                     MyCache.getUType(mContext).equals("5")) {
                                 Intent intent = new Intent(mContext, StoreActivity.class);
                                 intent.putExtra("utype", MyCache.getUType(mContext));
                                 startActivity(intent);
                             } else {
                                 MyCache.setUType(mContext, utype);
                                 onResume();

                                 // The shop state matters only once the ID card is approved: for
                                 // example idcardState "1" with shopState "0" just toasts "under
                                 // review", while an empty shopState opens ApplicationActivity
                                 // with a not-reviewed toast.
                                 if (idcardState.equals("1")) {//身份证审核已通过
                                     if (shopState.equals("1")) {//店铺审核已通过
                                         startActivity(new Intent(mContext, ApplicationActivity.class));
                                     } else if (shopState.equals("0")) {
                                         MyToast.showMessage("店铺审核中");
                                     } else if (shopState.equals("-1")) {
                                         MyToast.showMessage("店铺审核失败");
                                     } else if (TextUtils.isEmpty(shopState)) {
                                         startActivity(new Intent(mContext, ApplicationActivity.class));
                                         MyToast.showMessage("店铺未审核");
                                     }
                                 } else if (idcardState.equals("0")) {
                                     MyToast.showMessage("身份证审核中");
                                 } else if (idcardState.equals("-1")) {
                                     MyToast.showMessage("身份证审核失败");
                                 } else if (TextUtils.isEmpty(idcardState)) {
                                     startActivity(new Intent(mContext, ApplicationActivity.class));
                                     MyToast.showMessage("身份证未审核");
                                 }
                             }
                         }
                     }, new VerificationShop.Fail() {
                         @Override
                         public void onFail(VolleyError error) {

                         }
                     });

                    break;
                case R.id.ll_help:
                    startActivity(new Intent(mContext,HelpOrFeedbackActivity.class));
                    break;
            }
        }
    }

    /**
     * 系统相册
     */
    private  void systemPhoto() {
        // The gallery picker gets crop extras and is told to write to picUri; its result returns
        // under SYS_INTENT_REQUEST.
        Intent intent = getImageClipIntent();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,picUri);
        startActivityForResult(intent, MyConstants.SYS_INTENT_REQUEST);
    }

    /**
     * 相机
     */
    private void cameraPhoto() {
        // The camera writes the full photo to picUri and returns no image data, so the
        // CAMERA_INTENT_REQUEST branch never checks data.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, MyConstants.CAMERA_INTENT_REQUEST);
    }

    /**
     * 打开系统相册并裁剪图片
     */
    private Intent getImageClipIntent() {
        // These extras ask a crop-capable picker for a 1:1 crop scaled to 250×250 JPEG.
        // return-data false means the image goes to EXTRA_OUTPUT instead of coming back as a
        // bitmap in the result.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", false);
        return intent;
    }


    /**
     * These three fields are set together on each avatar tap or rebuilt from saved state: picUri
     * feeds the intents, locationPath feeds compress/decode/upload and saved state, and file
     * receives the gallery copy.
     */
    private Uri picUri;
    private String locationPath;
    private File file;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

            //从系统获取照片
            if (requestCode == MyConstants.SYS_INTENT_REQUEST && resultCode == getActivity().RESULT_OK && null != data) {
                // 相册没有按要求裁剪并保存到locationPath时，复制所选的图片
                if (!file.exists() && data.getData() != null) {
                    // Copies the picked content Uri into file through an 8 KB buffer; on
                    // IOException the trace is printed and processing continues with whatever the
                    // file holds.
                    try {
                        InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream; the loop also stops on a zero-length
                        // read.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // This is the same tail as the crop branch: compress, show rounded, upload. The
                // early return stops the later branches and the second super call from running.
                BitmapHelper.compressBitmap(locationPath);
                iv_head_sculpture.setImageBitmap(BitmapHelper.toRoundBitmap(getDiskBitmap(locationPath)));
                uploadImage(locationPath);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            //选择相机照片
            if (requestCode == MyConstants.CAMERA_INTENT_REQUEST && resultCode == getActivity().RESULT_OK) {
                // The camera photo is cropped with picUri as both input and output, so the cropped
                // image replaces it at locationPath.
                if (BitmapUtil.isSDCardPresent()) {
                    crop(picUri);
                } else {
                    MyToast.showMessage(getResources().getString(R.string.sd_card_not_available));
                }
            }

            //剪切图片返回
            if (requestCode == MyConstants.CUT_PHOTO && resultCode == getActivity().RESULT_OK) {
                // The crop result needs a non-null data intent even though the image is read from
                // locationPath; any exception from compress, decode or upload is printed and
                // ignored.
                if (data != null) {
                    try {
                        BitmapHelper.compressBitmap(locationPath);
                        iv_head_sculpture.setImageBitmap(BitmapHelper.toRoundBitmap(getDiskBitmap(locationPath)));  uploadImage(locationPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        // Reached for camera, crop and unrelated request codes; the gallery branch has already
        // called super and returned.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    private void crop(Uri uri) {
        // Uses the same square 250×250 JPEG settings as the gallery intent, with uri as input and
        // output; the result returns under CUT_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, MyConstants.CUT_PHOTO);
    }

    /**
     * 获取磁盘图片
     */
    private Bitmap getDiskBitmap(String pathString)
    {
        // Stays null when no file exists at the path or on an exception; BitmapFactory.decodeFile
        // also returns null for data it cannot decode.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if(file.exists())
            {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Created by imagePopupWindow during onCreateView and toggled by the avatar click.
     */
    private PopupWindow imagePop;

    /**
     * 图片
     */
    private void imagePopupWindow() {
        // Full-screen popup inflated without a parent; setting a background drawable lets the
        // window handle outside touches and the back key.
        View imagePopView = getActivity().getLayoutInflater().inflate(R.layout.popup_window_head_portrait, null);
        imagePop = new PopupWindow(imagePopView,  WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout rl_pop_main = (RelativeLayout) imagePopView.findViewById(R.id.rl_pop_main);
        Button btn_take_a_picture = (Button) imagePopView.findViewById(R.id.btn_take_a_picture);
        Button btn_choose_from_mobile_phone = (Button) imagePopView.findViewById(R.id.btn_choose_from_mobile_phone);
        Button btn_cancel = (Button) imagePopView.findViewById(R.id.btn_cancel);


        // rl_pop_main is the full-screen backdrop, so tapping outside the buttons closes the
        // popup, as cancel does.
        rl_pop_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePop.dismiss();
            }
        });
        // Each choice launches its intent before dismissing, using the picUri set by the avatar
        // tap that opened this popup.
        btn_take_a_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraPhoto();
                imagePop.dismiss();
            }
        });
        btn_choose_from_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemPhoto();
                imagePop.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePop.dismiss();
            }
        });
    }

    //上传图片
    private void uploadImage(String path) {

        // Builds the multipart fields: the cached user id as "uid" and the file at path as part
        // "img", posted to USER_IMG_UPLOAD.
        Map<String,String> params = new HashMap<>();

        params.put("uid", MyCache.getUserId(mContext));

        final File file = new File(path);

        MultipartRequest multipartRequest = new MultipartRequest(MyConstants.USER_IMG_UPLOAD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Turns the response chars back into ISO-8859-1 bytes and decodes them
                            // as UTF-8, which recovers UTF-8 text that had been read as Latin-1.
                            String body = new String(response.getBytes("ISO-8859-1"), "UTF-8");

                            JSONObject jsonObject = new JSONObject(body);

                            // On result "1" the new name from data.userImg.img replaces the cached
                            // image, so later onResume calls build the avatar URL from it; msg is
                            // toasted whatever the result.
                            if(jsonObject.getString("result").equals("1")){

                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject userImg = data.getJSONObject("userImg");
                                MyCache.setImage(mContext,userImg.getString("img"));
                            }

                            MyToast.showMessage(jsonObject.getString("msg"));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the avatar reloads from the cached image name, replacing the
                // local preview shown before the upload.
                MyToast.showMessage("头像上传失败");
                imageLoader.displayImage(MyConstants.IMAGE_URL + MyCache.getImage(mContext), iv_head_sculpture, displayImageOptions,null);
            }
        },"img",file,params);
        // Queued on the shared request queue; the callbacks above run later, so the cache update
        // arrives asynchronously.
        HttpRequest.getRequestQueue(mContext).add(multipartRequest);

    }
}
