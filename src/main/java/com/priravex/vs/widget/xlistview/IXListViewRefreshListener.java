/*
 * Single-method callback; XListView calls it once per refresh, and the implementer ends the
 * refresh with stopRefresh.
 */
package com.priravex.vs.widget.xlistview;

/**
 * Told when an XListView's header was pulled down far enough and let go.
 */
public interface IXListViewRefreshListener {
	void onRefresh();
}
