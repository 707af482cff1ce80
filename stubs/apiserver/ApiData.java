/*
 * Stand-in for the FindMusician API server: its data, in memory, seeded from /apiserver/seed.json
 * ("{server}" in the seed becomes the server's address). Users are musicians; musics, moments and
 * comments are records; likes, follows and favourites are sets; events are the comment/like pushes
 * a user gets (/ic, /il). The views turn records into the JSON fields the app's beans read.
 * Callers hold the lock (synchronized on this).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ApiData {

    static final String[] CATEGORIES = {"二手交易", "邀歌求词", "工作机会"}; // cid 5000, 5001, 5002
    /** What only the user sees of themselves (phone, identity card, contact). */
    private static final Set<String> PRIVATE = new HashSet<>(List.of("musician_mobile_number", "auth_real_name",
            "auth_id_card_num", "auth_id_card_front_view_url", "auth_id_card_rear_view_url", "auth_contact_address",
            "auth_contact_number"));

    final String server;
    final Map<Integer, JSONObject> users = new TreeMap<>();
    final Map<Integer, JSONObject> musics = new TreeMap<>();
    final Map<Integer, JSONObject> moments = new TreeMap<>();
    final Map<Integer, JSONObject> comments = new TreeMap<>();
    final List<JSONObject> banners = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> events = new ArrayList<>();
    /** What the app sent that only needs keeping: complaints, consults, suggestions, devices, joins. */
    final List<JSONObject> received = new ArrayList<>();
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();   // follower -> (followed -> time)
    final Map<Integer, Set<Integer>> musicLikes = new HashMap<>();      // music id -> uids
    final Map<Integer, Set<Integer>> momentLikes = new HashMap<>();
    final Map<Integer, Set<Integer>> commentLikes = new HashMap<>();
    final Map<Integer, Set<Integer>> favorites = new HashMap<>();       // uid -> music ids
    final Map<String, JSONObject> codes = new HashMap<>();              // phone -> {code, time, verified}
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<Integer, long[]> seen = new HashMap<>();                  // uid -> {comments, likes: last /gupm answer; notifications: last /im read}
    final JSONObject version;
    private final Set<Long> eventTimes = new HashSet<>();
    private int nextId = 1000;
    private long lastTime;

    ApiData(String server) {
        this.server = server;
        String text = text("/apiserver/seed.json");
        if (text == null) {
            throw new IllegalStateException("/apiserver/seed.json not on the classpath");
        }
        JSONObject seed = JSON.parseObject(text.replace("{server}", server), Feature.OrderedField);
        long now = System.currentTimeMillis();
        lastTime = now;
        JSONObject media = seed.getJSONObject("media");
        Map<String, byte[]> loaded = new HashMap<>();
        for (String key : media.keySet()) {
            String res = media.getString(key);
            if (!loaded.containsKey(res)) {
                loaded.put(res, bytes("/apiserver/" + res));
            }
            if (loaded.get(res) == null) {
                throw new IllegalStateException("missing media /apiserver/" + res);
            }
            files.put(key, loaded.get(res));
        }
        version = seed.getJSONObject("version");
        for (JSONObject u : objects(seed, "users")) {
            int id = u.getIntValue("musician_id");
            u.put("musician_creative_time", ago(now, u));
            String pw = (String) u.remove("password");
            if (pw != null) {
                u.put("pwd", md5(md5(pw)));
            }
            for (Object f : list(u.remove("follows"))) {
                follows.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(((Number) f).intValue(), now - 60000L);
            }
            for (Object m : list(u.remove("favorites"))) {
                favorites.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(((Number) m).intValue());
            }
            users.put(id, u);
        }
        for (JSONObject m : objects(seed, "musics")) {
            long t = ago(now, m);
            m.put("music_creative_time", t);
            m.put("music_modified_time", t);
            musics.put(m.getIntValue("music_id"), m);
        }
        for (JSONObject mo : objects(seed, "moments")) {
            mo.put("moments_creative_time", ago(now, mo));
            fillResources(mo.getJSONArray("resource_info"));
            moments.put(mo.getIntValue("moments_id"), mo);
        }
        for (JSONObject c : objects(seed, "comments")) {
            c.put("comment_creative_time", ago(now, c));
            fillResources(c.getJSONArray("resource_info"));
            comments.put(c.getIntValue("comment_id"), c);
            commentEvent(c);
        }
        // 种子里的点赞: liked_by, 点赞时间在被赞内容之后几秒
        for (JSONObject m : musics.values()) {
            seedLikes(m, musicLikes, m.getIntValue("music_id"), m.getLongValue("music_creative_time"));
        }
        for (JSONObject mo : moments.values()) {
            seedLikes(mo, momentLikes, mo.getIntValue("moments_id"), mo.getLongValue("moments_creative_time"));
        }
        for (JSONObject c : comments.values()) {
            seedLikes(c, commentLikes, c.getIntValue("comment_id"), c.getLongValue("comment_creative_time"));
        }
        for (JSONObject b : objects(seed, "banners")) {
            banners.add(b);
        }
        for (JSONObject n : objects(seed, "notifications")) {
            n.put("push_time", ago(now, n));
            notifications.add(n);
        }
    }

    private void seedLikes(JSONObject item, Map<Integer, Set<Integer>> likes, int id, long time) {
        int k = 0;
        for (Object u : list(item.remove("liked_by"))) {
            int uid = ((Number) u).intValue();
            likes.computeIfAbsent(id, x -> new LinkedHashSet<>()).add(uid);
            if (likes == musicLikes) {
                musicLikeEvent(item, uid, time + 1000L * ++k);
            } else if (likes == momentLikes) {
                momentLikeEvent(item, uid, time + 1000L * ++k);
            } else {
                commentLikeEvent(item, uid, time + 1000L * ++k);
            }
        }
    }

    // ---- ids, time ----

    int newId() {
        return nextId++;
    }

    /** Now in ms, never the same value twice (the app pages by these times). */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** The seed gives times as "ago": minutes before the start. */
    private static long ago(long now, JSONObject o) {
        Object ago = o.remove("ago");
        return now - 60000L * (ago instanceof Number ? ((Number) ago).longValue() : 0);
    }

    // ---- lookups ----

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("musician_mobile_number"))) {
                return u;
            }
        }
        return null;
    }

    String name(int uid) {
        JSONObject u = users.get(uid);
        return u == null ? "" : u.getString("musician_name");
    }

    Set<Integer> following(int uid) {
        Map<Integer, Long> f = follows.get(uid);
        return f == null ? new HashSet<>() : f.keySet();
    }

    List<Integer> fans(int uid) {
        List<Integer> fans = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Long>> e : follows.entrySet()) {
            if (e.getValue().containsKey(uid)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    List<JSONObject> musicsOf(int uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : musics.values()) {
            if (m.getIntValue("musician_id") == uid) {
                list.add(m);
            }
        }
        return list;
    }

    /** Someone who shows as a musician: has music, or is (being) certified. */
    boolean isMusician(JSONObject u) {
        return u.getIntValue("is_auth_user") == 1 || !musicsOf(u.getIntValue("musician_id")).isEmpty();
    }

    static Set<Integer> likes(Map<Integer, Set<Integer>> likes, int id) {
        return likes.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** Newest first by timeKey; tm > 0 keeps what is older than tm (the app passes the last item's time). */
    static List<JSONObject> page(Collection<JSONObject> items, String timeKey, long tm, int sz) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : items) {
            if (tm <= 0 || o.getLongValue(timeKey) < tm) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(timeKey)).reversed());
        return sz > 0 && list.size() > sz ? new ArrayList<>(list.subList(0, sz)) : list;
    }

    // ---- views: the JSON the beans read ----

    JSONObject userView(JSONObject u, int viewer) {
        JSONObject v = new JSONObject(true);
        int id = u.getIntValue("musician_id");
        v.put("_id", String.valueOf(id));
        for (String k : u.keySet()) {
            if (!k.equals("pwd") && !k.equals("platforms") && (viewer == id || !PRIVATE.contains(k))) {
                v.put(k, u.get(k));
            }
        }
        JSONObject platforms = u.getJSONObject("platforms");
        if (platforms != null) {
            v.put("musician_qq_id", platforms.getString("qq"));
            v.put("musician_wechat_id", platforms.getString("wechat"));
            v.put("musician_weibo_id", platforms.getString("sina"));
        }
        for (String k : new String[]{"musician_name", "musician_avatar_img_url", "musician_signature",
                "musician_brief", "musician_location", "musician_email", "home_background_url",
                "musician_qq_id", "musician_wechat_id", "musician_weibo_id"}) {
            if (v.getString(k) == null) {
                v.put(k, "");
            }
        }
        if (v.getString("musician_avatar_thumbnail_url") == null || v.getString("musician_avatar_thumbnail_url").isEmpty()) {
            v.put("musician_avatar_thumbnail_url", v.getString("musician_avatar_img_url"));
        }
        if (!(v.get("musician_style") instanceof JSONArray)) {
            v.put("musician_style", new JSONArray());
        }
        if (v.get("musician_mobile_number") != null) {
            v.put("musician_mobile_number", Long.parseLong(u.getString("musician_mobile_number")));
        }
        v.put("is_auth_user", u.getIntValue("is_auth_user"));
        v.put("auth_user_level", u.getIntValue("auth_user_level"));
        v.put("auth_user_points", u.getIntValue("auth_user_points"));
        v.put("musician_attention_count", following(id).size());
        v.put("musician_fans_count", fans(id).size());
        v.put("musician_music_count", musicsOf(id).size());
        v.put("is_attention", viewer != 0 && following(viewer).contains(id));
        return v;
    }

    JSONObject musicView(JSONObject m, int viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(m);
        int id = m.getIntValue("music_id");
        int owner = m.getIntValue("musician_id");
        v.put("musician_name", name(owner));
        putDefault(v, "music_singer_name", name(owner));
        putDefault(v, "music_singer_id", owner);
        putDefault(v, "music_songwriter_name", name(owner));
        putDefault(v, "music_songwrite_id", owner);
        putDefault(v, "music_composer_name", name(owner));
        putDefault(v, "music_composer_id", owner);
        putDefault(v, "music_thumbnail_img", m.getString("music_img"));
        putDefault(v, "music_lrc_url", "");
        putDefault(v, "music_description", "");
        putDefault(v, "is_pay", false);
        putDefault(v, "price", "0");
        Set<Integer> likes = likes(musicLikes, id);
        v.put("is_like", likes.contains(viewer));
        v.put("music_like_count", likes.size());
        int favoriteCount = 0;
        for (Set<Integer> f : favorites.values()) {
            favoriteCount += f.contains(id) ? 1 : 0;
        }
        v.put("music_favorite", favorites.containsKey(viewer) && favorites.get(viewer).contains(id));
        v.put("music_favorite_count", favoriteCount);
        int commentCount = 0;
        for (JSONObject c : comments.values()) {
            commentCount += c.getIntValue("music_id") == id ? 1 : 0;
        }
        v.put("music_comment_count", commentCount);
        return v;
    }

    JSONObject momentView(JSONObject mo, int viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(mo);
        int id = mo.getIntValue("moments_id");
        int owner = mo.getIntValue("moments_owner_id");
        JSONObject u = users.get(owner);
        v.put("_id", String.valueOf(id));
        v.put("category_name", category(mo.getIntValue("category_id")));
        if (u != null) {
            v.put("moments_owner_name", u.getString("musician_name"));
            v.put("moments_owner_avatar_url", u.getString("musician_avatar_img_url"));
            v.put("moments_owner_avatar_thumbnail_url", u.getString("musician_avatar_img_url"));
            v.put("moments_owner_location", u.getString("musician_location"));
        }
        putDefault(v, "moments_brief", "");
        putDefault(v, "moments_modified_time", mo.getLongValue("moments_creative_time"));
        v.put("issues_creative_time", mo.getLongValue("moments_creative_time"));
        String firstPic = null;
        for (Object o : list(mo.get("resource_info"))) {
            JSONObject r = (JSONObject) o;
            if (firstPic == null && r.getIntValue("resource_info_type") == 1) {
                firstPic = r.getString("resource_info_original_url");
                putDefault(v, "moments_thumbnail_img_url", r.getString("resource_info_thumbnails_url"));
            }
        }
        if (v.getString("moments_thumbnail_img_url") == null) {
            v.put("moments_thumbnail_img_url", "");
        }
        v.put("resource_info_original_url", firstPic == null ? "" : firstPic);
        Set<Integer> likes = likes(momentLikes, id);
        v.put("is_like", likes.contains(viewer));
        v.put("moments_like_count", likes.size());
        int commentCount = 0;
        for (JSONObject c : comments.values()) {
            commentCount += c.getIntValue("moments_id") == id ? 1 : 0;
        }
        v.put("moments_comment_count", commentCount);
        v.put("is_attention", viewer != 0 && following(viewer).contains(owner));
        return v;
    }

    JSONObject commentView(JSONObject c, int viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        int id = c.getIntValue("comment_id");
        JSONObject u = users.get(c.getIntValue("comment_owner_id"));
        v.put("_id", id);
        if (u != null) {
            v.put("comment_owner_name", u.getString("musician_name"));
            v.put("comment_owner_avatar_url", u.getString("musician_avatar_img_url"));
        }
        putDefault(v, "moments_id", 0);
        putDefault(v, "music_id", 0);
        Set<Integer> likes = likes(commentLikes, id);
        v.put("is_like", likes.contains(viewer));
        v.put("comment_like_count", likes.size());
        return v;
    }

    JSONObject eventView(JSONObject e) {
        JSONObject v = new JSONObject(true);
        for (String k : e.keySet()) {
            if (!k.equals("target") && !k.equals("key")) {
                v.put(k, e.get(k));
            }
        }
        JSONObject actor = users.get(e.getIntValue("resource_owner_id"));
        if (actor != null) {
            v.put("resource_owner_name", actor.getString("musician_name"));
            v.put("resource_owner_avatar_url", actor.getString("musician_avatar_img_url"));
            v.put("image_url", actor.getString("musician_avatar_img_url"));
        }
        return v;
    }

    JSONObject notificationView(JSONObject n) {
        JSONObject v = new JSONObject(true);
        v.put("push_type", 1);
        v.put("resource_type", 0);
        v.putAll(n);
        putDefault(v, "resource_name", n.getString("title"));
        return v;
    }

    static String category(int cid) {
        return cid >= 5000 && cid <= 5002 ? CATEGORIES[cid - 5000] : "";
    }

    private static void putDefault(JSONObject v, String k, Object value) {
        Object old = v.get(k);
        if (old == null || "".equals(old)) {
            v.put(k, value);
        }
    }

    // ---- resources of posts and comments: 1 picture, 2 music, 3 text ----

    /** Fills what the app left out: a music's name/owner/urls from its id, a picture's urls and size. */
    void fillResources(JSONArray res) {
        if (res == null) {
            return;
        }
        int n = 0;
        for (Object o : res) {
            JSONObject r = (JSONObject) o;
            n++;
            if (r.getIntValue("resource_info_id") == 0) {
                r.put("resource_info_id", n);
            }
            int type = r.getIntValue("resource_info_type");
            if (type == 2 && musics.containsKey(r.getIntValue("resource_info_id"))) {
                JSONObject m = musics.get(r.getIntValue("resource_info_id"));
                String owner = name(m.getIntValue("musician_id"));
                putDefault(r, "resource_info_content", m.getString("music_name"));
                putDefault(r, "resource_info_music_name", m.getString("music_name"));
                putDefault(r, "resource_info_musician_name", owner);
                putDefault(r, "resource_info_owner", owner);
                putDefault(r, "resource_info_url", m.getString("music_url"));
                putDefault(r, "resource_info_thumbnails_url", m.getString("music_img"));
                putDefault(r, "resource_info_normal_url", m.getString("music_img"));
                putDefault(r, "resource_info_original_url", m.getString("music_img"));
            } else if (type == 1) {
                String url = first(r, "resource_info_original_url", "resource_info_normal_url", "resource_info_url",
                        "resource_info_thumbnails_url");
                for (String k : new String[]{"resource_info_original_url", "resource_info_normal_url",
                        "resource_info_url", "resource_info_thumbnails_url"}) {
                    putDefault(r, k, url);
                }
                int[] size = pngSize(url);
                for (String k : new String[]{"resource_info_original_url", "resource_info_normal_url", "resource_info_url"}) {
                    if (r.getIntValue(k + "_width") <= 0 || r.getIntValue(k + "_height") <= 0) {
                        r.put(k + "_width", size[0]);
                        r.put(k + "_height", size[1]);
                    }
                }
            }
            putDefault(r, "resource_info_content", "");
        }
    }

    private static String first(JSONObject r, String... keys) {
        for (String k : keys) {
            String s = r.getString(k);
            if (s != null && !s.isEmpty()) {
                return s;
            }
        }
        return "";
    }

    /** Width and height of a PNG this server holds ({1, 1} when unknown). */
    private int[] pngSize(String url) {
        String prefix = server + "/files/";
        byte[] b = url != null && url.startsWith(prefix) ? files.get(ApiServer.decode(url.substring(prefix.length()))) : null;
        if (b == null || b.length < 24 || b[1] != 'P' || b[2] != 'N' || b[3] != 'G') {
            return new int[]{1, 1};
        }
        return new int[]{int32(b, 16), int32(b, 20)};
    }

    private static int int32(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    /** The text of a comment/post: its text resources joined. */
    static String textOf(JSONArray res) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list(res)) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("resource_info_type") == 3 && r.getString("resource_info_content") != null) {
                sb.append(sb.length() > 0 ? " " : "").append(r.getString("resource_info_content"));
            }
        }
        return sb.toString();
    }

    // ---- events: what /ic and /il list, push_type as MessageCommentAdapter shows them ----
    // 2 评论了你的音乐, 3 评论了你的帖子, 4 赞了你的音乐, 5 赞了你的帖子, 6 赞了你的音乐评论, 7 赞了你的帖子评论

    void event(int pushType, int target, int actor, int resourceId, String resourceName, int resourceType,
               String content, String key, long time) {
        if (target == 0 || target == actor || !users.containsKey(target)) {
            return;
        }
        while (!eventTimes.add(time)) {
            time++;
        }
        JSONObject e = new JSONObject(true);
        e.put("push_type", pushType);
        e.put("resource_type", resourceType);
        e.put("resource_id", resourceId);
        e.put("resource_name", resourceName == null ? "" : resourceName);
        e.put("resource_content", content == null ? "" : content);
        e.put("resource_owner_id", actor);
        e.put("push_time", time);
        e.put("title", resourceName == null ? "" : resourceName);
        e.put("content", "");
        e.put("target", target);
        e.put("key", key);
        events.add(e);
    }

    void dropEvents(String key) {
        events.removeIf(e -> key.equals(e.getString("key")));
    }

    void commentEvent(JSONObject c) {
        JSONArray res = c.getJSONArray("resource_info");
        String text = textOf(res);
        int type = !text.isEmpty() ? 3 : hasType(res, 1) ? 1 : 2;
        String key = "comment:" + c.getIntValue("comment_id");
        JSONObject mo = moments.get(c.getIntValue("moments_id"));
        JSONObject m = musics.get(c.getIntValue("music_id"));
        if (mo != null) {
            event(3, mo.getIntValue("moments_owner_id"), c.getIntValue("comment_owner_id"), mo.getIntValue("moments_id"),
                    mo.getString("moments_title"), type, text, key, c.getLongValue("comment_creative_time"));
        } else if (m != null) {
            event(2, m.getIntValue("musician_id"), c.getIntValue("comment_owner_id"), m.getIntValue("music_id"),
                    m.getString("music_name"), type, text, key, c.getLongValue("comment_creative_time"));
        }
    }

    void musicLikeEvent(JSONObject m, int uid, long time) {
        int id = m.getIntValue("music_id");
        event(4, m.getIntValue("musician_id"), uid, id, m.getString("music_name"), 2, m.getString("music_name"),
                "mlk:" + id + ":" + uid, time);
    }

    void momentLikeEvent(JSONObject mo, int uid, long time) {
        int id = mo.getIntValue("moments_id");
        event(5, mo.getIntValue("moments_owner_id"), uid, id, mo.getString("moments_title"), 3,
                mo.getString("moments_brief"), "mtl:" + id + ":" + uid, time);
    }

    void commentLikeEvent(JSONObject c, int uid, long time) {
        int id = c.getIntValue("comment_id");
        String text = textOf(c.getJSONArray("resource_info"));
        JSONObject mo = moments.get(c.getIntValue("moments_id"));
        JSONObject m = musics.get(c.getIntValue("music_id"));
        if (mo != null) {
            event(7, c.getIntValue("comment_owner_id"), uid, mo.getIntValue("moments_id"), mo.getString("moments_title"),
                    3, text, "clk:" + id + ":" + uid, time);
        } else if (m != null) {
            event(6, c.getIntValue("comment_owner_id"), uid, m.getIntValue("music_id"), m.getString("music_name"),
                    3, text, "clk:" + id + ":" + uid, time);
        }
    }

    private static boolean hasType(JSONArray res, int type) {
        for (Object o : list(res)) {
            if (((JSONObject) o).getIntValue("resource_info_type") == type) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<>();
    }

    private static List<JSONObject> objects(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(seed.get(key))) {
            out.add((JSONObject) o);
        }
        return out;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(String resource) {
        try (InputStream in = ApiServer.class.getResourceAsStream(resource)) {
            return in == null ? null : ApiServer.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String text(String resource) {
        byte[] b = bytes(resource);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }
}
