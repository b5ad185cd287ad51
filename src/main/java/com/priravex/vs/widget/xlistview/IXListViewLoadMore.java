/*
 * Single-method callback; XListView calls it when the footer is tapped or scrolled to, once per
 * load until stopLoadMore.
 */
package com.priravex.vs.widget.xlistview;

/**
 * Told when an XListView wants its next page.
 */
public interface IXListViewLoadMore {
	void onLoadMore();
}
