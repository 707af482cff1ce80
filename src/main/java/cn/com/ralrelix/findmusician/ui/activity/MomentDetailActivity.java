/*
 * Shows one post (a "moment") with its media content and a paged comment list. A logged-in user
 * can like the post, follow its owner, chat with the owner, write a comment, share the post to
 * social platforms, or report the post or a single comment. initEvents starts two requests through
 * DataCoordinator that run side by side. The detail request leads to parsePostData and
 * parsePostContent, which fill the header and content list. The comment request leads to
 * parseCommentData, which feeds the comment adapter. Most actions need momentInfo, which only the
 * detail request sets, so their handlers check it first. One MediaPlayer is shared by both
 * adapters and released in onDestroy.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.PostCommentAdapter;
import cn.com.ralrelix.findmusician.adapter.PostContentAdapter;
import cn.com.ralrelix.findmusician.base.BaseAppCompatActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.ComplaintBean;
import cn.com.ralrelix.findmusician.bean.FocusEntity;
import cn.com.ralrelix.findmusician.bean.LikeMomentEntity;
import cn.com.ralrelix.findmusician.bean.MomentCommentDetailBean;
import cn.com.ralrelix.findmusician.bean.MomentsCommentBean;
import cn.com.ralrelix.findmusician.bean.MomentsContentBean;
import cn.com.ralrelix.findmusician.bean.MomentsDetailBean;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.widget.ListViewEx;
import cn.com.ralrelix.findmusician.widget.MomentDetailsPopupWindow;
import cn.com.ralrelix.findmusician.widget.MusicPlayerComplaint;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MomentDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Static, so every instance of this screen shares it; onResume puts it back to false before
     * the base resume runs.
     */
    public static boolean preventDoubleClick = false;
    private CheckBox cb_like;
    /**
     * Holds the latest comment response and is overwritten by every page request, first or later.
     */
    private MomentsCommentBean momentsCommentBean;
    /**
     * A single player given to both the comment adapter and the content adapter, so their audio
     * shares one playback instance; it is stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private CheckBox focus;
    private LinearLayout head_view;
    private XRefreshView xRefreshView;
    /**
     * The moment id as a decimal string. Bundle.getInt gives 0 when the key is absent, so a
     * missing extra turns into "0".
     */
    private String momentId;
    /**
     * Every comment loaded so far, across all pages, in display order. A long-press position is
     * used as an index into this list, so it has to stay in step with what the adapter shows. It
     * is cleared when a first page (empty cursor) arrives.
     */
    private ArrayList<MomentCommentDetailBean> commentListTotal = new ArrayList<>();
    /**
     * Hides the loading indicator but keeps the normal footer, so the user can pull up again.
     */
    private Runnable runnableStopLoadMore = new Runnable() {
        @Override
        public void run() {
            xRefreshView.stopLoadMore();
        }
    };
    /**
     * Used when there are no more comments to load. It stops the indicator, swaps in a
     * CustomerFooter built with false, and scrolls the scroll view to the bottom so the
     * end-of-list state can be seen.
     */
    private Runnable runnableDataOver = new Runnable() {
        @Override
        public void run() {
            xRefreshView.stopLoadMore();
            CustomerFooter customerFooter = new CustomerFooter(MomentDetailActivity.this, false);
            xRefreshView.setCustomFooterView(customerFooter);
            xscrollview.fullScroll(ScrollView.FOCUS_DOWN);//自动向下滚
        }
    };
    private RelativeLayout rl_like;
    private PostCommentAdapter commentAdapter;
    private ImageOptions imageOptions;
    /**
     * A separately inflated copy of the post layout. Its only use is as the anchor view for the
     * bottom popups.
     */
    private View mview;
    private ImageView comments;
    private ListViewEx mListViewEx;
    private ListViewEx mListViewContent;
    private XScrollView xscrollview;
    private ImageView ownerImg, topLeft, rl_chat, more;
    private TextView ownerNick, tv_moment_title, postTime, tv_like;
    private TextView tv_no_comment;
    private ShareConfig shareConfig;
    private MomentDetailsPopupWindow momentDetailsPopupWindow;
    private SHARE_MEDIA share_media;
    /**
     * Key of the int extra that getBundleExtras reads into momentId.
     */
    public static final String MOMENT_ID = "moment_id";
    private MomentsDetailBean momentsDetailBean;
    /**
     * Only the most recent page returned by the server, not the whole list. Its last entry gives
     * the cursor for the next page.
     */
    private List<MomentCommentDetailBean> commentList;
    //内容适配器
    private PostContentAdapter postContentAdapter;
    /**
     * Stays null until the detail request succeeds with a moment_info. Like, follow, chat, share
     * and report all check it before they act.
     */
    private MomentsContentBean momentInfo;
    @Override
    protected void getBundleExtras(Bundle extras) {
        momentId = extras.getInt(MOMENT_ID) + "";
    }

    @Override
    protected int getContentViewLayoutID() {
        // Inflates a second, detached copy of the layout into mview for use as the popup anchor,
        // then returns the id of that same layout.
        mview = View.inflate(MomentDetailActivity.this, R.layout.activity_post_detail, null);
        return R.layout.activity_post_detail;
    }

    @Override
    protected void initViews() {
        head_view = (LinearLayout) findViewById(R.id.head_view);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        xscrollview = (XScrollView) findViewById(R.id.xscrollview);
        mListViewEx = (ListViewEx) findViewById(R.id.list_common);
        mListViewContent = (ListViewEx) findViewById(R.id.list_ex);
        topLeft = (ImageView) findViewById(R.id.iv_head_left);
        ownerImg = (ImageView) findViewById(R.id.iv_head_img);
        ownerNick = (TextView) findViewById(R.id.tv_nick_name);
        postTime = (TextView) findViewById(R.id.tv_time);
        focus = (CheckBox) findViewById(R.id.cb_focus);
        rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        rl_chat = (ImageView) findViewById(R.id.rl_chat);
        cb_like = (CheckBox) findViewById(R.id.cb_like);
        tv_moment_title = (TextView) findViewById(R.id.tv_moment_title);
        tv_no_comment = (TextView) findViewById(R.id.tv_no_comment);
        comments = (ImageView) findViewById(R.id.rl_post_comment);
        more = (ImageView) findViewById(R.id.momentDetailMore);
    }

    @Override
    protected void setOnListener() {
        // Every clickable control in the header and action bar goes to onClick, which picks the
        // action by view id.
        topLeft.setOnClickListener(this);
        rl_like.setOnClickListener(this);
        rl_chat.setOnClickListener(this);
        focus.setOnClickListener(this);
        ownerImg.setOnClickListener(this);
        comments.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Created first because both URL builders and every request body read the stored user id
        // from shareConfig.
        shareConfig = new ShareConfig(this);
        // The player must exist before the two adapters are built, because both receive this
        // instance.
        mediaPlayer = new MediaPlayer();
        initXRefresh();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // The cursor for the next page is the creation time of the last comment in the
                // latest page. If no page has arrived yet, or it was empty, no request is sent.
                if (CheckUtil.isNotNullList(commentList)) {
                    MomentCommentDetailBean momentCommentDetailBean = commentList.get(commentList.size() - 1);
                    String comment_creative_time = momentCommentDetailBean.getComment_creative_time() + "";
                    getMomentComment(comment_creative_time);
                }
                // Guesses from page size whether more comments exist, using the page loaded before
                // this request, since the request above is asynchronous. With 5 or more comments
                // the indicator simply stops after 500 ms. Below that, the end footer is swapped
                // in and the "no more comments" text appears. Example: a latest page of 3 comments
                // takes the end branch.
                if (CheckUtil.isNotNullList(commentList) && commentList.size() >= 5) {
                    tv_no_comment.setVisibility(View.GONE);
                    new Handler().postDelayed(runnableStopLoadMore, 500);
                } else {
                    new Handler().postDelayed(runnableDataOver, 500);
                    tv_no_comment.setVisibility(View.VISIBLE);
                    tv_no_comment.setText("没有更多评论了");
                }
            }
        });
        topLeft.setImageResource(R.mipmap.detail_nav_icon_back);
        // Circular avatar options with a fallback drawable when loading fails. The same options
        // are used for the post owner and passed to the comment adapter.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawable(getResources().getDrawable(R.mipmap.wode))
                .build();
        // The detail and the first comment page are requested one after the other without waiting,
        // so their callbacks can arrive in either order.
        getMomentsData();
        commentAdapter = new PostCommentAdapter(this, imageOptions, mediaPlayer);
        // The adapter is attached before the first comment request, so parseCommentData always has
        // commentAdapter to update. The empty cursor passed next marks that request as the first
        // page.
        mListViewEx.setAdapter(commentAdapter);
        //评论
        getMomentComment("");
        // A long press stores the comment at that position in momentCommentDetailBean, then opens
        // the report popup in mode 0 with complaintListener, which reports that comment. Returning
        // true consumes the gesture, so no item click follows.
        mListViewEx.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取某条
                Log.i("i==", "长度=" + i);
                if (commentListTotal != null) {
                    momentCommentDetailBean = commentListTotal.get(i);
                }
                //弹窗
                musicPlayerComplaint = new MusicPlayerComplaint(mContext, complaintListener, 0);
                musicPlayerComplaint.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });
    }

    /**
     * One field shared by the comment-report popup and the post-report popup. Each listener
     * dismisses whichever popup is currently stored here.
     */
    private MusicPlayerComplaint musicPlayerComplaint;
    /**
     * The finger's position at ACTION_DOWN and its latest position; all four are reset to 0 on
     * ACTION_UP.
     */
    private float startX, startY, endX, endY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                //向上滑动
                if ((endY - startY > 0) && Math.abs(endY - startY) > 25) {
                    showTitleBar();
                } else if (((endY - startY) < 0) && (Math.abs(endY - startY) > 25)) {
                    hideTitleBar();
                }
                break;
            case MotionEvent.ACTION_UP:
                startX = startY = endX = endY = 0;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private Animator animator;

    /**
     * 属性动画向下滚动隐藏视图
     */
    private void hideTitleBar() {
        // Moves the bar from its current offset to minus its own height, which puts it fully above
        // its slot. The 10 ms duration makes the change look instant.
        animator = ObjectAnimator.ofFloat(head_view, "translationY", head_view.getTranslationY(), -head_view.getHeight());
        animator.setDuration(10);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setTarget(head_view);
        Log.i("selectButtonChangeType", "隐藏动画是否执行==" + animator.isRunning());
        if (!animator.isRunning()) {
            animator.start();
        }
        // Sets the scroll view's params to WRAP_CONTENT with a top margin of 0, so the content
        // moves up into the space the bar left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //4个参数按顺序分别是左上右下
        lp.setMargins(0, 0, 0, 0);
        xscrollview.setLayoutParams(lp);
    }

    /**
     * 属性动画向上滚动时显示视图
     */
    private void showTitleBar() {
        // Moves the bar back to offset 0, its position in the layout.
        Animator animator = ObjectAnimator.ofFloat(head_view, "translationY", head_view.getTranslationY(), 0);
        animator.setDuration(10);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setTarget(head_view);
        Log.i("selectButtonChangeType", "显示动画是否执行==" + animator.isRunning());
        animator.start();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //4个参数按顺序分别是左上右下
        lp.setMargins(0, head_view.getHeight(), 0, 0);
        xscrollview.setLayoutParams(lp);
    }

    private void initXRefresh() {
        // Scrolls the content 20 px down when the screen opens.
        xscrollview.smoothScrollTo(0, 20);
        // 设置是否可以下拉刷新
        xRefreshView.setAutoRefresh(false);
        // Pull-down refresh is turned off and only pull-up loading is used. A full reload happens
        // only after returning from the comment editor, in onActivityResult.
        xRefreshView.setPullRefreshEnable(false);
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        // 设置刷新完成后的停留时间
        xRefreshView.setPinnedTime(1000);
        // 设置是否自动加载更多
        xRefreshView.setAutoLoadMore(false);
        // The normal footer. runnableDataOver replaces it once paging reaches the end.
        CustomerFooter customerFooter1 = new CustomerFooter(this);
        xRefreshView.setCustomFooterView(customerFooter1);
    }

    /**
     * Builds the comment URL and requests one page. tm is the cursor: an empty tm asks for the
     * first page through the two-argument overload, and otherwise the page after that timestamp.
     * The viewer's stored id is sent, or "0" when none is stored.
     */
    private void getMomentComment(String tm) {

        String mid = momentId;
        // When logged in, an empty moment id is replaced by the user's own id.
        if (GlobalDataModel.newInstance().isLogin() && mid.equals("")) {
            mid = shareConfig.getU_ID();
        }
        String momentsCommentsUrl;
        if (CheckUtil.isNotNullString(tm)) {
            if (CheckUtil.isNotNullString(shareConfig.getU_ID())) {
                String uid = shareConfig.getU_ID();
                momentsCommentsUrl = UrlConfig.momentsCommentsInfo(uid, mid, tm);
            } else {
                momentsCommentsUrl = UrlConfig.momentsCommentsInfo("0", mid, tm);
            }
        } else {
            if (CheckUtil.isNotNullString(shareConfig.getU_ID())) {
                String uid = shareConfig.getU_ID();
                momentsCommentsUrl = UrlConfig.momentsCommentsInfo(uid, mid);
            } else {
                momentsCommentsUrl = UrlConfig.momentsCommentsInfo("0", mid);
            }
        }
        // Only a 200 result with a non-empty comment list reaches parseCommentData. An empty page
        // or an error leaves commentList and the adapter as they were, and footer changes are left
        // to onLoadMore.
        DataCoordinator.newInstance().getMomentComment(this, momentsCommentsUrl, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                momentsCommentBean = (MomentsCommentBean) result;
                if (momentsCommentBean.getResult() == 200) {
                    if (momentsCommentBean.getMoments_comment().size() > 0) {
                        parseCommentData(momentsCommentBean, tm);
                    }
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
     * Merges one page into the shown list. For the first page (empty tm), the adapter's update is
     * called with the extra true flag and commentListTotal is cleared, so after addAll it holds
     * only this page. For later pages the page is added to the end of commentListTotal. Note that
     * the clear comes after the adapter update, not before.
     */
    private void parseCommentData(MomentsCommentBean momentsCommentBean, String tm) {
        if (momentsCommentBean.getMoments_comment() != null) {
            commentList = momentsCommentBean.getMoments_comment();
        }
        if (CheckUtil.isNotNullList(commentList)) {
            if (!tm.equals("")) {
                commentAdapter.update(commentList);
            } else {
                commentAdapter.update(commentList, true);
                commentListTotal.clear();//从头重新加载
            }
            commentListTotal.addAll(commentList);
        }
        // The empty-state label depends on all loaded comments, not only the latest page.
        if (CheckUtil.isNotNullList(commentListTotal)) {
            tv_no_comment.setVisibility(View.GONE);//有评论
        } else {
            tv_no_comment.setVisibility(View.VISIBLE);//无评论
        }
    }

    /**
     * Requests the post detail. The stored user id is added when one exists; otherwise the
     * single-argument URL form is used.
     */
    private void getMomentsData() {
        String momentsContentUrl;
        if (CheckUtil.isNotNullString(shareConfig.getU_ID())) {
            momentsContentUrl = UrlConfig.momentsContentInfo(momentId, shareConfig.getU_ID());
        } else {
            momentsContentUrl = UrlConfig.momentsContentInfo(momentId);
        }
        // momentId is passed to DataCoordinator separately as well as inside the URL.
        DataCoordinator.newInstance().getPostDetail(this, momentsContentUrl, momentId, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                momentsDetailBean = (MomentsDetailBean) result;
                if (momentsDetailBean.getResult() == 200) {
                    parsePostData(momentsDetailBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("getResource_infoError", ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills the header from moment_info, then builds the content list. If moment_info is null,
     * nothing in the view changes and momentInfo stays null.
     */
    private void parsePostData(MomentsDetailBean momentsDetailBean) {
        momentInfo = momentsDetailBean.getMoment_info();
        if (CheckUtil.isNotNull(momentInfo)) {
            Log.i("getResource_info_c", "moments1");
            //头像
            String ownerImgUrl = momentInfo.getMoments_owner_avatar_url();
            // xUtils loads the avatar into ownerImg asynchronously with the circular options.
            x.image().bind(ownerImg, ownerImgUrl, imageOptions);
            //昵称
            String ownerName = momentInfo.getMoments_owner_name();
            ownerNick.setText(ownerName);
            //时间
            String dateJson = TimestampFormatUtil.timestamp2Date(momentInfo.getMoments_creative_time());
            postTime.setText(dateJson);
            //like
            Log.i("getResource_info_c", "moments2");

            // The like state is applied only when logged in; when logged out the checkbox keeps
            // its layout state.
            if (GlobalDataModel.newInstance().isLogin() && (momentInfo.is_like())) {
                cb_like.setChecked(true);
            } else if (GlobalDataModel.newInstance().isLogin() && (!momentInfo.is_like())) {
                cb_like.setChecked(false);
            }
            Log.i("getResource_info_c", "moments3");
            //注册是否关注
            if (GlobalDataModel.newInstance().isLogin()) {
                String u_id = shareConfig.getU_ID();
                //判断是否关注
                if ((momentInfo.getMoments_owner_id()) == Integer.valueOf(u_id)) {//就自己
                    focus.setVisibility(View.GONE);
                } else {
                    focus.setVisibility(View.VISIBLE);
                    focus.setChecked(momentInfo.is_attention());
                }
            }
            Log.i("getResource_info_c", "moments4");
            // The content list is built last, only after the header fields are set.
            parsePostContent(momentInfo);
        }
        Log.i("getResource_info_c", "moments");
    }

    /**
     * Sets the title and gives the resource list to a new content adapter built with the shared
     * player. The getter's result is cast to ArrayList, so it must really be one.
     */
    private void parsePostContent(MomentsContentBean momentInfo) {
        Log.i("getResource_info_c", "moments55" + momentInfo.getMoments_title());
        tv_moment_title.setText(momentInfo.getMoments_title());
        ArrayList<MomentsResource> resource_info = (ArrayList<MomentsResource>) momentInfo.getResource_info();
        postContentAdapter = new PostContentAdapter(this, mediaPlayer);
        mListViewContent.setAdapter(postContentAdapter);
        postContentAdapter.update(resource_info);
    }

    /**
     * Click handling for the header and action bar, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left://返回
                finish();
                break;
            case R.id.rl_post_comment://跳转评论
                if (GlobalDataModel.newInstance().isLogin()) {
                    Intent i = new Intent(this, ImageTextEditext.class);
                    i.putExtra("title", "评论");
                    //传moments id
                    i.putExtra("mommentsId", momentId);
                    // Request code 456 is what onActivityResult looks for to reload the comments
                    // after the editor returns.
                    startActivityForResult(i, 456); //发表成功自动刷新
                } else {
                    readyGo(LoginActivity.class);
                }
                break;
            case R.id.rl_chat:
                // Chat opens only when all four conditions hold: network, login, a loaded post,
                // and an owner who is not the viewer. The peer id is the owner id with "00" added
                // to the end, e.g. owner 1234 becomes "123400".
                if (NetworkUtils.isAvailable(this) && GlobalDataModel.newInstance().isLogin() && momentInfo != null
                        && momentInfo.getMoments_owner_id() != (Integer.valueOf(shareConfig.getU_ID()))) {
                    Bundle bundle = new Bundle();
                    //用户id后拼接00
                    bundle.putString("userId",momentInfo.getMoments_owner_id() + "00");
                    readyGo(ChatActivity.class, bundle);
                } else {
                    // The else-if chain shows the message for the first failing condition, in the
                    // order network, loaded post, own post, login.
                    if (!NetworkUtils.isAvailable(MomentDetailActivity.this)) {
                        ToastUtils.show(this, "请检查您的网络");
                    } else if (momentInfo == null) {
                        ToastUtils.show(this, "列表中无歌曲");
                    } else if (GlobalDataModel.newInstance().isLogin() && momentInfo.getMoments_owner_id() == (Integer.valueOf(shareConfig.getU_ID()))) {
                        ToastUtils.show(this, "不能和自己聊天！");
                    } else if (!GlobalDataModel.newInstance().isLogin()) {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.rl_like:// 点赞
                if (GlobalDataModel.newInstance().isLogin()) {
                    if (CheckUtil.isNotNull(momentInfo)) {//动态加载后才能点赞
                        // Passes the current like state; contentLike sends the opposite action.
                        contentLike(momentInfo.is_like());
                    }
                } else {
                    ToastUtils.show(this, "请先登录");
                }
                break;
            case R.id.momentDetailMore://更多
                // A new menu popup is built on each tap, and its buttons go to moreclickListener.
                momentDetailsPopupWindow = new MomentDetailsPopupWindow(this, moreclickListener);
                momentDetailsPopupWindow.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_head_img://头像，跳转音乐人主页
                Intent intent = new Intent();
                // Before the post loads, the musician page is opened with the viewer's own id
                // instead of the owner's.
                if (CheckUtil.isNotNull(momentInfo)) {
                    intent.putExtra("musicianUid", momentInfo.getMoments_owner_id() + "");
                } else {
                    intent.putExtra("musicianUid", shareConfig.getU_ID());
                }
                readyGo(MusicianActivity.class, intent);
                break;
            case R.id.cb_focus://关注
                // The CheckBox has already toggled itself by the time this click runs. The
                // branches that can't act reset it to unchecked. momentFocus does not touch the
                // checkbox, so the toggle already shows the requested state.
                if (GlobalDataModel.newInstance().isLogin()) {
                    if (CheckUtil.isNotNull(momentInfo)) {//动态加载后才能关注
                        momentFocus(momentInfo.is_attention());
                    } else {
                        focus.setChecked(false);
                    }
                } else {
                    readyGo(LoginActivity.class);
                    focus.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for a share link for this post, then builds a web card from it with the
     * post's title and brief and the owner's avatar as thumbnail. The card is sent to the chosen
     * platform, and umShareListener reports the outcome. momentInfo must be non-null; the menu
     * listener checks this before calling.
     */
    public void shareDisplay(final SHARE_MEDIA share_media) {
        String url = UrlConfig.shareByMomentsDetail(momentInfo.getMoments_id() + "");
        DataCoordinator.newInstance().shareCommon(this, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                String resultString = "";
                try {
                    resultString = result.toString();
                    // An empty response does nothing. A JSON parse error is only logged, so the
                    // user sees no message.
                    if (CheckUtil.isNotNullString(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        String shareUrl = jsonObject.getString("url");
                        int resultCode = jsonObject.getInt("result");
                        /*网络图片*/
                        UMWeb web = new UMWeb(shareUrl);
                        UMImage umImage = new UMImage(MomentDetailActivity.this, momentInfo.getMoments_owner_avatar_url());
                        web.setTitle(momentInfo.getMoments_title());//标题
                        web.setDescription(momentInfo.getMoments_brief());//描述
                        web.setThumb(umImage);
                        // The card is built before the result code is checked, but it is only
                        // shared when the server returns 200.
                        if (resultCode == 200) {
                            new ShareAction(MomentDetailActivity.this).withMedia(new UMImage(MomentDetailActivity.this, momentInfo.getMoments_owner_avatar_url())).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
                        } else {
                            //分享失败
                            ToastUtils.show(mContext, "分享失败");
                        }
                    }
                } catch (JSONException e) {
                    Log.i("share", "过来88" + e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //判断分享完成,分享失败
                ToastUtils.show(mContext, "分享失败");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Shows a toast for each share outcome. A result whose platform name is "WEIXIN_FAVORITE" gets
     * the "saved" message instead of the "shared" one.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("!@#plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtils.show(MomentDetailActivity.this, platform + " 收藏成功啦");
            } else {
                ToastUtils.show(MomentDetailActivity.this, platform + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(MomentDetailActivity.this, platform + " 分享失败啦");
            Log.i("!@#throw", "throw:" + t.getMessage());
            if (t != null) {
                Log.i("!@#throw", "throw:" + t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(MomentDetailActivity.this, platform + " 分享取消了");
        }
    };
    /**
     * Sends a follow (type 0) or unfollow (type 1) for the post owner, chosen from the state
     * before the tap. The local is_attention flag is flipped before the request, so a second quick
     * tap sends the opposite action. A 200 reply sets the same flipped value again and shows a
     * toast. Any other result shows the server's message. Network errors are ignored.
     */
    private void momentFocus(boolean isAttention) {

        String uid = shareConfig.getU_ID();
        int type;
        if (isAttention) {
            type = 1;//取消关注==已关注时传
        } else {
            type = 0;
        }
        int attentionId = momentInfo.getMoments_owner_id();
        FocusEntity focusEntity = new FocusEntity();
        // Integer.valueOf throws NumberFormatException if the stored user id is not numeric;
        // callers only get here when logged in.
        focusEntity.setMusician_id(Integer.valueOf(uid));
        focusEntity.setType(type);
        focusEntity.setAttention_id(attentionId);
        String jsonString = JSON.toJSONString(focusEntity);
        //点击之后马上设置状态为相反
        if (isAttention) {
            momentInfo.setIs_attention(false);
        } else {
            momentInfo.setIs_attention(true);
        }
        DataCoordinator.newInstance().momentFocus(this, jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (resultData.getResult() == 200) {
                    if (isAttention) {
                        ToastUtils.show(MomentDetailActivity.this, "已取消关注");
                        momentInfo.setIs_attention(false);
                    } else {
                        ToastUtils.show(MomentDetailActivity.this, "已关注");
                        momentInfo.setIs_attention(true);
                    }
                } else {
                    ToastUtils.show(MomentDetailActivity.this, resultData.getMessage());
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
     * Sends a like (type 0) or an unlike (type 1), based on the state before the tap. doLike flips
     * the checkbox and the model at once, with the animation, before the request is sent. The
     * reply is only logged on success, and errors are ignored.
     */
    private void contentLike(boolean isLike) {
        int likeType = isLike ? 1 : 0;//取消点赞時傳１
        int mid = momentInfo.getMoments_id();
        String uid = shareConfig.getU_ID();
        LikeMomentEntity likeMomentEntity = new LikeMomentEntity();
        likeMomentEntity.setMusician_id(Integer.valueOf(uid));
        likeMomentEntity.setType(likeType);
        likeMomentEntity.setMoment_id(mid);
        String jsonString = JSON.toJSONString(likeMomentEntity);
        doLike(isLike);//点击之后马上设置状态为相反
        String url = UrlConfig.momentContentLike();
        DataCoordinator.newInstance().momentContentLike(this, jsonString, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (resultData.getResult() == 200) {
                    Log.i("selectButtonChangeType", "点赞成功");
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
     * Flips the widget and the model together, so the checkbox and the next tap's action agree.
     */
    private void doLike(boolean isLike) {
        if (isLike) {
            cb_like.setChecked(false);
            momentInfo.setIs_like(false);
        } else {
            cb_like.setChecked(true);
            momentInfo.setIs_like(true);
        }
        //动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.like_anim);
        cb_like.startAnimation(animation);
    }

    /**
     * Each share option dismisses the menu and shares only once the post has loaded; before that
     * the tap does nothing and the menu stays open. The report option opens the post-report popup
     * in mode 1 with complaintListener2 and leaves the menu open.
     */
    private View.OnClickListener moreclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.momentDetailMore_wechatFriend://微信好友
                    if (CheckUtil.isNotNull(momentInfo)) {
                        momentDetailsPopupWindow.dismiss();
                        shareDisplay(SHARE_MEDIA.WEIXIN);
                    }
                    break;
                case R.id.momentDetailMore_wechatCircle://朋友圈
                    if (CheckUtil.isNotNull(momentInfo)) {
                        momentDetailsPopupWindow.dismiss();
                        shareDisplay(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                    break;
                case R.id.momentDetailMore_QQ://QQ
                    if (CheckUtil.isNotNull(momentInfo)) {
                        momentDetailsPopupWindow.dismiss();
                        shareDisplay(SHARE_MEDIA.QQ);
                    }
                    break;
                case R.id.momentDetailMore_qqZone://QQ空间
                    if (CheckUtil.isNotNull(momentInfo)) {
                        momentDetailsPopupWindow.dismiss();
                        shareDisplay(SHARE_MEDIA.QZONE);
                    }
                    break;
                case R.id.momentDetailMore_Sina://新浪微博
                    if (CheckUtil.isNotNull(momentInfo)) {
                        momentDetailsPopupWindow.dismiss();
                        shareDisplay(SHARE_MEDIA.SINA);
                    }
                    break;
                case R.id.momentDetailMore_Complaint://投诉
                    if (CheckUtil.isNotNull(momentInfo)) {
                        musicPlayerComplaint = new MusicPlayerComplaint(mContext, complaintListener2, 1);
                        musicPlayerComplaint.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.momentDetailMore_cancel://取消
                    momentDetailsPopupWindow.dismiss();
                    break;
            }
        }
    };
    //投诉监听
    private View.OnClickListener complaintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
    //投诉评论
    public void complaint(int complaintType) {
        RequestParams requestParams = new RequestParams(UrlConfig.complaintUrl());
        requestParams.setAsJsonContent(true);
        ComplaintBean complaintBean = new ComplaintBean();
        complaintBean.setIs_reported_content_id(momentCommentDetailBean.getComment_id());
        complaintBean.setIs_reported_content_title("");
        complaintBean.setIs_reported_content_owner_name(momentCommentDetailBean.getComment_owner_name());
        complaintBean.setIs_reported_content_owner_id(momentCommentDetailBean.getComment_owner_id());
        complaintBean.setIs_reported_content_type(3);
        complaintBean.setReport_time(new BigInteger(System.currentTimeMillis() + ""));
        complaintBean.setIs_delete(0);
        complaintBean.setIs_resolve(0);
        complaintBean.setType_of_violation_id(complaintType);
        //有id传id，没有传0
        if (GlobalDataModel.newInstance().isLogin()) {
            complaintBean.setReport_user_id(Integer.valueOf(shareConfig.getU_ID()));
            complaintBean.setReport_user_name(shareConfig.getU_NAME());
        } else {
            complaintBean.setReport_user_id(0);
            complaintBean.setReport_user_name("");
        }
        String complaintJson = JSON.toJSONString(complaintBean);
        // The JSON body is sent with setAsJsonContent set, so xUtils posts it as JSON.
        requestParams.setBodyContent(complaintJson);
        DataCoordinator.newInstance().complaint(this, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.showMyLayoutToast(MomentDetailActivity.this, R.mipmap.complaint_complete);
                } else {
                    ToastUtils.showMyToast(MomentDetailActivity.this, "投诉失败！", Gravity.CENTER);
                }
                Log.i("json==", "success!\t" + result.toString() + "\n" + complaintJson);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showMyToast(MomentDetailActivity.this, "投诉失败！", Gravity.CENTER);
                Log.i("json==", "Error\t" + ex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //投诉监听==动态
    private View.OnClickListener complaintListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            musicPlayerComplaint.dismiss();
            switch (v.getId()) {
                case R.id.complaint_first:
                    complaint2(1);
                    break;
                case R.id.complaint_two:
                    complaint2(2);
                    break;
                case R.id.complaint_three:
                    complaint2(3);
                    break;
                case R.id.complaint_four:
                    complaint2(4);
                    break;
                case R.id.complaint_five:
                    complaint2(5);
                    break;
                case R.id.complaint_six:
                    complaint2(6);
                    break;
                case R.id.complaint_seven:
                    complaint2(7);
                    break;
            }
        }
    };
    /**
     * Set by the comment long-press and read by complaint; it holds the last comment the user
     * long-pressed.
     */
    private MomentCommentDetailBean momentCommentDetailBean;

    //投诉动态
    public void complaint2(int complaintType) {
        RequestParams requestParams = new RequestParams(UrlConfig.complaintUrl());
        requestParams.setAsJsonContent(true);
        MomentsContentBean momentsContentBean = momentsDetailBean.getMoment_info();
        ComplaintBean complaintBean = new ComplaintBean();
        complaintBean.setIs_reported_content_id(momentsContentBean.getMoments_id());
        complaintBean.setIs_reported_content_title(momentsContentBean.getMoments_title());
        complaintBean.setIs_reported_content_owner_name(momentsContentBean.getMoments_owner_name());
        complaintBean.setIs_reported_content_owner_id(momentsContentBean.getMoments_owner_id());
        complaintBean.setIs_reported_content_type(1);
        complaintBean.setReport_time(new BigInteger(System.currentTimeMillis() + ""));
        complaintBean.setIs_delete(0);
        complaintBean.setIs_resolve(0);
        complaintBean.setType_of_violation_id(complaintType);
        //有id传id，没有传0
        if (GlobalDataModel.newInstance().isLogin()) {
            complaintBean.setReport_user_id(Integer.valueOf(shareConfig.getU_ID()));
            complaintBean.setReport_user_name(shareConfig.getU_NAME());
        } else {
            complaintBean.setReport_user_id(0);
            complaintBean.setReport_user_name("");
        }
        String complaintJson = JSON.toJSONString(complaintBean);
        Log.i("json==", "complaint==" + complaintJson);
        requestParams.setBodyContent(complaintJson);
        DataCoordinator.newInstance().complaint(mContext, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.showMyLayoutToast(mContext, R.mipmap.complaint_complete);
                } else {
                    ToastUtils.showMyToast(mContext, "投诉失败！", Gravity.CENTER);
                }
                Log.i("json==", "success!\t" + result.toString() + "\n" + complaintJson);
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

    /**
     * Passes every result to UMShareAPI so the share SDK gets platform callbacks. Returning from
     * the comment editor (code 456) triggers a first-page comment reload, which resets the shown
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 456) {
            // The 600 ms wait happens on a background thread so the UI thread is not blocked; the
            // comment request is then made from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(600);
                        getMomentComment("");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        // Resets the static flag each time this screen comes back to the foreground.
        if (preventDoubleClick) {
            preventDoubleClick = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the shared player; setting the field to null makes a later null check
        // skip it.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
