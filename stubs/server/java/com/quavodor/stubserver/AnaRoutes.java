/*
 * Stand-in for the app's backend, which can't be had: the ask-and-answer part of the small local
 * HTTP server in stubs/server (question lists and threads, likes, flags, asking and answering
 * with pictures, subjects and chapters, popular questions), answering from stubdata/ana.json.
 * The expert-chat calls of AnAManager (ratings, events, assignment, chats) are in PushRoutes.
 */
package com.quavodor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.quavodor.stubserver.CoreRoutes.csv;
import static com.quavodor.stubserver.CoreRoutes.ok;

/**
 * Questions live in the store as {"id","userId","html","subjectId","chapterId","topicId" (batch),
 * ...,"likedBy":[userIds],"flaggedBy":[userIds],"answers":[...]}; the replies use the app's
 * shapes: {"totalQuestions","questionList":{id: question with "Answer":{id: answer}},
 * "allUserArr":{id: user}}. Uploaded pictures are kept in the store and served back.
 */
final class AnaRoutes {
    static final String AREA = "ana";
    private static final String API = "/askanswerapi/v1/";
    private static final String IMAGE_URL = "https://www.qa-portal.example/askanswerapi/v1/images/";

    private AnaRoutes() {
    }

    static void register(StubServer s) {
        JsonObject data = s.store().data(AREA);
        JsonObject auth = s.store().data("auth");
        s.route(API + "getQuestionList", req -> questionList(data, auth, req));
        s.route(API + "getAnswersForQuestion", req -> thread(data, auth, req));
        s.route(API + "putMessageLike", req -> like(data, req));
        s.route("/mn_ask_answer/api/putMarkOffensiveQuestion", req -> flag(data, req));
        s.route(API + "putQuestion", req -> ask(data, req));
        s.route(API + "putAnswer", req -> answer(data, req));
        s.route(API + "images/*", req -> image(data, req));
        s.route("/mn_ask_answer/api/getContentMap", req -> contentMap(data, req));
    }

    // ---- lists ---------------------------------------------------------------------------

    /**
     * One page (offset, limit) of the questions that pass the request's filters and list flag.
     * totalQuestions counts them all.
     */
    private static Reply questionList(JsonObject data, JsonObject auth, Req req) {
        synchronized (data) {
            Set<String> topics = csv(req.param("topicId"));
            Set<String> subjects = csv(req.param("subjectId"));
            String chapter = req.param("chapterId", "0");
            String userId = req.param("userId", "");
            boolean recommended = flag(req, "recommendedQuestionList");
            List<JsonObject> matches = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("questions")) {
                JsonObject q = element.getAsJsonObject();
                if (!topics.isEmpty() && !topics.contains(str(q, "topicId"))
                        || !subjects.isEmpty() && !subjects.contains(str(q, "subjectId"))
                        || !chapter.isEmpty() && !"0".equals(chapter) && !"null".equals(chapter) && !chapter.equals(str(q, "chapterId"))
                        || !recommended && req.param("curriculumId") != null && !req.param("curriculumId").equals(str(q, "curriculumId"))
                        || req.param("gradeId") != null && !req.param("gradeId").equals(str(q, "gradeId"))) {
                    continue;
                }
                if (flag(req, "answerableQuestionList") && closed(q)
                        || flag(req, "expertAnswerQuestionList") && !closed(q)
                        || recommended && userId.equals(str(q, "userId"))
                        || flag(req, "myQuestion") && !userId.equals(str(q, "userId"))
                        || flag(req, "myAnswer") && !answeredBy(q, userId)) {
                    continue;
                }
                matches.add(q);
            }
            Comparator<JsonObject> newest = Comparator.comparing((JsonObject q) -> str(q, "lastAsked")).reversed();
            if (recommended || flag(req, "popularQuestionList")) {
                matches.sort(Comparator.comparingInt((JsonObject q) -> -q.getAsJsonArray("likedBy").size()).thenComparing(newest));
            } else {
                matches.sort(newest);
            }
            int offset = Math.max(0, req.intParam("offset", 0));
            int limit = Math.max(0, req.intParam("limit", 10));
            List<JsonObject> page = matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()));
            if (flag(req, "popularQuestionList")) {
                return Reply.json(popular(data, auth, page, matches.size()));
            }
            return listReply(data, auth, page, matches.size());
        }
    }

    /** The question of "questionId" with all its answers. */
    private static Reply thread(JsonObject data, JsonObject auth, Req req) {
        synchronized (data) {
            JsonObject q = findQuestion(data, req.param("questionId", ""));
            if (q == null) {
                return Reply.json(StubServer.error(404, "This question does not exist"));
            }
            return listReply(data, auth, Arrays.asList(q), 1);
        }
    }

    private static Reply listReply(JsonObject data, JsonObject auth, List<JsonObject> page, int total) {
        JsonObject reply = new JsonObject();
        reply.addProperty("totalQuestions", total);
        reply.add("questionList", questionsJson(page));
        reply.add("allUserArr", usersJson(data, auth, page));
        return Reply.json(reply);
    }

    private static JsonObject questionsJson(List<JsonObject> questions) {
        JsonObject list = new JsonObject();
        for (JsonObject q : questions) {
            JsonObject out = withLikes(q, "id", "userId", "html", "curriculumId", "gradeId", "subjectId", "subjectName",
                    "textbookId", "chapterId", "chapterName", "topicId", "lastAsked", "expertSeal", "hasExpertUp");
            out.addProperty("url", "/ask-answer/question/" + str(q, "id"));
            out.addProperty("noOfComments", String.valueOf(q.getAsJsonArray("answers").size()));
            out.add("flaggedBy", keyed(q.getAsJsonArray("flaggedBy")));
            List<JsonObject> answers = new ArrayList<>();
            for (JsonElement a : q.getAsJsonArray("answers")) {
                answers.add(a.getAsJsonObject());
            }
            // Expert answers first, then the most liked, then the oldest.
            answers.sort(Comparator.comparingInt((JsonObject a) -> -a.get("isExpert").getAsInt())
                    .thenComparingInt(a -> -a.getAsJsonArray("likedBy").size())
                    .thenComparing(a -> str(a, "lastAsked")));
            if (!answers.isEmpty()) {
                JsonObject answerMap = new JsonObject();
                for (JsonObject a : answers) {
                    JsonObject ao = withLikes(a, "id", "userId", "html", "lastAsked", "isExpert", "hasExpertUp", "expertSeal");
                    ao.addProperty("noOfInappAttempt", String.valueOf(a.getAsJsonArray("flaggedBy").size()));
                    ao.addProperty("noOfComments", "0");
                    ao.add("flaggedBy", keyed(a.getAsJsonArray("flaggedBy")));
                    answerMap.add(str(a, "id"), ao);
                }
                out.add("Answer", answerMap);
            }
            list.add(str(q, "id"), out);
        }
        return list;
    }

    /** The askers and answerers of these questions, by id. */
    private static JsonObject usersJson(JsonObject data, JsonObject auth, List<JsonObject> questions) {
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (JsonObject q : questions) {
            users.put(str(q, "userId"), user(data, auth, str(q, "userId")));
            for (JsonElement a : q.getAsJsonArray("answers")) {
                String id = str(a.getAsJsonObject(), "userId");
                users.put(id, user(data, auth, id));
            }
        }
        JsonObject out = new JsonObject();
        users.forEach(out::add);
        return out;
    }

    /** A user of ana.json, else an account of the sign-in data, else a plain "Student". */
    private static JsonObject user(JsonObject data, JsonObject auth, String id) {
        JsonObject known = data.getAsJsonObject("users").getAsJsonObject(id);
        if (known != null) {
            return known;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userFullName", "Student");
        synchronized (auth) {
            JsonArray accounts = auth.getAsJsonArray("users");
            for (int i = 0; accounts != null && i < accounts.size(); i++) {
                JsonObject account = accounts.get(i).getAsJsonObject();
                if (str(account, "id").equals(id)) {
                    user.addProperty("userFullName", str(account, "name"));
                    user.addProperty("gradeId", str(account, "gradeId"));
                    user.addProperty("gradeName", "Class " + str(account, "gradeId"));
                    user.addProperty("curriculumId", str(account, "boardId"));
                }
            }
        }
        user.addProperty("userType", 1);
        return user;
    }

    /** The popular-questions shape: numbers as numbers, users as an "allUserArr" object. */
    private static JsonObject popular(JsonObject data, JsonObject auth, List<JsonObject> page, int total) {
        JsonObject list = new JsonObject();
        for (JsonObject q : page) {
            JsonObject out = withLikes(q, "id", "userId", "curriculumId", "gradeId", "html", "subjectName", "lastAsked");
            out.addProperty("noOfAnswers", q.getAsJsonArray("answers").size());
            out.addProperty("isExpert", 0);
            out.addProperty("hasExpertUp", closed(q) ? 1 : 0);
            out.addProperty("url", "/ask-answer/question/" + str(q, "id"));
            list.add(str(q, "id"), out);
        }
        JsonObject reply = new JsonObject();
        reply.add("questionList", list);
        reply.add("allUserArr", usersJson(data, auth, page));
        reply.addProperty("totalQuestions", total);
        reply.addProperty("currentServerTime", String.valueOf(System.currentTimeMillis() / 1000));
        return reply;
    }

    // ---- like, flag ------------------------------------------------------------------------

    /** rating 1 likes the question/answer "messageId" for "userId", 0 takes the like back. */
    private static Reply like(JsonObject data, Req req) {
        synchronized (data) {
            JsonObject message = findMessage(data, req.param("messageId", ""), "1".equals(req.param("isQuestion")));
            String userId = req.param("userId", "");
            if (message == null || userId.isEmpty()) {
                return Reply.json(plainError("No such question or answer"));
            }
            JsonArray likedBy = message.getAsJsonArray("likedBy");
            remove(likedBy, userId);
            if (req.intParam("rating", 0) == 1) {
                likedBy.add(userId);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", req.intParam("rating", 0) == 1 ? "Liked" : "Unliked");
            reply.addProperty("noOfUp", likedBy.size());
            return Reply.json(reply);
        }
    }

    /** Marks the question/answer "questionId" as inappropriate for "userId", with its reason. */
    private static Reply flag(JsonObject data, Req req) {
        synchronized (data) {
            JsonObject message = findMessage(data, req.param("questionId", ""), "1".equals(req.param("isQuestion")));
            String userId = req.param("userId", "");
            int reason = req.intParam("inappropriateId", 0);
            if (message == null || userId.isEmpty() || reason < 1 || reason > 3
                    || reason == 3 && req.param("otherSpecifyText", "").trim().isEmpty()) {
                return Reply.json(plainError("This post could not be flagged"));
            }
            JsonArray flaggedBy = message.getAsJsonArray("flaggedBy");
            remove(flaggedBy, userId);
            flaggedBy.add(userId);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", "Flagged");
            return Reply.json(reply);
        }
    }

    // ---- ask, answer, pictures ---------------------------------------------------------------

    private static Reply ask(JsonObject data, Req req) {
        synchronized (data) {
            String html = withImage(data, req.param("html", "").trim(), req.file("image"));
            String subjectId = req.param("subjectId", "0");
            String subjectName = null;
            for (JsonElement s : data.getAsJsonArray("subjects")) {
                if (str(s.getAsJsonObject(), "id").equals(subjectId)) {
                    subjectName = str(s.getAsJsonObject(), "name");
                }
            }
            if (html.isEmpty()) {
                return Reply.json(plainError("Please write your question"));
            }
            if (subjectName == null) {
                return Reply.json(plainError("Please choose a subject"));
            }
            JsonObject q = newMessage(data, "nextQuestionId", req, html);
            q.addProperty("curriculumId", req.intParam("curriculumId", 0));
            q.addProperty("gradeId", req.intParam("gradeId", 0));
            q.addProperty("subjectId", Integer.parseInt(subjectId));
            q.addProperty("subjectName", subjectName);
            q.addProperty("textbookId", req.intParam("textbookId", 0));
            q.addProperty("chapterId", req.intParam("chapterId", 0));
            q.addProperty("chapterName", chapterName(data, subjectId, req.param("chapterId", "0")));
            q.addProperty("topicId", req.intParam("featureId", 0));
            q.add("answers", new JsonArray());
            data.getAsJsonArray("questions").add(q);
            return Reply.json("{\"Message\":\"Your question has been posted\",\"questionId\":" + q.get("id") + "}");
        }
    }

    private static Reply answer(JsonObject data, Req req) {
        synchronized (data) {
            JsonObject q = findQuestion(data, req.param("questionId", ""));
            String html = withImage(data, req.param("html", "").trim(), req.file("image"));
            if (q == null) {
                return Reply.json(plainError("This question does not exist"));
            }
            if (html.isEmpty()) {
                return Reply.json(plainError("Please write your answer"));
            }
            JsonObject a = newMessage(data, "nextAnswerId", req, html);
            a.addProperty("isExpert", 0);
            q.getAsJsonArray("answers").add(a);
            return Reply.json("{\"Message\":\"Your answer has been posted\",\"answerId\":" + a.get("id") + "}");
        }
    }

    /** A new question or answer of "userId" with this html, numbered from the counter, unliked. */
    private static JsonObject newMessage(JsonObject data, String counter, Req req, String html) {
        int id = data.get(counter).getAsInt();
        data.addProperty(counter, id + 1);
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("userId", req.param("userId", ""));
        message.addProperty("html", html);
        message.addProperty("lastAsked", now());
        message.addProperty("expertSeal", 0);
        message.addProperty("hasExpertUp", 0);
        message.add("likedBy", new JsonArray());
        message.add("flaggedBy", new JsonArray());
        return message;
    }

    /** Keeps an uploaded picture and appends it to the html as an image served by this server. */
    private static String withImage(JsonObject data, String html, byte[] image) {
        if (image == null || image.length == 0) {
            return html;
        }
        int id = data.get("nextImageId").getAsInt();
        data.addProperty("nextImageId", id + 1);
        data.getAsJsonObject("images").addProperty(String.valueOf(id), Base64.getEncoder().encodeToString(image));
        return (html.isEmpty() ? "" : html + "<br>") + "<img src=\"" + IMAGE_URL + id + "\">";
    }

    private static Reply image(JsonObject data, Req req) {
        String id = req.path().substring(req.path().lastIndexOf('/') + 1);
        synchronized (data) {
            JsonElement stored = data.getAsJsonObject("images").get(id);
            if (stored == null) {
                return Reply.status(404, StubServer.error(404, "No such image"));
            }
            byte[] bytes = Base64.getDecoder().decode(stored.getAsString());
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            return Reply.bytes(png ? "image/png" : "image/jpeg", bytes);
        }
    }

    // ---- subjects and chapters ---------------------------------------------------------------

    /** resource=subjects: the subjects; resource=textbooksWithChapters: a subject's textbooks. */
    private static Reply contentMap(JsonObject data, Req req) {
        synchronized (data) {
            if ("subjects".equals(req.param("resource"))) {
                return ok(data.getAsJsonArray("subjects"));
            }
            if ("textbooksWithChapters".equals(req.param("resource"))) {
                JsonArray textbooks = data.getAsJsonObject("textbooks").getAsJsonArray(req.param("subjectId", ""));
                return ok(textbooks == null ? new JsonArray() : textbooks);
            }
            return Reply.json(StubServer.error(400, "Unknown resource"));
        }
    }

    private static String chapterName(JsonObject data, String subjectId, String chapterId) {
        JsonArray textbooks = data.getAsJsonObject("textbooks").getAsJsonArray(subjectId);
        for (int i = 0; textbooks != null && i < textbooks.size(); i++) {
            for (JsonElement c : textbooks.get(i).getAsJsonObject().getAsJsonArray("chapters")) {
                if (str(c.getAsJsonObject(), "id").equals(chapterId)) {
                    return str(c.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static JsonObject findQuestion(JsonObject data, String id) {
        for (JsonElement q : data.getAsJsonArray("questions")) {
            if (str(q.getAsJsonObject(), "id").equals(id)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findMessage(JsonObject data, String id, boolean isQuestion) {
        if (isQuestion) {
            return findQuestion(data, id);
        }
        for (JsonElement q : data.getAsJsonArray("questions")) {
            for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answers")) {
                if (str(a.getAsJsonObject(), "id").equals(id)) {
                    return a.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean closed(JsonObject q) {
        return "1".equals(str(q, "expertSeal")) || "1".equals(str(q, "hasExpertUp"));
    }

    private static boolean answeredBy(JsonObject q, String userId) {
        for (JsonElement a : q.getAsJsonArray("answers")) {
            if (str(a.getAsJsonObject(), "userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean flag(Req req, String name) {
        return "1".equals(req.param(name));
    }

    /** The keys of a stored question/answer as strings, with its likes ("noOfUp", "likedBy"). */
    private static JsonObject withLikes(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(from, key));
        }
        out.addProperty("noOfUp", String.valueOf(from.getAsJsonArray("likedBy").size()));
        out.add("likedBy", keyed(from.getAsJsonArray("likedBy")));
        return out;
    }

    /** ["a","b"] -> {"0":"a","1":"b"}, the app's "likedBy" shape. */
    private static JsonObject keyed(JsonArray values) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < values.size(); i++) {
            out.addProperty(String.valueOf(i), values.get(i).getAsString());
        }
        return out;
    }

    private static void remove(JsonArray values, String value) {
        for (int i = values.size() - 1; i >= 0; i--) {
            if (values.get(i).getAsString().equals(value)) {
                values.remove(i);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }


    /** {"error": message}: the plain form the ask-and-answer parsers read. */
    private static String plainError(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply.toString();
    }
}
