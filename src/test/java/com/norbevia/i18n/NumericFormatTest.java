/*
 * Checks NumericFormat for each type across locales, together with parsing, patterns and the
 * symbol and digit setters. It covers the multiplier that scales large values and adds a letter,
 * currency and custom units, and measure units looked up in the resources. It also checks currency
 * symbol and description lookups by code.
 */
package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norbevia.i18n.util.CurrencyUnit;
import com.norbevia.i18n.util.CustomUnit;
import com.norbevia.i18n.util.Measure;
import com.norbevia.i18n.util.MeasureUnit;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class NumericFormatTest {

    @Test
    void formatsEachTypeByLocale() {
        assertEquals("1.234,567", new NumericFormat(NumericFormat.NUMBER, Locale.GERMANY).format(1234.567));
        // INTEGER rounds 1234.567 to 1235, and CURRENCY rounds it to two places. German groups
        // with dots and writes the euro sign after a no-break space.
        assertEquals("1.235", new NumericFormat(NumericFormat.INTEGER, Locale.GERMANY).format(1234.567));
        assertEquals("1.234,57\u00a0\u20ac", new NumericFormat(NumericFormat.CURRENCY, Locale.GERMANY).format(1234.567));
        assertEquals("26\u00a0%", new NumericFormat(NumericFormat.PERCENT, Locale.GERMANY).format(0.256));
        assertEquals("1,234567E3", new NumericFormat(NumericFormat.SCIENTIFIC, Locale.GERMANY).format(1234.567));
    }

    @Test
    void parsesAndAppliesPatterns() throws ParseException {
        NumericFormat nf = new NumericFormat(NumericFormat.NUMBER, Locale.GERMANY);
        // Parsing follows the German symbols, so the dot is read as grouping and the comma as the
        // decimal point.
        assertEquals(1234.5, nf.parse("1.234,5").doubleValue());
        assertThrows(ParseException.class, () -> nf.parse("abc"));
        nf.applyPattern("0.00");
        // After applyPattern("0.00") there is no grouping, and exactly two fraction digits round
        // .567 to .57.
        assertEquals("1234,57", nf.format(1234.567));
    }

    @Test
    void symbolAndDigitSettersChangeTheOutput() {
        NumericFormat nf = new NumericFormat(NumericFormat.NUMBER, Locale.US);
        nf.setGroupingSeparator('\'');
        nf.setDecimalSeparator(',');
        nf.setMinusSign('~');
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(3);
        // A maximum of three fraction digits cuts .8912 to .891. The minus, group and decimal
        // symbols are the replaced ones.
        assertEquals("~1'234'567,891", nf.format(-1234567.8912));
        nf.setGroupingUsed(false);
        nf.setMinimumIntegerDigits(9);
        nf.setInfinity("inf");
        nf.setNaN("nan");
        // A minimum of nine integer digits pads 1234 with five zeros, and the minimum of two
        // fraction digits turns .5 into ,50.
        assertEquals("000001234,50 inf nan",
            nf.format(1234.5) + " " + nf.format(Double.POSITIVE_INFINITY) + " " + nf.format(Double.NaN));

        NumericFormat percent = new NumericFormat(NumericFormat.PERCENT, Locale.US);
        percent.setPercent('P');
        percent.setZeroDigit('\u0660');
        // 0.25 becomes 25 percent. The new zero digit shifts every digit, so 2 and 5 are written
        // as Arabic-Indic digits.
        assertEquals("\u0662\u0665P", percent.format(0.25));

        NumericFormat currency = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        currency.setCurrencySymbol("US$");
        currency.setMonetaryDecimalSeparator(';');
        assertEquals("US$3;50", currency.format(3.5));
    }

    @Test
    void multiplierScalesByTheLargestSymbolAndLeavesSmallValues() {
        NumericFormat nf = new NumericFormat(NumericFormat.NUMBER, Locale.US);
        nf.setUseMultiplier(true);
        // The largest step not above the value is chosen. 2500000 is 2.5 millions, and -2500 takes
        // K with its sign kept. 999 is below the first step, so it is written unscaled.
        assertEquals("2.5M", nf.format(2500000.0));
        assertEquals("-2.5K", nf.format(-2500L));
        assertEquals("999", nf.format(999.0));
    }

    @Test
    void currencyAndCustomUnitsSwitchOnTheMultiplierSymbols() {
        NumericFormat nf = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        nf.setMeasureUnit(new CurrencyUnit("EUR", "\u20ac"));
        // Setting a currency unit replaces the dollar sign with the unit's symbol and turns the
        // multiplier on without setUseMultiplier. The currency's two fraction digits give 2.50M.
        assertEquals("\u20ac2.50M", nf.format(2500000.0));

        NumericFormat custom = new NumericFormat(NumericFormat.NUMBER, Locale.US);
        custom.setMeasureUnit(new CustomUnit("m", 3, "k"));
        // A custom unit also turns the multiplier on, so 1500000000 becomes 1.5B. On a NUMBER
        // format neither the unit nor its prefix is written.
        assertEquals("1.5B", custom.format(1500000000L));
    }

    @Test
    void everyOverloadKeepsTheMultipliedFractionAndTheFormattersSymbols() {
        NumericFormat nf = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        nf.setMeasureUnit(new CurrencyUnit("EUR", "\u20ac"));
        // BigDecimal and BigInteger get the same scaling and the same two currency fraction digits
        // as a double.
        assertEquals("\u20ac2.50M", nf.format(new BigDecimal("2500000")));
        assertEquals("\u20ac2.50M", nf.format(new BigInteger("2500000")));

        NumericFormat dollars = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        // The unit carried by a Measure applies only to that call. The next plain double goes back
        // to the dollar sign.
        assertEquals("\u20ac5.00", dollars.format(new Measure(5, new CurrencyUnit("EUR", "\u20ac"))));
        assertEquals("$5.00", dollars.format(5.0));
    }

    @Test
    void measureUnitTakesItsRuleSetFromTheResources() {
        NumericFormat nf = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        assertEquals("12.5 L", nf.format(new Measure(12.5, new MeasureUnit("liter"))));
        // A unit id with no rule set in the resources gives the bare number.
        assertEquals("12.5", nf.format(new Measure(12.5, new MeasureUnit("unknown"))));
    }

    @Test
    void measureUnitSetOnTheFormatFollowsPatternChanges() {
        NumericFormat nf = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        nf.setMeasureUnit(new MeasureUnit("kilogram"));
        assertEquals("2.25 kg", nf.format(2.25));
        // The unit set on the format survives applyPattern, so 7 gets two fraction digits and
        // still ends in kg. Switching to an id missing from the resources drops the suffix.
        nf.applyPattern("0.00");
        assertEquals("7.00 kg", nf.format(7L));
        nf.setMeasureUnit(new MeasureUnit("unknown"));
        assertEquals("7.00", nf.format(7L));
    }

    @Test
    void customUnitsWritePrefixSymbolsByTheirPowerOfTen() {
        NumericFormat nf = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        nf.setDecimalSeparator(',');
        // 2500 is at least 10^3, so it is divided to 2.5 and written with the k prefix, using the
        // decimal separator set on the format.
        assertEquals("2,5km", nf.format(new Measure(2500, new CustomUnit("m", 3, "k"))));
        assertEquals("5g", nf.format(new Measure(5, new CustomUnit("g", 0, null))));
        // 0.005 is below 1 with a negative power, so it is scaled to 5 with the m prefix. A value
        // of 5 is not below 1 and keeps the bare unit, and power 0 writes no prefix even with a
        // null symbol.
        assertEquals("5mg", nf.format(new Measure(0.005, new CustomUnit("g", -3, "m"))));
        assertEquals("5g", nf.format(new Measure(5, new CustomUnit("g", -3, "m"))));
    }

    @Test
    void currencySymbolsAndDescriptionsByCode() {
        assertEquals("\u20ac", NumericFormat.getSymbolForCurrencyCode("EUR"));
        // An unknown code gives null. A code missing from the language's descriptions gives the
        // code in brackets, followed by that language's no-description words.
        assertNull(NumericFormat.getSymbolForCurrencyCode("ZZZ"));
        assertEquals("dollar des \u00c9tats-Unis", NumericFormat.getCurrencyDescription("USD", Locale.FRANCE));
        assertEquals("(CHF) - Aucune description", NumericFormat.getCurrencyDescription("CHF", "fr"));
    }
}
