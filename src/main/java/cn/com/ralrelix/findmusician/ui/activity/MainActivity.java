/*
 * Main screen hosting four tab fragments: home, moments, business and mine, matched by index
 * across TAB_CODES, the tabs array and the fragments array. The tab comes from the tab_code extra
 * at start and from onNewIntent later, and clicks on the radio buttons also call switchTab.
 * switchTab hides the other fragments, then shows the chosen one or adds it with its code as tag,
 * and updates the button states. Choosing the business tab also loads that tab's header background
 * from the cached user info.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentBusiness;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentHome;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMine;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMoments;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：首页、圈子、经纪人、我的 四个标签页
 * 通过 tab_code 参数（home、moments、business、mine）选择显示的标签页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAB_CODE = "tab_code";
    public static final String TAB_HOME = "home";
    public static final String TAB_MOMENTS = "moments";
    public static final String TAB_BUSINESS = "business";
    public static final String TAB_MINE = "mine";

    //经纪人页面顶部背景图地址
    public static String BUSINESS_HEAD_BACKGROUND = "";

    /**
     * This order fixes each tab's index: 0 home, 1 moments, 2 business, 3 mine; createFragment and
     * the tabs array follow the same order.
     */
    private static final String[] TAB_CODES = {TAB_HOME, TAB_MOMENTS, TAB_BUSINESS, TAB_MINE};

    private RadioButton tabHome, tabMoments, tabBusiness, tabMine;
    private RadioButton[] tabs;
    /**
     * Fragments are created on first use, so a tab that is never opened never gets a fragment.
     */
    private Fragment[] fragments = new Fragment[4];
    private String tabCode;
    private Handler handler = new Handler();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // tabCode stays null when the Intent has no extras. A null or unknown code matches no
        // entry in switchTab, so the index stays 0 and home is shown.
        tabCode = extras.getString(TAB_CODE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        tabHome = (RadioButton) findViewById(R.id.main_tab_home);
        tabMoments = (RadioButton) findViewById(R.id.main_tab_moments);
        tabBusiness = (RadioButton) findViewById(R.id.main_tab_business);
        tabMine = (RadioButton) findViewById(R.id.main_tab_mine);
        tabs = new RadioButton[]{tabHome, tabMoments, tabBusiness, tabMine};
    }

    @Override
    protected void setOnListener() {
        tabHome.setOnClickListener(this);
        tabMoments.setOnClickListener(this);
        tabBusiness.setOnClickListener(this);
        tabMine.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        //音乐播放服务
        startService(new Intent(this, MusicService.class));
        switchTab(tabCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newer Intent; an empty tab_code keeps the
        // current tab.
        setIntent(intent);
        String code = intent.getStringExtra(TAB_CODE);
        if (CheckUtil.isNotNullString(code)) {
            switchTab(code);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_home:
                switchTab(TAB_HOME);
                break;
            case R.id.main_tab_moments:
                switchTab(TAB_MOMENTS);
                break;
            case R.id.main_tab_business:
                switchTab(TAB_BUSINESS);
                break;
            case R.id.main_tab_mine:
                switchTab(TAB_MINE);
                break;
            default:
                break;
        }
    }

    /**
     * 切换标签页: home、moments、business、mine，其他值显示首页
     */
    private void switchTab(String code) {
        int index = 0;
        for (int i = 0; i < TAB_CODES.length; i++) {
            if (TAB_CODES[i].equals(code)) {
                index = i;
                break;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Fragments are tagged with their tab code when added, so a lookup by tag finds the
            // fragments the FragmentManager restored.
            if (fragments[i] == null) {
                //界面重建(如旋转屏幕)后, 先找回系统恢复的标签页
                fragments[i] = fm.findFragmentByTag(TAB_CODES[i]);
            }
            // Only fragments that have been added can be hidden; the others are left out of the
            // transaction.
            if (i != index && fragments[i] != null && fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
        }
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_content, fragments[index], TAB_CODES[index]);
        }
        // commitAllowingStateLoss lets a switch go through even after state has been saved, for
        // example when called from onNewIntent; such a change may be lost if the activity is later
        // restored.
        ft.commitAllowingStateLoss();
        setTabState(index);

        // The call is posted so that it runs after the queued transaction, when the fragment view
        // can exist; setBusinessTopBg checks getView before using it.
        if (index == 2) {
            //碎片界面建好后再设置经纪人页面的顶部背景
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setBusinessTopBg();
                }
            });
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new FragmentMoments();
            case 2:
                return new FragmentBusiness();
            case 3:
                return new FragmentMine();
            default:
                return new FragmentHome();
        }
    }

    private void setTabState(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
            tabs[i].setTextColor(i == index ? Color.parseColor("#F25564") : Color.parseColor("#FF8E8E8E"));
        }
    }

    //经纪人页面顶部背景图：取自缓存的用户信息(/oi)中的 home_background_url
    private void setBusinessTopBg() {
        // USER_INFO holds the cached user-info JSON text; with the empty default, parsing is
        // skipped.
        String userInfo = SPUtils.get(this, FragmentMine.USER_INFO, "").toString();
        if (CheckUtil.isNotNullString(userInfo)) {
            try {
                JSONObject ownerInfo = new JSONObject(userInfo).optJSONObject("ownerinfo");
                if (ownerInfo != null) {
                    String url = ownerInfo.optString("home_background_url", "");
                    // The literal text "null" counts as no URL, so the earlier background stays in
                    // place.
                    if (CheckUtil.isNotNullString(url) && !"null".equals(url)) {
                        BUSINESS_HEAD_BACKGROUND = url;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Index 2 is the business tab; setTopBg runs only once that fragment's view exists.
        FragmentBusiness fragmentBusiness = (FragmentBusiness) fragments[2];
        if (fragmentBusiness != null && fragmentBusiness.getView() != null) {
            fragmentBusiness.setTopBg();
        }
    }
}
