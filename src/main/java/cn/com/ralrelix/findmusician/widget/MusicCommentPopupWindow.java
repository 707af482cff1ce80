/*
 * Shows one song's comments in a full-screen popup and pages through them. The constructor wires
 * the caller's adapter to the list and loads the first page with tm "0". Each time the list is
 * scrolled to its end, it asks for the next page using the last comment's creation time.
 * getMusicComment merges each page into commentList, skipping ids already present, and pushes the
 * whole list to the adapter. isLoading and noMore gate paging, and needRefresh marks a click on
 * post-comment so the list reloads from the start when the popup regains window focus.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MusicCommentAdapter;
import cn.com.ralrelix.findmusician.bean.MomentCommentDetailBean;
import cn.com.ralrelix.findmusician.bean.MomentsCommentBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器的音乐评论列表(/gcmcl), 列表用调用者的MusicCommentAdapter(评论点赞、长按投诉都在adapter里)
 * 滑到底部按最后一条评论的时间(tm)加载更多
 * 写评论(R.id.rl_post_comment)和私信(R.id.rl_chat)交给调用者的监听;
 * 写完评论回到本窗口时重新加载列表
 */
public class MusicCommentPopupWindow extends PopupWindow {

    private Context mContext;
    private View mMenuView;
    private ListView commentListView;
    private TextView title;
    private TextView emptyView;
    private MusicCommentAdapter commentAdapter;
    private MusicsInfo musicsInfo;
    private ShareConfig shareConfig;
    /**
     * Comments shown so far, in load order; the adapter is always handed this same list.
     */
    private List<MomentCommentDetailBean> commentList = new ArrayList<>();
    /**
     * True while a request is out, so the many onScroll calls at the bottom send one request
     * rather than one per frame.
     */
    private boolean isLoading = false;
    /**
     * Set once a page adds no new comment. It stops bottom-of-list loading until a first-page load
     * succeeds and clears it.
     */
    private boolean noMore = false;
    private boolean needRefresh = false;// 去写评论了, 回来时刷新

    /**
     * itemsOnClick receives both the post-comment and the chat clicks. adapter must be non-null,
     * since update is called on it at once.
     */
    public MusicCommentPopupWindow(Context context, final View.OnClickListener itemsOnClick,
                                   MusicCommentAdapter adapter, MusicsInfo info) {
        super(context);
        mContext = context;
        commentAdapter = adapter;
        // Falls back to the globally held music when none is passed; it may still be null, which
        // getMusicComment shows as a message instead of loading.
        musicsInfo = info != null ? info : GlobalDataModel.newInstance().getMusicsInfo();
        shareConfig = new ShareConfig(context);

        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_music_comment, null);
        title = (TextView) mMenuView.findViewById(R.id.popups_music_comment_title);
        emptyView = (TextView) mMenuView.findViewById(R.id.popups_music_comment_empty);
        commentListView = (ListView) mMenuView.findViewById(R.id.popups_music_comment_list);
        // Starts the caller's adapter empty so no rows show before the first page arrives.
        commentAdapter.update(new ArrayList<MomentCommentDetailBean>(), true);
        commentListView.setAdapter(commentAdapter);
        // Until a page loads, the title shows musicsInfo's stored count.
        setTitleCount();

        mMenuView.findViewById(R.id.rl_post_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before handing the click on, so the focus listener knows the next regained
                // focus should reload.
                needRefresh = true;
                itemsOnClick.onClick(v);
            }
        });
        mMenuView.findViewById(R.id.rl_chat).setOnClickListener(itemsOnClick);

        // 滑到底部加载更多
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row is visible. isLoading and noMore keep it from
                // repeating while a request is out or after paging has ended.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && !noMore) {
                    // The creation time of the last loaded comment becomes tm for the next page.
                    MomentCommentDetailBean last = commentList.get(commentList.size() - 1);
                    getMusicComment("" + last.getComment_creative_time());
                }
            }
        });

        // 写完评论回来(窗口重新获得焦点)时刷新
        mMenuView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // needRefresh limits the reload to the first focus gain after a post-comment
                // click, not every focus change; the reload starts again from tm "0".
                if (hasFocus && needRefresh) {
                    needRefresh = false;
                    getMusicComment("0");
                }
            }
        });

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup's window gets focus, which the focus listener above depends on.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // 关闭或点击面板以外的区域关闭
        mMenuView.findViewById(R.id.popups_music_comment_close).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);

        // The first page is requested as soon as the popup is built; tm "0" makes a success
        // replace the list and reset noMore.
        getMusicComment("0");
    }

    /**
     * 获取音乐评论, tm为"0"时从头加载, 否则加载该时间以前的评论
     */
    private void getMusicComment(final String tm) {
        // Without a song there is nothing to request; isLoading stays false and only the message
        // shows.
        if (musicsInfo == null) {
            emptyView.setText("还没有播放音乐");
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        isLoading = true;
        // Only a first-page response clears the old list and noMore; later pages append.
        final boolean isFirstPage = "0".equals(tm);
        // When no user id is stored, "0" is sent as uid.
        String uid = CheckUtil.isNotNullString(shareConfig.getU_ID()) ? shareConfig.getU_ID() : "0";
        String url = UrlConfig.musicCommentsInfo(uid, tm, "" + musicsInfo.getMusic_id());
        DataCoordinator.newInstance().getMomentComment(mContext, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                isLoading = false;
                MomentsCommentBean commentBean = (MomentsCommentBean) result;
                List<MomentCommentDetailBean> list = null;
                // Any result other than 200, or a null bean, is handled as an empty page.
                if (commentBean != null && commentBean.getResult() == 200) {
                    list = commentBean.getMoments_comment();
                }
                if (isFirstPage) {
                    commentList.clear();
                    noMore = false;
                }
                int added = 0;
                if (CheckUtil.isNotNullList(list)) {
                    for (MomentCommentDetailBean comment : list) {
                        if (!contains(comment)) {
                            commentList.add(comment);
                            added++;
                        }
                    }
                }
                // An empty or all-duplicate page ends paging. For example, a page whose comments
                // are all already shown adds 0 and sets noMore.
                if (added == 0) {
                    noMore = true;
                }
                // The adapter always receives the whole accumulated list, not just the new page.
                commentAdapter.update(commentList, true);
                setTitleCount();
                if (commentList.isEmpty()) {
                    emptyView.setText("暂无评论，快来写第一条评论吧");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the comments already shown stay, and the message only appears over an
                // empty list. noMore is unchanged, so scrolling to the end again retries.
                isLoading = false;
                if (commentList.isEmpty()) {
                    emptyView.setText("评论加载失败");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinished() {
                // isLoading is cleared here as well once the request ends.
                isLoading = false;
            }
        });
    }

    // 列表里是否已有这条评论(分页时去重)
    private boolean contains(MomentCommentDetailBean comment) {
        // Matches by comment id, with one linear scan of the shown list per incoming comment.
        for (MomentCommentDetailBean c : commentList) {
            if (c.getComment_id() == comment.getComment_id()) {
                return true;
            }
        }
        return false;
    }

    private void setTitleCount() {
        int count = commentList.size();
        // The title shows the larger of the loaded count and musicsInfo's count. For example, 20
        // loaded with a stored 57 reads 评论(57), and 60 loaded with a stored 57 reads 评论(60).
        if (musicsInfo != null && musicsInfo.getMusic_comment_count() > count) {
            count = musicsInfo.getMusic_comment_count();
        }
        title.setText("评论(" + count + ")");
    }
}
