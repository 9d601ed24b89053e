package com.norbevia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norbevia.i18n.util.CustomUnit;
import com.norbevia.i18n.util.Measure;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class NumericFormatTest {

    @Test
    void measureInCustomUnitUsesTheFormattersSymbols() {
        NumericFormat nf = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        nf.setDecimalSeparator(',');
        assertEquals("2,5km", nf.format(new Measure(2500, new CustomUnit("m", 3, "k"))));
    }
}
