// CommentApi: the article comments of the stub server, a small replacement of the app's HTTP server
// for running the app here (its data lives in memory, seeded from one JSON file: "comments", each
// with its replies in "huifu_list", and the per-user "commentzans"). The author's nickname and
// picture come from "users".
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommentApi {
    /** Comments per page of index/commentlist. */
    public static final int PAGE_SIZE = 5;

    private final StubServer server;
    private final NewsApi news;

    CommentApi(StubServer server, NewsApi news) {
        this.server = server;
        this.news = news;
        // Query: aid, searchword (in the content), page (from 1), pingtai, state. Newest first.
        server.route("GET", "/app/index/commentlist", req -> {
            long aid = NewsApi.num(req.param("aid"));
            String word = req.param("searchword").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> c : server.list("comments")) {
                    if (NewsApi.num(c.get("aid")) == aid && NewsApi.str(c.get("content")).contains(word)) found.add(shown(c));
                }
            }
            found.sort(Comparator.comparingLong((Map<String, Object> c) -> NewsApi.num(c.get("id"))).reversed());
            int page = (int) Math.max(1, NewsApi.num(req.param("page")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("total", found.size());
            out.put("current_page", page);
            out.put("data", NewsApi.slice(found, page - 1, PAGE_SIZE));
            return out;
        });
        // POST uid, content, aid, pingtai, password, state: the new comment comes back as "data".
        server.route("POST", "/app/index/addcomment", req -> {
            Map<String, Object> user = news.user(req.param("uid"), req.param("password"));
            if (user == null) return result(0, "请先登录！");
            String content = req.param("content").trim();
            if (content.isEmpty()) return result(0, "评论内容不能为空！");
            Map<String, Object> a = news.article(NewsApi.num(req.param("aid")));
            if (a == null) return result(0, "文章不存在");
            Map<String, Object> c = new LinkedHashMap<>();
            synchronized (this) {
                c.put("id", nextId(server.list("comments")));
                c.put("aid", a.get("aid"));
                c.put("uid", user.get("uid"));
                c.put("content", content);
                c.put("addtime", System.currentTimeMillis() / 1000);
                c.put("zan", 0);
                c.put("pingtai", NewsApi.num(req.param("pingtai")));
                c.put("status", 1);
                c.put("huifu_list", new ArrayList<>());
                server.list("comments").add(c);
                a.put("commentcount", NewsApi.num(a.get("commentcount")) + 1);
            }
            Map<String, Object> out = result(1, "评论成功！");
            out.put("data", shown(c));
            return out;
        });
        // POST uid, content, comment_id, pingtai, password, state: once per user and comment.
        server.route("POST", "/app/index/addcommentzan", req -> {
            Map<String, Object> user = news.user(req.param("uid"), req.param("password"));
            if (user == null) return result(0, "请先登录！");
            synchronized (this) {
                Map<String, Object> c = comment(NewsApi.num(req.param("comment_id")));
                if (c == null) return result(0, "评论不存在");
                long uid = NewsApi.num(user.get("uid")), id = NewsApi.num(c.get("id"));
                for (Map<String, Object> z : server.list("commentzans")) {
                    if (NewsApi.num(z.get("uid")) == uid && NewsApi.num(z.get("comment_id")) == id) return result(0, "您已经赞过了！");
                }
                server.list("commentzans").add(new LinkedHashMap<>(Map.of("uid", uid, "comment_id", id)));
                c.put("zan", NewsApi.num(c.get("zan")) + 1);
            }
            return result(1, "点赞成功！");
        });
        // POST uid, content, comment_id, pingtai, password, state.
        server.route("POST", "/app/index/addcommenthuifu", req -> {
            Map<String, Object> user = news.user(req.param("uid"), req.param("password"));
            if (user == null) return result(0, "请先登录！");
            String content = req.param("content").trim();
            if (content.isEmpty()) return result(0, "回复内容不能为空！");
            Map<String, Object> h = new LinkedHashMap<>();
            synchronized (this) {
                Map<String, Object> c = comment(NewsApi.num(req.param("comment_id")));
                if (c == null) return result(0, "评论不存在");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> x : server.list("comments")) all.addAll(replies(x));
                h.put("id", nextId(all));
                h.put("pinglun_id", c.get("id"));
                h.put("uid", user.get("uid"));
                h.put("content", content);
                h.put("addtime", System.currentTimeMillis() / 1000);
                h.put("status", 1);
                replies(c).add(h);
            }
            Map<String, Object> out = result(1, "回复成功！");
            out.put("data", h);
            return out;
        });
        // POST uid, id, password, state: only the author deletes a comment.
        server.route("POST", "/app/index/delcomment", req -> {
            Map<String, Object> user = news.user(req.param("uid"), req.param("password"));
            if (user == null) return result(0, "请先登录！");
            synchronized (this) {
                Map<String, Object> c = comment(NewsApi.num(req.param("id")));
                if (c == null) return result(0, "评论不存在");
                if (NewsApi.num(c.get("uid")) != NewsApi.num(user.get("uid"))) return result(0, "只能删除自己的评论！");
                server.list("comments").remove(c);
                Map<String, Object> a = news.article(NewsApi.num(c.get("aid")));
                if (a != null) a.put("commentcount", Math.max(0, NewsApi.num(a.get("commentcount")) - 1));
            }
            return result(1, "删除成功！");
        });
        // POST uid, huifu_id, password, state: only the author deletes a reply.
        server.route("POST", "/app/index/delcommenthuifu", req -> {
            Map<String, Object> user = news.user(req.param("uid"), req.param("password"));
            if (user == null) return result(0, "请先登录！");
            long id = NewsApi.num(req.param("huifu_id"));
            synchronized (this) {
                for (Map<String, Object> c : server.list("comments")) {
                    for (Map<String, Object> h : replies(c)) {
                        if (NewsApi.num(h.get("id")) != id) continue;
                        if (NewsApi.num(h.get("uid")) != NewsApi.num(user.get("uid"))) return result(0, "只能删除自己的回复！");
                        replies(c).remove(h);
                        return result(1, "删除成功！");
                    }
                }
            }
            return result(0, "回复不存在");
        });
    }

    /** The stored comment with this id, or null. */
    public synchronized Map<String, Object> comment(long id) {
        for (Map<String, Object> c : server.list("comments")) if (NewsApi.num(c.get("id")) == id) return c;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("huifu_list");
    }

    /** A comment as CommentBean reads it: author's nickname and picture, reply count, replies with theirs. */
    private Map<String, Object> shown(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        author(out);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> h : replies(c)) list.add(author(new LinkedHashMap<>(h)));
        out.put("huifu", list.size());
        out.put("huifu_list", list);
        return out;
    }

    private Map<String, Object> author(Map<String, Object> item) {
        for (Map<String, Object> u : server.list("users")) {
            if (NewsApi.num(u.get("uid")) == NewsApi.num(item.get("uid"))) {
                item.put("nickname", u.get("nickname"));
                item.put("pic", u.get("headerurl"));
                return item;
            }
        }
        item.put("nickname", "");
        item.put("pic", "");
        return item;
    }

    private static long nextId(List<Map<String, Object>> items) {
        long max = 0;
        for (Map<String, Object> x : items) max = Math.max(max, NewsApi.num(x.get("id")));
        return max + 1;
    }

    private static Map<String, Object> result(int status, String tishi) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("tishi", tishi);
        return out;
    }
}
