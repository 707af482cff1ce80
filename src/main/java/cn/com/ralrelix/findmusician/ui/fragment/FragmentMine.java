/*
 * Builds the "mine" tab: a profile header, counts, menu entries and a four-page pager of the
 * user's moments, music, comments and likes. refresh runs whenever the fragment resumes while
 * visible or is shown again, and switches the layout between logged-in and logged-out states. It
 * shows the cached name and avatar from ShareConfig at once, then fetches fresh info into
 * ownerInfo. The state pager is rebuilt only when the user id differs from stateUid and is torn
 * down on logout. Name and brief edits go through EditUserInfoActivity for a result, are posted to
 * the server and then trigger a fresh profile fetch.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.bean.UserInfoBean;
import cn.com.ralrelix.findmusician.bean.UserMessageBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.ui.activity.AboutActivity;
import cn.com.ralrelix.findmusician.ui.activity.BusinessActivity;
import cn.com.ralrelix.findmusician.ui.activity.EditUserInfoActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianFocusFans;
import cn.com.ralrelix.findmusician.ui.activity.Musician_personInfo;
import cn.com.ralrelix.findmusician.ui.activity.MyMessage2;
import cn.com.ralrelix.findmusician.ui.activity.MyMusic;
import cn.com.ralrelix.findmusician.ui.activity.SelectPostMomment;
import cn.com.ralrelix.findmusician.ui.activity.SettingsActivity;
import cn.com.ralrelix.findmusician.ui.activity.VipSelectActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的 页面：用户信息、功能入口、我的动态/音乐/评论/赞
 */
public class FragmentMine extends BaseFragment implements View.OnClickListener {

    public static final String USER_INFO = "UserInfo";//用户信息(/oi)的本地缓存

    /**
     * These request codes tell onActivityResult whether the returned text is a new name or a new
     * brief.
     */
    private static final int REQUEST_EDIT_NAME = 1;//修改用户名
    private static final int REQUEST_EDIT_BRIEF = 2;//修改简介

    private TextView tvCenter;
    private ImageView musicAnim;//右上角音乐播放动效
    private AnimationDrawable animationDrawable;

    private ImageView headView;//头像
    private TextView name;//昵称
    private TextView signature;//个性签名
    private TextView login;//未登录时的登录入口
    private LinearLayout editLl;
    private TextView editName, editBrief;
    private LinearLayout countLl;
    private TextView attentionCount, fansCount, musicCount;

    private TextView message, myMusic, post, vip, business, personInfo, settings, about;
    private ImageView messagePoint;//新私信

    private LinearLayout stateLl;//我的动态、音乐、评论、赞
    private RadioGroup stateRg;
    private ViewPager stateVp;
    /**
     * Empty means no pager is built. Otherwise it holds the user id whose pages are loaded, so
     * refresh can tell when a different user has logged in.
     */
    private String stateUid = "";//我的状态页面对应的用户id

    private ShareConfig shareConfig;
    /**
     * Null until the first successful fetch and reset to null on logout. Click handlers fall back
     * to ShareConfig values while it is null.
     */
    private MusicianInfo ownerInfo;//本人信息
    private ImageOptions imageOptions;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_mine);
    }

    @Override
    protected void initViews() {
        tvCenter = (TextView) findViewById(R.id.tv_center);
        musicAnim = (ImageView) findViewById(R.id.iv_head_right);

        headView = (ImageView) findViewById(R.id.mine_head);
        name = (TextView) findViewById(R.id.mine_name);
        signature = (TextView) findViewById(R.id.mine_signature);
        login = (TextView) findViewById(R.id.mine_login);
        editLl = (LinearLayout) findViewById(R.id.mine_edit_ll);
        editName = (TextView) findViewById(R.id.mine_edit_name);
        editBrief = (TextView) findViewById(R.id.mine_edit_brief);
        countLl = (LinearLayout) findViewById(R.id.mine_count_ll);
        attentionCount = (TextView) findViewById(R.id.mine_attention_count);
        fansCount = (TextView) findViewById(R.id.mine_fans_count);
        musicCount = (TextView) findViewById(R.id.mine_music_count);

        message = (TextView) findViewById(R.id.mine_message);
        messagePoint = (ImageView) findViewById(R.id.mine_message_point);
        myMusic = (TextView) findViewById(R.id.mine_my_music);
        post = (TextView) findViewById(R.id.mine_post);
        vip = (TextView) findViewById(R.id.mine_vip);
        business = (TextView) findViewById(R.id.mine_business);
        personInfo = (TextView) findViewById(R.id.mine_person_info);
        settings = (TextView) findViewById(R.id.mine_settings);
        about = (TextView) findViewById(R.id.mine_about);

        stateLl = (LinearLayout) findViewById(R.id.mine_state_ll);
        stateRg = (RadioGroup) findViewById(R.id.mine_state_rg);
        stateVp = (ViewPager) findViewById(R.id.mine_state_vp);
    }

    @Override
    protected void setOnListener() {
        musicAnim.setOnClickListener(this);
        headView.setOnClickListener(this);
        login.setOnClickListener(this);
        editName.setOnClickListener(this);
        editBrief.setOnClickListener(this);
        attentionCount.setOnClickListener(this);
        fansCount.setOnClickListener(this);
        message.setOnClickListener(this);
        myMusic.setOnClickListener(this);
        post.setOnClickListener(this);
        vip.setOnClickListener(this);
        business.setOnClickListener(this);
        personInfo.setOnClickListener(this);
        settings.setOnClickListener(this);
        about.setOnClickListener(this);

        // The tab and the pager keep each other in sync: checking a tab moves the pager, and
        // swiping a page checks the tab. The loop ends because RadioGroup.check on the already
        // checked button returns without notifying.
        stateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setStateTabColor(i);
                switch (i) {
                    case R.id.mine_state_moments:
                        stateVp.setCurrentItem(0);
                        break;
                    case R.id.mine_state_music:
                        stateVp.setCurrentItem(1);
                        break;
                    case R.id.mine_state_comment:
                        stateVp.setCurrentItem(2);
                        break;
                    case R.id.mine_state_zan:
                        stateVp.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });
        stateVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions 0 to 3 map to the same tabs, in the same order, as the switch
                // above.
                switch (position) {
                    case 0:
                        stateRg.check(R.id.mine_state_moments);
                        break;
                    case 1:
                        stateRg.check(R.id.mine_state_music);
                        break;
                    case 2:
                        stateRg.check(R.id.mine_state_comment);
                        break;
                    case 3:
                        stateRg.check(R.id.mine_state_zan);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        tvCenter.setText("我的");
        shareConfig = new ShareConfig(getActivity());
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawable(getResources().getDrawable(R.mipmap.wode))
                .build();
        musicAnim.setImageResource(R.drawable.music_play_anim);
        // The drawable set on the line above must be an AnimationDrawable for this cast; refresh
        // later starts or stops it.
        animationDrawable = (AnimationDrawable) musicAnim.getDrawable();
        ((RadioButton) findViewById(R.id.mine_state_moments)).setChecked(true);
        setStateTabColor(R.id.mine_state_moments);
        // A limit of 3 with four pages keeps every state page alive: from page 0, pages 1 to 3 all
        // stay within range.
        stateVp.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden behind another tab. Refreshing only when
        // visible avoids fetches for an unseen page, and onHiddenChanged covers the moment the
        // page is shown.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private boolean isLogin() {
        return GlobalDataModel.newInstance().isLogin();
    }

    /**
     * 根据登录状态刷新界面
     */
    private void refresh() {
        // The header animation follows MusicService's playing state each time the page is
        // refreshed.
        if (MusicService.isMusicPlay()) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
        if (isLogin()) {
            String u_id = shareConfig.getU_ID();
            login.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            signature.setVisibility(View.VISIBLE);
            editLl.setVisibility(View.VISIBLE);
            countLl.setVisibility(View.VISIBLE);
            stateLl.setVisibility(View.VISIBLE);
            // Cached name and avatar are shown at once only when no profile is loaded yet or the
            // loaded one belongs to another user; otherwise the current display stays until
            // getUserInfo returns. Example: after switching accounts, ownerInfo still holds the
            // old id, so the new user's cached name replaces it.
            if (ownerInfo == null || !u_id.equals(ownerInfo.getMusician_id() + "")) {
                //先显示本地保存的昵称和头像
                name.setText(shareConfig.getU_NAME());
                x.image().bind(headView, shareConfig.getU_HEAD_URL(), imageOptions);
            }
            // The pager is rebuilt only when the user has changed, so returning to this tab does
            // not recreate the four fragments.
            if (!u_id.equals(stateUid)) {
                initStatePager(u_id);
            }
            // The new-message marker reflects the chat client's total unread count at the time of
            // refresh.
            messagePoint.setVisibility(EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0
                    ? View.VISIBLE : View.GONE);
            // A fetch is made on every visible refresh, so the counts stay current.
            getUserInfo(u_id);
        } else {
            // Dropping ownerInfo means the next login shows cached data first and profile actions
            // never use the previous user's data.
            ownerInfo = null;
            headView.setImageResource(R.mipmap.wode);
            login.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            signature.setVisibility(View.GONE);
            editLl.setVisibility(View.GONE);
            countLl.setVisibility(View.GONE);
            stateLl.setVisibility(View.GONE);
            messagePoint.setVisibility(View.GONE);
            // The pager is torn down only if one exists, which a non-empty stateUid signals.
            if (CheckUtil.isNotNullString(stateUid)) {
                clearStatePager();
            }
        }
    }

    /**
     * 获取用户信息 /oi
     */
    private void getUserInfo(final String u_id) {
        DataCoordinator.newInstance().getUserInfo(getActivity(), UrlConfig.getUserMessage(u_id), new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                // The callback delivers a UserInfoBean, and its owner info becomes the shared
                // ownerInfo used by clicks and edits.
                ownerInfo = ((UserInfoBean) object).getOwnerinfo();
                setUserInfo();
            }

            // On failure the cached name and avatar simply stay on screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setUserInfo() {
        name.setText(ownerInfo.getMusician_name());
        signature.setText(ownerInfo.getMusician_signature());
        attentionCount.setText("关注 " + ownerInfo.getMusician_attention_count());
        fansCount.setText("粉丝 " + ownerInfo.getMusician_fans_count());
        musicCount.setText("作品 " + ownerInfo.getMusician_music_count());
        String headUrl = ownerInfo.getMusician_avatar_img_url();
        x.image().bind(headView, headUrl, imageOptions);
        //同步本地保存的昵称和头像
        shareConfig.setU_Name(ownerInfo.getMusician_name());
        shareConfig.setU_HEAD_URL(headUrl);
    }

    //我的动态、音乐、评论、赞
    private void initStatePager(String u_id) {
        // Old fragments must go first. FragmentPagerAdapter looks up fragments in the child
        // manager by container id and position, so without clearing, a new adapter would reuse the
        // previous user's pages.
        clearStatePager();
        stateUid = u_id;
        // A fresh adapter is created per user, and getItem builds each page's fragment through
        // newInstance.
        stateVp.setAdapter(new StateAdapter(getChildFragmentManager()));
        // Returns the tabs to the first page for the new user.
        stateRg.check(R.id.mine_state_moments);
    }

    private void clearStatePager() {
        stateUid = "";
        stateVp.setAdapter(null);
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> list = fm.getFragments();
        // A transaction is built only when the list has entries, and null slots in it are skipped.
        if (CheckUtil.isNotNullList(list)) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : list) {
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            // Committing now while allowing state loss removes the fragments synchronously, so
            // initStatePager can attach a new adapter right after, even once state has been saved.
            ft.commitNowAllowingStateLoss();
        }
    }

    private void setStateTabColor(int checkedId) {
        for (int i = 0; i < stateRg.getChildCount(); i++) {
            TextView tab = (TextView) stateRg.getChildAt(i);
            // The checked tab gets one colour and every other child the second colour. Every child
            // of the group must be a TextView for this cast.
            tab.setTextColor(tab.getId() == checkedId ? Color.parseColor("#F25564") : Color.parseColor("#FF8E8E8E"));
        }
    }

    class StateAdapter extends FragmentPagerAdapter {

        public StateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any unexpected position, fall back to the moments page; 1 to 3 are
            // music, comments and likes, matching the tab order.
            switch (position) {
                case 1:
                    return FragmentStateMusic.newInstance();
                case 2:
                    return FragmentStateComment.newInstance();
                case 3:
                    return FragmentStateZan.newInstance();
                default:
                    return FragmentStateMoments.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Must match the four tabs and the page switches above, and the offscreen limit of 3
            // relies on this count.
            return 4;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_right:
                readyGo(MusicPlayerActivity.class);
                break;
            case R.id.mine_login:
                readyGo(LoginActivity.class);
                break;
            // The avatar and the profile entry share one branch. If ownerInfo is not loaded yet,
            // the name comes from the cache and the signature and introduction are sent empty.
            case R.id.mine_head:
            case R.id.mine_person_info://个人资料
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Musician_personInfo.NAME, ownerInfo != null ? ownerInfo.getMusician_name() : shareConfig.getU_NAME());
                    bundle.putString(Musician_personInfo.SIGNATURE, ownerInfo != null ? ownerInfo.getMusician_signature() : "");
                    bundle.putString(Musician_personInfo.INTRODUCE, ownerInfo != null ? ownerInfo.getMusician_brief() : "");
                    readyGo(Musician_personInfo.class, bundle);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.mine_edit_name://修改用户名
                // goEdit itself sends a logged-out user to login, so these cases need no check of
                // their own.
                goEdit("用户名", ownerInfo != null ? ownerInfo.getMusician_name() : shareConfig.getU_NAME(), REQUEST_EDIT_NAME);
                break;
            case R.id.mine_edit_brief://修改简介
                goEdit("简介", ownerInfo != null ? ownerInfo.getMusician_brief() : "", REQUEST_EDIT_BRIEF);
                break;
            case R.id.mine_attention_count://我关注的人
            case R.id.mine_fans_count://我的粉丝
                Intent people = new Intent();
                // Both counts open the same screen and differ only in the title extra; the uid
                // extra is the current user's id.
                people.putExtra("title", v.getId() == R.id.mine_fans_count ? "粉丝" : "关注");
                people.putExtra("uid", shareConfig.getU_ID());
                readyGo(MusicianFocusFans.class, people);
                break;
            case R.id.mine_message://消息
                if (isLogin()) {
                    readyGo(MyMessage2.class);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.mine_my_music://我的音乐
                readyGo(MyMusic.class);
                break;
            case R.id.mine_post://发帖
                if (isLogin()) {
                    readyGo(SelectPostMomment.class);
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.mine_vip://会员
                readyGo(VipSelectActivity.class);
                break;
            case R.id.mine_business://商务合作：音乐上架
                Intent intent = new Intent();
                intent.putExtra("title", "音乐上架");
                // The business screen receives a title, four feature lines, an image resource, a
                // number and the owner info, which may still be null.
                intent.putExtra("string", new String[]{"全球主流数字音乐平台发行", "音乐版权登记与保护",
                        "发行收益结算", "新歌推广与宣传"});
                intent.putExtra("image", R.mipmap.putmusic);
                intent.putExtra("num", 2);
                intent.putExtra(BusinessActivity.USER_BEAN, ownerInfo);
                readyGo(BusinessActivity.class, intent);
                break;
            case R.id.mine_settings://设置
                Bundle ownerBundle = new Bundle();
                // ownerInfo, possibly null, is wrapped in an inner Bundle placed under
                // SettingsActivity.SETTINGS_MUSICIAN_INFO.
                ownerBundle.putSerializable("ownerInfo", ownerInfo);
                Bundle bundle = new Bundle();
                bundle.putBundle(SettingsActivity.SETTINGS_MUSICIAN_INFO, ownerBundle);
                readyGo(SettingsActivity.class, bundle);
                break;
            case R.id.mine_about://关于
                readyGo(AboutActivity.class);
                break;
            default:
                break;
        }
    }

    private void goEdit(String editType, String editValue, int requestCode) {
        if (!isLogin()) {
            readyGo(LoginActivity.class);
            return;
        }
        Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
        intent.putExtra(EditUserInfoActivity.EDIT_TYPE, editType);
        intent.putExtra(EditUserInfoActivity.EDIT_VALUE, editValue);
        // Started from the fragment so the result comes back to this fragment's onActivityResult
        // with the request code intact.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits end here, so no update is posted.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The edited text arrives under this extra key, and the request code decides whether it
        // replaces the name or the brief.
        String value = data.getStringExtra("user_info_back_value_key");
        if (requestCode == REQUEST_EDIT_NAME) {
            updateUserInfo(value, null);
        } else if (requestCode == REQUEST_EDIT_BRIEF) {
            updateUserInfo(null, value);
        }
    }

    /**
     * 修改个人信息 /uoi: 新用户名或新简介，null 不修改
     */
    private void updateUserInfo(final String newName, String newBrief) {
        // The bean is filled from the full current profile so the server receives unchanged fields
        // as they are; then the one edited field is overwritten. Example: editing the name to A
        // sends name A with the existing brief, sex, location and signature. Without ownerInfo,
        // only the id, avatar URL and cached name are set before the edit.
        UserMessageBean userInfo = new UserMessageBean();
        userInfo.setMusician_id(Integer.valueOf(shareConfig.getU_ID()));
        if (ownerInfo != null) {
            userInfo.setMusician_avatar_img_url(ownerInfo.getMusician_avatar_img_url());
            userInfo.setMusician_avatar_thumbnail_url(ownerInfo.getMusician_avatar_thumbnail_url());
            userInfo.setMusician_sex(ownerInfo.getMusician_sex());
            userInfo.setMusician_name(ownerInfo.getMusician_name());
            userInfo.setMusician_location(ownerInfo.getMusician_location());
            userInfo.setMusician_signature(ownerInfo.getMusician_signature());
            userInfo.setMusician_brief(ownerInfo.getMusician_brief());
        } else {
            userInfo.setMusician_avatar_img_url(shareConfig.getU_HEAD_URL());
            userInfo.setMusician_name(shareConfig.getU_NAME());
        }
        if (newName != null) {
            userInfo.setMusician_name(newName);
        }
        if (newBrief != null) {
            userInfo.setMusician_brief(newBrief);
        }
        String jsonString = JSON.toJSONString(userInfo);
        DataCoordinator.newInstance().fillUserMessage(getActivity(), jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.show(getActivity(), "修改成功");
                    // The new name is shown right away, and the follow-up getUserInfo refreshes
                    // ownerInfo so a changed brief reaches later edits and the profile screen.
                    if (newName != null) {
                        name.setText(newName);
                    }
                    //重新取用户信息显示
                    getUserInfo(shareConfig.getU_ID());
                } else {
                    ToastUtils.show(getActivity(), "修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(getActivity(), "修改失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
