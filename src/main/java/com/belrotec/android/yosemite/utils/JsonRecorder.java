package com.belrotec.android.yosemite.utils;

import com.belrotec.android.yosemite.base.AppHelper;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends a time-stamped line to json_record.txt in the logs directory, so the record travels with
 * the uploaded logs.
 */
public final class JsonRecorder {

    private static final String FILE_NAME = "json_record.txt";

    private JsonRecorder() {
    }

    public static synchronized void record(String text) {
        String dir = AppHelper.getLogsDir();
        if (!FileUtils.createDirectory(dir)) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, FILE_NAME), true), StandardCharsets.UTF_8)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            Log.e("JsonRecorder", "record failed : %s", e.getMessage());
        }
    }
}
