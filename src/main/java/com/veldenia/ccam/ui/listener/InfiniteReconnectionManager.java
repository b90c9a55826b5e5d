package com.veldenia.ccam.ui.listener;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;

/**
 * Reconnects after every lost connection or failed connect, without end, until the connection
 * manager is disconnected on purpose.
 */
public class InfiniteReconnectionManager extends AbsReconnectionManager {
    /**
     * Delay in milliseconds before each new attempt.
     */
    private static final long RECONNECT_DELAY = 1000;

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        reconnectDelayed();
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        reconnectDelayed();
    }

    private void reconnectDelayed() {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                return;
            }
            // Checked under the lock detach() takes, so a deliberate disconnect is never undone.
            synchronized (this) {
                if (!mDetach && mConnectionManager != null) {
                    mConnectionManager.connect();
                }
            }
        }, "Reconnection");
        thread.setDaemon(true);
        thread.start();
    }
}
