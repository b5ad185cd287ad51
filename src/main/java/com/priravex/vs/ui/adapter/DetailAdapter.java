/*
 * Backs the list for one topic. Row 0 is the first Fight with a head layout, the middle rows are
 * the other Fights, and the last row is a blank marker Fight whose slot shows the comment count
 * and a nested CommentAdapter. Data enters through the constructor, set or add. Each rebuilds
 * mSortList, a copy without the marker that keeps the first Fight first and orders the rest by
 * praise count, before any marker is appended. getView reads mSortList to pick the champion row
 * and to fill up to five ranked avatars in row 0. Video rows register the playing view with
 * DetailActivity, which tracks one current player.
 */
package com.priravex.vs.ui.adapter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.R;
import com.priravex.vs.common.PraiseHelper;
import com.priravex.vs.common.RoundBitmapLoadCallBack;
import com.priravex.vs.common.ViewHolder;
import com.priravex.vs.data.domain.Comment;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.ui.activity.DetailActivity;
import com.priravex.vs.ui.activity.PreviewImageActivity;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.PhoneInfo;
import com.priravex.vs.widget.NoScrollListView;
import com.priravex.vs.widget.SquareLayout;
import com.priravex.vs.widget.texturevideoview.TextureVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Rows in display order; whenever it is non-empty its last element is a blank Fight that only
	 * reserves the comment row.
	 */
	private List<Fight> mData;
	/**
	 * Ranking copy of mData without the comment marker: index 0 is the first Fight, then the rest
	 * by descending praise count. Read by isTop and by the avatar strip in row 0.
	 */
	private List<Fight> mSortList;
	private DetailActivity mContext;
	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;
	private RoundBitmapLoadCallBack mLoadCallBack;
	private CommentAdapter mAdapter;
	/**
	 * Shown in the comment row header; only set assigns it, so it stays 0 after construction.
	 */
	private long mCommentCount;
	/**
	 * One animation instance, loaded once and started on whichever row's praise label is tapped.
	 */
	private Animation mAnimation;
	
	public DetailAdapter(DetailActivity context)
	{
		this(null, context);
	}
	
	/**
	 * A null list becomes empty. The ranking is built before the marker is added, so the marker
	 * never enters mSortList. The given list is kept as mData itself, so the marker is added into
	 * the caller's list.
	 */
	public DetailAdapter(List<Fight> data, DetailActivity context)
	{
		if(data == null)
		{
			data = new ArrayList<Fight>();
		}
		
		mData = data;
		buildSortList();
		if(mData.size() > 0)
		{
			//add评论标题
			mData.add(new Fight());
		}
		
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mBitmapUtils = new BitmapUtils(mContext);
		mLoadCallBack = new RoundBitmapLoadCallBack();
		mAdapter = new CommentAdapter(context);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.praise_animation);
	}
	
	/**
	 * Copies data into a fresh list, so the caller's list is left unchanged. It stores the comment
	 * count, ranks the Fights, then adds the marker only when data is non-empty. An empty set
	 * therefore leaves getCount at 0 with no comment row.
	 */
	public void set(List<Fight> data, long count)
	{
		mData.clear();
		mData = null;
		mData = new ArrayList<Fight>();
		if(data == null)
		{
			data = new ArrayList<Fight>();
		}
		
		mData.addAll(data);	
		mCommentCount = count;
		buildSortList();
		if(data.size() > 0)
		{
			//add评论标题
			mData.add(new Fight());
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 增加赞的选手
	 * @param fight
	 */
	public void add(Fight fight)
	{
		// Null is ignored; otherwise the fight goes last before the comment marker, which is
		// taken off while the ranking is rebuilt and then put back (as in set).
		if(fight != null)
		{
			// Guarded so that an adapter holding no rows, and so no marker, loses nothing here.
			if(mData.size() > 0) mData.remove(mData.size() - 1);
			mData.add(fight);				
			buildSortList();
			mData.add(new Fight());
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 排行版
	 */
	private void buildSortList()
	{
		mSortList = new ArrayList<Fight>(mData);
		Collections.copy(mSortList, mData);
		if(mSortList.isEmpty())
		{
			return;
		}
		// The first Fight is pulled out so that only the others are ranked, then it is reinserted
		// at 0. Example: praise counts [3, 5, 9, 1] become [3, 9, 5, 1].
		Fight firstFight = mSortList.remove(0);
		Collections.sort(mSortList, new Comparator<Fight>() 
		{
			@Override
			public int compare(Fight lhs, Fight rhs) {
				// Descending by praise count; equal counts compare as 0, and Collections.sort is
				// stable, so tied Fights keep their mData order.
				if(lhs.getPraiseNum() > rhs.getPraiseNum())
				{
					return -1;
				}
				return lhs.getPraiseNum() < rhs.getPraiseNum() ? 1 : 0;
			}
		});						
		mSortList.add(0, firstFight);
	}
	
	/**
	 * Forwards to the nested CommentAdapter, then refreshes this adapter so the comment row is
	 * rebuilt with the new comments.
	 */
	public void addComment(List<Comment> comment)
	{		
		mAdapter.addAll(comment);
		notifyDataSetChanged();
	}
	
	public void addComment(Comment comment)
	{		
		mAdapter.add(comment);
		notifyDataSetChanged();
	}
	
	/**
	 * Includes the comment marker, so a topic with n Fights reports n + 1 once the marker is
	 * present.
	 */
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Fight getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) 
	{		
		// The last position is always the comment row; with the marker present that is the
		// marker's slot, and its blank Fight is never read.
		if(index == getCount() - 1)
		{
			//评论视图
			view = mInflater.inflate(R.layout.comment, null);
			TextView commentCountView = ViewHolder.getView(view, R.id.tv_count);
			NoScrollListView listView = ViewHolder.getView(view, R.id.list_comment);
			
			// The count comes from mCommentCount, not from the number of comments held by the
			// CommentAdapter.
			commentCountView.setText("共有" + mCommentCount + "条评论");
			commentCountView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) 
				{	

				}
			});
		}
		else
		{
			//首项使用头部布局
			int layout = R.layout.item_detail;
			if(index == 0)
			{
				layout = R.layout.item_detail_head;
			}
			// A fresh layout is inflated on every call and the passed view is ignored.
			// Visibilities set in only one branch (champion, top image, sponsor) therefore start
			// from whatever the layout declares.
			view = mInflater.inflate(layout, null);	
			final Fight fight = getItem(index);	
			
			final SquareLayout videoParent = ViewHolder.getView(view, R.id.preview_video_parent);
			final TextureVideoView playView = ViewHolder.getView(view, R.id.preview_video);
			final ImageView preview = ViewHolder.getView(view, R.id.preview_image);
			final ImageView playBtn = ViewHolder.getView(view, R.id.previre_play);
			final ProgressBar progressBar = ViewHolder.getView(view, R.id.progressBar);
			ImageView avatar = ViewHolder.getView(view, R.id.iv_avatar);			
			TextView usernameView = ViewHolder.getView(view, R.id.tv_username);			
			TextView timeView = ViewHolder.getView(view, R.id.tv_create_at);
			final TextView praiseView = ViewHolder.getView(view, R.id.tv_praise);
			final ImageView champion = ViewHolder.getView(view, R.id.iv_champion);		
			ImageView sponsor = ViewHolder.getView(view, R.id.iv_sponsor);
			ImageView topImage = ViewHolder.getView(view, R.id.iv_top);
			TextView descView = ViewHolder.getView(view, R.id.tv_desc);		
			final ImageButton praiseBtn = ViewHolder.getView(view, R.id.ib_praise);
			final TextView praiseAnimation = ViewHolder.getView(view, R.id.tv_count_1);
			View topDescLine = ViewHolder.getView(view, R.id.line_desc);
			
			if(isTop(fight))
			{				
				champion.setVisibility(View.VISIBLE);
				topImage.setVisibility(View.VISIBLE);				
			}
			
			if(AppHelper.isEmpty(fight.getDesc()))
			{
				topDescLine.setVisibility(View.GONE);
				descView.setVisibility(View.GONE);
			}
			else
			{
				topDescLine.setVisibility(View.VISIBLE);
				descView.setText(fight.getDesc());
				descView.setVisibility(View.VISIBLE);
			}
			
			// PraiseHelper.check decides whether this Fight can still be praised; otherwise the
			// button is shown already selected and disabled.
			if(PraiseHelper.check(fight.getUUID()))
			{
				praiseBtn.setEnabled(true);
				praiseBtn.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						PraiseHelper.praise(fight.getUUID(), fight.getTopicUUID(), mContext);
						
						// Disabling the button at once stops a second tap on this row from
						// praising again. The label shows getPraiseNum() + 1, so a stored 7 is
						// shown as 8.
						praiseBtn.setEnabled(false);
						praiseBtn.setImageResource(R.drawable.btn_praise_selected);	
						praiseView.setText((fight.getPraiseNum() + 1) + "次");	
						
						//赞时动画
						praiseAnimation.setVisibility(View.VISIBLE);
						praiseAnimation.startAnimation(mAnimation);
						// The floating label is hidden 1000 ms later. The Handler is created
						// inside a click callback, which runs on the UI thread, so the hide runs
						// there too.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run() 
							{
								praiseAnimation.setVisibility(View.GONE);
							}
						}, 1000);
					}
				});
			}	
			else
			{
				praiseBtn.setImageResource(R.drawable.btn_praise_selected);
				praiseBtn.setEnabled(false);
			}
			
			// Sets the preview's height to the width PhoneInfo reports for this context, before
			// the thumbnail loads into it.
			preview.getLayoutParams().height = PhoneInfo.getWidth(mContext);	
			mBitmapUtils.display(preview, fight.getThumb320Url());
			
			/**
			 * 设置加载的图片为圆角显示
			 */
			mBitmapUtils.display(avatar, fight.getUserAvatar(), mLoadCallBack);
			usernameView.setText(fight.getUsername());
			timeView.setText(AppHelper.getUpdateTime(fight .getCreateAt()));
			praiseView.setText(fight .getPraiseNum() + "次");			
		
			// Set for every row: when the player reports prepared, the thumbnail and spinner are
			// hidden and playback starts.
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
			
			// An empty video URL marks an image entry. Tapping the preview opens
			// PreviewImageActivity with the full image URL under the key "url".
			if(AppHelper.isEmpty(fight.getVideoUrl()))
			{
				/**
				 * 图片
				 */
				playBtn.setVisibility(View.GONE);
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
				/**
				 * 播放视频
				 */
				playBtn.setVisibility(View.VISIBLE);
				// Tapping the video area only pauses; resuming goes through playBtn, which detects
				// STATE_PAUSED.
				videoParent.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						if(playView.isPlaying())
						{
							playView.pause();
							playBtn.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}
				});
				
				// On completion the play button returns. Its next tap sees a state other than
				// paused and calls setVideo again with 0.
				playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{	
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						playBtn.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				});
				
				playBtn.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						playBtn.setVisibility(View.GONE);
						
						//判断是否重新播放还是继续播放
						int status = playView.getCurrentState();
						// A paused view resumes the current video in place. Any other state stops the
						// view the activity tracks as current, loads this URL with 0 and registers
						// this view and button as the new current pair, so only one row plays at a
						// time.
						if(status == TextureVideoView.STATE_PAUSED)
						{
							progressBar.setVisibility(View.GONE);
							playView.start();
						}
						else
						{
							progressBar.setVisibility(View.VISIBLE);
							mContext.stopCurrentPlayView();
							playView.setVideo(fight.getVideoUrl(), 0);
							mContext.setCurrentPlayView(playView);
							mContext.setCurrentPlayBtn(playBtn);
							playBtn.setVisibility(View.GONE);
						}
					}
				});
			}
						
			// Row 0 is the sponsor entry: its divider lines are hidden and its praise strip shows
			// avatars of the other Fights.
			if(index == 0)
			{
				sponsor.setVisibility(View.VISIBLE);
						
				//隐藏线条
				View line = ViewHolder.getView(view, R.id.line);
				View line2 = ViewHolder.getView(view, R.id.line_bottom);
				line.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				
				/**
				 * 赞列表
				 */
				final ImageView avatar_1 = ViewHolder.getView(view, R.id.iv_avatar_1);
				final ImageView avatar_2 = ViewHolder.getView(view, R.id.iv_avatar_2);
				final ImageView avatar_3 = ViewHolder.getView(view, R.id.iv_avatar_3);
				final ImageView avatar_4 = ViewHolder.getView(view, R.id.iv_avatar_4);
				final ImageView avatar_5 = ViewHolder.getView(view, R.id.iv_avatar_5);
				
				//隐藏所有头像
				avatar_1.setVisibility(View.GONE);
				avatar_2.setVisibility(View.GONE);
				avatar_3.setVisibility(View.GONE);
				avatar_4.setVisibility(View.GONE);
				avatar_5.setVisibility(View.GONE);
				
				//按赞数从高到低显示头像
				for(int i = 1; i < (getCount() - 1); i ++)
				{
					if(i > 5)
					{
						break;
					}
					
					switch(i)
					{
					case 1:
						mBitmapUtils.display(avatar_1, mSortList.get(i).getUserAvatar(), mLoadCallBack);
						avatar_1.setVisibility(View.VISIBLE);
						break;
					case 2:
						mBitmapUtils.display(avatar_2, mSortList.get(i).getUserAvatar(), mLoadCallBack);
						avatar_2.setVisibility(View.VISIBLE);
						break;
					case 3:
						
						mBitmapUtils.display(avatar_3, mSortList.get(i).getUserAvatar(), mLoadCallBack);
						avatar_3.setVisibility(View.VISIBLE);
						break;
					case 4:
						mBitmapUtils.display(avatar_4, mSortList.get(i).getUserAvatar(), mLoadCallBack);
						avatar_4.setVisibility(View.VISIBLE);
						break;
					case 5:
						mBitmapUtils.display(avatar_5, mSortList.get(i).getUserAvatar(), mLoadCallBack);
						avatar_5.setVisibility(View.VISIBLE);
						break;
					default:
							break;
					}	
				}
			}
		}
		
		return view;
	}
	
	/**
	 * Compares UUIDs against the first Fight (mSortList index 0) and the highest-praised other
	 * Fight (index 1). The first Fight is top when its count is at least the runner-up's; the
	 * runner-up is top only when strictly higher. Example: 4 vs 4 makes the first top, 4 vs 6
	 * makes the runner-up top. Any other Fight is never top.
	 */
	private boolean isTop(Fight fight)
	{
		boolean isTop = true;
		
		//判断该选手是否为顶置选手
		Fight goldFight = mSortList.get(0);
		if(mSortList.size() > 1)
		{
			Fight sliverFight = mSortList.get(1);
			isTop = (fight .getUUID().equals(goldFight.getUUID()) && (goldFight.getPraiseNum() >= sliverFight.getPraiseNum()))
					|| (fight .getUUID().equals(sliverFight.getUUID()) && (sliverFight.getPraiseNum() > goldFight.getPraiseNum()));
		}
		else
		{
			isTop = fight .getUUID().equals(goldFight.getUUID());
		}	
		
		return isTop;
	}

	@Override
	public void onClick(View v) 
	{
	}

}
