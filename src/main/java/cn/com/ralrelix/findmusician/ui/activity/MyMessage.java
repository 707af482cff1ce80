package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.global.observer.MyObserver;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.im.ui.ConversationListFragment;
import cn.com.ralrelix.findmusician.interf.OnFragmentInteractionListener;
import cn.com.ralrelix.findmusician.ui.fragment.MessageNotifyFragment;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

public class MyMessage extends BaseFragmentActivity implements
        OnFragmentInteractionListener, MyObserver {

    private ImageView back;                                 // 返回

    private RadioGroup rg;                                   // 消息列表选择
    private RadioButton message_rb;                         // 私信
    private RadioButton notifi_rb;                     // 通知

    private ImageView msgBtn;                         // 私信按钮
    private ViewPager vp;

    private ImageView msg_redPoint;

    private List<Fragment> list_fragments = new ArrayList<Fragment>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_message2;
    }

    @Override
    protected void initViews() {
        list_fragments.add(new MessageNotifyFragment());
        list_fragments.add(new ConversationListFragment());  // 聊天页面
        back = (ImageView) findViewById(R.id.myMessageBack);
        msg_redPoint = (ImageView) findViewById(R.id.myMessagePrivateMsg_red_point);
        rg = (RadioGroup) findViewById(R.id.myMessageRg);
        message_rb = (RadioButton) findViewById(R.id.myMessagePrivateMsg);
        notifi_rb = (RadioButton) findViewById(R.id.myMessageNotification);
        msgBtn = (ImageView) findViewById(R.id.myMessagePrivateMsgBtn);
        vp = (ViewPager) findViewById(R.id.myMessage_vp);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent createNewMsg = new Intent(MyMessage.this, MusicianFocusFans.class);
                createNewMsg.putExtra("title", "选择联系人");
                createNewMsg.putExtra("uid", new ShareConfig(MyMessage.this).getU_ID());
                readyGo(createNewMsg);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        GlobalDataModel.newInstance().attach(this);
        MyViewPager myViewPager = new MyViewPager(getSupportFragmentManager());
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0) {
            msg_redPoint.setVisibility(View.VISIBLE);
        }
        vp.setAdapter(myViewPager);
        vp.setOffscreenPageLimit(2);
        msgBtn.setVisibility(View.INVISIBLE);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.myMessageNotification: //通知
                        vp.setCurrentItem(0, true);
                        msgBtn.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.myMessagePrivateMsg: //私信
                        vp.setCurrentItem(1,true);
                        msgBtn.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;

                }
            }
        });


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //监听ViewPager当前的滑动位置，改变title上面的两个button的状态。
                selectBtn(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setCurrentItem(0);

    }

    //ViewPager 适配器
    public class MyViewPager extends FragmentPagerAdapter {

        public MyViewPager(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return list_fragments.get(position);
        }

        @Override
        public int getCount() {
            return list_fragments != null ? list_fragments.size() : 0;
        }
    }

    /**
     * 根据ViewPager当前的位置，改变Title两个button的状态
     *
     * @param position ViewPager的当前位置。
     */
    public void selectBtn(int position) {
        switch (position) {
            case 0:
                notifi_rb.setChecked(true);
                msgBtn.setVisibility(View.INVISIBLE);
                break;

            case 1:
                message_rb.setChecked(true);
                msgBtn.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() == 0) {
            if (msg_redPoint != null)
                msg_redPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalDataModel.newInstance().detach(this);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void update(MySubject subject) {
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0) {
            MyMessage.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    msg_redPoint.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            msg_redPoint.setVisibility(View.INVISIBLE);
        }
    }
}
