/*
 * Renders a list of musician moments, one row per MusicianListDetailPostBean, and gives each row a
 * "more" button that opens a popup offering comment, like, share and report actions. getView fills
 * the shared viewHolder and musicianListDetailPostBean fields, and setContentData then reads both,
 * so those two steps must run in that order for the same position. Tapping "more" stores the row
 * index in item_position, which the popup handler and complaint() later use to find the moment.
 * Like, share and report each send a request through DataCoordinator and react in callbacks,
 * mostly by showing a toast when the server result is 200 or when the request fails.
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

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.ComplaintBean;
import cn.com.ralrelix.findmusician.bean.LikeMomentEntity;
import cn.com.ralrelix.findmusician.bean.MusicianListDetailPostBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.MusicPlayerComplaint;
import cn.com.ralrelix.findmusician.widget.MusicianMomentPopupWindow;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MusicianMomentAdapter extends BaseLvAdapter {

    /**
     * Report-reason popup, created anew each time the report action is chosen and dismissed by
     * complaintListener before it handles a click.
     */
    private MusicPlayerComplaint musicPlayerComplaint;

    /**
     * Index in mDataSource of the row whose "more" button was tapped last; it starts at 0 and is
     * read by itemsOnClick and complaint().
     */
    private int item_position = 0;

    /**
     * Caches one row's child views; it is stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        private TextView nickName;
        private TextView title;
        private TextView likeCount;
        private TextView discussCount;
        private TextView categoryName;
        private ImageView more;
    }

    /**
     * A field rather than a local because setContentData takes only a position and writes through
     * whichever holder getView assigned last.
     */
    private ViewHolder viewHolder;
    private MusicianMomentPopupWindow musicianMomentPopupWindow;
    /**
     * The bean of the row being bound; getView sets it, and a "more" click also overwrites it.
     */
    private MusicianListDetailPostBean musicianListDetailPostBean;
    /**
     * Anchor view for the action, report and share popups, all shown at its bottom.
     */
    private View mview;
    private ShareConfig shareConfig;

    public MusicianMomentAdapter(Context context, View view) {
        super(context);
        shareConfig=new ShareConfig(context);
        mview = view;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Must be assigned before setContentData runs, since that method reads this field and not
        // the position.
        musicianListDetailPostBean = (MusicianListDetailPostBean) mDataSource
                .get(position);

        // A null view means the list has no row to recycle, so a new one is inflated and its
        // holder built; otherwise the cached holder is taken from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = mInflater
                    .inflate(R.layout.musician_moment_lv_item, null);

            viewHolder.nickName = (TextView) view
                    .findViewById(R.id.musician_moment_item_title);
            viewHolder.title = (TextView) view.findViewById(R.id.musician_moment_item_title);
            viewHolder.likeCount = (TextView) view.findViewById(R.id.musician_moment_item_like_count);
            viewHolder.discussCount = (TextView) view.findViewById(R.id.musician_moment_item_discussCount);
            viewHolder.more = (ImageView) view.findViewById(R.id.musician_moment_item_more);
            viewHolder.categoryName = (TextView) view.findViewById(R.id.musician_moment_item_category_name);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        setContentData(position);

        return view;
    }



    /**
     * Handles the action popup: it looks up the moment at item_position, dismisses the popup
     * first, then dispatches on the clicked view id, and ids it does not know do nothing.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {

            MusicianListDetailPostBean moment= (MusicianListDetailPostBean) mDataSource.get(item_position);
            musicianMomentPopupWindow.dismiss();

            switch (v.getId()) {
                case R.id.my_moment_popmenu_pinglun:

                    Intent intent = new Intent(mContext, ImageTextEditext.class);
                    intent.putExtra("title", "评论");
                    // The moment id is passed as a String under the key "mommentsId", spelled as
                    // the editor screen expects.
                    intent.putExtra("mommentsId", moment.getMoments_id() + "");
                    mContext.startActivity(intent);
                    break;

                case R.id.my_moment_popmenuCollect:

                    // When the user is not logged in, the like option closes the popup and sends
                    // nothing.
                    if (GlobalDataModel.newInstance().isLogin()) {

                        // Passing false makes contentLike send type 0, since it maps true to 1 and
                        // false to 0.
                        contentLike(false, moment);

                    }
                    break;
                case R.id.my_moment_popmenu_share:

                    share(moment);

                    break;
                case R.id.my_moment_popmenuReport:
                    musicPlayerComplaint = new MusicPlayerComplaint(mContext, complaintListener, 0);
                    musicPlayerComplaint.showAtLocation(mview, Gravity.BOTTOM, 0, 0);

                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Maps the seven reason buttons to violation ids 1 through 7 for complaint(); any other id
     * only dismisses the popup.
     */
    private OnClickListener complaintListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            musicPlayerComplaint.dismiss();

            switch (view.getId()) {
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Binds one row's texts and the "more" listener, using the viewHolder and bean that getView
     * assigned just before.
     */
    public void setContentData(final int position) {

        viewHolder.nickName.setText(musicianListDetailPostBean
                .getMoments_title());

        // The category id picks the label colour: 5001 gets one colour, 5000 another, and every
        // other id the third.
        if (musicianListDetailPostBean.getCategory_id() == 5001) {
            viewHolder.categoryName.setTextColor(mContext.getResources()
                    .getColor(R.color.musician_moment_category_invate_color));
        } else if (musicianListDetailPostBean.getCategory_id() == 5000) {
            viewHolder.categoryName.setTextColor(mContext.getResources()
                    .getColor(R.color.musician_moment_category_second_color));
        } else {
            viewHolder.categoryName.setTextColor(mContext.getResources()
                    .getColor(R.color.musician_moment_category_work_color));
        }

        viewHolder.categoryName
                .setText(musicianListDetailPostBean.getCategory_name());

        viewHolder.title.setText(musicianListDetailPostBean.getMoments_title());
        // Appending "" passes a String, so the count is never taken as a resource id by
        // setText(int).
        viewHolder.likeCount.setText(musicianListDetailPostBean.getMoments_like_count() + "");
        viewHolder.discussCount.setText(musicianListDetailPostBean.getMoments_comment_count() + "");

        // A new listener is attached on every bind so a recycled row captures its current position
        // and not the one it was first built for.
        viewHolder.more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Recorded here because the popup handlers receive only the clicked view, not the
                // row.
                item_position = position;
                musicianListDetailPostBean = (MusicianListDetailPostBean) mDataSource
                        .get(position);

                String title=musicianListDetailPostBean.getMoments_title();

                musicianMomentPopupWindow = new MusicianMomentPopupWindow(
                        mContext, title, itemsOnClick);
                musicianMomentPopupWindow.showAtLocation(mview, Gravity.BOTTOM,
                        0, 0);

            }
        });
    }

    /**
     * Asks the server for a share link for the moment, then builds a web share card from the
     * reply's url and the moment's avatar, title and brief.
     */
    public void share(MusicianListDetailPostBean musicianListDetailPostBean) {

        String url = UrlConfig.shareByMomentsDetail(musicianListDetailPostBean.getMoments_id()
                + "");

        DataCoordinator.newInstance().shareCommon(mContext, url, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {

                try {
                    String json = object.toString();

                    // An empty or null reply ends here with no toast.
                    if (CheckUtil.isNotNullString(json)) {

                        JSONObject jsonObject = new JSONObject(json);

                        String shareUrl = jsonObject.getString("url");
                        // If "url" or "result" is missing, getString or getInt throws
                        // JSONException, which is only logged, so the user sees no message.
                        int result = jsonObject.getInt("result");

                        UMWeb web = new UMWeb(shareUrl);
                        UMImage umImage = new UMImage(mContext, musicianListDetailPostBean.getMoments_owner_avatar_url());//网络图片
                        web.setTitle(musicianListDetailPostBean.getMoments_title());//标题
                        web.setDescription(musicianListDetailPostBean.getMoments_brief());

                        web.setThumb(umImage);  //缩略图

                        // Only a result of 200 opens the share sheet; any other code shows the
                        // share-failed toast.
                        if (result == 200) {

                            ShareUtils shareUtils = new ShareUtils(mContext, mview, web);
                            shareUtils.share();
                        } else {
                            ToastUtils.show(mContext, "分享失败");
                        }
                    }
                } catch (JSONException e) {
                    Log.i("share", "过来88" + e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtils.show(mContext, "分享失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends a like or unlike for the moment as JSON built from the stored user id, the type (1 for
     * true, 0 for false) and the moment id.
     */
    private void contentLike(boolean isLike, MusicianListDetailPostBean musicianListDetailPostBean) {

        int like = isLike ? 1 : 0;
        int mid = musicianListDetailPostBean.getMoments_id();
        String uid = shareConfig.getU_ID();

        LikeMomentEntity likeMomentEntity = new LikeMomentEntity();
        // The stored user id must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException before any request is sent.
        likeMomentEntity.setMusician_id(Integer.valueOf(uid));
        likeMomentEntity.setType(like);
        likeMomentEntity.setMoment_id(mid);

        String json = com.alibaba.fastjson.JSON.toJSONString(likeMomentEntity);

        String url = UrlConfig.momentContentLike();

        DataCoordinator.newInstance().momentContentLike(mContext, json, url, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                CommonPostResultBean commonPostResultBean = com.alibaba.fastjson.JSON.parseObject(object.toString(), CommonPostResultBean.class);
                // Only result 200 gives feedback; any other result or a network error passes
                // without a message.
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.show(mContext, "已点赞");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 做举报事件
     *
     * @param infoOfVioId 违规类型编号
     */
    public void complaint(int infoOfVioId) {

        // The report is sent as a JSON request body instead of form parameters.
        RequestParams requestParams = new RequestParams(UrlConfig.complaintUrl());
        requestParams.setAsJsonContent(true);

        // Uses item_position, so the reported moment is the row whose "more" button opened the
        // popup chain.
        MusicianListDetailPostBean musicianListDetailPostBean = (MusicianListDetailPostBean) mDataSource.get(item_position);

        ComplaintBean complaintBean = new ComplaintBean();
        complaintBean.setIs_reported_content_id(musicianListDetailPostBean.getMoments_id());
        complaintBean.setIs_reported_content_title(musicianListDetailPostBean.getMoments_title());
        complaintBean.setIs_reported_content_owner_name(musicianListDetailPostBean.getMoments_owner_name());
        complaintBean.setIs_reported_content_owner_id(musicianListDetailPostBean.getMoments_owner_id());
        complaintBean.setIs_reported_content_type(1);
        // The current time in milliseconds goes through its decimal String to a BigInteger; for
        // example, 1500 ms becomes BigInteger 1500.
        complaintBean.setReport_time(new BigInteger(System.currentTimeMillis() + ""));
        complaintBean.setIs_delete(0);
        complaintBean.setIs_resolve(0);
        complaintBean.setType_of_violation_id(infoOfVioId);
        // A logged-out reporter is sent as user id 0 with an empty name; when logged in, the
        // stored id must parse as an integer.
        if (GlobalDataModel.newInstance().isLogin()) {
            complaintBean.setReport_user_id(Integer.valueOf(shareConfig.getU_ID()));
            complaintBean.setReport_user_name(shareConfig.getU_NAME());
        } else {
            complaintBean.setReport_user_id(0);
            complaintBean.setReport_user_name("");
        }
        // Declared final so the anonymous callback can include it in its log line.
        final String json = com.alibaba.fastjson.JSON.toJSONString(complaintBean);
        Log.i("json==", "complaint==" + json);
        requestParams.setBodyContent(json);

        DataCoordinator.newInstance().complaint(mContext, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {

                CommonPostResultBean commonPostResultBean = com.alibaba.fastjson.JSON.parseObject(object.toString(), CommonPostResultBean.class);
                // Result 200 shows the image toast; any other result, like a request error, shows
                // the text failure toast centred on screen.
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.showMyLayoutToast(mContext, R.mipmap.complaint_complete);
                } else {
                    ToastUtils.showMyToast(mContext, "投诉失败！", Gravity.CENTER);
                }
                Log.i("json==", "success!\t" + object.toString() + "\n" + json);

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtils.showMyToast(mContext, "投诉失败！", Gravity.CENTER);
                Log.i("json==", "Error\t" + throwable.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

}
