/*
 * Shows the private-message conversation list by hosting a ConversationListFragment under a header
 * with a back button and a new-message action. Back finishes the activity, and the right header
 * text opens MusicianFocusFans as a contact chooser for the logged-in user.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.im.ui.ConversationListFragment;

/**
 * 我的私信：私信会话列表
 */
public class MyprivateMsg extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private TextView newMsg;     // 发私信(选择联系人)

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myprivate_msg;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        newMsg = (TextView) findViewById(R.id.tv_head_right);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        newMsg.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("私信");
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one. Replacing it again would build a second
        // ConversationListFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.myprivate_msg_container, new ConversationListFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.tv_head_right:
                // Passes the chooser title and the logged-in user's id, read from ShareConfig, as
                // extras.
                Intent createNewMsg = new Intent();
                createNewMsg.putExtra("title", "选择联系人");
                createNewMsg.putExtra("uid", new ShareConfig(this).getU_ID());
                readyGo(MusicianFocusFans.class, createNewMsg);
                break;
            default:
                break;
        }
    }
}
