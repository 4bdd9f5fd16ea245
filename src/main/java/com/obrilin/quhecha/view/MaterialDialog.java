/*
 * Wraps an untitled Dialog built from dialog_material_layout and exposes setters for its title,
 * message, custom content area and two buttons. The constructor looks up every child view once, so
 * the setters can be called in any order, before or after show(). Each text or button setter also
 * sets its view VISIBLE, so a part left unset keeps whatever visibility the layout gives it.
 */
package com.obrilin.quhecha.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilin.quhecha.R;

/**
 * 对话框：标题、消息或自定义内容，以及确定、取消按钮
 */
public class MaterialDialog {

    private Context mContext;
    private Dialog dialog;
    private TextView title;
    private TextView message;
    private LinearLayout ll_content_view;
    private Button btn_p;
    private Button btn_n;

    /**
     * @param cancelable             返回键能否关闭
     * @param canceledOnTouchOutside 点击外部能否关闭
     */
    public MaterialDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        // The Context is kept only for hideKeyboard, which needs it to reach the input method
        // service.
        mContext = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_material_layout);
        dialog.setCancelable(cancelable);
        // setCanceledOnTouchOutside(true) also makes a Dialog cancelable, so calling it only for a
        // cancelable dialog keeps a non-cancelable one from becoming closable by an outside tap.
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        title = (TextView) dialog.findViewById(R.id.title);
        message = (TextView) dialog.findViewById(R.id.message);
        ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
        btn_p = (Button) dialog.findViewById(R.id.btn_p);
        btn_n = (Button) dialog.findViewById(R.id.btn_n);
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    public void setContentView(View view) {
        // This replaces rather than appends, so the area holds at most one custom view at a time.
        ll_content_view.removeAllViews();
        ll_content_view.addView(view);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        btn_p.setText(text);
        btn_p.setOnClickListener(listener);
        btn_p.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        btn_n.setText(text);
        btn_n.setOnClickListener(listener);
        btn_n.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View view) {
        // A null view is ignored. Otherwise the keyboard is hidden for the window the given view
        // belongs to, which can be any view, not only one inside this dialog.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
