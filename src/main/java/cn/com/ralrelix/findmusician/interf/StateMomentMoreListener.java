/*
 * Callback contract with a single method that passes one untyped object to the implementer.
 */
package cn.com.ralrelix.findmusician.interf;

/**
 * 历史状态长按操作的监听接口
 */
public interface StateMomentMoreListener {
    void showPop(Object o);
}
