/*
 * Checks that ToolkitResources lists the supported time zones and locales, with per-language
 * descriptions ordered east to west. It covers locale id normalizing and splitting, the default
 * locale for a language, and word and currency translations with their fallbacks. It also covers
 * list separators, encoding names, and one time zone id gathered by the XML handler from text
 * split across callbacks.
 */
package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.icu.util.ULocale;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ToolkitResourcesTest {

    @Test
    void timeZonesAreDescribedEastFirstInEachLanguage() {
        // The id list and the description map share the same east-first order by GMT offset. The
        // French values show the language file's own city names.
        List<String> eastFirst = List.of("Asia/Tokyo", "Asia/Kolkata", "Europe/Paris", "Europe/London",
            "Etc/GMT+3", "America/New_York", "America/Los_Angeles");
        assertEquals(eastFirst, ToolkitResources.getTimeZones());
        assertEquals(eastFirst, new ArrayList<>(ToolkitResources.getTimeZoneDescriptions("en").keySet()));
        assertEquals(List.of("(GMT+09:00) Tokyo", "(GMT+05:30) Calcutta", "(GMT+01:00) Paris",
            "(GMT+00:00) Londres", "(GMT-03:00) Trois heures \u00e0 l'ouest de Greenwich", "(GMT-05:00) New York",
            "(GMT-08:00) Los Angeles"), new ArrayList<>(ToolkitResources.getTimeZoneDescriptions("fr").values()));
    }

    @Test
    void equalOffsetsSortByNameAndUnreadableOffsetsComeFromIcu() {
        // Values without a readable GMT offset get their offset from ICU, so Tokyo at +9 sorts
        // first and New York at -5 sorts last. Berlin and Paris share +1 and are ordered by name.
        Map<String, String> sorted = ToolkitResources.sortMapByValue(Map.of("Europe/Paris", "(GMT+01:00) Paris",
            "Europe/Berlin", "(GMT+01:00) Berlin", "America/New_York", "Eastern Time", "Asia/Tokyo", "Japan Standard Time"), Locale.US);
        assertEquals(List.of("Asia/Tokyo", "Europe/Berlin", "Europe/Paris", "America/New_York"),
            new ArrayList<>(sorted.keySet()));
    }

    @Test
    void supportedLocalesAreListedAndValidated() {
        // Ids are listed in lowercase hyphen form, and validation normalizes en_US to match. de_DE
        // is not in the list.
        assertEquals(List.of("en-us", "en-gb", "fr-fr", "fr-ca"), ToolkitResources.getLocales());
        assertTrue(ToolkitResources.validateLocaleId("en_US"));
        assertFalse(ToolkitResources.validateLocaleId("de_DE"));
    }

    @Test
    void timeZoneTextSplitAcrossParserCallsGivesOneId() throws Exception {
        List saved = ToolkitResources.m_timeZoneIDs;
        // The static id list is swapped for an empty one and restored in finally, so this test's
        // parse leaves the shared list unchanged.
        ToolkitResources.m_timeZoneIDs = new ArrayList();
        try {
            ResourceXMLDataHandler handler = new ResourceXMLDataHandler();
            handler.startElement("", "", "timezone", null);
            // A SAX parser may deliver element text in several characters calls. The handler joins
            // both pieces before endElement stores the id.
            handler.characters("Etc/GMT".toCharArray(), 0, 7);
            handler.characters("+3".toCharArray(), 0, 2);
            handler.endElement("", "", "timezone");
            assertEquals(List.of("Etc/GMT+3"), ToolkitResources.m_timeZoneIDs);
        } finally {
            ToolkitResources.m_timeZoneIDs = saved;
        }
    }

    @Test
    void localesAreDescribedFromTheResourcesThenTheJdk() {
        assertEquals("anglais (\u00c9tats-Unis)", ToolkitResources.getLocaleDescriptions("fr").get("en-us"));
        assertEquals("anglais (\u00c9tats-Unis)", ToolkitResources.getLocaleDescription("en_US", "fr"));
        // de_DE is not among the described ids, so its French description comes from the JDK. An
        // id unknown to both gives the normalized id with the no-description words.
        assertEquals("allemand (Allemagne)", ToolkitResources.getLocaleDescription("de_DE", "fr"));
        assertEquals("xx-yy (Aucune description)", ToolkitResources.getLocaleDescription("xx_YY", "fr"));
    }

    @Test
    void languageMapsToItsDefaultLocale() {
        // A bare language maps to its default country, a full locale is kept, and the empty
        // language gives US. The String form returns a normalized id, and the ULocale form adds
        // the script for zh_TW.
        assertEquals(Locale.FRANCE, ToolkitResources.getDefaultLocaleForCurrentLocale(new Locale("fr")));
        assertEquals(Locale.CHINA, ToolkitResources.getDefaultLocaleForCurrentLocale(new Locale("zh")));
        assertEquals(Locale.GERMANY, ToolkitResources.getDefaultLocaleForCurrentLocale(Locale.GERMANY));
        assertEquals(Locale.US, ToolkitResources.getDefaultLocaleForCurrentLocale(new Locale("")));
        assertEquals("fr-fr", ToolkitResources.getDefaultLocaleForCurrentLocale("fr"));
        assertEquals(new ULocale("zh_Hant_TW"), ToolkitResources.getDefaultLocaleForCurrentLocale(new ULocale("zh_TW")));
    }

    @Test
    void wordsAreTranslatedAndMissingOnesFallBack() {
        assertEquals("Fuseau horaire", ToolkitResources.getWordTranslations("fr").get("timeZone"));
        assertEquals("Aucune description", ToolkitResources.getNoDescriptionWords("fr"));
        // The empty language reads the English words, while an unknown language gives an empty map
        // and English no-description words. A zone missing from the French file is described by
        // its id and the French no-description words.
        assertEquals("Time zone", ToolkitResources.getWordTranslations("").get("timeZone"));
        assertTrue(ToolkitResources.getWordTranslations("xx").isEmpty());
        assertEquals("No description", ToolkitResources.getNoDescriptionWords("xx"));
        assertEquals("Asia/Dubai - Aucune description", ToolkitResources.getTimeZoneDescription("Asia/Dubai", "fr"));
        assertTrue(ToolkitResources.getTimeZoneDescriptions("xx").isEmpty());
    }

    @Test
    void currencyDescriptionFallsBackToTheLanguageFile() {
        // fr-ca has no description for EUR, so the one from the fr language file is returned.
        assertEquals("euro", ToolkitResources.getCurrencyDescription("EUR", "fr-ca"));
        assertEquals("US Dollar", ToolkitResources.getCurrencyDescriptions("en").get("USD"));
    }

    @Test
    void localeIdsAreNormalizedAndSplit() {
        assertEquals("en-us", ToolkitResources.normalizeLocaleIdentifier("en_US"));
        // Underscores become hyphens and letters are lowercased. A variant follows a dot, with no
        // hyphen when the country is empty. A script subtag is dropped.
        assertEquals("en-us.posix", ToolkitResources.normalizeLocaleIdentifier("en_US_POSIX"));
        assertEquals("de.preeuro", ToolkitResources.normalizeLocaleIdentifier("de__PREEURO"));
        assertEquals("zh-cn", ToolkitResources.normalizeLocaleIdentifier("zh-Hans-CN"));
        // The language is the part before the first separator, so an id that begins with a hyphen
        // gives the empty language.
        assertEquals("en", ToolkitResources.getLocaleLanguage("en-us.posix"));
        assertEquals("de", ToolkitResources.getLocaleLanguage("de.preeuro"));
        assertEquals("en", ToolkitResources.getLocaleLanguage("en_US"));
        assertEquals("", ToolkitResources.getLocaleLanguage("-us"));
        assertTrue(ToolkitResources.isLocaleLanguageOnly("fr"));
        assertFalse(ToolkitResources.isLocaleLanguageOnly("fr_FR"));
    }

    @Test
    void listSeparatorIsACommaOnlyForListedPlaces() {
        // Only listed places get a comma. Mexico is listed, while Spanish with no country and
        // France get a semicolon.
        assertEquals(",", ToolkitResources.getListSeparator("en_US"));
        assertEquals(",", ToolkitResources.getListSeparator(new Locale("es", "MX")));
        assertEquals(";", ToolkitResources.getListSeparator(new Locale("es")));
        assertEquals(";", ToolkitResources.getListSeparator(Locale.FRANCE));
    }

    @Test
    void encodingsAreNormalizedToIanaNames() {
        assertFalse(ToolkitResources.normalizeEncoding(ToolkitResources.getDefaultEncoding()).isEmpty());
        // Known names map to their IANA form, and a name already in that form is kept. An unknown
        // name gives the empty string.
        assertEquals("TIS-620", ToolkitResources.normalizeEncoding("TIS620"));
        assertEquals("ISO-8859-1", ToolkitResources.normalizeEncoding("ISO-8859-1"));
        assertEquals("", ToolkitResources.normalizeEncoding("bogus"));
    }
}
