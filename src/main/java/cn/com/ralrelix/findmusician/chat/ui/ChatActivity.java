/*
 * Private chat screen with one musician, built on the Hyphenate chat SDK. initEvents shows the
 * peer's cached name and avatar from ShareConfig, opens the conversation (logging in first when
 * needed) and fetches fresh peer info, which rewrites the cache and redraws the title and list.
 * refreshMessages runs on resume, after login and after each send; it marks everything read, hands
 * all messages to the inner adapter and scrolls to the last one. The adapter draws received
 * messages with the peer avatar and sent ones with the user's own avatar, adding a time label
 * after gaps longer than five minutes.
 */
package cn.com.ralrelix.findmusician.chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusiciansBean;
import cn.com.ralrelix.findmusician.bean.MusiciansInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.im.EaseConstant;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.List;

/**
 * 私信聊天页：与一位音乐人的单聊(extras: EaseConstant.EXTRA_USER_ID = 对方音乐人 id 后接 "00")
 */
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {

    // ShareConfig 中缓存对方头像的 key 为对方用户名，昵称的 key 为用户名加此后缀
    public static final String KEY_NAME_SUFFIX = "_name";

    // 两条消息间隔超过 5 分钟时显示时间
    private static final long TIME_GAP = 5 * 60 * 1000;

    private ImageView back;
    private TextView title;
    private ListView listView;
    private EditText input;
    private Button send;

    private String toChatUsername;   // 对方的聊天用户名
    /**
     * Peer avatar URL read from ShareConfig; the adapter binds it to every received row, so
     * changing it and notifying the adapter redraws all peer avatars.
     */
    private String toAvatar;

    private ShareConfig shareConfig;
    /**
     * Stays null until loadConversation has run, and refreshMessages does nothing before then.
     */
    private EMConversation conversation;
    private ChatMessageAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        toChatUsername = extras.getString(EaseConstant.EXTRA_USER_ID);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        listView = (ListView) findViewById(R.id.chat_message_list);
        input = (EditText) findViewById(R.id.chat_input);
        send = (Button) findViewById(R.id.chat_send);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        shareConfig = new ShareConfig(this);
        // Values cached by an earlier getPeerInfo call show at once, before the network reply
        // arrives.
        title.setText(shareConfig.getPrivateConvosationHeadview(toChatUsername + KEY_NAME_SUFFIX));
        toAvatar = shareConfig.getPrivateConvosationHeadview(toChatUsername);

        adapter = new ChatMessageAdapter(this);
        listView.setAdapter(adapter);

        openConversation();
        // The Runnable runs inside the request's success callback after the cache is written, and
        // it rereads the same keys so the title and avatars match the fresh data.
        getPeerInfo(this, toChatUsername, new Runnable() {
            @Override
            public void run() {
                title.setText(shareConfig.getPrivateConvosationHeadview(toChatUsername + KEY_NAME_SUFFIX));
                toAvatar = shareConfig.getPrivateConvosationHeadview(toChatUsername);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, when the conversation may still be null and the call
        // returns early; after coming back from another screen it picks up messages that arrived
        // in the meantime.
        refreshMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.chat_send:
                sendTextMessage();
                break;
            default:
                break;
        }
    }

    /**
     * 打开与对方的会话；聊天服务器还没登录时先登录(用户名、密码都是用户 id 后接 00)
     */
    private void openConversation() {
        // When the SDK still holds a login session, the conversation is loaded at once.
        if (EMClient.getInstance().isLoggedInBefore()) {
            loadConversation();
        } else {
            // Example: a stored user id of 57 logs in as 5700.
            String user = shareConfig.getU_ID() + "00";
            EMClient.getInstance().login(user, user, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // 回调在聊天 SDK 的工作线程, 到主线程更新列表
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadConversation();
                        }
                    });
                }

                // After a failed login nothing is shown and conversation stays null, so
                // refreshMessages keeps returning early.
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    private void loadConversation() {
        // The true argument asks the SDK to create the conversation when no history exists yet, so
        // a first chat still gets a non-null conversation.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.Chat, true);
        refreshMessages();
    }

    /**
     * 显示会话的全部消息，并全部标为已读
     */
    private void refreshMessages() {
        if (conversation == null) {
            return;
        }
        // Marking before reading means that opening or resuming this screen clears the peer's
        // unread count.
        conversation.markAllMessagesAsRead();
        List<EMMessage> messages = conversation.getAllMessages();
        adapter.update(messages, true);
        // Scrolls to the newest message, which is the last row; with no messages this step is
        // skipped.
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private void sendTextMessage() {
        // Input is trimmed first, so text made only of whitespace is never sent.
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        input.setText("");
        // Refreshing right away rebuilds the list from the conversation, so the new message shows
        // once the SDK has added it there.
        refreshMessages();
    }

    /**
     * 取对方的昵称、头像(音乐人主页信息)，缓存到 ShareConfig 供聊天页和私信列表使用，取到后调 done
     */
    public static void getPeerInfo(Context context, final String toChatUsername, final Runnable done) {
        final ShareConfig shareConfig = new ShareConfig(context);
        // 聊天用户名是音乐人 id 后接 00
        String musicianId = toChatUsername.substring(0, toChatUsername.length() - 2);
        // Without a stored user id, the request sends "0" as the viewer id.
        String uid = CheckUtil.isNotNullString(shareConfig.getU_ID()) ? shareConfig.getU_ID() : "0";
        String url = UrlConfig.getMusicianList(0, uid, musicianId, "0");
        DataCoordinator.newInstance().musician(context, url, musicianId, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                MusiciansBean owner = JSON.parseObject(result.toString(), MusiciansInfo.class).getOwnerinfo();
                // A reply without ownerinfo leaves the cache as it is and does not run done.
                if (owner == null) {
                    return;
                }
                shareConfig.setPrivateConvosationHeadview(toChatUsername + KEY_NAME_SUFFIX, owner.getMusician_name());
                shareConfig.setPrivateConvosationHeadview(toChatUsername, owner.getMusician_avatar_img_url());
                // done runs only here, on success; on error, callers keep showing the old cached
                // values.
                done.run();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 消息列表：收到的在左，发出的在右
     */
    private class ChatMessageAdapter extends BaseLvAdapter<EMMessage> {

        private ImageOptions imageOptions;

        ChatMessageAdapter(Context context) {
            super(context);
            // Fallback image for avatars that fail to load; all avatars are drawn as circles.
            Drawable failure = context.getResources().getDrawable(R.mipmap.no_headimg_bg);
            imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawable(failure).build();
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.chat_message_item, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.chat_item_time);
                holder.received = (LinearLayout) convertView.findViewById(R.id.chat_item_received);
                holder.receivedAvatar = (ImageView) convertView.findViewById(R.id.chat_item_received_avatar);
                holder.receivedText = (TextView) convertView.findViewById(R.id.chat_item_received_text);
                holder.sent = (LinearLayout) convertView.findViewById(R.id.chat_item_sent);
                holder.sentAvatar = (ImageView) convertView.findViewById(R.id.chat_item_sent_avatar);
                holder.sentText = (TextView) convertView.findViewById(R.id.chat_item_sent_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setContentData(holder, position);
            return convertView;
        }

        private void setContentData(ViewHolder holder, int position) {
            EMMessage message = mDataSource.get(position);
            // Time of the message above, or 0 for the first row, which shows its time in any case.
            long previousTime = position > 0 ? mDataSource.get(position - 1).getMsgTime() : 0;
            // TIME_GAP is 300000 ms: a message sent at 10:04 after one at 10:00 hides its label,
            // while one sent at 10:06 shows it.
            if (position == 0 || message.getMsgTime() - previousTime > TIME_GAP) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimestampFormatUtil.convertTimeToFormat(message.getMsgTime()));
            } else {
                holder.time.setVisibility(View.GONE);
            }
            // Bodies that are not text, such as images, show as empty text.
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            // Both branches set the visibility of both containers, because a recycled row may
            // still show the other side from an earlier position.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                holder.received.setVisibility(View.VISIBLE);
                holder.sent.setVisibility(View.GONE);
                holder.receivedText.setText(text);
                x.image().bind(holder.receivedAvatar, toAvatar, imageOptions);
            } else {
                holder.sent.setVisibility(View.VISIBLE);
                holder.received.setVisibility(View.GONE);
                holder.sentText.setText(text);
                // Sent messages use the logged-in user's own avatar URL from ShareConfig.
                x.image().bind(holder.sentAvatar, shareConfig.getU_HEAD_URL(), imageOptions);
            }
        }

        private class ViewHolder {
            private TextView time;
            private LinearLayout received;
            private ImageView receivedAvatar;
            private TextView receivedText;
            private LinearLayout sent;
            private ImageView sentAvatar;
            private TextView sentText;
        }
    }
}
