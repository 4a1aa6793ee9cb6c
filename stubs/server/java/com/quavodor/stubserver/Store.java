/*
 * Stand-in for the app's backend, which can't be had: part of the small local HTTP server in
 * stubs/server that answers the app's requests from its own store.
 */
package com.quavodor.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's data: one JSON object per area, read once from the class path resource
 * stubdata/&lt;area&gt;.json (an empty object when there is none) and kept, with every change the
 * routes make, while the server runs. Routes synchronize on the object when they change it.
 */
public final class Store {
    private final Map<String, JsonObject> areas = new HashMap<>();

    public synchronized JsonObject data(String area) {
        JsonObject data = areas.get(area);
        if (data == null) {
            data = load(area);
            areas.put(area, data);
        }
        return data;
    }

    private static JsonObject load(String area) {
        String name = "stubdata/" + area + ".json";
        ClassLoader loader = Store.class.getClassLoader();
        try (InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(name) : loader.getResourceAsStream(name)) {
            if (in == null) {
                return new JsonObject();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(name, e);
        }
    }
}
