/*
 * Stand-in for the app's backend, which can't be had: part of the small local HTTP server in
 * stubs/server that answers the app's requests from its own store.
 */
package com.quavodor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One answer of the stand-in server: status, content type, body and extra headers. */
public final class Reply {
    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with a JSON body: a JsonElement, a String that already holds JSON, or any Gson-serializable object. */
    public static Reply json(Object value) {
        String text;
        if (value instanceof JsonElement) {
            text = value.toString();
        } else if (value instanceof String) {
            text = (String) value;
        } else {
            text = GSON.toJson(value);
        }
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Any status with a text body (sent as JSON when it looks like JSON). */
    public static Reply status(int code, String body) {
        String text = body == null ? "" : body;
        String trimmed = text.trim();
        String type = trimmed.startsWith("{") || trimmed.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data == null ? new byte[0] : data);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
