/*
 * Handles the broadcasts from the service's foreground notification. A click opens
 * LauncherActivity in a new task, and a dismissal is only logged.
 */
package com.veldenia.ccam.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldenia.ccam.constants.AppConstants;
import com.veldenia.ccam.ui.widget.LauncherActivity;
import com.veldenia.ccam.utils.MyLog;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.e("NotificationClickReceiver","onReceive: "+intent.getAction());
        int type = intent.getIntExtra("MY_TYPE",-1);
        // -1 means no notification id was supplied; any other value is cancelled as a notification
        // id.
        if(type!=-1){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(type);
        }
        // Intents without an action fall through without any handling.
        if (intent.getAction()!=null){
            if (intent.getAction().equals(AppConstants.ACTIVITY_MESSAGE_ACTION_CLICK)){
                MyLog.e("NotificationClickReceiver","点击通知");
                Intent activityIntent = new Intent(context,LauncherActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            }else if (intent.getAction().equals(AppConstants.ACTIVITY_MESSAGE_ACTION_DELETE)){
               MyLog.e("NotificationClickReceiver","删除通知");
            }
        }
    }
}
