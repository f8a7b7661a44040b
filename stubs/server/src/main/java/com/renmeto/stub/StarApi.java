// StarApi: the discover tab's star endpoints of the stub server, a small replacement of the
// app's HTTP server for running the app here (its data lives in memory, seeded from one JSON
// file: "stars", their circle posts "star_articles" and the follow records "star_follows").
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StarApi {
    static final int PAGE_SIZE = 10;
    private final StubServer server;

    StarApi(StubServer server) {
        this.server = server;
        // GET /app/star/apptuijianfollow?state=&act=renqi|tuijian&uid=&password=[&page=]:
        // popular stars (most followed first) or recommended ones (tuijian=1), {total, per_page, current_page, last_page, data}.
        server.route("GET", "/app/star/apptuijianfollow", req -> {
            String uid = Paging.user(server, req.param("uid"), req.param("password")) == null ? "" : req.param("uid");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> s : server.list("stars")) {
                if (!"tuijian".equals(req.param("act")) || Paging.num(s.get("tuijian")) == 1) all.add(view(s, uid));
            }
            if ("renqi".equals(req.param("act"))) {
                all.sort((a, b) -> Long.compare(Paging.num(b.get("follow_count")), Paging.num(a.get("follow_count"))));
            }
            return Paging.of(all, Paging.page(req.param("page")), PAGE_SIZE);
        });
        // GET /app/star/index?state=&act=&uid=&password=[&page=]: the star circle, the user's followed stars
        // that have posts, each with its article_list; {current_page, data}.
        server.route("GET", "/app/star/index", req -> {
            List<Map<String, Object>> all = new ArrayList<>();
            if (Paging.user(server, req.param("uid"), req.param("password")) != null) {
                for (Map<String, Object> s : server.list("stars")) {
                    if (!follows(req.param("uid"), String.valueOf(s.get("id")))) continue;
                    List<Map<String, Object>> posts = posts(s);
                    if (posts.isEmpty()) continue;
                    Map<String, Object> v = view(s, req.param("uid"));
                    v.put("article_list", posts);
                    all.add(v);
                }
            }
            return Paging.of(all, Paging.page(req.param("page")), PAGE_SIZE);
        });
        // POST /app/star/addfollow uid, star_id, password, state: follows, or unfollows when followed.
        server.route("POST", "/app/star/addfollow", req -> follow(req.param("uid"), req.param("password"), req.param("star_id")));
    }

    public synchronized boolean follows(String uid, String starId) {
        for (Map<String, Object> f : server.list("star_follows")) {
            if (String.valueOf(f.get("uid")).equals(uid) && String.valueOf(f.get("star_id")).equals(starId)) return true;
        }
        return false;
    }

    /** A star with follow_count and is_follow (1 when {@code uid} follows it) as of now. */
    private synchronized Map<String, Object> view(Map<String, Object> s, String uid) {
        String id = String.valueOf(s.get("id"));
        int followers = 0;
        for (Map<String, Object> f : server.list("star_follows")) {
            if (String.valueOf(f.get("star_id")).equals(id)) followers++;
        }
        Map<String, Object> v = new LinkedHashMap<>(s);
        v.put("follow_count", followers);
        v.put("is_follow", follows(uid, id) ? 1 : 0);
        return v;
    }

    /** The star's posts, newest first, each with its article as find_title. */
    private List<Map<String, Object>> posts(Map<String, Object> star) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : server.list("star_articles")) {
            if (!String.valueOf(a.get("star_id")).equals(String.valueOf(star.get("id")))) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", a.get("id"));
            p.put("star_id", a.get("star_id"));
            p.put("aid", a.get("aid"));
            p.put("pingtai_id", a.get("pingtai_id"));
            p.put("star_name", star.get("name"));
            p.put("find_title", a.get("find_title"));
            out.add(p);
        }
        out.sort((a, b) -> Long.compare(Paging.num(((Map<?, ?>) b.get("find_title")).get("dateline")),
                Paging.num(((Map<?, ?>) a.get("find_title")).get("dateline"))));
        return out;
    }

    private synchronized Map<String, Object> follow(String uid, String password, String starId) {
        if (Paging.user(server, uid, password) == null) return Map.of("status", 0, "tishi", "请先登录");
        boolean known = false;
        for (Map<String, Object> s : server.list("stars")) known |= String.valueOf(s.get("id")).equals(starId);
        if (!known) return Map.of("status", 0, "tishi", "没有这个明星");
        for (Iterator<Map<String, Object>> it = server.list("star_follows").iterator(); it.hasNext(); ) {
            Map<String, Object> f = it.next();
            if (String.valueOf(f.get("uid")).equals(uid) && String.valueOf(f.get("star_id")).equals(starId)) {
                it.remove();
                return Map.of("status", 1, "tishi", "取消关注成功！");
            }
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("uid", Long.parseLong(uid));
        f.put("star_id", Long.parseLong(starId));
        server.list("star_follows").add(f);
        return Map.of("status", 1, "tishi", "关注成功！");
    }
}
