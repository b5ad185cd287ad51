/*
 * Shows one topic's detail: its entries followed by pages of comments, with an input bar for
 * posting a comment and buttons to start a new entry or to share. onCreate reads the topic id from
 * the launching Intent and wires the views. loadDetailRes then fetches the entries, builds share
 * parameters from the first one and chains into loadComment, which pages through comments using
 * the createAt of the last one received. A camera shot or a picked photo or video comes back
 * through onActivityResult, which hands the file path to PublishActivity. The activity also
 * listens at application level for upload start, progress, error, completion and close, switching
 * an overlay between uploading, error and share panels.
 */
package com.priravex.vs.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.priravex.vs.R;
import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.RequestCommentHandler;
import com.priravex.vs.api.RequestQueryCommentHandler;
import com.priravex.vs.api.RequestTopicDetailHandler;
import com.priravex.vs.api.UploadManager;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.data.domain.Comment;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.data.dto.UIResourceInfo;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.share.Share;
import com.priravex.vs.share.ShareParams;
import com.priravex.vs.ui.OnCloseUploadListener;
import com.priravex.vs.ui.OnCommentListener;
import com.priravex.vs.ui.OnErrorListener;
import com.priravex.vs.ui.OnLoadingListener;
import com.priravex.vs.ui.OnUploadStartListener;
import com.priravex.vs.ui.OnUploadedListener;
import com.priravex.vs.ui.adapter.DetailAdapter;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.DataFormatUtil;
import com.priravex.vs.util.ImageTools;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.PhoneInfo;
import com.priravex.vs.widget.KeyboardLayout;
import com.priravex.vs.widget.texturevideoview.TextureVideoView;
import com.priravex.vs.widget.xlistview.IXListViewLoadMore;
import com.priravex.vs.widget.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailActivity extends BasicActionBarOverlayActivity implements IXListViewLoadMore,
		KeyboardLayout.onSizeChangedListener, View.OnClickListener, AbsListView.OnScrollListener, OnUploadStartListener, OnLoadingListener,
		OnErrorListener, OnUploadedListener,OnCloseUploadListener {

	private static final String TAG = "DetailActivity";

	KeyboardLayout mRoot;
	private LinearLayout inputLayout;
	private ImageButton mSendBtn, mShareBtn;
	private ImageButton mPkBtn;
	private EditText mMsgET;

	private DetailAdapter mAdapter;
	private XListView mListView;
	private Share mShare;
	private String topicUUID;

	/**
	 * Paging cursor for loadComment: starts at 0 and is moved to the createAt of the last comment
	 * of each non-empty page, so each onLoadMore asks for the page after it.
	 */
	private long mLastDate;

	private ShareParams mShareParams;

	private boolean mGetBottom = true;
	private String mImageDirPath;
	/**
	 * The camera writes its result to this fixed file name, and onActivityResult rebuilds the path
	 * from mImageDirPath and this name, so the two must stay in step.
	 */
	private String tmpName = "tmp.jpg";
	
	/**
	 * Video now playing in the list, set from outside through setCurrentPlayView; onScroll stops
	 * it once it leaves the visible area, and stopCurrentPlayView clears it.
	 */
	private TextureVideoView currentPlayView = null;
	private ImageView currentPlayBtn = null;
	
	/** 键盘显示 */
	private static final int KEYBOARD_SHOW = 0x10;
	/** 键盘隐藏 */
	private static final int KEYBOARD_HIDE = 0x20;
	
	/**
	 * Overlay container for upload state; the show methods below keep exactly one of the three
	 * inner panels visible.
	 */
	private RelativeLayout mUploadLayout;
	private RelativeLayout mUploadErrorLayout;
	private RelativeLayout mUploadingLayout;
	private RelativeLayout mUploadShareLayout;
	private ProgressBar mProgressView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Each registration here is matched by a removeUIListener in onDestroy; without that, the
		// application would keep this finished activity and go on calling it.
		MyApplication.getInstance().addUIListener(OnUploadedListener.class, this);
		MyApplication.getInstance().addUIListener(OnErrorListener.class, this);
		MyApplication.getInstance().addUIListener(OnLoadingListener.class, this);
		MyApplication.getInstance().addUIListener(OnCloseUploadListener.class, this);
		MyApplication.getInstance().addUIListener(OnUploadStartListener.class, this);
		mImageDirPath = getMyApplication().getAppImageDirectoryPath();
		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(Color.TRANSPARENT);
		mActionBar.setHomeAsUpIndicator(R.drawable.btn_back_white);
		mActionBar.setBackgroundDrawable(colorDrawable);
		mActionBar.setIcon(R.drawable.ic_blank);
		// Every request below is keyed on this topic id.
		topicUUID = getIntent().getStringExtra("uuid");
		if (AppHelper.isEmpty(topicUUID)) {
			MyLog.e("未找到专题ID");
			finish();
		}
		mShareParams = new ShareParams();

		initView();
		initUploadView();
		loadDetailRes();
	}

	private void initView() {
		mRoot = (KeyboardLayout) findViewById(R.id.ll_detail);
		mRoot.setOnSizeChangedListener(this);
		inputLayout = (LinearLayout) findViewById(R.id.inputBar);
		mPkBtn = (ImageButton) findViewById(R.id.btn_pk);
		mPkBtn.setOnClickListener(this);
		mShareBtn = (ImageButton) findViewById(R.id.btn_share);
		mShareBtn.setOnClickListener(this);
		mSendBtn = (ImageButton) findViewById(R.id.btn_send);
		mSendBtn.setOnClickListener(this);
		mMsgET = (EditText) findViewById(R.id.et_msg);
		mAdapter = new DetailAdapter(this);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(this);
		mListView.setAdapter(mAdapter);
		// The empty view shows the loading text until the adapter receives data.
		mListView.setEmptyView(generateLoadingView(mRoot, R.string.loading));
		mListView.setOnScrollListener(this);
	}
	
	private void initUploadView(){
		mUploadLayout = (RelativeLayout) findViewById(R.id.rl_upload);
		mUploadErrorLayout = (RelativeLayout) findViewById(R.id.rl_upload_error);
		mUploadingLayout = (RelativeLayout) findViewById(R.id.rl_uploading);
		mUploadShareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		mProgressView = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_share_pyq).setOnClickListener(this);
		findViewById(R.id.btn_share_qq).setOnClickListener(this);
		findViewById(R.id.btn_share_qq_zone).setOnClickListener(this);
		findViewById(R.id.btn_share_xl).setOnClickListener(this);
		findViewById(R.id.btn_share_weixin).setOnClickListener(this);
	}

	/**
	 * Replaces the adapter's entries and comment count with the fetched detail. Share is built
	 * only when there is at least one entry, so for an empty topic mShare stays null and the share
	 * buttons do nothing. Comments are requested only after a successful detail load; fail just
	 * logs. onUploaded calls this again to refresh the list.
	 */
	private void loadDetailRes() {
		RequestTopicDetailHandler requestTopicDetailHandler = new RequestTopicDetailHandler(this);
		requestTopicDetailHandler.load(topicUUID, new DataCallBack<Map>() {

			@Override
			protected void fail(String code, String message) {
				MyLog.e(TAG, message, code);
			}

			@Override
			protected void assembly(Map data) {
				if (data != null) {
					UIResourceInfo uiRes = new UIResourceInfo();
					uiRes.assembly(data);
					mAdapter.set(uiRes.getFights(), uiRes.getCommentCount());
					if (uiRes.getFights().size() > 0) {
						buildShare(uiRes.getFights().get(0));
					}
					loadComment();
				}
			}
		});
	}

	/**
	 * The title is set only for a non-empty description, so otherwise the earlier title stays;
	 * each call replaces mShare, including after an upload.
	 */
	private void buildShare(Fight fight) {
		if (!AppHelper.isEmpty(fight.getDesc())) {
			mShareParams.setTitle(fight.getDesc());
		}
		mShareParams.setUuid(fight.getTopicUUID());
		mShareParams.setImageUrl(fight.getThumb320Url());
		mShareParams.setSummary(fight.getDesc());
		mShare = new Share(this, mShareParams);
	}

	/**
	 * Loads one page of comments after mLastDate. On failure the load-more spinner stops; a
	 * NO_DATA code, compared as a formatted string, means the end of the list and hides the pull
	 * footer, and any other code shows a network error. On success each map becomes a Comment
	 * appended to the adapter. An empty page leaves mLastDate unchanged, so the next pull repeats
	 * the same request.
	 */
	private void loadComment() {
		RequestQueryCommentHandler requestQueryCommentHandler = new RequestQueryCommentHandler(this);
		requestQueryCommentHandler.load(topicUUID, mLastDate, new DataCallBack<List<Map>>() {

			@Override
			protected void fail(String code, String message) {
				MyLog.e(TAG + "loadComment", message, code);
				mListView.stopLoadMore();
				if(code.equals(DataFormatUtil.formatString(DataCallBack.NO_DATA))){
					mListView.hidePullLoad();
				}else{
					MyToast.showToastShort(getString(R.string.network_error));
				}
			}

			@Override
			protected void assembly(List<Map> data) {
				if (data != null) {
					List<Comment> commentList = new ArrayList<Comment>();
					Comment comment;
					for (Map map : data) {
						comment = new Comment();
						comment.assembly(map);
						commentList.add(comment);
					}
					if (commentList.size() > 0) {
						mLastDate = commentList.get(commentList.size() - 1).getCreateAt();
					}
					mAdapter.addComment(commentList);
					mListView.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// 获取更多
		loadComment();
	}

	/**
	 * Posts to mHandler instead of changing visibility here, so the button swap runs as a later
	 * message rather than inside the layout's size-change callback.
	 */
	@Override
	public void onChanged(boolean showKeyboard) {
		if(showKeyboard){
			mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
		}else{
			mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the input bar, the upload overlay and the buttons of both dialogs;
		// dialog buttons call hideDialog after acting.
		switch (v.getId()) {
		// Request codes PHOTOHRAPH and PHOTOZOOM below must match the cases in onActivityResult.
		case R.id.btn_recorder://录制视频
			Bundle bundle = new Bundle();
			bundle.putString("topicUUID",topicUUID);
			AppHelper.gotoActivity(this, RecorderActivity.class, bundle);
			hideDialog();
			break;
		case R.id.btn_camera://相机
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera saves the picture to this file, and the PHOTOHRAPH
			// branch of onActivityResult reads it back from there.
			Uri imageUri = Uri.fromFile(new File(MyApplication.getInstance().getAppImageDirectory(), tmpName));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, Constants.PHOTOHRAPH);
			hideDialog();
			break;
		case R.id.btn_picture://相册
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// The wildcard type with EXTRA_MIME_TYPES lets the picker offer both images and video
			// while limiting them to JPEG, PNG and MP4.
			openAlbumIntent.setType("*/*");
			openAlbumIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "video/mp4"});
			openAlbumIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
			startActivityForResult(openAlbumIntent, Constants.PHOTOZOOM);
			hideDialog();
			break;
		case R.id.btn_cancel:
			hideDialog();
			break;

		case R.id.btn_share_weixin:// 分享给朋友
			if (mShare != null) {
				mShare.share2WXWebPage(false);
			}
			hideDialog();
			break;

		case R.id.btn_share_pyq:// 分享给朋友圈
			if (mShare != null) {
				mShare.share2WXWebPage(true);
			}
			hideDialog();
			break;

		case R.id.btn_share_xl:// 分享给微博好友
			if (mShare != null) {
				mShare.share2Weibo();
			}
			hideDialog();
			break;

		case R.id.btn_share_qq:// 分享给QQ好友
			if (mShare != null) {
				mShare.share2QQ();
			}
			hideDialog();
			break;

		case R.id.btn_share_qq_zone:// 分享给QQ空间
			if (mShare != null) {
				mShare.share2QQZone();
			}
			hideDialog();
			break;
		case R.id.btn_pk:// 发起PK
			// Publishing and commenting go ahead only when checkLogin returns true.
			if (checkLogin()) {
				showPublishDialog();
			} 
			break;
		case R.id.btn_share:// 分享界面
			showShareDialog();
			break;
		case R.id.btn_send:// 发送评论
			if (checkLogin()) {
				// The text is formatted before the check; an empty result shows a prompt instead
				// of sending.
				String msg = DataFormatUtil.formatString(mMsgET.getText());
				if (AppHelper.isEmpty(msg)) {
					MyToast.showToastLong("请正确输入评论内容");
				} else {
					comment(msg);
				}
			}
			break;
		case R.id.btn_close:
			// Every registered close listener is told, this activity included, so the overlay is
			// hidden through onClose rather than here.
			for (OnCloseUploadListener closeUploadListener : MyApplication.getInstance().getUIListeners(OnCloseUploadListener.class)) {
				closeUploadListener.onClose();
			}
			break;
		case R.id.btn_upload:
			// The error panel's upload button asks the UploadManager to retry.
			UploadManager.getInstance(this).reUpload();
			break;
		}
	}

	/**
	 * Shows the loading dialog and submits the text with the user's uuid. On success the new
	 * comment is built locally from the text, the current time and the user's name and avatar,
	 * appended to the adapter and passed to every OnCommentListener before the input is hidden.
	 * fail switches to the UI thread before touching the dialog and toast.
	 */
	public void comment(String msg) {
		showLoadingDialog();
		// Captured by the callback below; the button path reaches here only after checkLogin.
		final UserInfo userInfo = LoginManager.getInstance(this).getUserInfo();
		RequestCommentHandler commentHandler = new RequestCommentHandler(this);
		commentHandler.submit(topicUUID, userInfo.getUuid(), null, msg, new DataCallBack<Map>() {

			@Override
			protected void fail(String code, String message) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideLoadingDialog();
						MyToast.showToastLong("发送失败");
					}
				});
			}

			@Override
			protected void assembly(Map data) {
				hideLoadingDialog();
				mMsgET.setText("");
				Comment comment = new Comment();
				comment.setContent(msg);
				comment.setCreateAt(System.currentTimeMillis());
				comment.setFromName(userInfo.getShowName());
				comment.setFromAvatar(userInfo.getAvatar());
				mAdapter.addComment(comment);
				for (OnCommentListener listener : MyApplication.getInstance().getUIListeners(
						OnCommentListener.class)) {
					listener.onComment(comment);
				}
				hideInput();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (currentPlayView != null) {
			int[] location = new int[2];
			currentPlayView.getLocationOnScreen(location);
			int y = location[1];
			if (checkItem(y)) {
				stopCurrentPlayView();
			}
		}
	}

	// 播放中的视频是否已滑出可见区域
	private boolean checkItem(int y) {
		// Out of view means fully above the screen or with its top below the screen height minus
		// dip2px(48). For a 300 px view, y = -301 stops it and y = -300 does not; on a 1920 px
		// screen where dip2px(48) returns 144, y = 1777 stops it.
		return y < -currentPlayView.getHeight() || y > PhoneInfo.getHeight(this) - AppHelper.dip2px(48);
	}

	/**
	 * Clearing currentPlayView ends the checks in onScroll; the play button is shown again but the
	 * field keeps its reference.
	 */
	public void stopCurrentPlayView() {

		if (currentPlayView != null) {
			currentPlayView.stopPlayback();
		}
		if (currentPlayBtn != null) {
			currentPlayBtn.setVisibility(View.VISIBLE);
		}
		currentPlayView = null;
	}
	
	/**
	 * Inflates the chooser for camera, album or recorder and routes its buttons to onClick.
	 */
	public void showPublishDialog(){
		setSponsor(false);
		View containView = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		containView.findViewById(R.id.btn_camera).setOnClickListener(this);
		containView.findViewById(R.id.btn_picture).setOnClickListener(this);
		containView.findViewById(R.id.btn_recorder).setOnClickListener(this);
		containView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		showDialog(containView,R.style.transparentFrameWindowStyle);
	}

	/**
	 * The dialog's button ids match those in the upload share panel, so both sets reach the same
	 * onClick cases.
	 */
	public void showShareDialog(){
		View containView = getLayoutInflater().inflate(R.layout.share_dialog, null);
		containView.findViewById(R.id.btn_share_qq).setOnClickListener(this);
		containView.findViewById(R.id.btn_share_pyq).setOnClickListener(this);
		containView.findViewById(R.id.btn_share_qq_zone).setOnClickListener(this);
		containView.findViewById(R.id.btn_share_xl).setOnClickListener(this);
		containView.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
		containView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		showDialog(containView, R.style.ShareDialog);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath = null, videoPath = null;
		switch (requestCode) {
		case Constants.PHOTOHRAPH:// 拍照
			if (resultCode != RESULT_OK) return;
			String tmpPath = mImageDirPath + "/" + tmpName;
			int degree = ImageTools.readPictureDegree(tmpPath);
			// Decodes the shot scaled to the screen size, rotates it by the degree read from the
			// file, and saves it as a new file whose name is joined to the directory; both bitmaps
			// are recycled afterwards.
			Bitmap bitmap = ImageTools.getBitmap(tmpPath, PhoneInfo.getWidth(this), PhoneInfo.getHeight(this));
			Bitmap saveBitmap = ImageTools.rotaingImageView(degree, bitmap);
			imagePath = mImageDirPath + "/" + ImageTools.savePhotoToSDCard(saveBitmap, mImageDirPath, null);
			ImageTools.recycle(bitmap);
			ImageTools.recycle(saveBitmap);
			break;
		case Constants.PHOTOZOOM:// 相册
			if(data==null)	return;
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Asks the provider for the file-system path column of the picked item.
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			// A document or cloud Uri may give no cursor, no DATA column or no value: no file to use.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String oldPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
			if(oldPath == null){
				alert();
				return;
			}
			// The choice goes by suffix: "jpg", "png" and "JPG" are images and "mp4" is video, so
			// "a.jpeg" or "b.PNG" gets the alert.
			if(oldPath.endsWith("jpg")||oldPath.endsWith("png")||oldPath.endsWith("JPG")){
				imagePath = oldPath;
			}else if(oldPath.endsWith("mp4")){
				videoPath = oldPath;
			}else{
				alert();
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
		bundle.putString("topicUUID", topicUUID);
		AppHelper.gotoActivity(this, PublishActivity.class, bundle);
		
	}
	
	/**
	 * A modal notice whose OK button just dismisses it.
	 */
	private void alert(){
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("目前只支持jpg、mp4格式").setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}}).create();
		dialog.show();
	}
	
	/**
	 * KEYBOARD_SHOW swaps the share and PK buttons for the send button, and KEYBOARD_HIDE swaps
	 * them back; any other message code changes nothing.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEYBOARD_SHOW:
				mShareBtn.setVisibility(View.GONE);
				mPkBtn.setVisibility(View.GONE);
				mSendBtn.setVisibility(View.VISIBLE);
				break;
			case KEYBOARD_HIDE://隐藏输入框
				mShareBtn.setVisibility(View.VISIBLE);
				mPkBtn.setVisibility(View.VISIBLE);
				mSendBtn.setVisibility(View.GONE);
				break;
			}
		}
		
	};

	/**
	 * Called from outside so this activity can restore the play button when it stops playback on
	 * scroll.
	 */
	public void setCurrentPlayBtn(ImageView currentPlayBtn) {
		this.currentPlayBtn = currentPlayBtn;
	}

	public void setCurrentPlayView(TextureVideoView currentPlayView) {
		this.currentPlayView = currentPlayView;
	}

	
	@Override
	public void onError(String error) {
		showUploadErrorLayout();
	}

	@Override
	public void onUploaded(Fight fight) {
		buildShare(fight);
		showShareLayout();
		loadDetailRes();
	}
	
	@Override
	public void onUploadStart() {
		showUploadingLayout();
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
			// Float division then truncation: current 250 with total 1000 gives 25. A total of 0
			// gives Infinity, which the int cast turns into Integer.MAX_VALUE.
			int progress = (int) ((float)current / total * 100);
			mProgressView.setProgress(progress);
	}

	@Override
	public void onClose() {
		hideUploadLayout();
	}
	
	/**
	 * Each show method makes the container visible with exactly one panel shown; hideUploadLayout
	 * hides only the container, so the panels stay as they were until the next show call.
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
}
