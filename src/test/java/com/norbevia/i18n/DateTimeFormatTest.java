/*
 * Checks DateTimeFormat built from styles or from a pattern. It covers formatting and parsing in
 * the zone set on the formatter, and the AM/PM strings and where each locale places them. It also
 * replaces era, month and weekday names through their get and set pairs.
 */
package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class DateTimeFormatTest {

    private static DateTimeFormat shortTime(Locale locale) {
        return new DateTimeFormat(locale, DateTimeFormat.TIME, DateTimeFormat.SHORT, DateTimeFormat.SHORT);
    }

    @Test
    void formatsAndParsesByLocaleAndStyleInTheZoneSet() throws Exception {
        DateTimeFormat f = new DateTimeFormat(Locale.US, DateTimeFormat.DATE_TIME, DateTimeFormat.SHORT,
            DateTimeFormat.SHORT);
        f.setTimeZone(new TimeZone("EST"));
        String text = f.format(new Date(0));
        // Epoch 0 is 19:00 on the evening before in EST, five hours behind GMT. The gap before PM
        // is a narrow no-break space, and parsing that text gives back instant 0.
        assertEquals("12/31/69, 7:00\u202fPM", text);
        assertEquals(0L, f.parse(text).getTime().getTime());
        assertThrows(ParseException.class, () -> f.parse("not a date"));
    }

    @Test
    void formatsAndParsesByPattern() throws Exception {
        DateTimeFormat f = new DateTimeFormat("yyyy-MM-dd HH:mm", Locale.FRANCE);
        f.setTimeZone(new TimeZone("Asia/Tokyo"));
        assertEquals("1970-01-01 09:00", f.format(new Date(0)));
        assertEquals(0L, f.parse("1970-01-01 09:00").getTime().getTime());

        Calendar utc = new Calendar(new TimeZone("GMT"));
        utc.setTime(new Date(0));
        // The output is GMT midnight, not the 09:00 the formatter's Tokyo zone would give. So
        // formatting a Calendar uses the Calendar's own zone.
        assertEquals("1970-01-01 00:00", f.format(utc));
    }

    @Test
    void amPmStringsAndTheirPlaceFollowTheLocale() {
        DateTimeFormat us = shortTime(Locale.US);
        assertArrayEquals(new String[] {"AM", "PM"}, us.getAmPmStrings());
        assertEquals(DateTimeFormat.I18N_LOCATION_RIGHT, us.getAMPMLocation());
        // Korean places AM/PM before the time. The French short time has no marker because it uses
        // a 24-hour clock.
        assertEquals(DateTimeFormat.I18N_LOCATION_LEFT, shortTime(Locale.KOREA).getAMPMLocation());
        assertEquals(DateTimeFormat.I18N_LOCATION_NONE, shortTime(Locale.FRANCE).getAMPMLocation());
        assertEquals(DateTimeFormat.I18N_LOCATION_RIGHT, new DateTimeFormat(Locale.US, DateTimeFormat.DATE_TIME,
            DateTimeFormat.LONG, DateTimeFormat.LONG).getAMPMLocation());

        us.setTimeZone(new TimeZone("GMT"));
        us.setAmPmStrings(new String[] {"morning", "evening"});
        // 13 hours after epoch in GMT is 1 in the afternoon, so it is written with the replaced
        // second string.
        assertEquals("1:00\u202fevening", us.format(new Date(13 * 3600000L)));
    }

    @Test
    void erasMonthsAndWeekdaysAreReadAndReplaced() {
        DateTimeFormat f = new DateTimeFormat("EEE EEEE d MMM MMMM G", Locale.FRANCE);
        f.setTimeZone(new TimeZone("GMT"));
        assertEquals("jeu. jeudi 1 janv. janvier ap. J.-C.", f.format(new Date(0)));

        String[] eras = f.getEras();
        // Era index 1 is the current era and month index 0 is the first month. Weekday index 5 is
        // Thursday, the weekday of epoch 0. Each changed array is handed back through its setter
        // before the second format.
        eras[1] = "EC";
        f.setEras(eras);
        String[] months = f.getMonths();
        months[0] = "Janvier";
        f.setMonths(months);
        String[] shortMonths = f.getShortMonths();
        shortMonths[0] = "Jan";
        f.setShortMonths(shortMonths);
        String[] weekdays = f.getWeekdays();
        weekdays[5] = "Jeudi";
        f.setWeekdays(weekdays);
        String[] shortWeekdays = f.getShortWeekdays();
        shortWeekdays[5] = "J";
        f.setShortWeekdays(shortWeekdays);
        assertEquals("J Jeudi 1 Jan Janvier EC", f.format(new Date(0)));
    }
}
