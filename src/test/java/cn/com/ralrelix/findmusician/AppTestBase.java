/*
 * Shared base for the app's Robolectric tests. It starts the local ApiServer once per test class
 * and provides helpers that run the main looper until network callbacks land, build the activity a
 * screen started, set or clear the login state, and collect visible text. Subclasses call waitFor
 * after any action whose result arrives asynchronously, and next or start to build screens.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试的共同部分: API 服务替身在本机启动, 主线程等待网络回调, 按应用自己的方式打开下一个界面
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Runs once per test class, before any test; per-test resets are left to subclasses.
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** 运行主线程消息直到条件成立 (网络回调在工作线程完成后投递到主线程) */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The wait gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs the messages queued on the main looper, which is where callbacks from
                // worker threads are delivered.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Sleeping briefly lets worker threads finish their network calls before the next
                // check.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or from idle becomes an assertion error labeled with
            // what was awaited.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** 之后的请求连到一个关着的端口 (网络失败); 返回原来的服务地址, 用来恢复 findmusician.server */
    protected static String cutServer() throws IOException {
        String server = System.getProperty("findmusician.server");
        // The free loopback port is closed again when the try ends, and its number replaces the
        // trailing :port of the address; for example, an address ending in :8080 gets that port
        // instead.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("findmusician.server", server.replaceFirst(":\\d+$", ":" + closed.getLocalPort()));
        }
        return server;
    }

    /** 打开 activity 所启动的下一个界面, 就像系统会做的那样 */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if nothing was started or if a different activity was started.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        // setup takes the activity through create, start and resume.
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** 登录状态, 与登录界面成功后一样: ShareConfig 的用户 id 和 GlobalDataModel 的登录标志 */
    protected static void loginAs(String uid) {
        // Sets the same two pieces of state a successful login leaves behind.
        new ShareConfig(RuntimeEnvironment.getApplication()).setU_ID(uid);
        GlobalDataModel.newInstance().setLogin(true);
    }

    protected static void logout() {
        // Clears the stored user data and turns the login flag off.
        new ShareConfig(RuntimeEnvironment.getApplication()).clear();
        GlobalDataModel.newInstance().setLogin(false);
    }

    /** 我的 页面下方的 我的动态/音乐/评论/赞 之一的列表 */
    protected static ListView stateList(MainActivity main, Class<? extends Fragment> type) {
        // Finds the mine fragment by tag, then looks among its child fragments for the first one
        // of the requested type.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MINE);
        for (Fragment fragment : mine.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 界面上可见的文字, 以 " | " 分隔 */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Hidden views and everything inside them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text is skipped, and each piece is prefixed with " | ", so the result starts with
        // the separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks children depth-first, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
