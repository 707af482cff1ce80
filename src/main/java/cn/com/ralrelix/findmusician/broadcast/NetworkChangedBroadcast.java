/*
 * Shows a toast describing connectivity each time the receiver fires, and hands a state string to
 * BroadcastUitls.sendBroadcast. Each call reads the current Wi-Fi and mobile states from
 * ConnectivityManager into the two fields, then picks one of three branches: mobile only, Wi-Fi
 * only, or any other combination.
 */
package cn.com.ralrelix.findmusician.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.ralrelix.findmusician.utils.ToastUtils;

public class NetworkChangedBroadcast extends BroadcastReceiver{
    private NetworkInfo.State wifiState;
    private NetworkInfo.State mobileState;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //没有这种网卡的设备(如只有 Wifi 的平板)拿到 null, 当作未连接
        wifiState = wifi != null ? wifi.getState() : NetworkInfo.State.DISCONNECTED;
        mobileState = mobile != null ? mobile.getState() : NetworkInfo.State.DISCONNECTED;

        BroadcastUitls broadcastUitls = new BroadcastUitls();
        if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState) {
            ToastUtils.show(context,"手机联网");
        } else if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED == wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            ToastUtils.show(context,"已连接Wifi");
            // Passes the Wi-Fi state's enum name, CONNECTED, as the payload.
            broadcastUitls.sendBroadcast(context,wifiState.toString());
        } else {
            // Reached whenever the state is not exactly one of Wi-Fi or mobile connected,
            // including both connected; an empty string is sent.
            broadcastUitls.sendBroadcast(context,"");
            ToastUtils.show(context,"网络已经断开！");
        }
    }
}
