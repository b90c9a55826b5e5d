package com.veldenia.ccam.beans;

/**
 * Event posted on EventBus; the type is an id such as R.id.id_scan_wifi.
 */
public class RxBusEvent {
    private final int mType;

    private RxBusEvent(Builder builder) {
        mType = builder.mType;
    }

    public static Builder newBuilder(int type) {
        return new Builder(type);
    }

    public int getType() {
        return mType;
    }

    public static final class Builder {
        private final int mType;

        private Builder(int type) {
            mType = type;
        }

        public RxBusEvent build() {
            return new RxBusEvent(this);
        }
    }
}
