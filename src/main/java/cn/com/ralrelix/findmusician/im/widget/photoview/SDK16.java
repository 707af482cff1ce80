package cn.com.ralrelix.findmusician.im.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Implementation of Jelly Bean specific behavior.
 */
@TargetApi(16)
class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
