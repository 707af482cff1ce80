/*
 * Builds the broker page: a header with a music-playing animation, five service tiles, a join
 * button and a two-page pager of privileges. The views are found in initViews and must exist
 * before setOnListener attaches click handlers to them and initEvents configures them. Each
 * onResume syncs the header animation with MusicService and requests the user's info by the id
 * stored in ShareConfig. The request callback stores ownerInfo and switches the layout by its
 * is_auth_user value (0, 1 or 2). onClick later reads ownerInfo and the login state from
 * GlobalDataModel to decide which screen to open.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.bean.UserInfoBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.ui.activity.ContactJoinedActivity;
import cn.com.ralrelix.findmusician.ui.activity.JoinUsAgreementActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.WhatIsOnlineMusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.ZixunActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import org.xutils.x;

/**
 * 商务、经纪人页面
 */
public class FragmentBusiness extends BaseFragment implements View.OnClickListener {

    private TextView tvCenter;
    private ImageView musicAnim;//右上角表示播放动效的图片。
    private ImageView tvLeft;//左上角的图片，点击提示去官网上传音乐
    private ImageView iv_join;//加入我们的按钮
    private ImageView global;//音乐上架
    private ImageView law;//法律咨询
    private ImageView showing;//演艺经纪
    private ImageView paking;//包装培训
    private ImageView gold;//金牌制作
    private ImageView iv_what_is_musician;//什么是认证音乐人
    private ShareConfig shareConfig;
    /**
     * Null until a user-info request succeeds. The header and join branches of onClick do nothing
     * while it is null, and the service tiles then put a null USER_BEAN extra.
     */
    private MusicianInfo ownerInfo;//本人信息
    /**
     * Must be re-read from musicAnim after every setImageResource call, because the view then
     * holds a new drawable and starting the old one would not animate the view.
     */
    private AnimationDrawable animationDrawable;//动画播放
    private ViewPager viewpager;//切换音乐人权益页面和权益对比页面
    private RadioButton rb_my_privilege;//音乐人类型的权益
    private RadioButton rb_compare_privilege;//普通用户和认证音乐人类型的权益对比
    private ImageView iv_unJoin_bg;//未加入我们时候的背景图
    /**
     * Assigned by JoinedAdapter in getItem or instantiateItem, and read by the user-info callback
     * to pass ownerInfo to the privilege page.
     */
    private FragmentMyPrivilege fragmentMyPrivilege;//音乐人类型的权益
    private FragmentPrivilegeCompare fragmentPrivilegeCompare;//普通用户和认证音乐人类型的权益对比
    private ScrollView scroll;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_business);
    }

    @Override
    protected void initViews() {
        tvCenter = (TextView) findViewById(R.id.tv_center);
        musicAnim = (ImageView) findViewById(R.id.iv_head_right);
        tvLeft = (ImageView) findViewById(R.id.iv_head_left);
        iv_join = (ImageView) findViewById(R.id.iv_join);
        global = (ImageView) findViewById(R.id.global_publish);
        law = (ImageView) findViewById(R.id.law_publish);
        showing = (ImageView) findViewById(R.id.showing_publish);
        paking = (ImageView) findViewById(R.id.paking_publish);
        gold = (ImageView) findViewById(R.id.gold_publish);
        iv_what_is_musician = (ImageView) findViewById(R.id.iv_what_is_musician);
        iv_unJoin_bg = (ImageView) findViewById(R.id.iv_unJoin_bg);
        scroll= (ScrollView) findViewById(R.id.scroll);

        viewpager = (ViewPager) findViewById(R.id.viewpager_privilege);
        rb_my_privilege = (RadioButton) findViewById(R.id.rb_my_privilege);
        rb_compare_privilege = (RadioButton) findViewById(R.id.rb_compare_privilege);
    }

    @Override
    protected void setOnListener() {
        global.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        law.setOnClickListener(this);
        iv_join.setOnClickListener(this);
        showing.setOnClickListener(this);
        paking.setOnClickListener(this);
        gold.setOnClickListener(this);
        musicAnim.setOnClickListener(this);
        iv_what_is_musician.setOnClickListener(this);
        rb_compare_privilege.setOnClickListener(this);
        rb_my_privilege.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        tvCenter.setText("经纪人");
        tvLeft.setImageResource(R.mipmap.putmusic);
        shareConfig = new ShareConfig(getActivity());
        musicAnim.setImageResource(R.drawable.music_play_anim);
        // The cast holds only because music_play_anim is an animation-list drawable, and it must
        // come after setImageResource so that it reads the drawable just set.
        animationDrawable = (AnimationDrawable) musicAnim.getDrawable();

        // 页面嵌在本页里，由子 FragmentManager 管理
        FragmentManager fm = getChildFragmentManager();
        JoinedAdapter joinedAdapter = new JoinedAdapter(fm);
        viewpager.setAdapter(joinedAdapter);
        // With only two pages, a limit of 2 keeps both pages alive, so swiping never destroys and
        // recreates either one.
        viewpager.setOffscreenPageLimit(2);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs many times during a drag, with position being the page at the left
                // edge. While dragging from page 0 toward page 1, position stays 0 and the first
                // button stays checked until page 1 fully takes the left edge.
                if (position == 0) {
                    rb_my_privilege.setChecked(true);
                } else if (position == 1) {
                    rb_compare_privilege.setChecked(true);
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
    public void onClick(View v) {
        // Shared by the branches that add extras; the other branches leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_head_left://提示去官网上传音乐
                ToastUtils.show(getActivity(), "上传音乐请登录发现音乐官方网站 www.upload-portal.example");
                break;
            case R.id.iv_head_right:
                // When logged in, the route depends on is_auth_user: 0 or 2 opens the player, and
                // 1 opens the contact screen with the user's info. When logged in but ownerInfo
                // has not yet arrived, the click does nothing. When not logged in, the click
                // always opens the player.
                if (GlobalDataModel.newInstance().isLogin()) {
                    if (CheckUtil.isNotNull(ownerInfo)) {
                        int is_auth_user = ownerInfo.getIs_auth_user();
                        if (0 == is_auth_user || 2 == is_auth_user) {
                            readyGo(MusicPlayerActivity.class);
                        } else if (1 == is_auth_user) {
                            intent.putExtra(ZixunActivity.USER_BEAN, ownerInfo);
                            readyGo(ContactJoinedActivity.class, intent);
                        }
                    }
                } else {
                    readyGo(MusicPlayerActivity.class);
                }
                break;
            case R.id.rb_my_privilege://权益列表
                // Moving the pager triggers onPageScrolled, which re-checks this same button, so
                // the button and the page stay in step.
                viewpager.setCurrentItem(0);
                break;
            case R.id.rb_compare_privilege://对比列表
                viewpager.setCurrentItem(1);
                break;
            case R.id.iv_what_is_musician://去到什么是认证音乐人
                // The extra is added only when ownerInfo is known, so the target screen receives
                // no join_state before the first successful request.
                Intent intent1 = new Intent();
                if (CheckUtil.isNotNull(ownerInfo)) {
                    intent1.putExtra("join_state", ownerInfo.getIs_auth_user());
                }
                readyGo(WhatIsOnlineMusicianActivity.class, intent1);
                break;
            case R.id.iv_join://去到认证音乐人，需要登录
                // Only state 0 can start the join agreement; state 2 shows an under-review toast,
                // and state 1 does nothing here. A logged-out user is sent to login first.
                if (GlobalDataModel.newInstance().isLogin()) {
                    if (CheckUtil.isNotNull(ownerInfo)) {
                        int is_auth_user = ownerInfo.getIs_auth_user();
                        if (0 == is_auth_user) {
                            readyGo(JoinUsAgreementActivity.class);
                        } else if (2 == is_auth_user) {
                            ToastUtils.show(getActivity(), "正在抓紧审核中");
                        }
                    }
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            // All five tiles follow one pattern: they put a business type (1 to 5), a display name
            // and the user's info, then open the consult screen only when logged in. The extras
            // are built even when the click redirects to login, where they go unused.
            case R.id.law_publish://法律咨询
                intent.putExtra(ZixunActivity.BUSINESS_TYPE, 1);
                intent.putExtra(ZixunActivity.TYPE_NAME, "法务咨询");
                intent.putExtra(ZixunActivity.USER_BEAN, ownerInfo);
                if (GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ZixunActivity.class, intent);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.global_publish://音乐上架
                intent.putExtra(ZixunActivity.BUSINESS_TYPE, 2);
                intent.putExtra(ZixunActivity.TYPE_NAME, "音乐上架");
                intent.putExtra(ZixunActivity.USER_BEAN, ownerInfo);
                if (GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ZixunActivity.class, intent);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.paking_publish://包装培训
                intent.putExtra(ZixunActivity.BUSINESS_TYPE, 3);
                intent.putExtra(ZixunActivity.TYPE_NAME, "包装培训");
                intent.putExtra(ZixunActivity.USER_BEAN, ownerInfo);
                if (GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ZixunActivity.class, intent);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.showing_publish://演艺经纪
                intent.putExtra(ZixunActivity.BUSINESS_TYPE, 4);
                intent.putExtra(ZixunActivity.TYPE_NAME, "演艺经纪");
                intent.putExtra(ZixunActivity.USER_BEAN, ownerInfo);
                if (GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ZixunActivity.class, intent);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.gold_publish://金牌制作
                intent.putExtra(ZixunActivity.BUSINESS_TYPE, 5);
                intent.putExtra(ZixunActivity.TYPE_NAME, "金牌制作");
                intent.putExtra(ZixunActivity.USER_BEAN, ownerInfo);
                if (GlobalDataModel.newInstance().isLogin()) {
                    readyGo(ZixunActivity.class, intent);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        // Runs on every resume, so the animation and the auth-dependent layout are refreshed after
        // the user returns from the player, login or join screens.
        super.onResume();
        //根据音乐的播放情况来决定是否播放动效
        if (MusicService.isMusicPlay()) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
        getUserInfo();
    }

    public void getUserInfo() {
        //从shareConfig中获取用户id
        String u_id = shareConfig.getU_ID();
        // A null or empty id is treated as logged out, and the page falls back to the not-joined
        // layout without a network request.
        if (CheckUtil.isNotNullString(u_id)) {
            getUserInfoData(u_id);
        } else {
            scroll.setVisibility(View.VISIBLE);
            iv_join.setBackground(getResources().getDrawable(R.mipmap.join_us));
            // The animation image is restored here because a previous state-1 response may have
            // replaced it with the static contact icon.
            musicAnim.setImageResource(R.drawable.music_play_anim);
            animationDrawable = (AnimationDrawable) musicAnim.getDrawable();
            if (MusicService.isMusicPlay()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    /**
     * The request is asynchronous: ownerInfo and the layout change only when onSuccess runs, so
     * clicks made before then see the old values.
     */
    private void getUserInfoData(String uid) {
        String userMessageUrl = UrlConfig.getUserMessage(uid);
        DataCoordinator.newInstance().getUserInfo(getActivity(), userMessageUrl, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                UserInfoBean musicianInfo = (UserInfoBean) object;
                // Replaced on every success, so a change in auth state shows on the next resume.
                ownerInfo = musicianInfo.getOwnerinfo();
                int is_auth_user = ownerInfo.getIs_auth_user();
                // State 0 shows the join_us button with the scroll content visible, and the header
                // animation follows the current play state.
                if (0 == is_auth_user) {
                    GlobalDataModel.newInstance().isLogin();
                    scroll.setVisibility(View.VISIBLE);
                    iv_join.setBackground(getResources().getDrawable(R.mipmap.join_us));
                    musicAnim.setImageResource(R.drawable.music_play_anim);
                    animationDrawable = (AnimationDrawable) musicAnim.getDrawable();
                    if (MusicService.isMusicPlay()) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }
                } else if (1 == is_auth_user) {
                    //直接展示音乐人权益
                    if (CheckUtil.isNotNull(ownerInfo) && CheckUtil.isNotNull(fragmentMyPrivilege))
                        fragmentMyPrivilege.setInfo(ownerInfo);
                    // For a certified user the scroll content is hidden and the header shows a
                    // static contact icon. The next onResume then calls start or stop on the
                    // previously stored drawable, not on this icon.
                    scroll.setVisibility(View.GONE);
                    musicAnim.setImageResource(R.mipmap.business_contact);
                } else if (2 == is_auth_user) {
                    // State 2 keeps the scroll content visible but swaps the join button to the
                    // join_checking image, matching the under-review toast in onClick.
                    scroll.setVisibility(View.VISIBLE);
                    iv_join.setBackground(getResources().getDrawable(R.mipmap.join_checking));
                    musicAnim.setImageResource(R.drawable.music_play_anim);
                    animationDrawable = (AnimationDrawable) musicAnim.getDrawable();
                    if (MusicService.isMusicPlay()) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }
                }
            }

            // Failures leave ownerInfo and the layout as they were before the request.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Loads the header background through the xUtils image loader from the URL held in
     * MainActivity, and only when that string is non-empty.
     */
    public void setTopBg() {
        String businessHeadBackground = MainActivity.BUSINESS_HEAD_BACKGROUND;
        if (CheckUtil.isNotNullString(businessHeadBackground)) {
            x.image().bind(iv_unJoin_bg, businessHeadBackground);
        }
    }

    /**
     * Supplies exactly two pages: the user's privileges at position 0 and the comparison at
     * position 1.
     */
    class JoinedAdapter extends FragmentPagerAdapter {

        public JoinedAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The FragmentManager calls this only when it has no fragment for the position, so
            // each page is normally created once per pager lifetime.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragmentMyPrivilege = new FragmentMyPrivilege();//我的权能
                    return fragmentMyPrivilege;
                case 1:
                    fragmentPrivilegeCompare = new FragmentPrivilegeCompare();//权能对比
                    return fragmentPrivilegeCompare;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the fragment is recreated, the FragmentManager returns the restored page here
            // without calling getItem. Recording it keeps fragmentMyPrivilege pointing at the page
            // actually shown, so the user-info callback can still reach it.
            Object fragment = super.instantiateItem(container, position);
            // 恢复的页面不经过 getItem，这里同样记下权益页
            if (fragment instanceof FragmentMyPrivilege) {
                fragmentMyPrivilege = (FragmentMyPrivilege) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the positions handled in getItem and with the two radio
            // buttons.
            return 2;
        }
    }

}
