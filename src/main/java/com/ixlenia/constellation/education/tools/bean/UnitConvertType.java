/*
 * Enumerates the nine unit categories, one constant for each.
 */
package com.ixlenia.constellation.education.tools.bean;

public enum UnitConvertType {
    LENGTH, WEIGHT, VOLUME, TIME, CURRENCY, TEMPERATURE,AREA,PRESURE,CLOTH
}
