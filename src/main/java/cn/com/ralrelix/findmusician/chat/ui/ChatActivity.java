package cn.com.ralrelix.findmusician.chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MusiciansInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.im.EaseConstant;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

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

    // 消息里带上双方的昵称、头像，收到的一方据此显示对方
    public static final String ATTR_FROM_NAME = "from_name";
    public static final String ATTR_FROM_AVATAR = "from_avatar";
    public static final String ATTR_TO_NAME = "to_name";
    public static final String ATTR_TO_AVATAR = "to_avatar";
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
    private String toNickName = "";
    private String toAvatar = "";

    private ShareConfig shareConfig;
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
        if (!CheckUtil.isNotNullString(toChatUsername)) {
            ToastUtils.show(this, "聊天对象不存在");
            finish();
            return;
        }
        toNickName = shareConfig.getPrivateConvosationHeadview(toChatUsername + KEY_NAME_SUFFIX);
        toAvatar = shareConfig.getPrivateConvosationHeadview(toChatUsername);
        title.setText(CheckUtil.isNotNullString(toNickName) ? toNickName : defaultName(toChatUsername));

        adapter = new ChatMessageAdapter(this);
        listView.setAdapter(adapter);

        openConversation();
        getPeerInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        if (EMClient.getInstance().isLoggedInBefore()) {
            loadConversation();
        } else if (CheckUtil.isNotNullString(shareConfig.getU_ID())) {
            String user = shareConfig.getU_ID() + "00";
            EMClient.getInstance().login(user, user, new EMCallBack() {
                @Override
                public void onSuccess() {
                    if (!isFinishing()) {
                        loadConversation();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Log.i("ChatActivity", "login error " + code + " " + message);
                    ToastUtils.show(mContext, "连接聊天服务器失败");
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            ToastUtils.show(this, "请您先登录");
            finish();
        }
    }

    private void loadConversation() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.Chat, true);
        if (conversation != null && !CheckUtil.isNotNullString(toNickName)) {
            // 还不知道昵称时用消息里带的
            String name = peerAttribute(conversation, ATTR_FROM_NAME, ATTR_TO_NAME);
            if (CheckUtil.isNotNullString(name)) {
                toNickName = name;
                title.setText(name);
            }
        }
        refreshMessages();
    }

    /**
     * 显示会话的全部消息，并全部标为已读
     */
    private void refreshMessages() {
        if (conversation == null || adapter == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        List<EMMessage> messages = conversation.getAllMessages();
        adapter.update(messages, true);
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private void sendTextMessage() {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入内容");
            return;
        }
        if (conversation == null) {
            ToastUtils.show(this, "聊天服务器未连接");
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        message.setAttribute(ATTR_FROM_NAME, shareConfig.getU_NAME());
        message.setAttribute(ATTR_FROM_AVATAR, shareConfig.getU_HEAD_URL());
        message.setAttribute(ATTR_TO_NAME, toNickName);
        message.setAttribute(ATTR_TO_AVATAR, toAvatar);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshMessages();
            }

            @Override
            public void onError(int code, String error) {
                Log.i("ChatActivity", "send error " + code + " " + error);
                ToastUtils.show(mContext, "发送失败");
                refreshMessages();
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        input.setText("");
        refreshMessages();
    }

    /**
     * 取对方的昵称、头像(音乐人主页信息)，缓存到 ShareConfig 供私信列表使用
     */
    private void getPeerInfo() {
        final String musicianId = musicianIdOf(toChatUsername);
        String uid = CheckUtil.isNotNullString(shareConfig.getU_ID()) ? shareConfig.getU_ID() : "0";
        String url = UrlConfig.getMusicianList(0, uid, musicianId, "0");
        DataCoordinator.newInstance().musician(this, url, musicianId, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (resultBean == null || resultBean.getResult() != 200) {
                    return;
                }
                MusiciansInfo musiciansInfo = JSON.parseObject(result.toString(), MusiciansInfo.class);
                if (musiciansInfo == null || musiciansInfo.getOwnerinfo() == null) {
                    return;
                }
                String name = musiciansInfo.getOwnerinfo().getMusician_name();
                String avatar = musiciansInfo.getOwnerinfo().getMusician_avatar_img_url();
                if (CheckUtil.isNotNullString(name)) {
                    toNickName = name;
                    shareConfig.setPrivateConvosationHeadview(toChatUsername + KEY_NAME_SUFFIX, name);
                    title.setText(name);
                }
                if (CheckUtil.isNotNullString(avatar)) {
                    toAvatar = avatar;
                    shareConfig.setPrivateConvosationHeadview(toChatUsername, avatar);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("ChatActivity", "peer info error " + ex);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 聊天用户名(音乐人 id 后接 00)对应的音乐人 id
     */
    public static String musicianIdOf(String username) {
        if (username != null && username.length() > 2 && username.endsWith("00")) {
            return username.substring(0, username.length() - 2);
        }
        return username;
    }

    /**
     * 不知道昵称时显示的名字
     */
    public static String defaultName(String username) {
        return "音乐人" + musicianIdOf(username);
    }

    /**
     * 会话对方的昵称：缓存的昵称，否则取消息里带的昵称
     */
    public static String getPeerName(Context context, EMConversation conversation) {
        String name = new ShareConfig(context).getPrivateConvosationHeadview(conversation.conversationId() + KEY_NAME_SUFFIX);
        if (!CheckUtil.isNotNullString(name)) {
            name = peerAttribute(conversation, ATTR_FROM_NAME, ATTR_TO_NAME);
        }
        return CheckUtil.isNotNullString(name) ? name : defaultName(conversation.conversationId());
    }

    /**
     * 会话对方的头像地址
     */
    public static String getPeerAvatar(Context context, EMConversation conversation) {
        String avatar = new ShareConfig(context).getPrivateConvosationHeadview(conversation.conversationId());
        if (!CheckUtil.isNotNullString(avatar)) {
            avatar = peerAttribute(conversation, ATTR_FROM_AVATAR, ATTR_TO_AVATAR);
        }
        return avatar;
    }

    // 从最近的消息找对方的属性：收到的消息看 from，发出的消息看 to
    private static String peerAttribute(EMConversation conversation, String receivedKey, String sentKey) {
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            String key = message.direct() == EMMessage.Direct.RECEIVE ? receivedKey : sentKey;
            String value = message.getStringAttribute(key, "");
            if (CheckUtil.isNotNullString(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 消息列表：收到的在左，发出的在右
     */
    private class ChatMessageAdapter extends BaseLvAdapter<EMMessage> {

        private ImageOptions imageOptions;

        ChatMessageAdapter(Context context) {
            super(context);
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
            long previousTime = position > 0 ? mDataSource.get(position - 1).getMsgTime() : 0;
            if (position == 0 || message.getMsgTime() - previousTime > TIME_GAP) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimestampFormatUtil.convertTimeToFormat(message.getMsgTime()));
            } else {
                holder.time.setVisibility(View.GONE);
            }
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "[暂不支持的消息]";
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                holder.received.setVisibility(View.VISIBLE);
                holder.sent.setVisibility(View.GONE);
                holder.receivedText.setText(text);
                String avatar = CheckUtil.isNotNullString(toAvatar) ? toAvatar
                        : message.getStringAttribute(ATTR_FROM_AVATAR, "");
                x.image().bind(holder.receivedAvatar, avatar, imageOptions);
            } else {
                holder.sent.setVisibility(View.VISIBLE);
                holder.received.setVisibility(View.GONE);
                holder.sentText.setText(text);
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
