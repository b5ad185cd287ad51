/*
 * List adapter that shows Comment objects in the item_comment row. Each row has the sender's name,
 * a round avatar, the comment text and a creation time formatted by AppHelper.getUpdateTime. The
 * list in mDatas is replaced by set, grows at the front through add and at the end through addAll,
 * and each change calls notifyDataSetChanged. Replies get a colored prefix built with a
 * SpannableStringBuilder.
 */
package com.priravex.vs.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.R;
import com.priravex.vs.common.RoundBitmapLoadCallBack;
import com.priravex.vs.common.ViewHolder;
import com.priravex.vs.data.domain.Comment;
import com.priravex.vs.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Never null: the constructor and set replace a null list with an empty one.
     */
    private List<Comment> mDatas;
    private Context mContext;

    private BitmapUtils mBitmapUtils;
    private RoundBitmapLoadCallBack mLoadCallBack;
    protected LayoutInflater mInflater;

    public CommentAdapter(Context context) {
        this(context, null);
    }

    public CommentAdapter(Context context, List<Comment> data) {
        mContext = context;
        mDatas = data == null ? new ArrayList<Comment>() : data;

        mInflater = LayoutInflater.from(context);

        mBitmapUtils = new BitmapUtils(context);
        mLoadCallBack = new RoundBitmapLoadCallBack();
    }

    public void set(List<Comment> data) {

        mDatas = data == null ? new ArrayList<Comment>() : data;
        notifyDataSetChanged();
    }

    public void add(Comment comment) {
        // Inserts at index 0, ahead of every existing comment. Null is not filtered, and getView
        // skips binding for it.
        mDatas.add(0, comment);
        notifyDataSetChanged();
    }

    public void addAll(List<Comment> data) {
        // A null list appends nothing, but the adapter still redraws.
        mDatas.addAll(data == null ? new ArrayList<Comment>() : data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Comment getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment, null);
        }

        TextView tvComment = ViewHolder.getView(convertView, R.id.tv_comment);
        TextView tvUserName = ViewHolder.getView(convertView, R.id.tv_username);
        ImageView ivAvatar = ViewHolder.getView(convertView, R.id.iv_avatar);
        TextView tvCreateAt = ViewHolder.getView(convertView, R.id.tv_create_at);

        Comment c = getItem(position);
        // A null comment leaves the recycled row with whatever it last showed.
        if(c != null) {
            tvUserName.setText(c.getFromName());
            mBitmapUtils.display(ivAvatar, c.getFromAvatar(), mLoadCallBack);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A reply reads prefix, target name, ": ", then content. For a reply to user B with
            // content "hi", the row shows the grey prefix, "B" in red, then ": hi".
            if(c.isReply()) {
                SpannableString ssReply = new SpannableString("回复 ");
                // EXCLUSIVE_EXCLUSIVE keeps each color span from spreading onto text appended
                // after it, so ": " and the content keep the default color.
                ssReply.setSpan(
                        new ForegroundColorSpan(
                                mContext.getResources().getColor(R.color.txt_grey)
                        ), 0, ssReply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.append(ssReply);

                SpannableString toName = new SpannableString(c.getToName());
                toName.setSpan(
                        new ForegroundColorSpan(
                                mContext.getResources().getColor(R.color.txt_red)
                        ), 0, toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.append(toName);
                builder.append(": ");
            }

            builder.append(c.getContent());
            tvComment.setText(builder);

            tvCreateAt.setText(AppHelper.getUpdateTime(c.getCreateAt()));
        }

        return convertView;
    }
}
