// NewsApi: the news endpoints of the stub server, a small replacement of the app's HTTP server for
// running the app here (its data lives in memory, seeded from one JSON file: "newscats", "pindao",
// "newsstars", "zhuanti", "articles", "newsbanners", and the per-user "articlezans" and
// "shoucangs"; hot events are EventApi's). Lists are bare arrays; article pages are {total, current_page, data}.
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class NewsApi {
    /** Articles per page of index/articlelist/ and index/zhuantizixunlist/. */
    public static final int PAGE_SIZE = 5;
    /** The fields of an article as a list item (XingwenBean.Data). */
    private static final String[] ITEM_FIELDS = {"aid", "title", "dateline", "commentcount", "zancount", "summary", "type",
            "pingtai", "pic", "cover_count", "cover2", "cover3"};

    private final StubServer server;

    NewsApi(StubServer server) {
        this.server = server;
        server.route("GET", "/app/index/zixuncat", req -> server.list("newscats"));
        server.route("GET", "/app/index/pindao", req -> server.list("pindao"));
        server.route("GET", "/app/index/starhot", req -> hottest("newsstars", 10));
        server.route("GET", "/app/index/zhuantihot", req -> hottest("zhuanti", 10));
        server.route("GET", "/app/index/eventhot", req -> server.event.hot(5));
        // Query: category_id (0 = every category; 17 = the brief items, JianxunApi's) or keyword (in the title or keywords), page (from 1).
        server.route("GET", "/app/index/articlelist", req -> {
            String keyword = req.param("keyword").trim();
            if (!keyword.isEmpty()) {
                return page(articles(a -> str(a.get("title")).contains(keyword) || str(a.get("keywords")).contains(keyword)), req);
            }
            long cat = num(req.param("category_id"));
            if (cat == JianxunApi.CATEGORY) return Paging.of(server.jianxun.items(), Paging.page(req.param("page")), JianxunApi.PAGE_SIZE);
            return page(articles(a -> cat == 0 || num(a.get("catid")) == cat), req);
        });
        // Query: zhuanti_id, page.
        server.route("GET", "/app/index/zhuantizixunlist", req -> {
            long id = num(req.param("zhuanti_id"));
            return page(articles(a -> num(a.get("zhuanti_id")) == id), req);
        });
        // Query: aid, uid. isshoucang tells whether uid has the article among its favourites.
        server.route("GET", "/app/index/articleview", req -> {
            Map<String, Object> a = article(num(req.param("aid")));
            if (a == null) return StubServer.Response.json(404, Map.of("status", 0, "tishi", "文章不存在"));
            Map<String, Object> view = new LinkedHashMap<>(a);
            view.put("isshoucang", has("shoucangs", num(req.param("uid")), num(a.get("aid"))) ? 1 : 0);
            return Map.of("viewcontent", view);
        });
        // Query: type (802 = article page), page (from 0), size (0 = all).
        server.route("GET", "/app/index/banner", req -> {
            long type = num(req.param("type"));
            return slice(banners(b -> "article".equals(b.get("place")) && num(b.get("type")) == type), num(req.param("page")), num(req.param("size")));
        });
        // Query: page (from 1), size (0 = all), cate (0 = every category): the news list's banners.
        server.route("GET", "/app/index/bannerlist", req -> {
            long cate = num(req.param("cate"));
            long size = num(req.param("size"));
            return slice(banners(b -> "list".equals(b.get("place")) && (cate == 0 || num(b.get("cate")) == cate)),
                    Math.max(0, num(req.param("page")) - 1), size);
        });
        // POST uid, aid, pingtai, password, state: like, or take back a like.
        server.route("POST", "/app/index/addarticlezan", req -> toggle(req, "articlezans", "zancount", "点赞成功！", "取消点赞！", "zanshu"));
        // POST uid, aid, pingtai, password, state: favourite, or take back a favourite.
        server.route("POST", "/app/index/addshoucang", req -> toggle(req, "shoucangs", null, "收藏成功！", "取消收藏！", null));
    }

    /** The seeded user with this uid and password, or null. */
    public Map<String, Object> user(String uid, String password) {
        for (Map<String, Object> u : server.list("users")) {
            if (String.valueOf(u.get("uid")).equals(uid) && !password.isEmpty() && password.equals(u.get("password"))) return u;
        }
        return null;
    }

    /** The article with this aid in any list the server hands out (news, accounts', star circle's, brief items), or null. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> article(long aid) {
        for (String key : new String[] {"articles", "ruzhu_articles", "articles_jianxun"}) {
            for (Map<String, Object> a : server.list(key)) if (num(a.get("aid")) == aid) return a;
        }
        for (Map<String, Object> p : server.list("star_articles")) if (num(p.get("aid")) == aid) return (Map<String, Object>) p.get("find_title");
        return null;
    }

    /** The articles that pass {@code filter}, newest first. */
    public synchronized List<Map<String, Object>> articles(Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : server.list("articles")) if (filter.test(a)) out.add(a);
        out.sort(Comparator.comparingLong((Map<String, Object> a) -> num(a.get("dateline"))).reversed());
        return out;
    }

    /** One page (query "page", from 1) of articles as {total, current_page, data} with the list-item fields. */
    public Map<String, Object> page(List<Map<String, Object>> articles, Request req) {
        int page = (int) Math.max(1, num(req.param("page")));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> a : slice(articles, page - 1, PAGE_SIZE)) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String f : ITEM_FIELDS) item.put(f, a.get(f));
            data.add(item);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", articles.size());
        out.put("current_page", page);
        out.put("data", data);
        return out;
    }

    /** Whether the list {@code key} of {uid, aid} pairs holds this pair. */
    public synchronized boolean has(String key, long uid, long aid) {
        for (Map<String, Object> p : server.list(key)) if (num(p.get("uid")) == uid && num(p.get("aid")) == aid) return true;
        return false;
    }

    private synchronized Object toggle(Request req, String key, String counter, String added, String removed, String countName) {
        if (user(req.param("uid"), req.param("password")) == null) return Map.of("status", 0, "tishi", "请先登录！");
        Map<String, Object> a = article(num(req.param("aid")));
        if (a == null) return Map.of("status", 0, "tishi", "文章不存在");
        long uid = num(req.param("uid")), aid = num(a.get("aid"));
        boolean add = !has(key, uid, aid);
        if (add) server.list(key).add(new LinkedHashMap<>(Map.of("uid", uid, "aid", aid)));
        else server.list(key).removeIf(p -> num(p.get("uid")) == uid && num(p.get("aid")) == aid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", 1);
        out.put("tishi", add ? added : removed);
        if (counter != null) {
            a.put(counter, num(a.get(counter)) + (add ? 1 : -1));
            out.put(countName, a.get(counter));
        }
        return out;
    }

    private List<Map<String, Object>> hottest(String key, int n) {
        List<Map<String, Object>> items = new ArrayList<>(server.list(key));
        items.sort(Comparator.comparingLong((Map<String, Object> e) -> num(e.get("hot"))).reversed());
        return items.subList(0, Math.min(n, items.size()));
    }

    private List<Map<String, Object>> banners(Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : server.list("newsbanners")) if (num(b.get("status")) == 1 && filter.test(b)) out.add(b);
        return out;
    }

    /** Page {@code page} (from 0) of {@code size} items; size 0 = all. */
    static <T> List<T> slice(List<T> items, long page, long size) {
        if (size <= 0) return items;
        int from = (int) Math.min(items.size(), page * size);
        return new ArrayList<>(items.subList(from, (int) Math.min(items.size(), from + size)));
    }

    static long num(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object v) { return v == null ? "" : String.valueOf(v); }
}
