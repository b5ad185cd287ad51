/*
 * Previews the image or video chosen for a new post and hands it, with the typed description, to
 * the upload manager. The videoPath extra sets the mode. Without it, the image is shown and a tap
 * opens it full screen. With it, a MediaPlayer is attached to the TextureView once its surface
 * exists, and the play overlay and the view control playback. The activity listens for
 * OnLoadListener while it is alive and finishes when that fires.
 */
package com.priravex.vs.ui.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.R;
import com.priravex.vs.api.UploadManager;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.ui.OnLoadListener;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.Util;

import java.io.File;

public class PublishActivity extends BasicActionBarActivity implements TextureView.SurfaceTextureListener, View.OnClickListener,
MediaPlayer.OnCompletionListener, OnLoadListener{

	private static final String TAG = "PublishActivity";

	private String mVideoPath;
	private String mImagePath;
	private String mTopicUUID;
	private TextureView textureView;
	private ImageView imagePlay;
	private ImageView imageView;
	private MediaPlayer mediaPlayer;
	private Surface mSurface;
	private Button publish;
	private EditText descET;
	private BitmapUtils mBitmapUtils;

	/**
	 * These are set only in publish, and endPublish deletes them if they are set and still exist.
	 */
	File image = null;
	File video = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);

		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		MyApplication.getInstance().addUIListener(OnLoadListener.class, this);
		
		mVideoPath = getIntent().getStringExtra("videoPath");
		mImagePath = getIntent().getStringExtra("imagePath");
		mTopicUUID = getIntent().getStringExtra("topicUUID");
		mBitmapUtils = new BitmapUtils(this);
		initView();

	}
	
	private void initView(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		descET = (EditText) findViewById(R.id.et_desc);
		// isSponsor chooses the hint here and also decides in publish whether a description is
		// required.
		descET.setHint(isSponsor()?R.string.publish_desc_txt_1:R.string.publish_desc_txt_2);
		textureView = (TextureView) findViewById(R.id.preview_video);
		
		RelativeLayout preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_parent);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preview_video_parent.getLayoutParams();
		// Width and height both use the screen width minus 40 dp, which gives a centred square; if
		// that margin is 120 px, a 1080 px screen gives 960 by 960.
		layoutParams.width = displaymetrics.widthPixels - AppHelper.dip2px(40);
		layoutParams.height = displaymetrics.widthPixels - AppHelper.dip2px(40);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		preview_video_parent.setLayoutParams(layoutParams);
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		imagePlay.setOnClickListener(this);
		
		imageView = (ImageView) findViewById(R.id.preview_image);
		imageView.setOnClickListener(this);
		
		// An empty videoPath means image mode. The surface listener is attached only in video
		// mode, so prepare never runs for an image.
		if(AppHelper.isEmpty(mVideoPath)){
			//如果没有视频，显示图片
			imagePlay.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			mBitmapUtils.display(imageView, mImagePath);
			
		}else {
			imagePlay.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			textureView.setSurfaceTextureListener(this);
			textureView.setOnClickListener(this);
			
		}
		// The player is created in both modes because onStop and onDestroy call it without
		// checking the mode.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publish, menu);
		// The publish action is a button inside the first item's action view, so its clicks arrive
		// in onClick and not in onOptionsItemSelected.
		publish = (Button) menu.getItem(0).getActionView().findViewById(R.id.btn_publish);
		publish.setOnClickListener(this);

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// In video mode the Up button asks before leaving; in image mode it just closes.
			if(isVideo()){
				showCancelDialog();
			}else{
				finish();	
			}
			break;
		case R.id.menu_publish:
			AppHelper.gotoActivity(this, MainActivity.class, null);
			break;
		default:
			super.onOptionsItemSelected(item);
		}

		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed here and makes the same choice as the Up button.
			if(isVideo()){
				showCancelDialog();
			}else{
				finish();	
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onStop(){
		// Pausing keeps the position, and showing the overlay lets the user resume.
		if (mediaPlayer.isPlaying()) {

			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeUIListener(OnLoadListener.class, this);
		mediaPlayer.release();
		super.onDestroy();

	}

	private void prepare(Surface surface) {
		try {
			// reset returns the player to idle, so the data source can be set again when a new
			// surface arrives.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(mVideoPath);
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

		// The Surface is kept in mSurface so onSurfaceTextureDestroyed can release it.
		prepare(mSurface = new Surface(surfaceTexture));
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The Surface made from it is released here; returning true lets the TextureView
		// release the SurfaceTexture.
		mSurface.release();
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_video:

			// Tapping the video only pauses it. Playback starts from the overlay, which is hidden
			// while playing.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.previre_play:

			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);

			break;
		
		case R.id.preview_image:
			
			Bundle bundle = new Bundle();
			// The image path becomes the url that PreviewImageActivity loads.
			bundle.putSerializable("url", mImagePath);
			AppHelper.gotoActivity(mContext, PreviewImageActivity.class, bundle);
			break;
		case R.id.btn_publish:
			
			publish();
			
			break;

		default:
			break;
		}

	}

	private void stop() {
		mediaPlayer.stop();

		Intent intent = new Intent(this, RecorderActivity.class);
		startActivity(intent);
		finish();

	}
	
	private void publish(){
		
		String desc = descET.getText().toString();
		
		// A sponsor must enter a description, and anyone else may publish with it empty.
		if(AppHelper.isEmpty(desc) && isSponsor()){
			MyToast.showToastShort("请你加点描述吧！");
		}else {
			
			try{
				// A File is made only for a non-empty path, so either one can reach upload as
				// null.
				if(!AppHelper.isEmpty(mImagePath)){
					image = new File(mImagePath);
				}
			}catch(Exception e){
				MyLog.e(TAG, "NOT FOUND IMAGE", e);
			}
			
			try{
				if(!AppHelper.isEmpty(mVideoPath)){
					video = new File(mVideoPath);
				}
				
			}catch(Exception e){
				MyLog.e(TAG, "NOT FOUND VIDEO", e);
			}
			
			
			// The screen finishes right after the hand-off, so upload progress is not shown here.
			UploadManager.getInstance(this).upload( desc, mTopicUUID,  image,  video);
			finish();
		}
		
	}

	private void showCancelDialog() {
		// Util.showDialog reports back through this Handler, and a message whose what is 1 ends
		// the publish.
		Util.showDialog(this, "提示", "确定要放弃本视频吗？", 2,
				new Handler() {
					public void dispatchMessage(Message msg) {

						if (msg.what == 1) {
							endPublish();

						}
					}

				});
	}
	
	private void endPublish(){
		if(video != null && video.exists()){
			video.delete();
		}
		if(image != null && image.exists()){
			image.delete();
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		stop();

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Showing the overlay again at the end lets the user replay the video.
		imagePlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoad() {
		// This is reached through the OnLoadListener registration made in onCreate.
		finish();
		
		
		
	}
	

	private boolean isVideo(){
		return !AppHelper.isEmpty(mVideoPath);
		
	}
}
