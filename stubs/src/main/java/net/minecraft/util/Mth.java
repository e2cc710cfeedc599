// Stand-in for Minecraft's Mth, which the host provides.
package net.minecraft.util;

public class Mth {
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }
}
