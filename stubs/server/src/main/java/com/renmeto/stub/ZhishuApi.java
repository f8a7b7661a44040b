// ZhishuApi: the star index (zhishu) endpoints of the stub server, a small replacement of the
// app's HTTP server for running the app here (its data lives in memory, seeded from one JSON
// file: "zhishu_types" and the rankings in "zhishu").
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ZhishuApi {
    private final StubServer server;

    ZhishuApi(StubServer server) {
        this.server = server;
        // GET /app/zhishu/zhishutype?state=&type=: the index types of group `type`, bare array of {id, name}.
        server.route("GET", "/app/zhishu/zhishutype", req -> types(req.param("type")));
        // GET /app/zhishu/zhishulist?type=&state=[&page=]: the ranking of one type, highest first, bare array of {keyword, zhishu}.
        server.route("GET", "/app/zhishu/zhishulist", req -> ranking(req.param("type"), req.param("page")));
    }

    public List<Map<String, Object>> types(String group) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : server.list("zhishu_types")) {
            if (group.equals(String.valueOf(t.get("group")))) out.add(t);
        }
        return out;
    }

    /** The ranking of {@code type} by index, highest first; ten a page when {@code page} is given. */
    public List<Map<String, Object>> ranking(String type, String page) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> z : server.list("zhishu")) {
            if (type.equals(String.valueOf(z.get("type")))) all.add(z);
        }
        all.sort(Comparator.comparingLong((Map<String, Object> z) -> ((Number) z.get("zhishu")).longValue()).reversed());
        if (page.isEmpty()) return all;
        return Paging.slice(all, Paging.page(page), 10);
    }
}
