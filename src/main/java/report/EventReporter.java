package report;

import android.content.Context;

import java.util.Arrays;

import logging.Logger;

/**
 * Records the download events through Logger only: no reporting server is part of this library.
 */
public class EventReporter {

    /**
     * Writes a single info line. params may be empty, in which case it prints as [].
     */
    public static void report(Context context, String messageId, int code, int... params) {
        Logger.info("EventReporter", "event: " + code + ", messageId: " + messageId
                + ", params: " + Arrays.toString(params));
    }
}
