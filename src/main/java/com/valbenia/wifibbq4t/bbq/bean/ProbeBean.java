/*
 * Carries one probe's settings and reading. The graph screen receives four of them in an ArrayList
 * under the Intent extra "probeBeans", which needs Serializable. low is in tenths and temp in
 * hundredths, so low 2000 and temp 20000 both mean 200 ℉. iconIndex picks a name from
 * BBQHelper.names.
 */
package com.valbenia.wifibbq4t.bbq.bean;

import java.io.Serializable;

/**
 * One probe of the device as the device screen hands it to the graph screen.
 */
public class ProbeBean implements Serializable {

    /**
     * Counted from 1; the test helpers use 1..4 and take COLORS[number - 1].
     */
    private int number;
    /** "#RRGGBB", or null for the default colour. */
    private String color;
    /** "℉" or "℃". */
    private String unit;
    /** "00" no preset, "10" high only, "11" low and high. */
    private String mode;
    /** 0..10 a preset, above 10 a custom preset. */
    private int iconIndex;
    /** The custom name as stored, see StringUtils.decode. */
    private String name;
    /** Tenths of a degree F. */
    private int low;
    /**
     * On the same scale as low in the test probes: 2250 for 225 ℉.
     */
    private int high;
    private boolean fault;
    /** Raw reading: hundredths of a degree F. */
    private int temp;
    private boolean is24Hour;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public boolean isFault() {
        return fault;
    }

    public void setFault(boolean fault) {
        this.fault = fault;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public boolean isIs24Hour() {
        return is24Hour;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }
}
