package com.quavodor.chat.application.model.listener;

import com.quavodor.chat.application.model.data.AppData;

import org.json.JSONException;

/**
 * Receives the outcome of one request sent through WebService, on the main thread. Exactly one
 * method is called per request.
 */
public interface OnAPIResponseListener {
    /**
     * The parser's result for the response body. It may be null when the parser does not know the
     * tag or the body is empty; a failed call comes as an AppData with isSucceeded() false.
     */
    void onAPIResponse(AppData appData, String requestTag);

    /** The request got no usable answer: no network, a timeout or an HTTP error status. */
    void onInternalServerError(String errorMessage, String requestTag);

    /** The body came but the parser could not read it. */
    void onAPIParsingException(JSONException e, String requestTag);
}
