// DuanshipinApi: the short videos of the stub server, a small replacement of the app's HTTP
// server for running the app here (its data lives in memory, seeded from one JSON file:
// "duanshipin", "duanshipin_shoucang", "duanshipin_pinglun"). Videos newest first (paged), a
// user's favourites, a per-user favourite toggle that counts, comments stored and listed, and
// comment likes counted once per user.
package com.renmeto.stub;

import static com.renmeto.stub.StarMgmtApi.num;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DuanshipinApi {
    public static final int PAGE_SIZE = 5;
    public static final int PINGLUN_PAGE_SIZE = 10;
    private final StubServer server;
    /** Comment id -> uids that liked it here. */
    private final Map<Long, Set<String>> zan = new HashMap<>();

    DuanshipinApi(StubServer server) {
        this.server = server;
        // Query: uid, state, p (0 or 1 = first page). Every video, newest first.
        server.route("GET", "/app/duanshipin/appduanshipinlist", req -> {
            List<Map<String, Object>> all = new ArrayList<>(videos());
            all.sort(Comparator.comparingLong((Map<String, Object> v) -> num(v.get("addtime"))).reversed());
            return page(all, req.param("p"), PAGE_SIZE);
        });
        // Query: uid, state, p. The user's favourite videos, the latest favourite first.
        server.route("GET", "/app/duanshipin/appwodeduanshipinlist", req -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            List<Long> ids = shoucang(req.param("uid"));
            for (int i = ids.size() - 1; i >= 0; i--) {
                Map<String, Object> v = video(ids.get(i));
                if (v != null) mine.add(v);
            }
            return page(mine, req.param("p"), PAGE_SIZE);
        });
        // Form: state, id (video), uid, content.
        server.route("POST", "/app/duanshipin/appaddduanshipinpinglun", req -> {
            String content = req.param("content").trim();
            if (user(req.param("uid")) == null) return result(0, "请先登录");
            if (video(num(req.param("id"))) == null) return result(0, "视频不存在");
            if (content.isEmpty()) return result(0, "评论内容不能为空");
            synchronized (this) {
                long id = 0;
                for (Map<String, Object> c : pinglun()) id = Math.max(id, num(c.get("id")));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", id + 1);
                c.put("duanshipin_id", num(req.param("id")));
                c.put("uid", num(req.param("uid")));
                c.put("content", content);
                c.put("addtime", System.currentTimeMillis() / 1000);
                c.put("zanshu", 0);
                pinglun().add(c);
            }
            return result(1, "评论成功");
        });
        // Form: state, id (video), uid, type (the counted field, e.g. shoucang_count). A first tap
        // adds the user's mark and counts it, the next one takes it back.
        server.route("POST", "/app/duanshipin/appduanshipindian", req -> {
            String type = req.param("type");
            Map<String, Object> v = video(num(req.param("id")));
            if (user(req.param("uid")) == null) return dian(0, 0, type, "请先登录");
            if (v == null || !(v.get(type) instanceof Number) || !type.endsWith("_count")) return dian(0, 0, type, "参数错误");
            synchronized (this) {
                List<Object> marked = marks(type, req.param("uid"));
                long id = num(v.get("id"));
                boolean had = marked.removeIf(x -> num(x) == id);
                if (!had) marked.add(id);
                long n = Math.max(0, num(v.get(type)) + (had ? -1 : 1));
                v.put(type, n);
                return dian(1, n, type, had ? "已取消收藏" : "收藏成功");
            }
        });
        // Form: state, id (comment), uid, type (zanshu). Counted once per user.
        server.route("POST", "/app/duanshipin/appduanshipinpinglunzan", req -> {
            String type = req.param("type");
            long id = num(req.param("id"));
            Map<String, Object> c = null;
            for (Map<String, Object> x : pinglun()) if (num(x.get("id")) == id) c = x;
            if (user(req.param("uid")) == null) return dian(0, 0, type, "请先登录");
            if (c == null || !"zanshu".equals(type)) return dian(0, 0, type, "参数错误");
            synchronized (this) {
                if (!zan.computeIfAbsent(id, k -> new HashSet<>()).add(req.param("uid"))) {
                    return dian(0, num(c.get("zanshu")), type, "您已经赞过了");
                }
                c.put("zanshu", num(c.get("zanshu")) + 1);
                return dian(1, num(c.get("zanshu")), type, "点赞成功");
            }
        });
        // Query: state, uid, id (video), p. The video's comments, newest first, with the writer's
        // nickname and avatar (pic).
        server.route("GET", "/app/duanshipin/appDuanshipinPinglunlist", req -> {
            long vid = num(req.param("id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : pinglun()) {
                if (num(c.get("duanshipin_id")) != vid) continue;
                Map<String, Object> out = new LinkedHashMap<>(c);
                Map<String, Object> u = user(String.valueOf(c.get("uid")));
                out.put("nickname", u == null ? "" : u.get("nickname"));
                out.put("pic", u == null ? "" : u.get("headerurl"));
                list.add(out);
            }
            list.sort(Comparator.comparingLong((Map<String, Object> c) -> num(c.get("addtime"))).reversed()
                    .thenComparing(Comparator.comparingLong((Map<String, Object> c) -> num(c.get("id"))).reversed()));
            return page(list, req.param("p"), PINGLUN_PAGE_SIZE);
        });
    }

    public List<Map<String, Object>> videos() { return server.list("duanshipin"); }

    public List<Map<String, Object>> pinglun() { return server.list("duanshipin_pinglun"); }

    /** The ids of the videos {@code uid} marked as favourite, in the order marked. */
    public synchronized List<Long> shoucang(String uid) {
        List<Long> out = new ArrayList<>();
        for (Object id : marks("shoucang_count", uid)) out.add(num(id));
        return out;
    }

    private final Map<String, Map<String, Object>> otherMarks = new HashMap<>();

    @SuppressWarnings("unchecked")
    private List<Object> marks(String type, String uid) {
        Map<String, Object> byUser = "shoucang_count".equals(type)
                ? (Map<String, Object>) server.data.get("duanshipin_shoucang")
                : otherMarks.computeIfAbsent(type, t -> new LinkedHashMap<>());
        return (List<Object>) byUser.computeIfAbsent(uid, u -> new ArrayList<>());
    }

    private Map<String, Object> video(long id) {
        for (Map<String, Object> v : videos()) if (num(v.get("id")) == id) return v;
        return null;
    }

    /** A copy of the video with its comment count. */
    private Map<String, Object> withCount(Map<String, Object> v) {
        Map<String, Object> out = new LinkedHashMap<>(v);
        long n = 0;
        for (Map<String, Object> c : pinglun()) if (num(c.get("duanshipin_id")) == num(v.get("id"))) n++;
        out.put("pinglun_count", n);
        return out;
    }

    private Map<String, Object> page(List<Map<String, Object>> all, String pParam, int size) {
        int p = (int) Math.max(1, num(pParam));
        int from = Math.min(all.size(), (p - 1) * size);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> x : all.subList(from, Math.min(all.size(), from + size))) {
            list.add(x.containsKey("duanshipin_id") ? x : withCount(x));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", all.size());
        r.put("p", p);
        r.put("list", list);
        return r;
    }

    private Map<String, Object> user(String uid) {
        for (Map<String, Object> u : server.list("users")) if (String.valueOf(u.get("uid")).equals(uid)) return u;
        return null;
    }

    private static Map<String, Object> result(int status, String tishi) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("tishi", tishi);
        return r;
    }

    private static Map<String, Object> dian(int status, long num, String type, String tishi) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("num", num);
        r.put("type", type);
        r.put("tishi", tishi);
        return r;
    }
}
