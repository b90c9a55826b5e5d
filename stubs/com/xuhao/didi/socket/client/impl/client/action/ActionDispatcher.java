// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.socket.client.impl.client.action;

import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.util.List;
import java.util.function.Consumer;

/**
 * Hands an event to every receiver, through the options' ThreadModeToken when one is set.
 */
public class ActionDispatcher {

    public abstract static class ActionRunnable implements Runnable {
    }

    public static void dispatch(OkSocketOptions options, List<SocketActionAdapter> receivers,
                                Consumer<SocketActionAdapter> event) {
        OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
        for (SocketActionAdapter receiver : receivers) {
            ActionRunnable runnable = new ActionRunnable() {
                @Override
                public void run() {
                    event.accept(receiver);
                }
            };
            // Without a token this runs each event on the caller's thread; OkSocket queues events
            // to its own dispatch thread.
            if (token != null) {
                token.handleCallbackEvent(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
