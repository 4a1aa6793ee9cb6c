/*
 * Stand-in for the app's backend, which can't be had: part of the small local HTTP server in
 * stubs/server that answers the app's requests from its own store.
 */
package com.quavodor.stubserver;

/** Answers one path of the stand-in server. */
public interface Route {
    Reply handle(Req req) throws Exception;
}
