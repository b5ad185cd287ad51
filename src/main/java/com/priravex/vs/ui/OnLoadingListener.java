package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

/**
 * Progress as current out of total; isUploading marks an upload.
 */
public interface OnLoadingListener extends BaseUIListener {
	public void onLoading(long total, long current, boolean isUploading);
}
