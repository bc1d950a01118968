/*
 * Courseware of the backend stand-in (see BackendServer): for each lesson in data.json's
 * "coursewares" it zips the code, course and resource files, serves each zip under
 * /files/<md5>.zip, and answers the package and check-info calls with the zips' md5s and the md5
 * of every file in them, as CourseWarePackageBean and CoursewareCheckInfoBean read them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer.ApiError;

import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.obj;

final class Courseware {
    /** One built zip: its md5, size and the md5 of each file ("/path" -> md5). */
    private static final class Built {
        String md5;
        int size;
        final JsonArray checkInfo = new JsonArray();
    }

    private final BackendServer server;
    /** clul -> the lesson's entry of data.json. */
    private final Map<String, JsonObject> lessons = new LinkedHashMap<>();
    /** "clul/part" -> its zip. */
    private final Map<String, Built> built = new LinkedHashMap<>();

    Courseware(BackendServer server) {
        this.server = server;
        for (JsonElement element : server.data.getAsJsonArray("coursewares")) {
            JsonObject lesson = element.getAsJsonObject();
            String clul = lesson.get("clul").getAsString();
            lessons.put(clul, lesson);
            for (String part : new String[]{"code", "courseware", "resource"}) {
                if (lesson.has(part)) {
                    built.put(clul + "/" + part, zip(lesson.getAsJsonObject(part)));
                }
            }
        }
    }

    boolean has(String clul) {
        return lessons.containsKey(clul);
    }

    private JsonObject lesson(String clul) {
        JsonObject lesson = lessons.get(clul);
        if (lesson == null) {
            throw new ApiError(NOT_FOUND, "课件不存在: " + clul);
        }
        return lesson;
    }

    String topic(String clul) {
        return Endpoints.str(lesson(clul), "topic");
    }

    String tag(String clul) {
        return Endpoints.str(lesson(clul), "tag");
    }

    /** The lesson whose code and course versions are these. */
    String clulOfVersions(String codeVersion, String version) {
        for (Map.Entry<String, JsonObject> entry : lessons.entrySet()) {
            if (codeVersion.equals(Endpoints.str(entry.getValue(), "codeVersion")) && version.equals(Endpoints.str(entry.getValue(), "version"))) {
                return entry.getKey();
            }
        }
        throw new ApiError(NOT_FOUND, "课件版本不存在");
    }

    /** The lesson with this level, unit and lesson (of any course type), and the tag if one is given. */
    String clulOfLesson(int level, int unit, int lessonNo, String tag) {
        for (Map.Entry<String, JsonObject> entry : lessons.entrySet()) {
            String[] parts = entry.getKey().split("-");
            if (Integer.parseInt(parts[1]) == level && Integer.parseInt(parts[2]) == unit && Integer.parseInt(parts[3]) == lessonNo
                    && (tag.isEmpty() || tag.equals(Endpoints.str(entry.getValue(), "tag")))) {
                return entry.getKey();
            }
        }
        throw new ApiError(NOT_FOUND, "课件不存在");
    }

    /** CourseWarePackageBean: size, courseware, code and (when asked) resource, each with its zip's url and md5. */
    JsonObject packageFor(String clul, boolean withResource) {
        JsonObject lesson = lesson(clul);
        JsonObject pack = new JsonObject();
        Built code = built.get(clul + "/code");
        Built course = built.get(clul + "/courseware");
        Built resource = withResource ? built.get(clul + "/resource") : null;
        JsonObject courseBean = part(course);
        courseBean.add("version", lesson.get("version"));
        courseBean.add("topic", lesson.get("topic"));
        courseBean.add("tag", lesson.get("tag"));
        JsonObject codeBean = part(code);
        codeBean.add("codeVersion", lesson.get("codeVersion"));
        pack.add("courseware", courseBean);
        pack.add("code", codeBean);
        if (resource != null) {
            pack.add("resource", part(resource));
        }
        pack.add("tag", lesson.get("tag"));
        int videoSize = resource == null ? 0 : kb(resource.size);
        pack.add("size", obj("countSize", kb(code.size) + kb(course.size) + videoSize, "coursewareSize", kb(course.size),
                "codeSize", kb(code.size), "videoSize", videoSize));
        return pack;
    }

    private JsonObject part(Built zip) {
        JsonArray urls = new JsonArray();
        urls.add(obj("url", server.url() + "/files/" + zip.md5 + ".zip", "minSpeed", 0, "frequency", 0));
        return obj("urls", urls, "md5", zip.md5, "needExtract", true);
    }

    /**
     * CoursewareCheckInfoBean for the versions the app holds; other versions are refused, since
     * their files differ from the ones listed.
     */
    JsonObject checkInfo(String clul, String codeVersion, String version) {
        JsonObject lesson = lesson(clul);
        if (!codeVersion.equals(Endpoints.str(lesson, "codeVersion")) || !version.equals(Endpoints.str(lesson, "version"))) {
            throw new ApiError(Endpoints.COURSEWARE_CHANGED, "课件已更新，请重新下载");
        }
        return obj("codeVersionBo", obj("codeVersion", codeVersion, "checkInfo", built.get(clul + "/code").checkInfo.toString()),
                "versionBo", obj("version", version, "checkInfo", built.get(clul + "/courseware").checkInfo.toString()));
    }

    private static int kb(int bytes) {
        return (bytes + 1023) / 1024;
    }

    /** Zips the files {"/path": text} and serves the zip as /files/<md5>.zip. */
    private Built zip(JsonObject files) {
        Built zip = new Built();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                String path = file.getKey().startsWith("/") ? file.getKey() : "/" + file.getKey();
                byte[] content = file.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(path.substring(1));
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(content);
                out.closeEntry();
                zip.checkInfo.add(obj("file_path", path, "md5", md5(content)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = bytes.toByteArray();
        zip.md5 = md5(body);
        zip.size = body.length;
        server.files.put(zip.md5 + ".zip", body);
        return zip;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
