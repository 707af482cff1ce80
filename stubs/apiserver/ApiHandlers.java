/*
 * Stand-in for the FindMusician API server: the answers, one small method per API code, computed
 * from the request and ApiData. "result" is the code the app's screens check (200 ok, 100 phone
 * taken, 301 code expired, 400/403/404 refused), "message" what they toast.
 * Called with the data's lock held.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ApiHandlers {

    private static final long CODE_TTL = 10 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ApiHandlers() {
    }

    /** The answer for an API code (the url's last path segment), or null for an unknown code. */
    static Object handle(ApiData d, String code, ApiServer.Req r) {
        switch (code) {
            case "gri": return recommended(d, r);
            case "gmtl": return momentList(d, r);
            case "gmtif": return momentInfo(d, r);
            case "csa": return uploadToken(d, r);
            case "gcmtl": return comments(d, r, "moments_id", r.i("mid"), d.moments.containsKey(r.i("mid")));
            case "gcmcl": return comments(d, r, "music_id", r.i("mcid"), d.musics.containsKey(r.i("mcid")));
            case "mtl": return like(d, r, "mtl", r.i("moment_id"), d.moments, "动态不存在", d.momentLikes,
                    "moments_like_count", d::momentLikeEvent);
            case "clk": case "mclk": return like(d, r, "clk", r.i("comment_id"), d.comments, "评论不存在", d.commentLikes,
                    "comment_like_count", d::commentLikeEvent);
            case "mlk": return like(d, r, "mlk", r.i("music_id"), d.musics, "音乐不存在", d.musicLikes,
                    "music_like_count", d::musicLikeEvent);
            case "fs": return follow(d, r);
            case "srm": return recommendMusicians(d, r);
            case "hs": return hotMusicians(d, r);
            case "is": return search(d, r);
            case "mmi": return publishedMusic(d, r);
            case "fm": return favoriteMusic(d, r);
            case "gfm": return collect(d, r);
            case "vpn": return checkPhone(d, r);
            case "gsr": return sendCode(d, r.s("musician_mobile_number"));
            case "vpc": return verifyCode(d, r);
            case "rt": return setPassword(d, r, true);
            case "cp": return setPassword(d, r, false);
            case "uoi": return updateUser(d, r);
            case "oi": case "gmui": return ownerInfo(d, r.i("uid"), r.i("uid"));
            case "gmiui": return ownerInfo(d, r.i("aid"), r.i("uid"));
            case "gc": return consult(d, r);
            case "gfl": return fansOrFollows(d, r, true);
            case "gal": return fansOrFollows(d, r, false);
            case "smc": return share(d, "music", r.i("mcid"));
            case "smt": return share(d, "moment", r.i("mid"));
            case "umi": case "uci": case "ucmi": return post(d, r, code);
            case "bui": return bindAccount(d, r);
            case "bpap": return bindPhone(d, r);
            case "oln": return thirdLogin(d, r);
            case "ln": return login(d, r);
            case "gfb": return feedback(d, r);
            case "vabri": return registerDevice(d, r);
            case "gms": return musicById(d, r);
            case "uvi": return version(d);
            case "em": return join(d, r);
            case "up": return complaint(d, r);
            case "uml": return userMoments(d, r);
            case "gmiml": return userMusic(d, r);
            case "ic": return myEvents(d, r, "my_commented_list", 0);
            case "il": return myEvents(d, r, "my_liked_list", 1);
            case "gbix": return privileges(d, r);
            case "im": return notifications(d, r);
            case "dmt": return deleteMoment(d, r);
            case "gupm": return newMessages(d, r);
            default: return null;
        }
    }

    private static JSONObject result(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", code);
        o.put("message", message);
        return o;
    }

    private static int size(ApiServer.Req r, int def) {
        int sz = r.i("sz");
        return sz > 0 ? sz : def;
    }

    private static String phone(String s) {
        return s != null && s.matches("1\\d{10}") ? s : null;
    }

    // ---- home, moments, comments ----

    /** /gri: banners, hot musicians, and 10 musics a page (tm = the last music's music_modified_time). */
    private static Object recommended(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        JSONObject o = result(200, "成功");
        o.put("datetime", System.currentTimeMillis());
        JSONArray adv = new JSONArray();
        for (JSONObject b : d.banners) {
            adv.add(new JSONObject(b));
        }
        o.put("adv", adv);
        o.put("musicians", userViews(d, hot(d, 10), uid));
        o.put("musics", musicViews(d, ApiData.page(d.musics.values(), "music_modified_time", r.l("tm"), 10), uid));
        return o;
    }

    /** /gmtl: a category's moments, sz a page (tm = the last moment's moments_creative_time). */
    private static Object momentList(ApiData d, ApiServer.Req r) {
        int cid = r.i("cid");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject mo : d.moments.values()) {
            if (cid == 0 || mo.getIntValue("category_id") == cid) {
                all.add(mo);
            }
        }
        List<JSONObject> page = ApiData.page(all, "moments_creative_time", r.l("tm"), size(r, 5));
        JSONObject o = result(200, "成功");
        o.put("current_page_size", page.size());
        o.put("session_id", r.i("s_id"));
        o.put("datetime", System.currentTimeMillis());
        o.put("moment_heads", momentViews(d, page, r.i("uid")));
        return o;
    }

    private static Object momentInfo(ApiData d, ApiServer.Req r) {
        JSONObject mo = d.moments.get(r.i("mid"));
        if (mo == null) {
            return result(404, "动态不存在");
        }
        JSONObject o = result(200, "成功");
        o.put("moment_info", d.momentView(mo, r.i("uid")));
        return o;
    }

    /** /gcmtl (mid) and /gcmcl (mcid): comments newest first, tm = the last comment's comment_creative_time. */
    private static Object comments(ApiData d, ApiServer.Req r, String field, int id, boolean exists) {
        if (!exists) {
            return result(404, "内容不存在");
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : d.comments.values()) {
            if (c.getIntValue(field) == id) {
                all.add(c);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : ApiData.page(all, "comment_creative_time", r.l("tm"), size(r, 10))) {
            list.add(d.commentView(c, r.i("uid")));
        }
        JSONObject o = result(200, "成功");
        o.put("moments_comment", list);
        return o;
    }

    // ---- likes, follows, favourites ----

    /** What a like records beside the count (ApiData's momentLikeEvent, commentLikeEvent, musicLikeEvent). */
    private interface LikeEvent {
        void record(JSONObject item, int uid, long time);
    }

    /**
     * /mtl (a moment), /clk and /mclk (a comment), /mlk (a music): type 0 likes, anything else stops;
     * the event is dropped again under "kind:id:uid".
     */
    private static Object like(ApiData d, ApiServer.Req r, String kind, int id, Map<Integer, JSONObject> items,
                               String missing, Map<Integer, Set<Integer>> likeSets, String countKey, LikeEvent event) {
        int uid = r.i("musician_id");
        JSONObject item = items.get(id);
        if (item == null) {
            return result(404, missing);
        }
        if (!d.users.containsKey(uid)) {
            return result(403, "请先登录");
        }
        Set<Integer> likes = ApiData.likes(likeSets, id);
        boolean like = r.i("type") == 0;
        if (like && likes.add(uid)) {
            event.record(item, uid, d.now());
        } else if (!like) {
            likes.remove(uid);
            d.dropEvents(kind + ":" + id + ":" + uid);
        }
        JSONObject o = result(200, like ? "点赞成功" : "已取消点赞");
        o.put("is_like", like);
        o.put(countKey, likes.size());
        return o;
    }

    /** /fs: type 0 follows attention_id, 1 stops. */
    private static Object follow(ApiData d, ApiServer.Req r) {
        int uid = r.i("musician_id");
        int aid = r.i("attention_id");
        if (!d.users.containsKey(uid)) {
            return result(403, "请先登录");
        }
        if (!d.users.containsKey(aid)) {
            return result(404, "用户不存在");
        }
        if (uid == aid) {
            return result(403, "不能关注自己");
        }
        Map<Integer, Long> f = d.follows.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        boolean on = r.i("type") == 0;
        if (on) {
            f.putIfAbsent(aid, d.now());
        } else {
            f.remove(aid);
        }
        JSONObject o = result(200, on ? "关注成功" : "已取消关注");
        o.put("is_attention", on);
        o.put("musician_fans_count", d.fans(aid).size());
        return o;
    }

    /** /gfm: type 0 collects the music_id list, 1 uncollects, 2 collects all of them. */
    private static Object collect(ApiData d, ApiServer.Req r) {
        int uid = r.i("musician_id");
        if (!d.users.containsKey(uid)) {
            return result(403, "请先登录");
        }
        List<Integer> ids = new ArrayList<>();
        Object v = r.p.get("music_id");
        for (Object o : v instanceof List ? (List<?>) v : List.of((Object[]) String.valueOf(v).split(","))) {
            try {
                ids.add(Integer.parseInt(String.valueOf(o).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        boolean on = r.i("type") != 1;
        Set<Integer> fav = d.favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        int done = 0;
        for (int id : ids) {
            if (d.musics.containsKey(id)) {
                done++;
                if (on) {
                    fav.add(id);
                } else {
                    fav.remove(id);
                }
            }
        }
        if (done == 0) {
            return result(404, "音乐不存在");
        }
        JSONObject o = result(200, on ? "收藏成功" : "已取消收藏");
        o.put("music_favorite", on);
        return o;
    }

    // ---- musicians, search, music lists ----

    /** Musicians by fans, most first. */
    private static List<JSONObject> hot(ApiData d, int max) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : d.users.values()) {
            if (d.isMusician(u)) {
                list.add(u);
            }
        }
        list.sort((a, b) -> d.fans(b.getIntValue("musician_id")).size() - d.fans(a.getIntValue("musician_id")).size());
        return list.size() > max ? list.subList(0, max) : list;
    }

    /** /srm: musicians to follow (not the asker), sz a page, tm = the last one's musician_creative_time. */
    private static Object recommendMusicians(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : d.users.values()) {
            if (d.isMusician(u) && u.getIntValue("musician_id") != uid) {
                all.add(u);
            }
        }
        List<JSONObject> page = ApiData.page(all, "musician_creative_time", r.l("tm"), size(r, 10));
        JSONObject o = result(200, "成功");
        o.put("current_page_size", page.size());
        o.put("musicians", userViews(d, page, uid));
        return o;
    }

    /** /hs: the hot search names (8 at most, the search page has 8 colours). */
    private static Object hotMusicians(ApiData d, ApiServer.Req r) {
        JSONObject o = result(200, "成功");
        o.put("hot_musicians", userViews(d, hot(d, 8), r.i("uid")));
        return o;
    }

    /** /is: musicians (type 0) and musics (type 1) whose name holds the search text. */
    private static Object search(ApiData d, ApiServer.Req r) {
        String q = r.s("search").toLowerCase();
        int uid = r.i("uid");
        JSONArray list = new JSONArray();
        if (!q.isEmpty()) {
            for (JSONObject u : d.users.values()) {
                if (u.getString("musician_name") != null && u.getString("musician_name").toLowerCase().contains(q)) {
                    JSONObject item = new JSONObject(true);
                    item.put("type", 0);
                    item.put("musicians", d.userView(u, uid));
                    list.add(item);
                }
            }
            for (JSONObject m : d.musics.values()) {
                if (m.getString("music_name").toLowerCase().contains(q)) {
                    JSONObject item = new JSONObject(true);
                    item.put("type", 1);
                    item.put("music", d.musicView(m, uid));
                    list.add(item);
                }
            }
        }
        JSONObject o = result(200, "成功");
        o.put("index_search", list);
        return o;
    }

    /** /mmi: the user's own musics. */
    private static Object publishedMusic(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        JSONObject o = result(200, "成功");
        o.put("issue_musics", musicViews(d, ApiData.page(d.musicsOf(uid), "music_modified_time", 0, 0), uid));
        return o;
    }

    /** /fm: collected musics, sz a page, tm = the last one's music_modified_time. */
    private static Object favoriteMusic(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        List<JSONObject> all = new ArrayList<>();
        for (int id : d.favorites.getOrDefault(uid, new LinkedHashSet<>())) {
            if (d.musics.containsKey(id)) {
                all.add(d.musics.get(id));
            }
        }
        List<JSONObject> page = ApiData.page(all, "music_modified_time", r.l("tm"), size(r, 15));
        JSONObject o = result(200, "成功");
        o.put("current_page_size", page.size());
        o.put("datetime", System.currentTimeMillis());
        o.put("favorite_list", musicViews(d, page, uid));
        return o;
    }

    /** /uml: a user's moments (uid = the owner), tm = the last one's moments_creative_time. */
    private static Object userMoments(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject mo : d.moments.values()) {
            if (mo.getIntValue("moments_owner_id") == uid) {
                all.add(mo);
            }
        }
        JSONObject o = result(200, "成功");
        o.put("my_moments_list", momentViews(d, ApiData.page(all, "moments_creative_time", r.l("tm"), size(r, 5)), uid));
        return o;
    }

    /** /gmiml: a musician's musics (aid, or uid when aid is 0) as uid sees them, tm = music_modified_time. */
    private static Object userMusic(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        int aid = r.i("aid") != 0 ? r.i("aid") : uid;
        JSONObject o = result(200, "成功");
        o.put("music_list", musicViews(d, ApiData.page(d.musicsOf(aid), "music_modified_time", r.l("tm"), size(r, 5)), uid));
        return o;
    }

    private static Object musicById(ApiData d, ApiServer.Req r) {
        JSONObject m = d.musics.get(r.i("mcid"));
        if (m == null) {
            return result(404, "音乐不存在");
        }
        JSONObject o = result(200, "成功");
        o.put("musics", d.musicView(m, r.i("uid")));
        return o;
    }

    /** /oi, /gmui (uid), /gmiui (aid as uid sees them): {ownerinfo}. */
    private static Object ownerInfo(ApiData d, int id, int viewer) {
        JSONObject u = d.users.get(id);
        if (u == null) {
            return result(404, "用户不存在");
        }
        JSONObject o = result(200, "成功");
        o.put("ownerinfo", d.userView(u, viewer));
        return o;
    }

    /** /gfl, /gal: fans or followed of uid, 15 a page, tm = the last one's musician_creative_time. */
    private static Object fansOrFollows(ApiData d, ApiServer.Req r, boolean fans) {
        int uid = r.i("uid");
        if (!d.users.containsKey(uid)) {
            return result(404, "用户不存在");
        }
        Collection<Integer> ids = fans ? d.fans(uid) : d.following(uid);
        List<JSONObject> all = new ArrayList<>();
        for (int id : ids) {
            if (d.users.containsKey(id)) {
                all.add(d.users.get(id));
            }
        }
        JSONArray list = userViews(d, ApiData.page(all, "musician_creative_time", r.l("tm"), size(r, 15)), uid);
        JSONObject o = result(200, "成功");
        o.put("fans", fans ? list : new JSONArray());
        o.put("attention", fans ? new JSONArray() : list);
        return o;
    }

    // ---- posting ----

    /** /umi, /uci, /ucmi: a comment when the body is a comment (comment_owner_id), otherwise a new moment. */
    private static Object post(ApiData d, ApiServer.Req r, String code) {
        return code.equals("ucmi") || r.p.containsKey("comment_owner_id") ? addComment(d, r) : addMoment(d, r);
    }

    private static Object addMoment(ApiData d, ApiServer.Req r) {
        int uid = r.i("moments_owner_id");
        int cid = r.i("category_id");
        if (!d.users.containsKey(uid)) {
            return result(403, "请先登录");
        }
        if (cid < 5000 || cid > 5002) {
            return result(403, "请选择发帖类型");
        }
        if (r.s("moments_title").isEmpty()) {
            return result(403, "请填写标题");
        }
        JSONArray res = r.p.getJSONArray("resource_info");
        res = res == null ? new JSONArray() : res;
        d.fillResources(res);
        String brief = r.s("moments_brief").isEmpty() ? ApiData.textOf(res) : r.s("moments_brief");
        int id = d.newId();
        long now = d.now();
        JSONObject mo = new JSONObject(true);
        mo.put("moments_id", id);
        mo.put("category_id", cid);
        mo.put("moments_owner_id", uid);
        mo.put("moments_title", r.s("moments_title"));
        mo.put("moments_brief", brief.length() > 60 ? brief.substring(0, 60) : brief);
        mo.put("moments_creative_time", now);
        mo.put("moments_modified_time", now);
        mo.put("resource_info", res);
        d.moments.put(id, mo);
        JSONObject o = result(200, "发布成功");
        o.put("moments_id", id);
        return o;
    }

    private static Object addComment(ApiData d, ApiServer.Req r) {
        int uid = r.i("comment_owner_id");
        int mid = r.i("moments_id");
        int mcid = r.i("music_id");
        if (!d.users.containsKey(uid)) {
            return result(403, "请先登录");
        }
        if (mid > 0 ? !d.moments.containsKey(mid) : !d.musics.containsKey(mcid)) {
            return result(404, "评论的内容不存在");
        }
        JSONArray res = r.p.getJSONArray("resource_info");
        if (res == null || res.isEmpty()) {
            return result(403, "评论内容不能为空");
        }
        d.fillResources(res);
        int id = d.newId();
        JSONObject c = new JSONObject(true);
        c.put("comment_id", id);
        c.put("moments_id", mid > 0 ? mid : 0);
        c.put("music_id", mid > 0 ? 0 : mcid);
        c.put("comment_owner_id", uid);
        c.put("comment_creative_time", d.now());
        c.put("resource_info", res);
        d.comments.put(id, c);
        d.commentEvent(c);
        JSONObject o = result(200, "评论成功");
        o.put("comment_id", id);
        return o;
    }

    /** /dmt: the owner deletes a moment, with its comments and the pushes about it. */
    private static Object deleteMoment(ApiData d, ApiServer.Req r) {
        int mid = r.i("mid");
        JSONObject mo = d.moments.get(mid);
        if (mo == null) {
            return result(404, "动态不存在");
        }
        if (mo.getIntValue("moments_owner_id") != r.i("uid")) {
            return result(403, "只能删除自己的动态");
        }
        d.moments.remove(mid);
        d.momentLikes.remove(mid);
        d.comments.values().removeIf(c -> c.getIntValue("moments_id") == mid);
        d.events.removeIf(e -> e.getIntValue("resource_id") == mid && List.of(3, 5, 7).contains(e.getIntValue("push_type")));
        return result(200, "删除成功");
    }

    /** /smc, /smt: a page to share. */
    private static Object share(ApiData d, String kind, int id) {
        JSONObject item = kind.equals("music") ? d.musics.get(id) : d.moments.get(id);
        if (item == null) {
            return result(404, "内容不存在");
        }
        if (kind.equals("music")) {
            item.put("music_share_count", item.getIntValue("music_share_count") + 1);
        }
        JSONObject o = result(200, "成功");
        o.put("url", d.server + "/share/" + kind + "/" + id);
        return o;
    }

    /** The shared page: /share/music/<id>, /share/moment/<id>. */
    static Object sharePage(ApiData d, String rest) {
        String[] parts = rest.split("/");
        int id = parts.length == 2 && parts[1].matches("\\d{1,9}") ? Integer.parseInt(parts[1]) : 0;
        StringBuilder body = new StringBuilder();
        if (parts[0].equals("music") && d.musics.containsKey(id)) {
            JSONObject m = d.musicView(d.musics.get(id), 0);
            body.append("<h3>").append(esc(m.getString("music_name"))).append("</h3><p>")
                    .append(esc(m.getString("musician_name"))).append(" · ").append(esc(m.getString("music_style")))
                    .append("</p><img src=\"").append(esc(m.getString("music_img"))).append("\" width=\"120\">")
                    .append("<p><audio controls src=\"").append(esc(m.getString("music_url"))).append("\"></audio></p>");
        } else if (parts[0].equals("moment") && d.moments.containsKey(id)) {
            JSONObject mo = d.momentView(d.moments.get(id), 0);
            body.append("<h3>").append(esc(mo.getString("moments_title"))).append("</h3><p>")
                    .append(esc(mo.getString("moments_owner_name"))).append(" · ").append(esc(mo.getString("category_name")))
                    .append("</p><p>").append(esc(mo.getString("moments_brief"))).append("</p>");
        } else {
            return new ApiServer.Resp(404, "text/plain;charset=utf-8", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return ApiServer.Resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>发现音乐人</title></head><body>"
                + body + "<p>来自 发现音乐人</p></body></html>");
    }

    // ---- accounts ----

    private static Object checkPhone(ApiData d, ApiServer.Req r) {
        String phone = phone(r.s("musician_mobile_number"));
        if (phone == null) {
            return result(403, "字段校验失败");
        }
        return d.userByPhone(phone) != null ? result(100, "手机号码已经被注册") : result(200, "手机号码可以使用");
    }

    /** /gsr and the join code message: a new 6-digit code for the phone (ApiServer.lastCode reads it). */
    static Object sendCode(ApiData d, String raw) {
        String phone = phone(raw);
        if (phone == null) {
            return result(403, "字段校验失败");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JSONObject c = new JSONObject();
        c.put("code", code);
        c.put("time", System.currentTimeMillis());
        c.put("verified", false);
        d.codes.put(phone, c);
        System.out.println("[apiserver] SMS to " + phone + ": 验证码 " + code);
        return result(200, "验证码已发送");
    }

    /** The join code address: {phoneNum}. */
    static Object joinCode(ApiData d, ApiServer.Req r) {
        return sendCode(d, r.s("phoneNum"));
    }

    /** /vpc: checks the code sent to the phone; a verified phone may then be registered, reset or bound. */
    private static Object verifyCode(ApiData d, ApiServer.Req r) {
        String phone = phone(r.s("musician_mobile_number"));
        if (phone == null) {
            return result(403, "字段校验失败");
        }
        JSONObject c = d.codes.get(phone);
        if (c == null || !r.s("verifycode").equals(c.getString("code"))) {
            return result(404, "验证码错误");
        }
        if (System.currentTimeMillis() - c.getLongValue("time") > CODE_TTL) {
            return result(301, "验证码已过期");
        }
        c.put("verified", true);
        return result(200, "验证成功");
    }

    private static boolean verified(ApiData d, String phone) {
        JSONObject c = d.codes.get(phone);
        return c != null && c.getBooleanValue("verified");
    }

    /** /rt (register: creates the user) and /cp (reset), both for a phone verified by /vpc. */
    private static Object setPassword(ApiData d, ApiServer.Req r, boolean register) {
        String phone = phone(r.s("musician_mobile_number"));
        String pwd = r.s("musician_password");
        if (phone == null || pwd.isEmpty()) {
            return result(403, "字段校验失败");
        }
        if (!verified(d, phone)) {
            return result(403, "请先验证手机号码");
        }
        JSONObject u = d.userByPhone(phone);
        if (u == null) {
            if (!register) {
                return result(404, "手机号码未注册");
            }
            u = newUser(d, "用户" + phone.substring(7), "");
            u.put("musician_mobile_number", phone);
        }
        u.put("pwd", pwd);
        d.codes.remove(phone);
        JSONObject o = result(200, register ? "注册成功" : "密码设置成功");
        o.put("musician_id", u.getIntValue("musician_id"));
        return o;
    }

    private static JSONObject newUser(ApiData d, String name, String avatar) {
        int id = d.newId();
        JSONObject u = new JSONObject(true);
        u.put("musician_id", id);
        u.put("musician_name", name);
        u.put("musician_avatar_img_url", avatar);
        u.put("musician_sex", 0);
        u.put("musician_creative_time", d.now());
        u.put("is_auth_user", 0);
        d.users.put(id, u);
        return u;
    }

    /** /ln: phone + md5(md5(password)); a wrong one gets 404 (the app toasts 账号或密码错误). */
    private static Object login(ApiData d, ApiServer.Req r) {
        String phone = phone(r.s("musician_mobile_number"));
        JSONObject u = phone == null ? null : d.userByPhone(phone);
        if (u == null || u.getString("pwd") == null || !u.getString("pwd").equalsIgnoreCase(r.s("musician_password"))) {
            return result(404, "账号或密码错误");
        }
        JSONObject o = result(200, "登录成功");
        o.put("musician_id", u.getIntValue("musician_id"));
        return o;
    }

    /** /oln: signs in by a platform id, making the user at first sign-in. */
    private static Object thirdLogin(ApiData d, ApiServer.Req r) {
        String platform = r.s("platform_name");
        String pid = r.s("platform_id");
        if (platform.isEmpty() || pid.isEmpty()) {
            return result(403, "字段校验失败");
        }
        JSONObject u = byPlatform(d, platform, pid);
        boolean isNew = u == null;
        if (isNew) {
            u = newUser(d, r.s("user_name").isEmpty() ? "用户" + pid : r.s("user_name"), r.s("user_icon_url"));
            JSONObject pf = new JSONObject();
            pf.put(platform, pid);
            u.put("platforms", pf);
        }
        JSONObject o = result(200, "登录成功");
        o.put("musician_id", u.getIntValue("musician_id"));
        o.put("is_new", isNew);
        return o;
    }

    private static JSONObject byPlatform(ApiData d, String platform, String pid) {
        for (JSONObject u : d.users.values()) {
            JSONObject pf = u.getJSONObject("platforms");
            if (pf != null && pid.equals(pf.getString(platform))) {
                return u;
            }
        }
        return null;
    }

    /** /uoi: name, head image, sex, location, signature, brief. */
    private static Object updateUser(ApiData d, ApiServer.Req r) {
        JSONObject u = d.users.get(r.i("musician_id"));
        if (u == null) {
            return result(404, "用户不存在");
        }
        if (r.p.containsKey("musician_name") && r.s("musician_name").isEmpty()) {
            return result(403, "昵称不能为空");
        }
        if (r.p.get("musician_avatar_img_url") != null && r.p.get("musician_avatar_thumbnail_url") == null) {
            u.remove("musician_avatar_thumbnail_url");
        }
        for (String k : new String[]{"musician_name", "musician_avatar_img_url", "musician_avatar_thumbnail_url",
                "musician_location", "musician_signature", "musician_brief"}) {
            if (r.p.get(k) != null) {
                u.put(k, r.s(k));
            }
        }
        if (r.i("musician_sex") > 0) {
            u.put("musician_sex", r.i("musician_sex"));
        }
        return result(200, "保存成功");
    }

    /** /bui: type 0 binds, 1 unbinds; an e-mail when platform_name is empty, else a platform id. */
    private static Object bindAccount(ApiData d, ApiServer.Req r) {
        JSONObject u = d.users.get(r.i("musician_id"));
        if (u == null) {
            return result(404, "用户不存在");
        }
        String platform = r.s("platform_name");
        String pid = r.s("platform_id");
        boolean bind = r.i("type") == 0;
        if (platform.isEmpty()) {
            String email = r.s("musician_email");
            if (bind && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return result(403, "邮箱格式不正确");
            }
            u.put("musician_email", bind ? email : "");
        } else {
            JSONObject pf = u.getJSONObject("platforms") == null ? new JSONObject() : u.getJSONObject("platforms");
            if (bind) {
                JSONObject other = byPlatform(d, platform, pid);
                if (pid.isEmpty()) {
                    return result(403, "字段校验失败");
                }
                if (other != null && other != u) {
                    return result(400, "该账号已绑定其他用户");
                }
                pf.put(platform, pid);
            } else {
                pf.remove(platform);
            }
            u.put("platforms", pf);
        }
        return result(200, bind ? "绑定成功" : "已解除绑定");
    }

    /** /bpap: binds a verified phone (+ password); the app reads the digits of the answer, so only {"result":n}. */
    private static Object bindPhone(ApiData d, ApiServer.Req r) {
        JSONObject o = new JSONObject();
        JSONObject u = d.users.get(r.i("musician_id"));
        String phone = phone(r.s("musician_mobile_number"));
        JSONObject other = phone == null ? null : d.userByPhone(phone);
        if (u == null) {
            o.put("result", 404);
        } else if (other != null && other != u) {
            o.put("result", 400);
        } else if (phone == null || !verified(d, phone)) {
            o.put("result", 403);
        } else {
            u.put("musician_mobile_number", phone);
            if (!r.s("musician_password").isEmpty()) {
                u.put("pwd", r.s("musician_password"));
            }
            d.codes.remove(phone);
            o.put("result", 200);
        }
        return o;
    }

    /** /vabri: the push registration of a user's device. */
    private static Object registerDevice(ApiData d, ApiServer.Req r) {
        int uid = r.i("user_id");
        if (!d.users.containsKey(uid)) {
            return result(404, "用户不存在");
        }
        d.received.removeIf(o -> "device".equals(o.getString("kind")) && o.getIntValue("user_id") == uid);
        keep(d, r, "device");
        return result(200, "注册成功");
    }

    // ---- business, feedback, complaints ----

    /** /em: a join request, checked against the code sent to auth_contact_number; the user waits for review (2). */
    private static Object join(ApiData d, ApiServer.Req r) {
        JSONObject u = d.users.get(r.i("musician_id"));
        if (u == null) {
            return result(404, "用户不存在");
        }
        String phone = phone(r.s("auth_contact_number"));
        if (phone == null || r.s("auth_real_name").isEmpty() || r.s("auth_id_card_num").isEmpty()
                || r.s("auth_musician_name").isEmpty()) {
            return result(403, "请填写完整信息");
        }
        JSONObject c = d.codes.get(phone);
        if (c == null || !r.s("validatecode").equals(c.getString("code"))) {
            return result(404, "验证码错误");
        }
        if (System.currentTimeMillis() - c.getLongValue("time") > CODE_TTL) {
            return result(301, "验证码已过期");
        }
        for (String k : new String[]{"auth_musician_name", "auth_real_name", "auth_id_card_num", "auth_contact_number",
                "auth_contact_address", "auth_id_card_front_view_url", "auth_id_card_rear_view_url",
                "home_background_url", "musician_company", "musician_email"}) {
            if (!r.s(k).isEmpty()) {
                u.put(k, r.s(k));
            }
        }
        for (String k : new String[]{"musician_sex", "musician_area", "musician_issimple"}) {
            if (r.p.get(k) != null) {
                u.put(k, r.i(k));
            }
        }
        if (!r.s("musician_style").isEmpty()) {
            u.put("musician_style", new JSONArray(new ArrayList<>(List.of((Object[]) r.s("musician_style").split("[,，、\\s]+")))));
        }
        if (u.getIntValue("is_auth_user") != 1) {
            u.put("is_auth_user", 2);
        }
        u.put("auth_apply_for_time", System.currentTimeMillis());
        d.codes.remove(phone);
        keep(d, r, "join");
        return result(200, "申请已提交，请等待审核");
    }

    /** /gc: a consultation to the business staff. */
    private static Object consult(ApiData d, ApiServer.Req r) {
        if (!d.users.containsKey(r.i("musician_id"))) {
            return result(403, "请先登录");
        }
        if (r.s("content").isEmpty()) {
            return result(403, "字段校验失败");
        }
        String number = "ZX" + d.newId();
        keep(d, r, "consult").put("content_number", number);
        JSONObject o = result(200, "已提交");
        o.put("content_number", number);
        return o;
    }

    /** /gfb: a suggestion. */
    private static Object feedback(ApiData d, ApiServer.Req r) {
        if (r.s("content").isEmpty()) {
            return result(403, "请填写反馈内容");
        }
        keep(d, r, "feedback");
        return result(200, "感谢您的反馈");
    }

    /** /up: a complaint about a moment (type 1), a music (2), a moment comment (3) or a music comment (4). */
    private static Object complaint(ApiData d, ApiServer.Req r) {
        int type = r.i("is_reported_content_type");
        int id = r.i("is_reported_content_id");
        boolean exists = type == 1 ? d.moments.containsKey(id) : type == 2 ? d.musics.containsKey(id)
                : (type == 3 || type == 4) && d.comments.containsKey(id);
        if (!exists) {
            return result(404, "投诉的内容不存在");
        }
        if (r.i("type_of_violation_id") <= 0) {
            return result(403, "请选择投诉原因");
        }
        keep(d, r, "complaint");
        return result(200, "投诉成功");
    }

    private static JSONObject keep(ApiData d, ApiServer.Req r, String kind) {
        JSONObject o = new JSONObject(true);
        o.put("kind", kind);
        o.putAll(r.p);
        o.put("received_time", System.currentTimeMillis());
        d.received.add(o);
        return o;
    }

    private static Object version(ApiData d) {
        JSONObject o = result(200, "成功");
        o.put("version", new JSONObject(d.version));
        o.put("apk_url", d.version.getString("apk_url"));
        return o;
    }

    /** /gbix: the privileges page (a WebView loads it). */
    private static Object privileges(ApiData d, ApiServer.Req r) {
        JSONObject u = d.users.get(r.i("uid"));
        if (u == null) {
            return new ApiServer.Resp(404, "text/html;charset=utf-8", "<p>用户不存在</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        JSONObject v = d.userView(u, r.i("uid"));
        int level = v.getIntValue("auth_user_level");
        String[][] rights = {{"1", "上传原创作品"}, {"1", "作品首页推荐"}, {"2", "专属经纪人"}, {"3", "商业演出对接"}, {"4", "年度音乐人评选"}};
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的特权</title></head><body>");
        sb.append("<h3>").append(esc(v.getString("musician_name"))).append(" 的特权</h3><p>LV").append(level)
                .append(" · 经验 ").append(v.getIntValue("auth_user_points")).append(" · 作品 ")
                .append(v.getIntValue("musician_music_count")).append("首</p><ul>");
        for (String[] right : rights) {
            sb.append("<li>").append(right[1]).append(level >= Integer.parseInt(right[0]) ? " ✓ 已开通" : " (LV" + right[0] + " 开通)").append("</li>");
        }
        return ApiServer.Resp.html(sb.append("</ul></body></html>").toString());
    }

    // ---- messages ----

    /** /ic (comments on what uid owns, push 2/3) and /il (likes, push 4-7); tm = the last one's push_time. */
    private static Object myEvents(ApiData d, ApiServer.Req r, String key, int kind) {
        int uid = r.i("uid");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject e : d.events) {
            if (e.getIntValue("target") == uid && isKind(e, kind)) {
                all.add(e);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject e : ApiData.page(all, "push_time", r.l("tm"), size(r, 10))) {
            list.add(d.eventView(e));
        }
        JSONObject o = result(200, "成功");
        o.put(key, list);
        return o;
    }

    private static boolean isKind(JSONObject e, int kind) {
        int type = e.getIntValue("push_type");
        return kind == 0 ? type == 2 || type == 3 : type >= 4 && type <= 7;
    }

    /** /im: system notifications, 12 a page, tm = the last one's push_time. */
    private static Object notifications(ApiData d, ApiServer.Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject n : ApiData.page(d.notifications, "push_time", r.l("tm"), size(r, 12))) {
            list.add(d.notificationView(n));
        }
        if (r.l("tm") <= 0 && d.users.containsKey(r.i("uid"))) {
            d.seen.computeIfAbsent(r.i("uid"), k -> new long[3])[2] = System.currentTimeMillis();
        }
        JSONObject o = result(200, "成功");
        o.put("my_messaged_list", list);
        return o;
    }

    /** /gupm: whether comments or likes came since uid's previous /gupm, notifications since uid last opened /im. */
    private static Object newMessages(ApiData d, ApiServer.Req r) {
        int uid = r.i("uid");
        long[] seen = d.seen.computeIfAbsent(uid, k -> new long[3]);
        long[] latest = new long[3];
        for (JSONObject e : d.events) {
            if (e.getIntValue("target") == uid) {
                int kind = isKind(e, 0) ? 0 : 1;
                latest[kind] = Math.max(latest[kind], e.getLongValue("push_time"));
            }
        }
        for (JSONObject n : d.notifications) {
            latest[2] = Math.max(latest[2], n.getLongValue("push_time"));
        }
        JSONObject push = new JSONObject(true);
        push.put("comment_is_update", latest[0] > seen[0]);
        push.put("like_is_update", latest[1] > seen[1]);
        push.put("notification_is_update", latest[2] > seen[2]);
        seen[0] = Math.max(seen[0], latest[0]);
        seen[1] = Math.max(seen[1], latest[1]);
        JSONObject o = result(200, "成功");
        o.put("refresh_push", push);
        return o;
    }

    // ---- upload token ----

    /** /csa: a qiniu token for the key (uid, tp = image type), and the url the file will have. */
    private static Object uploadToken(ApiData d, ApiServer.Req r) {
        String key = r.s("key").replaceAll("[^A-Za-z0-9._-]", "_");
        if (key.isEmpty() || key.matches("\\.+")) {
            key = "upload_" + r.i("uid") + "_" + d.now() + ".jpg";
        }
        JSONObject token = new JSONObject(true);
        token.put("token", ApiServer.uploadToken(key));
        token.put("key", key);
        token.put("url", d.server + "/files/" + key);
        token.put("type", r.i("tp"));
        JSONObject o = result(200, "成功");
        o.put("cloud_storage_token", token);
        return o;
    }

    // ---- helpers ----

    private static JSONArray userViews(ApiData d, List<JSONObject> users, int viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject u : users) {
            a.add(d.userView(u, viewer));
        }
        return a;
    }

    private static JSONArray musicViews(ApiData d, List<JSONObject> musics, int viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject m : musics) {
            a.add(d.musicView(m, viewer));
        }
        return a;
    }

    private static JSONArray momentViews(ApiData d, List<JSONObject> moments, int viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject mo : moments) {
            a.add(d.momentView(mo, viewer));
        }
        return a;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
