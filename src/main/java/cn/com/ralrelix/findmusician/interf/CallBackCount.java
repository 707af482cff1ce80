/*
 * Callback contract with one method that receives a single boolean value.
 */
package cn.com.ralrelix.findmusician.interf;

public interface CallBackCount {
    void getcount(boolean count);
}
