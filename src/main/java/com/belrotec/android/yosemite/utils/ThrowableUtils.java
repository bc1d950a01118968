/*
 * Builds one stack-trace string for a throwable and its cause chain. The root cause is printed
 * first, and each outer throwable follows it as " Caused by: ". Frames an inner trace shares at
 * its tail with the next outer trace are removed. Each throwable's own frames come from parsing
 * its printStackTrace output line by line.
 */
package com.belrotec.android.yosemite.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ThrowableUtils {

    /**
     * Used both to split the printStackTrace output and to end each output line.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    public static String getFullStackTrace(Throwable throwable) {
        List<Throwable> throwables = new ArrayList<>();

        Throwable throwableToAdd = throwable;
        // Stops at the end of the chain or at a throwable already seen, so a cause cycle cannot
        // loop forever. A null argument leaves the list empty, and the get below then throws.
        while (throwableToAdd != null && !throwables.contains(throwableToAdd)) {
            throwables.add(throwableToAdd);
            throwableToAdd = throwableToAdd.getCause();
        }

        int numThrowables = throwables.size();
        List<String> frames = new ArrayList<>();
        List<String> nextTrace = getStackTraceLines(throwables.get(numThrowables - 1));
        // Walks from the root cause outward, trimming each trace against the next outer one; the
        // outermost throwable (i == 0) keeps all its frames.
        for (int i = numThrowables; --i >= 0;) {
            List<String> trace = nextTrace;
            if (i != 0) {
                nextTrace = getStackTraceLines(throwables.get(i - 1));
                removeCommonFrames(trace, nextTrace);
            }
            if (i == numThrowables - 1) {
                frames.add(throwables.get(i).toString());
            } else {
                frames.add(" Caused by: " + throwables.get(i).toString());
            }
            frames.addAll(trace);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for(String str : frames) {
            stringBuilder.append(str).append(lineSeparator);
        }

        return stringBuilder.toString();
    }

    private static List<String> getStackTraceLines(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        String stackTrace = stringWriter.toString();

        StringTokenizer stringTokenizer = new StringTokenizer(stackTrace, lineSeparator);
        List<String> frames = new ArrayList<>();
        boolean traceStarted = false;

        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            int at = nextToken.indexOf("at");
            // A frame line has only whitespace before its first "at". Collection stops at the
            // first non-frame line after frames begin, such as a "Caused by" line, so only this
            // throwable's own frames are kept.
            if (at != -1 && nextToken.substring(0, at).trim().isEmpty()) {
                traceStarted = true;
                frames.add(nextToken);
            } else if (traceStarted) {
                break;
            }
        }

        return frames;
    }

    private static void removeCommonFrames(List<String> framesToRemoveTrace, List<String> framesToRemoveFrom) {
        int framesToRemoveTraceCounter = framesToRemoveTrace.size() - 1;
        int framesToRemoveFromCounter = framesToRemoveFrom.size() - 1;

        // Compares the two lists from their ends in step and removes each matching frame from the
        // first list, continuing past mismatches; e.g. [a, b, main] against [x, main] drops main
        // and keeps [a, b].
        while (framesToRemoveTraceCounter >= 0 && framesToRemoveFromCounter >= 0) {
            String trace = framesToRemoveTrace.get(framesToRemoveTraceCounter);
            String from = framesToRemoveFrom.get(framesToRemoveFromCounter);
            if (trace.equals(from)) {
                framesToRemoveTrace.remove(framesToRemoveTraceCounter);
            }
            framesToRemoveTraceCounter--;
            framesToRemoveFromCounter--;
        }
    }

}
