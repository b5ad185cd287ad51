/*
 * Base list adapter that shows UIResourceInfo items, each a group of fights, in the
 * item_resource_jh row layout. The list is held in mData and changed through add, set and addAll,
 * and each change calls notifyDataSetChanged so the list redraws. getView first resets every
 * image, avatar, badge and margin of the possibly recycled row. It then reorders the item's fights
 * and fills up to four slots with thumbnails and stacked user avatars, plus the count, praise and
 * description texts. Images load through xutils BitmapUtils, and avatars pass through
 * RoundBitmapLoadCallBack.
 */
package com.priravex.vs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.R;
import com.priravex.vs.common.RoundBitmapLoadCallBack;
import com.priravex.vs.common.ViewHolder;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.data.dto.UIResourceInfo;
import com.priravex.vs.util.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsResourceAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Never null: the constructor replaces a null list with an empty one.
     */
    protected List<UIResourceInfo> mData;
    protected Context mContext;

    protected BitmapUtils mBitmapUtils;
    protected RoundBitmapLoadCallBack mLoadCallback;
    protected LayoutInflater mInflater;


    public AbsResourceAdapter(Context context) {
        this(context, null);
    }

    public AbsResourceAdapter(Context context, List<UIResourceInfo> data) {
        mData = data == null ? new ArrayList<UIResourceInfo>() : data;
        mContext = context;

        mInflater = LayoutInflater.from(context);
        mBitmapUtils = new BitmapUtils(context);
        mLoadCallback = new RoundBitmapLoadCallBack();
    }

    /**
     * Null is ignored without a redraw; any other item is appended at the end.
     */
    public void add(UIResourceInfo info) {
        if(info != null) {
            mData.add(info);
            notifyDataSetChanged();
        }
    }

    /**
     * The passed list is kept as given rather than copied, and never emptied here; null empties
     * the adapter.
     */
    public void set(List<UIResourceInfo> data) {
        mData = new ArrayList<UIResourceInfo>();
        if(data != null) {
            mData = data;
        }
        notifyDataSetChanged();

    }

    /**
     * Appends every element in order; a null list is ignored and nothing redraws.
     */
    public void addAll(List<UIResourceInfo> data) {
        if(data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UIResourceInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the state of the item it showed before, which is why every view
        // below is reset before binding.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_resource_jh, null);
        }

        UIResourceInfo info = getItem(position);

        ImageView iv1 = ViewHolder.getView(convertView, R.id.iv_1);
        ImageView iv2 = ViewHolder.getView(convertView, R.id.iv_2);
        ImageView iv3 = ViewHolder.getView(convertView, R.id.iv_3);
        ImageView iv4 = ViewHolder.getView(convertView, R.id.iv_4);

        // Cleared so that an old thumbnail does not show while the new one loads, or stay on
        // screen when this item has fewer fights.
        iv1.setImageDrawable(null);
        iv2.setImageDrawable(null);
        iv3.setImageDrawable(null);
        iv4.setImageDrawable(null);

        ImageView ivAvatar1 = ViewHolder.getView(convertView, R.id.iv_avatar_1);

        ImageView ivAvatar2 = ViewHolder.getView(convertView, R.id.iv_avatar_2);
        ivAvatar2.setVisibility(View.GONE);

        ImageView ivAvatar3 = ViewHolder.getView(convertView, R.id.iv_avatar_3);
        // Avatars 3 and 4 and the more marker have their left margins zeroed here; the switch
        // below sets them again only for the slots this item uses.
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) ivAvatar3.getLayoutParams();
        lp3.leftMargin = 0;
        ivAvatar3.setVisibility(View.GONE);

        ImageView ivAvatar4 = ViewHolder.getView(convertView, R.id.iv_avatar_4);
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) ivAvatar4.getLayoutParams();
        lp4.leftMargin = 0;
        ivAvatar4.setVisibility(View.GONE);

        ImageView ivAvataMore = ViewHolder.getView(convertView, R.id.iv_avatar_more);
        RelativeLayout.LayoutParams lpm = (RelativeLayout.LayoutParams) ivAvataMore.getLayoutParams();
        lpm.leftMargin = 0;
        ivAvataMore.invalidate();

        ImageView ivNo1 = ViewHolder.getView(convertView, R.id.iv_no_1);
        ivNo1.setVisibility(View.GONE);

        ImageView ivNo2 = ViewHolder.getView(convertView, R.id.iv_no_2);
        ivNo2.setVisibility(View.GONE);

        ImageView ivNo3 = ViewHolder.getView(convertView, R.id.iv_no_3);
        ivNo3.setVisibility(View.GONE);

        TextView tvCount = ViewHolder.getView(convertView, R.id.tv_count);
        TextView tvPraise = ViewHolder.getView(convertView, R.id.tv_praise_num);
        TextView tvDesc = ViewHolder.getView(convertView, R.id.tv_desc);

        List<Fight> fights = info.getFights();
        // With no fights, the row is returned after the reset and before any text is set.
        if(fights == null || fights.isEmpty())
            return convertView;

        // Keep the first fight in place, sort the rest by praise count
        Fight firstFight = fights.remove(0);
        // The sort works in place on the list returned by getFights. It orders by praise, highest
        // first, and is stable, so ties keep their order. For example, praise [5, 2, 9, 7] becomes
        // [5, 9, 7, 2], with the first fight still in front.
        Collections.sort(fights, new Comparator<Fight>() {
            @Override
            public int compare(Fight lhs, Fight rhs) {
                return lhs.getPraiseNum() > rhs.getPraiseNum() ? -1 : lhs.getPraiseNum() < rhs.getPraiseNum() ? 1 : 0;
            }
        });
        fights.add(0, firstFight);
        // Only indices 0 to 3 are drawn; the break at i > 3 stops the loop at the fifth fight.
        for(int i = 0; i < info.getFights().size(); i++) {

            Fight fight = fights.get(i);

            if(i > 3)
                break;
            switch (i) {
                case 0:
                    // The first slot gets the larger 320 thumbnail, and its avatar is never
                    // hidden; slots 1 to 3 use the 160 thumbnail.
                    mBitmapUtils.display(iv1, fight.getThumb320Url());
                    mBitmapUtils.display(ivAvatar1, fight.getUserAvatar(), mLoadCallback);
                    break;
                case 1:
                    mBitmapUtils.display(iv2, fight.getThumb160Url());
                    mBitmapUtils.display(ivAvatar2, fight.getUserAvatar(), mLoadCallback);
                    ivAvatar2.setVisibility(View.VISIBLE);
                    ivNo1.setVisibility(View.VISIBLE);

                    // Each further fight shows one more avatar, overlapped in 20 dp steps, and
                    // pushes the more marker right by 20 dp. With three fights, avatar 3 sits at
                    // 20 dp and the marker at 40 dp.
                    RelativeLayout.LayoutParams lp22 = (RelativeLayout.LayoutParams) ivAvataMore.getLayoutParams();
                    lp22.leftMargin = AppHelper.dip2px(20);
                    break;
                case 2:
                    mBitmapUtils.display(iv3, fight.getThumb160Url());
                    mBitmapUtils.display(ivAvatar3, fight.getUserAvatar(), mLoadCallback);
                    ivAvatar3.setVisibility(View.VISIBLE);
                    ivNo2.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp32 = (RelativeLayout.LayoutParams) ivAvataMore.getLayoutParams();
                    lp32.leftMargin = AppHelper.dip2px(40);

                    RelativeLayout.LayoutParams lp30 = (RelativeLayout.LayoutParams) ivAvatar3.getLayoutParams();
                    lp30.leftMargin = AppHelper.dip2px(20);

                    break;
                case 3:
                    mBitmapUtils.display(iv4, fight.getThumb160Url());
                    mBitmapUtils.display(ivAvatar4, fight.getUserAvatar(), mLoadCallback);
                    ivAvatar4.setVisibility(View.VISIBLE);
                    ivNo3.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp42 = (RelativeLayout.LayoutParams) ivAvataMore.getLayoutParams();
                    lp42.leftMargin = AppHelper.dip2px(60);

                    RelativeLayout.LayoutParams lp40 = (RelativeLayout.LayoutParams) ivAvatar4.getLayoutParams();
                    lp40.leftMargin = AppHelper.dip2px(40);

                    // Avatar 3's margin is set again here, to the same 20 dp as in case 2.
                    RelativeLayout.LayoutParams lp31 = (RelativeLayout.LayoutParams) ivAvatar3.getLayoutParams();
                    lp31.leftMargin = AppHelper.dip2px(20);

                    break;
            }
        }

        // The count leaves out the first fight, so four fights show 3.
        tvCount.setText("应战\n" +
                (fights.size() - 1) + "人");
        tvPraise.setText("" + info.getPraiseNum());
        // The description comes from the first fight, which the reorder above keeps at index 0.
        tvDesc.setText(info.getFights().get(0).getDesc());

        return convertView;
    }

    private int sort(List<Fight> list) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    public static void main(String[] args) {
        System.out.print(String.format("%s人已经赞", 10));
    }
}
