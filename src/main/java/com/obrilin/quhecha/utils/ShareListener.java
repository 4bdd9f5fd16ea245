/*
 * Reports the result of a QQ share as a short toast for cancel, success or error, and ignores the
 * callback arguments.
 */
package com.obrilin.quhecha.utils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {
	@Override
	public void onCancel() {
		MyToast.showMessage("分享取消");
	}

	@Override
	public void onComplete(Object arg0) {
		MyToast.showMessage("分享成功");
	}

	@Override
	public void onError(UiError arg0) {
		MyToast.showMessage("分享出错");
	}
}
