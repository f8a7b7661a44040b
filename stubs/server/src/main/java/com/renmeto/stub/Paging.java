// Paging: shared helpers of the stub server's areas (page numbers, slices, user check), a small
// replacement of the app's HTTP server for running the app here.
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Paging {
    private Paging() { }

    /** A page parameter as a number, 1 when absent or not a number. */
    static int page(String p) {
        try {
            return Math.max(1, Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A page in the {total, per_page, current_page, last_page, data} shape. */
    static Map<String, Object> of(List<?> all, int page, int size) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", all.size());
        r.put("per_page", size);
        r.put("current_page", page);
        r.put("last_page", Math.max(1, (all.size() + size - 1) / size));
        r.put("data", slice(all, page, size));
        return r;
    }

    /** The seeded user with this uid and password, or null. */
    static Map<String, Object> user(StubServer server, String uid, String password) {
        for (Map<String, Object> u : server.list("users")) {
            if (String.valueOf(u.get("uid")).equals(uid) && String.valueOf(u.get("password")).equals(password)) return u;
        }
        return null;
    }

    static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o)); }
}
