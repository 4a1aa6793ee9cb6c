/*
 * Stand-in for the app's backend, which can't be had: the core endpoints of the local HTTP server
 * in stubs/server (server clock and page-view tracking), answered from the store.
 */
package com.quavodor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Server clock (GET /corephp/uf/get_server_time -> {"status":1,"data":{"time":millis}}, the store's
 * "clockOffsetMillis" added to this machine's clock) and page-view tracking (POST
 * /trackingapi/v1/page_views with {"deviceId","appVersion","views":[...]}; each view is kept in the
 * store's "pageViews" list).
 */
final class CoreRoutes {
    static final String AREA = "core";

    private CoreRoutes() {
    }

    static void register(StubServer s) {
        s.route("/corephp/uf/get_server_time", req -> serverTime(s.store().data(AREA)));
        s.route("/trackingapi/v1/page_views", req -> pageViews(s.store().data(AREA), req));
    }

    private static Reply serverTime(JsonObject core) {
        long offset;
        synchronized (core) {
            JsonElement value = core.get("clockOffsetMillis");
            offset = value == null || value.isJsonNull() ? 0L : value.getAsLong();
        }
        JsonObject data = new JsonObject();
        data.addProperty("time", System.currentTimeMillis() + offset);
        return ok(data);
    }

    private static Reply pageViews(JsonObject core, Req req) {
        if (!"POST".equals(req.method())) {
            return Reply.status(405, StubServer.error(405, "Page views are posted"));
        }
        JsonObject body = req.json();
        JsonElement views = body == null ? null : body.get("views");
        if (views == null || !views.isJsonArray()) {
            return Reply.status(400, StubServer.error(400, "A JSON body with a \"views\" list is needed"));
        }
        int accepted = 0;
        int total;
        synchronized (core) {
            JsonArray kept = core.getAsJsonArray("pageViews");
            if (kept == null) {
                kept = new JsonArray();
                core.add("pageViews", kept);
            }
            for (JsonElement element : views.getAsJsonArray()) {
                if (!element.isJsonObject() || !element.getAsJsonObject().has("pageTitle")) {
                    continue;
                }
                JsonObject view = element.getAsJsonObject().deepCopy();
                view.add("deviceId", body.get("deviceId"));
                view.add("appVersion", body.get("appVersion"));
                view.addProperty("receivedAt", System.currentTimeMillis());
                kept.add(view);
                accepted++;
            }
            total = kept.size();
        }
        JsonObject data = new JsonObject();
        data.addProperty("accepted", accepted);
        data.addProperty("total", total);
        return ok(data);
    }

    static Reply error(int code, String message) {
        return Reply.json(StubServer.error(code, message));
    }

    /** The non-blank items of a comma-separated value (none for null). */
    static Set<String> csv(String value) {
        Set<String> items = new HashSet<>();
        for (String item : value == null ? new String[0] : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    static Reply ok(JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("status", 1);
        root.add("data", data);
        return Reply.json(root);
    }
}
