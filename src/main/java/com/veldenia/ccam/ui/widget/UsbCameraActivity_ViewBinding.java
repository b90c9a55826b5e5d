/*
 * Connects a UsbCameraActivity to the views of its layout and routes their clicks back to it,
 * implementing ButterKnife's Unbinder. The constructor looks up each required view by id, writes
 * the display views into the activity's fields and puts a debouncing click listener on each
 * button; every _p button has an _l twin that calls the same handler. The button views are kept in
 * this object's own fields so that unbind can later remove their listeners and drop every
 * reference, after which the binding cannot be used again.
 */
package com.veldenia.ccam.ui.widget;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;
import com.serenegiant.usb.widget.UVCCameraTextureView;

public class UsbCameraActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and clicks; unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private UsbCameraActivity target;

  /**
   * Views kept only so unbind can remove their click listeners; mLayoutPlayerView is the same
   * object as target.mLayoutPlayer, and the buttons have no field on the activity.
   */
  private View mLayoutPlayerView;

  private View mBtnBackP;

  private View mBtnBackL;

  private View mBtnRotateScreenP;

  private View mBtnRotateScreenL;

  private View mBtnTakePhotoP;

  private View mBtnTakePhotoL;

  private View mBtnRecordVideoP;

  private View mBtnRecordVideoL;

  private View mBtnMediaP;

  private View mBtnMediaL;

  private View mBtnSettingExtraP;

  private View mBtnSettingExtraL;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * or every required lookup fails.
   */
  public UsbCameraActivity_ViewBinding(UsbCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, naming the field or method in its message,
   * when the id is absent from source; the AsType and castView variants also throw when the view
   * has another class. A layout missing any of these ids therefore fails here rather than later on
   * a null field.
   */
  public UsbCameraActivity_ViewBinding(final UsbCameraActivity target, View source) {
    this.target = target;

    target.mUVCCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mUVCCameraView'", UVCCameraTextureView.class);
    target.mCameraViewSub = Utils.findRequiredViewAsType(source, R.id.camera_view_sub, "field 'mCameraViewSub'", SurfaceView.class);
    // Reused for every view that gets a listener, so each one is copied into its own field before
    // the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.layout_player, "field 'mLayoutPlayer' and method 'onLayoutClick'");
    target.mLayoutPlayer = Utils.castView(view, R.id.layout_player, "field 'mLayoutPlayer'", FrameLayout.class);
    mLayoutPlayerView = view;
    // A DebouncingOnClickListener ignores a click that arrives before the main thread has moved on
    // from the previous debounced click, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick();
      }
    });
    // The _p and _l chronometers, record labels and containers are separate views bound to
    // separate fields.
    target.mChronometerP = Utils.findRequiredViewAsType(source, R.id.time_chronometer_p, "field 'mChronometerP'", Chronometer.class);
    target.mTvRecordVideoP = Utils.findRequiredViewAsType(source, R.id.tv_record_video_p, "field 'mTvRecordVideoP'", AppCompatTextView.class);
    target.mLayoutPortrait = Utils.findRequiredView(source, R.id.layout_portrait, "field 'mLayoutPortrait'");
    target.mChronometerL = Utils.findRequiredViewAsType(source, R.id.time_chronometer_l, "field 'mChronometerL'", Chronometer.class);
    target.mTvRecordVideoL = Utils.findRequiredViewAsType(source, R.id.tv_record_video_l, "field 'mTvRecordVideoL'", AppCompatTextView.class);
    target.mLayoutLandscape = Utils.findRequiredView(source, R.id.layout_landscape, "field 'mLayoutLandscape'");
    // From here on the handlers receive the clicked view p0, so the activity can tell which of the
    // twin buttons was tapped; onLayoutClick above takes no argument.
    view = Utils.findRequiredView(source, R.id.btn_back_p, "method 'onBackClick'");
    mBtnBackP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_l, "method 'onBackClick'");
    mBtnBackL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rotate_screen_p, "method 'onRotateScreenClick'");
    mBtnRotateScreenP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateScreenClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rotate_screen_l, "method 'onRotateScreenClick'");
    mBtnRotateScreenL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateScreenClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_take_photo_p, "method 'onTakePhotoClick'");
    mBtnTakePhotoP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_take_photo_l, "method 'onTakePhotoClick'");
    mBtnTakePhotoL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_video_p, "method 'onRecordVideoClick'");
    mBtnRecordVideoP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordVideoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_video_l, "method 'onRecordVideoClick'");
    mBtnRecordVideoL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordVideoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_media_p, "method 'onMediaClick'");
    mBtnMediaP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_media_l, "method 'onMediaClick'");
    mBtnMediaL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_extra_p, "method 'onSettingExtraClick'");
    mBtnSettingExtraP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingExtraClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_extra_l, "method 'onSettingExtraClick'");
    mBtnSettingExtraL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingExtraClick(p0);
      }
    });
  }

  /**
   * Throws if called twice, because target is already null on the second call.
   */
  @Override
  public void unbind() {
    UsbCameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound fields are null, so activity code that runs after unbind
    // must not touch them.
    target.mUVCCameraView = null;
    target.mCameraViewSub = null;
    target.mLayoutPlayer = null;
    target.mChronometerP = null;
    target.mTvRecordVideoP = null;
    target.mLayoutPortrait = null;
    target.mChronometerL = null;
    target.mTvRecordVideoL = null;
    target.mLayoutLandscape = null;

    // Listeners are removed before the references are dropped, since each listener holds the
    // activity through the captured target and the views may outlive this binding.
    mLayoutPlayerView.setOnClickListener(null);
    mLayoutPlayerView = null;
    mBtnBackP.setOnClickListener(null);
    mBtnBackP = null;
    mBtnBackL.setOnClickListener(null);
    mBtnBackL = null;
    mBtnRotateScreenP.setOnClickListener(null);
    mBtnRotateScreenP = null;
    mBtnRotateScreenL.setOnClickListener(null);
    mBtnRotateScreenL = null;
    mBtnTakePhotoP.setOnClickListener(null);
    mBtnTakePhotoP = null;
    mBtnTakePhotoL.setOnClickListener(null);
    mBtnTakePhotoL = null;
    mBtnRecordVideoP.setOnClickListener(null);
    mBtnRecordVideoP = null;
    mBtnRecordVideoL.setOnClickListener(null);
    mBtnRecordVideoL = null;
    mBtnMediaP.setOnClickListener(null);
    mBtnMediaP = null;
    mBtnMediaL.setOnClickListener(null);
    mBtnMediaL = null;
    mBtnSettingExtraP.setOnClickListener(null);
    mBtnSettingExtraP = null;
    mBtnSettingExtraL.setOnClickListener(null);
    mBtnSettingExtraL = null;
  }
}
