/*
 * Lets the user choose which kind of post to write, then opens ImageTextEditext with a matching
 * categoryId and closes itself. Views are looked up in initViews and wired in setOnListener, so
 * listeners can only be attached once those fields are filled. Every tap, back included, goes
 * through the single onClick.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;

public class SelectPostMomment extends BaseFragmentActivity implements View.OnClickListener {

    private TextView title;
    private TextView invite, second, workChance;
    private ImageView back;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_post_momment;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        invite = (TextView) findViewById(R.id.select_post_invite);
        second = (TextView) findViewById(R.id.select_post_second);
        workChance = (TextView) findViewById(R.id.select_post_work_chance);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        invite.setOnClickListener(this);
        second.setOnClickListener(this);
        workChance.setOnClickListener(this);

    }

    @Override
    protected void initEvents(Bundle bundle) {
        title.setText("发布帖子");
    }

    @Override
    public void onClick(View v) {
        // One intent is built on every tap, with the "title" extra set before the view id is
        // checked. The back branch finishes without using it.
        Intent intent = new Intent();
        intent.putExtra("title", "发帖");
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.select_post_invite:
                // Each button sends a different categoryId: invite sends 5001, second sends 5000,
                // and work-chance sends 5002. Calling finish after readyGo removes this chooser,
                // so leaving the editor does not land back here.
                intent.putExtra("categoryId", 5001);
                readyGo(ImageTextEditext.class, intent);
                finish();
                break;
            case R.id.select_post_second:
                intent.putExtra("categoryId", 5000);
                readyGo(ImageTextEditext.class, intent);
                finish();
                break;
            case R.id.select_post_work_chance:
                intent.putExtra("categoryId", 5002);
                readyGo(ImageTextEditext.class, intent);
                finish();
                break;

        }
    }
}
