/*
 * Manages the chat SDK account for an app user id through the shared EMClient instance:
 * registration, login and logout. Both the account name and the password are the uid with "00"
 * appended, so registerEMClient and loginEMClient must receive the same uid to reach the same
 * account. Registration runs on its own thread because createAccount blocks and throws. Login and
 * logout are asynchronous and report through callbacks. After a successful login, the unread
 * message count is handed to the global data model on the main thread.
 */
package cn.com.ralrelix.findmusician.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.ralrelix.findmusician.global.GlobalDataModel;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class LoginEMClient {

    /**
     * Returns at once. A HyphenateException is only logged with its error code, so the caller
     * cannot tell whether the account now exists. A uid that CheckUtil rejects skips the request
     * entirely.
     */
    public void registEMClient(final String uid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CheckUtil.isNotNullString(uid)) {
                        EMClient.getInstance().createAccount(uid + "00", uid + "00");
                    }
                }catch (HyphenateException e) {
                    Log.i("HyphenateException",e.getErrorCode() + "1");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void loginEMClient(String uid){
        EMClient.getInstance().login(uid + "00", uid + "00", new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("Success:::!@#","!@#");
                // Loading the stored conversations first lets the unread count below include them.
                EMClient.getInstance().chatManager().loadAllConversations();
                final int messageCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
                // 回调在聊天 SDK 的工作线程, 观察者会更新界面, 到主线程通知
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalDataModel.newInstance().setPrivateMessageCount(messageCount);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.i("Error:::!@#",message + "!@#");
            }
        });
    }

    public void logout(){
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("exit:::!@#","!@#");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
}
