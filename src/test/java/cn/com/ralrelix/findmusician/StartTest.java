/*
 * Walks app start under Robolectric with native graphics on a 480x800dp screen: the splash, the
 * three guide pages on the first run, the direct jump to the main screen on later runs, login
 * state taken from a stored user id, and the pages left after the main screen is recreated.
 * splash() is the shared entry: it launches SplashActivity as the launcher would, runs the looper
 * past the splash timer and checks the splash finished. Tests then take the activity it started
 * with next. show prints each screen's text, and picture renders the main screen to a PNG.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.ui.activity.GuideActivity1;
import cn.com.ralrelix.findmusician.ui.activity.GuideActivity2;
import cn.com.ralrelix.findmusician.ui.activity.GuideActivity3;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动: 闪屏 → (第一次) 引导页 1→2→3 → 主界面; 之后直接到主界面. README 的启动命令就是这个测试.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest extends AppTestBase {

    private static Activity splash() {
        // The intent carries the launcher action and category, as a tap on the app icon would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = start(SplashActivity.class, launcher);
        show(splash);
        // Three seconds of looper time lets the splash timer fire; the assertion below fails if it
        // has not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the splash closes after its timer", splash.isFinishing());
        return splash;
    }

    @Test
    public void firstRunGoesThroughTheGuidePages() throws Exception {
        Activity guide1 = next(splash(), GuideActivity1.class);
        show(guide1);
        guide1.findViewById(R.id.ll_next).performClick();
        Activity guide2 = next(guide1, GuideActivity2.class);
        show(guide2);
        guide2.findViewById(R.id.ll_next).performClick();
        Activity guide3 = next(guide2, GuideActivity3.class);
        show(guide3);
        guide3.findViewById(R.id.ll_next).performClick();
        MainActivity main = next(guide3, MainActivity.class);
        // Waits for the home music list, so the printed text and the picture include its rows.
        waitFor("the home music list", () -> ((ListView) main.findViewById(R.id.first_music_list)).getCount() > 0);
        show(main);
        // The path is relative to the working directory of the test run.
        picture(main, new File("target/main-screen.png"));
    }

    @Test
    public void laterRunsGoStraightToTheMainScreenLoggedIn() {
        // firstStart false in the phone preferences skips the guide pages. commit writes
        // synchronously, so the value is there before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE)
                .edit().putBoolean("firstStart", false).commit();
        // A stored user id of 1 is what the splash is expected to turn into a logged-in state.
        new ShareConfig(RuntimeEnvironment.getApplication()).setU_ID("1");
        Activity splash = splash();
        assertTrue(GlobalDataModel.newInstance().isLogin());
        show(next(splash, MainActivity.class));
    }

    @Test
    public void withoutAUserIdTheAppIsLoggedOut() {
        // Login is set to true first, so a false result shows that the splash itself cleared it
        // when no user id was stored.
        GlobalDataModel.newInstance().setLogin(true);
        splash();
        assertFalse(GlobalDataModel.newInstance().isLogin());
    }

    /** 旋转屏幕后主界面重建: 系统恢复的标签页不再加一份, 只显示选中的一页 */
    @Test
    public void aRecreatedMainScreenShowsOnePage() {
        // setup takes the activity through create, start and resume on the home tab before the
        // moments tab is chosen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.TAB_CODE, MainActivity.TAB_HOME)).setup();
        controller.get().findViewById(R.id.main_tab_moments).performClick();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0, shown = 0;
        // After recreate, the restored fragments must not be added a second time: two non-null
        // pages, home and moments, with exactly one visible. Null entries in the list are skipped.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page != null) {
                pages++;
                shown += page.isVisible() ? 1 : 0;
            }
        }
        assertEquals(2, pages);
        assertEquals(1, shown);
    }

    /** 打印界面上显示的文字 */
    private static void show(Activity activity) {
        // The class name in brackets marks which screen the printed text belongs to.
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + screenText(activity));
    }

    private static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480 by 800 pixels, then draws it into an
        // ARGB_8888 bitmap of the same size. PNG output is lossless, so the quality argument does
        // not change the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(file);
        System.out.println("main screen written to " + file);
    }
}
