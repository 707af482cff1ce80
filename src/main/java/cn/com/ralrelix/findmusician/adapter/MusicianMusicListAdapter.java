/*
 * Fills the rows of a song list with each song's name, play count and cover image, and gives each
 * row a more button that opens a popup menu of actions. Tapping the button stores that row's index
 * in item_position, and the shared itemsOnClick listener reads it to pick the song from
 * mDataSource when a menu item is chosen. The menu actions play the whole list from that index,
 * add or remove a favorite, download the song into the music folder, pass the song to the host
 * listener's share popup, or open a comment screen. getView and setContentData share the
 * viewHolder and musicsInfo fields, so setContentData gives correct results only when getView has
 * just set them.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.interf.StateMomentMoreListener;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.MusicPlayerUtils;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.MyMusicPopwindow;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MusicianMusicListAdapter extends BaseLvAdapter {

    /**
     * Callback from the host; the share menu item passes the chosen song to its showPop.
     */
    private StateMomentMoreListener stateMomentMoreListener;

    /**
     * Helper for the favorite and download calls; it is created in the constructor and replaced
     * with a new instance before each download.
     */
    private MusicPlayerUtils musicPlayerUtils;

    public class ViewHolder {
        private ImageView headview;
        private TextView nickName;
        private TextView playCount;
        private ImageView more;
    }

    /**
     * Holder for the row being bound; getView sets it and setContentData reads it on the same
     * call.
     */
    private ViewHolder viewHolder;
    /**
     * Popup from the most recent more tap; itemsOnClick dismisses it, so the popup must have been
     * shown before any menu click arrives.
     */
    private MyMusicPopwindow myMusicPopwindow;

    /**
     * Song at the position being bound, set at the start of getView.
     */
    private MusicsInfo musicsInfo;

    private ImageOptions imageOptions;

    /**
     * Row index of the last more tap; every menu action uses this index, not the position of the
     * view that was clicked.
     */
    private int item_position = 0;
    private ShareConfig shareConfig;

    public MusicianMusicListAdapter(Context context, StateMomentMoreListener stateMomentMoreListener) {
        super(context);
        this.stateMomentMoreListener = stateMomentMoreListener;

        // Images that fail to load show the test_image drawable instead.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.test_image))
                .build();

        shareConfig = new ShareConfig(context);
        musicPlayerUtils = new MusicPlayerUtils(mContext);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        musicsInfo = (MusicsInfo) mDataSource
                .get(position);

        // A null view means there is no recycled row, so the layout is inflated, its child views
        // are looked up once, and they are kept in the tag; recycled rows reuse the tagged holder.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = mInflater
                    .inflate(R.layout.musician_music_lv_item, null);

            viewHolder.headview = (ImageView) view
                    .findViewById(R.id.musician_music_item_headview);
            viewHolder.nickName = (TextView) view.findViewById(R.id.musician_music_item_nickName);
            viewHolder.playCount = (TextView) view.findViewById(R.id.musician_music_item_playCount);
            viewHolder.more = (ImageView) view.findViewById(R.id.musician_music_item_more);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        setContentData(position);

        return view;
    }


    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {

            // Read before the switch, using the index stored by the most recent more tap.
            MusicsInfo onclickmMusicsInfo = (MusicsInfo) mDataSource.get(item_position);

            myMusicPopwindow.dismiss();

            switch (v.getId()) {
                case R.id.my_music_popmenu_playMusic:

                    // The whole list is stored globally so the player can move between songs;
                    // musicInit gets the index to start from.
                    GlobalDataModel.newInstance().setMusicsInfoList(mDataSource);

                    MusicServiceControl.musicInit(mContext, item_position, true);

                    mContext.startActivity(new Intent(mContext, MusicPlayerActivity.class));

                    break;

                case R.id.my_music_popmenu_cancelCollect:

                    // Passes "0" when the song is not yet a favorite and "1" when it is, so the
                    // same call both adds and removes a favorite.
                    if (!onclickmMusicsInfo.isMusic_favorite()) {  //收藏
                        musicPlayerUtils.deleteCollectMusic("0", mDataSource, item_position);
                    } else {  //取消收藏
                        musicPlayerUtils.deleteCollectMusic("1", mDataSource, item_position);
                    }

                    break;
                case R.id.my_music_popmenuDownload:

                    // A download starts only when the song is non-null and the network is
                    // available; without a network a toast is shown, and a null song with a
                    // network does nothing.
                    if (CheckUtil.isNotNull(onclickmMusicsInfo) && NetworkUtils.isAvailable(mContext)) {
                        File file = new File(CommonConstants.MUSIC_FILE_NAME + onclickmMusicsInfo.getMusic_name() + ".mp3");
                        // A song name that contains "../" resolves to a different parent folder,
                        // so the download is refused with a toast.
                        if (!isInMusicFolder(file)) {
                            ToastUtils.show(mContext, "下载失败");
                            break;
                        }
                        musicPlayerUtils = new MusicPlayerUtils(mContext);
                        musicPlayerUtils.createFile(file, onclickmMusicsInfo, "DownLoadMusic/", MusicPlayerActivity.MUSIC_DOWNLOAD_MUSIC);
                    } else if (!NetworkUtils.isAvailable(mContext)) {
                        ToastUtils.show(mContext, "请检查您的网络");
                    }

                    break;
                case R.id.my_music_popmenu_share:

                    stateMomentMoreListener.showPop(onclickmMusicsInfo);

                    break;
                case R.id.my_music_popmenu_pinglun:
                    Intent intent = new Intent(mContext, ImageTextEditext.class);
                    intent.putExtra("title", "评论");
                    intent.putExtra("musicId", onclickmMusicsInfo.getMusic_id());
                    mContext.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds base as the canonical parent of the folder constant with ".mp3" appended, which is
     * the folder that a name without separators ends up in. The file is accepted only if its own
     * canonical parent is that same folder, and any IOException counts as outside the folder.
     */
    private boolean isInMusicFolder(File file) {
        try {
            File base = new File(CommonConstants.MUSIC_FILE_NAME + ".mp3").getCanonicalFile().getParentFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base != null && base.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Scroll events are ignored by this adapter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Binds from the musicsInfo and viewHolder fields rather than from position. The final
     * position is captured in the click handler, so each row's button keeps its own index.
     */
    public void setContentData(final int position) {

        viewHolder.nickName.setText(musicsInfo
                .getMusic_name());

        viewHolder.playCount.setText("播放" + musicsInfo.getMusic_play_count() + "次");

        x.image().bind(viewHolder.headview, musicsInfo.getMusic_img(),
                imageOptions);

        viewHolder.more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                item_position = position;

                // Song details are read again when the button is clicked, so any change made to
                // mDataSource after binding is shown.
                String musicName = ((MusicsInfo) mDataSource.get(position)).getMusic_name();
                String musicianName = ((MusicsInfo) mDataSource.get(position)).getMusician_name();
                boolean isLike = ((MusicsInfo) mDataSource.get(position)).isMusic_favorite();

                // The literal 3 is passed to the popup unchanged, and isLike gives the popup the
                // current favorite state.
                myMusicPopwindow = new MyMusicPopwindow(
                        mContext, itemsOnClick, musicName, musicianName, 3, isLike);

                myMusicPopwindow.showAtLocation(v, Gravity.BOTTOM,
                        0, 0);

            }
        });
    }


    /**
     * Reports share results with toasts; a result whose platform name is WEIXIN_FAVORITE gets the
     * favorite message, and all others get the share message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("!@#plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            Log.i("!@#throw", "throw:" + t.getMessage());
            if (t != null) {
                Log.i("!@#throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
