/*
 * Hosts the circle tab screen: a three-page ViewPager of MomentListCommonFragment lists, kept in
 * step with three radio-button tabs, plus a header with a post button and a music-animation
 * button. Layout, view lookup, listener wiring and event setup are split across the BaseFragment
 * hooks, and onResume starts or stops the header animation from the music service state. Tab
 * clicks move the pager and pager scrolling checks the matching tab, so both directions use the
 * same order: invite is page 0, deal is page 1, chance is page 2. The post button needs both
 * network and login before it opens the editor.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

/**
 * 动态根碎片
 */
public class FragmentMoments extends BaseFragment implements View.OnClickListener {
    private ImageView post;//左上角写动态
    private RadioButton tabChance, tabInvite, tabDeal;
    private ViewPager viewPager;
    private TextView title_center;
    private ImageView musicAnim;//右上角音乐动画

    public static String SECOND_DEAL = "secondDeal";//圈子二手交易
    public static String WORK_CHANCE = "workChance";//圈子工作机会
    public static String INVERT_MUSIC = "invertMusic";//圈子好友求交流

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setOnContentView(R.layout.fragment_moments);
    }

    @Override
    protected void initViews() {
        title_center = (TextView) findViewById(R.id.tv_center);
        post = (ImageView) findViewById(R.id.iv_head_left);
        musicAnim = (ImageView) findViewById(R.id.iv_head_right);

        tabChance = (RadioButton) findViewById(R.id.rb_chance);
        tabInvite = (RadioButton) findViewById(R.id.rb_invite);
        tabDeal = (RadioButton) findViewById(R.id.rb_deal);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void setOnListener() {
        post.setOnClickListener(this);
        tabChance.setOnClickListener(this);
        tabDeal.setOnClickListener(this);
        tabInvite.setOnClickListener(this);
        musicAnim.setOnClickListener(this);
    }

    /**
     * Taken from musicAnim's drawable in initEvents and started or stopped in onResume.
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title_center.setText("圈子");
        post.setImageResource(R.mipmap.editext);

        // Page 0 is the invite page, so checking this tab matches the pager's first page.
        tabInvite.setChecked(true);

        musicAnim.setImageResource(R.drawable.music_play_anim);//音乐播放动画
        // The cast holds only while music_play_anim is an animation-list drawable; another
        // drawable type would throw ClassCastException here.
        animationDrawable = (AnimationDrawable) musicAnim.getDrawable();

        //三个页面是本碎片的子碎片, 视图重建后由它自己的碎片管理器恢复
        FragmentManager fm = getChildFragmentManager();

        MyAdapter mAdapter = new MyAdapter(fm);
        viewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs never rebuilds
        // a list.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the page at the left edge while dragging, so the checked tab
                // follows that page and changes only once the drag crosses into the next page, not
                // when the drag starts.
                if (position == 0) {//求合作
                    tabInvite.setChecked(true);
                } else if (position == 1) {//二手交易
                    tabDeal.setChecked(true);
                } else if (position == 2) {//工作机会
                    tabChance.setChecked(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                // Both checks must pass to open the editor; otherwise the network is tested first,
                // so with no network the toast shows even when the user is logged out.
                if (NetworkUtils.isAvailable(getActivity()) && GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ImageTextEditext.class);
                } else {
                    if (!NetworkUtils.isAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), R.string.the_current_network);
                    } else if (!GlobalDataModel.newInstance().isLogin()) {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.iv_head_right:
                readyGo(MusicPlayerActivity.class);
                break;
            // These indexes must match getItem's order and the mapping in onPageScrolled.
            case R.id.rb_invite:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_deal:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_chance:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation state is read only here, so music that starts or stops while this fragment
        // is visible is not reflected until the next resume.
        if (MusicService.isMusicPlay()) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    /**
     * viewpager adapter 三个页面
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MomentListCommonFragment fragment = null;
            // Each position passes its own code to MomentListCommonFragment.newInstance; an index
            // outside 0..2 returns null, which getCount prevents by reporting 3.
            switch (position) {
                case 0:
                    fragment = MomentListCommonFragment.newInstance(5001);
                    break;
                case 1:
                    fragment = MomentListCommonFragment.newInstance(5000);
                    break;
                case 2:
                    fragment = MomentListCommonFragment.newInstance(5002);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
