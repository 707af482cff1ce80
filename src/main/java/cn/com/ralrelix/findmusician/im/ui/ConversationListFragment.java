package cn.com.ralrelix.findmusician.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.im.EaseConstant;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 私信会话列表：对方、最后一条消息、时间、未读数，点击进入聊天
 */
public class ConversationListFragment extends BaseFragment {

    private ListView listView;
    private ConversationAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_conversation_list);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.conversation_list);
    }

    @Override
    protected void setOnListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // conversationId is the peer's chat username (musician id plus "00"), which is the
                // format ChatActivity expects.
                bundle.putString(EaseConstant.EXTRA_USER_ID, conversation.conversationId());
                readyGo(ChatActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        adapter = new ConversationAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * 每次回到页面重新载入会话列表
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up new messages and the unread counts ChatActivity
        // cleared.
        adapter.update(loadConversationList(), true);
    }

    // 有消息的会话，最近的在前
    private List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // The comparator and the row binding both call getLastMessage, so conversations
            // without messages are left out.
            if (conversation.getAllMsgCount() > 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // Comparing c2 to c1 sorts in descending time, so the newest comes first.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    private class ConversationAdapter extends BaseLvAdapter<EMConversation> {

        private ImageOptions imageOptions;
        private ShareConfig shareConfig;
        /**
         * Each conversation triggers at most one fetch per adapter, even though rows bind many
         * times. A failed fetch is not retried until a new adapter is created.
         */
        private Set<String> asked = new HashSet<String>();   // 已去取昵称、头像的会话

        ConversationAdapter(Context context) {
            super(context);
            Drawable failure = context.getResources().getDrawable(R.mipmap.no_headimg_bg);
            imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawable(failure).build();
            shareConfig = new ShareConfig(context);
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.conversation_item, parent, false);
                holder.avatar = (ImageView) convertView.findViewById(R.id.conversation_item_avatar);
                holder.unread = (TextView) convertView.findViewById(R.id.conversation_item_unread);
                holder.name = (TextView) convertView.findViewById(R.id.conversation_item_name);
                holder.message = (TextView) convertView.findViewById(R.id.conversation_item_message);
                holder.time = (TextView) convertView.findViewById(R.id.conversation_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setContentData(holder, position);
            return convertView;
        }

        private void setContentData(ViewHolder holder, int position) {
            EMConversation conversation = mDataSource.get(position);
            // 对方的昵称、头像: 缓存在 ShareConfig, 没有时像聊天页一样去取
            String name = shareConfig.getPrivateConvosationHeadview(conversation.conversationId() + ChatActivity.KEY_NAME_SUFFIX);
            // A fetch starts only when no name is cached. add returns false for a conversation
            // already asked.
            if (name.isEmpty() && asked.add(conversation.conversationId())) {
                ChatActivity.getPeerInfo(mContext, conversation.conversationId(), new Runnable() {
                    @Override
                    public void run() {
                        // Rebinds all rows so the newly cached name and avatar show.
                        notifyDataSetChanged();
                    }
                });
            }
            holder.name.setText(name);
            x.image().bind(holder.avatar, shareConfig.getPrivateConvosationHeadview(conversation.conversationId()), imageOptions);
            EMMessage lastMessage = conversation.getLastMessage();
            // 只有文字消息有文字可显示(图片、语音等不显示内容)
            holder.message.setText(lastMessage.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) lastMessage.getBody()).getMessage() : "");
            holder.time.setText(TimestampFormatUtil.convertTimeToFormat(lastMessage.getMsgTime()));
            int unreadCount = conversation.getUnreadMsgCount();
            // Visibility is set on every bind because recycled rows keep the previous state.
            holder.unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(String.valueOf(unreadCount));
        }

        private class ViewHolder {
            private ImageView avatar;
            private TextView unread;
            private TextView name;
            private TextView message;
            private TextView time;
        }
    }
}
