/*
 * Lets the user reply to one item, picked by the "id" extra, with a live count of characters left
 * out of 50. When isBaoming is "1", the reply can also carry photos from the camera or a picker
 * screen. initData reads the extras, fills the header and builds the image popup that the grid's
 * add tile opens. Both image sources add paths to selectImage, which AddImageAdapter shows and
 * whose delete button shrinks it. Tapping tv_ok sends a multipart request with the text fields and
 * every selected path as "photo[]" files, and closes the screen when the server answers result
 * "1". picUri and selectImage are saved across recreation, so a photo taken while the camera is in
 * front is kept.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.AddImageAdapter;
import com.obrilin.quhecha.adapter.AddImageAdapter.DeleteClickListener;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.File.MultipartRequest;
import com.obrilin.quhecha.utils.BitmapHelper;
import com.obrilin.quhecha.utils.BitmapUtil;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.HeightGridView;
import com.obrilin.quhecha.view.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class DiscussActivity extends BaseActivity implements OnClickListener{

	// 判断是从从哪个页面过来来判断是否可以上传图片
	private String isBaoming;
	private ImageView iv_back;
	private TextView tv_ok;

	private TextView tv_name;
	private TextView tv_reply;
	private EditText et_comment_on;// 评论
	private TextView tv_text_size;// 字数
	private HeightGridView gv_add_image;// GridView
	private LinearLayout ll_add_image;// 是否显示

	// PopupWindow
	private PopupWindow imagePop;

	// 图片地址
	private ArrayList<String> selectImage = new ArrayList<String>();
	/**
	 * Holds the same selectImage list instance, so every change to that list must be followed by
	 * notifyDataSetChanged for the grid to show it.
	 */
	private AddImageAdapter myAdapter;
	private String name;
	private String text;
	private String url;

	// 拍照
	private Uri picUri;// 图片要保存的去处
	/**
	 * Absolute path of the camera's target file, set in cameraPhoto together with picUri.
	 */
	private String locationPath;
	private Context mContext;
	private ImageView iv_head_sculpture;
	/**
	 * A new dialog is made on each submit and is closed on both the response and the error path.
	 */
	private MaterialDialog materialDialog;// 遮罩

	// 项目id
	private String id;
	// 图片相关
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_) // resource
			.showImageForEmptyUri(R.drawable.default_avatar_) // resource
			.showImageOnFail(R.drawable.default_avatar_) // resource
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.displayer(new RoundedBitmapDisplayer(118))
			.build();// 图片
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Target file of the latest camera capture; its Uri is what picUri holds.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 相机在前台时系统可能重建本页面
		if (savedInstanceState != null) {
			// Without this, onActivityResult would find picUri null when the camera returns to a
			// page the system rebuilt, since it rebuilds the photo path from picUri.
			picUri = savedInstanceState.getParcelable("picUri");
			selectImage.addAll(savedInstanceState.getStringArrayList("selectImage"));
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Saves under the same two keys that onCreate reads back, "picUri" and "selectImage".
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("picUri", picUri);
		outState.putStringArrayList("selectImage", selectImage);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_discuss);
		// mContext stays null until this runs, and every later use in this class reads it.
		mContext = this;
	}

	@Override
	public void initViews() {
		iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		tv_text_size = (TextView) findViewById(R.id.tv_text_size);
		et_comment_on = (EditText) findViewById(R.id.et_comment_on);
		et_comment_on.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the trimmed text, so spaces at either end don't use up the budget; e.g. "
				// hello " trims to 5 and shows 45 left.
				tv_text_size.setText("还能再输入" + (50 - et_comment_on.getText().toString().trim().length()) + "字哦");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		gv_add_image = (HeightGridView) findViewById(R.id.gv_add_image);
		myAdapter = new AddImageAdapter(mContext, selectImage);
		gv_add_image.setAdapter(myAdapter);
		gv_add_image.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last child is taken as the add tile, and taps on photo tiles do nothing
				// here. A tap opens the popup at the bottom of ll_main, or closes it if it is
				// already open; imagePop is built in initData.
				if (position == parent.getChildCount() - 1) {// 点击添加
					if (imagePop.isShowing()) {
						imagePop.dismiss();
					} else {
						imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		});
		myAdapter.setListener(new DeleteClickListener() {

			@Override
			public void onViewClickListener(int position) {
				// Removes by the position the adapter reports, dropping that path from the list
				// that submit later uploads.
				selectImage.remove(position);
				myAdapter.notifyDataSetChanged();
			}
		});
		ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		text = getIntent().getStringExtra("text");
		url = getIntent().getStringExtra("url");
		isBaoming = getIntent().getStringExtra("isBaoming");
		// The options show the default avatar while loading, for an empty address and on failure,
		// cache it in memory and on disk, and round it with radius 118.
		imageLoader.displayImage(url, iv_head_sculpture, displayImageOptions, null);
		tv_name.setText(name);
		tv_reply.setText("回复：" + text);
		// Only the exact value "1" shows ll_add_image; any other value hides it.
		if (isBaoming.equals("1")) {
			ll_add_image.setVisibility(View.VISIBLE);
		} else {
			ll_add_image.setVisibility(View.GONE);

		}
		imagePopupWindow();
	}

	@Override
	public void networkState(String internet) {
	}

	/**
	 * Shows a loading dialog with the keyboard hidden, then queues one multipart request to
	 * YUECHA_DO with key "comment_add", the user id, the item id and the trimmed text. With no
	 * photos selected the file list is simply empty.
	 */
	private void submit() {
		materialDialog = new MaterialDialog(mContext, false, true);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", MyCache.getUserId(mContext));
		map.put("key", "comment_add");
		map.put("id", id);
		map.put("contents", et_comment_on.getText().toString().trim());
		ArrayList<File> file = new ArrayList<File>();
		// Paths become File objects one to one, in selection order.
		for (String element : selectImage) {
			file.add(new File(element));
		}
		HttpRequest.getRequestQueue(mContext).add(new MultipartRequest(MyConstants.YUECHA_DO, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String data = null;
					// Takes the body back to its raw bytes as ISO-8859-1 and decodes them again as
					// UTF-8, undoing a Latin-1 decoding; e.g. "Ã©" from bytes C3 A9 becomes "é".
					data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					JSONObject jsonObject;
					jsonObject = new JSONObject(data);
					// A result of "1" finishes the screen, but msg is toasted for any result. A
					// JSON error skips the toast, and the dialog is still closed below.
					if (jsonObject.getString("result").equals("1")) {
						finish();
					}
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				materialDialog.dismiss();
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only closes the dialog; no message is shown and the typed text
				// stays for another try.
				materialDialog.dismiss();
			}
		}, "photo[]", file, map));
	}

	private void imagePopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.popup_window_head_portrait, null);
		// Full-screen popup; tapping its root rl_pop_main closes it, so that area works as the
		// outside.
		imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imagePop.setOutsideTouchable(true);
		imagePop.setFocusable(true);
		imagePop.setTouchable(true);
		// A background drawable is set because older Android versions need one for outside touches
		// and Back to close a PopupWindow.
		imagePop.setBackgroundDrawable(new BitmapDrawable());
		imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		RelativeLayout rl_pop_main = (RelativeLayout) view.findViewById(R.id.rl_pop_main);
		Button btn_take_a_picture = (Button) view.findViewById(R.id.btn_take_a_picture);
		Button btn_choose_from_mobile_phone = (Button) view.findViewById(R.id.btn_choose_from_mobile_phone);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		rl_pop_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePop.dismiss();
			}
		});
		btn_take_a_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPhoto();
				imagePop.dismiss();
			}
		});
		btn_choose_from_mobile_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PictureSelectionActivity.class);
				// Sends the current image count as "size"; the picker's result comes back under
				// request code 1.
				intent.putExtra("size", selectImage.size());
				startActivityForResult(intent, 1);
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

	/**
	 * Names the file from MyTimeUtils.getTime() with a .jpeg suffix under .obrilin/photograph. It
	 * asks the camera to write the image there through EXTRA_OUTPUT, so onActivityResult finds the
	 * photo from picUri and does not read the returned intent.
	 */
	private void cameraPhoto() {
		file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
		picUri = Uri.fromFile(file); // 获取图片保存的路径
		locationPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
		startActivityForResult(intent, MyConstants.CAMERA_INTENT_REQUEST);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the picker; each path in its "pitchOn" list is compressed and added
		// after any images already chosen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 相册返回后添加到集合中
			for (String selectString : data.getStringArrayListExtra("pitchOn")) {
				BitmapHelper.compressBitmap(selectString);// 压缩图片
				selectImage.add(selectString);
			}
			myAdapter.notifyDataSetChanged();
		} else if (requestCode == MyConstants.CAMERA_INTENT_REQUEST && resultCode == RESULT_OK) {
			// Without an SD card the photo is not added and only a toast is shown.
			if (BitmapUtil.isSDCardPresent()) {
				String image = picUri.toString().replaceAll("file://", "");
				BitmapHelper.compressBitmap(image);// 压缩图片
				selectImage.add(image);
				myAdapter.notifyDataSetChanged();
			} else {
				MyToast.showMessage(getResources().getString(R.string.sd_card_not_available));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only iv_back and tv_ok use this listener; each tap on tv_ok sends a new request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ok:
			submit();

			break;
		default:
			break;
		}
	}
}
