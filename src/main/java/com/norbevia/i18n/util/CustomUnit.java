package com.norbevia.i18n.util;

/**
 * A unit that is not in the resources, given by its symbol, which is also its id. Values from
 * 10^n up (n &gt; 0), or under 1 (n &lt; 0), are written with the prefix multiplier symbol before
 * the unit symbol, e.g. "km" for symbol "m", prefix multiplier 3 and prefix symbol "k".
 */
public class CustomUnit extends MeasureUnit {
    /** The power of ten of the prefix: 0, positive or negative */
    protected int m_prefixMultiplier;

    /** The symbol of the prefix, e.g. "k" */
    protected String m_prefixMultiplierSymbol;

    public CustomUnit(String unitSymbol, int prefixMultiplier, String prefixMultiplierSymbol) {
        super(unitSymbol);
        m_prefixMultiplier = prefixMultiplier;
        m_prefixMultiplierSymbol = prefixMultiplierSymbol;
    }

    public String getUnitSymbol() {
        return m_unitID;
    }

    public int getPrefixMultiplier() {
        return m_prefixMultiplier;
    }

    public String getPrefixMultiplierSymbol() {
        return m_prefixMultiplierSymbol;
    }
}
