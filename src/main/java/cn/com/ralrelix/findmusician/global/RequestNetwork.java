/*
 * Sends each of the app's data requests either over the network or to the local implementation
 * this class extends. Every overridden method first asks NetworkUtils whether a connection is
 * available. If one is, it sends a GET with a URL string or a POST with RequestParams through the
 * shared HttpTask instance; if not, it passes the same arguments to the matching RequestLocal
 * method. On the network path, an anonymous listener wraps the caller's CallBackListener. It
 * passes errors and completion straight through, but forwards a success only when CheckUtil finds
 * the result non-null. getHomeData alone also hands the result to setHomeData before the caller
 * sees it.
 */
package cn.com.ralrelix.findmusician.global;

import android.content.Context;
import android.util.Log;

import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;

import java.util.HashMap;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * RequestNetwork网络请求接口
 */
public class RequestNetwork extends RequestLocal {

    //网络请求首页数据
    @Override
    public void getHomeData(final Context mContext, String url , final CallBackListener callBackListener) {
        // Connectivity is checked only once, when the call is made. If the connection drops after
        // this point, the failure comes back through onError from the HTTP layer, not through the
        // local fallback in the else branch.
        if(NetworkUtils.isAvailable(mContext)){
            // The GET goes through the single HttpTask instance. The anonymous listener sits
            // between it and the caller, so the result can reach setHomeData before the caller's
            // listener.
            HttpTask.getInstance().get(url, new CallBackListener() {
                @Override
                public void onSuccess(Object obj) {
                    // A null result is dropped here: neither setHomeData nor the caller's
                    // onSuccess runs. Callers therefore must not rely on getting onSuccess for
                    // every request that completes.
                    if(CheckUtil.isNotNull(obj)){
                        // setHomeData runs before the caller's listener, so by the time onSuccess
                        // reaches the caller the same object has already been passed to
                        // setHomeData. Swapping these two lines would reverse that order.
                        setHomeData(obj);
                        callBackListener.onSuccess(obj);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // The throwable and the isOnCallback flag are passed on unchanged, so the
                    // caller sees exactly what the HTTP layer reported.
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    // Completion is forwarded with no null check, unlike success. Work that must
                    // follow every network request belongs in the caller's onFinished, not its
                    // onSuccess.
                    callBackListener.onFinished();
                }
            });
        }else{
            // Offline, the same context, URL and listener go to the RequestLocal version. This
            // class adds no wrapping or null filtering on that path, so the listener contract
            // there is whatever RequestLocal keeps.
            super.getHomeData(mContext,url,callBackListener);
        }
    }

    //请求动态列表数据
    @Override
    public void getMomentListData(Context context, String url, final CallBackListener callBackListener) {
        // Same online/offline split as getHomeData, but the result is never stored here: after the
        // null check it goes straight to the caller.
        if(NetworkUtils.isAvailable(context)){
            // The GET is sent with nothing but this string, so any paging or filter values must
            // already be encoded in url by the caller.
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    // The null check is the only filtering applied. An empty but non-null list
                    // response still reaches the caller's onSuccess.
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            // The fallback receives the original URL, so the local implementation sees the same
            // request the network path would have sent.
            super.getMomentListData(context, url, callBackListener);
        }
    }

    //请求动态详情数据
    @Override
    public void getMomentDetail(Context context, String url, String momentId, final CallBackListener callBackListener) {
        // momentId takes no part in the online request below; only url is sent. So url must
        // already identify the moment, and momentId matters only when the device is offline.
        if(NetworkUtils.isAvailable(context)){
            // A plain GET on url, with no parameter map.
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        // The detail object is passed on as received. Any parsing or type checking
                        // is left to the caller's listener.
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            // This branch is the only place the method uses momentId: it goes to RequestLocal
            // together with the URL.
            super.getMomentDetail(context, url, momentId, callBackListener);
        }
    }

    //请求动态详情评论数据
    @Override
    public void getMomentComment(Context context, String url, final CallBackListener callBackListener) {
        // The URL is logged at info level before the connectivity check. It is therefore written
        // on both the online and the offline path, unlike in every other method here.
        Log.i("success===",url+"!@#");
        if(NetworkUtils.isAvailable(context)){
            // Comment data is fetched with a GET on url alone, so paging for comments has to be
            // part of that string.
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Errors are not logged here, unlike the URL above; only the caller's listener
                    // learns of them.
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            // Offline, the call goes to RequestLocal after the URL has already been logged.
            super.getMomentComment(context, url, callBackListener);
        }
    }

    //动态点赞
    @Override
    public void momentContentLike(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // This is the first of the POST-based methods. Both the request target and the body come
        // from requestParams, so the caller builds the URL and the fields into it before calling.
        if(NetworkUtils.isAvailable(context)){
            // The listener's methods are declared in a different order than in the GET methods.
            // That has no effect, because HttpTask invokes each one by name.
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    // A null POST reply is swallowed exactly like a null GET reply, so the caller
                    // cannot tell a null reply apart from a request that never reported success.
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            // Offline, the unchanged RequestParams object goes to RequestLocal, which handles the
            // whole request since this method does nothing more on that path.
            super.momentContentLike(context, requestParams, callBackListener);
        }
    }

    //评论点赞
    @Override
    public void momentCommentLike(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Same flow as momentContentLike. Only the RequestParams the caller supplies tell the two
        // requests apart, since both go through the same HttpTask.post call.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            // Each kind of like keeps its own RequestLocal override, so offline handling can
            // differ even though the online path is the same.
            super.momentCommentLike(context, requestParams, callBackListener);
        }
    }

    //关注音乐人
    @Override
    public void momentFocus(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // POST with parameters the caller built. The reply object is forwarded as is, with no
        // parsing here, so the caller reads the outcome from the raw reply.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.momentFocus(context, requestParams, callBackListener);
        }
    }

    //登陆操作
    @Override
    public void loginApp(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // The login reply is returned as the raw object and nothing in this method stores it. Any
        // use of its contents therefore happens in the caller's listener.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        // A null login reply produces no onSuccess; the caller still receives
                        // onError or onFinished if the HTTP layer reports them.
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.loginApp(context, requestParams, callBackListener);
        }
    }

    //检查手机号
    @Override
    public void checkPhoneNum(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // POST through HttpTask; the phone number travels only inside requestParams, and no check
        // is made on it here.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.checkPhoneNum(context, requestParams, callBackListener);
        }
    }

    //发送验证码
    @Override
    public void registSendMsgCode(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Sends the code request as a POST. Nothing here limits repeated calls, so any resend
        // throttling has to happen before this method is called.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.registSendMsgCode(context, requestParams, callBackListener);
        }
    }

    //用户注册
    @Override
    public void userRegist(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Registration is a POST whose fields all come from requestParams; this method only
        // chooses between the network and the local path.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.userRegist(context, requestParams, callBackListener);
        }
    }

    //忘记/设置密码
    @Override
    public void confirmPwd(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Same POST wrapper. The reply is forwarded only when non-null, and errors carry the HTTP
        // layer's isOnCallback flag unchanged.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.confirmPwd(context, requestParams, callBackListener);
        }
    }

    //搜索
    @Override
    public void getSearchResultData(Context context, String url, final CallBackListener callBackListener) {
        // Search input reaches the server only through url, so the caller must build and encode
        // the query string before calling.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        // Results go to the caller without any caching here, so each search makes
                        // a new request whenever the network is available.
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getSearchResultData(context, url, callBackListener);
        }
    }

    //收藏音乐
    @Override
    public void musicCollect(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Collecting a track is a POST; the parameters, including which track, come wholly from
        // requestParams.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.musicCollect(context, requestParams, callBackListener);
        }
    }

    //获取个人信息(我以及其他人)
    @Override
    public void musician(Context context, String url, String uid, final CallBackListener callBackListener) {
        // uid, like momentId in getMomentDetail, is passed only to the offline branch. The online
        // GET relies on url alone, so url must already name the user.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            // Offline, uid reaches RequestLocal together with url.
            super.musician(context, url, uid, callBackListener);
        }
    }

    //填写个人信息
    @Override
    public void fillUserMessage(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Profile data is sent as a POST with caller-built RequestParams; the server reply is
        // forwarded without inspection.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.fillUserMessage(context, requestParams, callBackListener);
        }
    }

    //搜索界面热门音乐人
    @Override
    public void searchHotMusician(Context context, String url, final CallBackListener callBackListener) {
        // Fetched with a GET on url; no search text is involved, so url is the whole request.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.searchHotMusician(context, url, callBackListener);
        }
    }

    @Override
    public void editextPost(Context context, RequestParams url, final CallBackListener callBackListener) {
        // Despite its name, the url parameter is a RequestParams object. It goes to post, not get,
        // so it carries the target address and any fields together.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            // The same RequestParams object is handed to RequestLocal offline.
            super.editextPost(context, url, callBackListener);
        }
    }

    //读取个人信息
    @Override
    public void getUserInfo(Context context, String url, final CallBackListener callBackListener) {
        // The user data comes back as the raw reply object. This method keeps no copy, so callers
        // that need it later must hold on to it themselves.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.getUserInfo(context, url, callBackListener);
        }
    }

    @Override
    public void zixun(Context context, RequestParams url, final CallBackListener callBackListener) {
        // As in editextPost, the url parameter is a RequestParams object sent by POST, so the
        // request body and target both come from it.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.zixun(context, url, callBackListener);
        }
    }

    //数据分享
    @Override
    public void share(Context context, String url, final CallBackListener callBackListener) {
        // A GET whose reply is forwarded as is; building the share content from it is left to the
        // caller.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.share(context, url, callBackListener);
        }
    }

    //音乐数据分享
    @Override
    public void musicShare(Context context, String url, final CallBackListener callBackListener) {
        // Same GET shape as share but a separate override, so each can fall back to its own
        // RequestLocal method.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.musicShare(context, url, callBackListener);
        }
    }

    //绑定账号
    @Override
    public void bundingAccount(Context context, RequestParams url, final CallBackListener callBackListener) {
        // The url parameter is RequestParams and is POSTed; binding details travel only inside it.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(url, new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.bundingAccount(context, url, callBackListener);
        }
    }

    //投诉、意见、建议
    @Override
    public void suggestion(Context context, RequestParams params, final CallBackListener callBackListener) {
        // POST with params; the onSuccess method is declared first here, which does not change the
        // order in which HttpTask calls the listener methods.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(params, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.suggestion(context, params, callBackListener);
        }
    }

    //版本检查
    @Override
    public void checkNewVersion(Context context, String url, final CallBackListener callBackListener) {
        // The version reply is passed on raw; comparing it with the installed version is left to
        // the caller.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.checkNewVersion(context, url, callBackListener);
        }
    }

    //初始化jpush
    @Override
    public void initJpush(Context context, RequestParams params, final CallBackListener callBackListener) {
        // POST with the given params. The reply is forwarded only when non-null, so a caller
        // waiting on onSuccess after a null reply would wait indefinitely.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(params, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.initJpush(context, params, callBackListener);
        }
    }

    //请求音乐人发布的数据
    @Override
    public void getMusicianPublish(Context context, String url, final CallBackListener callBackListener) {
        // GET on url. Which musician's items are returned is decided only by what the caller put
        // into url.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getMusicianPublish(context, url, callBackListener);
        }
    }

    //请求收藏歌曲
    @Override
    public void getMusicianFavorite(Context context, String url, final CallBackListener callBackListener) {
        // GET on url, passed through with the standard null filter.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getMusicianFavorite(context, url, callBackListener);
        }
    }

    //请求粉丝和关注
    @Override
    public void getMusicianFansAttentions(Context context, String url, final CallBackListener callBackListener) {
        // Fans and followed users come from a single GET. Any split between the two is made by the
        // caller from the reply.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getMusicianFansAttentions(context, url, callBackListener);
        }
    }

    //加入音乐人
    @Override
    public void joinOnlineMusician(Context context, RequestParams params, final CallBackListener callBackListener) {
        // POST with caller-built params; the result is forwarded unparsed, and errors pass through
        // with their isOnCallback flag.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(params, new CallBackListener() {
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.joinOnlineMusician(context, params, callBackListener);
        }
    }

    //发送验证码
    @Override
    public void joinSendMsgCode(Context context, RequestParams requestParams, final CallBackListener callBackListener) {
        // Same flow as registSendMsgCode but a separate override. Each one falls back to its own
        // RequestLocal method, so changing one leaves the other unaffected.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams, new CallBackListener() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            super.joinSendMsgCode(context, requestParams, callBackListener);
        }
    }

    //请求自己或者其他音乐人的文章总数
    @Override
    public void musicianTotalMoments(Context context, String url, final CallBackListener callBackListener) {
        // A GET whose reply holds the count as returned by the server; no number is extracted
        // here.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.musicianTotalMoments(context, url, callBackListener);
        }
    }

    //请求自己或者其他音乐人的音乐总数
    @Override
    public void musicianTotalMusics(Context context, String url, final CallBackListener callBackListener) {
        // Same GET pattern as musicianTotalMoments; the two differ only in the URL the caller
        // passes and in the offline method they fall back to.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.musicianTotalMusics(context, url, callBackListener);
        }
    }

    //动态评论
    @Override
    public void stateComment(Context context, String url, final CallBackListener callBackListener) {
        // Sent as a GET, so every input for this request must be encoded in url; there is no
        // parameter map or body.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.stateComment(context, url, callBackListener);
        }
    }

    //点赞
    @Override
    public void stateZan(Context context, String url, final CallBackListener callBackListener) {
        // Also a GET, unlike momentContentLike and momentCommentLike, which POST RequestParams.
        // Callers must pick the method that matches the request shape they hold.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.stateZan(context, url, callBackListener);
        }
    }

    //请求通知消息
    @Override
    public void getNotifyMessage(Context context, String url, final CallBackListener callBackListener) {
        // GET on url with the usual wrapping; the notification reply is neither stored nor marked
        // here.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getNotifyMessage(context, url, callBackListener);
        }
    }

    @Override
    public void getMusicianMusic(Context context, String url, final CallBackListener callBackListener) {
        // GET on url, forwarded after the null check; offline it falls back to getMusicianMusic in
        // RequestLocal.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getMusicianMusic(context, url, callBackListener);
        }
    }

    @Override
    public void getMusicianMoment(Context context, String url, final CallBackListener callBackListener) {
        // Same GET pattern as getMusicianMusic, with its own fallback method.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().get(url, new CallBackListener(){

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            super.getMusicianMoment(context, url, callBackListener);
        }
    }

    //投诉
    @Override
    public void complaint(Context context, RequestParams requestParams, CallBackListener callBackListener) {
        // The listener parameter is not declared final, yet the anonymous class captures it. That
        // compiles only because it is never reassigned; assigning to it anywhere in this method
        // would break the build.
        if(NetworkUtils.isAvailable(context)){
            HttpTask.getInstance().post(requestParams,new CallBackListener(){
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable,isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }

                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        callBackListener.onSuccess(object);
                    }
                }
            });
        }else{
            // Offline, requestParams and the listener go unchanged to RequestLocal.
            super.complaint(context, requestParams, callBackListener);
        }
    }
    //删除文章
    @Override
    public void deleteMoment(Context context, HttpMethod httpMethod, String url, final CallBackListener callBackListener) {
        // Unlike every other method here, the HTTP method is chosen by the caller and passed
        // through to HttpTask.request, not fixed as GET or POST.
        if(NetworkUtils.isAvailable(context)){
            // A new, empty HashMap is passed as the parameter map, so the request carries no extra
            // fields and url alone must identify what to delete.
            HttpTask.getInstance().request(httpMethod, url, new HashMap<>(), new CallBackListener(){
                @Override
                public void onSuccess(Object object) {
                    if(CheckUtil.isNotNull(object)){
                        // As elsewhere, a null reply is dropped; only a non-null reply confirms
                        // the delete to the caller.
                        callBackListener.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    callBackListener.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    callBackListener.onFinished();
                }
            });
        }else{
            // The caller's httpMethod is passed to the fallback as well, so the local version
            // receives the same method choice.
            super.deleteMoment(context, httpMethod, url, callBackListener);
        }
    }
}
