/*
 * Edits the signed-in user's nickname, birthday, gender, address and introduction; the avatar is
 * only shown here. The bound-mobile and bound-email rows open VerifyPaymentPasswordActivity.
 * initViews wires the views and a gender group that keeps sex in step with the checked button, and
 * initData builds the birthday picker. Tapping iv_ok posts all fields to USER_INFO. Only when the
 * server answers result "1" are the same values written back to MyCache and the screen closed, so
 * a failed save leaves the cache as it was.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.HttpRequest.Fail;
import com.obrilin.quhecha.http.HttpRequest.Success;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;
import com.obrilin.quhecha.view.wheel.TimePickerView;
import com.obrilin.quhecha.view.wheel.TimePickerView.OnTimeSelectListener;
import com.obrilin.quhecha.view.wheel.TimePickerView.Type;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * Profile edit screen. Saved values come from MyCache in onResume: the editable ones on the first
 * resume only, mobile and email on every resume, so they refresh after returning from the bind screens.
 */
public class EditActivity extends BaseActivity implements OnClickListener {

	private EditText et_name;// 昵称
	private LinearLayout ll_birthday;// 生日布局
	private TextView tv_birthday;// 添加生日
	private TextView tv_back;// 返回
	private RadioGroup rg_sex;// 性别
	private ImageView iv_head_sculpture;// 头像
	private TextView tv_mobile;// 绑定手机
	private TextView tv_e_mail;// 绑定邮箱
	private EditText et_address;// 地址
	private EditText et_hint;// 介绍
	private TimePickerView tpv;// 选择时间
	/**
	 * The cached gender, checked in the radio group on the first resume; sent as-is if the group is
	 * never changed.
	 */
	private String sex = "男";// 性别
	/**
	 * Set to true at the end of each onResume, so it is false only during the first one.
	 */
	private boolean shown;// 已显示缓存资料
	private LinearLayout ll_mobile;// 绑定手机布局
	private LinearLayout ll_e_mail;// 绑定邮箱布局
	private Context mContext;
	/**
	 * Used by both bind rows; only the "ingress" extra differs, "mobile" or "e_mail".
	 */
	private Intent intent;
	private MaterialDialog materialDialog;// 进度条
	private ImageView iv_ok;// 保存
	// 头像显示配置
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_)
			.showImageForEmptyUri(R.drawable.default_avatar_)
			.showImageOnFail(R.drawable.default_avatar_)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.displayer(new RoundedBitmapDisplayer(118))
			.build();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_edit);
		// mContext stays null until this runs, and the cache reads in onResume depend on it.
		mContext = this;
	}

	@Override
	public void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
		ll_birthday.setOnClickListener(this);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		et_address = (EditText) findViewById(R.id.et_address);
		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		ll_mobile.setOnClickListener(this);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		ll_e_mail = (LinearLayout) findViewById(R.id.ll_e_mail);
		ll_e_mail.setOnClickListener(this);
		tv_e_mail = (TextView) findViewById(R.id.tv_e_mail);
		et_hint = (EditText) findViewById(R.id.et_hint);
		iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Maps the checked button to the gender that is sent: rb_male gives "男" and
				// rb_female gives "女". Any other id, including -1 when the group is cleared, keeps
				// the previous sex. This also fires when onResume calls rg_sex.check, which is how
				// a cached "女" reaches sex.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb == (RadioButton) findViewById(R.id.rb_male)) {
					sex = "男";
				} else if (rb == (RadioButton) findViewById(R.id.rb_female)) {
					sex = "女";
				}
			}
		});

		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 时间选择器
		tpv = new TimePickerView(EditActivity.this, Type.YEAR_MONTH_DAY);
		Calendar.getInstance();
		// 设置选中时间
		tpv.setTime(new Date());
		// 是否循环滚动
		tpv.setCyclic(false);
		// 是否可取消
		tpv.setCancelable(true);
		tpv.setOnTimeSelectListener(new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Shows the formatted date with its last five characters cut off, formatting it
				// twice to get the length.
				tv_birthday.setText(MyTimeUtils.getTime(date).substring(0,
						MyTimeUtils.getTime(date).length() - 5));

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The avatar reloads on every resume, but only when a user id is cached, while the
		// nickname is filled only on the first pass.
		if (!TextUtils.isEmpty(MyCache.getUserId(mContext))) {
			imageLoader.displayImage(MyConstants.IMAGE_URL + MyCache.getImage(mContext), iv_head_sculpture,
					displayImageOptions, null);
			if (!shown) {
				et_name.setText(MyCache.getNikenName(mContext));
			}
		}
		// Each field is overwritten only when its cached value is non-empty; otherwise the
		// layout's text stays. The editable fields are filled on the first resume only, so
		// returning from another screen keeps unsaved edits.
		if (!TextUtils.isEmpty(MyCache.getMobile(mContext))) {
			tv_mobile.setText(MyCache.getMobile(mContext));
		}
		if (!shown && !TextUtils.isEmpty(MyCache.getBirthDay(mContext))) {
			tv_birthday.setText(MyCache.getBirthDay(mContext));
		}

		if (!TextUtils.isEmpty(MyCache.getEmail(mContext))) {
			// Gray text marks a bound email; with none cached, the layout's color and text stay.
			tv_e_mail.setTextColor(getResources().getColor(R.color.text_gray));
			tv_e_mail.setText(MyCache.getEmail(mContext));
		}

		if (!shown && !TextUtils.isEmpty(MyCache.getAddress(mContext))) {
			et_address.setText(MyCache.getAddress(mContext));
		}

		if (!shown && !TextUtils.isEmpty(MyCache.getIntro(mContext))) {
			et_hint.setText(MyCache.getIntro(mContext));
		}

		// Only "女" is acted on; any other cached value leaves the group as it is and sex at "男".
		if (!shown && "女".equals(MyCache.getGender(mContext))) {
			rg_sex.check(R.id.rb_female);
		}
		// From here on, resumes no longer touch the editable fields.
		shown = true;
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
		case R.id.iv_ok:// 保存
			updata();
			break;
		case R.id.ll_birthday:// 选择生日
			// Shows the picker built in initData; a choice changes only tv_birthday until the
			// profile is saved.
			tpv.show();
			break;
		case R.id.ll_mobile:// 绑定手机
			intent = new Intent(mContext, VerifyPaymentPasswordActivity.class);
			intent.putExtra("ingress", "mobile");
			startActivity(intent);
			break;
		case R.id.ll_e_mail:// 绑定邮箱
			intent = new Intent(mContext, VerifyPaymentPasswordActivity.class);
			intent.putExtra("ingress", "e_mail");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the trimmed text of each field plus sex by POST through HttpRequest, behind a loading
	 * dialog with the keyboard hidden. The birthday is whatever tv_birthday shows at that moment.
	 */
	private void updata() {
		materialDialog = new MaterialDialog(mContext, false, false);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", MyCache.getUserId(mContext));
		map.put("nikename", et_name.getText().toString().trim());
		map.put("birthday", tv_birthday.getText().toString().trim());
		map.put("gender", sex);
		map.put("address", et_address.getText().toString().trim());
		map.put("intro", et_hint.getText().toString().trim());
		new HttpRequest(mContext, MyConstants.USER_INFO, map, new Success() {
			@Override
			public void onSuccess(String response) {
				String data = null;
				try {
					// Reverses a Latin-1 decoding of the UTF-8 body before logging and parsing it.
					data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					MyLog.d(data);
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(data);
					if (jsonObject.getString("result").equals("1")) {
						// Values are read from the views again here, not from map, so they match
						// what was sent only if the fields were not changed while the request was
						// waiting.
						MyCache.setNikenName(mContext, et_name.getText().toString().trim());
						MyCache.setBirthDay(mContext, tv_birthday.getText().toString().trim());
						MyCache.setGender(mContext, sex);
						MyCache.setAddress(mContext, et_address.getText().toString().trim());
						MyCache.setIntro(mContext, et_hint.getText().toString().trim()); 
						finish();
					}
					// msg is toasted whether or not result is "1"; a parse error skips it, but the
					// dialog still closes below.
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				materialDialog.dismiss();
			}
		}, new Fail() {

			@Override
			public void onFail(VolleyError error) {
				// VolleyErrorHelper turns the error into toast text; the screen stays open with
				// the edits.
				materialDialog.dismiss();
				MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
			}
		}, Request.Method.POST);
	}
}
