package com.priravex.vs.notify;

/**
 * 通知标识类
 * 
 */
public class NotifyId {
	/**普通消息,如系统推送消息*/
	public static final int NORMAL_MESSAGE = 1001;
	/**邀请或加对方为好友*/
	public static int INVITE_APPLY_MESSAGE = 1002;
}
