/*
 * Passes a context and an optional list straight to AbsResourceAdapter's constructors, adding no
 * behaviour of its own.
 */
package com.priravex.vs.ui.adapter;

import android.content.Context;

import com.priravex.vs.data.dto.UIResourceInfo;

import java.util.List;

public class ResourceJHAdapter extends AbsResourceAdapter
{
	public ResourceJHAdapter(Context context)
	{
		super(context);
	}
	
	public ResourceJHAdapter(Context context, List<UIResourceInfo> datas)
	{
		super(context, datas);
	}
}
