/*
 * Sets PhotoListActivity's three share strings from resources, after the
 * MediaListActivity_ViewBinding constructor has run; the one-argument form binds against the
 * activity's window decor view.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.veldenia.ccam.R;

public class PhotoListActivity_ViewBinding extends MediaListActivity_ViewBinding {
  public PhotoListActivity_ViewBinding(PhotoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoListActivity_ViewBinding(PhotoListActivity target, View source) {
    super(target, source);

    // The strings are resolved through the source view's context, so they follow that context's
    // current configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.tipShareTitle = res.getString(R.string.share_title);
    target.tipShare = res.getString(R.string.share_content);
    target.btnPhoto = res.getString(R.string.share_photo);
  }
}
