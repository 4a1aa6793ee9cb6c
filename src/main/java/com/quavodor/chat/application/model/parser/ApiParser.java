package com.quavodor.chat.application.model.parser;

import com.quavodor.chat.application.model.data.AppData;

import org.json.JSONException;

/**
 * Turns a response body into AppData. One parser serves all the requests of its manager and
 * tells them apart by requestTag.
 */
public interface ApiParser {
    AppData parseApiResponse(String response, String requestTag) throws JSONException;
}
