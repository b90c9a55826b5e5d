/*
 * Binds VideoActivity's back button, video view, HUD table and drawer from the layout, and sends
 * back and share clicks to onBackClick and onShareClick through debouncing listeners. It also
 * loads the three share strings from resources. unbind clears the view fields and click listeners,
 * and it throws if called twice.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;
import com.veldenia.ccam.widgets.media.IjkVideoView;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View mBtnBackView;

  private View mBtnShareView;

  /**
   * Uses the decor view as the lookup root, so the activity's content must be set before this
   * runs.
   */
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    // btn_back is both a field and a click target, so one lookup serves both castView and the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onBackClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatTextView.class);
    mBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.mHudView = Utils.findRequiredViewAsType(source, R.id.hud_view, "field 'mHudView'", TableLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
    mBtnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    // The strings are read from the source view's context; with the one-argument constructor, that
    // context is the activity.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.tipShareTitle = res.getString(R.string.share_title);
    target.tipShare = res.getString(R.string.share_content);
    target.btnVideo = res.getString(R.string.share_video);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the share strings stay set on the activity.
    target.mBtnBack = null;
    target.mVideoView = null;
    target.mHudView = null;
    target.mDrawerLayout = null;

    mBtnBackView.setOnClickListener(null);
    mBtnBackView = null;
    mBtnShareView.setOnClickListener(null);
    mBtnShareView = null;
  }
}
