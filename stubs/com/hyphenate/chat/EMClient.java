/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMClient): the IM service of the
 * app, kept in memory in this process. Any account can log in (the app's server registers its users
 * with the real service). The logged-in user is remembered in SharedPreferences, as the real SDK
 * does, so that init() signs it in again on the next start (isLoggedInBefore). Conversations live in
 * memory per account (see EMChatManager). Callbacks run on the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private SharedPreferences prefs;
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** 初始化：进程启动时内存中没有会话；上次登录的用户自动登录 */
    public void init(Context context, EMOptions options) {
        prefs = context.getSharedPreferences("hyphenate_standin", Context.MODE_PRIVATE);
        stores.clear();
        currentUser = prefs.getString("current_user", null);
    }

    /** 注册账号：任何账号都可以登录，无需注册 */
    public void createAccount(String username, String pwd) throws HyphenateException {
    }

    /** 登录(换账号登录时先退出原账号)，记住登录的用户，下次启动自动登录 */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        prefs.edit().putString("current_user", username).apply();
        notifySuccess(callback);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        prefs.edit().remove("current_user").apply();
        notifySuccess(callback);
    }

    /** 是否有已登录的用户 */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** 某个账号的全部会话(对方用户名 -> 会话) */
    Map<String, EMConversation> conversationsOf(String username) {
        Map<String, EMConversation> store = stores.get(username);
        if (store == null) {
            store = new LinkedHashMap<String, EMConversation>();
            stores.put(username, store);
        }
        return store;
    }

    private void notifySuccess(final EMCallBack callback) {
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }
}
