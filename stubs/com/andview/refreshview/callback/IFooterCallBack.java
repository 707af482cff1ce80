/*
 * Stand-in for XRefreshView (com.andview.refreshview.callback.IFooterCallBack): what a custom
 * footer view set with XRefreshView.setCustomFooterView is told while the user pulls up.
 */
package com.andview.refreshview.callback;

public interface IFooterCallBack {

    /** 上拉中，还没到可加载的距离 */
    void onStateReady();

    /** 已到可加载的距离，松开即加载更多 */
    void onReleaseToLoadMore();

    /** 正在加载 */
    void onStateRefreshing();

    /** 加载结束 */
    void onStateFinish(boolean success);
}
