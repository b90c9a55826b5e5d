/*
 * Binds MediaBean videos into item_of_video rows, drawing a small thumbnail taken from each file,
 * the name and a share icon, and tints each row by the bean's select flag. Selection is stored on
 * the beans, so toggling, counting and select-all share that state with binding.
 */
package com.veldenia.ccam.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.veldenia.ccam.R;
import com.veldenia.ccam.beans.MediaBean;

public class VideoAdapter extends CommonRecyclerAdapter<MediaBean> {

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        MediaBean mediaBean = mList.get(position);
        AppCompatImageView iv_video = viewHolder.get(R.id.iv_video);
        AppCompatImageView iv_share = viewHolder.get(R.id.iv_share);

        viewHolder.setBackgroundColor(R.id.layout_video, ContextCompat.getColor(mContext, mediaBean.isSelect() ? R.color.list_view_checked_color : R.color.list_view_default_color)).setText(R.id.tv_name,mediaBean.getName()).setVisible(R.id.line,position != getItemCount() - 1);
        // Builds a MICRO_KIND thumbnail from the file path on every bind; when no frame can be
        // extracted the result is null and the view is left without a bitmap.
        iv_video.setImageBitmap(ThumbnailUtils.createVideoThumbnail(mediaBean.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND));


        // Captures the bean and position of this bind, so a later tap reports them to mHolderClick
        // when one is set.
        iv_share.setOnClickListener(v -> {
            if (mHolderClick != null) {
                mHolderClick.onViewClick(v,mediaBean,position);
            }
        });
    }

    /**
     * Out-of-range positions are ignored; otherwise only the tapped row is redrawn through
     * replaceItem.
     */
    public void refreshSelect(int position){
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        MediaBean mediaBean = mList.get(position);
        mediaBean.setSelect(!mediaBean.isSelect());
        replaceItem(mediaBean,position);
    }

    public int getSelectCount(){
        int count = 0;
        for (MediaBean mediaBean : mList) {
            if (mediaBean.isSelect()) {
                count++;
            }
        }
        return count;
    }

    public void setItemAllChecked(boolean isChecked) {
        for (MediaBean mediaBean : mList) {
            mediaBean.setSelect(isChecked);
        }
        // Every bean may have changed, so the whole list is redrawn rather than single rows.
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_of_video;
    }

}
