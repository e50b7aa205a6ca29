/*
 * Holds one test run's metadata and named results, and renders them three ways: a one-line summary
 * cached after the first toString call, a multi-line dump used when encoding fails, and a binary
 * payload of DataOutputStream UTF strings. Results live in two parallel vectors, so the key at
 * index i pairs with the value at index i, and every lookup and rendering copies both into arrays
 * first. Dates are always shown in a fixed GMT+3:00 zone.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public final class TestRecord implements PayloadProvider {
    /**
     * Epoch milliseconds; the constructor's -1, or any value <= 0, is rendered as <No date>.
     */
    private long timestamp;
    private String location;
    private String network;
    private String user;
    private String terminal;
    private int testCase;
    private String comment;
    private Vector resultKeys;
    private Vector resultValues;
    /**
     * Summary text built once by toString; later calls return it without rebuilding.
     */
    private String cachedText;

    public TestRecord() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+3:00"));

        timestamp = -1;
        location = "unknown";
        network = "unknown";
        terminal = "unknown";
        comment = "unknown";
        user = "unknown";
        testCase = -1;
        cachedText = null;
        resultKeys = new Vector();
        resultValues = new Vector();
    }

    /**
     * Multi-line dump of the header fields and every key = value pair, used only for the
     * encode-failure log.
     */
    private String prettyPrint() {
        StringBuffer sb = new StringBuffer();

        sb.append("Date:");
        sb.append(formatDate(timestamp));
        sb.append("\n ");
        sb.append("Test case #:" + testCase);
        sb.append("\n ");
        sb.append("Network:" + network);
        sb.append("\n ");
        sb.append("Terminal:" + terminal);
        sb.append("\n ");
        sb.append("Location:" + location);
        sb.append("\n ");
        sb.append("User #:" + user);
        sb.append("\n\n ");

        String[] keys = new String[resultKeys.size()];
        resultKeys.copyInto(keys);

        String[] values = new String[resultValues.size()];
        resultValues.copyInto(values);

        sb.append("Results #" + keys.length);
        sb.append("\n ");

        // Assumes values holds at least as many entries as keys; a shorter values vector throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keys.length; i++) {
            sb.append(keys[i]);
            sb.append(" = ");
            sb.append(values[i]);
            sb.append("\n ");
        }

        return sb.toString();
    }

    public final String toString() {

        if (cachedText != null) {
            return cachedText;
        }

        StringBuffer sb = new StringBuffer();

        sb.append(formatDate(timestamp));

        String description = findResult("Test description");
        // A missing or one-character description falls back to the test case number, e.g. #-1 for
        // a new record.
        if (description == null || description.length() <= 1) {
            sb.append("#" + testCase);
        } else {
            sb.append("," + description);
        }

        String avgDelay = findResult("Average delay(ms)");

        if (avgDelay != null && avgDelay.length() > 1) {
            sb.append(" " + avgDelay);
        }

        String bandwidth = findResult("Throughput");

        if (bandwidth != null && bandwidth.length() > 1) {
            sb.append(" " + bandwidth);
        }

        // Location and network are appended only when set to something other than "unknown" and
        // one other excluded value.
        if (location != null && !location.equals("unknown")
                && !location.equals("ahf")) {
            sb.append("," + location);
        }

        if (network != null && !network.equals("unknown")
                && !network.equals("abh")) {
            sb.append("," + network);
        }

        sb.append("," + user);

        cachedText = sb.toString();

        return cachedText;
    }

    /**
     * Produces yyyyMMdd HH:mm with zero padding; Calendar months start at 0, so month index 2
     * prints as 03.
     */
    private static String formatDate(long timestamp) {
        String date = "";
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("GMT+3:00"));

        if (timestamp > 0) {
            calendar.setTime(new Date(timestamp));
            date += calendar.get(Calendar.YEAR);
            if (calendar.get(Calendar.MONTH) < 9) {
                date += "0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                date += (calendar.get(Calendar.MONTH) + 1);
            }
            if (calendar.get(Calendar.DATE) < 10) {
                date += "0" + calendar.get(Calendar.DATE);
            } else {
                date += calendar.get(Calendar.DATE);
            }
            if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                date += " 0" + calendar.get(Calendar.HOUR_OF_DAY);
            } else {
                date += " " + calendar.get(Calendar.HOUR_OF_DAY);
            }
            date += ":";
            if (calendar.get(Calendar.MINUTE) < 10) {
                date += "0" + calendar.get(Calendar.MINUTE);
            } else {
                date += calendar.get(Calendar.MINUTE);
            }
            return date;
        } else {
            return "<No date>";
        }
    }

    /**
     * Equality compares only the low 32 bits of the two timestamps, and the argument is cast
     * without a check, so a non-TestRecord throws ClassCastException.
     */
    public final boolean equals(Object o) {
        TestRecord rec = (TestRecord) o;

        if ((int) timestamp == (int) rec.timestamp) {
            return true;
        }

        return false;
    }

    /**
     * Writes every field as a UTF string, numbers included as their decimal text, in this order:
     * marker, timestamp, location, network, user, test case, result count, key and value pairs,
     * END, comment, terminal, then END twice. Any exception is printed with the multi-line dump
     * and yields null.
     */
    public final byte[] getPayload() {
        final String MARK_LOCATION = "MEA";
        StringBuffer requestText = null;

        try {
            Thread.sleep(50);
            requestText = new StringBuffer();
            requestText.append("Encode processing:");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(MARK_LOCATION);
            dos.writeUTF("" + timestamp);
            dos.writeUTF(location);
            dos.writeUTF(network);
            dos.writeUTF(user);
            dos.writeUTF("" + testCase);

            requestText.append(MARK_LOCATION);
            requestText.append("" + timestamp);
            requestText.append(location);
            requestText.append(network);
            requestText.append(user);
            requestText.append("" + testCase);

            String[] keys = new String[resultKeys.size()];
            resultKeys.copyInto(keys);

            String[] values = new String[resultValues.size()];
            resultValues.copyInto(values);

            // The count is written as text, e.g. "3", rather than as a binary int.
            dos.writeUTF("" + keys.length);

            requestText.append("\n resultCount:" + keys.length);

            for (int i = 0; i < keys.length; i++) {
                dos.writeUTF(keys[i]);
                dos.writeUTF(values[i]);

                requestText.append("\n " + i + " " + keys[i] + " = "
                        + values[i]);
            }

            dos.writeUTF("END");
            dos.writeUTF(comment);
            dos.writeUTF(terminal);
            dos.writeUTF("END");
            dos.writeUTF("END");
            dos.flush();

            requestText.append("\n" + comment);
            requestText.append(terminal);
            requestText.append("END");

            // The bytes are taken before closing, so a failing close is only printed and the
            // payload is still returned.
            byte[] payload = baos.toByteArray();

            try {
                dos.close();
            } catch (IOException exc) {
                exc.printStackTrace();
            }

            return payload;
        } catch (Exception e) {
            System.out.println("Encode failed:" + e);
            System.out.println("Pretty print:" + prettyPrint());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches by substring, so the first key containing the text wins; e.g. Throughput also
     * matches a key named Throughput (kbit/s). Returns null when no key matches.
     */
    private String findResult(String key) {
        String[] keys = new String[resultKeys.size()];
        resultKeys.copyInto(keys);

        String[] values = new String[resultValues.size()];
        resultValues.copyInto(values);

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].indexOf(key) > -1) {
                return values[i];
            }
        }
        return null;
    }
}
