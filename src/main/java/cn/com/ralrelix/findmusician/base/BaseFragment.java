package cn.com.ralrelix.findmusician.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView(Bundle) 里 setOnContentView -> initViews -> setOnListener -> initEvents
 */
public abstract class BaseFragment extends Fragment {

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mContentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        onCreateView(savedInstanceState);
        initViews();
        setOnListener();
        initEvents(savedInstanceState);
        return mContentView;
    }

    /**
     * 在这里调用 setOnContentView 设置布局
     */
    protected abstract void onCreateView(Bundle savedInstanceState);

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

    public void setOnContentView(int layoutResID) {
        mContentView = mInflater.inflate(layoutResID, mContainer, false);
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 跳转
     */
    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(getActivity(), clazz).putExtras(bundle));
    }

    protected void readyGo(Class<?> clazz, Intent intent) {
        startActivity(intent.setClass(getActivity(), clazz));
    }
}
