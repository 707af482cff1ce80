/*
 * Shows one musician's profile. The uid from the launching intent drives a fetch of that
 * musician's owner info, and the result fills the header: name, signature, follow and fan counts,
 * avatar with a blurred copy behind it, and follow state. Three child fragments sit in a ViewPager
 * whose adapter is attached only once that data arrives, and the RadioGroup and the pager each
 * keep the other in step. Header taps open the follow and fan lists, a large avatar popup or a
 * chat, or toggle following. The toggle edits musiciansInfo and musician_fans_count in place, so
 * the fan count changes without a refetch.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.FocusEntity;
import cn.com.ralrelix.findmusician.bean.MusiciansInfo;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.OnFragmentInteractionListener;
import cn.com.ralrelix.findmusician.ui.fragment.MusicianMomentFragment;
import cn.com.ralrelix.findmusician.ui.fragment.MusicianMusicFragment;
import cn.com.ralrelix.findmusician.ui.fragment.MusicianMusicianInfoFragment;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.FastBlurUtil;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SystemUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.BigHeadPopupWindow;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 音乐人主页界面
 */
public class MusicianActivity extends BaseFragmentActivity implements OnFragmentInteractionListener,View.OnClickListener {

    /**
     * Intent extra key under which callers pass the musician's uid; the same string is used as the
     * argument key handed to each fragment in MyViewPager.getItem.
     */
    public static final String MUSICIAN_UID = "musicianUid";
    private ImageView back,headView,privateInfo,iv_blur;
    private TextView nickName,attention,fans,shuohsuo;
    private CheckBox attentionMusician;
    private LinearLayout ll,ll_root;
    private RadioGroup rg;
    private RadioButton musicRb;
    private ViewPager vp;
    private MyViewPager myViewPager;
    /**
     * Pager order is music, moments, info, so positions 0 to 2 must match the cases in both switch
     * statements of setOnListener.
     */
    private List<Fragment>list_fragments=new ArrayList<>();
    /**
     * uid starts as an empty string so getBundleExtras can append to it; signs and introduce
     * default to empty text, which is what the header and fragment arguments show when the server
     * sends null.
     */
    private String uid = "",signs="",introduce="",Name;
    private MusiciansInfo musiciansInfo;
    private ShareConfig shareConfig;
    private ImageOptions imageOptions;

    //用户粉丝个数，适用于更新UI
    private int musician_fans_count;

    private BigHeadPopupWindow bigHeadPopupWindow;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Concatenating onto the initial empty string yields a String, and an empty extra becomes
        // "0" below; attention() later parses uid with Integer.valueOf, so it has to be numeric
        // there.
        uid = uid+extras.getString(MUSICIAN_UID);
        Log.i("musicianId",""+uid);
        if (uid==null||uid.equals(""))
        {
            uid="0";
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_musician2;
    }

    @Override
    protected void initViews() {
        // When an avatar fails to load, the header shows the R.mipmap.wode drawable instead.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawable(getResources().getDrawable(R.mipmap.wode))
                .build();
        shareConfig = new ShareConfig(this);
        // The order of these adds fixes each fragment's page index.
        list_fragments.add(new MusicianMusicFragment());
        list_fragments.add(new MusicianMomentFragment());
        list_fragments.add(new MusicianMusicianInfoFragment());
        iv_blur= (ImageView) findViewById(R.id.iv_blur);
        back = (ImageView) findViewById(R.id.musician_back);
        headView = (ImageView) findViewById(R.id.musicianHeadview);
        nickName = (TextView) findViewById(R.id.musicianNickName);
        shuohsuo = (TextView) findViewById(R.id.musicianshuoshuo);
        attention = (TextView) findViewById(R.id.musician_attention);
        fans = (TextView) findViewById(R.id.musician_fans);
        rg = (RadioGroup) findViewById(R.id.musician_rg);
        musicRb = (RadioButton) findViewById(R.id.musician_musicRb);
        privateInfo = (ImageView) findViewById(R.id.musician_privateInfo);
        attentionMusician = (CheckBox) findViewById(R.id.musician_attentionMusician);
        ll = (LinearLayout) findViewById(R.id.musician_attention_private_ll);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        vp = (ViewPager) findViewById(R.id.musician_vp);
        // With a limit of 3 and only three pages, every fragment stays alive while the user
        // switches tabs.
        vp.setOffscreenPageLimit(3);
    }
    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        fans.setOnClickListener(this);
        attention.setOnClickListener(this);
        privateInfo.setOnClickListener(this);
        attentionMusician.setOnClickListener(this);
        headView.setOnClickListener(this);

        // A tab tap moves the pager with animation. When the pager then calls rg.check on the
        // already checked button, no further change fires, so the two listeners do not loop.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.musician_musicRb:
                        vp.setCurrentItem(0,true);
                        break;
                    case R.id.musician_momentRb:
                        vp.setCurrentItem(1,true);
                        break;
                    case R.id.musician_musicianInfoRb:
                        vp.setCurrentItem(2,true);
                        break;
                    default:
                        break;
                }
            }
        });
        // Swiping keeps the tabs in step; rg.check triggers onCheckedChanged, which asks for the
        // page already shown.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        rg.check(R.id.musician_musicRb);
                        break;
                    case 1:
                        rg.check(R.id.musician_momentRb);
                        break;
                    case 2:
                        rg.check(R.id.musician_musicianInfoRb);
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
        // A logged-in user viewing their own profile gets the follow and chat row hidden.
        if (GlobalDataModel.newInstance().isLogin()){
            if (shareConfig.getU_ID().equals(uid)){
                ll.setVisibility(View.GONE);
            }
        }
        // setMusicianListData installs myViewPager as the adapter, so myViewPager has to be
        // created before a successful response is handled.
        getMusicianData("0");
        myViewPager = new MyViewPager(getSupportFragmentManager());
        // Checking the first tab fires the RadioGroup listener, which selects page 0.
        musicRb.setChecked(true);
    }

    /*
     * 获取音乐人主页的信息
     * */
    public void getMusicianData(String tm) {
        // A logged-out viewer (empty saved id) is sent as "0"; otherwise the saved id goes through
        // SystemUtil.StringFilter. It is combined with the musician uid and tm to build the
        // request URL.
        String url = UrlConfig.getMusicianList(0,((shareConfig.getU_ID().equals(""))?"0": SystemUtil.StringFilter(shareConfig.getU_ID())), uid,tm);
        Log
                .i("!@#::==:::",url);
        DataCoordinator.newInstance().musician(this, url,uid, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The same JSON is parsed twice, first to read the result code and then as
                // MusiciansInfo. A non-200 code shows a network toast, while onError only logs, so
                // the header stays empty in that case.
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    musiciansInfo = JSON.parseObject(result.toString(), MusiciansInfo.class);
                    setMusicianListData();
                } else {
                    ToastUtils.show(mContext, "请检查网络！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("getUser_issuesError:",ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Runs only after a successful fetch. Null signature or brief leave signs and introduce at
     * their earlier values. introduce is read by MyViewPager.getItem, which is why it is set
     * before the adapter is attached at the end.
     */
    public void setMusicianListData() {
        if (musiciansInfo!=null&&musiciansInfo.getOwnerinfo().getMusician_signature()!= null) {
            signs = musiciansInfo.getOwnerinfo().getMusician_signature();
        }
        if (musiciansInfo != null && musiciansInfo.getOwnerinfo().getMusician_brief() != null) {
            introduce = musiciansInfo.getOwnerinfo().getMusician_brief();
        }
        Name=musiciansInfo.getOwnerinfo().getMusician_name();
        int musician_attention_count = musiciansInfo.getOwnerinfo().getMusician_attention_count();
        // Kept in a field so attention() can add or subtract one locally after a follow change.
        musician_fans_count = musiciansInfo.getOwnerinfo().getMusician_fans_count();

        nickName.setText(Name);
        shuohsuo.setText(signs);
        attention.setText("关注 " + musician_attention_count);
        fans.setText("粉丝 " + musician_fans_count);
        String url=musiciansInfo.getOwnerinfo().getMusician_avatar_img_url();
        x.image().bind(headView, url, imageOptions);
        // The blur only runs for a non-empty avatar URL; otherwise iv_blur keeps its current
        // image.
        if(CheckUtil.isNotNullString(url)){
            doGaussianBlur(url, iv_blur);
        }
        if (musiciansInfo.getOwnerinfo().is_attention()) {
            attentionMusician.setChecked(true);
        } else {
            attentionMusician.setChecked(false);
        }
        // Attaching the adapter last means fragments are created after introduce and uid hold this
        // load's values, so their arguments carry them.
        vp.setAdapter(myViewPager);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.musician_back:
                finish();
                break;
            case R.id.musicianHeadview:
                //资料还没有拿到时没有大头像可看
                if (musiciansInfo != null) {
                    bigHeadPopupWindow=new BigHeadPopupWindow(this,musiciansInfo.getOwnerinfo().getMusician_avatar_img_url());
                    bigHeadPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.musician_fans:
                // Both counts open the same list screen; MusicianFocusFans uses the "title" extra
                // to choose fans ("粉丝") or followings ("关注").
                Intent i=new Intent(this ,MusicianFocusFans.class);
                i.putExtra("title","粉丝");
                i.putExtra("uid",uid);
                startActivity(i);
                break;
            case R.id.musician_attention:
                Intent intent=new Intent(this ,MusicianFocusFans.class);
                intent.putExtra("title","关注");
                intent.putExtra("uid",uid);
                startActivity(intent);
                break;
            case R.id.musician_privateInfo:
                Bundle b=new Bundle();
                //uid 就是这个音乐人的 id, 资料还没有拿到时也能用
                if (!shareConfig.getU_ID().equals("") && NetworkUtils.isAvailable(MusicianActivity.this) && !uid.equals(shareConfig.getU_ID())) {
                    // The chat target id is the uid with "00" appended; for example, "42" becomes
                    // "4200".
                    b.putString("userId", uid+"00");
                    readyGo(ChatActivity.class,b);
                } else {
                    if (!NetworkUtils.isAvailable(MusicianActivity.this)) {
                        ToastUtils.show(MusicianActivity.this, "请连接网络");
                    } else if (!shareConfig.getU_ID().equals("") && uid.equals(shareConfig.getU_ID())) {
                        ToastUtils.show(MusicianActivity.this, "不能和自己聊天");
                    } else if (!GlobalDataModel.newInstance().isLogin()) {
                        ToastUtils.show(MusicianActivity.this, "请您先登录");
                    }
                }
                break;
            case R.id.musician_attentionMusician:
                // The CheckBox has already toggled itself by the time this runs. A logged-out user
                // gets it unchecked again and is sent to LoginActivity. attentionType is the last
                // known server state, not the box's new state, and it stays false (a follow
                // request) if the profile data has not arrived yet.
                boolean login = GlobalDataModel.newInstance().isLogin();
                if (login){
                    boolean attentionType=false;
                   if (musiciansInfo!=null&&musiciansInfo.getOwnerinfo()!=null){
                       attentionType=musiciansInfo.getOwnerinfo().is_attention();
                   }
                    attention(attentionType);
                }else {
                    attentionMusician.setChecked(false);
                    readyGo(LoginActivity.class);
                }
                break;
            default:
                break;

        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * Pager adapter over list_fragments. Each fragment gets a fresh Bundle with the current
     * introduce and uid when getItem is called for it.
     */
    public class MyViewPager extends FragmentPagerAdapter{

        public MyViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = list_fragments.get(position);
            Bundle bundle = new Bundle();
            // Prefixing with an empty string keeps the argument a non-null String.
            bundle.putString("introduce", "" + introduce);

            bundle.putString("musicianUid",uid);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return list_fragments!=null?list_fragments.size():0;
        }
    }


    /**
     * Runs on a new thread because it calls FastBlurUtil.GetUrlBitmap with the URL. The resulting
     * bitmap goes back through runOnUiThread, since views may only be changed on the UI thread.
     */
    private void doGaussianBlur(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: urlBitmap is non-empty and scaleRatio starts at 0, which is not negative,
                // so the last branch runs and passes a ratio of 5 to FastBlurUtil.
                String urlBitmap = "5";
                int scaleRatio = 0;
                if (TextUtils.isEmpty(urlBitmap)) {
                    scaleRatio = 0;
                } else if (scaleRatio < 0) {
                    scaleRatio = 10;
                } else {
                    scaleRatio = Integer.parseInt(urlBitmap);
                }
                final Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(url, scaleRatio);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(blurBitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * type is the follow state before the click: true sends type 1 (unfollow) and false sends type
     * 0 (follow). Both the saved user id and uid must be numeric strings, or Integer.valueOf
     * throws NumberFormatException.
     */
    public void attention(final boolean type){
        int i =0;
        if (type){
            i=1;//取消关注
        }else {
            i=0;//关注
        }
        FocusEntity focusEntity = new FocusEntity();
        focusEntity.setMusician_id(Integer.valueOf(shareConfig.getU_ID()));
        focusEntity.setType(i);
        focusEntity.setAttention_id(Integer.valueOf(uid));
        String jsonString = JSON.toJSONString(focusEntity);

        DataCoordinator.newInstance().momentFocus(this, jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // On code 200 the box, the cached is_attention flag and the fan count are all
                // flipped. Any other code, or onError, sets the box back to type, the state before
                // the click.
                if (resultData.getResult() == 200){
                    if (type){
                        ToastUtils.show(MusicianActivity.this,"已取消关注");
                        attentionMusician.setChecked(false);
                        musiciansInfo.getOwnerinfo().setIs_attention(false);
                        // Unfollowing only decrements a positive count, so a shown 0 stays 0; for
                        // example, 3 becomes 2.
                        if(musician_fans_count>=1)
                        {
                            fans.setText("粉丝 " + String.valueOf((musician_fans_count - 1)));
                            musician_fans_count = musician_fans_count-1;
                        }
                    }else {
                        ToastUtils.show(MusicianActivity.this,"已关注");
                        attentionMusician.setChecked(true);
                        if (musiciansInfo != null) {//资料还没有拿到时不记
                            musiciansInfo.getOwnerinfo().setIs_attention(true);
                        }
                        // Following adds one locally, for example 7 becomes 8, with no refetch.
                        fans.setText("粉丝 " + String.valueOf((musician_fans_count + 1)));
                        musician_fans_count = musician_fans_count+1;
                    }
                }else {
                    ToastUtils.show(MusicianActivity.this,resultData.getMessage());
                    attentionMusician.setChecked(type);//恢复点击前的状态
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                attentionMusician.setChecked(type);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are also passed to UMShareAPI so share flows started from this activity receive
        // their callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        /*分享回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
