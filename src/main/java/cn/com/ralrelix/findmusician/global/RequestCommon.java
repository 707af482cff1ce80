/*
 * Declares the contract for the app's server calls, with one method per kind of request. Every
 * method except setHomeData takes an Android Context, a description of the request and a
 * CallBackListener. That description is either a ready String URL or an xUtils RequestParams
 * object, which holds the URL together with its parameters. All methods return void, so a caller
 * learns the outcome only through the listener it passes in or through side effects of the
 * implementation. The interface holds no state and sets no call order, so any such rules belong to
 * the implementing class.
 */
package cn.com.ralrelix.findmusician.global;

import android.content.Context;

import cn.com.ralrelix.findmusician.http.CallBackListener;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public interface RequestCommon {

    /**
     * Methods that get only a String requestUrl receive nothing else about the request, so any
     * data for the call must already be encoded in that string or be known to the implementation.
     */
    void getHomeData(Context context, String requestUrl, CallBackListener requestListener);

    void getSearchResultData(Context context, String requestUrl, CallBackListener requestListener);

    void getMomentListData(Context context, String requestUrl, CallBackListener requestListener);

    /**
     * Unlike the other URL-only methods, this one also receives moment_id separately, so the
     * implementation can use the id apart from the URL.
     */
    void getMomentDetail(Context context, String requestUrl,String moment_id , CallBackListener requestListener);

    void getMomentComment(Context context, String requestUrl, CallBackListener requestListener);

    void getNotifyMessage(Context context, String requestUrl, CallBackListener requestListener);

    void getUserInfo(Context context, String requestUrl, CallBackListener requestListener);

    /**
     * The only method with neither a Context nor a listener; it accepts an untyped Object, so any
     * type check or cast is left to the implementation.
     */
    void setHomeData(Object o);

    /**
     * Methods taking RequestParams instead of a URL string expect the caller to put the URL and
     * all fields into that one object before the call.
     */
    void editextPost(Context context, RequestParams requestParams, CallBackListener requestListener);

    void zixun(Context context, RequestParams requestParams, CallBackListener requestListener);

    void musicCollect(Context context, RequestParams requestParams, CallBackListener requestListener);

    void momentContentLike(Context context, RequestParams requestParams, CallBackListener requestListener);

    void momentCommentLike(Context context, RequestParams requestParams, CallBackListener requestListener);

    void momentFocus(Context context, RequestParams requestParams, CallBackListener requestListener);

    void loginApp(Context context, RequestParams requestParams, CallBackListener requestListener);

    void checkPhoneNum(Context context, RequestParams requestParams, CallBackListener requestListener);

    void registSendMsgCode(Context context, RequestParams requestParams, CallBackListener requestListener);

    void joinSendMsgCode(Context context, RequestParams requestParams, CallBackListener requestListener);

    void userRegist(Context context, RequestParams requestParams, CallBackListener requestListener);

    void musicShare(Context context, String requestUrl, CallBackListener requestListener);

    void confirmPwd(Context context, RequestParams requestParams, CallBackListener requestListener);

    void fillUserMessage(Context context, RequestParams requestParams, CallBackListener requestListener);

    /**
     * Here requestParams is a plain String rather than RequestParams, and no separate URL is
     * passed.
     */
    void share(Context context, String requestParams, CallBackListener requestListener);

    /**
     * Receives both a URL and a String of parameters; how the two are combined is decided by the
     * implementation.
     */
    void musician(Context context, String requestUrl, String requestParams, CallBackListener requestListener);

    void searchHotMusician(Context context, String requestUrl, CallBackListener requestListener);

    void getMusicianPublish(Context context, String requestUrl, CallBackListener requestListener);

    void getMusicianFavorite(Context context, String requestUrl, CallBackListener requestListener);

    void bundingAccount(Context context, RequestParams requestParams, CallBackListener requestListener);

    void complaint(Context context, RequestParams requestParams, CallBackListener requestListener);

    void suggestion(Context context, RequestParams requestParams, CallBackListener requestListener);

    void checkNewVersion(Context context, String requestUrl, CallBackListener requestListener);

    void initJpush(Context context, RequestParams requestParams, CallBackListener requestListener);

    void getMusicianFansAttentions(Context context, String requestUrl, CallBackListener requestListener);

    void joinOnlineMusician(Context context, RequestParams requestParams, CallBackListener requestListener);

    void musicianTotalMoments(Context context, String requestUrl, CallBackListener requestListener);

    void musicianTotalMusics(Context context, String requestUrl, CallBackListener requestListener);

    void stateComment(Context context, String requestUrl, CallBackListener requestListener);

    void stateZan(Context context, String requestUrl, CallBackListener requestListener);

    void getMusicianMoment(Context context, String requestUrl, CallBackListener requestListener);

    void getMusicianMusic(Context context, String requestUrl, CallBackListener requestListener);

    /**
     * The only method where the caller chooses the xUtils HttpMethod, so the verb used for this
     * URL is set per call rather than fixed by the implementation.
     */
    void deleteMoment(Context context, HttpMethod method, String requestUrl, CallBackListener requestListener);
}
