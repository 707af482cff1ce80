/*
 * Answers RequestCommon calls from data already stored on the device: home data from DBInstance or
 * SPUtils; moment lists, moment details, user info and musician pages from SPUtils; and a
 * musician's publications and favorites from ShareConfig. Each read calls only onSuccess, and only
 * with a non-empty stored string, so when nothing is stored the listener is not called at all and
 * callers get no callback on a miss. setHomeData writes the value that getHomeData consults first.
 * Operations with empty bodies never call the listener.
 */
package cn.com.ralrelix.findmusician.global;

import android.content.Context;

import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentHome;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMine;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMoments;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class RequestLocal implements RequestCommon {
    @Override
    public void getHomeData(Context context, String requestUrl, CallBackListener requestListener) {
        String homeJson = getHomeDataLocal();
        if (CheckUtil.isNotNullString(homeJson)) {
            requestListener.onSuccess(homeJson);
        } else if (!SPUtils.get(context, FragmentHome.HOME_DATA, "").equals("")) {
            requestListener.onSuccess(SPUtils.get(context, FragmentHome.HOME_DATA, ""));
        }
    }

    @Override
    public void getMomentDetail(Context context, String requestUrl,String moment_id, CallBackListener requestListener) {
        // The moment id itself is the storage key, so this returns whatever was saved under that
        // id; requestUrl is ignored.
        if (!SPUtils.get(context, moment_id, "").equals("")) {
            requestListener.onSuccess(SPUtils.get(context, moment_id, ""));
        }
    }

    /**
     * Does nothing, so search results are never served from storage and the listener is never
     * called.
     */
    @Override
    public void getSearchResultData(Context context, String requestUrl, CallBackListener requestListener) {
    }

    @Override
    public void getMomentListData(Context context, String requestUrl, CallBackListener requestListener) {
        // The URL picks the storage key by substring, tested in this order: a URL containing
        // "5001" reads FragmentMoments.INVERT_MUSIC, one containing "5000" reads SECOND_DEAL, and
        // any other reads WORK_CHANCE. For example, a URL ending in "type=5000" fails the first
        // test and returns the SECOND_DEAL entry. A null requestUrl throws NullPointerException
        // here.
        if (requestUrl.contains("5001")) {
            if (!SPUtils.get(context, FragmentMoments.INVERT_MUSIC, "").toString().equals("")) {
                requestListener.onSuccess(SPUtils.get(context, FragmentMoments.INVERT_MUSIC, "").toString());
            }
        } else if (requestUrl.contains("5000")) {
            if (!SPUtils.get(context, FragmentMoments.SECOND_DEAL, "").toString().equals("")) {
                requestListener.onSuccess(SPUtils.get(context, FragmentMoments.SECOND_DEAL, "").toString());
            }
        } else {
            if (!SPUtils.get(context, FragmentMoments.WORK_CHANCE, "").toString().equals("")) {
                requestListener.onSuccess(SPUtils.get(context, FragmentMoments.WORK_CHANCE, "").toString());
            }
        }
    }

    @Override
    public void getMomentComment(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void getNotifyMessage(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void getUserInfo(Context context, String requestUrl, CallBackListener requestListener) {
        // Returns the user info stored under FragmentMine.USER_INFO whenever it is non-empty,
        // without checking login state.
        if (!SPUtils.get(context, FragmentMine.USER_INFO, "").toString().equals("")) {
            requestListener.onSuccess(SPUtils.get(context, FragmentMine.USER_INFO, "").toString());
        }
    }

    /**
     * Casts the stored object to String, so any other type stored through setHomeData throws
     * ClassCastException here; a null stored value passes the cast unchanged.
     */
    public String getHomeDataLocal() {
        return (String) DBInstance.getInstance().getHomeData();
    }

    @Override
    public void setHomeData(Object o) {
        DBInstance.getInstance().setHomeData(o);
    }

    @Override
    public void editextPost(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void zixun(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void musicCollect(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void momentContentLike(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void momentCommentLike(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void momentFocus(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void loginApp(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void checkPhoneNum(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void registSendMsgCode(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void joinSendMsgCode(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void userRegist(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void musicShare(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void confirmPwd(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void fillUserMessage(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void share(Context context, String requestParams, CallBackListener requestListener) {

    }

    @Override
    public void musician(Context context, String requestUrl, String requestParams, CallBackListener requestListener) {

        // requestParams is used as the storage key rather than as request parameters; requestUrl
        // is ignored.
        if (!SPUtils.get(context, requestParams, "").equals("")) {
            requestListener.onSuccess(SPUtils.get(context, requestParams, ""));
        }
    }

    @Override
    public void searchHotMusician(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void getMusicianPublish(Context context, String requestUrl, CallBackListener requestListener) {
        // Reads ShareConfig twice, once to test for an empty string and once to pass the value on.
        if (!new ShareConfig(context).getMusicPublish().equals("")) {
            requestListener.onSuccess(new ShareConfig(context).getMusicPublish());
        }
    }

    @Override
    public void getMusicianFavorite(Context context, String requestUrl, CallBackListener requestListener) {
        // Favorites are returned only while the shared GlobalDataModel reports a logged-in user;
        // the && stops before ShareConfig is read when logged out.
        if (GlobalDataModel.newInstance().isLogin()&&!new ShareConfig(context).getMusicFavorite().equals("")) {
            requestListener.onSuccess(new ShareConfig(context).getMusicFavorite());
        }
    }

    @Override
    public void bundingAccount(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void complaint(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }


    @Override
    public void suggestion(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void checkNewVersion(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void initJpush(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void getMusicianFansAttentions(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void joinOnlineMusician(Context context, RequestParams requestParams, CallBackListener requestListener) {

    }

    @Override
    public void musicianTotalMoments(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void musicianTotalMusics(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void stateComment(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void stateZan(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void getMusicianMoment(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void getMusicianMusic(Context context, String requestUrl, CallBackListener requestListener) {

    }

    @Override
    public void deleteMoment(Context context, HttpMethod method, String requestUrl, CallBackListener requestListener) {

    }
}
