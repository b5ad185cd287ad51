/*
 * Makes repeated child lookups in a recycled list row cheap: the first lookup of an id searches
 * the row, and later lookups read the cache.
 */
package com.priravex.vs.common;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a list row's child views in a SparseArray kept as the row's tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View row, int id) {
		// The row's tag must be null or this SparseArray. Any other tag fails this cast with a
		// ClassCastException.
		SparseArray<View> views = (SparseArray<View>) row.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			row.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = row.findViewById(id);
			// An id that is not in the row caches null, so the next call searches again.
			views.put(id, child);
		}
		return (T) child;
	}
}
