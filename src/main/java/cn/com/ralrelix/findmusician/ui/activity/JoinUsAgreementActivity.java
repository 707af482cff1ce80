/*
 * Shows the join agreement page in a WebView and lets the user continue only after ticking the
 * agree box. Views looked up in initViews are used by setOnListener and initEvents, so those hooks
 * must run after it. Ticking the box only recolours the next button. Clicking next checks the box
 * again, then either opens JoinUsEditActivity or shows a toast asking for agreement.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

public class JoinUsAgreementActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView back;
    private TextView title;
    private WebView web;
    private Button next;
    private CheckBox agree;

    private String url;
    private String titleTxt;

    public static final String URL = "url";
    public static final String URL_TITLE = "url_title";

    /**
     * Extras are ignored; the page address comes from UrlConfig rather than the launching intent.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_join_musician;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        web = (WebView) findViewById(R.id.protocolArticleWeb);
        next = (Button) findViewById(R.id.next);
        agree = (CheckBox) findViewById(R.id.cb_agree);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state. The colour change is only a visual cue: the button
                // stays clickable, so onClick must test isChecked itself.
                if(b){
                    next.setBackgroundColor(Color.parseColor("#F25564"));
                }else {
                    next.setBackgroundColor(Color.parseColor("#FFAEAEAE"));
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        back.setImageResource(R.mipmap.back);
        title.setText("阅读协议");
        // JavaScript is enabled before loadUrl so the agreement page's scripts run on the first
        // load.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(UrlConfig.termJoin());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.next:
                // This is the real gate, since the button is never disabled while the box is
                // unticked.
                if (agree.isChecked()){
                    readyGo(JoinUsEditActivity.class);
                    // Finishing removes the agreement screen from the back stack, so pressing back
                    // from the edit screen does not return here.
                    finish();
                }else {
                    ToastUtils.show(this, "请同意服务协议");
                }
                break;
        }
    }
}
