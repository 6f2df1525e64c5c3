/*
 * Parses the readings file afresh on every call, skipping lines that start with # or have fewer
 * than four fields, and throws IOException for a line whose numbers or time fail to parse; between
 * filters without sorting.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in data for the device cloud and the history service: recorded device readings, one a
 * line as "devId,dpId,yyyy-MM-dd HH:mm:ss[.SSS],raw value" in the default time zone, in the order
 * they were recorded (not always by time). The setting
 * "bbq.readings" names the file; by default it is stubs/readings.csv.
 */
public class RecordedReadings {

    public static class Reading {
        public final String devId;
        public final int dpId;
        public final long time;
        public final int value;

        Reading(String devId, int dpId, long time, int value) {
            this.devId = devId;
            this.dpId = dpId;
            this.time = time;
            this.value = value;
        }
    }

    /** The readings of devId's dp ids from begin to end (ms, both included), in recorded order. */
    public static List<Reading> between(String devId, Collection<Integer> dpIds, long begin, long end) throws IOException {
        List<Reading> found = new ArrayList<>();
        for (Reading reading : all()) {
            if (reading.devId.equals(devId) && dpIds.contains(reading.dpId) && reading.time >= begin && reading.time <= end) {
                found.add(reading);
            }
        }
        return found;
    }

    /** Every reading of the file, in recorded order. */
    public static List<Reading> all() throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat withMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<Reading> readings = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bbq.readings", "stubs/readings.csv")), StandardCharsets.UTF_8)) {
            String[] parts = line.split(",");
            if (line.startsWith("#") || parts.length < 4) {
                continue;
            }
            try {
                readings.add(new Reading(parts[0].trim(), Integer.parseInt(parts[1].trim()),
                        (parts[2].contains(".") ? withMillis : format).parse(parts[2].trim()).getTime(),
                        Integer.parseInt(parts[3].trim())));
            } catch (ParseException | NumberFormatException e) {
                throw new IOException("bad reading: " + line, e);
            }
        }
        return readings;
    }
}
