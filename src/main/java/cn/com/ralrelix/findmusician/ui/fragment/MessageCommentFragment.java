/*
 * Displays the push messages saved under the key "U_MESSAGE_COMMENT" in a list, reading them once
 * when the fragment sets up its events; initViews must run before initEvents, because the adapter
 * is attached to the ListView found there.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MessageCommentAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;

import java.util.List;

public class MessageCommentFragment extends BaseFragment {
    private ListView mListView;

    private ShareConfig shareConfig;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_message_comment);
    }

    @Override
    protected void initViews() {
        // R.id.list must exist in fragment_message_comment, or the cast ListView stays null.
        mListView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void setOnListener() {

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        shareConfig = new ShareConfig(getActivity());
        MessageCommentAdapter messageCommentAdapter = new MessageCommentAdapter(getActivity());
        mListView.setAdapter(messageCommentAdapter);
        // Read only once here, so messages saved later appear only when the fragment is set up
        // again.
        List<JpushMessageBean> messageList = shareConfig.getMessageList("U_MESSAGE_COMMENT");
        messageCommentAdapter.update(messageList);
    }
}
