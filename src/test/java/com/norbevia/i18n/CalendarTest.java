/*
 * Checks that a Calendar built on a TimeZone computes its fields in that zone. A Japanese-type
 * Calendar reads era and year from the same instant. A clone changed by add leaves the original
 * untouched, and setting a new zone recomputes the fields. An unrecognised type number falls back
 * to a Gregorian calendar.
 */
package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import org.junit.jupiter.api.Test;

class CalendarTest {

    @Test
    void gregorianAndJapaneseCalendarsWorkInTheirZone() {
        Calendar gregorian = new Calendar(new TimeZone("Asia/Tokyo"));
        // Months count from 0, so 5 is the sixth month. Adding 30 days to its first day lands in
        // month 6, which the asserts below check.
        gregorian.set(2020, 5, 1, 9, 0, 0);
        assertEquals(Calendar.MONDAY, gregorian.get(Calendar.DAY_OF_WEEK));

        Calendar japanese = new Calendar(new TimeZone("Asia/Tokyo"), Calendar.JAPANESE);
        japanese.setTime(gregorian.getTime());
        assertEquals(236, japanese.get(Calendar.ERA));
        // The Japanese calendar counts years within the era, so the same instant that is 2020 in
        // the Gregorian calendar reads as year 2.
        assertEquals(2, japanese.get(Calendar.YEAR));

        Calendar later = (Calendar) gregorian.clone();
        later.add(Calendar.DATE, 30);
        assertTrue(later.after(gregorian));
        assertTrue(gregorian.before(later));
        assertEquals(6, later.get(Calendar.MONTH));
        assertEquals(5, gregorian.get(Calendar.MONTH));
        assertEquals("Asia/Tokyo", later.getTimeZone().getID());

        later.setTimeZone(new TimeZone("GMT"));
        // 9:00 in Tokyo, nine hours ahead of GMT, is 0:00 in GMT. The instant stays the same and
        // only the fields move.
        assertEquals(0, later.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    void anUnknownTypeGivesAGregorianCalendar() {
        Calendar calendar = new Calendar(new TimeZone("GMT"), 99);
        calendar.setTime(new Date(0));
        assertEquals(1970, calendar.get(Calendar.YEAR));
    }
}
