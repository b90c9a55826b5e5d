package com.veldenia.ccam.base;

import com.veldenia.ccam.beans.RxBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the attached view and receives RxBusEvents from EventBus while attached.
 */
public class BasePresenter<V> {
    protected V mView;

    public void attach(V view) {
        mView = view;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        mView = null;
    }

    /**
     * Empty here; subclasses override it to pass events on to their view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxBusEvent event) {
    }
}
