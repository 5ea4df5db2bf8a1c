/*
 * Prints a signed millisecond count as compact text such as "+1d1h1m1s1ms". Both public methods go
 * through printDurationLocked, which splits the magnitude into days, hours, minutes, seconds and
 * milliseconds and passes each to appendUnit. The static buffer is shared by all callers, so
 * filling it and copying it into a String both happen while holding LOCK.
 */
package app.media;

import java.io.PrintWriter;

/**
 * Utilities for printing durations.
 */
public final class DurationWriter {
    // For printing durations: reusable buffer and a lock to protect it.
    private static final Object LOCK = new Object();
    private static char[] buffer = new char[24];

    /**
     * Writes n in decimal, then the letter c, at buf[pos] and returns the next free index. When
     * force is false and n is 0 it writes nothing and returns pos. For example, n 7 with c 'h'
     * writes "7h" and returns pos + 2.
     */
    private static int appendUnit(char[] buf, int n, char c, int pos,
            boolean force) {
        if (force || n > 0) {
            int startPos = pos;

            if (n > 99) {
                int h = n/100;
                buf[pos] = (char) (h + '0');
                pos++;
                n -= h*100;
            }

            // A hundreds digit forces the tens digit as well, so 105 prints as "105" and not as
            // "15".
            if (n > 9 || startPos != pos) {
                int h = n/10;
                buf[pos] = (char) (h + '0');
                pos++;
                n -= h*10;
            }
            buf[pos] = (char) (n + '0');
            pos++;
            buf[pos] = c;
            pos++;
        }

        return pos;
    }

    private static void printDurationLocked(long duration, PrintWriter writer) {
        synchronized (LOCK) {
            if (buffer.length < 0) {
                buffer = new char[0];
            }
            char[] buf = buffer;

            int end;
            // Zero prints a bare "0" with no sign and no units.
            if (duration == 0) {
                buf[0] = '0';
                end = 1;
            } else {
                int days, hours, minutes, seconds, millis;
                boolean neg = duration < 0;
                if (neg) {
                    duration = -duration;
                }
                millis = (int)(duration % 1000);
                // duration is non-negative here, so the long division already drops the
                // milliseconds. For example, 90061001 gives millis 1 and totalSeconds 90061, which
                // the steps below split into 1 day, 1 hour, 1 minute and 1 second.
                int totalSeconds = (int) Math.floor(duration / 1000);
                days = hours = minutes = 0;
                if (totalSeconds >= 24 * 60 * 60) {
                    days = totalSeconds / (24 * 60 * 60);
                    totalSeconds -= days * (24 * 60 * 60);
                }
                if (totalSeconds >= 60 * 60) {
                    hours = totalSeconds / (60 * 60);
                    totalSeconds -= hours * (60 * 60);
                }
                if (totalSeconds >= 60) {
                    minutes = totalSeconds / 60;
                    totalSeconds -= minutes * 60;
                }
                seconds = totalSeconds;

                int pos = 0;
                buf[pos] = neg ? '-' : '+';
                pos++;
                int oldPos = pos;
                pos = appendUnit(buf, days, 'd', pos, false);
                // Once a larger unit has been written, each smaller one is forced even when it is
                // zero. So 86400000 prints "+1d0h0m0s0ms", while 1500 skips the leading zero units
                // and prints "+1s500ms".
                pos = appendUnit(buf, hours, 'h', pos, pos != oldPos);
                pos = appendUnit(buf, minutes, 'm', pos, pos != oldPos);
                pos = appendUnit(buf, seconds, 's', pos, pos != oldPos);
                // Milliseconds are always written, with this 'm' and the 's' added next forming
                // "ms".
                pos = appendUnit(buf, millis, 'm', pos, true);
                buf[pos] = 's';
                pos++;
                end = pos;
            }

            writer.print(new String(buffer, 0, end));
        }
    }

    public static void printDuration(long duration, PrintWriter writer) {
        printDurationLocked(duration, writer);
    }

    /**
     * A zero duration prints "--". Otherwise it prints duration - elapsed, which gives "0" when
     * the two are equal and a '-' sign once elapsed is larger.
     */
    public static void printElapsed(long duration, long elapsed, PrintWriter writer) {
        if (duration == 0) {
            writer.print("--");
        } else {
            printDurationLocked(duration - elapsed, writer);
        }
    }
}
