/*
 * Shows a popup where the user picks one of four capture sizes and a normal or mirrored
 * orientation, and saves each choice in shared preferences under "parameter_setting_resolution"
 * (an index from 0 to 3) and "parameter_setting_mirror". At setup, the stored values decide which
 * check icons are visible. Each option click writes its preference, updates the icons, passes the
 * matching width and height or mirror flag to the optional listener, and dismisses the popup. The
 * index written by each handler must agree with the cases in refreshSelect, while each handler
 * hard-codes the size it reports.
 */
package com.veldenia.ccam.widgets.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.utils.SharedPreferencesUtil;

public class ResolutionPop extends BasePopupWindow {

    @BindView(R.id.layout_pop)
    LinearLayout mLayoutPop;

    @BindView(R.id.iv_1280)
    ImageView mIv1280;
    @BindView(R.id.iv_1600)
    ImageView mIv1600;
    @BindView(R.id.iv_1920)
    ImageView mIv1920;
    @BindView(R.id.iv_2k)
    ImageView mIv2k;
    @BindView(R.id.iv_normal)
    ImageView mIvNormal;
    @BindView(R.id.iv_mirror)
    ImageView mIvMirror;

    /**
     * Stays null until setOnResolutionSelectListener is called; every handler checks for null, so
     * clicks still save and dismiss when no listener is set.
     */
    private OnResolutionSelectListener mListener = null;

    public ResolutionPop(Context context) {
        super(context);
    }

    @Override
    protected void initAfterViews() {
        // A missing key defaults to index 0, which refreshSelect shows as the 1280 option.
        int resolution = SharedPreferencesUtil.getInt("parameter_setting_resolution", 0);
        refreshSelect(resolution);


        // Exactly one of the two orientation icons ends up visible, mirroring the stored flag.
        boolean bMirror = SharedPreferencesUtil.getBoolean("parameter_setting_mirror", false);
        if (bMirror) {
            mIvNormal.setVisibility(View.GONE);
            mIvMirror.setVisibility(View.VISIBLE);
        } else {
            mIvNormal.setVisibility(View.VISIBLE);
            mIvMirror.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_1280)
    public void on1280Click() {
        // Index 0 belongs to 1280, 1 to 1600, 2 to 1920 and 3 to 2k; the size given to the
        // listener is fixed per handler, so index 3 reports 2560 x 1440.
        SharedPreferencesUtil.writeInt("parameter_setting_resolution", 0);

        refreshSelect(0);
        if (null != mListener) {
            mListener.onResolutionSelect(1280, 720);
        }
        // The preference is written before the listener runs, so a listener that reads it sees the
        // new value.
        dismiss();
    }

    @OnClick(R.id.btn_1600)
    public void on1600Click() {
        SharedPreferencesUtil.writeInt("parameter_setting_resolution", 1);
        refreshSelect(1);
        if (null != mListener) {
            mListener.onResolutionSelect(1600, 1200);
        }
        dismiss();
    }

    @OnClick(R.id.btn_1920)
    public void on1920Click() {
        SharedPreferencesUtil.writeInt("parameter_setting_resolution", 2);
        refreshSelect(2);
        if (null != mListener) {
            mListener.onResolutionSelect(1920, 1080);
        }
        dismiss();
    }

    @OnClick(R.id.btn_2k)
    public void on2kClick() {
        SharedPreferencesUtil.writeInt("parameter_setting_resolution", 3);
        refreshSelect(3);
        if (null != mListener) {
            mListener.onResolutionSelect(2560, 1440);
        }
        dismiss();
    }

    @OnClick(R.id.btn_normal)
    public void onNormalClick() {
        // Writes false to the mirror key, which initAfterViews reads the next time the popup is
        // set up.
        SharedPreferencesUtil.writeBoolean("parameter_setting_mirror", false);

        mIvNormal.setVisibility(View.VISIBLE);
        mIvMirror.setVisibility(View.GONE);
        if (null != mListener) {
            mListener.onMirrorClick(false);
        }
        dismiss();
    }

    @OnClick(R.id.btn_mirror)
    public void onMirrorClick() {
        SharedPreferencesUtil.writeBoolean("parameter_setting_mirror", true);

        mIvNormal.setVisibility(View.GONE);
        mIvMirror.setVisibility(View.VISIBLE);

        if (null != mListener) {
            mListener.onMirrorClick(true);
        }
        dismiss();
    }

    /**
     * Cancel only closes the popup; it changes no preference and calls no listener.
     */
    @OnClick(R.id.btn_cancel)
    void onCancelClick() {
        this.dismiss();
    }

    /**
     * Hides all four check icons and then shows one; any index outside 1 to 3, such as a stored 7
     * or -1, falls to the default case and marks 1280.
     */
    private void refreshSelect(int resolution) {
        mIv1280.setVisibility(View.GONE);
        mIv1600.setVisibility(View.GONE);
        mIv1920.setVisibility(View.GONE);
        mIv2k.setVisibility(View.GONE);
        switch (resolution) {
            case 1:
                mIv1600.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIv1920.setVisibility(View.VISIBLE);
                break;
            case 3:
                mIv2k.setVisibility(View.VISIBLE);
                break;
            default:
                mIv1280.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null turns
     * notifications off.
     */
    public void setOnResolutionSelectListener(OnResolutionSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int getAnimId() {
        return R.style.AnimationPopupWindow_bottom_to_up;
    }

    @Override
    protected int getViewId() {
        return R.layout.pop_select_resolution;
    }

    /**
     * onResolutionSelect receives pixel width and height, not the stored index.
     */
    public interface OnResolutionSelectListener {
        void onResolutionSelect(int width, int height);
        void onMirrorClick(boolean isMirror);
    }
}
