package com.veldenia.ccam.widgets.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

/**
 * Full-width popup over the layout getViewId(), bound with ButterKnife. It takes focus and closes
 * on an outside touch.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(getViewId(), null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(getAnimId());
        // Runs inside this constructor, before the subclass's own field initializers.
        initAfterViews();
    }

    protected abstract int getViewId();

    protected abstract int getAnimId();

    protected abstract void initAfterViews();
}
