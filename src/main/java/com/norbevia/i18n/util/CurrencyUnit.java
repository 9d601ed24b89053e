package com.norbevia.i18n.util;

/**
 * A currency, by its ISO 4217 code and its symbol. The code is the unit id. An empty code or
 * symbol keeps the formatter's own.
 */
public class CurrencyUnit extends MeasureUnit {
    /** The symbol written with amounts, e.g. "€" */
    protected String m_currencySymbol;

    public CurrencyUnit(String currencyCodeSymbol, String currencySymbol) {
        super(currencyCodeSymbol);
        m_currencySymbol = currencySymbol;
    }

    public String getCurrencySymbol() {
        return m_currencySymbol;
    }

    public String getCurrencyCodeSymbol() {
        return m_unitID;
    }
}
