/*
 * Stand-in for XRefreshView (com.andview.refreshview.callback.IHeaderCallBack): what a custom
 * header view set with XRefreshView.setCustomHeaderView is told while the user pulls down.
 */
package com.andview.refreshview.callback;

public interface IHeaderCallBack {

    /** 下拉中，还没到可刷新的距离 */
    void onStateNormal();

    /** 已到可刷新的距离，松开即刷新 */
    void onStateReady();

    /** 正在刷新 */
    void onStateRefreshing();

    /** 刷新结束 */
    void onStateFinish(boolean success);
}
