/*
 * Binds each comment of a post to a list row: avatar, nickname, time, like count and like state,
 * plus three nested lists for the comment's text, audio and image resources. getView reuses a row
 * holder, then calls setContentData and initResourceList in that order. initResourceList sorts the
 * comment's resources into three fields, and setContentAdapter reads those fields together with
 * the holder field, so both must be set by the same getView call. Tapping the like box changes the
 * count and flag locally and posts the change through DataCoordinator. A long press stores the row
 * in item_position and opens a complaint popup whose choices post a complaint for that row.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.ComplaintBean;
import cn.com.ralrelix.findmusician.bean.LikeCommentEntity;
import cn.com.ralrelix.findmusician.bean.MomentCommentDetailBean;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.CallBackCount;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.GridViewEx;
import cn.com.ralrelix.findmusician.widget.ListViewEx;
import cn.com.ralrelix.findmusician.widget.MusicPlayerComplaint;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Also implements CallBackCount so outside code can make it redraw through getcount.
 */
public class MusicCommentAdapter extends BaseLvAdapter<MomentCommentDetailBean> implements CallBackCount {

    /**
     * Shared player handed to every nested resource adapter, so the audio rows of all comments use
     * one MediaPlayer.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Holder of the row most recently bound in getView; setContentAdapter fills that row's nested
     * lists, so it only points at the right row right after getView sets it.
     */
    private ViewHolder holder;
    /**
     * Anchor view; the complaint popup is shown at its bottom.
     */
    private View mView;
    private ImageOptions imageOptions;
    /**
     * Reallocated for each row by initResourceList and read right after by setContentAdapter, so
     * they only hold the row being bound.
     */
    private List<MomentsResource> resourcesTxt;//文本
    private List<MomentsResource> resourcesMusic;//音频
    private List<MomentsResource> resourcesImg;//图片
    private MusicPlayerComplaint musicPlayerComplaint;
    /**
     * Row index of the last long press; complaint reads the comment from it, so a long press must
     * come before any complaint choice.
     */
    private int item_position;
    private ShareConfig shareConfig;

    public MusicCommentAdapter(Context context, MediaPlayer mediaPlayer, View view) {
        super(context);
        shareConfig = new ShareConfig(context);
        this.mMediaPlayer = mediaPlayer;
        this.mView = view;
        // Avatars load as circles and fall back to a fixed drawable when loading fails.
        imageOptions = new ImageOptions.Builder().setCircular(true)
                .setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.live_listimage_fist))
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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


        // The listener is set again on every bind so the captured position matches the row's
        // current data; returning false leaves the long press unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item_position = position;
                // A new popup is built for each long press and kept in a field so the complaint
                // listener can dismiss it.
                musicPlayerComplaint = new MusicPlayerComplaint(mContext, complaintListener, 1);
                musicPlayerComplaint.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
                return false;
            }
        });
        // Order matters: setContentData fills the simple views, then initResourceList splits the
        // resources and binds the nested adapters through the holder field set above.
        setContentData(position, holder);
        initResourceList(position);

        return convertView;
    }

    //显示数据
    public void setContentData(final int position, final ViewHolder holder) {
        final MomentCommentDetailBean momentCommentDetailBean = mDataSource.get(position);
        x.image().bind(holder.headImg, momentCommentDetailBean.getComment_owner_avatar_url(), imageOptions);
        holder.nickName.setText(momentCommentDetailBean.getComment_owner_name());
        holder.commentTime.setText(TimestampFormatUtil.timestamp2DateHour(momentCommentDetailBean.getComment_creative_time()));
        holder.zanNum.setText("" + momentCommentDetailBean.getComment_like_count());
        if (momentCommentDetailBean.is_like()) {
            holder.cbLike.setChecked(true);
        } else {
            holder.cbLike.setChecked(false);
        }
        //跳转到音乐人
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The owner id is passed as a string extra under the key musicianUid.
                intent.putExtra("musicianUid", "" + momentCommentDetailBean.getComment_owner_id());
                startIntent(MusicianActivity.class, intent);
            }
        });
        /**
         * 评论点赞
         */
        holder.cbLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so checked means the user just
                // liked it. Example: count 5 and not liked, the tap checks it and the count
                // becomes 6.
                if (holder.cbLike.isChecked()) {
                    momentCommentDetailBean.setComment_like_count(momentCommentDetailBean.getComment_like_count() + 1);
                } else {
                    // The guard keeps the count from going below zero when unliking.
                    if (momentCommentDetailBean.getComment_like_count() > 0) {
                        momentCommentDetailBean.setComment_like_count(momentCommentDetailBean.getComment_like_count() - 1);
                    }
                }
                // The local count changes before the login check; only for a logged-in user is the
                // request sent and is_like flipped.
                if (GlobalDataModel.newInstance().isLogin()) {
                    musicCommentLike(holder, momentCommentDetailBean, momentCommentDetailBean.is_like(), momentCommentDetailBean.getComment_id());
                } else {
                    ToastUtils.show(mContext, "请先登录");
                }
            }
        });
    }

    //初始化资源列表
    public void initResourceList(int position) {
        MomentCommentDetailBean momentCommentDetailBean = mDataSource.get(position);
        List<MomentsResource> resourceList = momentCommentDetailBean.getResource_info();
            resourcesTxt = new ArrayList<MomentsResource>();
            resourcesMusic = new ArrayList<MomentsResource>();
            resourcesImg = new ArrayList<MomentsResource>();
            for (int i = 0; i < resourceList.size(); i++) {
                MomentsResource momentsResource = resourceList.get(i);
                int resourceType = momentsResource.getResource_info_type();
                // Type 1 goes to images, 2 to audio, 3 to text; any other type is dropped and not
                // shown.
                if (resourceType == 1) {
                    //是图片
                    resourcesImg.add(momentsResource);
                } else if (resourceType == 2) {
                    //音频
                    resourcesMusic.add(momentsResource);
                } else if (resourceType == 3) {
                    //文本
                    resourcesTxt.add(momentsResource);
                }
            }

        setContentAdapter();
    }

    //设置adapter
    public void setContentAdapter() {
        // Three new adapters are made on each bind, one per resource kind, each given the shared
        // player.
        PostCommentResourceAdapter txtAdapter = new PostCommentResourceAdapter(mContext, PostCommentResourceAdapter.TYPE_TXT, mMediaPlayer);
        txtAdapter.update(resourcesTxt);
        holder.listTxt.setAdapter(txtAdapter);

        PostCommentResourceAdapter musicAdapter = new PostCommentResourceAdapter(mContext, PostCommentResourceAdapter.TYPE_MUSIC, mMediaPlayer);
        musicAdapter.update(resourcesMusic);
        holder.listMusic.setAdapter(musicAdapter);

        PostCommentResourceAdapter picAdapter = new PostCommentResourceAdapter(mContext, PostCommentResourceAdapter.TYPE_PIC, mMediaPlayer);
        picAdapter.update(resourcesImg);
        holder.gridPic.setAdapter(picAdapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    class ViewHolder {
        ImageView headImg;
        CheckBox cbLike;
        TextView nickName;
        TextView commentTime;
        TextView zanNum;
        ListViewEx listTxt;
        GridViewEx gridPic;
        ListViewEx listMusic;
    }

    //点赞
    void doLike() {
    }

    /**
     * Sends a like or unlike for one comment. is_like is the state before the tap, so Type 1 asks
     * to remove a like and 0 to add one. The UI changes before the request: the count already
     * adjusted by the caller is shown, is_like is flipped and the box animates. The reply is only
     * logged when the result is 200, and an error changes nothing, so the local state stays as set
     * here.
     */
    private void musicCommentLike(final ViewHolder holder, final MomentCommentDetailBean momentCommentDetailBean, boolean is_like, int cmid) {
        final int Type;
        if (is_like) {
            Type = 1;
        } else {
            Type = 0;
        }
        final String uid = shareConfig.getU_ID();
        LikeCommentEntity likeCommentEntity = new LikeCommentEntity();
        likeCommentEntity.setType(Type);
        // Integer.valueOf throws NumberFormatException if the stored uid is not a decimal number.
        likeCommentEntity.setMusician_id(Integer.valueOf(uid));
        likeCommentEntity.setComment_id(cmid);
        String jsonString = JSON.toJSONString(likeCommentEntity);
        /**
         * 点赞请求
         */
        holder.zanNum.setText("" + momentCommentDetailBean.getComment_like_count());
        // Flipping here makes the next tap send the opposite Type. Example: not liked, a tap sends
        // Type 0 and sets is_like true; the next tap sends Type 1.
        momentCommentDetailBean.setIs_like(!is_like);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.like_anim);
        holder.cbLike.startAnimation(anim);
        String url = UrlConfig.musicCommentLike();
        DataCoordinator.newInstance().momentCommentLike(mContext, jsonString, url, new CallBackListener() {
            @Override
            public void onSuccess(Object objResult) {
                CommonPostResultBean resultData = JSON.parseObject(objResult.toString(), CommonPostResultBean.class);
                if (resultData.getResult() == 200) {
                    Log.i("sss", "点赞成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 回调
     */
    @Override
    public void getcount(boolean is) {

        // The flag is ignored; every visible row is redrawn through getView.
        Log.i("back调", "getcount::::!!!!");
        this.notifyDataSetChanged();

    }

    /**
     * 音乐播放器投诉Listener
     */
    private View.OnClickListener complaintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed for any clicked view; only the seven complaint choices then
            // send a request, numbered 1 to 7 in that order.
            musicPlayerComplaint.dismiss();
            switch (v.getId()) {
                case R.id.complaint_first:
                    complaint(1);
                    break;
                case R.id.complaint_two:
                    complaint(2);
                    break;
                case R.id.complaint_three:
                    complaint(3);
                    break;
                case R.id.complaint_four:
                    complaint(4);
                    break;
                case R.id.complaint_five:
                    complaint(5);
                    break;
                case R.id.complaint_six:
                    complaint(6);
                    break;
                case R.id.complaint_seven:
                    complaint(7);
                    break;
            }
        }


    };

    /**
     * Builds and posts a complaint about the comment at item_position with the chosen violation
     * type. Content type 4 marks the target as a comment, and the report time is the current epoch
     * milliseconds. A logged-in user is named as reporter from ShareConfig; otherwise reporter id
     * 0 and an empty name are sent. An image toast shows on result 200, and a failure toast on any
     * other result or on a request error.
     */
    public void complaint(int complaintType) {
        RequestParams requestParams = new RequestParams(UrlConfig.complaintUrl());
        // The body goes out as JSON; setBodyContent below fills it.
        requestParams.setAsJsonContent(true);
        MomentCommentDetailBean momentCommentDetailBean = mDataSource.get(item_position);
        ComplaintBean complaintBean = new ComplaintBean();
        complaintBean.setIs_reported_content_id(momentCommentDetailBean.getComment_id());        //投诉评论或动态的ID
        complaintBean.setIs_reported_content_title("");                                            //投诉标题
        complaintBean.setIs_reported_content_owner_name(momentCommentDetailBean.getComment_owner_name());    //被投诉人用户昵称
        complaintBean.setIs_reported_content_owner_id(momentCommentDetailBean.getComment_owner_id());        //被投诉人用户ID
        complaintBean.setIs_reported_content_type(4);                                                //投诉评论类型
        // The BigInteger is parsed from the decimal text of the millisecond timestamp.
        BigInteger longtime = new BigInteger("" + System.currentTimeMillis());
        complaintBean.setReport_time(longtime);                                                    //投诉时间
        complaintBean.setIs_delete(0);
        complaintBean.setIs_resolve(0);
        complaintBean.setType_of_violation_id(complaintType);                                    //投诉类型id
        //如果已经登录
        if (GlobalDataModel.newInstance().isLogin()) {
            complaintBean.setReport_user_id(Integer.valueOf(shareConfig.getU_ID()));
            complaintBean.setReport_user_name(shareConfig.getU_NAME());
        }
        //未登录
        else {
            complaintBean.setReport_user_id(0);
            complaintBean.setReport_user_name("");
        }

        String complaintJson = JSON.toJSONString(complaintBean);
        Log.i("json==", "complaint==" + complaintJson);
        requestParams.setBodyContent(complaintJson);

        DataCoordinator.newInstance().complaint(mContext, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object objResult) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(objResult.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.showMyLayoutToast(mContext, R.mipmap.complaint_complete);
                } else {
                    ToastUtils.showMyToast(mContext, "投诉失败！", Gravity.CENTER);
                }
                Log.i("json==", "success!\t" + objResult.toString() + "\n" + complaintJson);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showMyToast(mContext, "投诉失败！", Gravity.CENTER);
                Log.i("json==", "Error\t" + ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
