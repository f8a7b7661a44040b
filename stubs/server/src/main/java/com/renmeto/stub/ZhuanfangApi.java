// ZhuanfangApi: the interviews of the stub server, a small replacement of the app's HTTP server
// for running the app here (its data lives in memory, seeded from one JSON file: "zhuanfang").
// Interviews of a category, newest first (paged), and one interview's content.
package com.renmeto.stub;

import static com.renmeto.stub.StarMgmtApi.num;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ZhuanfangApi {
    public static final int PAGE_SIZE = 10;
    private final StubServer server;

    ZhuanfangApi(StubServer server) {
        this.server = server;
        // GET /app/index/zhuixingzuarticlelist/state/{key}?catid=&page=: total, per_page,
        // current_page, last_page, data (without the content).
        server.route("GET", "/app/index/zhuixingzuarticlelist", req -> {
            long catid = num(req.param("catid"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : server.list("zhuanfang")) {
                if (num(a.get("catid")) != catid) continue;
                Map<String, Object> item = new LinkedHashMap<>(a);
                item.remove("content");
                found.add(item);
            }
            found.sort(Comparator.comparingLong((Map<String, Object> a) -> num(a.get("dateline"))).reversed());
            int p = (int) Math.max(1, num(req.param("page")));
            int from = Math.min(found.size(), (p - 1) * PAGE_SIZE);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("total", found.size());
            r.put("per_page", PAGE_SIZE);
            r.put("current_page", p);
            r.put("last_page", Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            r.put("data", new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
            return r;
        });
        // Query: aid. The interview as viewcontent (title, pic, summary, content, keywords, share_url, css, js).
        server.route("GET", "/app/index/zhuanfangview", req -> {
            long aid = num(req.param("aid"));
            for (Map<String, Object> a : server.list("zhuanfang")) {
                if (num(a.get("aid")) != aid) continue;
                Map<String, Object> v = new LinkedHashMap<>();
                for (String k : new String[] {"title", "pic", "summary", "content", "keywords", "share_url"}) v.put(k, a.get(k));
                v.put("css", List.of());
                v.put("js", List.of());
                return Map.of("viewcontent", v);
            }
            return StubServer.Response.json(404, Map.of("status", 0, "tishi", "文章不存在"));
        });
    }
}
