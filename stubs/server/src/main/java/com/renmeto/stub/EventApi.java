// EventApi: the /app/event endpoints of the stub server, a small replacement of the app's HTTP
// server for running the app here (its data lives in memory, seeded from one JSON file: the
// "eventdata" object with its events, their banners and their entries, i.e. the sign-ups).
// Likes and follows of an event are toggled per user, a banner is liked or disliked once per
// user, a sign-up is stored as a new entry, and each user recommends an entry once.
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventApi {
    /** Rows per page of the event list and of an event's entries. */
    public static final int PAGE = 10;
    /** The keyword the app sends before the user searched: it stands for no keyword. */
    static final String NO_KEYWORD = "renmeto";

    private final StubServer server;
    private final Object seed;

    EventApi(StubServer server) {
        this.server = server;
        seed = Json.copy(data());
        // Query: jinxingjieshu (jinxing / jieshu / anything else for all), state, p.
        server.route("GET", "/app/event/appeventlist", req -> eventList(req.param("jinxingjieshu"), page(req)));
        // Query: event_id, state, uid.
        server.route("GET", "/app/event/appeventdetail", req -> detail(num(req.param("event_id")), num(req.param("uid"))));
        // Query: state, event_id, uid, type (like_num / follow).
        server.route("GET", "/app/event/appeventdian", req -> dian(num(req.param("event_id")), num(req.param("uid")), req.param("type")));
        // Query: state, banner_id, uid.
        server.route("GET", "/app/event/appbannerzan", req -> bannerVote(num(req.param("banner_id")), num(req.param("uid")), "zan"));
        server.route("GET", "/app/event/appbannerfanzan", req -> bannerVote(num(req.param("banner_id")), num(req.param("uid")), "fanzan"));
        // Query: state, id (entry), uid, password.
        server.route("GET", "/app/event/appaddtuijianzhishu", req -> recommend(num(req.param("id")), num(req.param("uid")), req.param("password")));
        // Query: state, event_id, uid, name, mobile, email, city, company, position.
        server.route("GET", "/app/event/appeventjoin", this::join);
        // Query: state, event_id, uid, p, name (keyword).
        server.route("GET", "/app/event/appeventjoinlist", req -> entries(num(req.param("event_id")), req.param("name"), page(req)));
    }

    /** Puts the seeded events, banners and entries back (likes, sign-ups and recommendations undone). */
    public synchronized void reset() { server.data.put("eventdata", Json.copy(seed)); }

    @SuppressWarnings("unchecked")
    private Map<String, Object> data() { return (Map<String, Object>) server.data.get("eventdata"); }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) { return (List<Map<String, Object>>) data().get(key); }

    private static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static int page(Request req) { return (int) Math.max(1, num(req.param("p"))); }

    private static Map<String, Object> byId(List<Map<String, Object>> rows, long id) {
        for (Map<String, Object> r : rows) if (num(String.valueOf(r.get("id"))) == id) return r;
        return null;
    }

    /** The first {@code n} events as the event routes answer them, most sign-ups first: the news tab's hot list. */
    public synchronized List<Map<String, Object>> hot(int n) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> e : list("events")) all.add(bean(e));
        all.sort((a, b) -> Long.compare(num(String.valueOf(b.get("join_num"))), num(String.valueOf(a.get("join_num")))));
        return all.subList(0, Math.min(n, all.size()));
    }

    /** The event with this id, or null. */
    public synchronized Map<String, Object> event(long id) { return byId(list("events"), id); }

    /** The entry (sign-up) with this id, or null. */
    public synchronized Map<String, Object> entry(long id) { return byId(list("entries"), id); }

    /** The entries of an event, in the order they were stored. */
    public synchronized List<Map<String, Object>> entriesOf(long eventId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list("entries")) if (num(String.valueOf(e.get("event_id"))) == eventId) out.add(e);
        return out;
    }

    private Map<String, Object> user(long uid) {
        for (Map<String, Object> u : server.list("users")) if (num(String.valueOf(u.get("uid"))) == uid) return u;
        return null;
    }

    /** Sign-up has closed once joinend_date (seconds) has passed. */
    private static boolean ended(Map<String, Object> event) {
        return num(String.valueOf(event.get("joinend_date"))) * 1000 < System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> uids(Map<String, Object> row, String key) {
        return (List<Object>) row.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static boolean has(List<Object> uids, long uid) {
        for (Object o : uids) if (num(String.valueOf(o)) == uid) return true;
        return false;
    }

    private static Map<String, Object> result(int status, String tishi) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("tishi", tishi);
        return r;
    }

    /** An event as the app's EventBean reads it. */
    private Map<String, Object> bean(Map<String, Object> e) {
        Map<String, Object> b = new LinkedHashMap<>();
        for (String k : new String[] {"id", "pic", "title", "start_date", "joinend_date", "city", "host", "uid", "duty_name"}) b.put(k, e.get(k));
        b.put("join_num", entriesOf(num(String.valueOf(e.get("id")))).size());
        return b;
    }

    /** One page of the events, filtered by state: jinxing (open), jieshu (ended), else all; newest first. */
    public synchronized Map<String, Object> eventList(String jinxingjieshu, int p) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> e : list("events")) {
            if ("jinxing".equals(jinxingjieshu) && ended(e)) continue;
            if ("jieshu".equals(jinxingjieshu) && !ended(e)) continue;
            all.add(e);
        }
        all.sort((a, b) -> Long.compare(num(String.valueOf(b.get("start_date"))), num(String.valueOf(a.get("start_date")))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int k = (p - 1) * PAGE; k < Math.min(all.size(), p * PAGE); k++) rows.add(bean(all.get(k)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", all.size());
        r.put("p", p);
        r.put("list", rows);
        return r;
    }

    /** The event's detail as seen by {@code uid} (0: nobody signed in). */
    public synchronized Object detail(long eventId, long uid) {
        Map<String, Object> e = event(eventId);
        if (e == null) return StubServer.Response.json(404, result(0, "活动不存在"));
        boolean joined = false;
        for (Map<String, Object> en : entriesOf(eventId)) if (uid > 0 && num(String.valueOf(en.get("uid"))) == uid) joined = true;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("event_id", e.get("id"));
        d.put("share_url", e.get("share_url"));
        d.put("isend", ended(e) ? 1 : 0);
        d.put("isjoin", joined ? 1 : 0);
        d.put("follow", e.get("follow"));
        d.put("like_num", e.get("like_num"));
        d.put("join_num", entriesOf(eventId).size());
        d.put("is_like_num", uid > 0 && has(uids(e, "like_uids"), uid) ? 1 : 0);
        d.put("is_follow", uid > 0 && has(uids(e, "follow_uids"), uid) ? 1 : 0);
        d.put("introduction", e.get("introduction"));
        d.put("css", e.get("css"));
        d.put("js", e.get("js"));
        d.put("bmxz", e.get("bmxz"));
        long bannerId = num(String.valueOf(e.get("banner_id")));
        Map<String, Object> banner = bannerId > 0 ? byId(list("banners"), bannerId) : null;
        d.put("banner_id", banner == null ? 0 : bannerId);
        if (banner != null) {
            Map<String, Object> b = new LinkedHashMap<>();
            for (String k : new String[] {"id", "pic", "title", "url", "murl", "urltype", "description", "status", "zan", "fanzan"}) b.put(k, banner.get(k));
            d.put("banner", b);
        } else {
            d.put("banner", null);
        }
        return d;
    }

    /** Toggles the user's like (type like_num) or follow (type follow): status 1 on, 2 off; num is the new count. */
    public synchronized Map<String, Object> dian(long eventId, long uid, String type) {
        Map<String, Object> r;
        Map<String, Object> e = event(eventId);
        if (!"like_num".equals(type) && !"follow".equals(type)) r = result(0, "操作类型有误");
        else if (user(uid) == null) r = result(0, "请先登录");
        else if (e == null) r = result(0, "活动不存在");
        else {
            List<Object> who = uids(e, "like_num".equals(type) ? "like_uids" : "follow_uids");
            long n = num(String.valueOf(e.get(type)));
            boolean like = "like_num".equals(type);
            if (has(who, uid)) {
                who.removeIf(o -> num(String.valueOf(o)) == uid);
                e.put(type, --n);
                r = result(2, like ? "已取消点赞" : "已取消关注");
            } else {
                who.add(uid);
                e.put(type, ++n);
                r = result(1, like ? "点赞成功" : "关注成功");
            }
        }
        r.put("num", e == null ? 0 : num(String.valueOf(e.get(type))));
        r.put("type", type);
        return r;
    }

    /** A like ("zan") or dislike ("fanzan") of a banner, once per user; answers the new count under the same name. */
    public synchronized Map<String, Object> bannerVote(long bannerId, long uid, String kind) {
        Map<String, Object> b = byId(list("banners"), bannerId);
        Map<String, Object> r;
        if (b == null) r = result(0, "广告不存在");
        else if (user(uid) == null) r = result(0, "请先登录");
        else if (has(uids(b, kind + "_uids"), uid)) r = result(0, "zan".equals(kind) ? "您已经赞过了" : "您已经踩过了");
        else {
            uids(b, kind + "_uids").add(uid);
            b.put(kind, num(String.valueOf(b.get(kind))) + 1);
            r = result(1, "zan".equals(kind) ? "点赞成功" : "反对成功");
        }
        r.put(kind, b == null ? 0 : num(String.valueOf(b.get(kind))));
        return r;
    }

    /** A recommendation of an entry by a signed-in user (password checked), once per user, while the event is open. */
    public synchronized Map<String, Object> recommend(long entryId, long uid, String password) {
        Map<String, Object> en = entry(entryId);
        Map<String, Object> u = user(uid);
        Map<String, Object> r;
        if (u == null || !String.valueOf(u.get("password")).equals(password)) r = result(0, "还没有登录,或登录超时，请重新登录！");
        else if (en == null) r = result(0, "报名者不存在");
        else if (event(num(String.valueOf(en.get("event_id")))) == null || ended(event(num(String.valueOf(en.get("event_id")))))) r = result(0, "活动已结束");
        else if (has(uids(en, "zhuli_uids"), uid)) r = result(0, "您已经为TA加过油了");
        else {
            uids(en, "zhuli_uids").add(uid);
            en.put("zhuli", num(String.valueOf(en.get("zhuli"))) + 1);
            r = result(1, "加油成功");
        }
        r.put("zhishu", en == null ? 0 : num(String.valueOf(en.get("zhuli"))));
        return r;
    }

    /** A sign-up: stored as a new entry of the event; once per user, while sign-up is open. */
    public synchronized Map<String, Object> join(Request req) {
        long eventId = num(req.param("event_id"));
        long uid = num(req.param("uid"));
        Map<String, Object> e = event(eventId);
        if (user(uid) == null) return result(0, "请先登录");
        if (e == null) return result(0, "活动不存在");
        if (ended(e)) return result(0, "报名已截止");
        for (Map<String, Object> en : entriesOf(eventId)) {
            if (num(String.valueOf(en.get("uid"))) == uid) return result(0, "您已经报过名了");
        }
        if (req.param("name").trim().isEmpty() || req.param("mobile").trim().isEmpty()) return result(0, "请填写姓名和联系电话");
        long id = 0;
        for (Map<String, Object> en : list("entries")) id = Math.max(id, num(String.valueOf(en.get("id"))));
        Map<String, Object> en = new LinkedHashMap<>();
        en.put("id", id + 1);
        en.put("event_id", eventId);
        en.put("uid", uid);
        for (String k : new String[] {"name", "mobile", "email", "city", "company", "position"}) en.put(k, req.param(k));
        en.put("zhuli", 0L);
        en.put("zhuli_uids", new ArrayList<>());
        list("entries").add(en);
        return result(1, "报名成功");
    }

    /**
     * One page of an event's entries, most recommended first, filtered by a keyword in the name
     * (empty or the app's default keyword: all). Each row's isend is 1 while the event is open
     * (the app's row then offers 加油) and 0 once it ended (the row shows the result); the mobile
     * is shown with its middle digits hidden.
     */
    public synchronized Map<String, Object> entries(long eventId, String keyword, int p) {
        Map<String, Object> e = event(eventId);
        String key = keyword.trim().equals(NO_KEYWORD) ? "" : keyword.trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> en : entriesOf(eventId)) {
            if (key.isEmpty() || String.valueOf(en.get("name")).contains(key)) all.add(en);
        }
        all.sort((a, b) -> Long.compare(num(String.valueOf(b.get("zhuli"))), num(String.valueOf(a.get("zhuli")))));
        Object jlxs = e == null ? 0 : e.get("jlxs");
        Object prize = e == null ? 0 : e.get("prize");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int k = (p - 1) * PAGE; k < Math.min(all.size(), p * PAGE); k++) {
            Map<String, Object> en = all.get(k);
            String mobile = String.valueOf(en.get("mobile"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", en.get("id"));
            row.put("name", en.get("name"));
            row.put("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            row.put("zhuli", en.get("zhuli"));
            row.put("isend", e != null && ended(e) ? 0 : 1);
            row.put("jlxs", jlxs);
            row.put("prize", prize);
            rows.add(row);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", all.size());
        r.put("p", p);
        r.put("prize", prize);
        r.put("jlxs", jlxs);
        r.put("list", rows);
        return r;
    }
}
