/*
 * Builds and sends share actions from one Activity: WeChat messages, QQ shares, clipboard copy,
 * email, SMS and the system share chooser. The methods do not depend on each other and need no
 * call order. They share only the activity given to the constructor and the fallback text
 * baseContent. weiChat, qq and osShare use that text when content is empty, and sendMail always
 * puts it at the start of the body.
 */
package com.obrilin.quhecha.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrilin.quhecha.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class Share {
	private Activity activity;
	/**
	 * Fallback share description; it is also the start of every email body built by sendMail.
	 */
	public final static String baseContent = "在这里，您可以发起约茶活动，或者查看周边，寻找话题，参与约茶，广交朋友；也可以邀请茶艺师为您服务，品享茶文化的魅力；还可以买卖茶叶茶具等茶相关商品，更可享受送货上门，当面品鉴。";

	public Share(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * flag 0 sends to a WeChat chat session with no thumbnail; any other value sends to the
	 * timeline with the app icon as the thumbnail.
	 */
	public void weiChat(String title, String content, String url, int image,
			int flag) {
		// The API is created and registered with the same app id before any request is sent.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		WXMediaMessage msg = null;
		// A null or empty url gives a plain message with no webpage object attached.
		if (!TextUtils.isEmpty(url)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg = new WXMediaMessage(webpage);
		} else {
			msg = new WXMediaMessage();
		}
		// An empty title leaves msg.title unset.
		if (!TextUtils.isEmpty(title)) {
			msg.title = title;
		}
		if (!TextUtils.isEmpty(content)) {
			msg.description = content;
		} else {
			msg.description = baseContent;
		}
		if (flag != 0) {
			Bitmap thumb = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.share_app_icon);
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that tells one request
		// from another.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// For example, flag 0 gives WXSceneSession, while flag 1 or 2 gives WXSceneTimeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Only flag 1 sets cflag to 1; every other flag sets req_type to 1 instead. ShareListener
	 * reports the result of the share as a toast.
	 */
	public void qq(String title, String content, String url, String imageUrl,
			int flag) {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				activity);
		ShareListener myListener = new ShareListener();
		Bundle params = new Bundle();
		if (flag == 1) {
			params.putInt("cflag", 1);
		} else {
			params.putInt("req_type", 1);
		}
		params.putString("title", title);
		if (!TextUtils.isEmpty(content)) {
			params.putString("summary", content);
		} else {
			params.putString("summary", baseContent);
		}
		// title, url and imageUrl are put into the bundle exactly as given, including null.
		params.putString("targetUrl", url);
		params.putString("imageUrl", imageUrl);
		mTencent.shareToQQ(activity, params, myListener);
	}

	public void copy(String text) {
		// Replaces the primary clip with the text under the label "text".
		ClipData myClip = ClipData.newPlainText("text", text);
		ClipboardManager myClipboard = (ClipboardManager) activity
				.getSystemService(activity.CLIPBOARD_SERVICE);
		myClipboard.setPrimaryClip(myClip);
	}

	public void sendMail(String title, String subjectStr, String emailUrl) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("text/plain");
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectStr);
		// The body is baseContent followed directly by emailUrl, with no separator between them.
		email.putExtra(android.content.Intent.EXTRA_TEXT, baseContent
				+ emailUrl);
		// title becomes the chooser title, and 1001 is the request code returned to the activity's
		// onActivityResult.
		activity.startActivityForResult(Intent.createChooser(email, title), 1001);
	}

	public void sendSMS(String webUrl) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW,
				smsToUri);
		// The SMS body holds only webUrl, and 1002 is its request code.
		sendIntent.putExtra("sms_body", webUrl);
		sendIntent.setType("vnd.android-dir/mms-sms");
		activity.startActivityForResult(sendIntent, 1002);
	}

	public void osShare(String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		if (!TextUtils.isEmpty(content)) {
			intent.putExtra(Intent.EXTRA_TEXT, content);
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, baseContent);
		}
		// The new-task flag applies to the chooser started from this activity, whose title is
		// "share".
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, "share"));
	}
}
