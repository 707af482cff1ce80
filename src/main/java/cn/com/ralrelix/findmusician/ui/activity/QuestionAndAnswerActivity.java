/*
 * Shows the question-and-answer page at the address returned by UrlConfig.questionAndAnswer() in a
 * WebView, under a fixed header title. It reads no extras. The activity acts as its own click
 * listener, and tapping the header's left image finishes it. initEvents uses the views found in
 * initViews.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.http.UrlConfig;

public class QuestionAndAnswerActivity extends BaseFragmentActivity implements View.OnClickListener {
    private WebView web_question;
    private ImageView back;
    private TextView title;

    /**
     * Left empty because the page address and title do not depend on how the activity was started.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_question_and_answer;
    }

    @Override
    protected void initViews() {
        web_question = (WebView) findViewById(R.id.web_question);
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        back.setImageResource(R.mipmap.back);
        title.setText("常见问题解答");
        web_question.getSettings().setJavaScriptEnabled(true);
        web_question.loadUrl(UrlConfig.questionAndAnswer());
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
        }
    }
}
