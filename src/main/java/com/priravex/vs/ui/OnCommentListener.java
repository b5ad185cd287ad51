/*
 * BaseUIListener callback that passes a Comment object to onComment.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;
import com.priravex.vs.data.domain.Comment;

public interface OnCommentListener extends BaseUIListener {
	public void onComment(Comment comment);

}
