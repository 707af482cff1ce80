/*
 * Renders a mixed search-result list in which type 0 entries are musicians, shown with a name and
 * a circular avatar, and any other type is a song, shown by name. getView picks the layout and
 * holder by type, then binds the row through setcontent or setMusicContent. Tapping a song row
 * rebuilds the song list from the data source and hands it to GlobalDataModel. It then starts
 * playback at that song's index within the list and opens MusicPlayerActivity.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.SearchResultcontentInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 类的功能描述：搜索结果列表
 */

public class SearchListResultAdapter extends BaseLvAdapter<SearchResultcontentInfo> {

    private ViewHolder viewHolder;
    private ViewHolderList viewHolderList;
    /**
     * musicianCount and isMusic are shared across getView calls; setcontent restarts the count at
     * one after a song row has been bound, and the click handler recounts it from scratch before
     * use.
     */
    private int musicianCount=0;
    private boolean isMusic =false;
    private ImageOptions imageOptions;
    private List<MusicsInfo>list;

    public SearchListResultAdapter(Context context) {
        super(context);
        // Avatars that fail to load fall back to a fixed drawable, and every avatar is cropped to
        // a circle.
        imageOptions=new ImageOptions.Builder()
                .setFailureDrawable(context.getResources().getDrawable(R.mipmap.wode))
                .setCircular(true)
                .build();
        list=new ArrayList<>();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        SearchResultcontentInfo searchInfo = mDataSource.get(position);

        if (searchInfo.getType() == 0) {
            // A recycled view may belong to the other row type, so the tag's holder class is
            // checked and a mismatching view is replaced by a fresh inflation instead of being
            // reused.
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.search_result_list_item, null);
                viewHolder.name = (TextView) view.findViewById(R.id.search_list_name);
                viewHolder.headview = (ImageView) view.findViewById(R.id.search_list_headview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
        } else {
            if (view == null || !(view.getTag() instanceof ViewHolderList)) {
                viewHolderList = new ViewHolderList();
                view = mInflater.inflate(R.layout.search_result_list_music_item, null);
                viewHolderList.name = (TextView) view.findViewById(R.id.search_list_music_name);
                viewHolderList.rl= (RelativeLayout) view.findViewById(R.id.search_list_music_layout);
                view.setTag(viewHolderList);
            } else {
                viewHolderList = (ViewHolderList) view.getTag();
            }

        }

        // A row is bound only when its entry carries a musician object or a song object.
        if(searchInfo.getMusicians()!= null||searchInfo.getMusic()!= null){
            Log.i("hotMusic::","有数据！！！");
            if(searchInfo.getType()==0){
                setcontent(viewHolder, searchInfo);
            }else {
                setMusicContent(viewHolderList,searchInfo,position);
            }
        }
        return view;
    }

    public void setcontent(ViewHolder viewHolder, SearchResultcontentInfo searchInfo) {

        if(isMusic){
            isMusic=false;
            musicianCount=0;
            musicianCount++;
        }else {
            musicianCount++;
        }

        viewHolder.name.setText(searchInfo.getMusicians().getMusician_name());
        x.image().bind(viewHolder.headview, searchInfo.getMusicians().getMusician_avatar_img_url(), imageOptions);
    }

    public void setMusicContent(ViewHolderList viewHolderList, SearchResultcontentInfo searchInfo, final int position) {

        viewHolderList.name.setText(searchInfo.getMusic().getMusic_name());
        isMusic=true;

        Log.i("count::","num::"+musicianCount);
        viewHolderList.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // music entries follow the musician entries in the data source
                musicianCount=0;
                // Musicians are recounted over the whole data source, since the running count kept
                // while binding depends on which rows happened to be drawn.
                for(SearchResultcontentInfo info:mDataSource){
                    if(info.getType()==0) musicianCount++;
                }
                list.clear();
               // Musicians come first, so entries from index musicianCount onwards are songs; with
               // 3 musicians and 5 songs, indexes 3 to 7 fill list with 5 songs.
               for(int i=musicianCount;i<mDataSource.size();i++){
                   SearchResultcontentInfo searchmusicInfo=mDataSource.get(i);
                  list.add(searchmusicInfo.getMusic());
               }
                GlobalDataModel.newInstance().setMusicsInfoList(list);
                if(musicianCount==0) {
                    MusicServiceControl.musicInit(mContext, position, true);
                }else {
                    // The adapter position minus the number of non-song entries gives the index
                    // inside list; with 8 entries and 5 songs, position 4 becomes 4 - 3 = 1. With
                    // no musicians the offset is zero, so the other branch passes position
                    // unchanged.
                    MusicServiceControl.musicInit(mContext, position-(mDataSource.size()-list.size()), true);
                }
                startIntent(MusicPlayerActivity.class);

            }
        });


    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public class ViewHolder {
        private TextView name;
        private ImageView headview;

    }
    public class ViewHolderList {
        private TextView name;
        private RelativeLayout rl;

    }

}
