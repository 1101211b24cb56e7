/*
 * Holds ratio bounds of 0.5 and 0.6 and an enable switch that is off by default.
 */
package com.dordeno.jallarix.sdk.constants;

public class ThresholdConstants {
    public static final Float minRatio  = 0.5F;
    public static final Float maxRatio = 0.6F;

    public static Boolean enabled = false;
}
