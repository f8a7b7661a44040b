// JianxunApi: the brief-news items of the stub server, a small replacement of the app's HTTP
// server for running the app here (its data lives in memory, seeded from one JSON file:
// "articles_jianxun", the items of category 17, which NewsApi's index/articlelist route serves).
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JianxunApi {
    public static final int CATEGORY = 17;
    static final int PAGE_SIZE = 10;
    private final StubServer server;

    JianxunApi(StubServer server) {
        this.server = server;
    }

    /** The brief items, newest first. */
    public List<Map<String, Object>> items() {
        List<Map<String, Object>> out = new ArrayList<>(server.list("articles_jianxun"));
        out.sort((a, b) -> Long.compare(Paging.num(b.get("dateline")), Paging.num(a.get("dateline"))));
        return out;
    }
}
