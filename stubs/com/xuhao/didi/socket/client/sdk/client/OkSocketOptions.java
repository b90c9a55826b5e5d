// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;

/**
 * Options of a connection, made with {@link Builder}.
 */
public class OkSocketOptions {
    private long mPulseFrequency = 5000;
    private int mConnectTimeoutSecond = 3;
    private AbsReconnectionManager mReconnectionManager;
    private ThreadModeToken mCallbackThreadModeToken;
    private IReaderProtocol mReaderProtocol;

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public AbsReconnectionManager getReconnectionManager() {
        return mReconnectionManager;
    }

    /**
     * @return the token callbacks go through; null runs them on the socket's thread.
     */
    public ThreadModeToken getCallbackThreadModeToken() {
        return mCallbackThreadModeToken;
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    /**
     * Decides on which thread the callbacks run.
     */
    public abstract static class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    public static class Builder {
        /**
         * A new Builder starts from this stub's field defaults, with no reconnection manager and
         * no reader protocol, while OkSocket's default options supply both.
         */
        private final OkSocketOptions mOptions = new OkSocketOptions();

        public Builder setPulseFrequency(long frequency) {
            mOptions.mPulseFrequency = frequency;
            return this;
        }

        public Builder setConnectTimeoutSecond(int second) {
            mOptions.mConnectTimeoutSecond = second;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            mOptions.mReconnectionManager = manager;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            mOptions.mCallbackThreadModeToken = token;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            mOptions.mReaderProtocol = protocol;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
