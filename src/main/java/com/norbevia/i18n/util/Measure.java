package com.norbevia.i18n.util;

/**
 * A number together with the unit it is counted in.
 */
public class Measure {
    protected Number m_number;

    protected MeasureUnit m_unit;

    public Measure(Number number, MeasureUnit unit) {
        m_number = number;
        m_unit = unit;
    }

    public Number getNumber() {
        return m_number;
    }

    public MeasureUnit getUnit() {
        return m_unit;
    }
}
