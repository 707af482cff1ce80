/*
 * Shows a post's comments as list rows, each with the commenter's avatar, name, time, like count,
 * like checkbox and the comment's attached resources. The resources are split by type into three
 * nested lists (text, music and pictures), each driven by its own PostCommentResourceAdapter
 * sharing the MediaPlayer passed in. Tapping the like box first adjusts the bean's count locally,
 * then commentLike flips the bean's like state, animates and posts the change through
 * DataCoordinator; on a network error it puts the old state and count back. Tapping the avatar
 * opens the commenter's musician page.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.LikeCommentEntity;
import cn.com.ralrelix.findmusician.bean.MomentCommentDetailBean;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.GridViewEx;
import cn.com.ralrelix.findmusician.widget.ListViewEx;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PostCommentAdapter extends BaseLvAdapter<MomentCommentDetailBean> {

    private ShareConfig shareConfig;

    /**
     * Handed to every nested resource adapter so they all share one player.
     */
    private MediaPlayer mMediaPlayer;

    private ImageOptions imageOptions;

    public PostCommentAdapter(Context context, ImageOptions imageOptions, MediaPlayer mediaPlayer) {
        super(context);
        this.mMediaPlayer = mediaPlayer;
        this.imageOptions = imageOptions;
        this.shareConfig = new ShareConfig(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.post_detail_comment_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.iv_head_img);
            holder.cbLike = (CheckBox) convertView.findViewById(R.id.cb_zan);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.commentTime = (TextView) convertView.findViewById(R.id.tv_time);

            holder.zanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);

            holder.listTxt = (ListViewEx) convertView.findViewById(R.id.list_txt);
            holder.listMusic = (ListViewEx) convertView.findViewById(R.id.list_music);
            holder.gridPic = (GridViewEx) convertView.findViewById(R.id.grid_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MomentCommentDetailBean momentCommentDetailBean = mDataSource.get(position);

        x.image().bind(holder.headImg, momentCommentDetailBean.getComment_owner_avatar_url(), imageOptions);
        holder.nickName.setText(momentCommentDetailBean.getComment_owner_name());

        holder.commentTime.setText(TimestampFormatUtil.timestamp2DateHour(momentCommentDetailBean.getComment_creative_time()));
        holder.zanNum.setText(momentCommentDetailBean.getComment_like_count() + "");

        // Set both ways on every bind, because a recycled row may still show the previous
        // comment's check state.
        if (momentCommentDetailBean.is_like()) {
            holder.cbLike.setChecked(true);
        } else {
            holder.cbLike.setChecked(false);
        }

        // Returning false leaves the long press unconsumed, so these listeners do not take the
        // event.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        holder.headImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        holder.listTxt.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The commenter id is sent as a string extra under the musicianUid key.
                intent.putExtra("musicianUid", momentCommentDetailBean.getComment_owner_id() + "");
                startIntent(MusicianActivity.class, intent);
            }
        });

        // Final copy so the click listener can reach this row's views.
        final ViewHolder finalHolder = holder;
        // By the time onClick runs the checkbox has already toggled, so isChecked is the state the
        // user wants. Example: count 5, unchecked, tap: now checked, so the count becomes 6 before
        // commentLike runs.
        holder.cbLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GlobalDataModel.newInstance().isLogin()) {
                    // Logged out: the box goes back to the bean's state, the count stays as it is
                    // and no request is sent.
                    finalHolder.cbLike.setChecked(momentCommentDetailBean.is_like());//未登录: 赞和数都不变
                } else if (finalHolder.cbLike.isChecked()) {
                    momentCommentDetailBean.setComment_like_count(momentCommentDetailBean.getComment_like_count() + 1);
                } else {
                    // Decrementing only above zero keeps the count from going negative.
                    if (momentCommentDetailBean.getComment_like_count() > 0) {
                        momentCommentDetailBean.setComment_like_count(momentCommentDetailBean.getComment_like_count() - 1);
                    }
                }

                // is_like still holds the state from before this tap, which commentLike takes as
                // its flag.
                if (GlobalDataModel.newInstance().isLogin()){
                    commentLike(finalHolder, momentCommentDetailBean, momentCommentDetailBean.is_like(), momentCommentDetailBean.getComment_id());
                } else {
                    ToastUtils.show(mContext, "请先登录");
                }
            }
        });

        // Resources are sorted by type: 1 pictures, 2 music, 3 text; any other type is dropped.
        List<MomentsResource> resourceList = momentCommentDetailBean.getResource_info();
        List<MomentsResource> resourcesTxt = new ArrayList<MomentsResource>();
        List<MomentsResource> resourcesMusic = new ArrayList<MomentsResource>();
        List<MomentsResource> resourcesImg = new ArrayList<MomentsResource>();

        for (int i = 0; i < resourceList.size(); i++) {
            MomentsResource momentsResource = resourceList.get(i);

            int resourceType = momentsResource.getResource_info_type();
            if (resourceType == 1) {
                // The limit checks the index in the whole resource list, not the number of
                // pictures kept. So only pictures at positions 0 to 8 of that list are shown. For
                // example, three text items followed by eight pictures keeps only the first six
                // pictures.
                if (i < 9){
                    resourcesImg.add(momentsResource);
                }
            } else if (resourceType == 2) {
                resourcesMusic.add(momentsResource);
            } else if (resourceType == 3) {
                resourcesTxt.add(momentsResource);
            }
        }

        //文本
        PostCommentResourceAdapter commentResourceAdapterTxt = new PostCommentResourceAdapter(mContext, PostCommentResourceAdapter.TYPE_TXT, mMediaPlayer);
        // New nested adapters are built on every bind, so each row shows its own comment's
        // resources even when the row view is recycled.
        commentResourceAdapterTxt.update(resourcesTxt);
        holder.listTxt.setAdapter(commentResourceAdapterTxt);

        //音乐
        PostCommentResourceAdapter commentResourceAdapterMusic = new PostCommentResourceAdapter(mContext, PostCommentResourceAdapter.TYPE_MUSIC, mMediaPlayer);
        commentResourceAdapterMusic.update(resourcesMusic);
        holder.listMusic.setAdapter(commentResourceAdapterMusic);

        //图片
        PostCommentResourceAdapter commentResourceAdapterImg = new PostCommentResourceAdapter(mContext, PostCommentResourceAdapter.TYPE_PIC, mMediaPlayer);
        commentResourceAdapterImg.update(resourcesImg);
        holder.gridPic.setAdapter(commentResourceAdapterImg);

        return convertView;
    }

    /**
     * flag is the like state before the tap, and the request type is 1 when it was liked and 0
     * when not. The caller has already changed the count, so this method only shows it, flips
     * is_like, animates the box and sends the request.
     */
    private void commentLike(final ViewHolder holder, final MomentCommentDetailBean bean, boolean flag, int cmid){
        int type = 0;
        if (flag) {
            type = 1;
        }
        String musicianId = shareConfig.getU_ID();
        LikeCommentEntity likeCommentEntity = new LikeCommentEntity();
        likeCommentEntity.setType(type);
        // The stored user id is parsed as an int; Integer.valueOf throws NumberFormatException if
        // the string is not numeric.
        likeCommentEntity.setMusician_id(Integer.valueOf(musicianId));
        likeCommentEntity.setComment_id(cmid);

        String json = JSON.toJSONString(likeCommentEntity);

        // The view and bean change before the server answers, so the tap shows at once.
        holder.zanNum.setText(bean.getComment_like_count() + "");
        bean.setIs_like(!flag);
        Animation bigger = AnimationUtils.loadAnimation(mContext, R.anim.like_anim);
        holder.cbLike.startAnimation(bigger);

        String url = UrlConfig.momentCommentLike();
        DataCoordinator.newInstance().momentCommentLike(mContext, json, url, new CallBackListener() {
            @Override
            public void onSuccess(Object obj) {
                CommonPostResultBean resultData = JSON.parseObject(obj.toString(), CommonPostResultBean.class);
                // Only a 200 result is logged; any other result leaves the local change as it is.
                if (resultData.getResult() == 200) {
                    Log.i("sss", "点赞成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //点赞失败: 还原赞和数
                bean.setIs_like(flag);
                // Undoes the caller's change: if the comment was liked, the tap took one off, so
                // one is added back; otherwise one is removed. Example: liked with 5, the tap
                // drops it to 4, and the error brings it back to 5.
                bean.setComment_like_count(bean.getComment_like_count() + (flag ? 1 : -1));
                holder.cbLike.setChecked(flag);
                holder.zanNum.setText(bean.getComment_like_count() + "");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    class ViewHolder {
        ImageView headImg;
        TextView nickName;
        TextView commentTime;

        TextView zanNum;
        CheckBox cbLike;

        ListViewEx listTxt;
        ListViewEx listMusic;
        GridViewEx gridPic;
    }

    /**
     * Scroll callback required by the base adapter; nothing happens on scroll here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
