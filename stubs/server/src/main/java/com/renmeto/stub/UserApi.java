// UserApi: the signed-in user's endpoints of the stub server, a small replacement of the app's
// HTTP server for running the app here (its data lives in memory, seeded from one JSON file:
// "users", the user's article lists "wode", messages "xiaoxi", feedback "fankui").
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserApi {
    static final int PAGE_SIZE = 10;
    /** The profile fields a user may change through appeditprofile. */
    static final Set<String> PROFILE = Set.of("nickname", "qq", "realname", "email", "company", "position", "bio", "interest",
            "gender", "residecity", "resideprovince", "birthyear", "birthmonth", "birthday");

    private final StubServer server;
    /** uid -> the last avatar uploaded. */
    private final Map<String, byte[]> avatars = new LinkedHashMap<>();

    UserApi(StubServer server) {
        this.server = server;
        // GET /app/i/applogin?mobile=&state=&password=: {jg, tishi, logininfo (the user, with password)}.
        server.route("GET", "/app/i/applogin", req -> {
            Map<String, Object> r = new LinkedHashMap<>();
            Map<String, Object> u = byMobile(req.param("mobile"));
            if (u == null) {
                r.put("jg", 0);
                r.put("tishi", "该手机号尚未注册！");
            } else if (!String.valueOf(u.get("password")).equals(req.param("password"))) {
                r.put("jg", 0);
                r.put("tishi", "密码错误，请重新输入！");
            } else {
                r.put("jg", 1);
                r.put("tishi", "登录成功！");
                synchronized (this) { r.put("logininfo", Json.copy(u)); }
            }
            return r;
        });
        // POST multipart /app/i/appeditprofile uid, state, password and one field: {status, tishi}.
        server.route("POST", "/app/i/appeditprofile", req -> {
            Map<String, Object> u = user(req.param("uid"), req.param("password"));
            if (u == null) return tishi(0, "请先登录！");
            synchronized (this) {
                for (String field : PROFILE) {
                    if (!req.params.containsKey(field)) continue;
                    String v = req.param(field);
                    if ("gender".equals(field)) v = "1".equals(v) ? "男" : "2".equals(v) ? "女" : "未选";
                    u.put(field, v);
                }
            }
            return tishi(1, "修改成功！");
        });
        // POST multipart /app/i/appeditheaderimg uid, state, password, file "pic": {status, tishi}.
        server.route("POST", "/app/i/appeditheaderimg", req -> {
            Map<String, Object> u = user(req.param("uid"), req.param("password"));
            if (u == null) return tishi(0, "请先登录！");
            byte[] pic = req.files.get("pic");
            if (pic == null || pic.length == 0) return tishi(0, "请选择头像图片！");
            synchronized (this) { avatars.put(String.valueOf(u.get("uid")), pic); }
            return tishi(1, "头像上传成功！");
        });
        // GET /avatar.php?uid=&size=: the uploaded avatar, else a placeholder PNG.
        server.route("GET", "/avatar.php", req -> {
            byte[] pic = avatar(req.param("uid"));
            return pic != null ? new StubServer.Response(200, "image/jpeg", pic) : new StubServer.Response(200, "image/png", FilesApi.png());
        });
        // GET /app/index/wodearticlelist/?act=zan|shoucang|comment|liulan&uid=&password=&state=&page=: {total, current_page, data}.
        server.route("GET", "/app/index/wodearticlelist", req -> {
            List<Map<String, Object>> all = new ArrayList<>();
            if (user(req.param("uid"), req.param("password")) != null) {
                for (Map<String, Object> w : server.list("wode")) {
                    if (String.valueOf(w.get("uid")).equals(req.param("uid")) && req.param("act").equals(w.get("act"))) all.add(w);
                }
            }
            int page = page(req.param("page"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("total", all.size());
            r.put("current_page", page);
            r.put("data", slice(all, page));
            return r;
        });
        // GET /app/i/xiaoxilist?state=&uid=&password=&p=: the user's messages, newest first; {p, list}.
        server.route("GET", "/app/i/xiaoxilist", req -> {
            List<Map<String, Object>> all = new ArrayList<>();
            if (user(req.param("uid"), req.param("password")) != null) {
                synchronized (this) {
                    for (Map<String, Object> x : server.list("xiaoxi")) {
                        if (String.valueOf(x.get("to_uid")).equals(req.param("uid"))) all.add(0, x);
                    }
                }
            }
            int page = page(req.param("p"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("p", page);
            r.put("list", slice(all, page));
            return r;
        });
        // GET /app/i/xiaoxiview?state=&uid=&id=&password=: marks the user's message read; {status, tishi}.
        server.route("GET", "/app/i/xiaoxiview", req -> {
            if (user(req.param("uid"), req.param("password")) == null) return tishi(0, "请先登录！");
            synchronized (this) {
                for (Map<String, Object> x : server.list("xiaoxi")) {
                    if (String.valueOf(x.get("id")).equals(req.param("id")) && String.valueOf(x.get("to_uid")).equals(req.param("uid"))) {
                        x.put("isnew", 1);
                        return tishi(1, "消息已读");
                    }
                }
            }
            return tishi(0, "消息不存在！");
        });
        // POST /app/i/fankuiyijian/ uid, yijian: stores the feedback; {status}.
        server.route("POST", "/app/i/fankuiyijian", req -> {
            if (req.param("yijian").trim().isEmpty()) return tishi(0, "请填写您的意见！");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("uid", req.param("uid"));
            f.put("yijian", req.param("yijian"));
            synchronized (this) { server.list("fankui").add(f); }
            return tishi(1, "提交成功！");
        });
    }

    private static Map<String, Object> tishi(int status, String tishi) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("tishi", tishi);
        return r;
    }

    private static int page(String p) {
        try { return Math.max(1, Integer.parseInt(p)); } catch (NumberFormatException e) { return 1; }
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private synchronized Map<String, Object> byMobile(String mobile) {
        for (Map<String, Object> u : server.list("users")) if (String.valueOf(u.get("mobile")).equals(mobile)) return u;
        return null;
    }

    /** The seeded user {@code uid} when {@code password} is theirs, else null. */
    public synchronized Map<String, Object> user(String uid, String password) {
        for (Map<String, Object> u : server.list("users")) {
            if (String.valueOf(u.get("uid")).equals(uid)) return String.valueOf(u.get("password")).equals(password) ? u : null;
        }
        return null;
    }

    /** The avatar last uploaded by {@code uid}, or null. */
    public synchronized byte[] avatar(String uid) { return avatars.get(uid); }

    /** The stored feedback (uid, yijian), in order. */
    public synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(server.list("fankui")); }
}
