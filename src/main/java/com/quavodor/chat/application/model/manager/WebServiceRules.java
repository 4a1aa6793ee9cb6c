package com.quavodor.chat.application.model.manager;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * The network calls a manager offers. Every call is asynchronous, carries a tag that names the
 * request to the listener, and may be cancelled by that tag.
 */
public interface WebServiceRules {
    void getData(String url, Map<String, String> params, String tag);

    void putData(String url, Map<String, String> headers, Map<String, String> params, String tag);

    void postData(String url, Map<String, String> headers, Map<String, String> params, String tag);

    void postJSONRequest(String url, Map<String, String> headers, JSONObject jsonObject, String tag);

    void uploadFiles(String url, Map<String, String> header, Map<String, String> data,
            Map<String, File> contentCollection, String tag);

    void cancelRequestByTag(String tag);
}
