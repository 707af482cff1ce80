/*
 * Builds the request URLs for the server API as static string helpers; the class keeps no state
 * beyond constants, so calls need no particular order. Most helpers append an endpoint path and a
 * query string to getRoot(), which passes the online base address through host() and adds the
 * version prefix. The template-page helpers and getCodeMsgJoin pass a full address straight to
 * host() instead, so they carry no version prefix. Query values are appended as their string
 * forms, exactly as passed, in the order written.
 */
package cn.com.ralrelix.findmusician.http;

import java.math.BigInteger;

/**
 * 该完成以下操作：
 * 1.对所有的请求方式进行匹对，填入相应的参数
 */
public class UrlConfig {

    /**
     * Sent as sz only by the two momentsListItemInfo and two momentsCommentsInfo overloads; the
     * other list helpers use literal sizes (10 or 15) or a caller-supplied sz, so changing this
     * affects just those four.
     */
    private static final String PAGE_SIZE = "5";
    /**
     * getRoot() inserts this between the host part and every endpoint path.
     */
    private static final String API_VERSION = "/v1.1";
    //服务器地址
    private static final String URL_HEAD = "http://w4.api-host.example/fxmusician/music/api";
    private static final String CDC_TEST_URL_HEAD = "http://192.168.108.254:8888/fxmusician/music/api";
    private static final String TEST_URL_HEAD = "http://192.168.107.84/fxmusic/music/api";
    /**
     * getRoot() builds on this base address; through host(), only its scheme-and-host prefix can
     * be swapped.
     */
    private static final String URL_ONLINE = "http://api.music-host.example:9890/fxmusic/music/api";

    //服务器地址的设置: 系统属性 findmusician.server (如 http://127.0.0.1:8080) 替换地址的主机部分, 未设时用原地址
    public static String host(String url) {
        // The property is read on every call rather than cached, so setting it at runtime changes
        // every URL built afterwards.
        String server = System.getProperty("findmusician.server");
        return server == null ? url : url.replaceFirst("^http://[^/]+", server);
    }

    /**
     * This is recomputed on each call, so a later change to the server property is picked up.
     */
    private static String getRoot() {
        return host(URL_ONLINE) + API_VERSION;
    }

    public static String getRecommendedInfo(String uid, String tm) {
        return getRoot() + "/gri?uid=" + uid + "&tm=" + tm;
    }

    /*****
     * 发现音乐人-音乐人选择(我关注的和我的粉丝)
     *
     * @param cid
     * @param tm
     * @param uid
     * @return
     */
    public static String momentsListItemInfo(String cid, String tm, String uid) {
        return getRoot() + "/gmtl?cid=" + cid + "&tm=" + tm + "&sz=" + PAGE_SIZE + "&uid=" + uid;
    }


    /**
     * This overload fixes tm to "0"; otherwise it gives the same URL as the three-argument form,
     * apart from parameter order.
     */
    public static String momentsListItemInfo(String cid, String uid) {
        return getRoot() + "/gmtl?cid=" + cid + "&sz=" + PAGE_SIZE + "&tm=" + "0" + "&uid=" + uid;
    }

    public static String momentsContentInfo(String moment_id, String user_id) {
        return getRoot() + "/gmtif?mid=" + moment_id + "&uid=" + user_id;
    }

    /**
     * This overload leaves out uid entirely instead of sending an empty value.
     */
    public static String momentsContentInfo(String moment_id) {
        return getRoot() + "/gmtif?mid=" + moment_id;
    }


    public static String uploadImg(String uid, int tp, String key) {
        return getRoot() + "/csa?uid=" + uid + "&tp=" + tp + "&key=" + key;
    }

    public static String momentsCommentsInfo(String uid, String moment_id) {
        // This overload fixes tm to 0, while the three-argument overload takes tm from the caller;
        // both send the PAGE_SIZE page size.
        return getRoot() + "/gcmtl?mid=" + moment_id + "&uid=" + uid + "&sz=" + PAGE_SIZE + "&tm=0";
    }

    public static String momentsCommentsInfo(String uid, String moment_id, String tm) {
        return getRoot() + "/gcmtl?mid=" + moment_id + "&uid=" + uid + "&tm=" + tm + "&sz=" + PAGE_SIZE;
    }

    public static String musicCommentsInfo(String uid, String tm, String music_id) {
        // Unlike the moment-comment helpers, this sends no sz, so the page size is left to the
        // server.
        return getRoot() + "/gcmcl?mcid=" + music_id + "&uid=" + uid + "&tm=" + tm;

    }

    public static String momentContentLike() {
        return getRoot() + "/mtl";
    }

    public static String momentCommentLike() {
        return getRoot() + "/clk";
    }

    public static String musicLike() {
        return getRoot() + "/mlk";
    }

    public static String musicCommentLike() {
        return getRoot() + "/mclk";
    }

    public static String momentFocus() {
        return getRoot() + "/fs";
    }

    public static String searchHotList(String tm, String uid) {
        // This shares the /srm endpoint with searchHotMusician, but it sends sz 10 and takes tm as
        // a String, while searchHotMusician sends 15 and takes a long.
        return getRoot() + "/srm?tm=" + tm + "&sz=" + "10" + "&uid=" + uid;
    }

    public static String searchHotPersonList() {
        return getRoot() + "/hs";
    }

    public static String searchResultList(String search, String uid) {
        return getRoot() + "/is?search=" + search + "&uid=" + uid;
    }

    public static String myMusicPublish(String uid) {
        return getRoot() + "/mmi?uid=" + uid;
    }

    public static String myMusicCollect(String uid, BigInteger tm) {
        // The BigInteger tm goes in through string concatenation, so its decimal form is sent; a
        // null tm becomes the text "null".
        return getRoot() + "/fm?uid=" + uid + "&tm=" + tm + "&sz=" + 15;
    }

    public static String musicCollect() {
        return getRoot() + "/gfm";
    }

    public static String checkPhoneNum() {
        return getRoot() + "/vpn";
    }

    public static String getCodeMsg() {
        return getRoot() + "/gsr";
    }

    public static String getCodeMsgJoin() {
        // This full address goes through host() without getRoot(), so it gets no version prefix,
        // and its host is still replaced when the server property is set.
        return host("http://192.168.107.83:9090/discoverMusic/user.do/sendVerificationCodeForApp");
    }

    public static String userRegist() {
        return getRoot() + "/vpc";
    }


    public static String confirmPwd() {
        return getRoot() + "/rt";
    }

    public static String changePwd() {
        return getRoot() + "/cp";
    }

    public static String fillUserMessage() {
        return getRoot() + "/uoi";
    }

    public static String getUserMessage(String uid) {
        return getRoot() + "/oi?uid=" + uid;
    }

    public static String zixun() {
        return getRoot() + "/gc";
    }

    public static String searchHotMusician(long tm, String uid) {
        return getRoot() + "/srm?tm=" + tm + "&sz=15&uid=" + uid;
    }

    public static String getMusicianFans(String uid, String tm) {
        return getRoot() + "/gfl?uid=" + uid + "&tm=" + tm + "&sz=15";
    }

    public static String getMusicianAttentions(String uid, String tm) {
        return getRoot() + "/gal?uid=" + uid + "&tm=" + tm + "&sz=15";
    }

    public static String shareMusic() {
        // The result ends with an empty "mcid=", so the caller must append the music id before
        // using it.
        return getRoot() + "/smc?mcid=";
    }

    public static String postComement() {
        return getRoot() + "/umi";
    }

    public static String postMusicMomement() {
        return getRoot() + "/ucmi";
    }

    public static String postMomement() {
        return getRoot() + "/uci";
    }


    public static String getMusicianList(int s_id, String uid, String aid, String tm) {
        return getRoot() + "/gmiui?s_id=" + s_id + "&uid=" + uid + "&aid=" + aid + "&tm=" + tm;
    }

    public static String shareByMomentsDetail(String mid) {
        return getRoot() + "/smt?mid=" + mid;
    }

    public static String bundingAccoutThirdEmail() {
        return getRoot() + "/bui";
    }

    public static String bundingAccoutPhoneNume() {
        return getRoot() + "/bpap";
    }

    public static String loginByThirdAccount() {
        return getRoot() + "/oln";
    }

    public static String loginByPhoneAccount() {
        return getRoot() + "/ln";
    }

    public static String getUserInfo() {
        // The trailing "?" means the caller appends the query parameters directly.
        return getRoot() + "/gmui?";
    }

    public static String suggestion() {
        return getRoot() + "/gfb";
    }

    public static String initJpush() {
        return getRoot() + "/vabri";
    }

    public static String getMusicInfoByMusicId(String mcid) {
        return getRoot() + "/gms?mcid=" + mcid;
    }

    public static String checkNewVersion() {
        return getRoot() + "/uvi";
    }

    public static String termRegist() {
        // Like the other template-page helpers, this passes a fixed page address through host(),
        // with no API path or version prefix.
        return host("http://api.music-host.example:9890/templates/registerprotocol.html");
    }

    public static String termJoin() {
        return host("http://api.music-host.example:9890/templates/enterprotocol.html");
    }

    public static String questionAndAnswer() {
        return host("http://api.music-host.example:9890/templates/enter.html");
    }

    public static String termAboutApp() {
        return host("http://api.music-host.example:9890/templates/myprotocol.html");
    }

    public static String joinOnlineMusician() {
        return getRoot() + "/em";
    }

    public static String complaintUrl() {
        return getRoot() + "/up";
    }

    public static String getmusicianMomentListUrl(String token, int s_id, int uid, int sz, BigInteger tm) {
        // The int arguments are written as decimal text and tm as its BigInteger decimal form;
        // token is inserted unchanged.
        return getRoot() + "/uml?token=" + token + "&s_id=" + s_id + "&uid=" + uid + "&sz=" + sz + "&tm=" + tm;
    }

    public static String getmusicianMusicListUrl(String token, int s_id, int uid, int aid, int sz, BigInteger tm) {
        return getRoot() + "/gmiml?token=" + token + "&s_id=" + s_id + "&uid=" + uid + "&aid=" + aid + "&sz=" + sz + "&tm=" + tm;
    }

    public static String getCommentsStateUrl(String token, int s_id, int uid, int sz, BigInteger tm) {
        return getRoot() + "/ic?token=" + token + "&s_id=" + s_id + "&uid=" + uid + "&sz=" + sz + "&tm=" + tm;
    }

    public static String getZanStateUrl(String token, int s_id, int uid, int sz, BigInteger tm) {
        return getRoot() + "/il?token=" + token + "&s_id=" + s_id + "&uid=" + uid + "&sz=" + sz + "&tm=" + tm;
    }


    public static String whatIsOnlineBusiness() {
        return host("http://api.music-host.example:9890/templates/onlinebroker.html");
    }

    public static String privilegeCompare() {
        return host("http://api.music-host.example:9890/templates/privilege_compare.html");
    }

    public static String myPrivilege(String u_id) {
        return getRoot() + "/gbix?uid=" + u_id;
    }

    public static String getNotificationUrl(int s_id, String uid, int sz, BigInteger tm) {
        // Here uid is a String, while the similar helpers above take it as an int; both end up as
        // the same text in the query.
        return getRoot() + "/im?s_id=" + s_id + "&uid=" + uid + "&sz=" + sz + "&tm=" + tm;
    }

    public static String deleteMomentUrl(String mid, String uid) {
        return getRoot() + "/dmt?mid=" + mid + "&uid=" + uid;
    }

    public static String MineGetNewMsg(int s_id, int uid) {
        return getRoot() + "/gupm?s_id=" + s_id + "&uid=" + uid;
    }


}
