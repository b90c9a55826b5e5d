// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Writes the pulse at once and then every pulse frequency while connected.
 */
public class PulseManager {
    private final ConnectionManagerImpl mManager;
    private IPulseSendable mSendable;
    private Timer mTimer;

    PulseManager(ConnectionManagerImpl manager) {
        mManager = manager;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
        return this;
    }

    /**
     * Starts (or restarts) the pulse; needs a pulse sendable and a connection.
     */
    public synchronized void pulse() {
        dead();
        if (mSendable == null || !mManager.isConnect()) {
            return;
        }
        IPulseSendable sendable = mSendable;
        mTimer = new Timer("OkSocket-pulse", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mManager.send(sendable);
            }
        }, 0, mManager.getOption().getPulseFrequency());
    }

    /**
     * Tells that the other side is alive; the stand-in does not count missed pulses.
     */
    public void feed() {
    }

    synchronized void dead() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
