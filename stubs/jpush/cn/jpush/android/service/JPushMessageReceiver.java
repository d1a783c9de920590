// Stand-in for JPush (GUIDE §2): cn.jpush.android.service.JPushMessageReceiver. A broadcast with
// action "cn.jpush.android.intent.RECEIVE_MESSAGE" is a delivered custom message; its string extras
// "cn.jpush.android.MSG_ID", "cn.jpush.android.TITLE", "cn.jpush.android.MESSAGE",
// "cn.jpush.android.CONTENT_TYPE" and "cn.jpush.android.EXTRA" fill a CustomMessage that is handed
// to onMessage, which subclasses may override.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra("cn.jpush.android.MSG_ID");
            message.title = intent.getStringExtra("cn.jpush.android.TITLE");
            message.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            message.contentType = intent.getStringExtra("cn.jpush.android.CONTENT_TYPE");
            message.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            onMessage(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
