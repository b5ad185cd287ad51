/*
 * BaseUIListener callback that passes a Fight object to onUploaded.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;
import com.priravex.vs.data.domain.Fight;

public interface OnUploadedListener extends BaseUIListener {
	public void onUploaded(Fight data);
}
