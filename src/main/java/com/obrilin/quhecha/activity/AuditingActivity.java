/*
 * Collects a real-name verification: the user's name, ID number and gender plus a photo of each
 * side of the ID card, and posts them in one multipart upload. Tapping either card image records
 * which side is pending in picType, reserves a fresh timestamped camera file and opens a bottom
 * popup offering camera, gallery or cancel. onActivityResult stores the chosen path in front or
 * opposite and shows a preview. The check mark refuses to upload until both paths are set. The
 * pending side and camera path survive recreation, so a camera result still lands on the right
 * image.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.File.MultipartRequest;
import com.obrilin.quhecha.utils.BitmapHelper;
import com.obrilin.quhecha.utils.BitmapUtil;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 实名认证
 */
public class AuditingActivity extends BaseActivity implements OnClickListener {
    private ImageView iv_ok;
    private ImageView iv_back;
    private Context mContext;
    private ImageView iv_front;// 身份证正面
    private ImageView iv_opposite;// 身份证反面
    private RadioGroup rg_sex;
    private EditText et_name;// 姓名
    private EditText et_id_card;// 身份证号码
    private PopupWindow imagePop;
    /**
     * Which card side the current pick is for: 1 for front, 2 for back; any other value makes
     * onActivityResult store nothing.
     */
    private int picType;
    /** 系统相册返回 */
    private static final int SYSTEM = 0xff01;
    /** 本地相机返回 */
    private static final int CAMERA = 0xff02;
    /**
     * Uri of the reserved file, handed to the camera as its output target.
     */
    private Uri picUri;
    /**
     * Absolute path of that same file; the camera branch of onActivityResult reads the photo from
     * here rather than from the returned Intent.
     */
    private String locationPath;

    private File file;
    /** 性别，默认男  */
    private String sex = "男";

    /**
     * Loading dialog shown for the upload and dismissed by both response listeners.
     */
    private MaterialDialog materialDialog;
	private String front;//正面照路径
	private String opposite;//反面照路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's target file and side, when the system recreated the screen while the camera was in front.
        if (savedInstanceState != null) {
            locationPath = savedInstanceState.getString("locationPath");
            picType = savedInstanceState.getInt("picType");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without these two values, a camera result arriving after the activity was destroyed and
        // rebuilt would have no file path and no side to apply to.
        outState.putString("locationPath", locationPath);
        outState.putInt("picType", picType);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_auditing);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_front.setOnClickListener(this);

        iv_opposite = (ImageView) findViewById(R.id.iv_opposite);
        iv_opposite.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                if (rb == (RadioButton) findViewById(R.id.rb_male)) {
                    sex = "男";
                } else if (rb == (RadioButton) findViewById(R.id.rb_female)) {
                    sex = "女";
                }
            }
        });
    }

    @Override
    public void initData() {
        // Builds the picker popup once; onClick uses imagePop directly, so this must have run
        // before either card image is tapped.
        imagePopupWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_ok:
            	// TextUtils.isEmpty treats null as empty, so this also catches a side that was
            	// never picked; name and ID number are not checked here.
            	if (TextUtils.isEmpty(front) || TextUtils.isEmpty(opposite)) {
                    MyToast.showMessage("图片选择有误");
				} else {
					uploadImage();
				}
                break;
            case R.id.iv_front://身份证正面imageView
                picType = 1;
                // Each tap reserves a new timestamped file under the photograph folder, even if
                // the user then picks from the gallery, in which case the file is not used.
                file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
                picUri = Uri.fromFile(file);
                locationPath = file.getAbsolutePath();
                // A tap while the popup is already showing closes it instead of showing it again.
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                } else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_opposite://身份证反面imageView
                // Same flow as the front, with picType 2 so the result goes to opposite.
                picType = 2;
                file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
                picUri = Uri.fromFile(file);
                locationPath = file.getAbsolutePath();
                if (imagePop.isShowing()) {
                    imagePop.dismiss();
                } else {
                    imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private void imagePopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_window_head_portrait, null);
        imagePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        // A background drawable is set so touches outside the content can dismiss the popup.
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout rl_pop_main = (RelativeLayout) contentView.findViewById(R.id.rl_pop_main);
        Button btn_take_a_picture = (Button) contentView.findViewById(R.id.btn_take_a_picture);
        Button btn_choose_from_mobile_phone = (Button) contentView.findViewById(R.id.btn_choose_from_mobile_phone);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

        // The full-screen root acts as a dismiss area around the buttons.
        rl_pop_main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imagePop.dismiss();
            }
        });

        btn_take_a_picture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera is launched before the popup closes; its result arrives later in
                // onActivityResult under request code CAMERA.
                cameraPhoto();
                imagePop.dismiss();
            }
        });
        btn_choose_from_mobile_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                systemPhoto();
                imagePop.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePop.dismiss();
            }
        });
    }

    private void cameraPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image to picUri, which is why the result branch
        // ignores the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, CAMERA);
    }

    private void systemPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SYSTEM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery picks need data to get the Uri; a cancelled pick (resultCode not RESULT_OK)
        // falls through and changes nothing.
        if (requestCode == SYSTEM && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            String realPathFromURI = BitmapHelper.getRealPathFromURI(uri, this);
            // The same path passed to compressBitmap is what gets stored for upload and decoded
            // for the preview.
            BitmapHelper.compressBitmap(realPathFromURI);
            if (picType == 1) {
                front = realPathFromURI;
                iv_front.setImageBitmap(getDiskBitmap(realPathFromURI));
            } else if (picType == 2) {
                opposite = realPathFromURI;
                iv_opposite.setImageBitmap(getDiskBitmap(realPathFromURI));
            }
        } else if (requestCode == CAMERA && resultCode == RESULT_OK) {
            BitmapHelper.compressBitmap(locationPath);
            // The path is stored only when external storage is present; otherwise a toast is shown
            // and the side stays unset, so upload stays blocked.
            if (BitmapUtil.isSDCardPresent()) {
                if (picType == 1) {
                    front = locationPath;
                    iv_front.setImageBitmap(getDiskBitmap(locationPath));
                } else if (picType == 2) {
                    opposite = locationPath;
                    iv_opposite.setImageBitmap(getDiskBitmap(locationPath));
                }
            } else {
                MyToast.showMessage(getResources().getString(R.string.sd_card_not_available));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载本地图片
     * @param pathString
     * @return bitmap
     */
    private Bitmap getDiskBitmap(String pathString) {
        // Returns null when the file is missing or decoding fails; setImageBitmap(null) then
        // clears the preview.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void networkState(String internet) {

    }

    /**
     * 提交图片
     */
	private void uploadImage() {
        materialDialog = new MaterialDialog(mContext,false,true);
        // Hides the soft keyboard and shows a modal loading dialog before the request starts.
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        
		Map<String, String> params = new HashMap<String, String>();
		// Form fields are trimmed; the user id comes from the local cache.
		params.put("uid", MyCache.getUserId(mContext));
		params.put("realname", et_name.getText().toString().trim());
		params.put("gender", sex);
		params.put("idcard", et_id_card.getText().toString().trim());
		// Front is added before back, so the sides are sent in that order under the single part
		// name photo[].
		ArrayList<File> files = new ArrayList<File>();
		files.add(new File(front));
		files.add(new File(opposite));
		
        HttpRequest.getRequestQueue(mContext).add(new MultipartRequest(MyConstants.USER_IDCARD, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Takes the response string's characters as ISO-8859-1 bytes and decodes them
					// as UTF-8, recovering non-Latin text from a body that was read as Latin-1.
					String fromJson = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					MyLog.d(fromJson);
					JSONObject jsonObject = new JSONObject(fromJson);
					// A result of "1" closes the screen; in every parsed case msg is still shown
					// as a toast.
					if (jsonObject.getString("result").equals("1")) {
						finish();
					}
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        // Placed after the try so the dialog is dismissed even when parsing throws.
		        materialDialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
		        // Network failures only close the dialog; the form and chosen photos remain for
		        // another attempt.
		        materialDialog.dismiss();
			}
		}, "photo[]", files, params));
	}

}
