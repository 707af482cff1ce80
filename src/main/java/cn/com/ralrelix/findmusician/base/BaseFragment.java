/*
 * Builds a fragment's view through subclass hooks and adds helpers for starting activities. The
 * framework callback saves the inflater and container, then runs the subclass's
 * onCreateView(Bundle). setOnContentView inflates with that saved inflater, so it only works from
 * that call onward. The init hooks run only if a view was set, and findViewById searches that
 * view.
 */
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
        // Cleared so that a view left from an earlier creation cannot count as set when the
        // subclass sets none this time.
        mContentView = null;
        onCreateView(savedInstanceState);
        // No layout was set, so this falls back to the default Fragment view and skips the init
        // hooks, whose lookups would find nothing.
        if (mContentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        initViews();
        setOnListener();
        initEvents(savedInstanceState);
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view makes findViewById return null until the next onCreateView.
        mContentView = null;
        mContainer = null;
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
        // attachToRoot is false, so the container only supplies layout params and the framework
        // attaches the returned view itself.
        mContentView = mInflater.inflate(layoutResID, mContainer, false);
    }

    public View findViewById(int id) {
        if (mContentView != null) {
            return mContentView.findViewById(id);
        }
        return null;
    }

    /**
     * 跳转
     */
    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Intent intent) {
        // A null intent is replaced by an empty one, so the call still starts the target.
        if (null == intent) {
            intent = new Intent();
        }
        intent.setClass(getActivity(), clazz);
        startActivity(intent);
    }
}
