/*
 * Hosts the two bottom tabs and an upload overlay, and starts a new post from a camera photo, a
 * picked file or a recording. onCreate registers the activity with the application for five upload
 * callbacks, and onDestroy removes the same five. The publish button opens a chooser dialog once
 * checkLogin passes. Camera and album picks come back through onActivityResult, which turns the
 * result into an image or video path and opens PublishActivity with it. Upload callbacks switch
 * the overlay between its uploading, error and share panels, and a finished upload builds the
 * Share object that the share buttons use.
 */
package com.priravex.vs.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravex.vs.R;
import com.priravex.vs.api.UploadManager;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.share.Share;
import com.priravex.vs.share.ShareParams;
import com.priravex.vs.ui.OnCloseUploadListener;
import com.priravex.vs.ui.OnErrorListener;
import com.priravex.vs.ui.OnLoadingListener;
import com.priravex.vs.ui.OnUploadStartListener;
import com.priravex.vs.ui.OnUploadedListener;
import com.priravex.vs.ui.adapter.FragmentTabAdapter;
import com.priravex.vs.ui.fragment.MainFragment;
import com.priravex.vs.ui.fragment.MineFragment;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.ImageTools;
import com.priravex.vs.util.PhoneInfo;
import com.priravex.vs.widget.texturevideoview.TextureVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BasicActionBarActivity implements View.OnClickListener,OnUploadedListener,OnLoadingListener,OnErrorListener,OnCloseUploadListener,OnUploadStartListener {

	private static final String TAG = "MainActivity";
	private RadioGroup mRadioGroup;
	/**
	 * The camera writes its photo to this file name inside the app image directory, and
	 * onActivityResult reads it back from the same name, so the two must match.
	 */
	private String tmpName = "tmp.jpg";
	private FrameLayout mFrameLayout;// 内容区域
	private Button mPublishBtn;
	/**
	 * Set in onCreate; both the camera temp path and the saved photo path are built from it.
	 */
	private String mImageDirPath;
	private List<Fragment> mFragments;
	private FragmentTabAdapter tabAdapter;
	/**
	 * Stays true for two seconds after a first back press; a second back press while it is set
	 * exits the app.
	 */
	private boolean firstBack = false;


	// 正在上传布局 
	private RelativeLayout mUploadLayout;// 上传界面
	private RelativeLayout mUploadErrorLayout;// 上传失败界面
	private RelativeLayout mUploadingLayout;// 上传进度界面
	private RelativeLayout mUploadShareLayout;// 上传成功分享页面
	private ProgressBar mProgressView;// 进度条


	/**
	 * The list video that is playing now, or null; callers set it and stopCurrentPlayView clears
	 * it.
	 */
	private TextureVideoView currentPlayView = null;
	/**
	 * The play button over that video, which is shown again when playback stops.
	 */
	private ImageView currentPlayBtn = null; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Each registration here has a matching removal in onDestroy, keyed by the same interface
		// class, so additions must be made in both places.
		MyApplication.getInstance().addUIListener(OnUploadedListener.class, this);
		MyApplication.getInstance().addUIListener(OnErrorListener.class, this);
		MyApplication.getInstance().addUIListener(OnLoadingListener.class, this);
		MyApplication.getInstance().addUIListener(OnCloseUploadListener.class, this);
		MyApplication.getInstance().addUIListener(OnUploadStartListener.class, this);
		mActionBar.hide();
		mImageDirPath = getMyApplication().getAppImageDirectoryPath();
		// Must exist before buildShare runs, because buildShare writes into it.
		mShareParams = new ShareParams();
		
		initView();
		// The show and hide methods for the overlay use the views found here, so this must run
		// before any upload callback arrives.
		initUploadView();
	}

	private void initView(){
		mPublishBtn = (Button)findViewById(R.id.btn_publish);
		mPublishBtn.setOnClickListener(this);

		mFragments = new ArrayList<Fragment>();
		mFragments.add(new MainFragment());
		mFragments.add(new MineFragment());
		mFrameLayout = (FrameLayout)findViewById(R.id.content);
		mRadioGroup = (RadioGroup)findViewById(R.id.bottomRg);

		// The fragment list is passed in its own order, together with the container id and the
		// radio group.
		tabAdapter = new FragmentTabAdapter(this, mFragments, R.id.content,
				mRadioGroup);


		tabAdapter
		.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				switch (checkedId) {
				default:
					break;
				}
			}
		});
		tabAdapter.showMainFragment();
	}
	private void initUploadView(){

		mUploadLayout = (RelativeLayout) findViewById(R.id.rl_upload);
		mUploadErrorLayout = (RelativeLayout) findViewById(R.id.rl_upload_error);
		mUploadingLayout = (RelativeLayout) findViewById(R.id.rl_uploading);
		mUploadShareLayout = (RelativeLayout) findViewById(R.id.rl_share);

		mProgressView = (ProgressBar) findViewById(R.id.progressBar);
		// These are the close and retry buttons on the upload overlay.
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);

		// The share buttons need mShare, which exists only after onUploaded has run.
		findViewById(R.id.btn_share_pyq).setOnClickListener(this);
		findViewById(R.id.btn_share_qq).setOnClickListener(this);
		findViewById(R.id.btn_share_qq_zone).setOnClickListener(this);
		findViewById(R.id.btn_share_xl).setOnClickListener(this);
		findViewById(R.id.btn_share_weixin).setOnClickListener(this);
	}

	/**
	 * Sets the sponsor flag, then shows the chooser whose four buttons are handled in onClick.
	 */
	public void showPublishDialog(){
		setSponsor(true);
		View contentview = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		contentview.findViewById(R.id.btn_camera).setOnClickListener(this);// 用相机拍摄
		contentview.findViewById(R.id.btn_picture).setOnClickListener(this);// 选择本地图片
		contentview.findViewById(R.id.btn_recorder).setOnClickListener(this);// 视频录制
		contentview.findViewById(R.id.btn_cancel).setOnClickListener(this);
		showDialog(contentview, R.style.transparentFrameWindowStyle);
	}


	/**
	 * Request code PHOTOHRAPH is the camera and PHOTOZOOM the album, matching onClick. Any early
	 * return keeps the user here. Otherwise exactly one of imagePath and videoPath is non-null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Both paths start as null, and the cases below fill in one of them.
		String imagePath = null;
		String videoPath = null;

		switch (requestCode) {
		case Constants.PHOTOHRAPH:// 相机
			if (resultCode != RESULT_OK) return;
			// onClick passed this same file as EXTRA_OUTPUT, so the camera wrote its photo here.
			String tmpPath = mImageDirPath + "/" + tmpName;
			Bitmap bmp;

			// The rotation is read from the file before decoding so the saved copy can be turned
			// upright, and decoding is bounded by the screen size.
			int degree = ImageTools.readPictureDegree(tmpPath);
			bmp = ImageTools.getBitmap(tmpPath, PhoneInfo.getWidth(this),
					PhoneInfo.getHeight(this));

			if (bmp != null) {

				Bitmap saveBitmap = ImageTools.rotaingImageView(degree, bmp);

				// The value returned by savePhotoToSDCard is joined to the directory with a slash
				// to form the path that is passed on.
				imagePath = mImageDirPath + "/"
						+ ImageTools.savePhotoToSDCard(saveBitmap, mImageDirPath, null);
				// Both bitmaps are recycled once the file is written, and only the path travels
				// on.
				ImageTools.recycle(bmp);
				ImageTools.recycle(saveBitmap);

			} else {
				return;
			}


			break;
		case Constants.PHOTOZOOM:// 相册
			if (data != null) {
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// 查询多媒体数据库获取所选文件
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// 获得文件路径列的索引值 (none for a document or cloud Uri)
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// 将光标移至开头
				// 根据索引值获取文件路径
				String oldPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
				// A null path covers a missing cursor, a Uri with no file path column and an empty
				// result; in each case the user sees the alert and stays here.
				if (oldPath == null) {
					alert();
					return;
				}
				// Only the suffix decides. A path ending in jpg, png or JPG is an image and one
				// ending in mp4 is a video; anything else, such as .PNG or .jpeg, gets the alert.
				if (oldPath.endsWith("jpg") || oldPath.endsWith("png") || oldPath.endsWith("JPG")) {

					imagePath = oldPath;

				} else if(oldPath.endsWith("mp4")){
					videoPath = oldPath;

				}else{
					alert();
					return;
				}


			} else {
				return;
			}
			break;

		default:
			return; 
		}

		closeInput();
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", imagePath);
		bundle.putString("videoPath", videoPath);
		AppHelper.gotoActivity(this, PublishActivity.class, bundle);

	}

	/**
	 * Shown when an album pick gives no path or an unsupported suffix. Its button only dismisses
	 * the dialog.
	 */
	private void alert(){
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				}).create();
		dialog.show();
	}
	/**
	 * Handles the publish button, the chooser buttons and the overlay buttons, because each of
	 * them was given this activity as its listener.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_publish:
			if(checkLogin()){ 
				showPublishDialog();
			}
			break;		
		case R.id.btn_recorder:

			AppHelper.gotoActivity(this, RecorderActivity.class,null);
			hideDialog();
			break;
		case R.id.btn_camera:
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// This is the same directory and tmpName that onActivityResult reads back for
			// PHOTOHRAPH.
			Uri imageUri = Uri.fromFile(new File(MyApplication.getInstance().getAppImageDirectory(), tmpName));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, Constants.PHOTOHRAPH);
			hideDialog();
			break;
		case R.id.btn_picture:
			Intent openAlbumIntent = new Intent(
					Intent.ACTION_GET_CONTENT);
			// The wildcard type is narrowed by EXTRA_MIME_TYPES to the three kinds that
			// onActivityResult accepts by suffix.
			openAlbumIntent.setType("*/*");
			openAlbumIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/jpeg", "image/png", "video/mp4" });
			startActivityForResult(openAlbumIntent, Constants.PHOTOZOOM);
			hideDialog();
			break;
		case R.id.btn_cancel:
			hideDialog();
			break;
		case R.id.btn_share_weixin:

			// The flag picks between the two web-page targets of the same Share method.
			mShare.share2WXWebPage(false);
			hideDialog();
			break;
		case R.id.btn_share_pyq:

			mShare.share2WXWebPage(true);
			hideDialog();
			break;
		case R.id.btn_share_xl:

			mShare.share2Weibo();
			hideDialog();
			break;
		case R.id.btn_share_qq:

			mShare.share2QQ();
			hideDialog();
			break;
		case R.id.btn_share_qq_zone:
			mShare.share2QQZone();
			hideDialog();
			break;
		case R.id.btn_close:
			
			// The close event goes to every registered OnCloseUploadListener, this activity
			// included, and its onClose hides the overlay.
			for (OnCloseUploadListener listener : MyApplication.getInstance()
					.getUIListeners(OnCloseUploadListener.class)) {
				listener.onClose();
			}
			
			break;
		case R.id.btn_upload:

			// Retry is handed to the upload manager, whose callbacks then update the overlay.
			UploadManager.getInstance(this).reUpload();
			break;

		default:
			break;
		}

	}



	/* 
	 * 处理按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:


			// On the second press, cache deletion runs on its own thread so that exiting does not
			// wait for it.
			if (firstBack) {

				this.firstBack = false;

				new Thread(new Runnable() {

					public void run() {
						getMyApplication().deleteCache();

					}
				}).start();

				AppHelper.appExit(this);
				result = super.onKeyDown(keyCode, event);
			} else {
				MyToast.showToast(getResources().getString(R.string.app_again_exit),
						Toast.LENGTH_SHORT);
				this.firstBack = true;
				// A new Timer is made on each first press, and its task clears the flag after 2000
				// ms.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {

						firstBack = false;

					}
				}, 2000); // 如果2秒钟内没有再次按下返回键，则取消退出状态
			}
			break;
		default:
			// Any key other than back ends the exit window at once.
			firstBack = false;
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}


	@Override
	public void onResume() {
		super.onResume();

	}



	public void onPause() {
		super.onPause();


	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeUIListener(OnUploadedListener.class, this);
		MyApplication.getInstance().removeUIListener(OnErrorListener.class, this);
		MyApplication.getInstance().removeUIListener(OnLoadingListener.class, this);
		MyApplication.getInstance().removeUIListener(OnCloseUploadListener.class, this);
		MyApplication.getInstance().removeUIListener(OnUploadStartListener.class, this);
		super.onDestroy();
	}

	@Override
	public void onError(String error) {
		// After the message, the overlay switches to its error panel, where btn_upload retries.
		MyToast.showToastShort(error);
		showUploadErrorLayout();
	}

	private ShareParams mShareParams;
	private Share mShare;

	@Override
	public void onUploaded(Fight fight) {
		

		// The Share object must exist before the share panel shows, because that panel's buttons
		// call mShare.
		buildShare(fight);
		showShareLayout();

		
		
	}

	@Override
	public void onUploadStart() {
		
		showUploadingLayout();
		
	}

	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {

		// The division is done in float and the result is truncated. For example, 250 of 1000
		// gives 25, and 999 of 1000 gives 99.
		int percent =  (int) ((float)current/total*100);

		mProgressView.setProgress(percent);
	}

	@Override
	public void onClose() {
		hideUploadLayout();
	}
	
	/**
	 * Each show method makes the overlay visible along with exactly one of its three panels.
	 * hideUploadLayout hides only the outer layout.
	 */
	private void showUploadingLayout(){
		mUploadLayout.setVisibility(View.VISIBLE);
		mUploadingLayout.setVisibility(View.VISIBLE);
		mUploadErrorLayout.setVisibility(View.GONE);
		mUploadShareLayout.setVisibility(View.GONE);
	}
	
	private void showUploadErrorLayout(){
		mUploadLayout.setVisibility(View.VISIBLE);
		mUploadingLayout.setVisibility(View.GONE);
		mUploadErrorLayout.setVisibility(View.VISIBLE);
		mUploadShareLayout.setVisibility(View.GONE);
	}
	
	private void showShareLayout(){
		mUploadLayout.setVisibility(View.VISIBLE);
		mUploadingLayout.setVisibility(View.GONE);
		mUploadErrorLayout.setVisibility(View.GONE);
		mUploadShareLayout.setVisibility(View.VISIBLE);
	}

	private void hideUploadLayout(){
		mUploadLayout.setVisibility(View.GONE);
	}
	/**
	 * Stops the tracked video, shows its button and forgets the view. The button reference is
	 * kept.
	 */
	public void stopCurrentPlayView(){
		
		if(currentPlayView != null){
			
			currentPlayView.stopPlayback();
		}
		if(currentPlayBtn != null){
			currentPlayBtn.setVisibility(View.VISIBLE);
		}
		
		currentPlayView = null;
	}

	/**
	 * 根据高度，检测item中的播放控件是否可见
	 * 
	 * 控件可见false
	 * 
	 * 不可见true
	 * 
	 */
	public boolean checkItem(int posY) {

		// Reads currentPlayView's height, so that field must be set. posY counts as off screen
		// once it is above minus the view height or below the screen height less 48 dp; for
		// example, a 300 px view at posY -301 returns true.
		if((posY< -currentPlayView.getHeight()) ||(posY > PhoneInfo.getHeight(this)-AppHelper.dip2px(48))){
			//view 不全部可见，停止播放。

			return true;
		}
		return false;

	}

	public ImageView getCurrentPlayBtn() {
		return currentPlayBtn;
	}

	public void setCurrentPlayBtn(ImageView currentPlayBtn) {
		this.currentPlayBtn = currentPlayBtn;
	}
	
	public TextureVideoView getCurrentPlayView() {
		return currentPlayView;
	}

	public void setCurrentPlayView(TextureVideoView currentPlayView) {
		this.currentPlayView = currentPlayView;



	}
	
	private void buildShare(Fight fight){
		
		// When the description is empty, the title already held in mShareParams is kept. The uuid
		// and thumbnail URL are set every time.
		if(!AppHelper.isEmpty(fight.getDesc())){
			mShareParams.setTitle(fight.getDesc());
		}
		mShareParams.setUuid(fight.getTopicUUID());
		mShareParams.setImageUrl(fight.getThumb320Url());
		
		// A new Share is built for each finished upload from the reused params object.
		mShare = new Share(this, mShareParams);
	}
}
