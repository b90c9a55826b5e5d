// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * One TCP connection, opened with OkSocket.open.
 */
public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    /**
     * Connects in the background; does nothing while connecting or connected.
     */
    void connect();

    /**
     * Closes on purpose: the pulse stops and the reconnection manager stands down.
     */
    void disconnect();

    boolean isConnect();

    void registerReceiver(SocketActionAdapter receiver);

    PulseManager getPulseManager();
}
