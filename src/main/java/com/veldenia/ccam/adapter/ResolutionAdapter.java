/*
 * Lists resolution choices, marking the selected one with a check icon, and keeps a single
 * selection by moving the flag from the first selected bean to the requested one.
 */
package com.veldenia.ccam.adapter;

import android.content.Context;

import com.veldenia.ccam.R;
import com.veldenia.ccam.beans.ResolutionBean;

public class ResolutionAdapter extends CommonRecyclerAdapter<ResolutionBean> {

    public ResolutionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        ResolutionBean resolutionBean = mList.get(position);
        viewHolder.setText(R.id.tv_value,resolutionBean.getName()).setVisible(R.id.iv_select,resolutionBean.isSelect()).setVisible(R.id.line,position != getItemCount() - 1);

    }

    public void refreshSelect(int position){
        // Moves the selection only when one already exists elsewhere: with item 1 selected,
        // refreshSelect(3) clears 1 then sets 3, while refreshSelect(1) or a list with none
        // selected changes nothing; an out-of-range position still clears the old item.
        int pre = getPreSelect();
        if(pre > -1 && pre < getItemCount() && pre != position){
            ResolutionBean preBean = mList.get(pre);
            preBean.setSelect(false);
            replaceItem(preBean,pre);
            if(position > -1 && position < getItemCount()){
                ResolutionBean curBean = mList.get(position);
                curBean.setSelect(true);
                replaceItem(curBean,position);
            }
        }
    }

    /**
     * Returns the first selected index, or -1 when no bean is selected.
     */
    private int getPreSelect(){
        for (int i = 0; i < mList.size(); i++) {
            if(mList.get(i).isSelect()){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_of_resolution;
    }
}
