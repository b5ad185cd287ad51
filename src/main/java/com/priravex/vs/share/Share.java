/*
 * Sends a shared link to QQ, QQ Zone, WeChat, Weibo or the system share sheet. The link's title,
 * summary, target URL and image URL are held in a ShareParams, and the setters change what later
 * shares read. The constructor creates the QQ and WeChat SDK handles and registers the WeChat app;
 * the Weibo handle is made on the first share2Weibo call. WeChat and Weibo shares load the image
 * in a background AsyncTask, falling back to the bundled bg_vs_small drawable, then build and send
 * the request on the UI thread. The isWX and isWB flags drop repeat calls while a share of that
 * kind is in flight.
 */
package com.priravex.vs.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priravex.vs.R;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.login.auth.WBAuth;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.MyLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Share {
	private Activity activity;
	private static final String TAG = "Share";
	public Tencent mTencent;
	public IWeiboShareAPI mWeibo;
	public IWXAPI mWechat;
	/**
	 * Never null after construction, because a null params argument is replaced by an empty
	 * ShareParams.
	 */
	private ShareParams mShareParams = null;
	private OnShareFinishListener listener;
	/**
	 * Set while a WeChat share task runs, and cleared in onPostExecute once the request is built.
	 */
	private boolean isWX = false;
	/**
	 * Set while a Weibo share is in progress. It is cleared at once when no client is installed,
	 * otherwise when the task's onPostExecute starts.
	 */
	private boolean isWB = false;

	public Share(Activity activity) {
		this(activity, null);
	}

	public Share(Activity activity, ShareParams params) {
		this.activity = activity;
		mShareParams = params != null ? params : new ShareParams();
		if (mTencent == null) {
			mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", activity);
		}

		if (mWechat == null) {
			mWechat = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
			mWechat.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	public void share2QQ() {
		if (mTencent == null) {
			mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", activity);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mShareParams.getTitle());
		params.putString("summary",
				mShareParams.getSummary());
		params.putString("targetUrl",
				mShareParams.getShareUrl());
		params.putString("imageUrl",
				mShareParams.getImageUrl());
		// All four values are read from mShareParams at call time; the listener ignores every
		// outcome.
		mTencent.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError error) {
			}

		});
	}

	public void share2QQZone() {
		if (mTencent == null) {
			mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", activity);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mShareParams.getTitle());
		params.putString("summary", mShareParams.getSummary());
		params.putString("targetUrl", mShareParams.getShareUrl());
		// QQ Zone takes the image URL as a list. With an empty image URL the list stays null, so
		// null is stored under imageUrl rather than an empty list.
		ArrayList<String> imgUrlList = null;
		if (!AppHelper.isEmpty(mShareParams.getImageUrl())) 
		{
			imgUrlList = new ArrayList<String>();
			imgUrlList.add(mShareParams.getImageUrl());
		}
		params.putStringArrayList("imageUrl", imgUrlList);
		mTencent.shareToQzone(activity, params, new IUiListener() {
			@Override
			public void onCancel() {
				MyLog.i("");
			}

			@Override
			public void onComplete(Object response) {
				MyLog.i("");
			}

			@Override
			public void onError(UiError error) {
				MyLog.e("");
			}

		});
	}

	/**
	 * 分享到微信，朋友圈时 isTimelineCb 需要为true，否则为发送微信好友的意图
	 * 
	 * @param isTimelineCb
	 */
	public void share2WXWebPage(final boolean isTimelineCb) {
		// A call made while a task is still running returns without doing anything.
		if (!isWX) {
			isWX = true;
			if (mWechat == null) {
				mWechat = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
				mWechat.registerApp("YOUR_WECHAT_APP_ID");
			}
			shareWeiXinTask(isTimelineCb);
		}
	}

	private void shareWeiXinTask(final boolean isTimelineCb) {

		// doInBackground fetches the image off the UI thread; onPostExecute runs on the UI thread,
		// where the request is built and sent.
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bmp = null;
				// An empty image URL, a failed download or data that does not decode falls back to
				// the bundled bg_vs_small drawable.
				if (AppHelper.isEmpty(mShareParams.getImageUrl()) ) 
				{
					bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_vs_small);
				} 
				else 
				{
					// try-with-resources closes the stream. An IOException is only printed and
					// leaves bmp null, which the check below replaces with the bundled drawable.
					try (InputStream in = new URL(mShareParams.getImageUrl()).openStream()) {
						bmp = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_vs_small);
					}
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap bmp) {
				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = mShareParams.getShareUrl();

				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				msg.title = mShareParams.getTitle();
				msg.description = mShareParams.getSummary();
				// The thumbnail is scaled to 150 by 150 and the full bitmap is recycled right
				// after, so bmp must not be used past this point.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction is the type followed by the current milliseconds; for example,
				// "webpage" and 12345 give "webpage12345".
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// true posts to the Moments timeline; false sends to a chat.
				req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				// Cleared here, so a later call can start a new share once this request is built.
				isWX = false;

				mWechat.sendReq(req);
			}
		}.execute();
	}
	public void share2Weibo() {
		if (!isWB) {
			isWB = true;
			if (mWeibo == null) {
				// 创建微博 SDK 接口实例
				mWeibo = WeiboShareSDK.createWeiboAPI(activity, WBAuth.APP_KEY);
				// 注册到新浪微博
				mWeibo.registerApp();
			}

			// 仅在已安装微博客户端时分享
			if (mWeibo.isWeiboAppInstalled()) {
				// The installed check above gates the task. Without a client, the branch below
				// releases the flag and nothing is shared or shown.
				shareWeiBoTask();
			} else {
				isWB = false;
			}
		}
	}

	private void shareWeiBoTask() {
		// Loads the image the same way as the WeChat task. The result goes to the multi-message or
		// single-message builder.
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bmp = null;
				if (AppHelper.isEmpty(mShareParams.getImageUrl()) ) {
					bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_vs_small);
				} else {
					try (InputStream in = new URL(mShareParams.getImageUrl()).openStream()) {
						bmp = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_vs_small);
					}
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap bmp) {
				// Released before the support checks, so a later call works whichever branch runs
				// below.
				isWB = false;
				if (mWeibo.isWeiboAppSupportAPI()) {
					int supportApi = mWeibo.getWeiboAppSupportAPI();
					// Clients reporting 10351 or above get text, image and webpage in one request;
					// older clients get only the webpage object.
					if (supportApi >= 10351 ) { // 判断是否支持多消息分享
						sendMultiMessage(bmp);
					} else {
						sendSingleMessage(bmp);
					}
				} else {
					// Reached when the client does not report SDK support; the user sees a toast
					// and nothing is sent.
					MyToast.showToastShort("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
				}
			}

			public void sendMultiMessage(Bitmap bmp) {
				// 1. 初始化微博的分享消息
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj();
				weiboMessage.imageObject = getImageObj(bmp);
				weiboMessage.mediaObject = getWebpageObj(bmp);
				// 2. 初始化从第三方到微博的消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeibo.sendRequest(request);
			}

			public void sendSingleMessage(Bitmap bmp) {

				// 1. 初始化微博的分享消息
				WeiboMessage weiboMessage = new WeiboMessage();
				weiboMessage.mediaObject = getWebpageObj(bmp);
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();

				// The current milliseconds serve as the transaction id, as in the multi-message
				// path.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeibo.sendRequest(request);
			}

			/**
			 * 创建文本消息对象。
			 * 
			 * @return 文本消息对象。
			 */
			private TextObject getTextObj() {
				TextObject textObject = new TextObject();
				textObject.text = mShareParams.getSummary();
				return textObject;
			}

			/**
			 * 创建图片消息对象。
			 * 
			 * @return 图片消息对象。
			 */
			private ImageObject getImageObj(Bitmap bmp) {
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(bmp);
				return imageObject;
			}
			
			/**
			 * 创建多媒体（网页）消息对象。
			 * 
			 * @return 多媒体（网页）消息对象。
			 */
			private WebpageObject getWebpageObj(Bitmap bmp) {
				WebpageObject mediaObject = new WebpageObject();
				// Each call makes a fresh GUID, so every webpage object gets its own identify
				// value.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = mShareParams.getTitle();
				mediaObject.description = mShareParams.getSummary();
				// The same bitmap is the webpage thumbnail and, in the multi-message path, also
				// the image object.
				mediaObject.setThumbImage(bmp);
				mediaObject.actionUrl = mShareParams.getShareUrl();
				mediaObject.defaultText = mShareParams.getSummary();
				return mediaObject;
			}
		}.execute();
	}

	/**
	 * Loads the thumbnail on the calling thread. Unlike the task versions, a download IOException
	 * propagates here instead of falling back to bg_vs_small; data that does not decode falls back.
	 */
	private WebpageObject getWebpageObj() throws IOException {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = mShareParams.getTitle();
		mediaObject.description = mShareParams.getSummary();
		Bitmap bmp = null;
		if (AppHelper.isEmpty(mShareParams.getImageUrl()) ) 
		{
			bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_vs_small);
		} 
		else 
		{
			// A failed download throws out of this method; only data that does not decode reaches
			// the fallback below.
			try (InputStream in = new URL(mShareParams.getImageUrl()).openStream()) {
				bmp = BitmapFactory.decodeStream(in);
			}
			if (bmp == null) {
				bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_vs_small);
			}
		}
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = mShareParams.getShareUrl();
		return mediaObject;
	}

	private String buildTransaction(final String type) {
		// A null type gives only the millisecond time; any other type is prefixed to it.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Looks for an ACTION_SEND handler whose package or activity name, lowercased, contains type,
	 * so type must be lower case to match. Returns false only when handlers exist but none match.
	 * With no handler at all it returns true without starting anything.
	 */
	private boolean initShareIntent(String type) {
		boolean found = false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(Constants.SHARETYPE);

		List<ResolveInfo> resInfo = activity.getPackageManager()
				.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) 
				{
					share.putExtra(Intent.EXTRA_TEXT, mShareParams.getSummary());
					share.setPackage(info.activityInfo.packageName);
					found = true;
					// Only the first matching handler is targeted.
					break;
				}
			}
			if (!found) 
			{
				return false;
			}
			// The chooser opens on the intent that is pinned to the matched package.
			activity.startActivity(Intent.createChooser(share, "Select"));
		}
		return true;
	}

	public void share2Other()
	{
		// Unlike initShareIntent, no package is chosen here. The chooser lists every handler for
		// SHARETYPE, and only the summary is sent.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(Constants.SHARETYPE);
		intent.putExtra(Intent.EXTRA_TEXT, mShareParams.getSummary());
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
	
	public void setUuid(String uuid) {
		mShareParams.setUuid(uuid);
	}

	public void setTitle(String title) {
		mShareParams.setTitle(title);
	}

	public void setSummary(String summary) {
		mShareParams.setSummary(summary);
	}

	public void setThumb(Bitmap thumb) {
		mShareParams.setThumb(thumb);
	}
}
