/*
 * Feeds a list view with the resources of a comment, drawing every row in the one layout chosen at
 * construction: text, music or picture. Music rows drive the MediaPlayer passed in. A row click
 * goes through play, pause or resume. play only prepares the track asynchronously, and
 * onPreparedListener starts it once ready. These steps share the playing row index, the saved
 * pause position and the isFirstPlay flag, and the adapter, as a GlobalDataModel observer, resets
 * them when the content music type is reported.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.global.observer.MyObserver;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.PhotoActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PostCommentResourceAdapter extends BaseLvAdapter<MomentsResource> implements MyObserver {


    /**
     * Position of the row last clicked for music; being static, it is shared by every instance of
     * this class. A click on this same position toggles the track, while a click on any other
     * position starts a new one.
     */
    private static int RESOURCE_INFO_ID = 0;

    /**
     * Milliseconds saved by pause; a value above 0 makes the next click on a stopped current row
     * resume instead of restart. Cleared by play, resume and resetMusic.
     */
    private int currentTime = 0;

    private int mLayoutType;

    private MediaPlayer mMediaPlayer;

    /**
     * Set by resetMusic and cleared after every row click; while true, a click on the current row
     * when the player reports playing restarts with play instead of pausing.
     */
    private boolean isFirstPlay = false;

    /**
     * Values written to GlobalDataModel's moment music type: this adapter writes COMMENT on a
     * music click and resets itself when CONTENT is reported.
     */
    private final int MUSIC_TYPE_CONTENT = 1;
    private final int MUSIC_TYPE_COMMENT = 2;

    /**
     * Values for mLayoutType; for any other value getView builds nothing and returns convertView
     * as given.
     */
    public static final int TYPE_TXT = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_PIC = 3;

    private ImageOptions imageOptions;

    /**
     * The player must be non-null because both listeners are set on it here. attach registers this
     * adapter so GlobalDataModel can call update.
     */
    public PostCommentResourceAdapter(Context context, int layoutType, MediaPlayer mp) {
        super(context);
        mMediaPlayer = mp;
        mLayoutType = layoutType;
        imageOptions = new ImageOptions.Builder().setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.home_list_defult_bg)).build();
        mMediaPlayer.setOnPreparedListener(onPreparedListener);

        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        GlobalDataModel.newInstance().attach(this);
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (mLayoutType == TYPE_MUSIC) {//音乐
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.post_comment_music_item, null);
                holder.musicImg = (ImageView) convertView.findViewById(R.id.iv_music_img);
                holder.musicName = (TextView) convertView.findViewById(R.id.tv_moment_name);
                holder.musicOwner = (TextView) convertView.findViewById(R.id.tv_music_owner);
                holder.cbPlay = (CheckBox) convertView.findViewById(R.id.cb_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MomentsResource momentsResource = mDataSource.get(position);

            x.image().bind(holder.musicImg, momentsResource.getResource_info_thumbnails_url());
            holder.musicName.setText(momentsResource.getResource_info_content());
            holder.musicOwner.setText(momentsResource.getResource_info_owner());

            // Set on every bind because a recycled row keeps the checkbox state of the item it
            // showed before.
            if (momentsResource.isPlaying()) {
                holder.cbPlay.setChecked(true);
            } else {
                holder.cbPlay.setChecked(false);
            }

            final ViewHolder musicHolder = holder;

            // Example: with row 0 current, clicking row 2 plays row 2, clears row 0's flag and
            // stores 2. Clicking row 2 again while it plays pauses it, and a third click with a
            // saved position resumes it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalDataModel.newInstance().setMomentMusicType(MUSIC_TYPE_COMMENT);
                    if (RESOURCE_INFO_ID == position) {
                        if (isMusicPlay()) {//正在播放音乐
                            if (isFirstPlay) {
                                play(momentsResource, musicHolder);
                            } else {
                                pause(momentsResource, musicHolder);
                            }
                        } else {
                            if (currentTime > 0) {
                                resume(momentsResource, musicHolder);
                            } else {
                                play(momentsResource, musicHolder);
                            }
                        }
                    } else {
                        play(momentsResource, musicHolder);
                    }

                    // The range check keeps the old index usable if the list has shrunk since it
                    // was stored.
                    if (RESOURCE_INFO_ID != position && mDataSource.size() > RESOURCE_INFO_ID) {
                        mDataSource.get(RESOURCE_INFO_ID).setPlaying(false);
                    }
                    notifyDataSetChanged();
                    // Stored only after the old row's flag was cleared, since that step reads the
                    // previous value.
                    RESOURCE_INFO_ID = position;
                    isFirstPlay = false;
                }
            });
        } else if (mLayoutType == TYPE_TXT) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.post_comment_txt_item, null);
                holder.commentTxt = (TextView) convertView.findViewById(R.id.tv_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MomentsResource momentsResource = mDataSource.get(position);
            holder.commentTxt.setText(momentsResource.getResource_info_content());
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        } else if (mLayoutType == TYPE_PIC) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.post_comment_pic_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MomentsResource momentsResource = mDataSource.get(position);
            // Only positions 0 to 8 load an image; at 9 and later a recycled view keeps whatever
            // it already shows.
            if (position < 9) {
                x.image().bind(holder.img, momentsResource.getResource_info_normal_url(), imageOptions);
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = position;

                    // Launches only while the shared flag is false and sets it, so further taps
                    // start nothing until it is cleared.
                    if (!MomentDetailActivity.preventDoubleClick) {
                        MomentDetailActivity.preventDoubleClick = true;
                        ViewGroup parent = (ViewGroup) view.getParent();

                        List<String> imageUrls = new ArrayList<String>();
                        for (int i = 0; i < mDataSource.size(); i++) {
                            imageUrls.add(mDataSource.get(i).getResource_info_normal_url());
                        }

                        int childCount = mDataSource.size();
                        // One rectangle per data item, each filled from the clicked view's own
                        // visible bounds.
                        ArrayList<Rect> bounds = new ArrayList<>();
                        for (int i = 0; i < childCount; i++) {
                            Rect bound = new Rect();
                            view.getGlobalVisibleRect(bound);
                            bounds.add(bound);
                        }

                        String[] urls = new String[imageUrls.size()];
                        for (int i = 0; i < urls.length; i++) {
                            urls[i] = imageUrls.get(i);
                        }

                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        intent.putExtra("imgUrls", urls);
                        // The position matches the slot in urls because every item's URL is added
                        // in list order.
                        intent.putExtra("index", index);
                        intent.putExtra("bounds", bounds);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView musicImg;
        TextView musicName;
        TextView musicOwner;
        CheckBox cbPlay;
        TextView commentTxt;
        ImageView img;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    public boolean isMusicPlay() {
        if (CheckUtil.isNotNull(mMediaPlayer)) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * play
     */
    private void play(final MomentsResource momentsResource, final ViewHolder holder) {
        // reset returns the player to idle, which a new data source requires whatever state it was
        // in.
        mMediaPlayer.reset();
        currentTime = 0;//新播放从头开始, 不再用上次暂停的位置
        try {
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(momentsResource.getResource_info_url()));
            // Playback begins later in onPreparedListener; the checkbox and flag below are set
            // before that.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the row is not marked playing, yet the click handler still stores it as
            // the current row.
            ToastUtils.show(mContext, "网络错误,播放失败");
            return;
        }
        holder.cbPlay.setChecked(true);
        momentsResource.setPlaying(true);
    }

    private void pause(MomentsResource momentsResource, ViewHolder holder) {
        if (isMusicPlay()) {
            // The position is saved only while actually playing; the checkbox and flag are cleared
            // either way.
            currentTime = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        holder.cbPlay.setChecked(false);
        momentsResource.setPlaying(false);
    }

    private void resume(MomentsResource momentsResource, ViewHolder holder) {
        // Seeks after starting, then clears currentTime so the next click that reaches play starts
        // from the beginning.
        mMediaPlayer.start();
        if (currentTime > 0) {
            mMediaPlayer.seekTo(currentTime);
            currentTime = 0;//已从暂停处继续, 播完后再点从头播放
        }
        holder.cbPlay.setChecked(true);
        momentsResource.setPlaying(true);
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Pauses MusicService playback before starting this track, so the two do not sound
            // together.
            if (MusicService.isMusicPlay()) {
                MusicServiceControl.musicPause(mContext);
            }
            mMediaPlayer.start();
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Unchecks the current row's item and redraws the list.
            if (CheckUtil.isNotNullList(mDataSource)) {
                mDataSource.get(RESOURCE_INFO_ID).setPlaying(false);
            }
            PostCommentResourceAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public void update(MySubject subject) {
        // Casts the subject to GlobalDataModel. The comment type comes from this adapter's own
        // clicks and is ignored.
        int type = ((GlobalDataModel) subject).getMomentMusicType();
        if (MUSIC_TYPE_CONTENT == type) {
            resetMusic();
        }
    }

    private void resetMusic() {
        // Clears every playing flag and returns to row 0. isFirstPlay is set so that a click on
        // row 0 while the player is busy restarts the track.
        for (MomentsResource momentsResource : mDataSource) {
            momentsResource.setPlaying(false);
        }
        currentTime = 0;
        RESOURCE_INFO_ID = 0;
        isFirstPlay = true;
        notifyDataSetChanged();
    }
}
