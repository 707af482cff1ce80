/*
 * Shows the player's queue, one row per song with title and artist, a favorite box and a delete
 * button, and highlights the row whose index equals the global playing position. The list is
 * shared with GlobalDataModel. Deleting a row writes mDataSource back there, then restarts
 * playback at the index that keeps the same song or moves to the next one. When the queue becomes
 * empty, it broadcasts that, stops the music service and closes the activity. The favorite box
 * posts a collect or uncollect request, then redraws from the song's stored flag.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.CollectPostEntity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器的歌曲列表
 */
public class MusicPlayListAdapter extends BaseLvAdapter<MusicsInfo> {

    /**
     * The constructor casts the context, so the adapter must be created with a MusicPlayerActivity
     * or it throws ClassCastException.
     */
    private MusicPlayerActivity activity;
    private ShareConfig shareConfig;
    /**
     * Holder of the last row bound; the listeners capture musicsInfo and position rather than this
     * field.
     */
    private ViewHolder viewHolder;


    public MusicPlayListAdapter(Context context) {
        super(context);
        shareConfig = new ShareConfig(context);
        activity = (MusicPlayerActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MusicsInfo musicsInfo = mDataSource.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.music_play_musiclist_item, null);
            viewHolder.musicName = (TextView) convertView.findViewById(R.id.music_player_musicList_item_Musicname);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.music_player_musicList_item_delete);
            viewHolder.musicCollect = (CheckBox) convertView.findViewById(R.id.music_player_musicList_item_like);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //删除
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the tapped song, then publishes the shorter list as the global queue
                // before a new playing index is chosen.
                mDataSource.remove(position);
                if (mDataSource.size() == 0) {
                    mDataSource.clear();
                }
                GlobalDataModel.newInstance().setMusicsInfoList(mDataSource);
                notifyDataSetChanged();
                List<MusicsInfo> musicsInfos = GlobalDataModel.newInstance().getMusicsInfoList();
                if(CheckUtil.isNotNullList(musicsInfos) ){
                    // Tells receivers the queue still has songs.
                    sendMusicListControlBroadCast(false);
                    int currentPosition = GlobalDataModel.newInstance().getMusicPosition();
                    int musicListSize = GlobalDataModel.newInstance().getMusicsInfoList().size();
                    // Picks the new index from the old one. Example: 5 songs, playing 3, delete 1:
                    // the size becomes 4 and 1 < 3, so play 2, the same song. Delete 3 itself:
                    // play 3, the song that followed. Delete 4 while playing 4: 4 is not below 4,
                    // so play 3, the new last song.
                    if(currentPosition < musicListSize ){
                        if(position< currentPosition) {
                            MusicServiceControl.musicInit(mContext, currentPosition - 1, true);
                            focusPlayingMusicName((ArrayList<MusicsInfo>) mDataSource, currentPosition - 1);
                        }else {
                            MusicServiceControl.musicInit(mContext, currentPosition, true);
                            focusPlayingMusicName((ArrayList<MusicsInfo>) mDataSource, currentPosition);
                        }
                    }else {
                        MusicServiceControl.musicInit(mContext, musicListSize-1, true);
                        focusPlayingMusicName((ArrayList<MusicsInfo>) mDataSource, currentPosition - 1);
                    }
                }else{
                    // Empty queue: broadcast that, store and show an empty list, stop the service
                    // and close the player screen.
                    sendMusicListControlBroadCast(true);
                    ArrayList<MusicsInfo> list = new ArrayList<>();
                    GlobalDataModel.newInstance().setMusicsInfoList(list);
                    update(list,true);
                    MusicServiceControl.musicStop(mContext);
                    activity.finish();
                }
            }
        });

        //是否收藏过
        if(musicsInfo.isMusic_favorite()){
            viewHolder.musicCollect.setChecked(true);
        }else {
            viewHolder.musicCollect.setChecked(false);
        }

        //赋值
        String name ="", musicianName="";
        // A missing title leaves the name empty and a missing artist shows 未知, so rows read as
        // title - artist.
        if(CheckUtil.isNotNullString(musicsInfo.getMusic_name())){
            name = musicsInfo.getMusic_name();
        }
        if(CheckUtil.isNotNullString(musicsInfo.getMusician_name())){
            musicianName = musicsInfo.getMusician_name();
        }else {
            musicianName = "未知";
        }
        viewHolder.musicName.setText(name + " - " + musicianName);

        //当前播放的歌曲高亮显示
        if(position == GlobalDataModel.newInstance().getMusicPosition()){
            // The red highlight follows GlobalDataModel's playing index, so a change to that index
            // shows only after notifyDataSetChanged.
            viewHolder.musicName.setTextColor(mContext.getResources().getColor(R.color.common_red));
        }else {
            viewHolder.musicName.setTextColor(mContext.getResources().getColor(R.color.common_black));
        }

        //收藏
        viewHolder.musicCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to the login screen instead; the box keeps its toggled look
                // until the row is redrawn from the song's flag.
                if (GlobalDataModel.newInstance().isLogin()) {
                    collectMusic(musicsInfo.isMusic_favorite(), position);
                } else {
                    startIntent(LoginActivity.class);
                }
            }
        });

        return convertView;
    }

    //焦点当前播放歌曲名
    private void focusPlayingMusicName(ArrayList<MusicsInfo> musicsInfoLists, int position) {
        // Redraws the list so getView moves the highlight to the current global playing index.
        notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Posts a favorite change for one song, read from the global queue by position. isCollect is
     * the state before the tap, so type 1 asks to remove the favorite and 0 to add it; one music
     * id is sent in a list. Only result 200 flips the song's flag; any other result shows the
     * server message. Success and error both redraw, so the box returns to the stored flag when
     * nothing changed.
     */
    private void collectMusic(final boolean isCollect, final int position) {
        final MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfoList().get(position);
        String uid = shareConfig.getU_ID();
        int type;
        if (isCollect) {
            type = 1;
        } else {
            type = 0;
        }
        int mcid = GlobalDataModel.newInstance().getMusicsInfoList().get(position).getMusic_id();
        CollectPostEntity collectPostEntity = new CollectPostEntity();
        collectPostEntity.setMusician_id(Integer.valueOf(uid));
        collectPostEntity.setType(type);
        List<Integer> ids = new ArrayList<>();
        ids.add(mcid);
        collectPostEntity.setMusic_id(ids);
        String jsonString = JSON.toJSONString(collectPostEntity);
        DataCoordinator.newInstance().musicCollect(mContext, jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object objResult) {
                CommonPostResultBean resultData = JSON.parseObject(objResult.toString(), CommonPostResultBean.class);
                if (resultData.getResult() == 200) {
                    musicsInfo.setMusic_favorite(!isCollect);
                } else {
                    ToastUtils.show(mContext, resultData.getMessage());
                }
                //通知数据源数据发生改变
                GlobalDataModel.newInstance().setMusicsInfoList(GlobalDataModel.newInstance().getMusicsInfoList());
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //收藏状态没变, 复原勾选框
                notifyDataSetChanged();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //发送播放列表是否为空的广播
    private void sendMusicListControlBroadCast(boolean isEmpty) {
        // Receivers match the action music_list_control_action and read the boolean extra
        // music_list_empty.
        Intent intentBroadCast = new Intent();
        intentBroadCast.setAction("music_list_control_action");
        intentBroadCast.putExtra("music_list_empty", isEmpty);
        mContext.sendBroadcast(intentBroadCast);
    }

    public class ViewHolder {
        private TextView musicName;
        private ImageView delete;
        private CheckBox musicCollect;
    }
}
