/*
 * Handles custom push messages; broadcasts with any other action return at once. The JSON payload
 * is appended to the stored message list under a key chosen by its type. A dialog activity is then
 * opened with the title, resource type, resource id and url taken from the same payload.
 */
package cn.com.ralrelix.findmusician.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.ui.activity.JPushDialogActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息(JpushMessageBean 的 JSON): 存入推送列表，弹出推送对话框
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String pushStr = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        JSONObject push = JSON.parseObject(pushStr);
        // push_type 1 为系统通知，其余为评论、赞
        String flag = push.getIntValue("push_type") == 1 ? ShareConfig.U_MESSAGE_NOTIFY : ShareConfig.U_MESSAGE_COMMENT;
        // The raw JSON string is what gets stored, not the parsed object.
        new ShareConfig(context).addMessageList(pushStr, flag);

        // resource_type: 1 网页, 2 音乐, 3 帖子
        Intent dialog = new Intent(context, JPushDialogActivity.class);
        // Required because a receiver's context is not an activity; startActivity from such a
        // context needs a new task.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra(JPushDialogActivity.TITLE, push.getString("title"));
        // getIntValue yields 0 when a key is missing, so a payload without resource_type or
        // resource_id still opens the dialog, carrying 0.
        dialog.putExtra(JPushDialogActivity.TYPE, push.getIntValue("resource_type"));
        dialog.putExtra(JPushDialogActivity.ID, push.getIntValue("resource_id"));
        dialog.putExtra(JPushDialogActivity.URL, push.getString("url"));
        context.startActivity(dialog);
    }
}
