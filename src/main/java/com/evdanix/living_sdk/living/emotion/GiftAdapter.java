/*
 * Feeds a grid with one cell per item that LivingGiftManager reports, and shows each item's
 * drawable as the background of a CoolingView. getView reuses recycled cells through a holder
 * stored in the view's tag. Subclasses can swap the item layout and the holder by overriding
 * getChatGvItemLyId and getGiftViewHolder, and the holder's getChatGiftIvId names the
 * CoolingView's id.
 */
package com.evdanix.living_sdk.living.emotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdanix.living_sdk.R;
import com.gensee.view.CoolingView;

public class GiftAdapter extends BaseAdapter {

    private Context context;

    public GiftAdapter(Context mContext) {
        context = mContext;
    }

    @Override
    public int getCount() {
        return LivingGiftManager.getDisplayCount();
    }

    @Override
    public Object getItem(int index) {
        // Items carry no object, so callers work with the position, which getItemId returns
        // unchanged.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AbsGridViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied against the grid.
            convertView = inflater.inflate(getChatGvItemLyId(), null);
            viewHolder = getGiftViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AbsGridViewHolder) convertView.getTag();
        }
        // Runs for new and recycled cells alike, so a reused cell is rebound to the drawable for
        // its new index.
        viewHolder.init(index, LivingGiftManager.getDisplayDrawable(context, index), convertView);
        return convertView;
    }

    protected int getChatGvItemLyId() {
        return R.layout.living_gift_item_test;
    }

    protected AbsGridViewHolder getGiftViewHolder(View convertView) {
        return new GiftViewHolder(convertView);
    }

    protected abstract class AbsGridViewHolder {

        private CoolingView ivGift;// 表情图标

        public AbsGridViewHolder(View convertView) {
            super();
            // The id comes from an abstract method called inside this constructor, so a subclass's
            // getChatGiftIvId must not read that subclass's own fields, which are not yet set at
            // this point.
            ivGift = (CoolingView) convertView.findViewById(getChatGiftIvId());
        }

        protected abstract int getChatGiftIvId();

        public void init(int mindex, Drawable drawable, View convertView) {
            ivGift.setCoolingViewBackGround(drawable);
        }
    }

    private class GiftViewHolder extends AbsGridViewHolder {

        public GiftViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected int getChatGiftIvId() {
            return R.id.cooding;
        }
    }
}
