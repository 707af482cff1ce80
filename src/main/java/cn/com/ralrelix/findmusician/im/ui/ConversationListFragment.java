package cn.com.ralrelix.findmusician.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import java.util.List;

/**
 * 私信会话列表：对方、最后一条消息、时间、未读数，点击进入聊天
 */
public class ConversationListFragment extends BaseFragment {

    private ListView listView;
    private TextView emptyView;
    private ConversationAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_conversation_list);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.conversation_list);
        emptyView = (TextView) findViewById(R.id.conversation_empty);
    }

    @Override
    protected void setOnListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString(EaseConstant.EXTRA_USER_ID, conversation.conversationId());
                readyGo(ChatActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        adapter = new ConversationAdapter(getActivity());
        listView.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 重新载入会话列表
     */
    public void refresh() {
        if (adapter == null || listView == null) {
            return;
        }
        adapter.update(loadConversationList(), true);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // 有消息的会话，最近的在前
    private List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getAllMsgCount() > 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        return list;
    }

    private class ConversationAdapter extends BaseLvAdapter<EMConversation> {

        private ImageOptions imageOptions;

        ConversationAdapter(Context context) {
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
                convertView = mInflater.inflate(R.layout.conversation_item, parent, false);
                holder.avatar = (ImageView) convertView.findViewById(R.id.conversation_item_avatar);
                holder.unread = (TextView) convertView.findViewById(R.id.conversation_item_unread);
                holder.name = (TextView) convertView.findViewById(R.id.conversation_item_name);
                holder.message = (TextView) convertView.findViewById(R.id.conversation_item_message);
                holder.time = (TextView) convertView.findViewById(R.id.conversation_item_time);
                GradientDrawable badge = new GradientDrawable();
                badge.setColor(0xFFF23D3D);
                badge.setCornerRadius(100);
                holder.unread.setBackground(badge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setContentData(holder, position);
            return convertView;
        }

        private void setContentData(ViewHolder holder, int position) {
            EMConversation conversation = mDataSource.get(position);
            holder.name.setText(ChatActivity.getPeerName(mContext, conversation));
            x.image().bind(holder.avatar, ChatActivity.getPeerAvatar(mContext, conversation), imageOptions);

            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                String text = lastMessage.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) lastMessage.getBody()).getMessage() : "[消息]";
                holder.message.setText(text);
                holder.time.setText(TimestampFormatUtil.convertTimeToFormat(lastMessage.getMsgTime()));
            } else {
                holder.message.setText("");
                holder.time.setText("");
            }

            int unreadCount = conversation.getUnreadMsgCount();
            if (unreadCount > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            } else {
                holder.unread.setVisibility(View.GONE);
            }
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
