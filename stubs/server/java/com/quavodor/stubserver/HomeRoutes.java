/*
 * Stand-in for the app's backend, which can't be had: the home part of the small local HTTP
 * server in stubs/server (live classes, attendance, batches, chapters and SLOs, feedback, class
 * notes and recordings), answering from stubdata/home.json.
 */
package com.quavodor.stubserver;

import static com.quavodor.stubserver.CoreRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The live-class schedule is placed relative to the server's clock: each class starts
 * "startMinutes" after the current ten-minute mark, so there is always one in progress, some to
 * come and some past. Live-class replies are {"status":"success","data":[...]}; the content and
 * batch replies are {"status":1,"data":[...]}. The SLOs of home.json are also served by
 * PracticeRoutes (/contentapi/v1/slos).
 */
final class HomeRoutes {
    static final String AREA = "home";
    private static final long MINUTE = 60_000L;

    private HomeRoutes() {
    }

    /** The core area's store, whose "clockOffsetMillis" sets the server's clock. */
    private static volatile JsonObject core;

    static void register(StubServer s) {
        JsonObject data = s.store().data(AREA);
        core = s.store().data("core");
        s.route("/etutorapi/v1/classes", req -> classes(data, req));
        s.route("/etutorapi/v1/student_maps", req -> attendance(data, req));
        s.route("/etutorapi/v2/batch_student_maps", req -> batches(data, req));
        s.route("/contentapi/v2/chapters", req -> chapters(data, req));
        s.route("/userapi/v1/feedback", req -> feedback(data, req));
        s.route("/live/join/*", req -> Reply.bytes("text/html; charset=utf-8",
                ("<html><body><h1>Live class " + lastSegment(req.path()) + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
        s.route("/files/notes/*", req -> notesPdf(data, req));
        s.route("/files/recordings/*", req -> Reply.bytes("video/mp4", resource("stubdata/home_recording.mp4")));
        s.route("/files/recording_pages/*", req -> Reply.bytes("text/html; charset=utf-8",
                ("<html><body><h1>Recording of class " + lastSegment(req.path()) + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** A class of the schedule with its times worked out: start and end in milliseconds. */
    private static final class Slot {
        JsonObject entry;
        Long start;
        long end;
    }

    /** The server's clock: this machine's plus the core area's "clockOffsetMillis". */
    static long now() {
        JsonObject coreData = core;
        if (coreData == null) return System.currentTimeMillis();
        synchronized (coreData) {
            JsonElement offset = coreData.get("clockOffsetMillis");
            return System.currentTimeMillis() + (offset == null || offset.isJsonNull() ? 0L : offset.getAsLong());
        }
    }

    private static List<Slot> schedule(JsonObject data) {
        long anchor = now() / (10 * MINUTE) * (10 * MINUTE);
        List<Slot> slots = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("schedule")) {
            Slot slot = new Slot();
            slot.entry = element.getAsJsonObject();
            long duration = slot.entry.get("duration").getAsLong() * MINUTE;
            if (!slot.entry.has("unscheduled")) {
                slot.start = anchor + slot.entry.get("startMinutes").getAsLong() * MINUTE;
                slot.end = slot.start + duration;
            }
            slots.add(slot);
        }
        return slots;
    }

    private static Reply classes(JsonObject data, Req req) {
        synchronized (data) {
            String courseId = req.param("filter[course_id]", "");
            int subjectId = req.intParam("filter[subject_id]", 0);
            String projection = req.param("projection", "details");
            long now = now();
            JsonArray rows = new JsonArray();
            for (Slot slot : schedule(data)) {
                JsonObject entry = slot.entry;
                if (!courseId.equals(entry.get("course_id").getAsString())) continue;
                if (subjectId > 0 && subjectId != entry.get("subject_id").getAsInt()) continue;
                boolean keep;
                if ("current".equals(projection)) {
                    keep = slot.start != null && slot.start <= now && now < slot.end;
                } else if (req.param("filter[start_time]") != null) {
                    keep = slot.start == null || slot.start >= seconds(req, "filter[start_time]") * 1000;
                } else if (req.param("filter[end_time]") != null) {
                    keep = slot.start != null && slot.end <= seconds(req, "filter[end_time]") * 1000;
                } else {
                    keep = true;
                }
                if (keep) rows.add(classRow(data, slot));
            }
            JsonObject root = new JsonObject();
            root.addProperty("status", "success");
            root.add("data", rows);
            return Reply.json(root);
        }
    }

    private static JsonObject classRow(JsonObject data, Slot slot) {
        JsonObject entry = slot.entry;
        String classId = entry.get("class_id").getAsString();
        String media = data.get("mediaHost").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("class_id", classId);
        row.addProperty("course_id", entry.get("course_id").getAsString());
        row.addProperty("subject_id", entry.get("subject_id").getAsString());
        row.addProperty("batch_id", entry.get("batch_id").getAsString());
        row.addProperty("title", entry.get("title").getAsString());
        row.addProperty("chapter_name", entry.get("chapter_name").getAsString());
        row.addProperty("description", entry.get("description").getAsString());
        row.addProperty("teacher_display_name", entry.get("teacher_display_name").getAsString());
        row.addProperty("duration", entry.get("duration").getAsString());
        row.addProperty("display_time_duration", entry.get("duration").getAsString());
        if (slot.start == null) {
            row.add("start_time", JsonNull.INSTANCE);
        } else {
            row.addProperty("start_time", format(data, slot.start));
            row.addProperty("smap_start_time", format(data, slot.start));
            row.addProperty("smap_end_time", format(data, slot.end));
        }
        row.addProperty("stime_info", format(data, now()));
        row.addProperty("timezone", data.get("zone").getAsString());
        row.addProperty("smap_id", "8" + classId);
        row.addProperty("smap_class_id", classId);
        row.addProperty("smap_attendee_url", entry.get("link").getAsBoolean()
                ? data.get("attendeeHost").getAsString() + "/live/join/" + classId : "");
        row.addProperty("smap_is_complete", slot.start != null && slot.end <= now() ? "1" : "0");
        String recording = entry.has("recording") ? entry.get("recording").getAsString() : "";
        row.addProperty("mn_recording_url", "mp4".equals(recording) ? media + "/files/recordings/" + classId + ".mp4" : "");
        row.addProperty("res_recording_url", "page".equals(recording) ? media + "/files/recording_pages/" + classId : "");
        row.addProperty("notes_url", entry.has("notes") && entry.get("notes").getAsBoolean()
                ? media + "/files/notes/" + classId + ".pdf" : "");
        row.addProperty("video_thumbnail", media + "/files/thumbnails/" + classId + ".png");
        row.addProperty("is_free_class", "0");
        return row;
    }

    /**
     * Attendance per subject of the classes that started in [start_time, end_time] (seconds; no
     * end means up to now), counted against the attendance records of the user the session cookie names.
     */
    private static Reply attendance(JsonObject data, Req req) {
        synchronized (data) {
            String courseId = req.param("filter[course_id]", "");
            int subjectId = req.intParam("filter[subject_id]", 0);
            long from = req.param("filter[start_time]") != null ? seconds(req, "filter[start_time]") * 1000 : Long.MIN_VALUE;
            long to = req.param("filter[end_time]") != null ? seconds(req, "filter[end_time]") * 1000 : now();
            Set<String> attended = new HashSet<>();
            String session = req.cookie("session");
            JsonArray records = session == null ? null : data.getAsJsonObject("attended").getAsJsonArray(session.split("%7C")[0]);
            for (JsonElement id : records == null ? new JsonArray() : records) attended.add(id.getAsString());
            Map<String, int[]> counts = new LinkedHashMap<>();
            for (Slot slot : schedule(data)) {
                JsonObject entry = slot.entry;
                if (slot.start == null || slot.start < from || slot.start > to) continue;
                if (!courseId.equals(entry.get("course_id").getAsString())) continue;
                if (subjectId > 0 && subjectId != entry.get("subject_id").getAsInt()) continue;
                int[] count = counts.computeIfAbsent(entry.get("subject_id").getAsString(), k -> new int[2]);
                count[1]++;
                if (attended.contains(entry.get("class_id").getAsString())) count[0]++;
            }
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, int[]> count : counts.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("subject_id", count.getKey());
                row.addProperty("attended", String.valueOf(count.getValue()[0]));
                row.addProperty("not_attended", String.valueOf(count.getValue()[1] - count.getValue()[0]));
                row.addProperty("total", String.valueOf(count.getValue()[1]));
                rows.add(row);
            }
            JsonObject root = new JsonObject();
            root.addProperty("status", "success");
            root.add("data", rows);
            return Reply.json(root);
        }
    }

    private static Reply batches(JsonObject data, Req req) {
        synchronized (data) {
            String courseId = req.param("filters[course_id]", "");
            JsonArray rows = new JsonArray();
            for (JsonElement batch : data.getAsJsonArray("batches")) {
                if (courseId.equals(batch.getAsJsonObject().get("course_id").getAsString())) rows.add(batch);
            }
            return ok(rows);
        }
    }

    /** Chapters of the given textbooks, each with one textbookDetails entry per asked textbook. */
    private static Reply chapters(JsonObject data, Req req) {
        synchronized (data) {
            Set<String> asked = new HashSet<>();
            for (String id : req.param("filters[textbookId]", "").split(",")) asked.add(id.trim());
            JsonArray rows = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("chapters")) {
                JsonObject chapter = element.getAsJsonObject();
                JsonArray details = new JsonArray();
                for (JsonElement textbookId : chapter.getAsJsonArray("textbookIds")) {
                    if (!asked.contains(textbookId.getAsString())) continue;
                    JsonObject detail = new JsonObject();
                    detail.addProperty("textbookId", textbookId.getAsLong());
                    detail.addProperty("noOfMCQTest", intOf(chapter, "noOfMCQTest"));
                    detail.addProperty("noOfWrittenTest", intOf(chapter, "noOfWrittenTest"));
                    detail.addProperty("chapterFlow", intOf(chapter, "chapterFlow"));
                    details.add(detail);
                }
                if (details.size() == 0) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", chapter.get("id").getAsInt());
                row.addProperty("name", chapter.get("name").getAsString());
                row.addProperty("chapterNo", intOf(chapter, "chapterNo"));
                row.addProperty("isActive", 1);
                row.addProperty("hasAccess", "1");
                row.addProperty("hasPracticeQues", 1);
                row.addProperty("hashtmlActivity", chapter.has("hashtmlActivity") ? chapter.get("hashtmlActivity").getAsString() : "0");
                for (String count : new String[]{"lPVideoCount", "ncertVideoCount", "solvedPaperVideoCount",
                        "chapterTestCount", "revisionNotesCount", "noOfMCQTest", "noOfWrittenTest"}) {
                    row.addProperty(count, intOf(chapter, count));
                }
                row.addProperty("fullImgUrl", data.get("mediaHost").getAsString() + "/files/chapter_icons/" + chapter.get("id").getAsString() + ".png");
                row.add("textbookDetails", details);
                JsonArray slos = new JsonArray();
                for (JsonElement slo : data.getAsJsonArray("slos")) {
                    if (slo.getAsJsonObject().get("chapterId").getAsInt() == chapter.get("id").getAsInt()) {
                        JsonObject sloRow = new JsonObject();
                        sloRow.addProperty("noOfVideo", intOf(slo.getAsJsonObject(), "noOfVideo"));
                        slos.add(sloRow);
                    }
                }
                row.add("slo", slos);
                rows.add(row);
            }
            return ok(rows);
        }
    }

    private static Reply feedback(JsonObject data, Req req) {
        String message = req.param("message", "").trim();
        if (message.isEmpty()) {
            return Reply.json(StubServer.error(400, "Please describe the error"));
        }
        synchronized (data) {
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", req.param("userId", ""));
            entry.addProperty("message", message);
            entry.addProperty("appVersion", req.param("appVersion", ""));
            data.getAsJsonArray("feedback").add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("message", "Thanks for the report");
        return ok(result);
    }

    /** A one-page PDF naming the class, built with a correct cross-reference table. */
    private static Reply notesPdf(JsonObject data, Req req) {
        String classId = lastSegment(req.path()).replace(".pdf", "");
        String title = "Class " + classId;
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("schedule")) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.get("class_id").getAsString().equals(classId)) title = entry.get("title").getAsString();
            }
        }
        String text = "BT /F1 18 Tf 40 760 Td (Notes: " + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return Reply.bytes("application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static long seconds(Req req, String name) {
        try {
            return Long.parseLong(req.param(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private static String format(JsonObject data, long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(data.get("zone").getAsString()));
        return format.format(new Date(millis));
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = HomeRoutes.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
