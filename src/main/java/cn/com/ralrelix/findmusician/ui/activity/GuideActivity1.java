/*
 * First guide screen: it shows its layout and, when the ll_next view is tapped, passes
 * GuideActivity2 to readyGoThenKill.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;

public class GuideActivity1 extends BaseFragmentActivity {
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide1;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setOnListener() {
        // ll_next is looked up here because initViews keeps no field for it.
        findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGoThenKill(GuideActivity2.class);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {

    }
}
