/*
 * Plays a single url into this view's surface. setVideo stores the url and start offset, and
 * openVideo builds a MediaPlayer once the surface exists. The player's prepared, completion and
 * error callbacks drive mCurrentState, and mStartWanted carries an early start() into onPrepared.
 * Losing the surface stops playback and clears the url, so a returning surface does not restart
 * it; setVideo must be called again.
 */
package com.priravex.vs.widget.texturevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that plays one video through a MediaPlayer. The player opens once both a url and
 * the surface are there; start() before that is remembered and honoured once prepared.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * The order of these values matters. isInPlaybackState treats every value from STATE_PREPARED
	 * upward, including paused and completed, as having a usable player. Error, idle and preparing
	 * do not count.
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;

	private String mUrl;
	/**
	 * The offset is applied on each prepare; 0 or less plays from the start.
	 */
	private int mSeekToMs;
	private MediaPlayer mPlayer;
	private Surface mSurface;
	private int mCurrentState = STATE_IDLE;
	/** start() was asked for before the player could start. */
	private boolean mStartWanted;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public TextureVideoView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	/** Plays url from seekToMs on; opens at once when the surface is already there. */
	public void setVideo(String url, int seekToMs) {
		// The old player is released first so it cannot change state for the new url, and any
		// pending start wish is dropped.
		releasePlayer();
		mUrl = url;
		mSeekToMs = seekToMs;
		mStartWanted = false;
		openVideo();
	}

	private void openVideo() {
		if (mUrl == null || mSurface == null) {
			return;
		}
		// openVideo runs from both setVideo and a newly available surface, so any player still
		// held is released before a fresh one is made.
		releasePlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(mUrl);
			mPlayer.setSurface(mSurface);
			mPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			// A setup failure takes the same path as a player error: state ERROR, and the
			// completion listener is told.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private boolean isInPlaybackState() {
		return mPlayer != null && mCurrentState >= STATE_PREPARED;
	}

	public void start() {
		if (isInPlaybackState()) {
			// After completion, MediaPlayer starts again from the beginning, so start() also
			// replays a finished video.
			mPlayer.start();
			mCurrentState = STATE_PLAYING;
			mStartWanted = false;
		} else {
			mStartWanted = true;
		}
	}

	public void pause() {
		mStartWanted = false;
		if (isInPlaybackState() && mPlayer.isPlaying()) {
			mPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mPlayer.isPlaying();
	}

	/** Stops and forgets the video; the view goes back to idle. */
	public void stopPlayback() {
		releasePlayer();
		mUrl = null;
		mStartWanted = false;
	}

	public int getCurrentState() {
		return mCurrentState;
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		mCurrentState = STATE_IDLE;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mCurrentState = STATE_PREPARED;
		if (mSeekToMs > 0) {
			mp.seekTo(mSeekToMs);
		}
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mp);
		}
		// The state check after the listener stops a start() made inside the listener from running
		// twice, because that start has already set PLAYING.
		if (mStartWanted && mCurrentState == STATE_PREPARED) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mCurrentState = STATE_PLAYBACK_COMPLETED;
		mStartWanted = false;
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mp);
		}
	}

	/** An error ends playback: the completion listener is told so the caller can reset its UI. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mCurrentState = STATE_ERROR;
		mStartWanted = false;
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mp);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion itself.
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mSurface = new Surface(surface);
		if (mPlayer != null) {
			mPlayer.setSurface(mSurface);
		} else {
			openVideo();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		stopPlayback();
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		// Returning true lets the view release the SurfaceTexture; the player has already been let
		// go.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
