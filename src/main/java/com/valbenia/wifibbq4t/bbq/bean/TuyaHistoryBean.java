/*
 * Holds one page of the log, with getters only. Its points differ from HistoryBean in type and
 * scale: value is a string of hundredths rather than an int of tenths, and timeStamp is in seconds
 * rather than milliseconds.
 */
package com.valbenia.wifibbq4t.bbq.bean;

import java.util.List;

/**
 * One page of the device operation log: the count of all points in the asked window and the
 * points of this page.
 */
public class TuyaHistoryBean {

    private int total;
    private List<DpsBean> dps;

    public int getTotal() {
        return total;
    }

    public List<DpsBean> getDps() {
        return dps;
    }

    /**
     * One logged reading of one dp id.
     */
    public static class DpsBean {

        private int dpId;
        /** The raw reading, hundredths of a degree F. */
        private String value;
        /** Seconds. */
        private long timeStamp;

        public int getDpId() {
            return dpId;
        }

        public String getValue() {
            return value;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }
}
