package com.veldenia.ccam.widgets.media;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;

/**
 * The platform MediaController as an IMediaController; adds showOnce.
 */
public class AndroidMediaController extends MediaController implements IMediaController {
    /**
     * Views shown by showOnce, hidden again when the controller hides.
     */
    private final ArrayList<View> mShowOnceArray = new ArrayList<>();

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    @Override
    public void showOnce(View view) {
        mShowOnceArray.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }

    @Override
    public void hide() {
        super.hide();
        for (View view : mShowOnceArray) {
            view.setVisibility(View.GONE);
        }
        mShowOnceArray.clear();
    }
}
