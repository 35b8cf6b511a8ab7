/*
 * Formats match and news dates with German day names. The abbreviated weekday is formatted alone
 * first, and its result decides which pattern to use, so the output carries exactly one period
 * after the day whether or not the locale data already ends the abbreviation with one.
 */
package com.galvimex.andarminia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Match patterns use a period as the hour/minute separator.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("EE dd.MM.yyyy HH.mm", Locale.GERMAN);
    private static SimpleDateFormat mSimpleDateFormatWithPoint = new SimpleDateFormat("EE. dd.MM.yyyy HH.mm", Locale.GERMAN);
    private static SimpleDateFormat mDayFormat = new SimpleDateFormat("EE", Locale.GERMAN);

    /**
     * News patterns spell out the month name and have two spaces before the year.
     */
    private static SimpleDateFormat mNewsDateFormat = new SimpleDateFormat("EE dd. MMMM  yyyy", Locale.GERMAN);
    private static SimpleDateFormat mNewsDateFormatWithPoint = new SimpleDateFormat("EE. dd. MMMM  yyyy", Locale.GERMAN);

    public static String getMatchDate(Date matchDate) {
        String day = mDayFormat.format(matchDate);
        String matchDateStr = null;
        // When the abbreviation is "Mo.", the plain pattern is used; when it is "Mo", the pattern
        // with the added period is used. Either way the result starts with "Mo. ".
        if (day != null && day.endsWith(".")) {
            matchDateStr = mSimpleDateFormat.format(matchDate);
        } else {
            matchDateStr = mSimpleDateFormatWithPoint.format(matchDate);
        }

        return matchDateStr;
    }

    /**
     * Applies the same weekday period check as getMatchDate, but with the news patterns.
     */
    public static String getNewsDate(Date date) {
        String day = mDayFormat.format(date);
        String dateStr = null;
        if (day != null && day.endsWith(".")) {
            dateStr = mNewsDateFormat.format(date);
        } else {
            dateStr = mNewsDateFormatWithPoint.format(date);
        }

        return dateStr;
    }
}
