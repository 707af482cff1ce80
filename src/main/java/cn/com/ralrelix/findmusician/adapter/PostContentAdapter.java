/*
 * Feeds a list view with the parts of a post, choosing each row's layout from the item's resource
 * type: picture, music or text. Picture rows are scaled to the screen width and open PhotoActivity
 * with all of the post's pictures. Text rows do nothing when tapped. Music rows drive the
 * MediaPlayer passed in through play, pause and resume, sharing the playing row index, the pause
 * position and isFirstPlay. onPreparedListener starts playback and onCompletionListener clears the
 * row's flag, and as a GlobalDataModel observer the adapter resets that state when the comment
 * music type is reported.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PostContentAdapter extends BaseLvAdapter<MomentsResource> implements MyObserver{

    /**
     * Values of an item's resource_info_type, numbered differently from the TYPE_ constants in
     * PostCommentResourceAdapter.
     */
    private static final int TYPE_PIC = 1;
    private static final int TYPE_MUSIC = 2;
    private static final int TYPE_TXT = 3;

    /**
     * Row last clicked for music; being static, it is shared by all instances of this class. A
     * click on this same position toggles the track, and any other position starts a new one.
     */
    private static int RESOURCE_INFO_ID = 0;

    /**
     * Milliseconds saved by pause, so a later click on a stopped current row resumes there; play,
     * resume and resetMusic clear it.
     */
    private int currentTime = 0;

    private MediaPlayer mMediaPlayer;

    /**
     * Set only by resetMusic and cleared after each music click. While true, a click on the
     * current row when the player reports playing restarts instead of pausing.
     */
    private boolean isFirstPlay = false;

    /**
     * This adapter writes CONTENT on a music click and resets itself when COMMENT is reported.
     */
    private final int MUSIC_TYPE_CONTENT = 1;
    private final int MUSIC_TYPE_COMMENT = 2;

    private ImageOptions imageOptions;
    /**
     * The listeners are bound to the given player, so it must be non-null. attach lets
     * GlobalDataModel call update, and failed image loads show the default background.
     */
    public PostContentAdapter(Context context, MediaPlayer mp) {
        super(context);
        mMediaPlayer = mp;

        mMediaPlayer.setOnPreparedListener(onPreparedListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        imageOptions = new ImageOptions.Builder().setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.home_list_defult_bg)).build();
        GlobalDataModel.newInstance().attach(this);

    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used directly as the view type, so a convertView is only handed back
        // for rows of the same type, and the value must lie between 0 and getViewTypeCount() - 1.
        return mDataSource.get(position).getResource_info_type();
    }

    @Override
    public int getViewTypeCount() {
        // Four slots cover types 0 to 3: types 1 to 3 have layouts, and 0 falls to the default
        // case with no view built.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MomentsResource momentsResource = mDataSource.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PIC: {

                ViewHolderPic holderPic;
                if (convertView == null) {
                    holderPic = new ViewHolderPic();
                    convertView = mInflater.inflate(R.layout.post_content_pic, null);
                    holderPic.img = (ImageView) convertView.findViewById(R.id.iv_content_pic);
                    convertView.setTag(holderPic);
                } else {
                    holderPic = (ViewHolderPic) convertView.getTag();
                }
                x.image().bind(holderPic.img, momentsResource.getResource_info_normal_url(), imageOptions);
                int maxWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                // Height keeps the original aspect ratio in integer math, e.g. an original 800
                // wide and 600 high on a 1080 screen gives 600 * 1080 / 800 = 810; an original
                // width of 0 throws ArithmeticException.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, momentsResource.getResource_info_original_url_height() * maxWidth / momentsResource.getResource_info_original_url_width());
                // The 20 px bottom margin separates consecutive pictures.
                params.setMargins(0,0,0,20);
                holderPic.img.setLayoutParams(params);

                holderPic.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = 0;
                        // Only picture rows are collected, in list order, so the viewer's list
                        // skips text and music.
                        ArrayList<String> pics = new ArrayList<String>();
                        for (int i = 0; i < mDataSource.size(); i++) {
                            if (getItemViewType(i) == TYPE_PIC) {

                                pics.add(mDataSource.get(i).getResource_info_original_url());
                            }
                        }
                        // index ends as the last slot whose URL equals the clicked row's. Example:
                        // rows [text, pic A, music, pic B] give pics [A, B], and clicking B gives
                        // 1. With duplicate URLs the last match wins.
                        for (int i = 0; i < pics.size(); i++) {
                            if (mDataSource.get(position).getResource_info_original_url().equals(pics.get(i))) {
                                index = i;
                            }
                        }

                        // Opens the viewer only while the shared flag is false, then sets it so
                        // further taps start nothing until it is cleared.
                        if (!MomentDetailActivity.preventDoubleClick) {
                            MomentDetailActivity.preventDoubleClick = true;
                            ViewGroup parent = (ViewGroup) view.getParent();

                            int childCount = mDataSource.size();
                            // One rectangle per data item, not per picture, each filled from the
                            // clicked view's visible bounds.
                            ArrayList<Rect> bounds = new ArrayList<>();
                            for (int i = 0; i < childCount; i++) {
                                Rect bound = new Rect();
                                view.getGlobalVisibleRect(bound);
                                bounds.add(bound);
                            }
                            String[] urls = new String[pics.size()];
                            for (int i = 0; i < urls.length; i++) {
                                urls[i] = pics.get(i);
                            }
                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            intent.putExtra("imgUrls", urls);
                            intent.putExtra("index", index);
                            intent.putExtra("bounds", bounds);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            }
            case TYPE_MUSIC: {
                ViewHolderMusic holderMusic;
                if (convertView == null) {
                    holderMusic = new ViewHolderMusic();
                    convertView = mInflater.inflate(R.layout.select_edtitext_musiclist_item2, null);
                    holderMusic.txtMusicName = (TextView) convertView.findViewById(R.id.select_edittext_musiclist_item_song);
                    holderMusic.txtMusicOwner = (TextView) convertView.findViewById(R.id.select_edittext_musiclist_item_creater);
                    holderMusic.imgMusic = (ImageView) convertView.findViewById(R.id.select_edittext_musiclist_item_head);
                    holderMusic.playButton = (CheckBox) convertView.findViewById(R.id.cb_play);
                    convertView.setTag(holderMusic);
                } else {
                    holderMusic = (ViewHolderMusic) convertView.getTag();
                }
                Log.i("getResource_info_c","moments666" + momentsResource.getResource_info_thumbnails_url());
                holderMusic.txtMusicName.setText(momentsResource.getResource_info_content());
                holderMusic.txtMusicOwner.setText(momentsResource.getResource_info_owner());
                x.image().bind(holderMusic.imgMusic, momentsResource.getResource_info_thumbnails_url());
                // Set on every bind because a recycled row keeps the checkbox state of its
                // previous item.
                if (momentsResource.isPlaying()) {
                    holderMusic.playButton.setChecked(true);
                } else {
                    holderMusic.playButton.setChecked(false);
                }

                final ViewHolderMusic music = holderMusic;
                // Example: with row 0 current, clicking row 2 plays row 2, clears row 0's flag and
                // stores 2. Clicking row 2 while it plays pauses it, and another click with a
                // saved position resumes it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PostCommentResourceAdapter resets its own music state when it is told
                        // this type.
                        GlobalDataModel.newInstance().setMomentMusicType(MUSIC_TYPE_CONTENT);
                        if (RESOURCE_INFO_ID == position) {
                            if (isMusicPlay()) {//正在播放音乐
                                if (isFirstPlay) {
                                    play(momentsResource, music);
                                } else {
                                    pause(momentsResource, music);
                                }
                            } else {
                                if (currentTime > 0) {
                                    resume(momentsResource, music);
                                } else {
                                    play(momentsResource, music);
                                }
                            }
                        } else {
                            play(momentsResource, music);
                        }

                        // The size check keeps the old index within range when the list has
                        // shrunk.
                        if (RESOURCE_INFO_ID != position && mDataSource.size() > RESOURCE_INFO_ID) {
                            mDataSource.get(RESOURCE_INFO_ID).setPlaying(false);
                        }
                        notifyDataSetChanged();
                        // Stored after the old row's flag is cleared, since that step needs the
                        // previous index.
                        RESOURCE_INFO_ID = position;
                        isFirstPlay = false;
                    }
                });
                break;
            }
            case TYPE_TXT: {
                ViewHolderTxt holderTxt;
                if (convertView == null) {
                    holderTxt = new ViewHolderTxt();
                    convertView = mInflater.inflate(R.layout.post_content_txt, null);
                    holderTxt.txt = (TextView) convertView.findViewById(R.id.tv_content_txt);
                    convertView.setTag(holderTxt);
                } else {
                    holderTxt = (ViewHolderTxt) convertView.getTag();
                }
                holderTxt.txt.setText(momentsResource.getResource_info_content());
                // Setting a listener makes the row clickable, so a tap runs this empty handler.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                break;
            }
            default:
                break;
        }
        return convertView;
    }

    class ViewHolderMusic {
        TextView txtMusicName;
        TextView txtMusicOwner;
        ImageView imgMusic;
        CheckBox playButton;
    }

    class ViewHolderTxt {
        TextView txt;
    }

    class ViewHolderPic {
        ImageView img;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * A null player counts as not playing.
     */
    public boolean isMusicPlay() {
        if (CheckUtil.isNotNull(mMediaPlayer)) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * play
     */
    private void play(MomentsResource momentsResource, final ViewHolderMusic holderMusic) {
        // reset puts the player back to idle, which setting a new data source requires.
        mMediaPlayer.reset();
        currentTime = 0;//新播放从头开始, 不再用上次暂停的位置
        try {
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(momentsResource.getResource_info_url()));
            // Preparation is asynchronous; playback starts in onPreparedListener, while the
            // checkbox and flag below are set at once.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // The row is not marked playing, but the click handler still records it as the current
            // row.
            ToastUtils.show(mContext, "网络错误,播放失败");
            return;
        }
        holderMusic.playButton.setChecked(true);
        momentsResource.setPlaying(true);
    }

    private void pause(MomentsResource momentsResource, ViewHolderMusic holderMusic) {
        if (isMusicPlay()) {
            // The position is saved only while actually playing; the checkbox and flag are cleared
            // in any case.
            currentTime = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        holderMusic.playButton.setChecked(false);
        momentsResource.setPlaying(false);
    }

    private void resume(MomentsResource momentsResource, ViewHolderMusic holderMusic) {
        // Seeks after starting and clears currentTime, so the next click that reaches play starts
        // from the top.
        mMediaPlayer.start();
        if (currentTime > 0) {
            mMediaPlayer.seekTo(currentTime);
            currentTime = 0;//已从暂停处继续, 播完后再点从头播放
        }
        holderMusic.playButton.setChecked(true);
        momentsResource.setPlaying(true);
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Pauses MusicService playback first so only this track is heard.
            if (MusicService.isMusicPlay()) {
                MusicServiceControl.musicPause(mContext);
            }
            mMediaPlayer.start();
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The stored index is read without a size check, so it must still lie within
            // mDataSource when the track ends.
            mDataSource.get(RESOURCE_INFO_ID).setPlaying(false);
            PostContentAdapter.this.notifyDataSetChanged();
        }
    };


    @Override
    public void update(MySubject subject) {
        // Casts the subject to GlobalDataModel. The content type comes from this adapter's own
        // clicks and is ignored.
        int type = ((GlobalDataModel) subject).getMomentMusicType();
        if (MUSIC_TYPE_COMMENT == type) {
            resetMusic();
        }
    }

    private void resetMusic() {
        // Clears all playing flags and returns to row 0. isFirstPlay makes a click on row 0 while
        // the player is busy restart the track rather than pause it.
        for (MomentsResource momentsResource : mDataSource) {
            momentsResource.setPlaying(false);
        }
        currentTime = 0;
        RESOURCE_INFO_ID = 0;
        isFirstPlay = true;
        notifyDataSetChanged();
    }
}
