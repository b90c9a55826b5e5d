// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A TCP client on java.net.Socket: one thread connects, then reads frames (a header, then a body
 * of the length the reader protocol gives, big-endian) until the connection ends.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private final ConnectionInfo mInfo;
    private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
    private final PulseManager mPulseManager = new PulseManager(this);
    private OkSocketOptions mOptions = new OkSocketOptions.Builder().build();
    /**
     * The socket connecting or connected; null when there is none.
     */
    private Socket mSocket;

    public ConnectionManagerImpl(ConnectionInfo info) {
        mInfo = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        mOptions = options;
        return this;
    }

    OkSocketOptions getOption() {
        return mOptions;
    }

    @Override
    public void connect() {
        // Attached outside this lock: the reconnection manager calls connect() holding its own.
        if (mOptions.getReconnectionManager() != null) {
            mOptions.getReconnectionManager().attach(this);
        }
        synchronized (this) {
            if (mSocket == null) {
                Socket socket = new Socket();
                mSocket = socket;
                new Thread(() -> run(socket), "OkSocket").start();
            }
        }
    }

    @Override
    public void disconnect() {
        if (mOptions.getReconnectionManager() != null) {
            mOptions.getReconnectionManager().detach();
        }
        Socket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
        }
        mPulseManager.dead();
        if (socket != null) {
            close(socket);
            if (socket.isConnected()) {
                dispatch(r -> r.onSocketDisconnection(mInfo, "disconnection", null));
            }
        }
    }

    @Override
    public synchronized boolean isConnect() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        mReceivers.add(receiver);
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    /**
     * Writes the sendable's bytes, then reports it (onPulseSend for a pulse).
     */
    void send(ISendable sendable) {
        // Sends are written here on the caller's thread, one at a time under the socket's lock,
        // whereas OkSocket queues them for its own writer thread and lets callers send through
        // IConnectionManager.
        Socket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (socket == null || !socket.isConnected()) {
            return;
        }
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(sendable.parse());
                out.flush();
            }
        } catch (IOException e) {
            end(socket, e, true);
            return;
        }
        if (sendable instanceof IPulseSendable) {
            dispatch(r -> r.onPulseSend(mInfo, (IPulseSendable) sendable));
        } else {
            dispatch(r -> r.onSocketWriteResponse(mInfo, "write", sendable));
        }
    }

    private void run(Socket socket) {
        boolean connected = false;
        try {
            socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), mOptions.getConnectTimeoutSecond() * 1000);
            connected = true;
            synchronized (this) {
                if (mSocket != socket) {
                    return; // disconnected on purpose meanwhile
                }
            }
            dispatch(r -> r.onSocketConnectionSuccess(mInfo, "connection success"));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            IReaderProtocol protocol = mOptions.getReaderProtocol();
            while (true) {
                OriginalData data = new OriginalData();
                data.setHeadBytes(new byte[protocol.getHeaderLength()]);
                in.readFully(data.getHeadBytes());
                // The header is always read as big-endian in this stub, while OkSocket takes the
                // read byte order from its options.
                data.setBodyBytes(new byte[Math.max(0, protocol.getBodyLength(data.getHeadBytes(), ByteOrder.BIG_ENDIAN))]);
                in.readFully(data.getBodyBytes());
                dispatch(r -> r.onSocketReadResponse(mInfo, "read", data));
            }
        } catch (IOException e) {
            end(socket, e, connected);
        }
    }

    /**
     * Ends a failed connect or a broken connection (not one closed on purpose), reports it and
     * hands it to the reconnection manager.
     */
    private void end(Socket socket, Exception e, boolean connected) {
        synchronized (this) {
            if (mSocket != socket) {
                return;
            }
            mSocket = null;
        }
        mPulseManager.dead();
        close(socket);
        Consumer<SocketActionAdapter> event = connected
                ? r -> r.onSocketDisconnection(mInfo, "disconnection", e)
                : r -> r.onSocketConnectionFailed(mInfo, "connection failed", e);
        dispatch(event);
        if (mOptions.getReconnectionManager() != null) {
            event.accept(mOptions.getReconnectionManager());
        }
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        ActionDispatcher.dispatch(mOptions, mReceivers, event);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
