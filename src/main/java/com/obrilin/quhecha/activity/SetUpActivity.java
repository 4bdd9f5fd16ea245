/*
 * Runs the settings screen: it shows the size of the cache directory named ".obrilin", opens
 * RevisePasswordActivity, and clears that cache after a confirm dialog. initData computes the size
 * and saves the directory path in a field. ClearCacheTask deletes that path on a background
 * thread, then calls initData again so the label shows the new size. The two MySwitch views are
 * only looked up here.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.utils.MyFile;
import com.obrilin.quhecha.view.MaterialDialog;
import com.obrilin.quhecha.view.MySwitch;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView iv_back;
    private MySwitch ms_receive_messages;
    private MySwitch ms_provincial_traffic;
    private RelativeLayout rl_modify_password;
    private RelativeLayout rl_clean;
    private TextView tv_clean;

    private MaterialDialog materialDialog;

    /**
     * Set by initData and read by ClearCacheTask, so the task relies on initData having already
     * run.
     */
    private String path;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_up);
        mContext = SetUpActivity.this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ms_receive_messages = (MySwitch) findViewById(R.id.ms_receive_messages);
        ms_provincial_traffic = (MySwitch) findViewById(R.id.ms_provincial_traffic);

        rl_modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
        rl_modify_password.setOnClickListener(this);

        rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
        rl_clean.setOnClickListener(this);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
    }

    @Override
    public void initData() {
		/*
		 * 计算缓存大小
		 */
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), ".obrilin");
        path = cacheDir.toString();
        // The label shows clear_cache followed by the size in parentheses, as MyFile computes and
        // formats it for the whole directory.
        long folderSize = MyFile.getFolderSize(cacheDir);
        tv_clean.setText(getResources().getString(R.string.clear_cache) + "(" + MyFile.formatFileSize(folderSize) + ")");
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
        case R.id.rl_modify_password:
            startActivity(new Intent(mContext, RevisePasswordActivity.class));
            break;
        case R.id.rl_clean:
            final MaterialDialog mBuilder = new MaterialDialog(mContext, true, true);
            mBuilder.setTitle(mContext.getResources().getString(R.string.prompt));
            mBuilder.setMessage(getResources().getString(R.string.delete_cache));
            // Deletion only starts from the positive button; the dialog is dismissed right after
            // execute returns, while the task keeps running.
            mBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除缓存
                    new ClearCacheTask().execute(0);
                    mBuilder.dismiss();
                }
            });
            mBuilder.setNegativeButton(mContext.getResources().getString(R.string.call_off), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.dismiss();
                }
            });
            mBuilder.show();
            break;
        default:
            break;
        }
    }

    // 异步操作
    private class ClearCacheTask extends AsyncTask<Integer, Integer, Integer> {
        // 后台操作开始之前
        @Override
        protected void onPreExecute() {
            // Shows a loading dialog on the UI thread before the delete; it is held in the
            // materialDialog field so onPostExecute can close it.
            materialDialog = new MaterialDialog(mContext, false, false);
            materialDialog.hideKeyboard(getWindow().peekDecorView());
            materialDialog.setTitle(getResources().getString(R.string.delete));
            materialDialog.setContentView(LayoutInflater.from(SetUpActivity.this).inflate(R.layout.dialog_view, null));
            materialDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Runs off the UI thread, so walking the directory does not block the screen; it
            // returns 1 once deleteDirectory returns.
            new MyFile().deleteDirectory(path);
            return 1;
        }

        /**
         * 删除完成后刷新缓存大小并关闭对话框
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // doInBackground returns 1 whenever it finishes normally, so the size is recomputed
            // through initData, which rereads the directory and updates tv_clean.
            if (result == 1) {
                initData();
            }
            materialDialog.dismiss();
        }
    }
}
