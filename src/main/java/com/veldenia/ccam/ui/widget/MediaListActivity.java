/*
 * Abstract base for a media list screen: subclasses supply the adapter, loading, selection state
 * and how an item is shown, while this class runs the list, a selection mode and deletion. Data
 * reloads on every resume through loadData, and replaceList refills the adapter and switches
 * between list and empty view. In selection mode item taps toggle selection and update a
 * selected/total counter; outside it, taps open the item at most once per second. Delete asks for
 * confirmation, removes each selected file, then reloads.
 */
package com.veldenia.ccam.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.adapter.CommonRecyclerAdapter;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.beans.MediaBean;
import com.veldenia.ccam.ui.presenter.impl.MediaListPresenterImpl;
import com.veldenia.ccam.ui.view.IMediaListView;
import com.veldenia.ccam.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class MediaListActivity extends BaseActivity<IMediaListView, MediaListPresenterImpl> implements IMediaListView {
    /**
     * Milliseconds that must pass between two item taps before another opens media; only taps that
     * pass the check reset lastClickTime.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    @BindView(R.id.btn_select)
    AppCompatImageView mBtnSelect;
    @BindView(R.id.btn_select_all)
    AppCompatImageView mBtnSelectAll;
    @BindView(R.id.btn_delete)
    AppCompatImageView mBtnDelete;
    @BindView(R.id.tv_selection)
    AppCompatTextView mTvSelection;
    @BindView(R.id.list_media)
    RecyclerView mListMedia;
    @BindView(R.id.tv_empty_list)
    AppCompatTextView mTvEmpty;
    @BindDrawable(R.mipmap.icon_select_all_normal)
    Drawable iconAllNormal;
    @BindDrawable(R.mipmap.icon_select_all)
    Drawable iconAllSelect;
    @BindString(R.string.media_list_confirm_delete)
    String confirmMessage;
    @BindString(R.string.media_list_delete_button)
    String deleteText;
    @BindString(R.string.media_list_cancel_button)
    String cancelText;

    private CommonRecyclerAdapter<MediaBean> mAdapter;
    /**
     * True while selection mode is on; decides whether item taps select or open.
     */
    private boolean isCheckedMode = false;
    /**
     * Replaced by the reference passed to replacePathList; subclasses read it directly.
     */
    protected ArrayList<String> pathList = new ArrayList<>();
    private long lastClickTime = 0L;

    @Override
    protected MediaListPresenterImpl initPresenter() {
        return new MediaListPresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_list_media;
    }

    @Override
    protected void initViewAndData() {
        initMediaList();
        // Starts from the empty view; the list becomes visible only after replaceList receives
        // items.
        showEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list is rebuilt each time the screen comes back.
        loadData();
    }

    /**
     * Called on each resume and after each confirmed deletion.
     */
    protected abstract void loadData();

    private void initMediaList() {
        mListMedia.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = initAdapter();
        mListMedia.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((parent, v, position, id) -> {
            if (isCheckedMode) {
                //判断刷新
                refreshSelect(position);
                updateSelectionText();
            } else {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: after an opening tap at time T, a tap at T+800 is ignored and one at
                // T+1200 opens, since 1200 > 1000; exactly 1000 is still blocked.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    displayMedia(position, mAdapter.getList().get(position));
                }
            }
        });
    }

    protected abstract CommonRecyclerAdapter<MediaBean> initAdapter();

    /**
     * Called for a tap in selection mode; the subclass flips that position's selected state, then
     * the counter is refreshed.
     */
    protected abstract void refreshSelect(int position);

    @OnClick({R.id.btn_back, R.id.btn_select_all, R.id.btn_delete, R.id.btn_select})
    public void onBtnClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_select:
                // Leaving selection mode hides the delete and select-all buttons and the counter,
                // then clears every item's check before the flag turns off.
                if (isCheckedMode) {
                    mBtnSelect.setImageResource(R.mipmap.icon_select);
                    mBtnDelete.setVisibility(View.GONE);
                    mBtnSelectAll.setVisibility(View.GONE);
                    updateSelectionText();
                    mTvSelection.setVisibility(View.GONE);
                    setAllItemsChecked(false);
                    isCheckedMode = false;
                } else {
                    // The flag is set first because updateSelectionText does nothing outside
                    // selection mode.
                    isCheckedMode = true;
                    mBtnSelect.setImageResource(R.mipmap.icon_media_cancel);
                    mBtnDelete.setVisibility(View.VISIBLE);
                    mBtnSelectAll.setVisibility(View.VISIBLE);
                    updateSelectionText();
                    mTvSelection.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_select_all:
                // Works as a toggle: when every item is selected it clears all, otherwise selects
                // all. With an empty list both counts are 0, so it clears.
                if (getSelectCount() == mAdapter.getItemCount()) {
                    setAllItemsChecked(false);
                } else {
                    setAllItemsChecked(true);
                }
                updateSelectionText();
                break;
            case R.id.btn_delete:
                // With nothing selected the button does nothing and no dialog appears.
                if (getSelectCount() > 0) {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Number of selected items, compared with the adapter's count for the counter and the
     * select-all toggle.
     */
    protected abstract int getSelectCount();

    private void updateSelectionText() {
        // Outside selection mode the counter and select-all icon are left untouched. Example: 3 of
        // 5 selected gives 3/5 and the normal icon; 5 of 5 gives 5/5 and the selected icon.
        if (isCheckedMode) {
            int select = getSelectCount();
            int total = mAdapter.getItemCount();
            String selection = String.format(Locale.getDefault(), "%d/%d", select, total);
            mTvSelection.setText(selection);
            mBtnSelectAll.setImageDrawable(select == total ? iconAllSelect : iconAllNormal);
        }
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage(confirmMessage)
                .setPositiveButton(deleteText, (dialog, which) -> {
                    // Deletes by each item's selected flag, not by position, then reloads so the
                    // list is rebuilt; selection mode stays on.
                    for (MediaBean item : mAdapter.getList()) {
                        if (item.isSelect()) {
                            Utilities.deleteFile(item.getPath());
                        }
                    }
                    loadData();
                })
                .setNegativeButton(cancelText, null)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void replaceList(List<MediaBean> list) {
        // An empty list also replaces the adapter's items, then switches to the empty view.
        mAdapter.replaceList(list);
        // The counter is refreshed because the item total may have changed.
        updateSelectionText();
        if (!list.isEmpty()) {
            mListMedia.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        } else {
            showEmpty();
        }
    }

    @Override
    public void replacePathList(ArrayList<String> pathList) {
        this.pathList = pathList;
    }

    /**
     * Marks every item selected or unselected.
     */
    protected abstract void setAllItemsChecked(boolean checked);

    /**
     * Shows a tapped item outside selection mode, given its position and the adapter's item there.
     */
    protected abstract void displayMedia(int position, MediaBean item);

    @Override
    public void loadError() {
        // Posted to the UI thread, so loadError may be called from any thread.
        runOnUiThread(this::showEmpty);
    }

    /**
     * Hides the list and shows the empty message; protected, so subclasses can also switch to the
     * empty state.
     */
    protected void showEmpty() {
        mListMedia.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
    }
}
