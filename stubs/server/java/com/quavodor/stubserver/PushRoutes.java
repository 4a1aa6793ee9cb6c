/*
 * Stand-in for the app's backend, which can't be had: the push part of the small local HTTP server
 * in stubs/server (device registration, delivery tracking, the diagnostic test push and its report,
 * pushes queued per device token, and the expert-chat calls: events, question assignment, rating
 * options, ratings, chat upload), answering from stubdata/push.json.
 */
package com.quavodor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static com.quavodor.stubserver.CoreRoutes.error;

/**
 * Notification API replies are {"status":1}, chat API replies {"data":...}; errors are
 * {"error":{"code","message"}}. A push the server "sends" (the diagnostic test push,
 * or POST /notificationapi/send with "token" and the push's data fields) goes to the queue of the
 * device token it is addressed to; {@link #takePushes} hands the queued pushes out once, which is
 * how a run here (the test helper PushHost) delivers them to the app's messaging service.
 */
public final class PushRoutes {
    static final String AREA = "push";

    private PushRoutes() {
    }

    static void register(StubServer s) {
        JsonObject data = s.store().data(AREA);
        s.route("/notificationapi/devices", req -> registerDevice(data, req));
        s.route("/notificationapi/track", req -> track(data, req));
        s.route("/notificationapi/diagnose", req -> diagnose(data, req));
        s.route("/notificationapi/diagnose/report", req -> diagnoseReport(data, req));
        s.route("/notificationapi/send", req -> send(data, req));
        s.route("/askanswerapi/v1/trackAnaEvents", req -> anaEvent(data, req));
        s.route("/askanswerapi/v1/isQuestionAssigned", req -> isAssigned(data, req));
        s.route("/askanswerapi/v1/getRatingOptions", req -> chatOk(data.getAsJsonArray("ratingOptions")));
        s.route("/askanswerapi/v1/putRating", req -> putRating(data, req));
        s.route("/askanswerapi/v1/putChat", req -> putChat(data, req));
    }

    /** Queues a push (its data payload) for the device token; what a real push service would carry. */
    public static void queuePush(StubServer s, String token, Map<String, String> payload) {
        JsonObject push = new JsonObject();
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            push.addProperty(entry.getKey(), entry.getValue());
        }
        queue(s.store().data(AREA), token, push);
    }

    /** Hands out, once, the pushes queued for the token, oldest first. */
    public static JsonArray takePushes(StubServer s, String token) {
        JsonObject data = s.store().data(AREA);
        synchronized (data) {
            JsonObject queues = data.getAsJsonObject("pushQueues");
            JsonArray pushes = queues.has(token) ? queues.getAsJsonArray(token) : new JsonArray();
            queues.remove(token);
            return pushes;
        }
    }

    private static void queue(JsonObject data, String token, JsonObject push) {
        synchronized (data) {
            JsonObject queues = data.getAsJsonObject("pushQueues");
            if (!queues.has(token)) {
                queues.add(token, new JsonArray());
            }
            queues.getAsJsonArray(token).add(push);
        }
    }

    private static Reply registerDevice(JsonObject data, Req req) {
        String deviceId = req.param("device_id", "");
        if (deviceId.isEmpty() || req.param("package_id", "").isEmpty()) {
            return error(4001, "device_id and package_id are required");
        }
        JsonObject device = new JsonObject();
        for (Map.Entry<String, String> entry : req.params().entrySet()) {
            device.addProperty(entry.getKey(), entry.getValue());
        }
        synchronized (data) {
            data.getAsJsonObject("devices").add(deviceId, device);
        }
        return ok();
    }

    private static Reply track(JsonObject data, Req req) {
        if (req.param("deviceId", "").isEmpty()) {
            return error(4002, "deviceId is required");
        }
        JsonObject event = new JsonObject();
        event.addProperty("statsId", req.param("statsId", "0"));
        event.addProperty("schedulerId", req.param("schedulerId", "0"));
        event.addProperty("action", req.param("action", ""));
        event.addProperty("deviceId", req.param("deviceId"));
        synchronized (data) {
            data.getAsJsonArray("tracking").add(event);
        }
        return ok();
    }

    /** Sends the test push: a web push whose link carries the time it was sent. */
    private static Reply diagnose(JsonObject data, Req req) {
        String token = req.param("access_token", "");
        if (token.isEmpty()) {
            return error(4003, "access_token is required");
        }
        String sentAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonObject push = new JsonObject();
        push.addProperty("he", "3");
        push.addProperty("title", "Test notification");
        push.addProperty("message", "Checking that notifications reach this device");
        push.addProperty("androidURL", "mndoubts://diagnose_notification?e_chat_time=" + sentAt.replace(" ", "%20"));
        synchronized (data) {
            data.getAsJsonObject("diagnoseRequests").addProperty(token, sentAt);
        }
        queue(data, token, push);
        return ok();
    }

    private static Reply diagnoseReport(JsonObject data, Req req) {
        String token = req.param("access_token", "");
        synchronized (data) {
            JsonElement sentAt = data.getAsJsonObject("diagnoseRequests").get(token);
            if (sentAt == null) {
                return error(4004, "No test notification was sent to this device");
            }
            JsonObject report = new JsonObject();
            report.addProperty("token", token);
            report.addProperty("sentAt", sentAt.getAsString());
            data.getAsJsonArray("diagnoseReports").add(report);
        }
        return ok();
    }

    /** Sends a push with the posted fields as its data to the device token "token". */
    private static Reply send(JsonObject data, Req req) {
        String token = req.param("token", "");
        if (token.isEmpty()) {
            return error(4003, "token is required");
        }
        JsonObject push = new JsonObject();
        for (Map.Entry<String, String> entry : req.params().entrySet()) {
            if (!entry.getKey().equals("token")) {
                push.addProperty(entry.getKey(), entry.getValue());
            }
        }
        queue(data, token, push);
        return ok();
    }

    private static Reply anaEvent(JsonObject data, Req req) {
        JsonObject event = new JsonObject();
        event.addProperty("userId", req.param("userId", ""));
        event.addProperty("questionId", req.param("questionId", ""));
        event.addProperty("eventType", req.param("eventType", ""));
        synchronized (data) {
            data.getAsJsonArray("anaEvents").add(event);
        }
        return chatOk(event);
    }

    /** Assignments live in "assignedQuestions": question id -> the expert it went to. */
    private static Reply isAssigned(JsonObject data, Req req) {
        String questionId = req.param("questionId", "");
        if (questionId.isEmpty()) {
            return error(4005, "questionId is required");
        }
        JsonObject result = new JsonObject();
        result.addProperty("questionId", Long.parseLong(questionId));
        synchronized (data) {
            JsonElement assignedTo = data.getAsJsonObject("assignedQuestions").get(questionId);
            boolean elsewhere = assignedTo != null && !assignedTo.getAsString().equals(req.param("userId", ""));
            result.addProperty("isAssigned", elsewhere ? 1 : 0);
            result.addProperty("assignedTo", assignedTo == null ? "" : assignedTo.getAsString());
        }
        return chatOk(result);
    }

    private static Reply putRating(JsonObject data, Req req) {
        String questionId = req.param("questionId", "");
        String rateId = req.param("rateId", "");
        synchronized (data) {
            boolean known = false;
            for (JsonElement option : data.getAsJsonArray("ratingOptions")) {
                known |= option.getAsJsonObject().get("id").getAsString().equals(rateId);
            }
            if (questionId.isEmpty() || !known) {
                return error(4006, "A question and a known rating reason are required");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("questionId", questionId);
            rating.addProperty("rateId", rateId);
            rating.addProperty("comment", req.param("comment", ""));
            rating.addProperty("userId", req.param("userId", ""));
            data.getAsJsonArray("ratings").add(rating);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "Thanks for rating the session");
        return Reply.json(reply);
    }

    private static Reply putChat(JsonObject data, Req req) {
        String questionId = req.param("questionId", "");
        byte[] image = req.file("image");
        if (questionId.isEmpty() || (req.param("message", "").isEmpty() && image == null)) {
            return error(4007, "A question and a message or an image are required");
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("questionId", questionId);
        chat.addProperty("message", req.param("message", ""));
        chat.addProperty("userId", req.param("userId", ""));
        chat.addProperty("imageBytes", image == null ? 0 : image.length);
        synchronized (data) {
            data.getAsJsonArray("chats").add(chat);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "sent");
        return Reply.json(reply);
    }

    private static Reply ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        return Reply.json(reply);
    }


    private static Reply chatOk(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.add("data", payload);
        return Reply.json(reply);
    }

}
