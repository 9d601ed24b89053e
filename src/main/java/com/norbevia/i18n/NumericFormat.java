package com.norbevia.i18n;

import com.norbevia.i18n.util.CurrencyUnit;
import com.norbevia.i18n.util.CustomUnit;
import com.norbevia.i18n.util.Measure;
import com.norbevia.i18n.util.MeasureUnit;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ibm.icu.util.ULocale;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Format a number as a decimal (number), integer, percent, currency value, etc.
 * 
 * The usage is as follows:
 * 1) Create an instance of NumericFormat for the wanted type and locale.
 * 2) Call format().
 * 
 * For example,
 *
 *  <pre>
 *  import java.util.Locale;
 *  ...
 *      Locale countryLocale = new Locale( "en", "US" );  // US English localization data
 *      NumericFormat myNumericFormatter = new NumericFormat(NumericFormat.PERCENT,
 *                                                   countryLocale );
 *
 *      String myFormattedNumber = myNumericFormatter.format( 0.1234 );
 * </pre> 
 *
 */
public class NumericFormat {
    /** Internal text format instance - delegate to do work */
    protected NumberFormat m_pFormat;

    /** Internal RuleBased text format instance - delegate to do Inflected conversion */
    protected NumberFormat m_pRuleBasedFormat;

    /** Type of this NumericFormat being used */
    protected int m_type = 0;

    /** Store the unit type with number to be used. */
    protected MeasureUnit m_unit = null;

    /** A Hashtable of String with the pairs ruleSetName and RuleSetFormats for inflection. */
    protected Map m_ruleSets = null;

    /** The defaultMeasureID which represents the default rule set */
    protected String m_defaultMeasureUnitID = "default";

    /** The defaultRule set to format the Number */
    protected String m_defaultRuleSet = "x:=pattern=;";

    /** The current rule set that is being used. */
    protected String m_currentRuleSet = null;

    /** The place holder that represents the NumberPattern inside the RuleSet */
    protected String m_patternPlaceholder = "pattern";

    /** The prefix used to find the multiplier prefix symbol within the rule set */
    protected String m_resourcePrefix = "mp";

    /** The number pattern currently embedded in the current rule set. */
    protected String m_currentPattern = null;

    /** The ULocale instance to be used */
    protected ULocale m_locale = null;
    
    /** Flag determining use of multiplier on numbers */
    protected boolean m_useMultiplier = false;

    /** A map of String keys and NumberFormat instances to be reused. */
    private static Map m_objCache = null;

    /** Our cache size counter, used for cache management */
    private static int m_objCacheSize = 0;

    /** Our max cache size */
    private static final int m_objCacheSizeCap = 1000;

    /** A synchronization object used for cache management */
    private static Object m_mutex = new Object();

    private static final String I18N_MEASUREUNIT_RES_BASE = "./ccli18nresmurl_";

    /**
     * Simple creation of object reference cache
     */
    private static synchronized void initObjCache() {
        // The synchronized static method ensures that concurrent first constructions create only
        // one map.
        if (m_objCache == null) {
            m_objCache = new HashMap(12);
        }
    }

    /**
     * Manage our object cache while it is active.
     */
    private static void addToObjCache(NumberFormat nfInstance, String objectType) {

        // Once 1,000 entries have been added, the whole map is emptied rather than evicting single
        // entries; later requests recreate what they need. Callers must hold m_mutex.
        if (m_objCacheSize == m_objCacheSizeCap) {
            m_objCache.clear();
            m_objCacheSize = 0;
        }
        m_objCache.put(objectType, nfInstance);
        m_objCacheSize++;
    }

    /**
     * Returns a copy of the cached NumberFormat for the given locale and type,
     * creating and caching it first if needed.
     *
     * @param locale The locale instance for the NumberFormat being requested
     * @param type The type of numeric format
     * @return NumberFormat for the given Locale from cache if possible
     */
    private static NumberFormat getFromObjCache(ULocale locale, int type) {
        // The cache key is the ICU locale name followed by the numeric type. For example, "en_US"
        // with PERCENT (12) gives "en_US12".
        StringBuffer objectType = new StringBuffer(locale.getName());

        objectType.append(type);

        NumberFormat nfInstance = null;

        // Lookup, creation, insertion and cloning all happen under m_mutex. This means
        // addToObjCache and m_objCacheSize are only touched while this lock is held.
        synchronized (m_mutex) {
            nfInstance = (NumberFormat) (m_objCache.get(objectType.toString()));
            if (nfInstance == null) // Then add this Locale entry
            {
                switch (type) {
                    case NUMBER:
                        nfInstance = NumberFormat.getNumberInstance(locale);
                        break;
                    case INTEGER:
                        nfInstance = NumberFormat.getIntegerInstance(locale);
                        break;
                    case CURRENCY:
                        nfInstance = NumberFormat.getCurrencyInstance(locale);
                        break;
                    case PERCENT:
                        nfInstance = NumberFormat.getPercentInstance(locale);
                        break;
                    case SCIENTIFIC:
                        nfInstance = NumberFormat.getScientificInstance(locale);
                        break;
                    case MEASURE:
                        nfInstance = NumberFormat.getNumberInstance(locale);
                        break;
                    default:
                        nfInstance = NumberFormat.getInstance(locale);
                        break;
                } // end switch(type)
                // Only a freshly created instance is stored. Callers always get a clone, so
                // setters on one NumericFormat never change the cached prototype or any other
                // instance.
                addToObjCache(nfInstance, objectType.toString());
            } // end if(nfInstance == null)

            // Finally, make sure to clone before returning.
            nfInstance = (NumberFormat) nfInstance.clone();
        }

        return nfInstance;
    }

    /**
     * Creates a NumericFormat for the default locale.
     */
    public NumericFormat() {
        // Leaves m_locale and m_ruleSets null and m_type 0. Only the typed constructors load rule
        // sets or build a rule-based format.
        m_pFormat = NumberFormat.getInstance();
    }

    /**
     * Creates a NumericFormat for the given locale.
     *
     * @param locale The locale for which the number formatting data will be obtained.
     */
    public NumericFormat( Locale locale ) {

        // Always modifiy the given locale to create an ICU locale
        m_pFormat = NumberFormat.getInstance(
            ToolkitResources.getICUDefaultLocaleForCurrentLocale(locale.toString()));
    }

    /**
     * Creates a NumericFormat of the given type for the default locale.
     *
     * @param type The type of numeric format (i.e. PERCENT, CURRENCY).
     */
    public NumericFormat( int type ) {
        // Uses the JVM default locale as it is at construction time.
        this( type, Locale.getDefault() );
    }

    /**
     * Creates a NumericFormat of the given type for the given locale.
     *
     * @param type The type of numeric format (i.e. PERCENT, CURRENCY).
     * @param locale The locale for which the number formatting data will be obtained.
     */
    public NumericFormat( int type, Locale locale ) {
        
        // m_ruleSets must exist before loadFormatRules runs, because that call fills it.
        m_ruleSets = new Hashtable();
        m_locale = ToolkitResources.getICUDefaultLocaleForCurrentLocale(locale.toString());
        // Load the existing RulePatterns for Inflected Expressions
        loadFormatRules(m_locale);
        m_type = type;
        // This check is unsynchronized; initObjCache repeats it under the class lock.
        if (m_objCache == null) {
            initObjCache();
        }
        // Each instance works on its own clone of the cached format.
        m_pFormat = getFromObjCache(m_locale, type);

        if (type == MEASURE) {
            // MEASURE assumes the number-instance delegate is a DecimalFormat. The "pattern"
            // placeholder in the default rule is replaced with this pattern text. For example,
            // "x:=pattern=;" with "#,##0.###" becomes "x:=#,##0.###=;".
            m_currentPattern = ((DecimalFormat) m_pFormat).toPattern();

            // Get the rule set for the default pattern
            String ruleSet = (String) m_ruleSets.get(m_defaultMeasureUnitID);

            ruleSet = updateNumberPatternInRule(ruleSet, m_patternPlaceholder, m_currentPattern);

            // m_currentRuleSet and m_currentPattern now agree. format() relies on the rule
            // containing m_currentPattern when it later swaps in a new pattern.
            m_currentRuleSet = ruleSet;
            m_pRuleBasedFormat = new RuleBasedNumberFormat(ruleSet, m_locale);
        }
        
    }

    protected synchronized void loadFormatRules(ULocale locale) {
        try {
            Map langToRulesMap = new Hashtable();
            
            // Normalize localeId to handle new and old ways of specifying country/region
            String localeId = ToolkitResources.normalizeLocaleIdentifier(locale.toString());
            
            // If nothing loads for the normalized locale, "en" is tried instead. The result is
            // then read back under the key "en" as well.
            if( !ToolkitResources.loadResources(
                     langToRulesMap, localeId, I18N_MEASUREUNIT_RES_BASE, "MU") ) {
                localeId = "en";
                ToolkitResources.loadResources( 
                    langToRulesMap, localeId, I18N_MEASUREUNIT_RES_BASE, "MU" );
            }
            
            // If the loaded map has no entry for localeId, putAll receives null and throws
            // NullPointerException. The catch below turns that into the default rule.
            m_ruleSets.putAll((Map) langToRulesMap.get(localeId));
        }
        catch (Exception e) {
            // Any exception while loading leaves only the default rule under "default".
            m_ruleSets.put(m_defaultMeasureUnitID, m_defaultRuleSet);
        }
        // Loading can succeed yet add nothing; in that case the default rule is stored too.
        if (m_ruleSets.size() == 0) {
            m_ruleSets.put(m_defaultMeasureUnitID, m_defaultRuleSet);
        }
    }

    /**
     * Formats the double value that is passed into the method in
     * whatever format was specified when this instance was created (currency,
     * scientific, etc).
     *
     * @param value The double value being formatted
     * It is put into the format specified by the NumericFormat object.
     * @return String An appropriately-formatted String
     */
    public String format(double value) {

        // The rule-based format takes priority over the multiplier, and the multiplier over plain
        // formatting. Once a rule-based format exists, m_useMultiplier has no effect on this
        // method.
        if (m_pRuleBasedFormat != null) {

            // This is a RuleBased Format for Inflected Measured Units
            if (m_type == MEASURE) {

                // The rule set holds the delegate's pattern as plain text. If applyPattern changed
                // the pattern since the rule was built, the old text is replaced in the rule
                // before formatting. m_currentPattern then moves on, so the next comparison is
                // against what the rule now holds.
                String newPattern = ((DecimalFormat) m_pFormat).toPattern();
                if (!m_currentPattern.equals(newPattern)) {

                    // NewPattern has been set so update the rule
                    m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                    m_currentPattern = newPattern;
                }

                // Rebuilt on every call from the current rule text, so a pattern swapped in just
                // above takes effect at once.
                m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);
            }

            return m_pRuleBasedFormat.format(value);
        }
        else if (m_useMultiplier){
             String result = null;
             String multiplierPrefixSymbol = "";
             double multiplierValue = 1.0;
             // Tries 10^12, 10^9, 10^6 and 10^3 in that order. It stops at the first power that is
             // not larger than |value| and that has an "mp" resource in m_ruleSets, under the key
             // "mp12", "mp9", "mp6" or "mp3". For 2,500,000 with only "mp6" defined, the value is
             // formatted as 2.5 and the "mp6" symbol is added. With only "mp3" defined it is
             // formatted as 2,500 instead. Values under 1,000 are never scaled.
             for (int multiplier = 12; multiplier > 0 && result == null ;multiplier -= 3) {
                 multiplierValue = Math.pow(10, multiplier);
                 if ( Math.abs(value) >= multiplierValue) {
                      String res_id = new StringBuffer().append(m_resourcePrefix).append(String.valueOf(multiplier)).toString();
                      multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                      if (multiplierPrefixSymbol != null) {
                          result = m_pFormat.format(value/multiplierValue);
                      }
                 }
             }
             if (result == null) {
                 result = m_pFormat.format(value);
                 return result;
             } else {
                String suffix = null;
                if (value >=0) {
                    suffix = ((DecimalFormat) m_pFormat).getPositiveSuffix();
                }
                else {
                     suffix = ((DecimalFormat) m_pFormat).getNegativeSuffix();
                }
                // The symbol goes in front of the format's suffix, so a percent or trailing
                // currency suffix stays last. When the suffix is empty, lastIndexOf returns the
                // length of the result and the symbol is appended at the end. The sign of the
                // original value decides which suffix is searched for.
                int suffixIndex  = result.lastIndexOf(suffix);

                StringBuffer resultBuffer = new StringBuffer(result);
                resultBuffer.insert(suffixIndex,multiplierPrefixSymbol);
                return resultBuffer.toString();
            }
        }
        else {

            return m_pFormat.format(value);
        }
    }

    /**
     * Format the long value that is passed into the method in
     * whatever format was specified when this instance was created (currency,
     * scientific, etc).
     *
     * @param value The long value being formatted
     * @return String An appropriately-formatted String
     */
    public String format(long value) {
        // Unlike format(double), this branch does not check for MEASURE; any rule-based format is
        // refreshed the same way.
        if (m_pRuleBasedFormat != null) {

            String newPattern = ((DecimalFormat) m_pFormat).toPattern();
            if (!m_currentPattern.equals(newPattern)) {

                // NewPattern has been set so update the rule
                m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                m_currentPattern = newPattern;
            }

            m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);

            return m_pRuleBasedFormat.format(value);
        }
        else if (m_useMultiplier){
             String result = null;
             String multiplierPrefixSymbol = "";
             double multiplierValue = 1.0;
             for (int multiplier = 12; multiplier > 0 && result == null ;multiplier -= 3) {
                 multiplierValue = Math.pow(10, multiplier);
                 if ( Math.abs(value) >= multiplierValue) {
                      String res_id = new StringBuffer().append(m_resourcePrefix).append(String.valueOf(multiplier)).toString();
                      multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                      if (multiplierPrefixSymbol != null) {
                          // multiplierValue is a double, so this division is floating point and
                          // keeps the fraction: 2,500,000 / 10^6 gives 2.5.
                          result = m_pFormat.format(value/multiplierValue);
                      }
                 }
             }
             if (result == null) {
                 result = m_pFormat.format(value);
                 return result;
             } else {
                 String suffix = null;
                 if (value >=0) {
                     suffix = ((DecimalFormat) m_pFormat).getPositiveSuffix();
                 }
                 else {
                      suffix = ((DecimalFormat) m_pFormat).getNegativeSuffix();
                 }
                 int suffixIndex  = result.lastIndexOf(suffix);

                 StringBuffer resultBuffer = new StringBuffer(result);
                 resultBuffer.insert(suffixIndex,multiplierPrefixSymbol);
                 return resultBuffer.toString();
             }
        }
        else {

            return m_pFormat.format(value);
        }
    }

    /**
     * Format the BigDecimal value that is passed into the method in
     * whatever format was specified when this instance was created (currency,
     * scientific, etc).
     *
     * @param value The BigDecimal value being formatted
     * @return String An appropriately-formatted String
     */
    public String format(BigDecimal value) {

        if (m_pRuleBasedFormat != null) {

            String newPattern = ((DecimalFormat) m_pFormat).toPattern();
            if (!m_currentPattern.equals(newPattern)) {

                // NewPattern has been set so update the rule
                m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                m_currentPattern = newPattern;
            }

            m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);

            return m_pRuleBasedFormat.format(value);
        }
        else if (m_useMultiplier){
             String result = null;
             String multiplierPrefixSymbol = "";
             double multiplierValue = 1.0;
             for (int multiplier = 12; multiplier > 0 && result == null ;multiplier -= 3) {
                 multiplierValue = Math.pow(10, multiplier);
                 // The magnitude test goes through longValue(), which drops any fractional part of
                 // the value.
                 if ( Math.abs(value.longValue()) >= multiplierValue) {
                      String res_id = new StringBuffer().append(m_resourcePrefix).append(String.valueOf(multiplier)).toString();
                      multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                      if (multiplierPrefixSymbol != null) {
                          result = m_pFormat.format(value.divide(new BigDecimal(multiplierValue)));
                      }
                 }
             }
             if (result == null) {
                 result = m_pFormat.format(value);
                 return result;
             } else {
                 String suffix = null;
                 if (value.signum() >=0) {
                     suffix = ((DecimalFormat) m_pFormat).getPositiveSuffix();
                 }
                 else {
                      suffix = ((DecimalFormat) m_pFormat).getNegativeSuffix();
                 }
                 int suffixIndex  = result.lastIndexOf(suffix);

                 StringBuffer resultBuffer = new StringBuffer(result);
                 resultBuffer.insert(suffixIndex,multiplierPrefixSymbol);
                 return resultBuffer.toString();
             }
        }
        else {
            return m_pFormat.format(value);
        }
    }

    /**
      * Format the BigInteger value that is passed into the method in
      * whatever format was specified when this instance was created (currency,
      * scientific, etc).
      *
      * @param value The BigInteger value being formatted
      * @return String An appropriately-formatted String
      */
     public String format(BigInteger value) {
         if (m_pRuleBasedFormat != null) {

             String newPattern = ((DecimalFormat) m_pFormat).toPattern();
             if (!m_currentPattern.equals(newPattern)) {

                 // NewPattern has been set so update the rule
                 m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                 m_currentPattern = newPattern;
             }

             m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);

             return m_pRuleBasedFormat.format(value);
         }
         else if (m_useMultiplier){
              String result = null;
              String multiplierPrefixSymbol = "";
              double multiplierValue = 1.0;
              for (int multiplier = 12; multiplier > 0 && result == null ;multiplier -= 3) {
                  multiplierValue = Math.pow(10, multiplier);
                  if ( Math.abs(value.longValue()) >= multiplierValue) {
                       String res_id = new StringBuffer().append(m_resourcePrefix).append(String.valueOf(multiplier)).toString();
                       multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                       if (multiplierPrefixSymbol != null) {
                           // Divided as BigDecimal, so the fraction is kept: 2,500,000 / 10^6 is
                           // formatted as 2.5.
                           result = m_pFormat.format(new BigDecimal(value).divide(new BigDecimal(multiplierValue)));
                       }
                  }
              }
              if (result == null) {
                  result = m_pFormat.format(value);
                  return result;
              } else {
                  String suffix = null;
                  if (value.signum() >=0) {
                      suffix = ((DecimalFormat) m_pFormat).getPositiveSuffix();
                  }
                  else {
                       suffix = ((DecimalFormat) m_pFormat).getNegativeSuffix();
                  }
                  int suffixIndex  = result.lastIndexOf(suffix);

                  StringBuffer resultBuffer = new StringBuffer(result);
                  resultBuffer.insert(suffixIndex,multiplierPrefixSymbol);
                  return resultBuffer.toString();
              }
         }
         else {
             return m_pFormat.format(value);
         }
     }
     
    /**
     * Format the Measure value that is passed into the method in
     * whatever format was specified when this instance was created (currency,
     * scientific, etc) and specify the MeasureUnit used (Y=Yen, L=Liters, etc).
     *
     * @param value The Measure value being formatted
     * @return String An appropriately-formatted String
     */
    public String format(Measure value) {
        String rule = null;
        if (m_type == MEASURE) {

            if (value.getUnit() instanceof CustomUnit) {

                CustomUnit unit = (CustomUnit) value.getUnit();
                String customSymbol = unit.getUnitSymbol();
                String customPrefixSymbol = unit.getPrefixMultiplierSymbol();
                if (customPrefixSymbol == null) {
                    customPrefixSymbol = "";
                }
                // If we do not find it in the defaults, we will create a rule set for this specially.
                // Find out whether we have a prefixMultiplier that indicates if the unit is less than 1 or
                // greater than one.  0 direction theoretically means the unit is exactly "1 something"
                if (unit.getPrefixMultiplier() == 0) {
                    // Prefix multiplier 0 gives a single rule: every value is formatted with the
                    // pattern, followed by the unit symbol.
                    rule = new StringBuffer().append("x:=pattern=").append(customSymbol).append(";").toString();
                }
                else if (unit.getPrefixMultiplier() > 0) {

                    // Values from the prefix multiplier upwards get the prefix symbol
                    String prefixMultiplier = Integer.toString((int) Math.pow(10, unit.getPrefixMultiplier()));

                    // For a positive exponent n, values below 10^n use the plain pattern and the
                    // unit symbol. From 10^n up, the "<pattern<" substitution formats the value
                    // divided by 10^n, and the prefix symbol is placed before the unit symbol.
                    rule = new StringBuffer().append("0: =pattern=")
                                             .append(customSymbol).append(";").append(prefixMultiplier)
                                             .append(": <pattern<")
                                             .append(customPrefixSymbol).append(customSymbol).append(";")
                                             .toString();
                }
                else {

                    // Enable fractions (less than)
                    String prefixMultiplier = Integer.toString((int) Math.pow(10, Math.abs(unit.getPrefixMultiplier())));

                    // For a negative exponent, values below 1 go to the %%small rule set, whose
                    // rule at 10^|n| adds the prefix symbol. Other values use the plain pattern
                    // and the unit symbol.
                    rule = new StringBuffer().append("0.x: >%%small>;0: =pattern=")
                                             .append(customSymbol)
                                             .append(";").append("%%small:").append(prefixMultiplier)
                                             .append(": <pattern<")
                                             .append(customPrefixSymbol).append(customSymbol).append(";").toString();
                }

                String newPattern = ((DecimalFormat) m_pFormat).toPattern();
                // Every plain-text "pattern" in the built rule becomes the delegate's current
                // pattern. Because this is a text replacement, a unit symbol that contains
                // "pattern" is rewritten too.
                rule = updateNumberPatternInRule(rule, m_patternPlaceholder, newPattern);
                m_currentPattern = newPattern;
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);
                // m_currentPattern already equals the delegate's pattern here, so the check below
                // makes no second replacement for a CustomUnit.
                m_currentRuleSet = rule;

                ((RuleBasedNumberFormat) m_pRuleBasedFormat).setDecimalFormatSymbols(((DecimalFormat) m_pFormat).getDecimalFormatSymbols());
            } else {
                if (m_ruleSets != null) {
                    // Units other than CustomUnit are looked up by unit ID; an unknown ID falls
                    // back to the default rule.
                    rule = (String) m_ruleSets.get(value.getUnit().getUnitID());
                    if (rule == null) {
                        rule = updateNumberPatternInRule(m_defaultRuleSet, m_patternPlaceholder, m_currentPattern);
                    }
                }
            }

            if (rule != null) {

                String newPattern = ((DecimalFormat) m_pFormat).toPattern();
                if (!m_currentPattern.equals(newPattern)) {

                    // NewPattern has been set so update the rule
                    rule = updateNumberPatternInRule(rule, m_currentPattern, newPattern);
                    m_currentPattern = newPattern;
                }
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);
                m_currentRuleSet = rule;
                ((RuleBasedNumberFormat) m_pRuleBasedFormat).setDecimalFormatSymbols(((DecimalFormat) m_pFormat).getDecimalFormatSymbols());
                // The rule-based format sees only the double value; the unit affects the output
                // only through the chosen rule.
                return m_pRuleBasedFormat.format(value.getNumber().doubleValue());
            }
            return m_pFormat.format(value);
        } // end if MEASURE
        else {
            // Outside MEASURE, CurrencyUnit and CustomUnit values are scaled by the "mp" resources
            // whether or not m_useMultiplier is set.
            if (value.getUnit() instanceof CurrencyUnit) {
                CurrencyUnit unit = (CurrencyUnit) value.getUnit();
                // Remember the current symbols so they can be restored afterwards
                String tmpCurSymb = getCurrencySymbol();
                String tmpIntCurSymb = getInternationalCurrencySymbol();

                // Use the unit's own currency symbols when it defines them
                String currencySymb = unit.getCurrencySymbol();
                // An empty symbol or currency code keeps the formatter's own.
                if (currencySymb.length() > 0) {
                    setCurrencySymbol(unit.getCurrencySymbol());
                }

                String currencyCode = unit.getCurrencyCodeSymbol();
                if (currencyCode.length() > 0) {
                    setInternationalCurrencySymbol(unit.getCurrencyCodeSymbol());
                }

                String result = null;
                String multiplierPrefixSymbol = "";
                double multiplierValue = 1.0;
                for (int multiplier = 12; multiplier > 0 && result == null ;multiplier -= 3) {
                    multiplierValue = Math.pow(10, multiplier);
                    if ( Math.abs(value.getNumber().doubleValue()) >= multiplierValue) {
                         String res_id = new StringBuffer().append(m_resourcePrefix).append(String.valueOf(multiplier)).toString();
                         multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                         if (multiplierPrefixSymbol != null) {
                             result = m_pFormat.format(value.getNumber().doubleValue()/multiplierValue);
                         }
                    }
                }
                if (result == null) {
                    result = m_pFormat.format(value.getNumber().doubleValue());
                } else {
                    String suffix = null;
                    if (value.getNumber().doubleValue() >=0) {
                        suffix = ((DecimalFormat) m_pFormat).getPositiveSuffix();
                    }
                    else {
                         suffix = ((DecimalFormat) m_pFormat).getNegativeSuffix();
                    }
                    int suffixIndex  = result.lastIndexOf(suffix);

                    StringBuffer resultBuffer = new StringBuffer(result);
                    resultBuffer.insert(suffixIndex,multiplierPrefixSymbol);
                    result = resultBuffer.toString();
                }

                // Set the values back
                setCurrencySymbol(tmpCurSymb);
                setInternationalCurrencySymbol(tmpIntCurSymb);

                return result;
            }
            else if (value.getUnit() instanceof CustomUnit){
                String result = null;
                String multiplierPrefixSymbol = "";
                double multiplierValue = 1.0;
                for (int multiplier = 12; multiplier > 0 && result == null ;multiplier -= 3) {
                    multiplierValue = Math.pow(10, multiplier);
                    if ( Math.abs(value.getNumber().doubleValue()) >= multiplierValue) {
                         String res_id = new StringBuffer().append(m_resourcePrefix).append(String.valueOf(multiplier)).toString();
                         multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                         if (multiplierPrefixSymbol != null) {
                             result = m_pFormat.format(value.getNumber().doubleValue()/multiplierValue);
                         }
                    }
                }
                if (result == null) {
                    result = m_pFormat.format(value.getNumber().doubleValue());
                    return result;
                } else {
                    String suffix = null;
                    if (value.getNumber().doubleValue() >=0) {
                        suffix = ((DecimalFormat) m_pFormat).getPositiveSuffix();
                    }
                    else {
                         suffix = ((DecimalFormat) m_pFormat).getNegativeSuffix();
                    }
                    int suffixIndex  = result.lastIndexOf(suffix);

                    StringBuffer resultBuffer = new StringBuffer(result);
                    resultBuffer.insert(suffixIndex,multiplierPrefixSymbol);
                    return resultBuffer.toString();
                }
            }
            else {
                // Other unit types are formatted as the bare number, with no unit text.
                return m_pFormat.format( value.getNumber().doubleValue() );
            }
        }
    }

    // Note this method is internal use only. It is a helper method used to update the
    // the NumberPattern in a given RuleSet by modifying the rule that corresponds to
    // the NumberPatern. It modifies all the entries that might exist in the rule using
    // the currentPattern as reference
    String updateNumberPatternInRule(String rule, String currentPattern, String newPattern) {

        // Now to look for this NumberPattern in all the entries of the ruleset
        StringBuffer tmpRule = new StringBuffer(rule);

        int indPattern = tmpRule.toString().indexOf(currentPattern);
        // The search resumes after the inserted text, so a new pattern that contains the old one
        // is not matched again. currentPattern must not be empty: an empty string matches at every
        // index, and the loop would not end. For example, replacing "#,##0.###" with "#,##0.00" in
        // "x:=#,##0.###=;" gives "x:=#,##0.00=;".
        while (indPattern >= 0) {

            // Replace the Pattern with the new one
            tmpRule.replace(indPattern, indPattern + currentPattern.length(), newPattern);
            // Look for other patterns after the inserted one
            indPattern = tmpRule.toString().indexOf(currentPattern, indPattern + newPattern.length());
        }

        return tmpRule.toString();
    }

    /** Parses a string using this NumericFormat and returns a Java Number object.
     *
     * @param numericString The String that should be parsable into a number object.
     * @return Number a Java Number object set to the number based on the <code>String</code>.
     */
    public Number parse(String numericString)
        throws ParseException {
        // Goes through the delegate only, not the rule-based format, and takes no account of
        // multiplier symbols.
        return m_pFormat.parse(numericString);
    }

    public void applyPattern(String pattern) {
        // Only the delegate changes here. A rule-based format picks up the new pattern at the next
        // format call, by comparing toPattern() with m_currentPattern.
        DecimalFormat fmt = (DecimalFormat) m_pFormat;

        fmt.applyPattern(pattern);
    }

    public String getPattern() {
        DecimalFormat fmt = (DecimalFormat) m_pFormat;

        return fmt.toPattern();
    }

    /** The following functions expose the same functionality as com.ibm.icu.text.DecimalFormatSymbols.
     */
    public String getCurrencySymbol() {
        // getDecimalFormatSymbols hands back a copy. Reading from it is enough here, but the
        // setters must write the changed copy back.
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getCurrencySymbol();
    }

    /**
     * Return the DecimalSeparator to distinguish the integer part
     * from the fractional part.
     *
     * @return char The character used as the decimal separator
     */
    public char getDecimalSeparator() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getDecimalSeparator();
    }

    /**
     * Return the GroupingSeparator to distinguish the sections of the integer part (e.g in thousands
     * units, millions units, etc).
     *
     * @return char The character used as the grouping separator
     */
    public char getGroupingSeparator() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getGroupingSeparator();
    }

    /**
     * Return the InfinitySymbol use to notate infinity
     *
     * @return String The string used as the Infinity symbol
     */
    public String getInfinity() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getInfinity();
    }

    /**
     * Return the InternationalCurrencySymbol
     *
     * @return String The string used as the InternationalCurrencySymbol
     */
    public String getInternationalCurrencySymbol() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getInternationalCurrencySymbol();
    }

    /**
     * Return the minus sign
     *
     * @return char The character used as the minus sign
     */
    public char getMinusSign() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getMinusSign();
    }

    /**
     * Return the separator used for decimal separations for currency amounts
     *
     * @return char The character used as the currency separator
     */
    public char getMonetaryDecimalSeparator() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getMonetaryDecimalSeparator();
    }

    /**
     * Return the NaN
     *
     * @return String The NaN string
     */
    public String getNaN() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getNaN();
    }

    /**
     * Return the percent symbol
     *
     * @return char The character used as the percent symbol
     */
    public char getPercent() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getPercent();
    }

    /**
     * Return the per mill symbol
     *
     * @return char The character used as the per mill symbol
     */
    public char getPerMill() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getPerMill();
    }

    /**
     * Return the plus sign symbol
     *
     * @return char The character used as the plus sign symbol
     */
    public char getPlusSign() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getPlusSign();
    }

    /**
     * Return the zero digit
     *
     * @return char The character used as the zero digit
     */
    public char getZeroDigit() {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        return dfs.getZeroDigit();
    }

    /**
     * Set the currency symbol
     *
     * @param currency The string to be set as the currency symbol
     */
    public void setCurrencySymbol(String currency) {
        // The edited copy takes effect only once it is passed back to setDecimalFormatSymbols.
        // Changing dfs alone leaves the formatter as it was.
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setCurrencySymbol(currency);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the decimal separator
     *
     * @param decimalSeparator The character to be set as the decimal separator
     */
    public void setDecimalSeparator(char decimalSeparator) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setDecimalSeparator(decimalSeparator);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the grouping separator
     *
     * @param groupingSeparator The character to be set as the grouping separator
     */
    public void setGroupingSeparator(char groupingSeparator) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setGroupingSeparator(groupingSeparator);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the infinity symbol
     *
     * @param infinity The string to be set as the infinity symbol
     */
    public void setInfinity(String infinity) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setInfinity(infinity);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the international currency symbol
     *
     * @param currency The string to be set as the international currency symbol
     */
    public void setInternationalCurrencySymbol(String currency) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setInternationalCurrencySymbol(currency);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the minus sign symbol
     *
     * @param minusSign The character to be set as the minus sign
     */
    public void setMinusSign(char minusSign) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setMinusSign(minusSign);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the separator used for decimal separations for currency amounts
     *
     * @param sep The character to be set as the monetary decimal separator
     */
    public void setMonetaryDecimalSeparator(char sep) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setMonetaryDecimalSeparator(sep);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the NaN
     *
     * @param NaN The String NaN substitute
     */
    public void setNaN(String NaN) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setNaN(NaN);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the percent symbol
     *
     * @param percent The character to be set as the percent symbol
     */
    public void setPercent(char percent) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setPercent(percent);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the per mill symbol
     *
     * @param perMill The character to be set as the per mill symbol
     */
    public void setPerMill(char perMill) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setPerMill(perMill);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the plus sign symbol
     *
     * @param plus The character to be set as the plus sign symbol
     */
    public void setPlusSign(char plus) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setPlusSign(plus);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Set the zero digit
     *
     * @param zeroDigit The character to be set as the zero digit
     */
    public void setZeroDigit(char zeroDigit) {
        DecimalFormatSymbols dfs = ((DecimalFormat) m_pFormat).getDecimalFormatSymbols();

        dfs.setZeroDigit(zeroDigit);
        ((DecimalFormat) m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /** The following functions call setXXXXX() functions from the
     * com.ibm.icu.text.NumberFormat class.
     */
    public void setGroupingUsed(boolean newValue) {
        m_pFormat.setGroupingUsed(newValue);
    }

    public boolean isGroupingUsed() {
        return m_pFormat.isGroupingUsed();
    }

    public void setMaximumFractionDigits(int newValue) {
        m_pFormat.setMaximumFractionDigits(newValue);
    }

    public void setMaximumIntegerDigits(int newValue) {
        m_pFormat.setMaximumIntegerDigits(newValue);
    }

    public void setMinimumFractionDigits(int newValue) {
        m_pFormat.setMinimumFractionDigits(newValue);
    }

    public void setMinimumIntegerDigits(int newValue) {
        m_pFormat.setMinimumIntegerDigits(newValue);
    }

    public int getMaximumFractionDigits() {
        return m_pFormat.getMaximumFractionDigits();
    }

    public int getMaximumIntegerDigits() {
        return m_pFormat.getMaximumIntegerDigits();
    }

    public int getMinimumFractionDigits() {
        return m_pFormat.getMinimumFractionDigits();
    }

    public int getMinimumIntegerDigits() {
        return m_pFormat.getMinimumIntegerDigits();
    }

    /**
     * Returns the symbol to be used for a given currency code.
     *
     * @param currencyCode one of the ISO 4217 currency codes
     *
     * @return the currency symbol
     */
    public static String getSymbolForCurrencyCode( String currencyCode ) {
        return ToolkitResources.getSymbolForCurrencyCode( currencyCode );
    }

    /**
     * Returns the localized description for a given currency code.
     *
     * @param currencyCode one of the ISO 4217 currency codes
     * @param languageId the ID of the locale for which
     * the currency description will be extracted
     *
     * @return the description of the currency in the given locale
     */
    public static String getCurrencyDescription(
        String currencyCode,
        String languageId ) {
        return ToolkitResources.getCurrencyDescription( currencyCode, languageId );
    }

    /**
     * Returns the localized description for a given currency code.
     *
     * @param currencyCode one of the ISO 4217 currency codes.
     * @param countryLocale The locale for which
     * the currency description will be extracted.
     *
     * @return the description of the currency in the given locale
     */
    public static String getCurrencyDescription(
        String currencyCode,
        Locale countryLocale ) {
        return ToolkitResources.getCurrencyDescription( currencyCode,
            ToolkitResources.normalizeLocaleIdentifier( countryLocale.toString() ) );
    }

    /**
     * Set the MeasureUnit to be used by the NumericFormat
     *
     * @param measureUnit The MeasureUnit object to be used with NumericFormat
     */
    public void setMeasureUnit(MeasureUnit measureUnit) {
        m_unit = measureUnit;

        // For MEASURE, a rule-based format is built here and then takes priority in format();
        // m_useMultiplier is left unchanged.
        if (m_type == MEASURE) {

            if (measureUnit instanceof CustomUnit) {
                CustomUnit unit = (CustomUnit) measureUnit;
                String customSymbol = unit.getUnitSymbol();
                String customPrefixSymbol = unit.getPrefixMultiplierSymbol();
                // If we do not find it in the defaults, we will create a rule set for this specially.
                // Find out whether we have a prefixMultiplier that indicates if the unit is less than 1 or
                // greater than one.  0 direction theoretically means the unit is exactly "1 something"
                String rule = null;
                if (unit.getPrefixMultiplier() == 0) {
                    rule = new StringBuffer().append("x:=pattern=").append(customSymbol).append(";").toString();
                }
                else if (unit.getPrefixMultiplier() > 0) {

                    // Values from the prefix multiplier upwards get the prefix symbol
                    String prefixMultiplier = Integer.toString((int) Math.pow(10, unit.getPrefixMultiplier()));

                    rule = new StringBuffer().append("0: =pattern=")
                                             .append(customSymbol).append(";").append(prefixMultiplier)
                                             .append(": <pattern<")
                                             .append(customPrefixSymbol).append(customSymbol).append(";")
                                             .toString();
                }
                else {

                    // Enable fractions (less than)
                    String prefixMultiplier = Integer.toString((int) Math.pow(10, Math.abs(unit.getPrefixMultiplier())));

                    rule = new StringBuffer().append("0.x: >%%small>;0: =pattern=")
                                             .append(customSymbol)
                                             .append(";").append("%%small:").append(prefixMultiplier)
                                             .append(": <pattern<")
                                             .append(customPrefixSymbol).append(customSymbol).append(";").toString();
                }

                String newPattern = ((DecimalFormat) m_pFormat).toPattern();
                // Same text replacement as in format(Measure): any "pattern" inside the unit
                // symbols is rewritten too.
                rule = updateNumberPatternInRule(rule, m_patternPlaceholder, newPattern);
                m_currentPattern = newPattern;
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);
                m_currentRuleSet = rule;
            } else {
                String rule = (String) m_ruleSets.get(m_unit.getUnitID());
                if (rule == null) {
                    rule = updateNumberPatternInRule(m_defaultRuleSet, m_patternPlaceholder, m_currentPattern);
                }

                // NewPattern has been set so update the rule if it is the case
                String newPattern = ((DecimalFormat) m_pFormat).toPattern();
                if (!m_currentPattern.equals(newPattern)) {

                    // Replace the new Patter to the old one in the rule set.
                    rule = updateNumberPatternInRule(rule, m_currentPattern, newPattern);
                    m_currentPattern = newPattern;
                }
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);
                m_currentRuleSet = rule;
            }
        }
        else if (measureUnit instanceof CurrencyUnit) {

            CurrencyUnit unit = (CurrencyUnit) measureUnit;
            String currencySymbol = unit.getCurrencySymbol();
            // These symbols stay set on the delegate for all later calls.
            if (currencySymbol.length() > 0) {
                setCurrencySymbol(currencySymbol);
            }

            String currencyCode = unit.getCurrencyCodeSymbol();
            if (currencyCode.length() > 0) {
                setInternationalCurrencySymbol(unit.getCurrencyCodeSymbol());
            }
            // Currency and custom units switch scaling on; any other unit leaves m_useMultiplier
            // as it was.
            m_useMultiplier = true;
        }
        else if (measureUnit instanceof CustomUnit){
            m_useMultiplier = true;
        }

    }

    public MeasureUnit getMeasureUnit() {
        return m_unit;
    }

    /**
     * Determines whether or not multiplier should be used for numerical formats
     * @param setting Multiplier setting, true or false
     */
    public void setUseMultiplier(boolean setting) {
        // Affects formatting only while no rule-based format exists.
        m_useMultiplier = setting;
    }

    /**
     * Returns whether numeric Format is using multiplier
     * @return Returns flag determining whether we are using multiplier
     */
    public boolean isUsingMultiplier() {
        return m_useMultiplier;
    }

    /** Numeric Format types... */
    
    /**
     * General number.
     *
     * Format a number as a decimal, with comma separations for thousands
     * units, and including the decimal separator and the fractional part.
     */
    public static final int NUMBER = 9;

    /** Format a number as an integer, with comma separations for thousands
     * units. */
    public static final int INTEGER = 10;

    /** Format a number as a currency type.
     *	<p>This type will format a number so that it conforms to the currency
     *	standards of the default locale.  For instance, the number "1234.5" would
     *	be formatted as "$1,234.50" in the en_US locale, and as
     * "1.234,50 DM" in the de_DE locale.
     */
    public static final int CURRENCY = 11;

    /** Format a number as a percent type.
     * <p>This type will format a number and conform to the percentage formatting
     *	standards for the default locale.  For instance, the number "31.4%" would be
     * formatted as "31,4 %" in the fr_FR locale.
     */
    public static final int PERCENT = 12;

    /** Format a number as a scientific type.
     *
     * This type includes the exponent.
     */
    public static final int SCIENTIFIC = 13;

    /** Format a number as a measure type.
     * <p>This type formats a number together with its measure unit using
     * rule-based formatting.
     */
    public static final int MEASURE = 14;

    /**
     * The default type of number format is NUMBER.
     */
    public static final int DEFAULT = NUMBER;

}
