/*
 * Shows the detail page for one business type chosen on the previous screen. getBundleExtras
 * copies the title, a string array of service lines, an image resource, a type number and a
 * MusicianInfo from the extras. initEvents then fills the header, logo and up to five text rows
 * from those fields. The consult button forwards the type number, title and musician to
 * ZixunActivity when the user is logged in, and otherwise opens LoginActivity.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;

//业务界面
public class BusinessActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView title, one, two, three, four, five, contentTitle,
            business_title_small;
    private ImageView ivLeft, titleLogo;
    // 咨询按钮
    private Button zixun;
    // 上一个界面，传递过来的Title
    private String stitle;
    // 上一个界面传递过来的数组内容
    private String[] content = new String[6];
    // 跳转到详细的咨询界面，带一个值
    public static final String USER_BEAN = "user_bean";
    // 业务类型的ID
    private int business_num;
    // 业务类型的图片
    private int image;
    private MusicianInfo musicianInfo;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // 获取用户点击传递过来的值，然后设置到界面
        stitle = extras.getString("title");
        // 这里因为上个界面转递过来的是string数组，所以这里通用String数组来接受数据
        content = extras.getStringArray("string");
        image = extras.getInt("image");
        business_num = extras.getInt("num");
        // The literal "user_bean" matches USER_BEAN, so the same key is used when the bean is
        // passed on.
        musicianInfo = (MusicianInfo) extras.getSerializable("user_bean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_business;
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.tv_center);
        ivLeft = (ImageView) findViewById(R.id.iv_head_left);
        zixun = (Button) findViewById(R.id.business_zixun);
        titleLogo = (ImageView) findViewById(R.id.business_title_log);
        contentTitle = (TextView) findViewById(R.id.business_title);
        business_title_small = (TextView) findViewById(R.id.business_title_small);
        one = (TextView) findViewById(R.id.business_one);
        two = (TextView) findViewById(R.id.business_two);
        three = (TextView) findViewById(R.id.business_three);
        four = (TextView) findViewById(R.id.business_four);
        five = (TextView) findViewById(R.id.business_five);


    }

    @Override
    protected void setOnListener() {
        ivLeft.setOnClickListener(this);
        zixun.setOnClickListener(this);

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText(stitle);
        ivLeft.setImageResource(R.mipmap.back);
        //设置图片
        titleLogo.setImageResource(image);

        contentTitle.setText(stitle);
        business_title_small.setText("入驻发现音乐人，您可获得以下关于" + stitle + "的服务：");
        // The first two entries are read unconditionally, so the array must have at least two
        // elements or an ArrayIndexOutOfBoundsException is thrown.
        one.setText(content[0]);
        two.setText(content[1]);
        // Each later row is filled and made visible only when the array is long enough. For
        // example, a three-element array fills rows one to three, while four and five keep their
        // layout visibility. There are only five rows, so a sixth entry is never shown.
        if (content.length > 2) {
            three.setText(content[2]);
            three.setVisibility(View.VISIBLE);
        }
        if (content.length > 3) {
            four.setText(content[3]);
            four.setVisibility(View.VISIBLE);
        }if (content.length > 4) {
            five.setText(content[4]);
            five.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from the back icon and the consult button both arrive here and are told apart by
        // view id.
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.business_zixun:
                // 把业务类型带到咨询界面，未登录则先跳转到登录界面
                Intent intent = new Intent();
                // 业务类型的Id
                intent.putExtra("business_num", business_num);
                // 业务类型的名字，从上一个传递过来的
                intent.putExtra("type_name", stitle);
                intent.putExtra(USER_BEAN, musicianInfo);
                if (GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ZixunActivity.class, intent);
                }else{
                    // The login screen is opened without the prepared intent, so the type number,
                    // title and musician are not passed to it.
                    readyGo(LoginActivity.class);
                }

                break;

        }
    }
}
