/*
 * Shows system notifications by hosting a MessageNotifyFragment under a header whose back button
 * finishes the activity.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.ui.fragment.MessageNotifyFragment;

/**
 * 系统通知
 */
public class SysNotifyMsg extends BaseFragmentActivity {

    private ImageView back;
    private TextView title;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sys_notify_msg;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
    }

    @Override
    protected void setOnListener() {
        // The back button is wired here with an anonymous listener, which needs back to be set
        // already by initViews.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("系统通知");
        // Checking savedInstanceState keeps a single fragment. After recreation the fragment
        // manager restores the existing MessageNotifyFragment, so adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sys_notify_msg_container, new MessageNotifyFragment())
                    .commit();
        }
    }
}
