/*
 * Stand-in for the banner library's BannerConfig (own code, written from the app's calls): the
 * indicator style and position constants the app passes to Banner.
 */
package com.youth.banner;

public class BannerConfig {

    /** Indicator style: one dot per image. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator position: centred at the bottom. */
    public static final int CENTER = 6;
}
