/*
 * Checks that Collator orders strings by its Locale's rules and its strength, and that it can sort
 * a List as a comparator in the same order as its collation keys.
 */
package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class CollatorTest {

    @Test
    void comparesByLocaleAndStrength() {
        Collator french = new Collator(Locale.FRANCE);
        assertTrue(french.compare("cote", "c\u00f4te") < 0);
        french.setStrength(Collator.PRIMARY);
        // At PRIMARY strength the accent and case differences are both ignored, so these compare
        // equal. The default strength above still puts the unaccented word first.
        assertEquals(0, french.compare("cote", "C\u00f4te"));

        // Swedish rules place ö after z, while US English treats it as an accented o, which sorts
        // before z.
        assertTrue(new Collator(new Locale("sv", "SE")).compare("\u00f6", "z") > 0);
        assertTrue(new Collator(Locale.US).compare("\u00f6", "z") < 0);
    }

    @Test
    void collationKeysAndTheComparatorAgree() {
        Collator english = new Collator(Locale.US);
        List<String> words = new ArrayList<>(List.of("banana", "Apple", "apple", "cherry"));
        words.sort(english);
        // Lowercase comes before uppercase at the same letters, and the collation keys give the
        // same order.
        assertEquals(List.of("apple", "Apple", "banana", "cherry"), words);
        assertTrue(english.getCollationKey("apple").compareTo(english.getCollationKey("Apple")) < 0);
    }
}
