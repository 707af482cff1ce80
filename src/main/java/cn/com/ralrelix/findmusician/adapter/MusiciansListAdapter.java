/*
 * Binds the rows of a musician's detail list, where each row is a MusicianListDetailBean whose
 * type picks the layout: 0 gives an empty TextView, 1 a music row, 2 a post row. getView stores
 * the matching holder in a field, and getMusicContent or getPostContent then fills that holder, so
 * each fill call must follow the holder lookup for the same row. Tapping a music row builds a
 * playlist from every music row, hands it to GlobalDataModel, starts MusicServiceControl at the
 * tapped track and opens MusicPlayerActivity. Tapping a post row opens MomentDetailActivity with
 * the post's moment_id.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.bean.MusicianListDetailBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MusiciansListAdapter extends BaseLvAdapter {

    /**
     * Playlist handed to the player. It is rebuilt on each music-row tap and holds the music of
     * type 1 rows in data-source order.
     */
    private List<MusicsInfo> list = new ArrayList<>();
    /**
     * Holder of the music row being bound. getView sets it and getMusicContent reads it.
     */
    private ViewHolder viewHolder;
    /**
     * Holder of the post row being bound. getView sets it and getPostContent reads it.
     */
    private ViewHolderPost viewHolderPost;
    /**
     * Field initializers run after the superclass constructor returns, so mContext is read at that
     * point. A failed thumbnail load shows test_image.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.test_image)).build();

    public MusiciansListAdapter(Context context) {
        super(context);
    }
    /**
     * Left empty, so scrolling triggers no extra work in this adapter.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item in mDataSource is cast to MusicianListDetailBean, so the data source may hold
        // only that type.
        final MusicianListDetailBean musicianListDetailBean = (MusicianListDetailBean) mDataSource.get(position);
        if (musicianListDetailBean.getType() == 0) {
            // A type 0 row gets a new blank TextView on each call and never reuses convertView. A
            // type other than 0, 1 or 2 returns convertView unchanged.
            convertView = new TextView(mContext);
        } else if(musicianListDetailBean.getType() == 1){
            // The tag type is checked because a recycled view may come from a post row or be a
            // blank TextView, and neither has a ViewHolder tag.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.musician_list_item, null);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.musicianList_item_music);
                viewHolder.musicName = (TextView) convertView.findViewById(R.id.musician_list_musicName);
                viewHolder.musician_music_times = (TextView) convertView.findViewById(R.id.musician_music_times);
                viewHolder.headview = (ImageView) convertView.findViewById(R.id.musician_music_headview);
                viewHolder.dateTime = (TextView) convertView.findViewById(R.id.musicianList_item_datetime);
                viewHolder.praise = (TextView) convertView.findViewById(R.id.musician_music_praise);
                viewHolder.message = (TextView) convertView.findViewById(R.id.musician_music_message);
                convertView.setTag(viewHolder);
            }
            // Fills the viewHolder field set just above for this position.
            getMusicContent(musicianListDetailBean,parent);
        }else if (musicianListDetailBean.getType() == 2){
            // Reuses the view only when its tag shows it was built from the post layout.
            if (convertView != null && convertView.getTag() instanceof ViewHolderPost) {
                viewHolderPost = (ViewHolderPost) convertView.getTag();
            } else {
                viewHolderPost = new ViewHolderPost();
                convertView = mInflater.inflate(R.layout.musician_list_item_comment, null);
                viewHolderPost.rl = (RelativeLayout) convertView.findViewById(R.id.musicianList_item_post);
                viewHolderPost.musicName = (TextView) convertView.findViewById(R.id.musician_list_comment_CommentName);
                viewHolderPost.dateTime = (TextView) convertView.findViewById(R.id.musicianList_item_comment_datetime);
                viewHolderPost.moments = (TextView) convertView.findViewById(R.id.musician_list_comment_CommentTitle);
                viewHolderPost.praise = (TextView) convertView.findViewById(R.id.musician_musician_praise);
                viewHolderPost.message = (TextView) convertView.findViewById(R.id.musician_musician_message);
                viewHolderPost.commentsTime = (TextView) convertView.findViewById(R.id.musician_musician_datetime);
                viewHolderPost.headview = (ImageView) convertView.findViewById(R.id.musician_musician_headview);
                convertView.setTag(viewHolderPost);
            }
            // Fills the viewHolderPost field set just above.
            getPostContent(musicianListDetailBean);
        }

        return convertView;
    }

    public void getMusicContent(final MusicianListDetailBean musicianListDetailBean,ViewGroup viewGroup) {
        x.image().bind(viewHolder.headview, musicianListDetailBean.getMusic().getMusic_thumbnail_img(),imageOptions);
        // The creation time is turned into a String and then parsed as a Long. If that text is not
        // a number, Long.valueOf throws NumberFormatException.
        String time = TimestampFormatUtil.timestampDate(Long.valueOf("" + musicianListDetailBean.getMusic().getMusic_creative_time()));

        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放列表: 列表里全部的音乐, 按列表的顺序
                list = new ArrayList<>();
                // Only type 1 rows are collected, so the playlist keeps the list's order of music
                // rows and skips post rows and blank rows.
                for (Object item : mDataSource) {
                    if (((MusicianListDetailBean) item).getType() == 1) {
                        list.add(((MusicianListDetailBean) item).getMusic());
                    }
                }
                Log.i("list.size::", "" + list.size());
                int position = 0;
                // The start index is found by walking the playlist until a music_id matches the
                // tapped row. For example, with row types [1, 2, 1, 1] and a tap on the third row,
                // the playlist has 3 tracks and position ends at 1.
                for (int i = 0; list.get(i).getMusic_id() != musicianListDetailBean.getMusic().getMusic_id(); i++) {
                    position++;
                }
                // The playlist is stored before musicInit runs, so the service starts on this list
                // at the index found above.
                GlobalDataModel.newInstance().setMusicsInfoList(list);
                MusicServiceControl.musicInit(mContext,position,true);
                startIntent(MusicPlayerActivity.class);
            }
        });
        viewHolder.dateTime.setText(time);
        MusicsInfo info = musicianListDetailBean.getMusic();
        viewHolder.praise.setText("" + info.getMusic_favorite_count());
        viewHolder.message.setText("" + info.getMusic_comment_count());
        // The title is wrapped in 《》 quotation marks.
        viewHolder.musicName.setText("《"+info.getMusic_name()+"》");
        viewHolder.musician_music_times.setText("" + info.getMusic_play_count());
    }

    /**
     * Caches the views of musician_list_item so a reused row skips findViewById.
     */
    private class ViewHolder {
        private LinearLayout ll;
        private TextView musicName;
        private TextView musician_music_times;
        private ImageView headview;
        private TextView dateTime;
        private TextView praise;
        private TextView message;
    }

    public void getPostContent(final MusicianListDetailBean musicianListDetailBean){
        // The moment's creation time goes to commentsTime via timestamp3DateHour. The issue
        // creation time goes to dateTime as a plain date.
        String time = TimestampFormatUtil.timestamp3DateHour(Long.valueOf("" + musicianListDetailBean.getPost().getMoments_creative_time()));
        String time2 = TimestampFormatUtil.timestampDate(Long.valueOf("" + musicianListDetailBean.getPost().getIssues_creative_time()));
        viewHolderPost.commentsTime.setText(time);
        if(musicianListDetailBean.getPost().getResource_info() != null){
            // Only the first resource entry's text is shown, so a non-null list must hold at least
            // one entry.
            viewHolderPost.moments.setText(musicianListDetailBean.getPost().getResource_info().get(0).getResource_info_content());
        }
        viewHolderPost.praise.setText(""+musicianListDetailBean.getPost().getMoments_like_count());
        viewHolderPost.message.setText(""+musicianListDetailBean.getPost().getMoments_comment_count());
        viewHolderPost.musicName.setText(musicianListDetailBean.getPost().getMoments_title());
        x.image().bind(viewHolderPost.headview, musicianListDetailBean.getPost().getMoments_thumbnail_img_url());
        // An empty thumbnail URL hides the image. Any other URL makes it visible again, which
        // matters when a hidden view is reused.
        if(musicianListDetailBean.getPost().getMoments_thumbnail_img_url().equals("")){
            viewHolderPost.headview.setVisibility(View.GONE);
        } else {
            viewHolderPost.headview.setVisibility(View.VISIBLE);
        }
        viewHolderPost.dateTime.setText(time2);
        viewHolderPost.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // MomentDetailActivity receives the post's id under the key "moment_id".
                intent.putExtra("moment_id",musicianListDetailBean.getPost().getMoments_id());
                startIntent(MomentDetailActivity.class,intent);
            }
        });
    }
    /**
     * Caches the views of musician_list_item_comment, the layout used for type 2 rows.
     */
    private class ViewHolderPost {
        private RelativeLayout rl;
        private TextView musicName;
        private TextView dateTime;
        private TextView moments;
        private TextView praise;
        private TextView message;
        private TextView commentsTime;
        private ImageView headview;
    }
}
