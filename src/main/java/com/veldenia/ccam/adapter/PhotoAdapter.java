/*
 * Binds a list of MediaBean photos into item_of_photo rows, each showing a name, a decoded bitmap
 * and a share icon, with the row background tinted by the bean's select flag. Selection state
 * lives on the beans themselves, so toggling, counting and select-all read or write the same flags
 * that onBindViewHolder later draws.
 */
package com.veldenia.ccam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.veldenia.ccam.R;
import com.veldenia.ccam.beans.MediaBean;

public class PhotoAdapter extends CommonRecyclerAdapter<MediaBean> {

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        MediaBean mediaBean = mList.get(position);
        AppCompatImageView iv_share = viewHolder.get(R.id.iv_share);

        // Starts from the bundled default portrait so a bean whose path is null or empty still
        // gets an image; a non-empty path replaces it with that file's own decode.
        Bitmap photoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_default_portrait);
        if (!TextUtils.isEmpty(mediaBean.getPath())) {
            photoBitmap = BitmapFactory.decodeFile(mediaBean.getPath());
        }

        // The divider is hidden only on the last row: with 5 items, position 4 gets no line.
        viewHolder.setBackgroundColor(R.id.layout_photo, ContextCompat.getColor(mContext, mediaBean.isSelect() ? R.color.list_view_checked_color : R.color.list_view_default_color)).setText(R.id.tv_name,mediaBean.getName()).setImageBitmap(R.id.iv_photo, photoBitmap).setVisible(R.id.line, position != getItemCount() - 1);

        // The listener captures this bind's bean and position, so a later tap passes them to
        // mHolderClick if one is set.
        iv_share.setOnClickListener(v -> {
            if (mHolderClick != null) {
                mHolderClick.onViewClick(v,mediaBean,position);
            }
        });
    }

    /**
     * Flips one bean's flag and hands it to replaceItem so that row is redrawn; out-of-range
     * positions are ignored.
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
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_of_photo;
    }
}
