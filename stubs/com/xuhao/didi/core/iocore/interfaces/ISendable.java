// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
