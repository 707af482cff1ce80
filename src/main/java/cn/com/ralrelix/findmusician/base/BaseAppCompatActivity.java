package cn.com.ralrelix.findmusician.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * AppCompatActivity 基类：取 Intent 参数 -> 设置布局 -> initViews -> setOnListener -> initEvents
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (null != extras) {
            getBundleExtras(extras);
        }

        int layoutId = getContentViewLayoutID();
        if (layoutId != 0) {
            setContentView(layoutId);
        }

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
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Intent intent) {
        if (null == intent) {
            intent = new Intent();
        }
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    protected void readyGo(Intent intent) {
        startActivity(intent);
    }

    /**
     * 跳转并关闭当前页
     */
    protected void readyGoThenKill(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 带返回结果的跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
