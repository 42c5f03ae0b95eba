// Stand-in for the cootek tark privacy region URL: one URL per region.
package com.cootek.tark.privacy;

public interface IRegionURL {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
