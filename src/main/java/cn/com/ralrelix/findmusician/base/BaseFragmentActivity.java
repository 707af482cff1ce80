/*
 * Runs activity setup in a fixed order in onCreate and adds helpers for starting activities.
 * Intent extras reach getBundleExtras before the layout is set, so subclasses can read parameters
 * before any view exists. The three init hooks run after setContentView, so lookups in initViews
 * find the inflated layout.
 */
package cn.com.ralrelix.findmusician.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity 基类：取 Intent 参数 -> 设置布局 -> initViews -> setOnListener -> initEvents
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can use mContext inside them.
        mContext = this;

        Bundle extras = getIntent().getExtras();
        // With no extras getBundleExtras is skipped, so subclasses must not rely on it to
        // initialise fields.
        if (null != extras) {
            getBundleExtras(extras);
        }
        setContentView(getContentViewLayoutID());

        initViews();
        setOnListener();
        initEvents(savedInstanceState);
    }

    /**
     * 取 Intent 带来的参数（有参数时才调用）
     */
    protected abstract void getBundleExtras(Bundle extras);

    /**
     * 布局 id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 查找控件
     */
    protected abstract void initViews();

    /**
     * 设置监听
     */
    protected abstract void setOnListener();

    /**
     * 初始化数据、事件
     */
    protected abstract void initEvents(Bundle savedInstanceState);

    /**
     * 跳转
     */
    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(this, clazz).putExtras(bundle));
    }

    protected void readyGo(Class<?> clazz, Intent intent) {
        startActivity(intent.setClass(this, clazz));
    }

    protected void readyGo(Intent intent) {
        startActivity(intent);
    }

    /**
     * 跳转并关闭当前页
     */
    protected void readyGoThenKill(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        // finish comes after startActivity, so this page closes once the target has been launched.
        finish();
    }

    /**
     * 带返回结果的跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(this, clazz).putExtras(bundle), requestCode);
    }
}
