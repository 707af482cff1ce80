/*
 * Full-screen play-queue popup. The constructor loads the shared list from GlobalDataModel into
 * the caller's adapter, scrolls to the playing song, and registers an observer so that every
 * adapter change refreshes the count in the title. Tapping a row starts that song through
 * MusicServiceControl, while collect-all and clear go to the caller's listener. dismiss
 * unregisters the observer because the adapter belongs to the caller and outlives the window.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MusicPlayListAdapter;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

import java.util.List;

/**
 * 播放器的播放列表(GlobalDataModel里的列表), 列表用调用者的MusicPlayListAdapter(收藏、删除在adapter里)
 * 点击歌曲播放该首(付费歌曲只选中); 全部收藏(R.id.music_player_scroll_refreshList_collect_all)和
 * 清空(R.id.music_player_scroll_refreshList_clear)交给调用者的监听
 */
public class MusicListPopupWindow extends PopupWindow {

    private Context mContext;
    private View mMenuView;
    private TextView title;
    private TextView emptyView;
    private MusicPlayListAdapter musicPlayListAdapter;
    /**
     * Last count written to the title; -1 is never a real count, so the first showCount always
     * writes, even for an empty list.
     */
    private int shownCount = -1;

    // 列表变化(删除、清空、收藏)时更新标题里的数目
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCount();
        }
    };

    public MusicListPopupWindow(Context context, View.OnClickListener itemsOnClick, MusicPlayListAdapter adapter) {
        super(context);
        mContext = context;
        musicPlayListAdapter = adapter;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_music_list, null);
        title = (TextView) mMenuView.findViewById(R.id.popups_music_list_title);
        emptyView = (TextView) mMenuView.findViewById(R.id.popups_music_list_empty);
        ListView listView = (ListView) mMenuView.findViewById(R.id.popups_music_list);

        List<MusicsInfo> musicsInfoList = GlobalDataModel.newInstance().getMusicsInfoList();
        // When the shared list is null or empty, the adapter is not updated and keeps whatever
        // items it already holds.
        if (CheckUtil.isNotNullList(musicsInfoList)) {
            musicPlayListAdapter.update(musicsInfoList, true);
        }
        listView.setAdapter(musicPlayListAdapter);
        // Registered after setAdapter and before the first showCount; from then on, every
        // notifyDataSetChanged on the adapter runs showCount.
        musicPlayListAdapter.registerDataSetObserver(dataSetObserver);
        showCount();
        // 定位到正在播放的歌曲
        int position = GlobalDataModel.newInstance().getMusicPosition();
        // The bound check uses the adapter count, so -1 or a stale index leaves the list at the
        // top.
        if (position >= 0 && position < musicPlayListAdapter.getCount()) {
            listView.setSelection(position);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<MusicsInfo> list = GlobalDataModel.newInstance().getMusicsInfoList();
                // The row index is checked against the shared list rather than the adapter, so
                // both must hold the same order; an index past the end of the shared list does
                // nothing.
                if (CheckUtil.isNotNullList(list) && position < list.size()) {
                    // !is_pay() gives false for a paid song, which is how a paid song is only
                    // selected rather than played.
                    MusicServiceControl.musicInit(mContext, position, !list.get(position).is_pay());
                    // Redraws the rows for the new current song; the count is unchanged, so the
                    // observer's showCount returns early.
                    musicPlayListAdapter.notifyDataSetChanged();
                }
            }
        });
        mMenuView.findViewById(R.id.music_player_scroll_refreshList_collect_all).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.music_player_scroll_refreshList_clear).setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // 关闭或点击面板以外的区域关闭
        mMenuView.findViewById(R.id.popups_music_list_close).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);
    }

    @Override
    public void dismiss() {
        try {
            // DataSetObservable throws IllegalStateException for an observer that is not
            // registered, so a second dismiss is absorbed here and still reaches super.dismiss.
            musicPlayListAdapter.unregisterDataSetObserver(dataSetObserver);
        } catch (IllegalStateException e) {
            // 已经注销过
        }
        super.dismiss();
    }

    private void showCount() {
        int count = musicPlayListAdapter.getCount();
        // Returns early when the count has not changed, e.g. a collect that redraws rows but keeps
        // 3 items leaves "播放列表(3)" untouched; clearing to 0 writes "播放列表(0)" and shows the empty
        // view.
        if (count == shownCount) {
            return;
        }
        shownCount = count;
        title.setText("播放列表(" + count + ")");
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
