/*
 * Shows a join guide: it sets the title, chooses the bottom bar background from join_state,
 * enables JavaScript in a WebView and loads the page from UrlConfig.whatIsOnlineBusiness().
 * Clicking join_now acts on the same join_state: 0 opens JoinUsAgreementActivity, 2 shows a toast,
 * and a logged-out user goes to LoginActivity. Clicking question_answer opens
 * QuestionAndAnswerActivity.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

/**
 * 什么是线上业务 Activity
 *
 */
public class WhatIsOnlineMusicianActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String JOIN_STATE = "join_state";

	private TextView title;
	private TextView join_now;//立即加入
	private TextView question_answer;//常见问题
	private ImageView back;
	private LinearLayout ll_what_bottom;
	/**
	 * From the comments in onClick, 0 means not yet joined and 2 means under review. Any other
	 * value keeps the layout's default background and makes join_now do nothing for a logged-in
	 * user.
	 */
	private int join_state;

	private WebView web;
	@Override
	protected void getBundleExtras(Bundle bundle) {
		// Bundle.getInt returns 0 when the key is absent, so a missing extra is treated as the
		// not-joined state.
		join_state = bundle.getInt(JOIN_STATE);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_what_is_online_musician;
	}

	@Override
	protected void initViews() {
		back = (ImageView) findViewById(R.id.iv_head_left);
		title = (TextView) findViewById(R.id.tv_center);
		join_now = (TextView) findViewById(R.id.join_now);
		question_answer = (TextView) findViewById(R.id.question_answer);
		ll_what_bottom = (LinearLayout)findViewById(R.id.ll_what_bottom);

		web = (WebView) findViewById(R.id.web);
	}

	@Override
	protected void setOnListener() {
		back.setOnClickListener(this);
		join_now.setOnClickListener(this);
		question_answer.setOnClickListener(this);
	}
	@Override
	protected void initEvents(Bundle savedInstanceState) {
		back.setImageResource(R.mipmap.back);
		title.setText("入驻指南");
		if (join_state == 0) {
			ll_what_bottom.setBackground(getResources().getDrawable(R.mipmap.join_now_and_q_a));
		} else if (join_state == 2){
			ll_what_bottom.setBackground(getResources().getDrawable(R.mipmap.check_and_q_a));
		}

		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// JavaScript must be enabled before loadUrl so that scripts on the loaded page can run.
		web.loadUrl(UrlConfig.whatIsOnlineBusiness());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_head_left:
	        	finish();
				break;
			case R.id.join_now: // 立即加入
				// The login check comes first, so a logged-out user is sent to log in whatever
				// join_state holds.
				if (GlobalDataModel.newInstance().isLogin()) {
					int realState = Integer.valueOf(join_state);
					if (realState == 0) { // 未加入
						readyGo(JoinUsAgreementActivity.class);
					} else if (realState == 2) { // 正在审核中
						ToastUtils.show(this, "正在审核中");
					}
				} else {
					readyGo(LoginActivity.class);
				}
				break;
			case R.id.question_answer: // 常见问题
				readyGo(QuestionAndAnswerActivity.class);
				break;
		}

	}
}
