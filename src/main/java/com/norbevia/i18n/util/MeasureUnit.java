package com.norbevia.i18n.util;

/**
 * A unit that a Measure is counted in. NumericFormat looks its id up among the measure-unit rule
 * sets of the resources.
 */
public class MeasureUnit {
    /** The id of the unit, e.g. "liter" */
    protected String m_unitID;

    public MeasureUnit(String unitID) {
        m_unitID = unitID;
    }

    public String getUnitID() {
        return m_unitID;
    }
}
