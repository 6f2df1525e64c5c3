/*
 * A plain holder for one chart point. The graph screen keeps lists of these per probe,
 * HistoryTrendView draws them and CsvUtil exports them, and both read dpValue through
 * CsvUtil.toUnit.
 */
package com.valbenia.wifibbq4t.base.base.bean;

/**
 * One point of a probe's history: the dp id of the probe, its value in tenths of a degree F and
 * the time in milliseconds.
 */
public class HistoryBean {

    private int dpId;
    private int dpValue;
    /**
     * Epoch milliseconds. The chart places a point at (dateline - begin) / one day of its width,
     * so a point outside the day falls outside the clip.
     */
    private long dateline;

    public HistoryBean() {
    }

    public HistoryBean(int dpId, int dpValue, long dateline) {
        this.dpId = dpId;
        this.dpValue = dpValue;
        this.dateline = dateline;
    }

    public int getDpId() {
        return dpId;
    }

    public void setDpId(int dpId) {
        this.dpId = dpId;
    }

    public int getDpValue() {
        return dpValue;
    }

    public void setDpValue(int dpValue) {
        this.dpValue = dpValue;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }
}
