/*
 * Lets the user choose the musician or ticket-fan membership page and opens VipActivity with the
 * matching TYPE extra. The back arrow finishes the screen, and a separate view with id btn calls
 * VipConfig.clear().
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.db.VipConfig;

public class VipSelectActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView back;
	private TextView vipIntroduce;    // VIP介绍
	private RelativeLayout musiction; // 音乐人身份
	private RelativeLayout piaoyou;   // 票友身份

	@Override
	protected void getBundleExtras(Bundle bundle) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_vip_select;
	}

	@Override
	protected void initViews() {
		vipIntroduce = (TextView) findViewById(R.id.mine_vipIntroduce);

		back = (ImageView) findViewById(R.id.iv_head_left);
		musiction = (RelativeLayout) findViewById(R.id.musician);
		piaoyou = (RelativeLayout) findViewById(R.id.piaoyou);

	}

	@Override
	protected void setOnListener() {

		back.setOnClickListener(this);

		musiction.setOnClickListener(this);
		piaoyou.setOnClickListener(this);

		// Each click builds a new VipConfig on this activity and calls clear on it, with no
		// confirmation.
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new VipConfig(VipSelectActivity.this).clear();
			}
		});

	}

	@Override
	protected void initEvents(Bundle savedInstanceState) {

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// The intent is constructed for BuyVip, but the two branches hand it to readyGo together
		// with VipActivity.class. Its TYPE extra is what VipActivity.getBundleExtras reads to pick
		// its layout.
		Intent intent = new Intent(this, BuyVip.class);
		switch (view.getId()) {
			case R.id.iv_head_left:
				finish();
				break;
			case R.id.musician: // 音乐人
       			intent.putExtra(VipActivity.TYPE, VipActivity.TYPE_MUSICIAN);
        		readyGo(VipActivity.class,intent);
				break;
			case R.id.piaoyou: // 票友
       			intent.putExtra(VipActivity.TYPE, VipActivity.TYPE_PY);
        		readyGo(VipActivity.class,intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
