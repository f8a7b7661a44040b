// BindApi: binding a mobile number in the stub server, a small replacement of the app's HTTP
// server for running the app here (its data lives in memory, seeded from one JSON file: the
// "users"). The server issues a six-digit code per request (printed here, as the SMS would carry
// it), checks it against the request's id, and binds the number once the profile is completed.
package com.renmeto.stub;

import static com.renmeto.stub.StarMgmtApi.num;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BindApi {
    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** Issued codes: id, uid, mobile, code, verified. */
    private final List<Map<String, Object>> codes = new ArrayList<>();

    BindApi(StubServer server) {
        this.server = server;
        // Form: state, password, uid. Status 1 when the account may bind a number.
        server.route("POST", "/app/i/bangdingmobile", req -> {
            Map<String, Object> u = user(req.param("uid"), req.param("password"));
            if (u == null) return status(0, "用户信息有误，请重新登录", 0);
            String mobile = String.valueOf(u.getOrDefault("mobile", ""));
            return status(1, mobile.isEmpty() ? "请绑定手机号" : "当前绑定的手机号：" + mobile, 0);
        });
        // Form: state, password, uid, mobile. Issues a code; answers its request id.
        server.route("POST", "/app/i/fasongyanzhengma", req -> {
            Map<String, Object> u = user(req.param("uid"), req.param("password"));
            String mobile = req.param("mobile").trim();
            if (u == null) return status(0, "用户信息有误，请重新登录", 0);
            if (!mobile.matches("1[3-9]\\d{9}")) return status(0, "手机号格式不正确", 0);
            for (Map<String, Object> other : server.list("users")) {
                if (mobile.equals(other.get("mobile")) && other != u) return status(0, "该手机号已绑定其他账号", 0);
            }
            synchronized (this) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", codes.size() + 1);
                c.put("uid", String.valueOf(u.get("uid")));
                c.put("mobile", mobile);
                c.put("code", String.format("%06d", random.nextInt(1_000_000)));
                c.put("verified", false);
                codes.add(c);
                System.out.println("verification code for " + mobile + ": " + c.get("code"));
                return status(1, "验证码已发送", codes.size());
            }
        });
        // Form: state, password, uid, yzm (the code), type (the request id from fasongyanzhengma).
        server.route("POST", "/app/i/yanzhengyzm", req -> {
            if (user(req.param("uid"), req.param("password")) == null) return status(0, "用户信息有误，请重新登录", 0);
            synchronized (this) {
                Map<String, Object> c = code(req.param("uid"), req.param("type"));
                if (c == null) return status(0, "请先获取验证码", 0);
                if (!c.get("code").equals(req.param("yzm").trim())) return status(0, "验证码错误，请重新输入", 0);
                c.put("verified", true);
                return status(1, "验证成功", (int) num(c.get("id")));
            }
        });
        // Form: state, password, uid, yzm, type, mobile, etpassword, etrepassword. Binds the
        // verified number and sets the new password.
        server.route("POST", "/app/i/wanshanxinxi", req -> {
            Map<String, Object> u = user(req.param("uid"), req.param("password"));
            if (u == null) return status(0, "用户信息有误，请重新登录", 0);
            String pw = req.param("etpassword");
            synchronized (this) {
                Map<String, Object> c = code(req.param("uid"), req.param("type"));
                if (c == null || !Boolean.TRUE.equals(c.get("verified")) || !c.get("code").equals(req.param("yzm").trim())
                        || !c.get("mobile").equals(req.param("mobile").trim())) {
                    return status(0, "验证码错误，请重新获取", 0);
                }
                if (pw.isEmpty()) return status(0, "密码不能为空", 0);
                if (!pw.equals(req.param("etrepassword"))) return status(0, "两次输入的密码不一致", 0);
                u.put("mobile", c.get("mobile"));
                u.put("password", pw);
                codes.remove(c);
                return status(1, "绑定成功", (int) num(u.get("uid")));
            }
        });
    }

    /** The last code issued for {@code mobile} (as the SMS would carry it), or null. */
    public synchronized String lastCode(String mobile) {
        String out = null;
        for (Map<String, Object> c : codes) if (mobile.equals(c.get("mobile"))) out = (String) c.get("code");
        return out;
    }

    private Map<String, Object> code(String uid, String id) {
        for (Map<String, Object> c : codes) {
            if (String.valueOf(c.get("id")).equals(id) && c.get("uid").equals(uid)) return c;
        }
        return null;
    }

    private Map<String, Object> user(String uid, String password) {
        for (Map<String, Object> u : server.list("users")) {
            if (String.valueOf(u.get("uid")).equals(uid) && String.valueOf(u.get("password")).equals(password)) return u;
        }
        return null;
    }

    private static Map<String, Object> status(int status, String tishi, int id) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("tishi", tishi);
        r.put("id", id);
        return r;
    }
}
