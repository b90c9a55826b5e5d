/*
 * Wires a WorkbenchActivity to its layout through ButterKnife. The constructor looks up each
 * required view, stores nine of them in the activity's fields and attaches debounced click
 * listeners that forward to the activity's handlers. Most buttons exist as a portrait copy and a
 * landscape copy (suffix p and l), and both copies call the same handler. Every view that gets a
 * listener is also kept in this object, so unbind can later detach the listeners and clear the
 * activity's fields. Binding must happen after the activity's content view is set, and unbind can
 * run only once.
 */
package com.veldenia.ccam.ui.widget;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;
import com.veldenia.wificamera.player.CYPlayerView;

public class WorkbenchActivity_ViewBinding implements Unbinder {
    /**
     * Kept between binding and unbind; unbind sets it to null, which makes a second unbind fail.
     */
    private WorkbenchActivity target;

    /**
     * Each View field below holds one view that received a click listener, so unbind can remove
     * that listener again.
     */
    private View view7f0900d9;

    private View view7f090050;

    private View view7f09004f;

    private View view7f090061;

    private View view7f090060;

    private View view7f09006b;

    private View view7f09006a;

    private View view7f09005e;

    private View view7f09005d;

    private View view7f090056;

    private View view7f090055;

    private View view7f090068;

    private View view7f090067;

    public WorkbenchActivity_ViewBinding(WorkbenchActivity target) {
        // Searches the window's decor view, so the layout must already be set through
        // setContentView; otherwise the lookups find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every view is looked up under source. A missing id makes the findRequired calls throw
     * IllegalStateException with the quoted field or method text, so a layout without one of these
     * views fails at bind time rather than on first use.
     */
    public WorkbenchActivity_ViewBinding(final WorkbenchActivity target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", CYPlayerView.class);
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mBackgroundView'", RelativeLayout.class);
        View view;
        // The player container is both a field and a click target, so it is found as a plain View
        // first, then cast for the field and kept for its listener.
        view = Utils.findRequiredView(source, R.id.layout_player, "field 'mLayoutPlayer' and method 'onLayoutClick'");
        target.mLayoutPlayer = Utils.castView(view, R.id.layout_player, "field 'mLayoutPlayer'", FrameLayout.class);
        view7f0900d9 = view;
        // DebouncingOnClickListener ignores extra taps that arrive before its reset runs, so a
        // quick double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the button handlers, onLayoutClick is called without the clicked view.
                target.onLayoutClick();
            }
        });
        target.mChronometerP = Utils.findRequiredViewAsType(source, R.id.time_chronometer_p, "field 'mChronometerP'", Chronometer.class);
        target.mTvRecordVideoP = Utils.findRequiredViewAsType(source, R.id.tv_record_video_p, "field 'mTvRecordVideoP'", AppCompatTextView.class);
        // The portrait and landscape containers are stored as plain View with no cast, so any view
        // type carrying these ids will bind.
        target.mLayoutPortrait = Utils.findRequiredView(source, R.id.layout_portrait, "field 'mLayoutPortrait'");
        target.mChronometerL = Utils.findRequiredViewAsType(source, R.id.time_chronometer_l, "field 'mChronometerL'", Chronometer.class);
        target.mTvRecordVideoL = Utils.findRequiredViewAsType(source, R.id.tv_record_video_l, "field 'mTvRecordVideoL'", AppCompatTextView.class);
        target.mLayoutLandscape = Utils.findRequiredView(source, R.id.layout_landscape, "field 'mLayoutLandscape'");
        // From here on each button is bound only for its listener and gets no activity field. The
        // p and l copies both pass the clicked view as p0, which lets one handler tell the two
        // apart.
        view = Utils.findRequiredView(source, R.id.btn_back_p, "method 'onBackClick'");
        view7f090050 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back_l, "method 'onBackClick'");
        view7f09004f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_screen_p, "method 'onRotateScreenClick'");
        view7f090061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRotateScreenClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_screen_l, "method 'onRotateScreenClick'");
        view7f090060 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRotateScreenClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_take_photo_p, "method 'onTakePhotoClick'");
        view7f09006b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhotoClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_take_photo_l, "method 'onTakePhotoClick'");
        view7f09006a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhotoClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_record_video_p, "method 'onRecordVideoClick'");
        view7f09005e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordVideoClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_record_video_l, "method 'onRecordVideoClick'");
        view7f09005d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordVideoClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_media_p, "method 'onMediaClick'");
        view7f090056 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMediaClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_media_l, "method 'onMediaClick'");
        view7f090055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMediaClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_setting_extra_p, "method 'onSettingExtraClick'");
        view7f090068 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingExtraClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_setting_extra_l, "method 'onSettingExtraClick'");
        view7f090067 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingExtraClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied to a local before the field is cleared, so the activity's fields can
        // still be reset after this object drops its reference.
        WorkbenchActivity target = this.target;
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's fields drops its references to the old views, so the views are no
        // longer held through the activity.
        target.mVideoView = null;
        target.mBackgroundView = null;
        target.mLayoutPlayer = null;
        target.mChronometerP = null;
        target.mTvRecordVideoP = null;
        target.mLayoutPortrait = null;
        target.mChronometerL = null;
        target.mTvRecordVideoL = null;
        target.mLayoutLandscape = null;

        // Every listener captured target, so each one is removed; otherwise the views would keep
        // the activity reachable through their listeners.
        view7f0900d9.setOnClickListener(null);
        view7f0900d9 = null;
        view7f090050.setOnClickListener(null);
        view7f090050 = null;
        view7f09004f.setOnClickListener(null);
        view7f09004f = null;
        view7f090061.setOnClickListener(null);
        view7f090061 = null;
        view7f090060.setOnClickListener(null);
        view7f090060 = null;
        view7f09006b.setOnClickListener(null);
        view7f09006b = null;
        view7f09006a.setOnClickListener(null);
        view7f09006a = null;
        view7f09005e.setOnClickListener(null);
        view7f09005e = null;
        view7f09005d.setOnClickListener(null);
        view7f09005d = null;
        view7f090056.setOnClickListener(null);
        view7f090056 = null;
        view7f090055.setOnClickListener(null);
        view7f090055 = null;
        view7f090068.setOnClickListener(null);
        view7f090068 = null;
        view7f090067.setOnClickListener(null);
        view7f090067 = null;
    }
}
