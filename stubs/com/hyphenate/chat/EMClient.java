/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMClient): the IM service of the
 * app, kept in memory in this process. Accounts are made by createAccount or on first login (the
 * app's server registers its users with the real service); login checks the password of a known
 * account. The logged-in user is remembered in SharedPreferences, as the real SDK does, so that
 * init() signs it in again on the next start (isLoggedInBefore). Conversations live in memory per
 * account (see EMChatManager). Callbacks run on the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMClient {

    // 错误码(与环信 EMError 相同)
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;

    private static final String PREFS = "hyphenate_standin";
    private static final String KEY_USER = "current_user";
    private static final String KEY_PWD = "current_pwd";

    private static final EMClient instance = new EMClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private Context context;
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** 初始化：进程启动时内存中没有账号和会话；上次登录的用户自动登录 */
    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        accounts.clear();
        stores.clear();
        currentUser = null;
        SharedPreferences sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String user = sp.getString(KEY_USER, null);
        String pwd = sp.getString(KEY_PWD, null);
        if (user != null && pwd != null) {
            accounts.put(user, pwd);
            currentUser = user;
        }
    }

    /** 注册账号(同步，可在子线程调用) */
    public void createAccount(String username, String pwd) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(INVALID_USER_NAME, "username is invalid");
        }
        if (TextUtils.isEmpty(pwd)) {
            throw new HyphenateException(INVALID_PASSWORD, "password is invalid");
        }
        synchronized (this) {
            if (accounts.containsKey(username)) {
                throw new HyphenateException(USER_ALREADY_EXIST, "User already exist");
            }
            accounts.put(username, pwd);
        }
    }

    /** 登录(换账号登录时先退出原账号) */
    public void login(final String username, final String password, final EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (TextUtils.isEmpty(username)) {
                code = INVALID_USER_NAME;
                error = "username is invalid";
            } else if (TextUtils.isEmpty(password)) {
                code = INVALID_PASSWORD;
                error = "password is invalid";
            } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "User authentication failed";
            } else {
                accounts.put(username, password);
                currentUser = username;
                saveUser(username, password);
            }
        }
        if (error == null) {
            notifySuccess(callback);
        } else {
            notifyError(callback, code, error);
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            saveUser(null, null);
        }
        notifySuccess(callback);
    }

    /** 是否有已登录的用户 */
    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** 某个账号的全部会话(对方用户名 -> 会话) */
    synchronized Map<String, EMConversation> conversationsOf(String username) {
        Map<String, EMConversation> store = stores.get(username);
        if (store == null) {
            store = new LinkedHashMap<String, EMConversation>();
            stores.put(username, store);
        }
        return store;
    }

    void notifySuccess(final EMCallBack callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    void notifyError(final EMCallBack callback, final int code, final String error) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, error);
            }
        });
    }

    /** 记住登录的用户，下次启动自动登录 */
    private void saveUser(String username, String password) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (username == null) {
            editor.remove(KEY_USER).remove(KEY_PWD);
        } else {
            editor.putString(KEY_USER, username).putString(KEY_PWD, password);
        }
        editor.commit();
    }
}
