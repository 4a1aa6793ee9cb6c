/*
 * Stand-in for the app's backend, which can't be had: the sign-in part of the small local HTTP
 * server in stubs/server (accounts, profile, boards, grades, country and pin-code lookups, the
 * courses and textbooks fetched after sign-in), answering from stubdata/auth.json.
 */
package com.quavodor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.quavodor.stubserver.CoreRoutes.error;
import static com.quavodor.stubserver.CoreRoutes.ok;

/**
 * Endpoints of the user and content APIs the sign-in screens use. Success is
 * {"status":1,"data":...}; failures are {"error":{"code","message"}} (10001 unknown account,
 * 10003 wrong password, 12005 already registered). Registered accounts live in the store.
 */
final class AuthRoutes {
    static final String AREA = "auth";

    private AuthRoutes() {
    }

    static void register(StubServer s) {
        JsonObject data = s.store().data(AREA);
        s.route("/userapi/users", req -> users(data, req));
        s.route("/userapi/users/*", req -> profile(data, req));
        s.route("/userapi/boards", req -> ok(data.getAsJsonArray("boards")));
        s.route("/userapi/grades", req -> grades(data, req));
        s.route("/userapi/location", req -> ok(data.getAsJsonObject("ipLocation")));
        s.route("/userapi/cities", req -> pinCode(data, req));
        s.route("/contentapi/v1/courses", req -> courses(data, req));
        s.route("/contentapi/v2/textbooks", req -> textbooks(data, req));
    }

    private static Reply users(JsonObject data, Req req) {
        synchronized (data) {
            switch (req.param("op_code", "")) {
                case "login": {
                    JsonObject user = findUser(data, req.param("loginId", ""));
                    if (user == null) {
                        return error(10001, "No account found for " + req.param("loginId", ""));
                    }
                    if (!user.get("password").getAsString().equals(req.param("password"))) {
                        return error(10003, "The password you entered is incorrect");
                    }
                    return signedIn(user);
                }
                case "register": {
                    String email = req.param("email", "").trim();
                    String mobile = req.param("mobile", "").trim();
                    if (email.isEmpty() || req.param("name", "").trim().isEmpty() || req.param("password", "").isEmpty()) {
                        return error(10005, "Name, email and password are required");
                    }
                    if (findUser(data, email) != null || (!mobile.isEmpty() && findUser(data, mobile) != null)) {
                        return error(12005, email + " is already registered");
                    }
                    JsonObject user = new JsonObject();
                    int id = data.get("nextUserId").getAsInt();
                    data.addProperty("nextUserId", id + 1);
                    user.addProperty("id", id);
                    user.addProperty("name", req.param("name").trim());
                    user.addProperty("email", email);
                    user.addProperty("mobile", mobile);
                    user.addProperty("password", req.param("password"));
                    user.addProperty("boardId", req.intParam("boardId", 0));
                    user.addProperty("gradeId", req.intParam("gradeId", 0));
                    user.addProperty("pincode", "");
                    user.addProperty("subscriptionStatus", 0);
                    user.addProperty("imageUrl", "");
                    data.getAsJsonArray("users").add(user);
                    return signedIn(user);
                }
                case "logout":
                    return ok(message("You have been logged out"));
                case "forgot_password": {
                    String email = req.param("email", "");
                    if (findUser(data, email) == null) {
                        return error(10001, "No account found with the email " + email);
                    }
                    return ok(message("A link to reset your password has been sent to " + email));
                }
                default:
                    return error(400, "Unknown op_code " + req.param("op_code"));
            }
        }
    }

    /** GET /userapi/users/{id} reads the profile; other methods update the data[profile][...] fields sent. */
    private static Reply profile(JsonObject data, Req req) {
        String id = req.path().substring("/userapi/users/".length());
        synchronized (data) {
            JsonObject user = null;
            for (JsonElement element : data.getAsJsonArray("users")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                    user = element.getAsJsonObject();
                }
            }
            if (user == null) {
                return error(10001, "No account found with id " + id);
            }
            if ("GET".equals(req.method())) {
                return ok(publicView(user));
            }
            List<String> editable = Arrays.asList("name", "mobile", "pincode", "boardId", "gradeId");
            boolean updated = false;
            for (Map.Entry<String, String> param : req.params().entrySet()) {
                String key = param.getKey();
                if (key.startsWith("data[profile][") && key.endsWith("]")) {
                    String field = key.substring("data[profile][".length(), key.length() - 1);
                    if (!editable.contains(field)) {
                        return error(10006, "The field " + field + " can not be changed");
                    }
                    user.addProperty(field, param.getValue());
                    updated = true;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("updated", updated);
            return ok(result);
        }
    }

    private static Reply grades(JsonObject data, Req req) {
        Set<String> boardIds = new HashSet<>(Arrays.asList(req.param("curriculumIds", "").split(",")));
        JsonArray grades = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("grades")) {
            JsonObject grade = element.getAsJsonObject();
            for (JsonElement boardId : grade.getAsJsonArray("boardIds")) {
                if (boardIds.contains(boardId.getAsString())) {
                    JsonObject row = new JsonObject();
                    row.add("id", grade.get("id"));
                    row.add("name", grade.get("name"));
                    grades.add(row);
                    break;
                }
            }
        }
        return ok(grades);
    }

    private static Reply pinCode(JsonObject data, Req req) {
        if (!"validate_pincode".equals(req.param("op_code"))) {
            return error(400, "Unknown op_code " + req.param("op_code"));
        }
        JsonObject cities = data.getAsJsonObject("pincodes");
        String pinCode = req.param("pincode", "");
        JsonObject result = new JsonObject();
        result.addProperty("valid", cities.has(pinCode));
        if (cities.has(pinCode)) {
            result.add("city", cities.get(pinCode));
        }
        return ok(result);
    }

    private static Reply courses(JsonObject data, Req req) {
        Set<String> ids = new HashSet<>(Arrays.asList(req.param("filters[courseId]", "").split(",")));
        JsonArray courses = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("courses")) {
                if (ids.contains(element.getAsJsonObject().get("id").getAsString())) {
                    courses.add(element);
                }
            }
        }
        if (courses.size() == 0) {
            return error(404, "Course " + req.param("filters[courseId]", "") + " is not available right now");
        }
        return ok(courses);
    }

    private static Reply textbooks(JsonObject data, Req req) {
        Set<String> courseIds = new HashSet<>(Arrays.asList(req.param("filters[course_id]", "").split(",")));
        JsonArray textbooks = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("textbooks")) {
            for (JsonElement map : element.getAsJsonObject().getAsJsonArray("map")) {
                if (courseIds.contains(map.getAsJsonObject().get("course_id").getAsString())) {
                    textbooks.add(element);
                    break;
                }
            }
        }
        return ok(textbooks);
    }

    /** The account whose email (any case) or mobile is the given login id, or null. */
    private static JsonObject findUser(JsonObject data, String loginId) {
        if (loginId.trim().isEmpty()) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(loginId.trim())
                    || user.get("mobile").getAsString().equals(loginId.trim())) {
                return user;
            }
        }
        return null;
    }

    private static Reply signedIn(JsonObject user) {
        return ok(publicView(user)).header("Set-Cookie", "session=" + user.get("id").getAsString() + "%7C"
                + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
    }

    private static JsonObject publicView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

}
