/*
 * Stand-in for the app's backend, which can't be had: the practice part of the small local HTTP
 * server in stubs/server (a chapter's SLOs, previous-year questions per SLO, question details and
 * similar questions by id, the attempt upload, and the MathJax bundle), answering from
 * stubdata/practice.json (questions, attempts, the bundle's index.html) and the chapter SLOs of
 * stubdata/home.json.
 */
package com.quavodor.stubserver;

import static com.quavodor.stubserver.CoreRoutes.csv;
import static com.quavodor.stubserver.CoreRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replies are {"status":1,"data":...} or {"status":0,"error":{"code","message"}}. The MathJax
 * bundle is a zip of mathjx_lib/index.html and mathjx_lib/MathJax/..., the MathJax 2 files that
 * the build fetches from npm into the test class path's stubdata/mathjax.
 */
final class PracticeRoutes {
    static final String AREA = "practice";
    private static final String QUESTION_DETAIL = "/contentapi/v2/questions/";

    private PracticeRoutes() {
    }

    static void register(StubServer s) {
        JsonObject data = s.store().data(AREA);
        s.route("/contentapi/v1/slos", req -> slos(s.store().data("home"), req));
        s.route("/contentapi/v2/questions", req -> previousYearQuestions(data, req));
        s.route(QUESTION_DETAIL + "*", req -> questionDetails(data, req));
        s.route(QUESTION_DETAIL + "_save_entrance_user_response", req -> saveResponses(data, req));
        s.route("/static/mathjx_lib.zip", req -> mathJaxBundle(data));
    }

    private static Reply slos(JsonObject home, Req req) {
        String chapterId = req.param("filters[chapterId]", "");
        JsonArray result = new JsonArray();
        synchronized (home) {
            for (JsonElement element : home.getAsJsonArray("slos")) {
                JsonObject slo = element.getAsJsonObject();
                if (slo.get("chapterId").getAsString().equals(chapterId)) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("chapterId", slo.get("chapterId").getAsInt());
                    detail.addProperty("flow", slo.get("flow").getAsInt());
                    JsonArray details = new JsonArray();
                    details.add(detail);
                    JsonObject out = new JsonObject();
                    out.addProperty("id", slo.get("id").getAsInt());
                    out.addProperty("title", slo.get("title").getAsString());
                    out.addProperty("thumbnail", "");
                    out.add("chapterDetails", details);
                    result.add(out);
                }
            }
        }
        return ok(result);
    }

    /** The questions of the SLOs asked for, from the exams asked for, with the projected fields. */
    private static Reply previousYearQuestions(JsonObject data, Req req) {
        Set<String> slos = csv(req.param("filters[sloId]", ""));
        Set<String> exams = csv(req.param("filters[examNameId]", ""));
        if (slos.isEmpty()) {
            return error(4101, "filters[sloId] is required");
        }
        JsonArray result = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                if (slos.contains(question.get("sloId").getAsString())
                        && (exams.isEmpty() || exams.contains(question.get("examNameId").getAsString()))) {
                    JsonObject out = new JsonObject();
                    for (String field : Arrays.asList("id", "question", "examYear", "examName", "examType", "sloId")) {
                        out.add(field, question.get(field));
                    }
                    result.add(out);
                }
            }
        }
        return ok(result);
    }

    /** Full questions by comma-separated ids; "meta" (explanations, similar ids) only with filters[metaInfo]=1. */
    private static Reply questionDetails(JsonObject data, Req req) {
        Set<String> ids = csv(req.path().substring(QUESTION_DETAIL.length()));
        boolean meta = "1".equals(req.param("filters[metaInfo]"));
        JsonArray result = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject().deepCopy();
                if (ids.contains(question.get("id").getAsString())) {
                    question.remove("examNameId");
                    if (!meta) {
                        question.remove("meta");
                    }
                    result.add(question);
                }
            }
        }
        if (result.size() == 0) {
            return error(4102, "No question found for " + String.join(",", ids));
        }
        return ok(result);
    }

    /** Stores each attempt; answers which question ids were stored. */
    private static Reply saveResponses(JsonObject data, Req req) {
        JsonObject body = req.json();
        if (body == null || !body.has("question_responses") || !body.get("question_responses").isJsonArray()) {
            return error(4103, "question_responses is required");
        }
        JsonArray saved = new JsonArray();
        synchronized (data) {
            for (JsonElement element : body.getAsJsonArray("question_responses")) {
                JsonObject response = element.getAsJsonObject();
                if (!response.has("questionId") || !response.has("userId")) {
                    continue;
                }
                data.getAsJsonArray("responses").add(response);
                saved.add(response.get("questionId").getAsString());
            }
        }
        if (saved.size() == 0) {
            return error(4104, "No valid response to save");
        }
        JsonObject result = new JsonObject();
        result.add("savedQuestionIds", saved);
        return ok(result);
    }

    private static Reply mathJaxBundle(JsonObject data) throws IOException, URISyntaxException {
        URL marker = PracticeRoutes.class.getClassLoader().getResource("stubdata/mathjax/MathJax.js");
        if (marker == null || !"file".equals(marker.getProtocol())) {
            return Reply.status(404, StubServer.error(4105, "The MathJax bundle was not built"));
        }
        Path mathJax = new File(marker.toURI()).toPath().getParent();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mathjx_lib/index.html"));
            synchronized (data) {
                zip.write(data.get("mathjaxIndexHtml").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            zip.closeEntry();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(mathJax)) {
                files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry("mathjx_lib/MathJax/" + mathJax.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }


    private static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("error", error);
        return Reply.json(reply);
    }
}
