// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * Base of a reconnection policy. The connection manager attaches it on connect, detaches it on a
 * deliberate disconnect, and tells it of failed connects and lost connections
 * (onSocketConnectionFailed, onSocketDisconnection) on the socket's own thread, not through the
 * ThreadModeToken.
 */
public abstract class AbsReconnectionManager extends SocketActionAdapter {
    protected volatile IConnectionManager mConnectionManager;
    /**
     * True once the connection manager was disconnected on purpose.
     */
    protected volatile boolean mDetach;

    public synchronized void attach(IConnectionManager manager) {
        mConnectionManager = manager;
        mDetach = false;
    }

    public synchronized void detach() {
        mDetach = true;
    }
}
