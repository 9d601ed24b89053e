package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norbevia.i18n.util.CurrencyUnit;
import com.norbevia.i18n.util.CustomUnit;
import com.norbevia.i18n.util.Measure;
import com.norbevia.i18n.util.MeasureUnit;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class NumericFormatTest {

    @Test
    void measureInCustomUnitUsesTheFormattersSymbols() {
        NumericFormat nf = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        nf.setDecimalSeparator(',');
        assertEquals("2,5km", nf.format(new Measure(2500, new CustomUnit("m", 3, "k"))));
    }

    @Test
    void measureUnitTakesItsRuleSetFromTheResources() {
        NumericFormat nf = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        assertEquals("12.5 L", nf.format(new Measure(12.5, new MeasureUnit("liter"))));
    }

    @Test
    void currencyUnitSwitchesOnTheMultiplierSymbols() {
        NumericFormat nf = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        nf.setMeasureUnit(new CurrencyUnit("EUR", "€"));
        assertEquals("€2.50M", nf.format(2500000.0));
    }

    @Test
    void everyOverloadKeepsTheMultipliedFractionAndTheFormattersSymbols() {
        NumericFormat nf = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        nf.setMeasureUnit(new CurrencyUnit("EUR", "€"));
        assertEquals("€2.50M", nf.format(new BigDecimal("2500000")));
        assertEquals("€2.50M", nf.format(new BigInteger("2500000")));

        NumericFormat dollars = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        assertEquals("€5.00", dollars.format(new Measure(5, new CurrencyUnit("EUR", "€"))));
        assertEquals("$5.00", dollars.format(5.0));
    }
}
