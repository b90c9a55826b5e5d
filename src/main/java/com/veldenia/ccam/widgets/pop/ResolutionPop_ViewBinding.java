/*
 * Connects a ResolutionPop to its inflated layout. The constructor looks up each icon by id and
 * stores it in the popup's fields, then gives the seven buttons click listeners that forward to
 * the matching handler. unbind reverses this by clearing the fields and listeners so the popup and
 * views no longer reference each other, and it may run only once. The findRequired lookups throw
 * when an id is absent from source, so the layout must contain every id listed here.
 */
package com.veldenia.ccam.widgets.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class ResolutionPop_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here means the bindings are already cleared.
   */
  private ResolutionPop target;

  /**
   * Each button view is kept so unbind can detach its listener later.
   */
  private View view1280;

  private View view1600;

  private View view1920;

  private View view2k;

  private View viewNormal;

  private View viewMirror;

  private View viewCancel;

  /**
   * The description strings passed to the lookups appear in the exception message when a view is
   * missing or has the wrong type.
   */
  public ResolutionPop_ViewBinding(ResolutionPop target, View source) {
    this.target = target;

    target.mLayoutPop = Utils.findRequiredViewAsType(source, R.id.layout_pop, "field 'mLayoutPop'", LinearLayout.class);
    target.mIv1280 = Utils.findRequiredViewAsType(source, R.id.iv_1280, "field 'mIv1280'", ImageView.class);
    target.mIv1600 = Utils.findRequiredViewAsType(source, R.id.iv_1600, "field 'mIv1600'", ImageView.class);
    target.mIv1920 = Utils.findRequiredViewAsType(source, R.id.iv_1920, "field 'mIv1920'", ImageView.class);
    target.mIv2k = Utils.findRequiredViewAsType(source, R.id.iv_2k, "field 'mIv2k'", ImageView.class);
    target.mIvNormal = Utils.findRequiredViewAsType(source, R.id.iv_normal, "field 'mIvNormal'", ImageView.class);
    target.mIvMirror = Utils.findRequiredViewAsType(source, R.id.iv_mirror, "field 'mIvMirror'", ImageView.class);
    view1280 = Utils.findRequiredView(source, R.id.btn_1280, "method 'on1280Click'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // a handler twice.
    view1280.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on1280Click();
      }
    });
    view1600 = Utils.findRequiredView(source, R.id.btn_1600, "method 'on1600Click'");
    view1600.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on1600Click();
      }
    });
    view1920 = Utils.findRequiredView(source, R.id.btn_1920, "method 'on1920Click'");
    view1920.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on1920Click();
      }
    });
    view2k = Utils.findRequiredView(source, R.id.btn_2k, "method 'on2kClick'");
    view2k.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on2kClick();
      }
    });
    viewNormal = Utils.findRequiredView(source, R.id.btn_normal, "method 'onNormalClick'");
    viewNormal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNormalClick();
      }
    });
    viewMirror = Utils.findRequiredView(source, R.id.btn_mirror, "method 'onMirrorClick'");
    viewMirror.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorClick();
      }
    });
    // onCancelClick is package-private, which works here because this class shares its package.
    viewCancel = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    viewCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and then nulling the field makes a second call fail with
    // IllegalStateException instead of touching null fields.
    ResolutionPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPop = null;
    target.mIv1280 = null;
    target.mIv1600 = null;
    target.mIv1920 = null;
    target.mIv2k = null;
    target.mIvNormal = null;
    target.mIvMirror = null;

    // Each listener is removed before its view reference is dropped, so after unbind these buttons
    // no longer call into the popup.
    view1280.setOnClickListener(null);
    view1280 = null;
    view1600.setOnClickListener(null);
    view1600 = null;
    view1920.setOnClickListener(null);
    view1920 = null;
    view2k.setOnClickListener(null);
    view2k = null;
    viewNormal.setOnClickListener(null);
    viewNormal = null;
    viewMirror.setOnClickListener(null);
    viewMirror = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
