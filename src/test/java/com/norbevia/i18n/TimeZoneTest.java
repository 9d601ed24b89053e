/*
 * Checks that a TimeZone found through an alias id reports the id, names, offsets and daylight
 * rules of the zone it resolves to. It also checks that equivalent ids map to the supported zone,
 * or come back unchanged when none is known.
 */
package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class TimeZoneTest {

    @Test
    void zoneIsFoundThroughItsFallbackId() {
        TimeZone est = TimeZone.getTimeZone("EST");
        // EST resolves to US/Eastern, five hours behind GMT with one hour of daylight saving.
        // Daylight time is in effect at the later instant tested but not at epoch 0.
        assertEquals("US/Eastern", est.getID());
        assertEquals("Eastern Time", est.getDisplayName(Locale.US));
        assertEquals("heure de l\u2019Est nord-am\u00e9ricain", est.getDisplayName(Locale.FRANCE));
        assertEquals(-5 * 3600000, est.getRawOffset());
        assertTrue(est.useDaylightTime());
        assertEquals(3600000, est.getDSTSavings());
        assertTrue(est.inDaylightTime(new Date(1593561600000L)));
        assertFalse(est.inDaylightTime(new Date(0)));
    }

    @Test
    void equivalentIdIsTheSupportedOne() {
        assertEquals("America/Los_Angeles", ToolkitResources.getEquivalentTimeZoneID("US/Pacific"));
        assertEquals("Nowhere/Land", ToolkitResources.getEquivalentTimeZoneID("Nowhere/Land"));
    }
}
