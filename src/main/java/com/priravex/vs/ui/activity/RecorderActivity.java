/*
 * Names a new video file in the app's video directory and asks the camera app to record into it.
 * When the camera returns RESULT_OK, it opens PublishActivity with that path and the optional
 * topicUUID. In every other case it only finishes, so nothing is published after a cancel or a
 * missing camera app.
 */
package com.priravex.vs.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.ui.BasicFragmentActivity;
import com.priravex.vs.util.AppHelper;

import java.io.File;

/**
 * Records a video with the device's camera app, then hands it to PublishActivity. Has no view of
 * its own and finishes once the camera app returns.
 */
public class RecorderActivity extends BasicFragmentActivity {

	private String mVideoPath;
	private String mTopicUUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when opened from MainActivity (a new topic); set when answering a topic.
		mTopicUUID = getIntent().getStringExtra("topicUUID");
		// The name is FILE_START_NAME, then the current time in milliseconds, then
		// VIDEO_EXTENSION, so two recordings get different names unless they start in the same
		// millisecond.
		File video = new File(MyApplication.getInstance().getAppVideoDirectory(), Constants.FILE_START_NAME + System.currentTimeMillis()
				+ Constants.VIDEO_EXTENSION);
		mVideoPath = video.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The camera app writes to this file. mVideoPath is kept because the result Intent is
		// never read for the location.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video));
		try {
			startActivityForResult(intent, Constants.RECORDER);
		} catch (ActivityNotFoundException e) {
			// With no app able to record video, the screen closes without any message.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or an error result skips publishing, and the file named above may never be
		// created.
		if (requestCode == Constants.RECORDER && resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putString("videoPath", mVideoPath);
			bundle.putString("topicUUID", mTopicUUID);
			AppHelper.gotoActivity(this, PublishActivity.class, bundle);
		}
		// finish runs on every result, so the user returns to the screen that opened the recorder.
		finish();
	}
}
