/*
 * Lists published or liked music with the same row layout as MyMusicAdapter, opening a
 * MyMusicPopwindow in mode 4 from each row's "more" button. The popup listener handles only the
 * share button: it asks DataCoordinator for a share link for the row stored in item_position and,
 * if the reply contains a "url", opens a share panel with the thumbnail and the link.
 * umShareListener turns each share outcome into a toast.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.widget.MyMusicPopwindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyMusicPublishLikeAdapter extends BaseLvAdapter<MusicsInfo> {
    private MusicsInfo myMusicFavoriteBean;
    private ViewHolder viewHolder;
    private ImageOptions imageOptions;
    /**
     * Set by the "more" click before the popup is shown, and read when a popup button is pressed.
     */
    private int item_position=0;
    private ImageView more;
    private MyMusicPopwindow  myMusicPopwindow;
    private Activity activity;
    /**
     * Receives the share panel's outcome. onResult shows the "collected" message only when the
     * platform enum's name equals the favourite constant tested below; any other platform gets the
     * "shared" message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("!@#plat","platform"+platform);
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(activity, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            Log.i("!@#throw", "throw:" + t.getMessage());
            if (t != null) {
                Log.i("!@#throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            // Every popup button dismisses the popup, but only the share id does anything more;
            // all other ids fall to default.
            myMusicPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.my_music_popmenu_share:
                    final MusicsInfo musicsInfo=mDataSource.get(item_position);
                    // The link request URL is the host result plus "?mcid=" and the music id; for
                    // id 42 it ends in "?mcid=42".
                    DataCoordinator.newInstance().musicShare(activity, UrlConfig.host("http://203.0.113.84/fxmusician/music/api/v1.0/smc") +
                            "?mcid="+musicsInfo.getMusic_id()
                            , new CallBackListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    String  url ="";
                                    // A reply that is not JSON or has no "url" shows the failure
                                    // toast and returns before any panel opens; unlike
                                    // MyMusicAdapter, no result code is checked.
                                    try {
                                        JSONObject jsonObject = new JSONObject(object.toString());
                                        url= jsonObject.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        //没有分享链接
                                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    UMWeb web =new UMWeb(url);

                                    // Opens a share panel limited to five platforms, carrying a
                                    // fixed subject and text, the thumbnail image and the web
                                    // link; outcomes go to umShareListener.
                                    new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .withSubject("发现音乐人")
                                            .withText("蓝海科技，发现音乐人！！！")
                                            .withMedia(new UMImage(activity,musicsInfo.getMusic_thumbnail_img()))
                                            .withMedia(web)
                                            .setCallback(umShareListener)
                                            .open();
                                }

                                // A failed link request shows no message and opens no panel.
                                @Override
                                public void onError(Throwable ex, boolean b) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only the thumbnail failure drawable is set up; there is no page value, because the popup
     * always gets mode 4.
     */
    public MyMusicPublishLikeAdapter(Activity context) {
        super(context);
        this.activity=context;
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.test_image))
                .build();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Binding matches MyMusicAdapter, except that the text colours are not set here.
        myMusicFavoriteBean = mDataSource.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.my_music_fragment_list_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.my_music_fragment_name);
            viewHolder.more = (ImageView) view.findViewById(R.id.my_music_fragment_more_btn);
            viewHolder.headview = (ImageView) view.findViewById(R.id.my_music_fragment_headview);
            viewHolder.musicianName = (TextView) view.findViewById(R.id.my_music_fragment_musician_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(myMusicFavoriteBean.getMusic_name());
        viewHolder.musicianName.setText(myMusicFavoriteBean.getMusician_name());
        x.image().bind(viewHolder.headview, myMusicFavoriteBean.getMusic_thumbnail_img(), imageOptions);
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item_position=position;
                boolean isLike=mDataSource.get(position).isMusic_favorite();
                myMusicPopwindow=
                        new MyMusicPopwindow(mContext,itemsOnClick,mDataSource.get(position).getMusic_name(),mDataSource.get(position).getMusician_name(),4,isLike);
                myMusicPopwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });
        return view;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public class ViewHolder{
        private TextView name;
        private ImageView more;
        private ImageView headview;
        private TextView musicianName;
    }
}
