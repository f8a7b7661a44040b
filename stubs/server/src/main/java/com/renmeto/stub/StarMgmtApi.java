// StarMgmtApi: the older version's star endpoints of the stub server, a small replacement of the
// app's HTTP server for running the app here (its data lives in memory, seeded from one JSON file:
// "mingxing_leibie", "mingxing", "mingxing_guanzhu", "mingxing_posts"). Star categories, stars by
// category, by keyword or by fans (paged), a user's followed stars and their update, and each
// star's latest posts as cards.
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StarMgmtApi {
    /** Stars per page of the star lists. */
    public static final int PAGE_SIZE = 6;
    private final StubServer server;

    StarMgmtApi(StubServer server) {
        this.server = server;
        // The categories, ordered by paixu, as a bare array.
        server.route("GET", "/app/index/mingxingleibie", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : server.list("mingxing_leibie")) if (num(c.get("status")) == 1) out.add(c);
            out.sort(Comparator.comparingLong(c -> num(c.get("paixu"))));
            return out;
        });
        // Query: leibie_id (0 = every category), keyword (part of the name; empty = all), page (from 1).
        // Ordered by fans, most first (leibie_id 0 and no keyword: the fan ranking). Answers p and list.
        server.route("GET", "/app/index/mingxinglist", req -> {
            long leibie = num(req.param("leibie_id"));
            String keyword = req.param("keyword").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : stars()) {
                if (leibie != 0 && num(s.get("leibie_id")) != leibie) continue;
                if (!keyword.isEmpty() && !String.valueOf(s.get("screen_name")).contains(keyword)) continue;
                found.add(s);
            }
            found.sort(Comparator.comparingLong((Map<String, Object> s) -> num(s.get("followers_count"))).reversed());
            int p = page(req.param("page"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("p", p);
            r.put("list", slice(found, p));
            return r;
        });
        // Query: leibie_id, page. Answers current_page, total and data (one page of the category).
        server.route("GET", "/app/index/getleibiemingxinglist", req -> {
            long leibie = num(req.param("leibie_id"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : stars()) if (num(s.get("leibie_id")) == leibie) found.add(s);
            int p = page(req.param("page"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("current_page", p);
            r.put("total", found.size());
            r.put("per_page", PAGE_SIZE);
            r.put("data", slice(found, p));
            return r;
        });
        // Query: uid, password. The user's followed stars, in the order saved.
        server.route("GET", "/app/star/appguanzhulist", req -> {
            Map<String, Object> r = new LinkedHashMap<>();
            if (user(req.param("uid"), req.param("password")) == null) {
                r.put("status", 0);
                r.put("tishi", "用户信息有误，请重新登录");
                r.put("list", List.of());
                return r;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : followed(req.param("uid"))) {
                Map<String, Object> s = star(id);
                if (s != null) list.add(s);
            }
            r.put("status", 1);
            r.put("list", list);
            return r;
        });
        // Form: starids (ids joined with "a"), uid, password. Replaces the user's followed stars.
        server.route("POST", "/app/star/appupdateguanzhu", req -> {
            if (user(req.param("uid"), req.param("password")) == null) return result(0, "用户信息有误，请重新登录");
            List<Long> ids = new ArrayList<>();
            for (String part : req.param("starids").split("a")) {
                if (part.isEmpty()) continue;
                long id = num(part);
                if (star(id) == null) return result(0, "明星不存在：" + part);
                if (!ids.contains(id)) ids.add(id);
            }
            if (ids.isEmpty()) return result(0, "至少要关注一个明星哦");
            synchronized (this) { guanzhu().put(req.param("uid"), new ArrayList<Object>(ids)); }
            return result(1, "关注成功");
        });
        // Query: type (uid), value (the star's weibouid), containerid. The star's latest posts as cards.
        server.route("GET", "/app/api/container/getIndex", req -> {
            Map<String, Object> s = null;
            for (Map<String, Object> x : stars()) if (String.valueOf(x.get("weibouid")).equals(req.param("value"))) s = x;
            Map<String, Object> r = new LinkedHashMap<>();
            if (s == null) {
                r.put("ok", 0);
                r.put("msg", "这里还没有内容");
                return r;
            }
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> post : server.list("mingxing_posts")) {
                if (num(post.get("star_id")) == num(s.get("id"))) cards.add(card(post));
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("containerid", req.param("containerid"));
            info.put("total", cards.size());
            info.put("page", 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cardlistInfo", info);
            data.put("cards", cards);
            r.put("ok", 1);
            r.put("data", data);
            return r;
        });
    }

    public List<Map<String, Object>> stars() { return server.list("mingxing"); }

    /** The ids of the stars {@code uid} follows, in the order saved. */
    @SuppressWarnings("unchecked")
    public synchronized List<Long> followed(String uid) {
        List<Long> out = new ArrayList<>();
        Object ids = guanzhu().get(uid);
        if (ids != null) for (Object id : (List<Object>) ids) out.add(num(id));
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> guanzhu() { return (Map<String, Object>) server.data.get("mingxing_guanzhu"); }

    private Map<String, Object> star(long id) {
        for (Map<String, Object> s : stars()) if (num(s.get("id")) == id) return s;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> card(Map<String, Object> post) {
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Object url : (List<Object>) post.get("pics")) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("pid", String.valueOf(url).replaceAll(".*/|\\.png$", ""));
            pic.put("url", url);
            pics.add(pic);
        }
        Map<String, Object> mblog = new LinkedHashMap<>();
        mblog.put("created_at", post.get("created_at"));
        mblog.put("id", post.get("id"));
        mblog.put("idstr", post.get("id"));
        mblog.put("mid", post.get("id"));
        mblog.put("text", post.get("text"));
        mblog.put("pics", pics);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("card_type", 9);
        card.put("itemid", post.get("id"));
        card.put("scheme", "");
        card.put("mblog", mblog);
        card.put("show_type", 0);
        return card;
    }

    private Map<String, Object> user(String uid, String password) {
        for (Map<String, Object> u : server.list("users")) {
            if (String.valueOf(u.get("uid")).equals(uid) && String.valueOf(u.get("password")).equals(password)) return u;
        }
        return null;
    }

    private static Map<String, Object> result(int status, String tishi) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("tishi", tishi);
        return r;
    }

    private static int page(String p) {
        long n = num(p);
        return n < 1 ? 1 : (int) n;
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> all, int p) {
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return Long.parseLong(String.valueOf(o).trim()); } catch (NumberFormatException e) { return 0; }
    }
}
