/*
 * Stand-in for the app's backend, which can't be had: part of the small local HTTP server in
 * stubs/server that answers the app's requests from its own store.
 */
package com.quavodor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the stand-in server. Parameters come from the query, an urlencoded form, the
 * text fields of a multipart form and the top-level fields of a JSON object body (as strings);
 * later sources win over earlier ones.
 */
public final class Req {
    private final String method;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String cookies;
    private JsonObject json;

    Req(String method, String path, String rawQuery, Headers headers, byte[] rawBody) {
        this.method = method;
        this.path = path;
        cookies = headers.getFirst("Cookie");
        parseForm(rawQuery, params);
        String type = headers.getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String body = new String(rawBody, StandardCharsets.UTF_8);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(rawBody, boundary(type));
        } else if (lower.contains("json") || (lower.isEmpty() && body.trim().startsWith("{"))) {
            parseJson(body);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String value = params.get(name);
        return value == null ? def : value;
    }

    public int intParam(String name, int def) {
        String value = params.get(name);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The body as a JSON object, or null when the body is not one. */
    public JsonObject json() {
        return json;
    }

    /** The bytes of a multipart file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The value of the named cookie the app sent, or null. */
    public String cookie(String name) {
        for (String pair : cookies == null ? new String[0] : cookies.split(";")) {
            String[] nameValue = pair.trim().split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals(name)) {
                return nameValue[1];
            }
        }
        return null;
    }

    private void parseJson(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                return;
            }
            json = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonNull()) {
                    continue;
                }
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException e) {
            json = null;
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body into text fields (params) and file parts (files). */
    private void parseMultipart(byte[] data, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            if (partStart + 1 < data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                return; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(data, delimiter, partStart);
            if (next < 0) {
                return;
            }
            int headersEnd = indexOf(data, headerEnd, partStart);
            if (headersEnd < 0 || headersEnd > next) {
                return;
            }
            String partHeaders = new String(data, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            byte[] content = Arrays.copyOfRange(data, contentStart, contentEnd);
            String name = null;
            boolean isFile = false;
            for (String line : partHeaders.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    name = attribute(line, "name");
                    isFile = attribute(line, "filename") != null;
                }
            }
            if (name != null) {
                if (isFile) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
