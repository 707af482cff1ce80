package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.GetNewMsgBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;

public class MyMessage2 extends BaseFragmentActivity implements View.OnClickListener {

    private TextView title;                  // 标题
    private ImageView back;                  // 返回按钮

    private RelativeLayout myComment;      //我的评论
    private RelativeLayout myPriviteMsg;   //我的私信
    private RelativeLayout sysNotify;      //系统消息
    private RelativeLayout like;

    private ImageView myCommentPoint;      //是否有新评论
    private ImageView myPriviteMsgPoint;   //是否有私信
    private ImageView likePoint;           //是否有新喜欢
    private ImageView sysNotifyPoint;      //是否有新系统通知

    public boolean isNewSysNotify = false;
    public boolean isNewComment = false;
    public boolean isNewLike = false;
    private String u_id = "0";

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_message3;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        myComment = (RelativeLayout) findViewById(R.id.my_message_pinglun);
        myPriviteMsg = (RelativeLayout) findViewById(R.id.my_message_private);
        sysNotify = (RelativeLayout) findViewById(R.id.my_message_system_notify);
        like = (RelativeLayout) findViewById(R.id.my_message_like);

        myCommentPoint = (ImageView) findViewById(R.id.my_message_pinglun_redpoint);
        myPriviteMsgPoint = (ImageView) findViewById(R.id.my_message_private_redpoint);
        sysNotifyPoint = (ImageView) findViewById(R.id.my_message_system_notify_redpoint);
        likePoint = (ImageView) findViewById(R.id.my_message_like_redpoint);


    }

    @Override
    protected void setOnListener() {

        back.setOnClickListener(this);
        myComment.setOnClickListener(this);
        myPriviteMsg.setOnClickListener(this);
        sysNotify.setOnClickListener(this);
        like.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(GlobalDataModel.newInstance().isLogin()) {
            u_id = new ShareConfig(this).getU_ID();
        }
        if (!(u_id.equals("0"))) {
            getNewMsg();
        }
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0) {
            myPriviteMsgPoint.setVisibility(View.VISIBLE);
        }
        else {
            myPriviteMsgPoint.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("消息");

        if (isNewComment) {
            myCommentPoint.setVisibility(View.VISIBLE);
        }
        else {
            myCommentPoint.setVisibility(View.GONE);
        }
        if (isNewLike) {
            likePoint.setVisibility(View.VISIBLE);
        }
        else {
            likePoint.setVisibility(View.GONE);
        }

        if (isNewSysNotify) {
            sysNotifyPoint.setVisibility(View.VISIBLE);
        }
        else {
            sysNotifyPoint.setVisibility(View.GONE);
        }
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0) {
            myPriviteMsgPoint.setVisibility(View.VISIBLE);
        }
        else {
            myPriviteMsgPoint.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left://返回按钮
                finish();
                break;
            case R.id.my_message_pinglun://我的评论

                readyGo(MyComments.class);
                break;
            case R.id.my_message_private://我的私信
                readyGo(MyprivateMsg.class);
                break;
            case R.id.my_message_system_notify://系统通知
                readyGo(SysNotifyMsg.class);
                break;
            case R.id.my_message_like:
                readyGo(LikeActivity.class);
                break;


        }
    }

    public void getNewMsg() {
        String url = UrlConfig.MineGetNewMsg(0, Integer.valueOf(u_id));
        HttpTask.getInstance().get(url, new CallBackListener() {

            @Override
            public void onSuccess(Object result) {
                GetNewMsgBean getNewMsgBean = JSON.parseObject(result.toString(), GetNewMsgBean.class);
                if (getNewMsgBean.getResult() == 200) {
                    isNewComment = getNewMsgBean.getRefresh_push().isComment_is_update();
                    isNewLike = getNewMsgBean.getRefresh_push().isLike_is_update();
                    isNewSysNotify = getNewMsgBean.getRefresh_push().isNotification_is_update();
                }
                if (isNewComment && myCommentPoint != null) {
                    myCommentPoint.setVisibility(View.VISIBLE);
                }
                else {
                    myCommentPoint.setVisibility(View.GONE);
                }
                if (isNewLike && likePoint != null) {
                    likePoint.setVisibility(View.VISIBLE);
                }
                else {
                    likePoint.setVisibility(View.GONE);
                }
                if (isNewSysNotify && sysNotifyPoint != null) {
                    sysNotifyPoint.setVisibility(View.VISIBLE);
                }
                else {
                    sysNotifyPoint.setVisibility(View.GONE);
                }

                Log.i("result22==", "&&="+getNewMsgBean.getMessage()+"\n"+isNewLike);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("result22==", "error="+ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
