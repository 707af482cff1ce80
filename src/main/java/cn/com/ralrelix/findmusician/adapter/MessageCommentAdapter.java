/*
 * Binds push-notification messages into list rows and routes a tap on a row to the screen for its
 * resource. getView reuses row views through a tagged ViewHolder and fills in the avatar, name and
 * formatted time. showItemType then labels the row by push type, and the resource_type branch sets
 * the body text. A tap on a post-related message opens the moment detail screen directly. A tap on
 * a music-related message goes through goToMusicPlayerAct, which fetches the track, stores it as a
 * one-item global playlist, initialises the music service and only then opens the player.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 消息列表绑定数据对象
 */
public class MessageCommentAdapter extends BaseLvAdapter<JpushMessageBean> {

    /**
     * Circular avatar options that fall back to the default head image when loading fails. Field
     * initializers run after the superclass constructor, so this reads mContext only once
     * super(context) has finished.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setCircular(true)
            .setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.default_head_img))
            .build();

    public MessageCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated and its child views are looked up once. The holder is stored as
        // the tag so that recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.message_comment_item, null);
            holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_head_img);
            holder.message_img = (ImageView) convertView.findViewById(R.id.message_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.message_txt = (TextView) convertView.findViewById(R.id.message_txt);
            holder.content_music = (TextView) convertView.findViewById(R.id.content_music);
            holder.message_resource_name = (TextView) convertView.findViewById(R.id.message_resource_name);
            holder.message_resource_type = (TextView) convertView.findViewById(R.id.message_resource_type);
            holder.message_music_ll = (LinearLayout) convertView.findViewById(R.id.message_music_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Values are set on each call because a recycled convertView still shows whatever the
        // previous item left in it.
        final JpushMessageBean jpushMessageBean = mDataSource.get(position);
        x.image().bind(holder.iv_head_img, jpushMessageBean.getResource_owner_avatar_url(), imageOptions);
        holder.tv_name.setText(jpushMessageBean.getResource_owner_name());
        String dateJson = TimestampFormatUtil.convertTimeToFormat(jpushMessageBean.getPush_time());
        holder.tv_comment_time.setText(dateJson);

        //resource_type(1--图片；2--音乐；3--帖子)
        final int push_type = jpushMessageBean.getPush_type();
        // This runs before the resource_type branch below, so that branch has the last word on
        // message_txt. For example, with push_type 5 and resource_type 3, showItemType hides
        // message_txt and the branch shows it again with the post content.
        showItemType(holder, push_type);

        holder.message_resource_name.setText(jpushMessageBean.getResource_name());
        int resource_type = jpushMessageBean.getResource_type();
        // Posts show their text body and hide the image and music areas. Image and music resources
        // only get a fixed caption in message_txt.
        if (resource_type == 3) { //帖子
            holder.message_txt.setVisibility(View.VISIBLE);
            holder.message_txt.setText(jpushMessageBean.getResource_content());
            holder.message_img.setVisibility(View.GONE);
            holder.message_music_ll.setVisibility(View.GONE);
        } else if (resource_type == 1) {    //图
            holder.message_txt.setText("图片评论");
        } else if (resource_type == 2) {    //音乐
            holder.message_txt.setText("音乐评论");
        }

        // A new listener is attached on every bind so a recycled row acts on its current item,
        // captured through the final jpushMessageBean and push_type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int resource_id = jpushMessageBean.getResource_id();
                // Push types 3, 5 and 7 concern posts, so resource_id is passed as the moment id.
                // Types outside both groups, such as 1, do nothing on tap.
                if (push_type == 3 || push_type == 5 || push_type == 7) {//这是跳转到帖子

                    Intent intent = new Intent();
                    intent.putExtra("moment_id", resource_id);
                    startIntent(MomentDetailActivity.class, intent);

                } else if (push_type == 2 || push_type == 4 || push_type == 6) { //到音乐播放页

                    // The music id becomes a request URL. The player opens only after the
                    // asynchronous request in goToMusicPlayerAct succeeds.
                    String getMusicInfoUrl = UrlConfig.getMusicInfoByMusicId(resource_id + "");
                    goToMusicPlayerAct(getMusicInfoUrl);

                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return convertView;
    }

    /**
     * Fetches one track and, on a non-null response, reads its "musics" object into a MusicsInfo.
     * It replaces the global playlist with a list holding just that track, initialises the music
     * service and opens the player. A null result shows a retry toast. A JSON error is only
     * printed, so no screen opens.
     */
    private void goToMusicPlayerAct(String getMusicInfoUrl) {

        HttpTask.getInstance().get(getMusicInfoUrl, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNull(result)) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        JSONObject musics = json.getJSONObject("musics");
                        MusicsInfo musicsInfo = JSON.parseObject(musics.toString(), MusicsInfo.class);
                        List<MusicsInfo> musicsInfos = new ArrayList<MusicsInfo>();
                        musicsInfos.add(musicsInfo);
                        // The list is stored before musicInit is called with index 0, which is the
                        // position of its only element.
                        GlobalDataModel.newInstance().setMusicsInfoList(musicsInfos);
                        MusicServiceControl.musicInit(mContext, 0, true);
                        MessageCommentAdapter.this.startIntent(MusicPlayerActivity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(mContext, "获取音乐信息失败，请重试");
                }
            }

            // Request errors and completion are ignored, so nothing is shown to the user in those
            // cases.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Sets the action label and the resource label for push types 2 to 7. Types 4 and 5, likes on
     * music or posts, also hide message_txt. Type 1 and values outside 1 to 7 leave both labels
     * untouched.
     */
    private void showItemType(ViewHolder holder, int push_type) {
        if (push_type == 1) {// 类型1不设置文字

        } else if (push_type == 2) {//评论了你的音乐
            holder.tv_type.setText("评论了你的音乐");
            holder.message_resource_type.setText("我的音乐:");
        } else if (push_type == 3) {//评论了你的帖子
            holder.tv_type.setText("评论了你的帖子");
            holder.message_resource_type.setText("我的帖子:");
        } else if (push_type == 4) {
            holder.message_txt.setVisibility(View.GONE);
            holder.tv_type.setText("点赞了你的音乐");
            holder.message_resource_type.setText("我的音乐:");
        } else if (push_type == 5) {
            holder.message_txt.setVisibility(View.GONE);
            holder.tv_type.setText("点赞了你的帖子");
            holder.message_resource_type.setText("我的帖子:");
        } else if (push_type == 6) {
            holder.tv_type.setText("点赞了你的音乐评论");
            holder.message_resource_type.setText("我的音乐评论:");
        } else if (push_type == 7) {
            holder.tv_type.setText("点赞了你的帖子评论");
            holder.message_resource_type.setText("我的帖子评论:");
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    /**
     * Caches the row's child views so each rebind reuses the lookups done once at inflation.
     */
    class ViewHolder {
        ImageView iv_head_img, message_img;
        TextView tv_name, content_music;
        TextView tv_type, message_resource_name, message_resource_type;
        TextView tv_comment_time;
        TextView message_txt;
        LinearLayout message_music_ll;
    }

}
