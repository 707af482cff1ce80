/*
 * Shows a list of music items (name, musician name, thumbnail), each with a "more" button that
 * opens a MyMusicPopwindow and then runs the chosen action on that row. Clicking "more" stores the
 * row index and musician id in fields, and the shared itemsOnClick listener later reads them. The
 * constructor's page value picks the mode: 0 downloads the track, and 1 deletes a stored download.
 * The page value is also passed to the popup. Sharing asks the server for a link through
 * DataCoordinator and opens ShareUtils only when the reply's result is 200.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.MyMusicListInfo;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.MyMusic;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.MusicPlayerUtils;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.MyMusicPopwindow;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyMusicAdapter extends BaseLvAdapter<MusicsInfo> {
    /**
     * Overwritten on every getView call with the bean of the row being bound.
     */
    private MusicsInfo myMusicFavoriteBean;
    private ViewHolder viewHolder;
    private ImageOptions imageOptions;
    /**
     * Index of the row whose popup is open; the "more" click sets it before the popup exists, so
     * itemsOnClick always reads the row the user picked.
     */
    private int item_position=0;
    /**
     * Only 0 and 1 are tested below; any other value skips both the page-0 download branch and the
     * page-1 delete branches.
     */
    private int page=0;
    private int musicianId=0;
    private MyMusicPopwindow  myMusicPopwindow;
    private Activity activity;
    private ShareConfig shareConfig;
    private MusicPlayerUtils musicPlayerUtils;
    /**
     * Anchor view handed to ShareUtils when a share link arrives.
     */
    private View mview;

    //popupWindow在adapter需要的监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            // Read before the switch, but only the share case uses it.
            MusicsInfo musicsInfo=mDataSource.get(item_position);
            musicPlayerUtils=new MusicPlayerUtils(mContext);
            // Dismissed first, so the popup closes whichever action follows, including the default
            // case.
            myMusicPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.my_music_popmenu_playMusic://播放我收藏的音乐
                    // Publishes the whole adapter list globally, then starts playback from
                    // item_position; the comments case below does the same and differs only by the
                    // extra it sends.
                    GlobalDataModel.newInstance().setMusicsInfoList(mDataSource);
                    MusicServiceControl.musicInit(mContext,item_position,true);
                    mContext.startActivity(new Intent(mContext, MusicPlayerActivity.class));
                    break;
                case R.id.my_music_popmenu_pinglun:

                    Intent intent = new Intent();
                    // MyMusic.MY_MUSIC_COMMENTS is used as both the key and the value.
                    intent.putExtra(MyMusic.MY_MUSIC_COMMENTS, MyMusic.MY_MUSIC_COMMENTS);
                    GlobalDataModel.newInstance().setMusicsInfoList(mDataSource);
                    MusicServiceControl.musicInit(mContext,item_position,true);
                    startIntent(MusicPlayerActivity.class,intent);
                    break;
                case R.id.my_music_popmenuDownload:
                    MusicsInfo musicsInfoDown = mDataSource.get(item_position);
                    // Stored download list parsed from ShareConfig JSON; it can be null, which the
                    // page-1 branch and the cancel case both check.
                    MyMusicListInfo myCollectMusicListInfo = JSON.parseObject(shareConfig.getMusicDownload(), MyMusicListInfo.class);

                    // Branches are tried in order: page 0 with network and a non-null item
                    // downloads (a track named "Song" is written to
                    // CommonConstants.MUSIC_FILE_NAME + "Song.mp3"), so on page 0 login is never
                    // checked; page 1 needs login and a stored list; only after those come the
                    // login prompt, the network toast and the empty-list toast.
                    if(CheckUtil.isNotNull(musicsInfoDown) && NetworkUtils.isAvailable(mContext)&&page==0){
                        File file = new File(CommonConstants.MUSIC_FILE_NAME + musicsInfoDown.getMusic_name()+".mp3");
                        musicPlayerUtils.createFile(file,musicsInfoDown , "DownLoadMusic/", MusicPlayerActivity.MUSIC_DOWNLOAD_MUSIC);

                    }else if(GlobalDataModel.newInstance().isLogin()&&myCollectMusicListInfo!=null&&myCollectMusicListInfo.getDownload()!=null&&page==1){
                            // Passes the stored download list, not mDataSource, with the row
                            // index.
                            musicPlayerUtils.deleteCollectMusic("0", myCollectMusicListInfo.getDownload(), item_position);
                    }else if(!GlobalDataModel.newInstance().isLogin()){
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);
                    }else if(!NetworkUtils.isAvailable(mContext)){
                        ToastUtils.show(mContext,"请检查您的网络");
                    }
                    else{ToastUtils.show(mContext,"播放列表为空！");}

                    break;
                case R.id.my_music_popmenu_share://分享
                    share(musicsInfo);
                    break;
                case R.id.myMusic_PopupwindowMusicianName_ll://进入音乐人界面
                    Intent intent1 = new Intent(mContext, MusicianActivity.class);
                    // The int id is turned into a string by concatenation for the extra.
                    intent1.putExtra("musicianUid", musicianId+"");
                    mContext.startActivity(intent1);
                    break;
                case R.id.my_music_popmenu_cancelCollect:
                    MyMusicListInfo myMusicListInfo = JSON.parseObject(shareConfig.getMusicDownload(), MyMusicListInfo.class);
                    // The size check keeps get(item_position) in range: with 3 stored entries,
                    // position 2 passes and position 3 skips to the unfavourite path.
                    if( myMusicListInfo!=null&& myMusicListInfo.getDownload()!=null&& myMusicListInfo.getDownload().size()>item_position){
                        File file = new File(myMusicListInfo.getDownload().get(item_position).getMusic_url());
                        // The file is deleted only on page 1, and only if it exists; otherwise
                        // control falls through to the unfavourite request.
                        if(file.exists()&&page==1){
                            ToastUtils.show(mContext,myMusicListInfo.getDownload().get(item_position).getMusic_name()+".map3 \t已删除");
                            file.delete();
                            myMusicListInfo.getDownload().remove(item_position);
                            // The shortened list is written back to ShareConfig before the adapter
                            // is refreshed from it, so the stored list and the shown list match.
                            shareConfig.setMusicDownload(JSON.toJSONString(myMusicListInfo));
                            MyMusicAdapter.this.update(myMusicListInfo.getDownload(),true)  ;
                            return ;
                        }
                    }
                    //回答到来时这一行已移除: 交给它列表的副本
                    musicPlayerUtils.deleteCollectMusic("1", new ArrayList<MusicsInfo>(mDataSource), item_position);
                    // The row is dropped locally right after the call returns, whatever its
                    // outcome.
                    mDataSource.remove(item_position);
                    MyMusicAdapter.this.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * page selects the popup mode and the download/delete branches; view is the share anchor;
     * thumbnails that fail to load show R.mipmap.test_image.
     */
    public MyMusicAdapter(Activity context,int page,View view) {
        super(context);
        this.activity=context;
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.test_image))
                .build();
        this.page=page;
        mview=view;
        shareConfig= new ShareConfig(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        myMusicFavoriteBean = mDataSource.get(position);
        // A recycled row reuses the holder stored in its tag; a new row is inflated with a null
        // parent and tagged.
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
        viewHolder.musicianName.setTextColor(mContext.getResources().getColor(R.color.myMusic_blue_text_color) );
        viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.myMusic_gray_text_color) );
        viewHolder.name.setText(myMusicFavoriteBean.getMusic_name());
        viewHolder.musicianName.setText(myMusicFavoriteBean.getMusician_name());
        // xUtils loads the thumbnail URL asynchronously into the recycled ImageView, using the
        // failure drawable set in the constructor.
        x.image().bind(viewHolder.headview, myMusicFavoriteBean.getMusic_thumbnail_img(), imageOptions);
        // A new listener is set on each bind so the captured final position always matches the row
        // currently shown, even when the view is recycled.
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item_position=position;
                String musicName =mDataSource.get(position).getMusic_name();
                musicianId= mDataSource.get(position).getMusician_id();
                String musicianName =mDataSource.get(position).getMusician_name();
                boolean isLike=mDataSource.get(position).isMusic_favorite();
                // The popup gets itemsOnClick plus this row's names, the adapter's page and the
                // favourite flag.
                myMusicPopwindow=new MyMusicPopwindow(mContext,itemsOnClick,musicName,musicianName,page,isLike);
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
    /**
     * Requests a share link for UrlConfig.shareMusic() + music id and shares it only when the
     * reply holds result 200.
     */
    public void share(final MusicsInfo musicsInfo){
        DataCoordinator.newInstance().musicShare(activity, UrlConfig.shareMusic() + musicsInfo.getMusic_id(), new CallBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String url = "";
                        int resultCode=0;
                        try {
                            // getString runs before getInt, so a reply missing "url" throws first
                            // and leaves resultCode at 0; the failure toast then shows. Example:
                            // {"url":"u","result":200} shares u, while {"url":"u","result":500}
                            // shows "分享失败".
                            JSONObject jsonObject = new JSONObject(object.toString());
                            url = jsonObject.getString("url");
                            resultCode=jsonObject.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The web card is built before the result check, with the music name as
                        // title, the musician name as description and the thumbnail URL as image.
                        UMWeb umWeb = new UMWeb(url);
                        umWeb.setTitle(musicsInfo.getMusic_name());
                        umWeb.setDescription(musicsInfo.getMusician_name());
                        umWeb.setThumb(new UMImage(mContext, musicsInfo.getMusic_thumbnail_img()));

                        if (resultCode==200){
                            ShareUtils shareUtils=new ShareUtils(mContext,mview,umWeb);
                            shareUtils.share();
                        }else {
                            ToastUtils.show(mContext,"分享失败");
                        }


                    }

                    @Override
                    public void onError(Throwable ex, boolean b) {
                        // A failed request gives the same toast as a non-200 reply and logs the
                        // exception.
                        ToastUtils.show(mContext,"分享失败");
                        Log.i("shareUrl::","ex:"+ex.toString());

                    }

                    @Override
                    public void onFinished() {

                    }
                }

        );
    }
}
