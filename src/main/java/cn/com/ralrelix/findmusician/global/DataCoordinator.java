/*
 * Wraps each server call of the app: each request method hands a URL or prepared RequestParams to
 * the shared RequestCommon object and relays its success, error and finished callbacks to the
 * caller's CallBackListener. On success most methods first drop a null or empty reply, then pass
 * on the raw reply, its text, a fastjson-parsed bean, or a list taken from such a bean. Several
 * methods build the JSON body themselves, from LoginInfo or JoinMusicianBean or from a
 * caller-supplied string. A few also cache the raw reply text through SPUtils under keys that the
 * fragments reading them define. newInstance must be called first, since it creates the single
 * instance and the request object that every method uses.
 */
package cn.com.ralrelix.findmusician.global;

import android.content.Context;
import android.util.Log;

import cn.com.ralrelix.findmusician.bean.FirstInfo;
import cn.com.ralrelix.findmusician.bean.JoinMusicianBean;
import cn.com.ralrelix.findmusician.bean.LoginInfo;
import cn.com.ralrelix.findmusician.bean.MomentListBean;
import cn.com.ralrelix.findmusician.bean.MomentsCommentBean;
import cn.com.ralrelix.findmusician.bean.MomentsDetailBean;
import cn.com.ralrelix.findmusician.bean.MusicianMusicListInfo;
import cn.com.ralrelix.findmusician.bean.MusicianTotalMomentsBean;
import cn.com.ralrelix.findmusician.bean.SearchHotMusiciansBean;
import cn.com.ralrelix.findmusician.bean.SearchResultListInfo;
import cn.com.ralrelix.findmusician.bean.StateCommentBean;
import cn.com.ralrelix.findmusician.bean.StateZanBean;
import cn.com.ralrelix.findmusician.bean.UserInfoBean;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentHome;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMine;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMoments;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.MD5;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 功能描述：业务协调类，处理业务逻辑。
 * 内部使用fastjson解析JSON，
 * 以及RequestNetwork发送请求
 */
public class DataCoordinator {

    /**
     * Single shared instance. It stays null until the first newInstance call, and the private
     * constructor means no other code path can create one.
     */
    private static DataCoordinator instance = null;

    /**
     * Transport behind every request method. It is declared as RequestCommon but created as
     * RequestNetwork. Because newInstance sets it in the same step as instance, any
     * DataCoordinator a caller can obtain already has it set.
     */
    private static RequestCommon request = null;
    /**
     * Filled in newInstance from GlobalDataModel.newInstance(), in the same step as request.
     */
    private static GlobalDataModel globalDataModel = null;

    /**
     * Private so that callers must go through newInstance and share one instance and one request
     * object.
     */
    private DataCoordinator(){

    }

    //创建DataCoordinator类的实例
    public static DataCoordinator newInstance(){
        // Only the first call creates the instance and the request and model objects. Later calls
        // return that same instance and leave request as it is, so any state held by
        // RequestNetwork persists for the whole process.
        if(instance==null){
            instance = new DataCoordinator();
            request = new RequestNetwork();
            globalDataModel = GlobalDataModel.newInstance();
        }
        return instance;
    }

    /**
     * method description：获取首页数据
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getHomeData(final Context context, String url, final CallBackListener callBackListener){
        // Delegates the GET to request.getHomeData. The anonymous listener below turns the raw
        // reply into a FirstInfo before the caller sees it, so callers must cast the onSuccess
        // argument to FirstInfo, not String.
        request.getHomeData(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // result.toString() runs here before the CheckUtil check, so this path expects the
                // request layer to deliver a non-null result whenever onSuccess is called.
                Log.i("result::","result="+result.toString());
                if (CheckUtil.isNotNull(result)){
                    if (NetworkUtils.isAvailable(context)) {
                        // The raw JSON text is written under FragmentHome.HOME_DATA only when
                        // NetworkUtils.isAvailable reports a connection at the moment the reply is
                        // handled. Otherwise the earlier cached copy stays as it was, and the
                        // reply is still parsed and delivered.
                        SPUtils.put(context, FragmentHome.HOME_DATA, result.toString());
                    }
                    // A malformed reply makes JSON.parseObject throw inside this callback. The
                    // caller's onSuccess is then never reached, but the cache write above has
                    // already happened.
                    FirstInfo first = JSON.parseObject(result.toString(),FirstInfo.class);
                    callBackListener.onSuccess(first);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are forwarded unchanged, including the isOnCallback flag, so the caller
                // alone decides how to report failures. No cache is touched on this path.
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Passes the finish signal straight through. Callers that hide a progress view
                // should do it here, because onSuccess is skipped when the reply fails the null
                // check.
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：根据不同类型动态获取返回值
     * 获取动态列表数据
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getMomentListData(final Context context, final String url, final CallBackListener callBackListener){
        // Same pattern as getHomeData. The difference is that the cache slot is chosen from the
        // request URL, so url must stay final for the listener to read it later.
        request.getMomentListData(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    if (NetworkUtils.isAvailable(context)) {
                        // The slot is chosen by substring match anywhere in the URL, with "5001"
                        // tested first. For example, a URL ending "type=5001" is cached under
                        // INVERT_MUSIC, "type=5000" under SECOND_DEAL, and any URL containing
                        // neither under WORK_CHANCE. A URL containing both strings goes to
                        // INVERT_MUSIC.
                        if (url.contains("5001")) {
                            SPUtils.put(context, FragmentMoments.INVERT_MUSIC, result.toString());
                        } else if (url.contains("5000")) {
                            SPUtils.put(context, FragmentMoments.SECOND_DEAL, result.toString());
                        } else {//如果是工作机会
                            SPUtils.put(context, FragmentMoments.WORK_CHANCE, result.toString());
                        }
                    }
                    // Logs the reply text under the tag momentInfo. Despite the "url=" prefix, the
                    // value printed is the reply body, not the URL.
                    Log.i("momentInfo::","url="+result.toString());
                    // Callers receive a MomentListBean. The cached copy above is the unparsed
                    // text, so whatever reads it back must parse it with the same bean type.
                    MomentListBean momentListBean = JSON.parseObject(result.toString(),MomentListBean.class);
                    callBackListener.onSuccess(momentListBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });

    }

    /**
     * 功能描述：获取动态详情
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getPostDetail(final Context context, final String url,final String momentId, final  CallBackListener callBackListener) {
        // Passes momentId to the request layer as well as the URL. The same id then serves as the
        // cache key below.
        request.getMomentDetail(context, url, momentId,new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNull(result)) {
                    // Unlike the list and home caches, this write does not depend on network
                    // availability. The moment id itself is the SPUtils key, so each viewed moment
                    // gets its own entry, and a later fetch of the same id overwrites it.
                    SPUtils.put(context, momentId, result.toString());
                    MomentsDetailBean momentsDetailBean = JSON.parseObject(result.toString(),MomentsDetailBean.class);
                    callBackListener.onSuccess(momentsDetailBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：获取动态评论内容
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getMomentComment(final Context context, String url, final CallBackListener callBackListener) {
        request.getMomentComment(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNull(result)){
                    Log.i("music!@#::",result.toString());

                    // Comments are not cached. Every call reparses the fresh reply into a
                    // MomentsCommentBean for the caller.
                    MomentsCommentBean momentsCommentBean = JSON.parseObject(result.toString(),MomentsCommentBean.class);
                    callBackListener.onSuccess(momentsCommentBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：动态详情点赞/取消点赞
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void momentContentLike(final Context context, String jsonStr, String url, final CallBackListener callBackListener) {
        // The caller supplies both the endpoint and the JSON body. setAsJsonContent marks the body
        // as JSON, and jsonStr is sent exactly as given, without validation here.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.momentContentLike(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The reply is handed on unparsed, so callers must interpret the like or unlike
                // status themselves.
                if (CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：点赞评论接口/取消点赞
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void momentCommentLike(final Context context, String jsonStr, String url, final CallBackListener callBackListener) {
        // Same body-building steps as momentContentLike. Only the request-layer method differs, so
        // the two calls can be routed or handled separately there.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.momentCommentLike(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：添加或取消对某人的关注
     * @param context
     * @param callBackListener
     */
    public void momentFocus(final Context context, String jsonStr, final CallBackListener callBackListener) {
        // Unlike the two like methods, the endpoint is fixed by UrlConfig.momentFocus(), and
        // callers supply only the JSON body that says whom to follow or unfollow.
        String focusUrl = UrlConfig.momentFocus();
        RequestParams requestParams = new RequestParams(focusUrl);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.momentFocus(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：获取搜索信息列表
     * @param context
     * @param callBackListener
     */
    public void getSearchResultData(final Context context, String url, final CallBackListener callBackListener) {
        // Search results are parsed into SearchResultListInfo before delivery. Nothing is cached,
        // so each search reflects only the latest reply.
        request.getSearchResultData(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    // The log line prints the reply followed directly by the request URL with no
                    // separator. url is read inside the listener, so it is effectively final.
                    Log.i("hotMusic::","json\n"+result+url);
                    SearchResultListInfo resultListInfo = JSON.parseObject(result.toString(),SearchResultListInfo.class);
                    callBackListener.onSuccess(resultListInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：通过手机号码登录app
     * @param context
     * @param callBackListener
     */
    public void loginApp(final Context context, BigInteger phoneNum, String pwd, final CallBackListener callBackListener) {
        // Login posts a LoginInfo built here, not a caller string. Callers pass only the phone
        // number and the plain password.
        RequestParams requestParams = new RequestParams(UrlConfig.loginByPhoneAccount());
        requestParams.setAsJsonContent(true);//设置发送json请求
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setMusician_mobile_number(phoneNum);
        // The stored field is MD5.md5 applied to the output of MD5.md5(pwd). confirmPwd applies
        // the same double call, and login only matches a password set there if both sides keep
        // this exact sequence.
        loginInfo.setMusician_password(MD5.md5(MD5.md5(pwd)));
        // Only the number and password are set on loginInfo. fastjson omits null fields by
        // default, so the body carries just these two unless LoginInfo gives other fields non-null
        // defaults.
        String json = JSON.toJSONString(loginInfo);
        requestParams.setBodyContent(json);
        request.loginApp(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    // The raw login reply goes to the caller unparsed, and nothing is saved here.
                    // Storing any session data is left to the caller.
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：判断手机号码是否被注册/绑定
     * @param context
     * @param phoneNum
     * @param callBackListener
     */
    public void checkPhoneNum(final Context context, BigInteger phoneNum, final CallBackListener callBackListener) {
        // The body holds only the phone number, since no other LoginInfo setter is called. The
        // reply passes through raw for the caller to decide whether the number is taken.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setMusician_mobile_number(phoneNum);
        String jsonStr = JSON.toJSONString(loginInfo);//把loginBean对象转化为json格式字符串
        RequestParams requestParams = new RequestParams(UrlConfig.checkPhoneNum());
        requestParams.setAsJsonContent(true);//设置发送json请求
        requestParams.setBodyContent(jsonStr);
        request.checkPhoneNum(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：注册发送短信验证码
     * @param context
     * @param phoneNum
     * @param callBackListener
     */
    public void registSendMsgCode(final Context context, BigInteger phoneNum, final CallBackListener callBackListener) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setMusician_mobile_number(phoneNum);
        String jsonStr = JSON.toJSONString(loginInfo);//把loginBean对象转化为json格式字符串
        // Same LoginInfo body as checkPhoneNum. Only the endpoint differs: UrlConfig.getCodeMsg(),
        // the one used for registration codes.
        RequestParams requestParams = new RequestParams(UrlConfig.getCodeMsg());
        requestParams.setAsJsonContent(true);//设置发送json请求
        requestParams.setBodyContent(jsonStr);
        request.registSendMsgCode(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：申请加入发送短信验证码
     * @param context
     * @param phoneNum
     * @param callBackListener
     */
    public void joinSendMsgCode(final Context context, String phoneNum, final CallBackListener callBackListener) {
        // The join flow uses a different bean and endpoint from registSendMsgCode. The phone
        // number here is a String set through setPhoneNum, so the JSON field name comes from
        // JoinMusicianBean rather than LoginInfo.
        JoinMusicianBean joinMusicianBean = new JoinMusicianBean();
        joinMusicianBean.setPhoneNum(phoneNum);
        String jsonStr = JSON.toJSONString(joinMusicianBean);//把joinMusicianBean对象转化为json格式字符串
        RequestParams requestParams = new RequestParams(UrlConfig.getCodeMsgJoin());
        requestParams.setAsJsonContent(true);//设置发送json请求
        requestParams.setBodyContent(jsonStr);
        request.joinSendMsgCode(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：发送注册信息 phoneNum, msgCode, timeStamp
     * @param context
     * @param phoneNum
     * @param msgCode
     * @param timeStamp
     * @param callBackListener
     */
    public void userRegist(final Context context, BigInteger phoneNum, String msgCode, BigInteger timeStamp, final CallBackListener callBackListener) {
        // Registration sends the phone number, the SMS code the user typed and the code's creation
        // timestamp together. The timestamp must be the value kept from the code request so the
        // server can tie the code to it.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setMusician_mobile_number(phoneNum);
        loginInfo.setVerifycode(msgCode);
        loginInfo.setVerifycode_creative_time(timeStamp);
        String jsonStr = JSON.toJSONString(loginInfo);//把loginBean对象转化为json格式字符串
        RequestParams requestParams = new RequestParams(UrlConfig.userRegist());
        requestParams.setAsJsonContent(true);//设置发送json请求
        requestParams.setBodyContent(jsonStr);
        request.userRegist(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：如果是忘记密码发送密码，如果是注册设置新密码
     * @param context
     * @param phoneNum
     * @param pwd
     * @param callBackListener
     */
    public void confirmPwd(final Context context, int type, BigInteger phoneNum, String pwd, final CallBackListener callBackListener) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setMusician_mobile_number(phoneNum);
        // Uses the same double MD5.md5 as loginApp, so a password set here can later be matched at
        // login.
        loginInfo.setMusician_password(MD5.md5(MD5.md5(pwd)));
        String jsonStr = JSON.toJSONString(loginInfo);//把loginBean对象转化为json格式字符串
        RequestParams requestParams = null;
        // type picks the endpoint: 1 posts to UrlConfig.confirmPwd() during registration, 2 posts
        // to UrlConfig.changePwd() when the password was forgotten. The body is identical in both
        // cases.
        if (type == 1) {//如果是连续注册的时候
            requestParams = new RequestParams(UrlConfig.confirmPwd());
        } else if (type == 2) {//如果是忘记密码的时候
            requestParams = new RequestParams(UrlConfig.changePwd());
        }
        requestParams.setAsJsonContent(true);//设置发送json请求
        requestParams.setBodyContent(jsonStr);
        // Both type 1 and type 2 go through the same request.confirmPwd call. Only the URL inside
        // requestParams tells them apart.
        request.confirmPwd(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：收藏或取消收藏某音乐作品
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void musicCollect(final Context context, String jsonStr, final CallBackListener callBackListener) {
        // The endpoint is fixed and the caller's jsonStr decides which work to collect or
        // uncollect. The raw reply is relayed after the null check.
        RequestParams requestParams = new RequestParams(UrlConfig.musicCollect());
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.musicCollect(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：获取音乐人详细信息
     * @param context
     * @param url
     * @param callBackListener
     */
    public void musician(final Context context, String url, String uid, final CallBackListener callBackListener) {
        // This is the only method here that forwards result without any null or empty check, so
        // callers may receive null or an empty reply and must guard for it themselves.
        request.musician(context, url, uid, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：填写注册时的个人信息
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void fillUserMessage(final Context context, String jsonStr, final CallBackListener callBackListener) {
        // Posts the caller's registration-profile JSON unchanged to UrlConfig.fillUserMessage(),
        // with setAsJsonContent marking the body as JSON.
        RequestParams requestParams = new RequestParams(UrlConfig.fillUserMessage());
        requestParams.setAsJsonContent(true);//设置发送json请求
        requestParams.setBodyContent(jsonStr);
        request.confirmPwd(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNull(result)){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：热门搜索
     * @param context
     * @param callBackListener
     */
    public void searchHotMusician(final Context context, String url, final CallBackListener callBackListener) {
        request.searchHotMusician(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // isNotNullString is applied to result.toString(), so result itself must be
                // non-null here. Only the text form is checked before it is parsed into
                // SearchHotMusiciansBean.
                if (CheckUtil.isNotNullString(result.toString())) {
                    SearchHotMusiciansBean searchHotMusiciansBean = JSON.parseObject(result.toString(), SearchHotMusiciansBean.class);
                    callBackListener.onSuccess(searchHotMusiciansBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述:获取用户数据
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getUserInfo(final Context context, String url, final CallBackListener callBackListener) {
        // Fetches the profile, logs it, caches it and parses it. The caller receives a
        // UserInfoBean.
        request.getUserInfo(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("subject::","result:"+result.toString());
                if(CheckUtil.isNotNullString(result.toString())){
                    // Cached under FragmentMine.USER_INFO each time a non-empty reply arrives,
                    // with no network check. The latest profile text always replaces the earlier
                    // one.
                    SPUtils.put(context, FragmentMine.USER_INFO, result.toString());
                    UserInfoBean userInfoBean = JSON.parseObject(result.toString(), UserInfoBean.class);
                    callBackListener.onSuccess(userInfoBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：修改个人信息
     * @param context
     * @param url
     * @param callBackListener
     */
    public void editextPost(final Context context, RequestParams url, final CallBackListener callBackListener) {
        // Callers build the complete RequestParams, with URL, method and body, before calling.
        // This method adds nothing and forwards the non-empty reply as the original object.
        request.editextPost(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNullString(result.toString())){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：获取资讯内容
     * @param context
     * @param callBackListener
     */
    public void zixun(final Context context, RequestParams url, final CallBackListener callBackListener) {
        // Same pass-through as editextPost: a caller-built RequestParams goes in, and the raw
        // reply object comes out after the empty-text check.
        request.zixun(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if(CheckUtil.isNotNullString(result.toString())){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：音乐作品分享信息
     * @param context
     * @param url
     * @param callBackListener
     */
    public void musicShare(final Context context, String url, final CallBackListener callBackListener) {
        request.musicShare(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // Delivers the original result object. shareCommon below delivers
                // result.toString(), so callers of the two methods receive different argument
                // types.
                if(CheckUtil.isNotNullString(result.toString())){
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：分享信息
     * @param context
     * @param url
     * @param callBackListener
     */
    public void shareCommon(final Context context, String url, final CallBackListener callBackListener) {
        // Calls request.share, not musicShare. The reply is converted to a String before delivery,
        // so callers can cast it to String directly.
        request.share(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：获取用户发布的动态
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getMusicianPublish(final Context context, String url, final CallBackListener callBackListener) {
        request.getMusicianPublish(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The publish list is delivered as text, not as a parsed bean. Parsing is left to
                // the caller, which can pick the bean type it needs.
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:获取用户收藏
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getMusicianFavorite(final Context context, String url, final CallBackListener callBackListener) {
        request.getMusicianFavorite(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // Like getMusicianPublish, the favorites reply reaches the caller as a String once
                // its text is non-empty.
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:绑定账号
     * @param context
     * @param url
     * @param callBackListener
     */
    public void bundingAccount(final Context context, RequestParams url, final CallBackListener callBackListener) {
        // The caller prepares the binding request in full. This method only filters empty replies
        // and converts the rest to a String.
        request.bundingAccount(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:提交意见建议
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void suggestion(final Context context, String jsonStr, final CallBackListener callBackListener) {
        // Posts the caller's feedback JSON to the fixed UrlConfig.suggestion() endpoint and relays
        // the reply as a String.
        RequestParams requestParams = new RequestParams(UrlConfig.suggestion());
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.suggestion(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:检查版本号
     * @param context
     * @param url
     * @param callBackListener
     */
    public void checkNewVersion(Context context, String url,CallBackListener callBackListener) {
        // context and callBackListener are not declared final. The anonymous class can still
        // capture callBackListener because it is effectively final (Java 8 or later), so assigning
        // to it anywhere in this method would stop the code compiling.
        request.checkNewVersion(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The version reply is handed on as text. Comparing it with the installed version
                // happens in the caller.
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：注册极光推送
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void initJpush(final Context context, String jsonStr, final CallBackListener callBackListener) {
        // Sends the caller's JSON to UrlConfig.initJpush() so the server can record this device
        // for push messages. The reply is relayed as a String.
        RequestParams requestParams = new RequestParams(UrlConfig.initJpush());
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.initJpush(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:获取我的粉丝和关注的人
     * @param context
     * @param url
     * @param callBackListener
     */
    public void getMusicianFansAttentions(Context context, String url,CallBackListener callBackListener) {
        // As in checkNewVersion, the listener parameter is captured while only effectively final.
        // Fans and followed users come back in one text reply for the caller to split.
        request.getMusicianFansAttentions(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * 功能描述：加入在线音乐人
     * @param context
     * @param jsonStr
     * @param callBackListener
     */
    public void JoinOnlineMusician(final Context context, String jsonStr, final CallBackListener callBackListener) {
        // The body is the caller's jsonStr, posted as JSON to UrlConfig.joinOnlineMusician(). The
        // relayed reply is a String.
        RequestParams requestParams = new RequestParams(UrlConfig.joinOnlineMusician());
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonStr);
        request.initJpush(context, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:获取全部的动态
     * @param context
     * @param url
     * @param callBackListener
     */
    public void musicianTotalMoment(final Context context, String url,final CallBackListener callBackListener) {
        // Callers receive only the list returned by getMy_moments_list(), not the whole
        // MusicianTotalMomentsBean, so any other fields of the reply are dropped here.
        request.musicianTotalMoments(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    MusicianTotalMomentsBean musicianMomentListInfo = JSON.parseObject(result.toString(), MusicianTotalMomentsBean.class);
                    callBackListener.onSuccess(musicianMomentListInfo.getMy_moments_list());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:获取全部的音乐作品
     * @param context
     * @param url
     * @param callBackListener
     */
    public void musicianTotalMusic(final Context context, String url, final CallBackListener callBackListener) {

        // Same unwrapping as musicianTotalMoment: the reply is parsed into MusicianMusicListInfo,
        // and only getMusic_list() is delivered.
        request.musicianTotalMusics(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    MusicianMusicListInfo musicianMusicListInfo = JSON.parseObject(result.toString(), MusicianMusicListInfo.class);
                    callBackListener.onSuccess(musicianMusicListInfo.getMusic_list());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:获取我评论过的动态列表
     * @param context
     * @param url
     * @param callBackListener
     */
    public void stateComments(final Context context, String url, final CallBackListener callBackListener) {
        // Delivers only getMy_commented_list() from the parsed StateCommentBean, so the onSuccess
        // argument is that list type.
        request.stateComment(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    StateCommentBean stateCommentBean = JSON.parseObject(result.toString(), StateCommentBean.class);
                    callBackListener.onSuccess(stateCommentBean.getMy_commented_list());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     * method description:获取我点赞过的动态列表
     * @param context
     * @param url
     * @param callBackListener
     */
    public void stateZan(final Context context, String url,final  CallBackListener callBackListener) {

        // Delivers only getMy_liked_list() from the parsed StateZanBean. The caller casts the
        // argument to that list type.
        request.stateZan(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    StateZanBean stateZanBean = JSON.parseObject(result.toString(), StateZanBean.class);
                    callBackListener.onSuccess(stateZanBean.getMy_liked_list());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     *方法说明：获取我的新通知信息
     */
    public void getNotifyMessage(final Context context, String url,final CallBackListener callBackListener) {
        // Notification replies are relayed as the original object after the empty-text check.
        // Nothing is parsed or cached.
        request.getNotifyMessage(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     *方法说明：获取音乐人的音乐作品
     */
    public void getMusicianMusic(final Context context, String url, final CallBackListener callBackListener) {
        // Unlike musicianTotalMusic, this relays the whole reply unparsed, leaving both parsing
        // and list extraction to the caller.
        request.getMusicianMusic(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     *方法说明：获取音乐人的动态
     */
    public void getMusicianMoment(final Context context, String url, final CallBackListener callBackListener) {
        // Unlike musicianTotalMoment, this relays the whole moment reply unparsed after the
        // empty-text check.
        request.getMusicianMoment(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     *方法说明：投诉
     */
    public void complaint(final Context context, RequestParams url, final CallBackListener callBackListener) {
        // The complaint request is built entirely by the caller. This method only filters empty
        // replies before relaying the original object.
        request.complaint(context, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }

    /**
     *方法说明：删除动态
     */
    public void deleteMoment(final Context context, String url, final CallBackListener callBackListener) {
        // The only method here that passes an explicit HTTP verb: HttpMethod.DELETE tells the
        // request layer to issue a DELETE to url. The reply is relayed raw after the empty-text
        // check.
        request.deleteMoment(context, HttpMethod.DELETE, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (CheckUtil.isNotNullString(result.toString())) {
                    callBackListener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        });
    }
}
