/*
 * Shows a menu of consulting categories on the signing page. Each row opens ZixunActivity with a
 * business number, a category label and the musician info taken from the launching intent. The
 * back arrow closes the screen.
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
import cn.com.ralrelix.findmusician.bean.MusicianInfo;

/**
 * 述说：签约 界面
 */
public class ContactJoinedActivity extends BaseFragmentActivity implements View.OnClickListener {


	/**
	 * Key for the MusicianInfo extra; onClick forwards the info under the same literal
	 * "user_bean".
	 */
	public static final String USER_BEAN = "user_bean";
	private ImageView iv_head_left;//左侧返回键
	private TextView tv_center;//标题
	// 编写咨询信息
	private RelativeLayout rl_gold;// 金牌制作
	private RelativeLayout rl_act;// 演艺经纪
	private RelativeLayout rl_pack;// 艺人包装
	private RelativeLayout rl_music_up;// 音乐上架
	private RelativeLayout rl_low;// 法律咨询
	/**
	 * Passed to ZixunActivity unchanged for every category.
	 */
	private MusicianInfo ownerInfo;// 用户信息

	/**
	 * Service description lines, one array per consulting area.
	 */
	private String[] one = {"无线运营商：无线运营商平台上架；", "互联网音乐：互联网音乐平台上架；"
			,
			"数据统计：音乐版权使用情况数据统计。"};
	private String[] two = {
			"版权登记、有效检索、版权信息确认及检测、版权费用结算认证等；",
			"完善的策略评估和营销规划；",
			"新专辑、单曲在互联网、移动互联网、运营商等数字渠道的推广营销；",
			"音乐作品在游戏、动画、网页、活动等数字形式的使用；",
			"利润结算与分成等。"};
	private String[] three = {
			"疑问解答：解答音乐人的版权法律咨询，提出解决方案；",
			"法律指导：音乐作品版权认证、授权、合作与分成等的相关法律指导。"};
	private String[] four = {
			"演艺策划：演出与演艺活动的策划与组织；",
			"境内外电台、电视、网络等的演出与推广；",
			"演唱会、歌友会、签售会等活动；",
			"利润结算与分成等。"};
	private String[] five = {
			"艺人包装：音乐技能的培训与深造，形象、公关等技巧的塑造；",
			"发展规划：规划艺人职业发展方向、策划、实施艺人培养计划。"};
	private String[] six = {
			"专业指导：金牌词曲作者、编曲师、录音师、混音师等的指导、培训与合作；",
			"音乐合作：与音乐明星合作的机会。"};

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Requires non-null extras holding a MusicianInfo, since getSerializable is called on
		// extras directly.
		ownerInfo = (MusicianInfo) extras.getSerializable(USER_BEAN);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_contact_joined;
	}

	@Override
	protected void initViews() {
		iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
		tv_center = (TextView) findViewById(R.id.tv_center);

		rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);
		rl_act =(RelativeLayout) findViewById(R.id.rl_act);
		rl_music_up =(RelativeLayout) findViewById(R.id.rl_music_up);
		rl_low = (RelativeLayout) findViewById(R.id.rl_low);
		rl_pack = (RelativeLayout) findViewById(R.id.rl_pack);
	}

	@Override
	protected void setOnListener() {
		rl_gold.setOnClickListener(this);
		rl_act.setOnClickListener(this);
		rl_pack.setOnClickListener(this);
		rl_music_up.setOnClickListener(this);
		rl_low.setOnClickListener(this);
		iv_head_left.setOnClickListener(this);
	}

	@Override
	protected void initEvents(Bundle savedInstanceState) {
		tv_center.setText("选择咨询内容");
		// The back icon is set in code here rather than relying on the layout.
		iv_head_left.setImageResource(R.mipmap.back);

	}

	@Override
	public void onClick(View v) {
		// A new Intent on each click keeps extras from one row out of the next launch.
		Intent toZixunintent = new Intent();
		switch (v.getId()) {
			case R.id.iv_head_left:// back
				finish();
				break;
			case R.id.rl_gold:// 金牌制作
				// Business numbers run from 5 for this row down to 1 for legal consulting;
				// ZixunActivity gets the number along with the label text.
				toZixunintent.putExtra("business_num", 5);
				toZixunintent.putExtra("type_name","金牌制作");
				toZixunintent.putExtra("user_bean",ownerInfo);
				// readyGo is the base class helper that starts the given activity class with these
				// extras.
				readyGo(ZixunActivity.class, toZixunintent);
				break;
			case R.id.rl_act:// 演艺经纪
				toZixunintent.putExtra("business_num", 4);
				toZixunintent.putExtra("type_name","演艺经纪");
				toZixunintent.putExtra("user_bean",ownerInfo);
				readyGo(ZixunActivity.class, toZixunintent);
				break;
			case R.id.rl_pack:// 艺人包装
				toZixunintent.putExtra("business_num", 3);
				// This label, not the row's own caption, is the one sent to ZixunActivity.
				toZixunintent.putExtra("type_name","包装培训");
				toZixunintent.putExtra("user_bean",ownerInfo);
				readyGo(ZixunActivity.class, toZixunintent);
				break;
			case R.id.rl_music_up:// 音乐上架
				toZixunintent.putExtra("business_num", 2);
				toZixunintent.putExtra("type_name", "音乐上架");
				toZixunintent.putExtra("user_bean",ownerInfo);
				readyGo(ZixunActivity.class, toZixunintent);
				break;
			case R.id.rl_low: // 法律咨询
				// The legal row sends the label "法务咨询" with number 1.
				toZixunintent.putExtra("business_num", 1);
				toZixunintent.putExtra("type_name", "法务咨询");
				toZixunintent.putExtra("user_bean",ownerInfo);
				readyGo(ZixunActivity.class, toZixunintent);
				break;
			default:
				break;
		}
	}

}
