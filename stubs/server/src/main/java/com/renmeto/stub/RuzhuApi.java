// RuzhuApi: the entertainment accounts (ruzhu / yulehao) endpoints of the stub server, a small
// replacement of the app's HTTP server for running the app here (its data lives in memory, seeded
// from one JSON file: "yulehao_cats", "ruzhu" accounts, "ruzhu_cats", "ruzhu_articles" and the
// follow records "ruzhu_follows").
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RuzhuApi {
    static final int PAGE_SIZE = 5;
    private final StubServer server;

    RuzhuApi(StubServer server) {
        this.server = server;
        // GET /app/index/yulehaocat: bare array of {id, name}.
        server.route("GET", "/app/index/yulehaocat", req -> server.list("yulehao_cats"));
        // GET /app/index/yulehaolist/?cat_id=&uid=[&state=&page=]: {total, current_page, data: [{ruzhuview, isfollow}]}.
        server.route("GET", "/app/index/yulehaolist", req -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> r : server.list("ruzhu")) {
                if (req.param("cat_id").equals(String.valueOf(r.get("cat_id")))) all.add(view(r, req.param("uid")));
            }
            return Paging.of(all, Paging.page(req.param("page")), PAGE_SIZE);
        });
        // GET /app/index/ruzhucat: the article categories of an account page, bare array of {catid, name}.
        server.route("GET", "/app/index/ruzhucat", req -> server.list("ruzhu_cats"));
        // GET /app/index/ruzhuview/?ruzhu_id=&uid=: {ruzhuview, isfollow}.
        server.route("GET", "/app/index/ruzhuview", req -> {
            Map<String, Object> r = account(req.param("ruzhu_id"));
            if (r == null) return StubServer.Response.json(404, Map.of("status", 0, "tishi", "没有这个娱乐号"));
            return view(r, req.param("uid"));
        });
        // GET /app/index/ruzhuzixunlist/?ruzhu_id=[&state=&page=]: the account's articles, newest first, {total, current_page, data}.
        server.route("GET", "/app/index/ruzhuzixunlist", req -> {
            return Paging.of(articles(req.param("ruzhu_id")), Paging.page(req.param("page")), PAGE_SIZE);
        });
        // POST /app/index/addruzhufollow/ uid, ruzhu_id, password, state: follows, or unfollows when followed.
        server.route("POST", "/app/index/addruzhufollow", req -> follow(req.param("uid"), req.param("password"), req.param("ruzhu_id")));
    }

    private Map<String, Object> account(String id) {
        for (Map<String, Object> r : server.list("ruzhu")) {
            if (String.valueOf(r.get("id")).equals(id)) return r;
        }
        return null;
    }

    private List<Map<String, Object>> articles(String ruzhuId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : server.list("ruzhu_articles")) {
            if (String.valueOf(a.get("ruzhu_id")).equals(ruzhuId)) out.add(a);
        }
        out.sort((a, b) -> Long.compare(Paging.num(b.get("dateline")), Paging.num(a.get("dateline"))));
        return out;
    }

    public synchronized boolean follows(String uid, String ruzhuId) {
        for (Map<String, Object> f : server.list("ruzhu_follows")) {
            if (String.valueOf(f.get("uid")).equals(uid) && String.valueOf(f.get("ruzhu_id")).equals(ruzhuId)) return true;
        }
        return false;
    }

    /** An account as the app reads it: isfollow is 0 when {@code uid} follows it, 1 when not. */
    private synchronized Map<String, Object> view(Map<String, Object> r, String uid) {
        String id = String.valueOf(r.get("id"));
        int followers = 0;
        for (Map<String, Object> f : server.list("ruzhu_follows")) {
            if (String.valueOf(f.get("ruzhu_id")).equals(id)) followers++;
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", r.get("id"));
        v.put("logo", r.get("logo"));
        v.put("jiancheng", r.get("jiancheng"));
        v.put("follow", followers);
        v.put("zixun_count", articles(id).size());
        v.put("jianjie", r.get("jianjie"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ruzhuview", v);
        out.put("isfollow", follows(uid, id) ? 0 : 1);
        return out;
    }

    private synchronized Map<String, Object> follow(String uid, String password, String ruzhuId) {
        if (Paging.user(server, uid, password) == null) return Map.of("status", 0, "tishi", "请先登录");
        if (account(ruzhuId) == null) return Map.of("status", 0, "tishi", "没有这个娱乐号");
        for (Iterator<Map<String, Object>> it = server.list("ruzhu_follows").iterator(); it.hasNext(); ) {
            Map<String, Object> f = it.next();
            if (String.valueOf(f.get("uid")).equals(uid) && String.valueOf(f.get("ruzhu_id")).equals(ruzhuId)) {
                it.remove();
                return Map.of("status", 1, "tishi", "取消关注成功！");
            }
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("uid", Long.parseLong(uid));
        f.put("ruzhu_id", Long.parseLong(ruzhuId));
        server.list("ruzhu_follows").add(f);
        return Map.of("status", 1, "tishi", "关注成功！");
    }
}
