/*
 * Lists the user's own Fights below a profile header. Position 0 always holds a blank placeholder
 * Fight rendered as the header, and every later position is a Fight row with thumbnail, author,
 * time and praise count. The constructor and set both put the placeholder first, while addAll
 * appends after the existing rows. Video rows share currentPlayView and currentPlayBtn, so
 * starting one video stops the one this adapter last started. The header reads login state from
 * LoginManager each time it is built.
 */
package com.priravex.vs.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.R;
import com.priravex.vs.common.RoundBitmapLoadCallBack;
import com.priravex.vs.common.ViewHolder;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.ui.activity.DetailActivity;
import com.priravex.vs.ui.activity.LoginActivity;
import com.priravex.vs.ui.activity.PreviewImageActivity;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.widget.SquareLayout;
import com.priravex.vs.widget.texturevideoview.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends BaseAdapter 
{
	private Context mContext;
	/**
	 * Element 0 is the header placeholder; Fights start at index 1.
	 */
	private List<Fight> mDatas = new ArrayList<Fight>();
	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;
	private RoundBitmapLoadCallBack mLoadCallBack;
	/**
	 * Last video started by any row of this adapter, paired with its button, so another row can
	 * stop it and show that button again. Both stay null until the first play.
	 */
	private TextureVideoView currentPlayView = null;
	private ImageView currentPlayBtn = null;
		
	public MineAdapter(Context context)
	{
		this(context, null);
	}
	
	public MineAdapter(Context context, List<Fight> datas)
	{
		/**
		 * 头部
		 */
		mDatas.add(new Fight());
		
		/**
		 * 列表
		 */
		if(datas != null)
		{
			mDatas.addAll(datas);
		}		
		
		mContext = context;		
		mInflater = LayoutInflater.from(context);
		mBitmapUtils = new BitmapUtils(context);
		mLoadCallBack = new RoundBitmapLoadCallBack();
	}
	
	/**
	 * Replaces all rows but keeps the header placeholder at 0; null data leaves just the header.
	 */
	public void set(List<Fight> datas)
	{
		mDatas.clear();
		mDatas = null;
		mDatas = new ArrayList<Fight>();
		
		/**
		 * 头部
		 */
		mDatas.add(new Fight());
		
		/**
		 * 列表
		 */
		if(datas != null)
		{
			mDatas.addAll(datas);
		}	
		
		notifyDataSetChanged();
	}	
	
	/**
	 * Appends after the current rows. Null is treated as empty, which still triggers a refresh.
	 */
	public void addAll(List<Fight> datas)
	{
		if(datas == null)
		{
			datas = new ArrayList<Fight>();
		}
		
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		return mDatas.size();
	}

	@Override
	public Fight getItem(int index) 
	{
		return mDatas.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) 
	{	
		// Also fetched for the header, where the placeholder Fight goes unused.
		final Fight fight = getItem(index);
		if(index == 0)
		{
			view = mInflater.inflate(R.layout.head, null);	
			ImageView avatarImage = ViewHolder.getView(view, R.id.iv_avatar);
			TextView usernameView = ViewHolder.getView(view, R.id.tv_username);
						
			// Logged out, the avatar keeps the layout's image and tapping it opens LoginActivity;
			// logged in, the tap does nothing.
			if(LoginManager.getInstance(mContext).isLogined())
			{
				UserInfo userInfo = LoginManager.getInstance(mContext).getUserInfo();
				mBitmapUtils.display(avatarImage, userInfo.getAvatar(), mLoadCallBack);
				usernameView.setText(userInfo.getShowName());
			}
			else
			{
				usernameView.setText("未登录");
			}
			
			avatarImage.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					if(!LoginManager.getInstance(mContext).isLogined())
					{
						AppHelper.gotoActivity(mContext, LoginActivity.class, null);
					}
				}
			});
		}
		else
		{
			// A new layout is inflated per call, so every listener below is bound to this row's
			// views only.
			view = mInflater.inflate(R.layout.item_mine, null);
			
			final SquareLayout videoParent = ViewHolder.getView(view, R.id.preview_video_parent);
			final TextureVideoView playView = ViewHolder.getView(view, R.id.preview_video);
			final ImageView preview = ViewHolder.getView(view, R.id.preview_image);
			TextView praiseView = ViewHolder.getView(view, R.id.tv_praise);
			final ImageView playBtn = ViewHolder.getView(view, R.id.previre_play);
			final ProgressBar progressBar = ViewHolder.getView(view, R.id.progressBar);
			ImageView avatarImage = ViewHolder.getView(view, R.id.iv_avatar);
			TextView usernameView = ViewHolder.getView(view, R.id.tv_username);
			TextView createAtView = ViewHolder.getView(view, R.id.tv_create_at);
			ImageButton moreBrn = ViewHolder.getView(view, R.id.ib_more);
			
			mBitmapUtils.display(preview, fight.getThumb320Url());
			mBitmapUtils.display(avatarImage, fight.getUserAvatar(), mLoadCallBack);
			usernameView.setText(fight.getUsername());
			createAtView.setText(AppHelper.getUpdateTime(fight.getCreateAt()));
			
			playView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					preview.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					playView.start();
				}
			});
			
			
			playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					playBtn.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			});
			
			/**
			 * 播放视频
			 */
			if(AppHelper.isEmpty(fight.getVideoUrl()))
			{
				/**
				 * 图片
				 */
				playBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				preview.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable("url", fight.getImageSourceUrl());
						AppHelper.gotoActivity(mContext, PreviewImageActivity.class, bundle);
					}
				});
			}
			else
			{	
				playBtn.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				videoParent.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						if(playView.isPlaying())
						{
							playView.pause();
							playBtn.setVisibility(View.VISIBLE);
						}
					}
				});
				
				playBtn.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						// The spinner shows at once and is hidden again in the paused branch. On a
						// fresh load it stays until the prepared listener hides it.
						progressBar.setVisibility(View.VISIBLE);
						
						//判断是否重新播放还是继续播放
						int status = playView.getCurrentState();
						// A paused view resumes in place. Otherwise the previously started view is
						// stopped and its play button restored, so at most one video from this
						// adapter plays.
						if(status == TextureVideoView.STATE_PAUSED)
						{
							progressBar.setVisibility(View.GONE);
							playView.start();
						}
						else
						{
							// Stopping the earlier view and showing its button keeps a single
							// active video. The first play skips this because both fields are
							// still null.
							if((currentPlayView != null) && (currentPlayBtn != null))
							{
								currentPlayView.stopPlayback();
								currentPlayBtn.setVisibility(View.VISIBLE);
							}
							playView.setVideo(fight.getVideoUrl(), 0);
							currentPlayView = playView;
							currentPlayBtn = playBtn;
						}
						
						playBtn.setVisibility(View.GONE);
					}
				});
			}
			
			// Opens DetailActivity for this Fight's topic, passing the topic UUID under the key
			// "uuid".
			moreBrn.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					Bundle bundle = new Bundle();
					bundle.putString("uuid", fight.getTopicUUID());
					AppHelper.gotoActivity(mContext, DetailActivity.class, bundle);
				}
			});
			
			// Shown as a bare number, without the unit suffix that DetailAdapter appends.
			praiseView.setText(fight.getPraiseNum() + "");
		}
		
		return view;
	}

}
