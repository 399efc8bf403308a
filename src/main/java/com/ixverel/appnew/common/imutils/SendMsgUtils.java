/*
 * Sends private one-to-one messages through the Rong IM SDK. Text messages go through RongIM with
 * a push content string and the caller's callback. Command messages go through RongIMClient with a
 * fixed callback that only logs success or failure. Both methods build the message from the target
 * id, send it at once and return nothing.
 */
package com.ixverel.appnew.common.imutils;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

public class SendMsgUtils {

    public static void sendTextMsg(String id, String msg, IRongCallback.ISendMessageCallback sendMessageCallback) {
        TextMessage myTextMessage = TextMessage.obtain(msg);
        Message myMessage = Message.obtain(id,
                Conversation.ConversationType.PRIVATE, myTextMessage);
        // The second argument is the push content shown for the message; the push data is empty.
        RongIM.getInstance().sendMessage(myMessage, "您有新消息了","",sendMessageCallback);
    }


    public static void sendCommandMsg(String targetId,String commandName,String data) {
        // A command message carries a name and a data string; the empty string and null fill the
        // push content and push data arguments.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, CommandMessage.obtain(commandName,data), "", null, new IRongCallback.ISendMediaMessageCallback() {

            @Override
            public void onSuccess(Message message) {
                Log.d("ly","发送成功结果 = "+message.getTargetId());
            }

            // Progress, cancel and attach events are ignored, so only the final outcome reaches
            // the log.
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.d("ly","发送失败结果 = "+errorCode);
            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }
        });
    }

}
