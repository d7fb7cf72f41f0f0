package com.syvevan.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Test helper: the log (slf4j-simple writes to System.err) printed while {@code action} runs; it is echoed afterwards. */
public final class LogCapture {
    public interface Action {
        void run() throws Exception;
    }

    public static String during(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
            err.print(log);
        }
        return log.toString();
    }

    private LogCapture() {}
}
