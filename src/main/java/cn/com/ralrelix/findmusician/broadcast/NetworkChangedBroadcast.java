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
        wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

        BroadcastUitls broadcastUitls = new BroadcastUitls();
        if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState) {
            ToastUtils.show(context,"手机联网");
        } else if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED == wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            ToastUtils.show(context,"已连接Wifi");
            broadcastUitls.sendBroadcast(context,wifiState.toString());
        } else {
            broadcastUitls.sendBroadcast(context,"");
            ToastUtils.show(context,"网络已经断开！");
        }
    }
}
