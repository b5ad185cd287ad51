/*
 * Shows one image in a zoomable view. It is loaded by xUtils BitmapUtils from the url extra
 * through a ScaleBitmapLoadCallBack.
 */
package com.priravex.vs.ui.activity;

import android.os.Bundle;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.R;
import com.priravex.vs.common.ScaleBitmapLoadCallBack;
import com.priravex.vs.widget.ScaleImageView;

public class PreviewImageActivity extends BasicActionBarActivity {

	private ScaleImageView mPhotoView;
	private String url;
	private BitmapUtils mBitmapUtils;
	private ScaleBitmapLoadCallBack picBitmapLoadCallBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		mBitmapUtils = new BitmapUtils(this);
		picBitmapLoadCallBack = new ScaleBitmapLoadCallBack();
		mActionBar.hide();
		// The url can be a local path, because PublishActivity sends its image path under this
		// key.
		url = getIntent().getStringExtra("url");
		initView();
		
		
	}
	
	private void initView(){
		mPhotoView = (ScaleImageView) findViewById(R.id.iv_perview);
		mBitmapUtils.display(mPhotoView, url,picBitmapLoadCallBack);
	}

	/**
	 * Loads into another ScaleImageView using the same loader and callback.
	 */
	public void display(ScaleImageView container, String uri) {
		mBitmapUtils.display(container, uri,picBitmapLoadCallBack);
	}
	
}
