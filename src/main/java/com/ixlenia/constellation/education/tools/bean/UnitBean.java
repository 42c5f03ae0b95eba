/*
 * Mutable holder for one unit, with its full and short names and a conversion result kept as text
 * rather than as a number.
 */
package com.ixlenia.constellation.education.tools.bean;

public class UnitBean {

    private String longUnit; // Complete unit of measurement

    private String shortUnit; // Abbreviate unit of measurement

    /**
     * Starts as "0", so a bean read before any setResult call shows zero rather than null.
     */
    private String result = "0"; // Result

    public String getLongUnit() {
        return longUnit;
    }

    public void setLongUnit(String longUnit) {
        this.longUnit = longUnit;
    }

    public String getShortUnit() {
        return shortUnit;
    }

    public void setShortUnit(String shortUnit) {
        this.shortUnit = shortUnit;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UnitBean{" +
                "longUint=" + longUnit +
                ", shortUint=" + shortUnit +
                ", result=" + result +
                '}';
    }
}
