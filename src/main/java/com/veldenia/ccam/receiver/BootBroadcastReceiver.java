/*
 * Starts the camera connection service once the device has finished booting and ignores every
 * other broadcast.
 */
package com.veldenia.ccam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldenia.ccam.service.CYService;
import com.veldenia.ccam.utils.MyLog;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This logs every broadcast received, before the action is checked.
        MyLog.e("BootBroadcastReceiver", "开机启动");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            CYService.openService(context);
        }
    }
}
