// ShequApi: the community posts of the stub server, a small replacement of the app's HTTP server
// for running the app here (its data lives in memory, seeded from one JSON file: "shequ").
// Published posts newest first (paged), with the writer's nickname and avatar, and shared posts
// stored.
package com.renmeto.stub;

import static com.renmeto.stub.StarMgmtApi.num;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShequApi {
    public static final int PAGE_SIZE = 10;
    private final StubServer server;

    ShequApi(StubServer server) {
        this.server = server;
        // Query: uid (0 = everyone's posts), state, p (0 or 1 = first page). Answers count, p, list.
        server.route("GET", "/app/shequc/appshequclist", req -> {
            long uid = num(req.param("uid"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : posts()) {
                if (num(s.get("status")) != 1 || (uid > 0 && num(s.get("uid")) != uid)) continue;
                Map<String, Object> out = new LinkedHashMap<>(s);
                Map<String, Object> u = user(String.valueOf(s.get("uid")));
                out.put("pic", u == null ? "" : u.get("headerurl"));
                out.put("nickname", u == null ? "" : u.get("nickname"));
                found.add(out);
            }
            found.sort(Comparator.comparingLong((Map<String, Object> s) -> num(s.get("addtime")))
                    .thenComparingLong(s -> num(s.get("id"))).reversed());
            int p = (int) Math.max(1, num(req.param("p")));
            int from = Math.min(found.size(), (p - 1) * PAGE_SIZE);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("count", found.size());
            r.put("p", p);
            r.put("list", new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
            return r;
        });
        // Form: uid (0 = anonymous), title, typetag, content, state. Stores a published post.
        server.route("POST", "/app/shequc/appaddshequcontent", req -> {
            String title = req.param("title").trim(), typetag = req.param("typetag").trim(), content = req.param("content").trim();
            if (content.isEmpty()) return result(0, "内容不能为空！");
            if (title.isEmpty()) return result(0, "标题不能为空！");
            if (typetag.isEmpty()) return result(0, "分类标签不能为空！");
            long uid = num(req.param("uid"));
            if (uid != 0 && user(String.valueOf(uid)) == null) return result(0, "用户不存在");
            synchronized (this) {
                long id = 0;
                for (Map<String, Object> s : posts()) id = Math.max(id, num(s.get("id")));
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("id", id + 1);
                s.put("title", title);
                s.put("typetag", typetag);
                s.put("content", content);
                s.put("addtime", System.currentTimeMillis() / 1000);
                s.put("uid", uid);
                s.put("status", 1);
                posts().add(s);
            }
            return result(1, "提交成功");
        });
    }

    public List<Map<String, Object>> posts() { return server.list("shequ"); }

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
}
