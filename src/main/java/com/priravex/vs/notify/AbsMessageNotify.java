package com.priravex.vs.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.priravex.vs.util.AppHelper;

/**
 * 消息显示类的抽象类.
 */
public abstract class AbsMessageNotify {

	/**
	 * 获得当前消息的id.
	 * 
	 * @return 消息id
	 */
	public abstract int getId();

	/**
	 * 获得当前消息的图标.
	 * 
	 * @return 图标id
	 */
	public abstract int getIcon();

	/**
	 * 获得当前消息的标题.
	 * 
	 * @return 标题
	 */
	public abstract String getTitle();

	/**
	 * 获得当前消息内容.
	 * 
	 * @return 内容
	 */
	public abstract String getNotifyMsg();

	/**
	 * 获得滚动消息内容.
	 * 
	 * @return 内容
	 */
	public abstract String getTickerText();

	/**
	 * 获得消息显示所对应的新的界面.
	 * 
	 * @return 界面
	 */
	public abstract PendingIntent getPendingIntent();

	/**
	 * 当消息内容提供自定义界面时，使用该方法.
	 * 
	 * @return 自定义 RemoteViews
	 */
	public abstract RemoteViews getRemoteView();

	/**
	 * 消息序号,1～n.
	 * 
	 * @return 序号
	 */
	public abstract int getNumber();

	/**
	 * 消息产生时间.
	 * 
	 * @return 时间毫秒数
	 */
	public long getWhen() {
		// The default is the moment showNotify reads it, not the moment the message was built.
		return System.currentTimeMillis();
	}

	/**
	 * 获得振动参数.
	 * 
	 * @return 振动参数
	 */
	public long[] getVibrate() {
		return AppHelper.getVibratorPattern();
	}

	/**
	 * 获得指定的提示音.
	 * 
	 * @return 提示音Uri
	 */
	public Uri getSound() {
		// null means no custom sound. With the default getType, which is lights only, no sound
		// plays.
		return null;
	}

	/**
	 * 获得提示的类型.
	 * 
	 * @return 类型
	 */
	public int getType() {
		// Stored in Notification.defaults. Subclasses may OR in DEFAULT_SOUND or DEFAULT_VIBRATE.
		return Notification.DEFAULT_LIGHTS;
	}

}
