/*
 * Shows a confirm dialog for a pushed item and, on the confirm button, opens the screen that the
 * integer type selects. The launch extras supply the url, the title, the type and the resource id.
 * Type 3 opens a moment detail by id. Type 2 fetches the music record by id, installs it as a
 * one-item playlist and opens the player. Type 1 opens an article page with the passed url and
 * title. Every click closes this activity; for type 2 the network reply arrives later through the
 * callback.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Keys of the launch extras read in getBundleExtras; the sender must put its values under
     * these names.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String ID = "id";

    private String url;
    private String title;
    /**
     * Bundle.getInt returns 0 for a missing key, so an absent type or id becomes 0, and a type of
     * 0 matches no branch in onClick.
     */
    private int type;
    private int resourceId;

    private TextView tv_name,tv_type;
    private Button yes,cancel;
    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString(URL);
        title = extras.getString(TITLE);
        type = extras.getInt(TYPE);
        resourceId = extras.getInt(ID);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.jpush_dialog_layout;
    }

    @Override
    protected void initViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        yes = (Button) findViewById(R.id.yes);
        cancel = (Button) findViewById(R.id.cancel);
    }

    @Override
    protected void setOnListener() {
        yes.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        tv_type.setText(title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yes:
                // For example, type 3 with id 42 sends 42 as the "moment_id" extra to
                // MomentDetailActivity.
                if( type == 3){
                    Intent intent = new Intent();
                    intent.putExtra("moment_id", resourceId);
                    readyGo(MomentDetailActivity.class,intent);
                } else if (type == 2) {
                    // Concatenating with an empty string turns the id into text, so id 7 is passed
                    // to the url builder as "7".
                    String url = UrlConfig.getMusicInfoByMusicId("" + resourceId);
                    goToMusicPlayerAct(url);
                }else if(type == 1){
                    Bundle bundle = new Bundle();
                    bundle.putString("url_title", title);
                    bundle.putString("url", url);
                    readyGo(ProtocolArtical.class, new Intent().putExtras(bundle));
                }
                break;
        }
        // This runs after any click, including cancel, so the dialog closes without navigating
        // when type is not 1, 2 or 3.
        finish();
    }


    private void goToMusicPlayerAct(String url) {
        HttpTask.getInstance().get(
                url,
                new CallBackListener() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.show(mContext, "获取音乐信息失败，请重试");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (CheckUtil.isNotNull(result)) {
                            try {
                                // The reply must be a JSON object holding a "musics" object; if
                                // that key is missing, JSONException is thrown and the catch below
                                // shows the same failure toast.
                                JSONObject jsStr = new JSONObject(result.toString());
                                JSONObject s = jsStr.getJSONObject("musics");
                                MusicsInfo musicsInfo = JSON.parseObject(s.toString(), MusicsInfo.class);
                                List<MusicsInfo> list = new ArrayList<MusicsInfo>();
                                list.add(musicsInfo);
                                // The global list is replaced by a list holding only this track,
                                // so the index 0 passed to musicInit refers to it.
                                GlobalDataModel.newInstance().setMusicsInfoList(list);
                                MusicServiceControl.musicInit(mContext, 0, true);
                                readyGo(MusicPlayerActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.show(mContext, "获取音乐信息失败，请重试");
                            }
                        } else {
                            ToastUtils.show(mContext, "获取音乐信息失败，请重试");
                        }
                    }
                });
    }
}
