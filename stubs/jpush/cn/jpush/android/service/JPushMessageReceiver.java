// Stand-in for JPush: cn.jpush.android.service.JPushMessageReceiver, the receiver the app
// extends for JPush's broadcasts. No push server can be reached here, so nothing is delivered.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
