/*
 * Gathers the fields of a post (time, region and address, head count, gender limit, payment type
 * with optional price, title, text and photos) and sends them to MyConstants.YUECHA_DO as one
 * multipart POST. setContentView inflates the layout and sets mContext, initViews binds the
 * widgets and the photo grid, and initData builds the popups and the time wheel, then either loads
 * an existing record through getEditData when the intent carries a non-empty "id" or asks
 * GetAddress for the current position. The picker callbacks, the location callback and getEditData
 * all write the same fields (selectSexId, selectClassId, province, city, area, latitude,
 * longitude) that submit later reads. Photos arrive in onActivityResult from the gallery screen or
 * the camera, are compressed, and are appended to selectImage, the list the grid adapter draws.
 */
package com.obrilin.quhecha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.AddImageAdapter;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.gps.GetAddress;
import com.obrilin.quhecha.http.File.MultipartRequest;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.BitmapHelper;
import com.obrilin.quhecha.utils.BitmapUtil;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.HeightGridView;
import com.obrilin.quhecha.view.MaterialDialog;
import com.obrilin.quhecha.view.ScrollerNumberPicker;
import com.obrilin.quhecha.view.wheel.TimePickerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 约茶 -- 发布
 */

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tv_time holds the text that submit sends as sdate, and tv_position shows province, city and
     * area joined with no separator.
     */
    private TextView tv_time,tv_position,tv_object,tv_class;

    private ImageView iv_back;

    private LinearLayout ll_select_time,ll_object,ll_class,ll_money;

    /**
     * selectSexPop and selectClassPop are bottom sheets that clicks on ll_object and ll_class
     * toggle, anchored to ll_main.
     */
    private PopupWindow timePop,selectSexPop,selectClassPop;

    private Button btn_submit;

    private Context mContext;

    /**
     * Wheel picker for month, day, hour and minute; its callback writes the chosen time into
     * tv_time.
     */
    private TimePickerView tpv;

    /**
     * Local paths of the chosen photos. AddImageAdapter holds this same list instance, so each add
     * or remove is followed by notifyDataSetChanged, and submit turns each path into a File.
     */
    private ArrayList<String> selectImage = new ArrayList<>();
    private HeightGridView gv_add_image;
    private AddImageAdapter myAdapter;

    /**
     * File URI the camera app writes to. onActivityResult reads it to find the new photo, so
     * onSaveInstanceState keeps it across recreation.
     */
    private Uri picUri;
    private File file;
    private String locationPath;

    private PopupWindow imagePop;

    private EditText et_address,et_number_of_people,et_title,et_contents,et_money;

    /**
     * selectSex and selectClass hold the labels shown on the wheels. selectSexId is sent as gender
     * (不限, 男 or 女), and selectClassId is sent as type, "1" to "3"; only "1" shows the money row
     * and sends a price.
     */
    private String selectSex = "";
    private String selectSexId = "不限";
    private String selectClass = "";
    private String selectClassId = "1";

    /**
     * Created only when the screen is not editing an existing record.
     */
    private GetAddress getAddress ;

    /**
     * Coordinates are kept as strings. They stay empty until the location callback or getEditData
     * fills them, and submit sends them either way.
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * Region parts are filled from the location result or from the loaded record and sent
     * separately by submit.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    /**
     * Loading dialog that submit shows and that both the success and the error listener dismiss.
     */
    private MaterialDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system may recreate the screen while the camera app is in front.
        if (savedInstanceState != null) {
            picUri = savedInstanceState.getParcelable("picUri");
            // Restored paths are appended to the same list the adapter draws, under the key
            // written in onSaveInstanceState.
            selectImage.addAll(savedInstanceState.getStringArrayList("selectImage"));
            // myAdapter is the adapter that initViews creates over selectImage.
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", picUri);
        outState.putStringArrayList("selectImage", selectImage);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_publish);
        // mContext is later used for the adapter, the location helper, the request queue and the
        // dialog.
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        gv_add_image = (HeightGridView) findViewById(R.id.gv_add_image);
        myAdapter = new AddImageAdapter(mContext,selectImage);
        gv_add_image.setAdapter(myAdapter);
        gv_add_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last laid-out child cell toggles the photo source popup, and
                // taps on other cells do nothing here. getChildCount counts the cells currently
                // attached to the grid.
                if (position == parent.getChildCount() - 1){
                    if (imagePop.isShowing()){
                        imagePop.dismiss();
                    }else{
                        imagePop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
        myAdapter.setListener(new AddImageAdapter.DeleteClickListener() {
            @Override
            public void onViewClickListener(int position) {
                // Removes the path at the position the adapter reports, then redraws. An
                // out-of-range position makes ArrayList.remove throw IndexOutOfBoundsException.
                selectImage.remove(position);
                myAdapter.notifyDataSetChanged();
            }
        });

        tv_position = (TextView) findViewById(R.id.tv_position);

        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(this);

        et_address = (EditText) findViewById(R.id.et_address);

        et_number_of_people = (EditText) findViewById(R.id.et_number_of_people);

        ll_object = (LinearLayout) findViewById(R.id.ll_object);
        ll_object.setOnClickListener(this);
        tv_object = (TextView) findViewById(R.id.tv_object);

        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_class.setOnClickListener(this);
        tv_class = (TextView) findViewById(R.id.tv_class);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);

        et_money = (EditText) findViewById(R.id.et_money);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);

        et_contents = (EditText) findViewById(R.id.et_contents);

        tv_time = (TextView) findViewById(R.id.tv_time);

    }

    @Override
    public void initData() {
        // Popups are built first, and building the sex and class popups also writes their first
        // labels into tv_object and tv_class.
        timePopupWindow();
        selectSexPopupWindow();
        selectClassPopupWindow();

        tpv = new TimePickerView(PublishActivity.this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        Calendar calendar = Calendar.getInstance();
        // Years run from the current year Y to Y + 1000.
        tpv.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1000);
        tpv.setTime(new Date());
        tpv.setCyclic(false);
        tpv.setCancelable(true);
        //时间选择后回调
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A time not later than the present is replaced by the current time. Picking a
                // minute that has already passed, for example, makes tv_time show the current time
                // instead.
                if(date.getTime() > new Date().getTime()) {
                    tv_time.setText(MyTimeUtils.getTime(date));
                }else{
                    tv_time.setText(MyTimeUtils.getTime(new Date()));
                }
            }
        });

        // The photo source popup has to exist before the grid's last cell can be tapped.
        imagePopupWindow();

        // A non-empty "id" extra chooses edit mode: the record is loaded and no location lookup
        // starts. submit reads the same extra to add "id" to its fields.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))){
            getEditData(getIntent().getStringExtra("id"));
        }else {
            getAddress = new GetAddress(mContext);
            getAddress.setLocation(new GetAddress.GetLocation() {
                @Override
                public void onLocation(BDLocation location) {
                    // Position and region are taken only when province, city and district are all
                    // non-empty. Otherwise latitude, longitude and the region keep their previous
                    // values.
                    if (!TextUtils.isEmpty(Double.toString(location.getLatitude()))&&
                            !TextUtils.isEmpty(Double.toString(location.getLongitude()))&&
                            !TextUtils.isEmpty(location.getProvince())&&
                            !TextUtils.isEmpty(location.getCity())&&
                            !TextUtils.isEmpty(location.getDistrict())) {
                        latitude = Double.toString(location.getLatitude());
                        longitude = Double.toString(location.getLongitude());
                        tv_position.setText(location.getProvince() + location.getCity() + location.getDistrict());

                        province = location.getProvince();
                        city = location.getCity();
                        area = location.getDistrict();
                    }
                    // Street and street number are joined, with a missing part taken as "". This
                    // runs even when the region check above fails.
                    et_address.setText(  (TextUtils.isEmpty(location.getStreet()) ? "" : location.getStreet()) +(TextUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber()) );
                }
            });
        }
    }

    private void getEditData(String id){
        // Posts uid and id to MyConstants.YUECHA_EDIT. A result of "1" fills every field from
        // data.yuchaEdit, and any other result shows the server's msg.
        Map<String,String> map=new HashMap<>();
        map.put("uid", MyCache.getUserId(mContext));
        map.put("id", id);
        new HttpRequest(mContext, MyConstants.YUECHA_EDIT, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {

                try {
                    // Takes the response's characters as ISO-8859-1 bytes and decodes those bytes
                    // as UTF-8, which turns text that was decoded as Latin-1 back into its UTF-8
                    // characters.
                    String string=new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    MyLog.d(string);
                    JSONObject jsonObject=new JSONObject(string);
                    if (jsonObject.getString("result").equals("1")){
                        // getString throws JSONException for a missing key. The exception is only
                        // printed, so fields set before the missing key keep their new values and
                        // the rest stay unchanged.
                        JSONObject yuchaEdit = jsonObject.getJSONObject("data").getJSONObject("yuchaEdit");

                        latitude = yuchaEdit.getString("latitude");
                        longitude = yuchaEdit.getString("longitude");
                        province = yuchaEdit.getString("province");
                        city = yuchaEdit.getString("city");
                        area = yuchaEdit.getString("area");
                        tv_position.setText(province + city + area);

                        et_address.setText(yuchaEdit.getString("address"));

                        et_title.setText(yuchaEdit.getString("title"));
                        et_contents.setText(yuchaEdit.getString("contents"));
                        et_number_of_people.setText(yuchaEdit.getString("number"));
                        tv_time.setText(yuchaEdit.getString("sdate"));
                        // type drives the money row and the class label the same way the class
                        // wheel does. A type other than "1" to "3" hides the money row and leaves
                        // the label unchanged.
                        selectClassId = yuchaEdit.getString("type");
                        if (selectClassId.equals("1")){
                            ll_money.setVisibility(View.VISIBLE);
                        }else{
                            ll_money.setVisibility(View.GONE);
                        }

                        if (selectClassId.equals("1")){
                            tv_class.setText(getResources().getString(R.string.average));
                        }else if (selectClassId.equals("2")){
                            tv_class.setText(getResources().getString(R.string.my_pay));
                        }else if (selectClassId.equals("3")){
                            tv_class.setText(getResources().getString(R.string.do_not_pay));
                        }

                        // The price is filled even when the money row is hidden, and submit sends
                        // it only while the type is "1".
                        et_money.setText(yuchaEdit.getString("price"));
                        // gender carries the text values 不限, 男 or 女, the same values the sex
                        // picker's OK button assigns.
                        selectSexId = yuchaEdit.getString("gender");
                        // A gender other than the three known values is still stored in
                        // selectSexId but leaves tv_object unchanged.
                        if (yuchaEdit.getString("gender").equals("不限")){
                            tv_object.setText("男女不限");
                        }else if (yuchaEdit.getString("gender").equals("男")) {
                            tv_object.setText("只限男");
                        }else if (yuchaEdit.getString("gender").equals("女")) {
                            tv_object.setText("只限女");
                        }

                    }else{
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
            public void onFail(VolleyError error) {
                // A network or server error shows only a toast, and the form keeps whatever it
                // held.
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }

    @Override
    public void networkState(String state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gallery screen started from the photo popup, which returns the
        // chosen paths under "pitchOn". The loop needs that list to be present.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            ArrayList<String> pitchOn = data.getStringArrayListExtra("pitchOn");
            for (String filePath : pitchOn) {
                // BitmapHelper compresses each picked file before its path is added.
                BitmapHelper.compressBitmap(filePath);
                selectImage.add(filePath);
            }
            myAdapter.notifyDataSetChanged();
        }else if (requestCode == MyConstants.CAMERA_INTENT_REQUEST && resultCode == Activity.RESULT_OK){
            // When no SD card is present, the photo is not added and a toast is shown instead.
            if (BitmapUtil.isSDCardPresent()) {
                String photoPath = picUri.toString().replaceAll("file://", "");
                BitmapHelper.compressBitmap(photoPath);
                selectImage.add(photoPath);
                myAdapter.notifyDataSetChanged();
            }else{
                MyToast.showMessage(getResources().getString(R.string.sd_card_not_available));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.ll_select_time:
                // The chosen time reaches tv_time through the listener set in initData.
                tpv.show();

                break;
            case R.id.ll_object:
                // Each click shows the sheet if it is hidden and dismisses it if it is shown.
                if (selectSexPop.isShowing()){
                    selectSexPop.dismiss();
                }else{
                    selectSexPop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_class:
                if (selectClassPop.isShowing()){
                    selectClassPop.dismiss();
                }else{
                    selectClassPop.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

    private void timePopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_window_select_time, null);
        // Full width and content height, and a touch outside dismisses it; the background drawable
        // is set together with setOutsideTouchable.
        timePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePop.setOutsideTouchable(true);
        timePop.setFocusable(true);
        timePop.setTouchable(true);
        timePop.setBackgroundDrawable(new BitmapDrawable());
        timePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);

    }

    private void selectSexPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_window_select_public, null);
        selectSexPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectSexPop.setOutsideTouchable(true);
        selectSexPop.setFocusable(true);
        selectSexPop.setTouchable(true);
        selectSexPop.setBackgroundDrawable(new BitmapDrawable());
        selectSexPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the wheel label to the value sent as gender. A label that matches none of
                // the three keeps the previous selectSexId.
                if (selectSex.equals("男女不限")){
                    selectSexId = "不限";
                }else if (selectSex.equals("只限男")){
                    selectSexId = "男";
                }else if (selectSex.equals("只限女")){
                    selectSexId = "女";
                }

                tv_object.setText(selectSex);
                selectSexPop.dismiss();
            }
        });
        ScrollerNumberPicker snp_ = (ScrollerNumberPicker) contentView.findViewById(R.id.snp_);
        ArrayList<String> list = new ArrayList<>();
        // Three options in fixed order; wheel position 0 is the unrestricted choice.
        list.add(getResources().getString(R.string.men_and_women_are_not_limited));
        list.add(getResources().getString(R.string.only_male));
        list.add(getResources().getString(R.string.only_female));
        snp_.setData(list);
        // The first option is shown in tv_object at once, matching the initial selectSexId 不限.
        snp_.setDefault(0);
        selectSex = list.get(0);
        tv_object.setText(selectSex);
        snp_.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                // Only the label is recorded here; tv_object and selectSexId change only when OK
                // is tapped.
                selectSex = text;
            }
        });
    }

    private void selectClassPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_window_select_public, null);
        selectClassPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectClassPop.setOutsideTouchable(true);
        selectClassPop.setFocusable(true);
        selectClassPop.setTouchable(true);
        selectClassPop.setBackgroundDrawable(new BitmapDrawable());
        selectClassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // endSelect has already written this label, so OK mostly just closes the sheet.
                tv_class.setText(selectClass);
                selectClassPop.dismiss();
            }
        });
        ScrollerNumberPicker snp_ = (ScrollerNumberPicker) contentView.findViewById(R.id.snp_);
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.average));
        list.add(getResources().getString(R.string.my_pay));
        list.add(getResources().getString(R.string.do_not_pay));
        snp_.setData(list);
        // The first option is shown at once, matching the initial selectClassId "1".
        snp_.setDefault(0);
        selectClass = list.get(0);
        tv_class.setText(selectClass);
        snp_.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                selectClass = text;
                // The label, the type and the money row follow the wheel together, with or without OK.
                tv_class.setText(selectClass);
                // The wheel position maps to the type: position 0 gives "1", 1 gives "2", 2 gives
                // "3", in the same order getEditData uses to pick the label.
                selectClassId = String.valueOf(id+1);

                if (selectClassId.equals("1")){
                    ll_money.setVisibility(View.VISIBLE);
                }else{
                    ll_money.setVisibility(View.GONE);
                }
            }
        });
    }

    private void submit(){
        // A new loading dialog is created on each submit and hides the keyboard before it shows.
        materialDialog=new MaterialDialog(mContext, false, true);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView((LayoutInflater.from(mContext)).inflate(R.layout.dialog_view, null));
        materialDialog.show();

        Map<String,String> map=new HashMap<>();
        map.put("uid", MyCache.getUserId(mContext));
        // key is always "add". In edit mode the "id" extra is added as well, which tells the
        // record apart from a new one.
        map.put("key", "add");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id")))
            map.put("id", getIntent().getStringExtra("id"));
        // Values are sent as entered, after trimming, and an empty field is sent as an empty
        // string.
        map.put("sdate", tv_time.getText().toString().trim());
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("address", et_address.getText().toString().trim());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("number", et_number_of_people.getText().toString().trim());
        map.put("gender", selectSexId);
        map.put("type", selectClassId);

        // price is included only for type "1", the type that shows the money row.
        if (selectClassId.equals("1"))
            map.put("price", et_money.getText().toString().trim());

        map.put("title", et_title.getText().toString().trim());
        map.put("contents", et_contents.getText().toString().trim());

        // Each selected path becomes a File that MultipartRequest sends under the part name
        // "photo[]", along with the text fields in map.
        ArrayList<File> file = new ArrayList<>();
        for (String path : selectImage) {
            file.add(new File(path));
        }

        // The request is added to the queue that HttpRequest.getRequestQueue returns for this
        // context.
        HttpRequest.getRequestQueue(mContext).add(new MultipartRequest(
                MyConstants.YUECHA_DO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String string=new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            MyLog.d(string);
                            JSONObject jsonObject=new JSONObject(string);
                            // The screen closes only on result "1", but the server's msg is shown
                            // in every case that parses.
                            if (jsonObject.getString("result").equals("1")) {
                                PublishActivity.this.finish();
                            }
                            MyToast.showMessage(jsonObject.getString("msg"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed even when decoding or parsing failed, so the dialog never
                        // stays up after a response.
                        materialDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error path only closes the dialog and shows no message.
                        materialDialog.dismiss();
                    }
                },
                "photo[]",
                file,
                map));
    }

    private void imagePopupWindow(){
        View view = getLayoutInflater().inflate(R.layout.popup_window_head_portrait,null);
        // Fills the whole screen; tapping the rl_pop_main background outside the buttons dismisses
        // it.
        imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final RelativeLayout rl_pop_main = (RelativeLayout) view.findViewById(R.id.rl_pop_main);
        Button btn_take_a_picture = (Button) view.findViewById(R.id.btn_take_a_picture);
        Button btn_choose_from_mobile_phone = (Button) view.findViewById(R.id.btn_choose_from_mobile_phone);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        rl_pop_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePop.dismiss();
            }
        });
        btn_take_a_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the camera first, then closes the sheet.
                cameraPhoto();

                imagePop.dismiss();
            }
        });
        btn_choose_from_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictureSelectionActivity.class);
                // Passes the number of photos already chosen as "size". The result comes back with
                // request code 1 in onActivityResult.
                intent.putExtra("size",selectImage.size());
                startActivityForResult(intent,1);

                imagePop.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePop.dismiss();
            }
        });
    }

    private void cameraPhoto() {
        // The file name is built from the current time, in the .obrilin/photograph cache folder.
        // picUri and locationPath both point at this file.
        file = BitmapUtil.createCacheLocalFile(MyTimeUtils.getTime() + ".jpeg", ".obrilin/photograph");
        picUri = Uri.fromFile(file);
        locationPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the image to picUri, so onActivityResult reads
        // picUri rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, MyConstants.CAMERA_INTENT_REQUEST); // 照相
    }
}
