package com.welrilor.jtzuo.config;

/**
 * Most items in the today segment: normalLimit by default, extendedLimit while the donation's
 * limit date has not passed.
 */
public class DailyLimit {
    public static final int normalLimit = 20;
    public static final int extendedLimit = 200;
}
