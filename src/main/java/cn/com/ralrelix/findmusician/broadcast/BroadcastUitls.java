/*
 * Sends a broadcast that carries one string under the extra key BROADCAST_CHECKNETWORK_KEY, with
 * an action built from the app's own package name.
 */
package cn.com.ralrelix.findmusician.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class BroadcastUitls {
    public static String BROADCAST_CHECKNETWORK = ".Broadcast";
    public static String BROADCAST_CHECKNETWORK_KEY = "checknetwork";
    public BroadcastUitls(){

    }
    public void sendBroadcast(Context mContext,String st){
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            Intent intent = new Intent();
            // The action is the package name followed by BROADCAST_CHECKNETWORK, so receivers must
            // listen for that composed string; if the package lookup fails, nothing is sent.
            intent.setAction(pi.packageName + BROADCAST_CHECKNETWORK);
            intent.putExtra(BROADCAST_CHECKNETWORK_KEY, st);
            mContext.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
