/*
 * Posts notifications described by AbsMessageNotify objects through the system
 * NotificationManager, using a single process-wide instance. The constructor registers one channel
 * at default importance, named after the app label. Every notification is rebuilt with
 * Notification.Builder.recoverBuilder so that it carries that channel id. showNotify uses the
 * custom RemoteViews path when getRemoteView() returns a view, and the standard title-and-text
 * path otherwise. In both paths, posting under the same getId() replaces the earlier notification.
 */
package com.priravex.vs.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

public class NotifyManager {
	/** SDK 26+ drops a notification that names no channel of the app. */
	private static final String CHANNEL_ID = "messages";
	private NotificationManager nm;
	private static NotifyManager notifyManager;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	private NotifyManager(Context context) {
		this.context = context;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registered once, when the singleton is built, before any notify call can use CHANNEL_ID.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getApplicationInfo().loadLabel(context.getPackageManager()),
				NotificationManager.IMPORTANCE_DEFAULT));
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The context from the
	 * first call is kept, and later contexts are ignored.
	 */
	synchronized public static NotifyManager getInstance(Context context) {
		if (notifyManager == null) {
			notifyManager = new NotifyManager(context);
		}
		return notifyManager;
	}

	/**
	 * 显示定义的消息
	 * 
	 * @param messageNotify
	 */
	@SuppressWarnings("deprecation")
	public void showNotify(AbsMessageNotify messageNotify) {
		// 使用自定义的 RemoteViews
		RemoteViews remoteView = messageNotify.getRemoteView();
		if (remoteView != null) {
			Notification myNoti = new Notification(messageNotify.getIcon(),
					messageNotify.getTitle(), messageNotify.getWhen());
			// Auto-cancel removes the notification once the user taps it.
			myNoti.flags = Notification.FLAG_AUTO_CANCEL;
			myNoti.contentView = remoteView;
			myNoti.contentIntent = messageNotify.getPendingIntent();
			// Rebuilt through a builder only to attach the channel id; the icon, title, time, view
			// and intent set above carry over.
			myNoti = Notification.Builder.recoverBuilder(context, myNoti).setChannelId(CHANNEL_ID).build();
			nm.notify(messageNotify.getId(), myNoti);
		} else {
			String msg = messageNotify.getNotifyMsg();
			// In the standard path a null or empty message posts nothing at all.
			if (msg == null || "".equals(msg)) {
				return;
			}
			Notification myNoti = new Notification();
			myNoti.flags = Notification.FLAG_AUTO_CANCEL;
			myNoti.icon = messageNotify.getIcon();
			myNoti.tickerText = messageNotify.getTickerText();
			// defaults comes from getType(), which by default adds only DEFAULT_LIGHTS.
			myNoti.defaults = messageNotify.getType();
			myNoti.sound = messageNotify.getSound();
			myNoti.when = messageNotify.getWhen();
			myNoti.number = messageNotify.getNumber();
			myNoti.vibrate = messageNotify.getVibrate();
			myNoti = Notification.Builder.recoverBuilder(context, myNoti)
					.setContentTitle(messageNotify.getTitle()).setContentText(msg).setChannelId(CHANNEL_ID)
					.setContentIntent(messageNotify.getPendingIntent()).build();
			nm.notify(messageNotify.getId(), myNoti);
		}
	}

	/** 清除指定的消息通知 */
	public void cancleCurMessage(int notifyId) {
		if (nm != null)
			nm.cancel(notifyId);
	}

	/** 清除所有的消息通知 */
	public void cancleAllMessage() {
		if (nm != null)
			nm.cancelAll();
	}
	
}
