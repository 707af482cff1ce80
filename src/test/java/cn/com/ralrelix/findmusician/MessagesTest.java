/*
 * Robolectric tests for messaging: the message hub's red points, comment and like lists, system
 * notifications, private chats over the EMClient chat SDK, and JPush custom messages. Each test
 * resets ApiServer, signs out of the app and logs EMClient out, then signs in with loginAs. The
 * receive helper seeds an incoming chat message by logging in as the sender, sending, and logging
 * back in as the recipient, so the client ends up signed in as the recipient. The push helper
 * broadcasts a JPush message, opens the resulting dialog and confirms it. The tests then check the
 * screen it leads to and the lists the push was stored in.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.im.EaseConstant;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.JPushDialogActivity;
import cn.com.ralrelix.findmusician.ui.activity.LikeActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianFocusFans;
import cn.com.ralrelix.findmusician.ui.activity.MyComments;
import cn.com.ralrelix.findmusician.ui.activity.MyMessage2;
import cn.com.ralrelix.findmusician.ui.activity.MyprivateMsg;
import cn.com.ralrelix.findmusician.ui.activity.ProtocolArtical;
import cn.com.ralrelix.findmusician.ui.activity.SysNotifyMsg;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentStateComment;
import cn.com.ralrelix.findmusician.widget.editor.SortRichEditor;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 消息: 消息中心的红点和入口, 系统通知, 私信会话和聊天, 推送对话框
 */
public class MessagesTest extends AppTestBase {

    /**
     * Each test starts from fresh server data, with no app user and no chat session.
     */
    @Before
    public void setUp() {
        ApiServer.reset();
        logout();
        // The chat client is logged out too, or a session opened by receive or a chat in an
        // earlier test would carry over.
        EMClient.getInstance().logout(true, null);
    }

    private static boolean shown(Activity activity, int id) {
        // A view id missing from the layout makes findViewById return null, and this throws
        // NullPointerException.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 另一位用户 (聊天用户名 from) 给 to 发一条私信 */
    private static void receive(String from, String to, String text) {
        // The password is the same as the user name. The order matters: sign in as the sender,
        // send to `to`, then sign in as `to` so the message shows as unread in that account.
        EMClient.getInstance().login(from, from, null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to));
        EMClient.getInstance().login(to, to, null);
    }

    @Test
    public void messagesHubShowsRedPointsAndOpensItsLists() {
        // The private message is seeded before the hub opens, so the hub's private-message point
        // and the one-row conversation list depend on it.
        receive("100", "200", "你好");
        loginAs("2");
        MyMessage2 hub = start(MyMessage2.class, new Intent());
        waitFor("the red points", () -> shown(hub, R.id.my_message_pinglun_redpoint));
        // The other three points are checked without waiting once the comment point shows, so the
        // test treats all four as coming in together.
        assertTrue(shown(hub, R.id.my_message_like_redpoint));
        assertTrue(shown(hub, R.id.my_message_system_notify_redpoint));
        assertTrue(shown(hub, R.id.my_message_private_redpoint));

        hub.findViewById(R.id.my_message_pinglun).performClick();
        MyComments comments = next(hub, MyComments.class);
        // The comment list loads on its own, so it needs a wait of its own.
        waitFor("my comments", () -> ((ListView) comments.findViewById(R.id.list)).getCount() > 0);

        hub.findViewById(R.id.my_message_like).performClick();
        next(hub, LikeActivity.class);
        hub.findViewById(R.id.my_message_system_notify).performClick();
        next(hub, SysNotifyMsg.class);
        hub.findViewById(R.id.my_message_private).performClick();
        MyprivateMsg privateMsg = next(hub, MyprivateMsg.class);
        assertEquals(1, ((ListView) privateMsg.findViewById(R.id.conversation_list)).getCount());
    }

    @Test
    public void aNewCommentShowsItsRedPointAfterTheMineTabUntilTheNextResume() {
        // 阿杰(8) 评论了小鱼(7) 的动态
        loginAs("8");
        MomentDetailActivity detail = start(MomentDetailActivity.class, new Intent().putExtra(MomentDetailActivity.MOMENT_ID, 3));
        detail.findViewById(R.id.rl_post_comment).performClick();
        ImageTextEditext editext = next(detail, ImageTextEditext.class);
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("写得好");
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        // The comment editor finishing marks the comment as published.
        waitFor("the comment", editext::isFinishing);

        // 小鱼打开 我的 (它的评论列表先载入), 再打开 消息
        loginAs("7");
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MINE));
        // The comment list on the mine tab loads first, before the hub is opened.
        ListView myComments = stateList(main, FragmentStateComment.class);
        waitFor("my comments", () -> myComments.getCount() == 1);
        main.findViewById(R.id.mine_message).performClick();
        // An ActivityController is kept instead of a plain start so the hub can be paused and
        // resumed below.
        ActivityController<MyMessage2> hub = Robolectric.buildActivity(MyMessage2.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor("the comment point", () -> shown(hub.get(), R.id.my_message_pinglun_redpoint));
        // Only the comment point appears, since the like point stays hidden.
        assertFalse(shown(hub.get(), R.id.my_message_like_redpoint));
        // After a pause and resume the seen comment no longer counts as new, so the point must go
        // away.
        hub.pause().resume();
        waitFor("the comment point gone", () -> !shown(hub.get(), R.id.my_message_pinglun_redpoint));
    }

    @Test
    public void notificationsListOpenTheirPage() {
        loginAs("7");
        SysNotifyMsg notify = start(SysNotifyMsg.class, new Intent());
        ListView list = notify.findViewById(R.id.my_message_favorite_lv);
        waitFor("the notifications", () -> list.getCount() == 3);
        JpushMessageBean first = (JpushMessageBean) list.getItemAtPosition(0);
        assertEquals("原创音乐人招募", first.getTitle());
        // The row view is built straight from the adapter, with no layout pass, and clicked.
        list.getAdapter().getView(0, null, list).performClick();
        ProtocolArtical page = next(notify, ProtocolArtical.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/templates/onlinebroker.html"));
    }

    @Test
    public void chatShowsTheConversationAndSendsAReply() {
        receive("100", "800", "在吗");
        loginAs("8");
        MyprivateMsg privateMsg = start(MyprivateMsg.class, new Intent());
        ListView conversations = privateMsg.findViewById(R.id.conversation_list);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("在吗", ((TextView) row.findViewById(R.id.conversation_item_message)).getText().toString());
        // The unread count of "1" comes from the single message seeded by receive.
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_item_unread)).getText().toString());
        // 还没打开过这个聊天: 对方的昵称由会话列表自己去取
        waitFor("the peer's name in the row", () -> "林夕风".equals(((TextView) conversations.getAdapter()
                .getView(0, null, conversations).findViewById(R.id.conversation_item_name)).getText().toString()));

        // performItemClick gets the row view and position 0, the same values a real tap would give
        // the list's item listener.
        conversations.performItemClick(row, 0, 0);
        ChatActivity chat = next(privateMsg, ChatActivity.class);
        waitFor("the peer's name", () -> ((TextView) chat.findViewById(R.id.tv_center)).getText().toString().equals("林夕风"));
        ListView messages = chat.findViewById(R.id.chat_message_list);
        // The chat opens with the one message received earlier; sending the reply brings the count
        // to 2.
        assertEquals(1, messages.getCount());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("在的");
        chat.findViewById(R.id.chat_send).performClick();
        waitFor("the reply", () -> messages.getCount() == 2);
        // Opening the chat and replying leaves no unread messages anywhere.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
    }

    @Test
    public void chatToAUserWithNoConversationYet() {
        loginAs("7");
        MyprivateMsg privateMsg = start(MyprivateMsg.class, new Intent());
        privateMsg.findViewById(R.id.tv_head_right).performClick();
        MusicianFocusFans contacts = next(privateMsg, MusicianFocusFans.class);
        ListView list = contacts.findViewById(R.id.musician_focus_fans_lv);
        waitFor("the contacts", () -> list.getCount() == 2);
        // The tap goes on the row's inner layout, not on the whole row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.fans_focus_ll).performClick();
        ChatActivity chat = next(contacts, ChatActivity.class);
        assertEquals("500", chat.getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID));
        // Sending waits for the chat login that ChatActivity starts, so the message is not sent
        // before the session exists.
        waitFor("the chat server", () -> EMClient.getInstance().isLoggedInBefore());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("想加入乐队");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = chat.findViewById(R.id.chat_message_list);
        waitFor("the message", () -> messages.getCount() == 1);

        // A fresh conversation list now holds the chat that did not exist before, named after the
        // contact and showing the last message sent.
        MyprivateMsg after = start(MyprivateMsg.class, new Intent());
        ListView conversations = after.findViewById(R.id.conversation_list);
        assertEquals(1, conversations.getCount());
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Echo乐队", ((TextView) row.findViewById(R.id.conversation_item_name)).getText().toString());
        assertEquals("想加入乐队", ((TextView) row.findViewById(R.id.conversation_item_message)).getText().toString());
    }

    /** 极光推送的自定义消息, 像 SDK 那样广播给应用; 打开弹出的对话框并点 查看 */
    private static JPushDialogActivity push(int pushType, int type, int id, String url) {
        JSONObject push = new JSONObject();
        // The push_type, resource_type, resource_id and url fields pick what the dialog's confirm
        // button opens; the title is "推送" followed by the id so each dialog can be told apart.
        push.put("push_type", pushType);
        push.put("resource_type", type);
        push.put("resource_id", id);
        push.put("title", "推送" + id);
        push.put("url", url);
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name, matching how the JPush SDK addresses the
        // broadcast to one app.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, push.toJSONString()));
        // Idling runs the receiver, which then starts the dialog activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JPushDialogActivity.class.getName(), intent.getComponent().getClassName());
        JPushDialogActivity dialog = start(JPushDialogActivity.class, intent);
        assertEquals("推送" + id, ((TextView) dialog.findViewById(R.id.tv_type)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        return dialog;
    }

    @Test
    public void pushDialogOpensTheMomentTheMusicOrThePage() {
        // Push type 3 with resource 3 opens the moment whose id is the resource_id, here 7.
        MomentDetailActivity moment = next(push(3, 3, 7, ""), MomentDetailActivity.class);
        assertEquals(7, moment.getIntent().getIntExtra(MomentDetailActivity.MOMENT_ID, 0));

        JPushDialogActivity music = push(2, 2, 4, "");
        // The music push starts the player only after an async load. peekNextStartedActivity
        // leaves the intent in place so that next can still consume it.
        waitFor("the music", () -> shadowOf(music).peekNextStartedActivity() != null);
        next(music, MusicPlayerActivity.class);
        assertEquals("城南旧事", GlobalDataModel.newInstance().getMusicsInfoList().get(0).getMusic_name());

        JPushDialogActivity page = push(1, 1, 0, UrlConfig.questionAndAnswer());
        assertEquals(UrlConfig.questionAndAnswer(), next(page, ProtocolArtical.class).getIntent().getStringExtra("url"));

        // 推送按类型存入列表: 系统通知, 评论和赞
        ShareConfig shareConfig = new ShareConfig(RuntimeEnvironment.getApplication());
        // The three pushes were stored by type. The type 1 push is the only system notification,
        // and the other two are comments, with the moment push "推送7" first because it was sent
        // first.
        assertEquals(1, shareConfig.getMessageList(ShareConfig.U_MESSAGE_NOTIFY).size());
        assertEquals(2, shareConfig.getMessageList(ShareConfig.U_MESSAGE_COMMENT).size());
        assertEquals("推送7", shareConfig.getMessageList(ShareConfig.U_MESSAGE_COMMENT).get(0).getTitle());
    }
}
