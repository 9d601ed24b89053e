package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class ToolkitResourcesTest {

    @Test
    void timeZonesAreDescribedEastFirstInEachLanguage() {
        List<String> eastFirst = List.of("Asia/Tokyo", "Asia/Kolkata", "Europe/Paris", "Europe/London",
            "Etc/GMT+3", "America/New_York", "America/Los_Angeles");
        assertEquals(eastFirst, ToolkitResources.getTimeZones());
        assertEquals(eastFirst, new ArrayList<>(ToolkitResources.getTimeZoneDescriptions("en").keySet()));
        assertEquals(List.of("(GMT+09:00) Tokyo", "(GMT+05:30) Calcutta", "(GMT+01:00) Paris",
            "(GMT+00:00) Londres", "(GMT-03:00) Trois heures à l'ouest de Greenwich", "(GMT-05:00) New York",
            "(GMT-08:00) Los Angeles"), new ArrayList<>(ToolkitResources.getTimeZoneDescriptions("fr").values()));
    }

    @Test
    void supportedLocalesAreListedAndValidated() {
        assertEquals(List.of("en-us", "en-gb", "fr-fr", "fr-ca"), ToolkitResources.getLocales());
        assertTrue(ToolkitResources.validateLocaleId("en_US"));
        assertFalse(ToolkitResources.validateLocaleId("de_DE"));
    }

    @Test
    void languageMapsToItsDefaultLocale() {
        assertEquals(Locale.FRANCE, ToolkitResources.getDefaultLocaleForCurrentLocale(new Locale("fr")));
    }

    @Test
    void noDescriptionWordsAreTranslated() {
        assertEquals("Aucune description", ToolkitResources.getNoDescriptionWords("fr"));
    }

    @Test
    void currencyDescriptionFallsBackToTheLanguageFile() {
        assertEquals("euro", ToolkitResources.getCurrencyDescription("EUR", "fr-ca"));
    }
}
