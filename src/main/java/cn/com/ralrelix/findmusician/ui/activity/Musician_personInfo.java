package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;

public class Musician_personInfo extends BaseFragmentActivity {
    public static String NAME="name";
    public static String SIGNATURE="signatrue";
    public static String INTRODUCE="introduce";
    private String title1;
    private String intro;
    private String signs;
    private ImageView back;
    private TextView title;
    private TextView signature;
    private TextView introduce;

    @Override
    protected void getBundleExtras(Bundle extras) {
       title1=extras.getString(NAME);
        signs=extras.getString(SIGNATURE);
        intro=extras.getString(INTRODUCE);


    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_musician_person_info;
    }

    @Override
    protected void initViews() {
        back=(ImageView)findViewById(R.id.iv_head_left);
        title=(TextView)findViewById(R.id.tv_center);
        signature=(TextView)findViewById(R.id.musician_person_signature);
        introduce=(TextView)findViewById(R.id.musician_person_introduce);

    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        back.setImageResource(R.mipmap.back);
        title.setText(title1);
        signature.setText(signs);
        introduce.setText(intro);

    }
}
