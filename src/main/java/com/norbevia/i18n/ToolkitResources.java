/*
 * Supplies localized descriptions of locales, time zones and currencies, a localized "no
 * description" phrase, currency symbols, list separators and default-locale mappings, all held in
 * static state. On first need, loadResources() builds the time zone compatibility tables, creates
 * the empty per-language caches and parses a configuration XML file located through
 * convertToAbsolutePath() and determineBinDir(). Each per-language lookup then reads a resource
 * XML file found by findResourceFile(), which falls back from the full locale to shorter prefixes,
 * and keeps at most three languages per kind in a cache evicted in first-in order. The
 * synchronized lookup methods share the class lock with the loaders, while the encoding map, the
 * currency symbol map and the cached bin directory are guarded by m_mutex instead. Public getters
 * hand out copies or freshly built maps rather than the cached maps.
 */
package com.norbevia.i18n;

import com.ibm.icu.util.ULocale;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.xerces.util.EncodingMap;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class provides a set of methods used to obtain basic
 * internationalizition information such as time zone and currency
 * descriptions.
 */
public final class ToolkitResources
{
    /**
     * Charset name that InputStreamReader reports when built without one, that is, the JVM default
     * charset in the historical Java naming that getEncoding() returns; computed once at class
     * load.
     */
    private static String m_defaultEncoding = new java.io.InputStreamReader(new java.io.ByteArrayInputStream(new byte[1])).getEncoding();
    /**
     * Set true only as the last step of loadResources(); once true that method returns at once, so
     * the configuration is parsed again only if an earlier run threw before reaching the end.
     */
    private static boolean m_resourcesLoaded = false;
    /**
     * Most languages each description cache keeps; the matching FIFO list records load order so
     * the oldest language is removed when a fourth one is requested.
     */
    private static final int m_cacheCapacity = 3;
    /**
     * Resource file names are built as base plus normalized locale plus I18N_RES_EXT and resolved
     * against the bin directory by findResourceFile().
     */
    private static final String I18N_CURRENCY_RES_BASE = "./ccli18nrescr_";
    private static final String I18N_TIMEZONE_RES_BASE = "./ccli18nrestz_";
    private static final String I18N_LOCALE_RES_BASE = "./ccli18nreslc_";
    private static final String I18N_WORDTRANSL_RES_BASE = "./ccli18nreswd_";
    /**
     * Not final so setReourceFileName() can replace it; only loadResources() reads it, when it
     * parses the configuration.
     */
    private static String I18N_CONFIG_RES_NAME = "./i18n_res.xml";
    private static final String I18N_RES_EXT = ".xml";

    /**
     * Language id to a map of resource id to translated word, filled by the four-argument
     * loadResources() from the WDT section.
     */
    private static Map m_translations = null;
    /**
     * Languages in the order they were added to m_translations; index 0 is the next one evicted,
     * and the other FIFO lists work the same way for their maps.
     */
    private static List m_translationsFifoCache = null;
    private static final String m_noDescriptionID = "noDescription";

    /**
     * Language id to a map of currency code to description, read from the CRD section.
     */
    private static Map m_currencies = null;
    private static List m_currencyFifoCache = null;

    /**
     * Language id to a map of time zone id to description, filled only by loadTimeZones().
     */
    private static Map m_timeZones = null;
    private static List m_tzFifoCache = null;
    /**
     * Supported time zone ids; replaced by an empty list whenever loadResources() runs, and copied
     * out by getTimeZones().
     */
    static List m_timeZoneIDs;

    /**
     * Language id to a map of normalized locale id to description, read from the LOC section.
     */
    private static Map m_locales = null;
    private static List m_localeFifoCache = null;
    /**
     * Supported locale ids; replaced by an empty list whenever loadResources() runs, and copied
     * out by getLocales().
     */
    static List m_localeIDs;

    // locale name to default locale name map
    static Map m_langToDefaultLocaleMap = null;

    private static final String m_defaultLang = "en";
    private static final Locale m_defaultLocale = java.util.Locale.US;
    private static final ULocale m_defaultULocale = ULocale.US;
    /**
     * Captured once at class load, so a later TimeZone.setDefault() does not change the id that
     * getFallbackTimeZoneID() looks up for empty input.
     */
    private static final String m_defaultTimeZoneId = TimeZone.getDefault().getID();
    /**
     * Cached result of determineBinDir(); an empty string is cached too when no directory is
     * found, which stops later searches.
     */
    private static String m_binDirectoryPath = null;

    /**
     * Lock for the encoding map setup, the currency symbol map and m_binDirectoryPath; the
     * synchronized methods use the class lock instead.
     */
    private static Object m_mutex = new Object();

    /**
     * Marks that the extra mappings were added to the Xerces EncodingMap.
     */
    private static boolean m_encodingMapUpdated = false;

    private static final char m_dashChar = '-';
    private static final char m_dotChar = '.';
    private static final char m_underscoreChar = '_';
    private static final String m_emptyString = "";

    /**
     * Currency code to symbol, built once by getSymbolForCurrencyCode(); volatile so the unlocked
     * null check sees a fully built map.
     */
    private static volatile Map m_currencySymbols = null;
    /**
     * Short time zone id to a full id, for example "PST" to "America/Los_Angeles"; read by
     * getFallbackTimeZoneID().
     */
    private static Map m_backCompatTZ = null;
    /**
     * Full time zone id to an older short or alternative id, for example "America/New_York" to
     * "EST"; read by getEquivalentTimeZoneID().
     */
    private static Map m_backCompatOldTZ = null;

    /**
     * Get the default encoding for this system.
     *
     */
    public static String getDefaultEncoding()
    {
        return m_defaultEncoding;
    }

    /**
     * Set the name of the configuration resource file.  This method should be called before
     * any resources are loaded.
     *
     */
    public static void setReourceFileName( String fileName )
    {
        // Takes effect only before the first load, because loadResources() reads the name once and
        // does not parse again after it succeeds.
        I18N_CONFIG_RES_NAME = fileName;
    }

    /**
     * Return a normalized encoding name that is compatible with this JVM.
     *
     * @param encoding - the name of the encoding.
     */
    public static String normalizeEncoding( String encoding )
    {
        String result = "";

        // Checked again inside the lock so two threads that both saw false add the mappings only
        // once.
        if ( !m_encodingMapUpdated )
        {
            // only need to initialize it once
            synchronized ( m_mutex )
            {
                if ( !m_encodingMapUpdated )
                {
                    // EncodingMap's mapping methods are static, so these additions apply to every
                    // user of Xerces in this JVM, not only to this class.
                    EncodingMap.putJava2IANAMapping( "ASCII", "ASCII" );
                    EncodingMap.putJava2IANAMapping( "Cp1140", "IBM-1140" );
                    EncodingMap.putJava2IANAMapping( "Cp1141", "IBM-1141" );
                    EncodingMap.putJava2IANAMapping( "Cp1142", "IBM-1142" );
                    EncodingMap.putJava2IANAMapping( "Cp1143", "IBM-1143" );
                    EncodingMap.putJava2IANAMapping( "Cp1144", "IBM-1144" );
                    EncodingMap.putJava2IANAMapping( "Cp1145", "IBM-1145" );
                    EncodingMap.putJava2IANAMapping( "Cp1146", "IBM-1146" );
                    EncodingMap.putJava2IANAMapping( "Cp1147", "IBM-1147" );
                    EncodingMap.putJava2IANAMapping( "Cp1148", "IBM-1148" );
                    EncodingMap.putJava2IANAMapping( "Cp1149", "IBM-1149" );
                    EncodingMap.putJava2IANAMapping( "Cp1250", "WINDOWS-1250" );
                    EncodingMap.putJava2IANAMapping( "Cp1251", "WINDOWS-1251" );
                    EncodingMap.putJava2IANAMapping( "Cp1252", "WINDOWS-1252" );
                    EncodingMap.putJava2IANAMapping( "Cp1253", "WINDOWS-1253" );
                    EncodingMap.putJava2IANAMapping( "Cp1254", "WINDOWS-1254" );
                    EncodingMap.putJava2IANAMapping( "Cp1255", "WINDOWS-1255" );
                    EncodingMap.putJava2IANAMapping( "Cp1256", "WINDOWS-1256" );
                    EncodingMap.putJava2IANAMapping( "Cp1257", "WINDOWS-1257" );
                    EncodingMap.putJava2IANAMapping( "Cp1258", "WINDOWS-1258" );
                    EncodingMap.putJava2IANAMapping( "GB18030", "GB18030" );
                    EncodingMap.putJava2IANAMapping( "ISO8859_15_FDIS", "ISO-8859-15" );
                    EncodingMap.putJava2IANAMapping( "TIS620", "TIS-620" );
                    m_encodingMapUpdated = true;
                }
            }
        }

        // A known Java name wins, for example "Cp1252" returns "WINDOWS-1252"; otherwise a name
        // already known as an IANA name is returned as given, and anything else gives an empty
        // string.
        if ( null == (result = EncodingMap.getJava2IANAMapping( encoding )) )
        {
            if ( null != EncodingMap.getIANA2JavaMapping( encoding ) )
            {
                // This already matches a java defined encoding
                result = encoding;
            }
            else
            {
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns an equivalent time zone id that is in the list of supported time zones.
     *
     * @param timeZoneID the ID of the time zone
     * @return The equivalent supported time zone identifier, or the (mapped) identifier passed in
     * @see java.util.TimeZone
     */
    public static String getEquivalentTimeZoneID (String timeZoneID)
    {
        //lazy loading with default
        try
        {
            // The lazy load builds m_backCompatOldTZ before it is read below; any exception from
            // the load is swallowed.
            if (null == m_backCompatOldTZ &&
                !m_resourcesLoaded)
            {
                loadResources();
            }
        }
        catch (Exception e)
        {
        }

        String tmpTimeZoneID = null;
        // An id in the compatibility table is swapped for its older id first, for example
        // "Europe/London" becomes "WET", and the equivalence search starts from that id.
        String mappedTZ = (String) m_backCompatOldTZ.get(timeZoneID);

        if ( null != mappedTZ ) {
            tmpTimeZoneID = mappedTZ;
        } else {
            tmpTimeZoneID = timeZoneID;
        }

        int count = 0;

        // The supported list from the configuration; an equivalent id is returned only if it
        // appears here.
        List tzList = getTimeZones ();

        if (tzList != null)
        {
            try
            {
                //count the number of equivalent IDs for any given timezone.
                //If a resource is missing while counting the equivalent ID's,
                //a MissingResourceException is thrown and then the count would be zero.
                count = com.ibm.icu.util.TimeZone.countEquivalentIDs(tmpTimeZoneID);
            }
            catch (java.util.MissingResourceException e)
            {
                // After falling back to "GMT", count stays zero, so the loop is skipped and "GMT"
                // is returned.
                tmpTimeZoneID = "GMT";
            }

            if (count >0)
            {
                //If we find at least one ID, we'll search through the list of equivalent IDs
                //that match
                for (int i=0; i<count; i++)
                {
                    // ICU lists equivalent ids in its own order; the first one present in the
                    // supported list is returned, so that order decides between several matches.
                    String sEquivalentID = com.ibm.icu.util.TimeZone.getEquivalentID(tmpTimeZoneID, i);
                    if (tzList.contains(sEquivalentID))
                    {
                        return sEquivalentID;
                    }
                }
            }
            // No equivalent is supported: the mapped id is returned, which may differ from the
            // caller's original id.
            return tmpTimeZoneID;
        }

        return tmpTimeZoneID;
    }

    /**
     * Returns a suitable fallback timezone for the passed in timezone
     *
     * The time zone (or the system default one when none is given) is looked up in
     * a mapping of fallback time zones.
     *
     * @param timeZoneID the ID of the time zone
     * @return The mapped fallback time zone identifier, or the identifier passed in
     * @see java.util.TimeZone
     */
    public static String getFallbackTimeZoneID (String timeZoneID)
    {
        // Null or empty input looks up the system default id captured at class load.
        String tzID = m_defaultTimeZoneId;

        if ( null != timeZoneID && timeZoneID.length() > 0 ) {
            tzID = timeZoneID;
        }

        //lazy loading with default
        try
        {
            if (null == m_backCompatTZ &&
                !m_resourcesLoaded)
            {
                loadResources();
            }
        }
        catch (Exception e)
        {
        }

        String fallback = null;

        // Only the five short ids in m_backCompatTZ have a fallback, for example "CST" gives
        // "America/Chicago".
        fallback = (String)m_backCompatTZ.get (tzID);

        if (null != fallback)
        {
            return fallback;
        }

        // Without a fallback the argument itself is returned, so null or empty input comes back
        // unchanged even though the default id was the one looked up.
        return timeZoneID;
    }

    /**
     * Normalize the identifier for the specified locale.
     *
     * @param identifier The reference locale identifier,
     * possibly using "__" as locale and variant separator.
     */
    public static String normalizeLocaleIdentifier( String identifier )
    {
        int ind=0, indSecond=0;

        // Lowercased once; separator positions found in identifier are used on this buffer, which
        // works because every replacement before the script removal swaps one character for one.
        StringBuffer normalizedIdentifier = new StringBuffer(identifier.toLowerCase());

        String doubleUnderscore = "__";
        // A "__" after the language marks a variant with no country: "de__PREEURO" becomes
        // "de.preeuro" and nothing else is changed.
        ind = identifier.indexOf( doubleUnderscore );
        if ( ind > 0 )
        {
            normalizedIdentifier = normalizedIdentifier.replace( ind, ind+doubleUnderscore.length(), String.valueOf( m_dotChar ) );
        }
        else
        {
            // The first underscore ends the language and becomes a dash, so "en_US" becomes
            // "en-us"; with no underscore, an existing dash marks the language end instead.
            if ( (ind = identifier.indexOf( m_underscoreChar )) >= 0 )
            {
                normalizedIdentifier = normalizedIdentifier.replace( ind, ind+1, String.valueOf( m_dashChar ) );
            }
            else
            {
                ind = identifier.indexOf( m_dashChar );
            }

            // A second separator after the country: an underscore becomes a dot, so "en_US_POSIX"
            // ends as "en-us.posix"; with no underscore a second dash is looked for.
            if ( (indSecond = identifier.indexOf( m_underscoreChar, ind+1 )) >= 0 )
            {
                normalizedIdentifier = normalizedIdentifier.replace( indSecond, indSecond+1, String.valueOf( m_dotChar ) );
            }
            else
            {
                indSecond = identifier.indexOf( m_dashChar, ind+1 );
            }

            // Only the segment right after the language is tested as a script: "zh_Hant_TW" first
            // becomes "zh-hant.tw", then "-hant" is cut up to the second separator giving "zh.tw",
            // and that separator is reset to a dash for "zh-tw".
            if ( ind >= 0 )
            {
                if ( indSecond < 0 )
                {
                    indSecond = normalizedIdentifier.length();
                }

                // With no second separator the segment runs to the end, so "zh-Hant" drops to
                // "zh", and the length check that follows leaves no character to reset.
                String afterLang = normalizedIdentifier.substring( ind+1, indSecond );

                // drop a four letter script code following the language
                if (afterLang.length() == 4) {
                    normalizedIdentifier.replace( ind, indSecond, m_emptyString );
                    // What follows the script is the country, so it keeps the dash.
                    if ( ind < normalizedIdentifier.length() )
                    {
                        normalizedIdentifier.setCharAt( ind, m_dashChar );
                    }
                }
            }
        }
        return normalizedIdentifier.toString();
    }

    /**
     * Get the list of locale descriptions for the provided language code.
     *
     * @param languageId The language code.
     * @return The map of Locale descriptions, where the key is the locale id
     * and the value is locale description.
     */
    public static synchronized Map getLocaleDescriptions( String languageId )
    {
        Map locales = null;

        // Null or empty language falls back to "en"; the id is used as given, without
        // normalization, both as the cache key and for the file search.
        String langId = m_defaultLang;

        if ( null != languageId && languageId.length() > 0 )
        {
            langId = languageId;
        }

        try
        {
            // On the first call loadResources() must run before m_locales is evaluated as an
            // argument, because the four-argument loader receives the map reference and would
            // otherwise be handed null.
            if ( null == m_locales )
            {
                if (!m_resourcesLoaded)
                {
                    loadResources();
                }

                loadResources( m_locales, langId, I18N_LOCALE_RES_BASE, "LOC" );
                // Only a language that produced an entry is recorded in the FIFO list, so a
                // missing resource file leaves both structures untouched.
                if ( m_locales.containsKey( langId ) )
                    m_localeFifoCache.add( langId );
                locales = (Map)m_locales.get( langId );
            }
            else
            {
                // A cached language is returned without reading its file again.
                locales = (Map)m_locales.get( langId );

                if ( null == locales )
                {
                    if ( m_locales.size() >= m_cacheCapacity )
                    {
                        // When three languages are cached, the oldest one in the order list is
                        // dropped. A language with no resource file is neither stored nor listed,
                        // so it is looked up again on every call.
                        m_locales.remove( m_localeFifoCache.get( 0 ) );
                        m_localeFifoCache.remove( 0 );
                    }
                    loadResources( m_locales, langId, I18N_LOCALE_RES_BASE, "LOC" );
                    if ( m_locales.containsKey( langId ) )
                        m_localeFifoCache.add( langId );
                    locales = (Map)m_locales.get( langId );
                }
            }
        }
        catch(Exception e)
        {
        }

        // An empty map when nothing could be loaded, so callers can look up keys without a null
        // check.
        if ( null == locales )
        {
            return new Hashtable();
        }

        // A key-sorted copy, so callers cannot change the cached map.
        return new TreeMap(locales);
    }

    /**
     * Get the locale description for the provided locale id.
     *
     * @param localeId The locale code.
     * @param languageId The language code.
     * @return The locale description for the specified locale id.
     */
    public static String getLocaleDescription( String localeId, String languageId )
    {
        // Looked up in normalized form, so "en_US" matches a resource key "en-us".
        String normLocaleID = normalizeLocaleIdentifier( localeId );

        try
        {
            Map descriptions = getLocaleDescriptions( languageId );
            String description = (String)(descriptions.get( normLocaleID ));
            if (null != description)
            {
                return description;
            }
        }
        catch(Exception e)
        {
        }

        // No resource entry: the description is built from the JDK locale names, shown in the
        // language given by languageId.
        Locale locale = getLocaleFromStringID( localeId );
        Locale displayLocale = getLocaleFromStringID( languageId );

        // The JDK returns the code itself when it has no display name for a part; any non-empty
        // part whose display text equals its code, ignoring case, counts as undescribed, and the
        // normalized id is returned with the localized phrase, for example "xx-yy (No
        // description)".
        if ( (locale.getDisplayCountry(displayLocale).toLowerCase().equals(locale.getCountry().toLowerCase()) &&
              locale.getCountry().length() > 0) ||
             (locale.getDisplayLanguage(displayLocale).toLowerCase().equals(locale.getLanguage().toLowerCase()) &&
              locale.getLanguage().length() > 0) ||
             (locale.getDisplayVariant(displayLocale).toLowerCase().equals(locale.getVariant().toLowerCase()) &&
              locale.getVariant().length() > 0) )
        {
            // missing resource
            return normalizeLocaleIdentifier( locale.toString() ) + " (" + ToolkitResources.getNoDescriptionWords( languageId ) + ")";
        }

        // Every non-empty part has a real display name, so the JDK's full display name is
        // returned.
        return locale.getDisplayName( displayLocale );
    }

    /**
     * Splits a normalized id at its first dash, which ends the language, and the first dot after
     * it, which starts the variant; "en_US_POSIX" normalizes to "en-us.posix" and gives language
     * "en", country "us", variant "posix".
     */
    private static Locale getLocaleFromStringID(String localeID)
    {
        String normLocaleID = normalizeLocaleIdentifier( localeID );

        int indDash = normLocaleID.indexOf( m_dashChar );
        String language = m_emptyString;
        String country = m_emptyString;
        String variant = m_emptyString;

        if ( indDash < 0 )
        {
            // No dash means no country: "de.preeuro" gives language "de" and variant "preeuro".
            int indDot = normLocaleID.indexOf( m_dotChar );
            if ( indDot >= 0 )
            {
                language = normLocaleID.substring( 0, indDot );
                variant = normLocaleID.substring( indDot+1 );
            }
            else
            {
                language = normLocaleID;
            }
        }
        else
        {
            int indDot = normLocaleID.indexOf( m_dotChar, indDash+1 );
            language = normLocaleID.substring( 0, indDash );
            if ( indDot >= 0 )
            {
                country = normLocaleID.substring( indDash+1, indDot );
                variant = normLocaleID.substring( indDot+1 );
            }
            else
            {
                country = normLocaleID.substring( indDash+1 );
            }
        }

        // The Locale constructor applies its own casing to these lowercase parts, so the country
        // ends up uppercase.
        return new Locale( language, country, variant );
    }

    /**
     * Get the locale description in English as the default language.
     *
     * @param localeId The locale identifier.
     * @return The locale description for the specified locale id.
     */
    public static String getLocaleDescription( String localeId )
    {
        return getLocaleDescription( localeId, m_defaultLang );
    }

    /**
     * Get the list of the supported locales.
     * @see #getLocales
     * @return The list of the supported locales.
     */
    public static List getLocaleIDs()
    {
        return getLocales();
    }

    /**
     * Get the list of the supported locales.
     * @return The list of the supported locales.
     */
    public static List getLocales()
    {
        try
        {
            // Triggers the one-time load that sets up m_localeIDs; errors are swallowed.
            if (!m_resourcesLoaded)
            {
                loadResources();
            }
        }
        catch(Exception e)
        {
        }

        // A copy, so callers may change the returned list freely.
        return new ArrayList( m_localeIDs );
    }

    /**
     * Check whether the specified locale is supported.
     *
     * @param localeId The locale id to check for
     * @return true if locale is supported, false otherwise.
     */
    public static boolean validateLocaleId( String localeId )
    {
        List list = ToolkitResources.getLocales ();
        String normLocaleId = normalizeLocaleIdentifier( localeId );

        // Matches only when the supported list holds ids in normalized form, lowercase with dash
        // and dot separators.
        return (list.contains (normLocaleId));
    }

    /**
     * Get the time zone description for the provided timezone id.
     *
     * @param timeZoneId The time zone identifier.
     * @param languageId Language ID to get localized time zone descriptions.
     * @return The time zone description for the specified time zone id.
     */
    public static String getTimeZoneDescription( String timeZoneId, String languageId )
    {
        try
        {
            Map descriptions = getTimeZoneDescriptions( languageId );
            // Time zone ids are used as given, unlike locale ids, which are normalized first.
            String id = (String)(descriptions.get( timeZoneId ));
            if (null != id)
            {
                return id;
            }
        }
        catch(Exception e)
        {
        }

        // Fallback text such as "Asia/Tokyo - No description" when the phrase comes out in
        // English.
        return timeZoneId + " - " + getNoDescriptionWords( languageId );
    }

    /**
     * Get the time zone description for the provided timezone id.
     *
     * @param timeZoneId The time zone identifier.
     * @return The time zone description for the specified time zone id.
     */
    public static String getTimeZoneDescription( String timeZoneId )
    {
        return getTimeZoneDescription( timeZoneId, m_defaultLang );
    }

    /**
     * Get the list of supported time zones.
     * @return The list of supported time zones.
     */
    public static List getTimeZones()
    {
        try
        {
            if (!m_resourcesLoaded)
            {
                loadResources();
            }
        }
        catch(Exception e)
        {
        }

        return new ArrayList(m_timeZoneIDs);
    }

    /**
     * Copies entries into a LinkedHashMap in the order TimeZoneDescriptionComparator gives for the
     * locale; the LinkedHashMap keeps that insertion order, which the input Hashtable does not.
     */
    static public Map sortMapByValue(Map map, final Locale locale) {
        List list = new ArrayList(map.entrySet());
        Collections.sort(list, new TimeZoneDescriptionComparator(locale));

        Map result = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Get the list of time zone descriptions for the provided language code.
     *
     * @param languageId The language code.
     * @return The map of time zone descriptions, where the key is the
     * time zone id and the value is time zone description.
     */
    public static synchronized Map getTimeZoneDescriptions( String languageId )
    {
        Map tz = null;

        String langId = m_defaultLang;

        if ( null != languageId && languageId.length() > 0 )
        {
            langId = languageId;
        }

        try
        {
            // loadTimeZones() runs loadResources() itself before it touches m_timeZones, so unlike
            // the other caches no separate load is needed first.
            if (null == m_timeZones)
            {
                loadTimeZones( langId );
                if ( m_timeZones.containsKey( langId ) )
                    m_tzFifoCache.add( langId );
                tz = (Map)m_timeZones.get( langId );
            }
            else
            {
                tz = (Map)m_timeZones.get( langId );
                if (null == tz)
                {
                    // A language missing from the cache triggers eviction before its load, even if
                    // it has no resource file and nothing gets added.
                    if (m_timeZones.size() >= m_cacheCapacity)
                    {
                        // Same eviction rule as the locale cache: the oldest entry is dropped.
                        m_timeZones.remove( m_tzFifoCache.get( 0 ) );
                        m_tzFifoCache.remove( 0 );
                    }
                    loadTimeZones( langId );
                    if ( m_timeZones.containsKey( langId ) )
                        m_tzFifoCache.add( langId );
                    tz = (Map)m_timeZones.get( langId );
                }
            }
        }
        catch(Exception e)
        {
        }
        if (null == tz)
        {
            return new Hashtable();
        }

        // sort by descr.
        // Returns a new map in the comparator's order, so the cached map is never handed out.
        return sortMapByValue( tz, new Locale( langId ) );
    }

    /**
     * Get the list of currency descriptions for the provided language code.
     *
     * @param languageId The language code.
     * @return A map of currency descriptions.
     */
    public static synchronized Map getCurrencyDescriptions( String languageId )
    {
        Map currencies = null;

        String langId = m_defaultLang;

        if ( null != languageId && languageId.length() > 0 )
        {
            langId = languageId;
        }
        try
        {
            // As with the locale cache, the global load must run first so m_currencies is not null
            // when passed as an argument.
            if (null == m_currencies)
            {
                if (!m_resourcesLoaded)
                {
                    loadResources();
                }

                loadResources( m_currencies, langId, I18N_CURRENCY_RES_BASE, "CRD" );
                if ( m_currencies.containsKey( langId ) )
                    m_currencyFifoCache.add( langId );
                currencies = (Map)m_currencies.get( langId );
            }
            else
            {
                currencies = (Map)m_currencies.get( langId );
                if (null == currencies)
                {
                    if (m_currencies.size() >= m_cacheCapacity)
                    {
                        // Same eviction rule as the locale cache: the oldest entry is dropped.
                        m_currencies.remove( m_currencyFifoCache.get( 0 ) );
                        m_currencyFifoCache.remove( 0 );
                    }
                    loadResources( m_currencies, langId, I18N_CURRENCY_RES_BASE, "CRD" );
                    if ( m_currencies.containsKey( langId ) )
                        m_currencyFifoCache.add( langId );
                    currencies = (Map)m_currencies.get( langId );
                }
            }
        }
        catch(Exception e)
        {
        }
        if (null == currencies)
        {
            return new Hashtable();
        }
        // A copy, so the cached description map is never exposed.
        return new Hashtable(currencies);
    }

    /**
     * Get translation for "no description" in the specified language.
     *
     * @param languageId The language code.
     * @return The translated text.
     */
    public static String getNoDescriptionWords( String languageId )
    {
        String langId = m_defaultLang;

        if ( null != languageId && languageId.length() > 0 )
        {
            langId = languageId;
        }

        try
        {
            Map descriptions = getWordTranslations( langId );
            // Key "noDescription" in the WDT section; a missing key and a load failure both give
            // the English text.
            String description = (String)(descriptions.get( m_noDescriptionID ));
            if (null == description)
            {
                return "No description";
            }
            return description;
        }
        catch(Exception e)
        {
        }
        return "No description";
    }

    /**
     * Get the list of word translations for the provided language code.
     *
     * @param languageId The language code.
     * @return The map of translations, the key is ID of the resource and the value is the translation.
     */
    public static synchronized Map getWordTranslations( String languageId )
    {
        Map words = null;

        String langId = m_defaultLang;

        if ( null != languageId && languageId.length() > 0 )
        {
            langId = languageId;
        }
        try
        {
            if (null == m_translations)
            {
                if (!m_resourcesLoaded)
                {
                    loadResources();
                }

                // The global load above has already created m_translations, so the loader receives
                // a real map.
                loadResources( m_translations, langId, I18N_WORDTRANSL_RES_BASE, "WDT" );
                if ( m_translations.containsKey( langId ) )
                    m_translationsFifoCache.add( langId );
                words = (Map)m_translations.get( langId );
            }
            else
            {
                words = (Map)m_translations.get( langId );

                if (null == words)
                {
                    if (m_translations.size() >= m_cacheCapacity)
                    {
                        // Same eviction rule as the locale cache: the oldest entry is dropped.
                        m_translations.remove( m_translationsFifoCache.get( 0 ));
                        m_translationsFifoCache.remove( 0 );
                    }
                    loadResources( m_translations, langId, I18N_WORDTRANSL_RES_BASE, "WDT" );
                    if ( m_translations.containsKey( langId ) )
                        m_translationsFifoCache.add( langId );
                    words = (Map)m_translations.get( langId );
                }
            }
        }
        catch(Exception e)
        {
        }
        if (null == words)
        {
            return new Hashtable();
        }
        // A copy, so callers cannot change the cached translations.
        return new Hashtable(words);
    }

    /**
     * Get the currency description for the provided currency code.
     *
     * @param currencyCode The currency code.
     * @param languageId The language code.
     * @return The currency description.
     */
    public static String getCurrencyDescription( String currencyCode, String languageId )
    {
        String langId = m_defaultLang;

        if ( null != languageId && languageId.length() > 0 )
        {
            langId = languageId;
        }
        try
        {
            // The already defaulted langId is passed so the fallback phrase below uses the same
            // language.
            Map descriptions = getCurrencyDescriptions( langId );
            String description = (String)(descriptions.get( currencyCode ));
            if (null != description)
            {
                return description;
            }
        }
        catch(Exception e)
        {
        }

        // An unknown code gives text such as "(ABC) - No description" when the phrase comes out in
        // English.
        return "(" + currencyCode + ") - " + getNoDescriptionWords( langId );
    }

    /**
     * Get the currency description for the provided currency code.
     *
     * @param currencyCode The currency code.
     * @return The currency description.
     */
    public static String getCurrencyDescription( String currencyCode )
    {
        return getCurrencyDescription( currencyCode, m_defaultLang );
    }

    /**
     * Get the default locale specific for passed in locale.
     *
     * @param locale The locale to get default locale from.
     * @return the default locale specific for passed in locale.
     */
    public static Locale getDefaultLocaleForCurrentLocale( Locale locale )
    {
        // Null locale or empty language returns Locale.US.
        Locale theDefaultLocale = m_defaultLocale;

        if ( null != locale && locale.getLanguage().length() != 0 )
        {
            try
            {
                if ( null == m_langToDefaultLocaleMap && !m_resourcesLoaded )
                {
                    loadResources();
                }
            }
            catch(Exception e)
            {
            }

            try
            {
                String theCurrentLocaleName = locale.toString();
                // Locale.CHINA.toString() is "zh_CN", normalized to "zh-cn", which is the key form
                // the map uses.
                String theLocale = (String)m_langToDefaultLocaleMap.get( normalizeLocaleIdentifier( theCurrentLocaleName ) );
                String normalized;
                // A mapped value is used only if longer than two characters; otherwise the
                // caller's locale is returned unchanged.
                if ( null != theLocale && theLocale.length() > 2 )
                {
                    normalized = normalizeLocaleIdentifier( theLocale );
                    // Fixed offsets expect a two-letter language and two-letter country after
                    // normalization: "zh-hans-cn" normalizes to "zh-cn", giving Locale("zh",
                    // "cn"); an exception from a shorter value is swallowed and Locale.US is
                    // returned.
                    theDefaultLocale = new Locale( normalized.substring( 0,2 ), normalized.substring( 3,5 ) );
                }
                else
                {
                    theDefaultLocale = locale;
                }
            }
            catch (Exception e)
            {
            }
        }
        return theDefaultLocale;
    }

    /**
     * Get the default locale specific for passed in locale name.
     *
     * @param language The locale name to get default locale from.
     * @return the default locale for passed in locale name.
     */
    public static String getDefaultLocaleForCurrentLocale( String language )
    {
        // Null or empty input returns Locale.US.toString(), "en_US" with an underscore, while
        // mapped results below use a dash.
        String theDefaultLocale = m_defaultLocale.toString();

        if ( null != language && language.length() != 0 )
        {
            try
            {
                if ( null == m_langToDefaultLocaleMap && !m_resourcesLoaded )
                {
                    loadResources();
                }
            }
            catch(Exception e)
            {
            }

            try
            {
                String theLocale = (String)m_langToDefaultLocaleMap.get( normalizeLocaleIdentifier( language ) );
                String normalized;

                if ( null != theLocale && theLocale.length() > 2 )
                {
                    normalized = normalizeLocaleIdentifier( theLocale );
                    // Same two-plus-two offsets as the Locale overload: "zh_TW" maps to
                    // "zh-hant-tw", which normalizes to "zh-tw" and is returned as "zh-tw".
                    theDefaultLocale = normalized.substring( 0,2 )+m_dashChar+normalized.substring( 3,5 );
                }
                else
                {
                    // Unmapped input is returned exactly as given, not normalized.
                    theDefaultLocale = language;
                }
            }
            catch (Exception e)
            {
            }
        }
        return theDefaultLocale;
    }

    /**
     * Returns the ICU default Locale for current Locale.
     *
     * @param localeID The locale to get default locale from.
     * @return the default locale for passed in locale name.
     */
    public static ULocale getICUDefaultLocaleForCurrentLocale( String localeID )
    {
        ULocale theDefaultLocale = m_defaultULocale;
        if ( null != localeID && localeID.length() != 0 )
        {
            try
            {
                if ( null == m_langToDefaultLocaleMap && !m_resourcesLoaded )
                {
                    loadResources();
                }
            }
            catch(Exception e)
            {
            }

            try
            {
                //the default locale map has locale keys in the format a-b, not a_b so they need to be converted...
                String theCurrentLocaleName =  localeID;
                String theLocale = (String)m_langToDefaultLocaleMap.get (normalizeLocaleIdentifier( theCurrentLocaleName));
                if ( null != theLocale )
                {
                    // Unlike the other overloads, the mapped value goes to ULocale whole, script
                    // included, for example "zh-hans-cn".
                    theDefaultLocale = new ULocale( theLocale );
                }
                else
                {
                    // An unmapped id is handed to ULocale as given; an exception from either
                    // constructor leaves ULocale.US as the result.
                    theDefaultLocale = new ULocale( localeID );
                }
            }
            catch (Exception e)
            {
            }
        }
        return theDefaultLocale;
    }

    /**
     * Get the default locale specific for passed in locale.
     *
     * @param locale The locale to get default locale from.
     * @return the default locale specific for passed in locale.
     */
    public static ULocale getDefaultLocaleForCurrentLocale( ULocale locale )
    {
        ULocale theDefaultLocale = m_defaultULocale;
        if ( null != locale && locale.getLanguage().length() != 0 )
        {
            // ULocale.getName() gives the underscore form, for example "zh_TW", which the string
            // overload normalizes for the map lookup.
            return getICUDefaultLocaleForCurrentLocale( locale.getName() );
        }
        return theDefaultLocale;
    }

    /**
     * Loads one language's section into result under the language id as passed, even when
     * findResourceFile() fell back to a shorter locale's file; returns false only when no file
     * exists, and true even if the section has no entries.
     */
    static synchronized boolean loadResources( Map result, String languageId, String resourceBaseName, String sectionName ) throws Exception
    {
        if (!m_resourcesLoaded)
        {
            loadResources();
        }

        String langId = null;

        if ( null == languageId || languageId.length() == 0 )
        {
            langId = m_defaultLang;
        }
        else
        {
            langId = languageId;
        }

        // findResourceFile() tries the full locale and then shorter prefixes; null means no file
        // exists for any of them.
        File file = findResourceFile( langId, resourceBaseName );
        if ( null != file )
        {
            SAXReader reader = new SAXReader();
            Document document = reader.read( file );
            Element resources = document.getRootElement();
            // Only direct children of the named section inside component "CCL" are read; the child
            // element names themselves are not checked.
            List descrElements = resources.selectNodes(
                    "/stringTable/component[@name='CCL']/section[@name='" + sectionName + "']/*" );
            if ( null != descrElements )
            {
                String idText = null;
                String descrText = null;
                Map idToDescr = new TreeMap();
                Iterator i = descrElements.iterator();
                Element descrElement = null;
                while (i.hasNext())
                {
                    descrElement = (Element)i.next();
                    // The key comes from the "name" attribute, or from "id" when there is no
                    // "name"; a later element with the same key replaces the earlier text.
                    Attribute attr = descrElement.attribute( "name");
                    if ( attr == null )
                        attr = descrElement.attribute( "id" );
                    idText = attr.getValue();
                    descrText = descrElement.getText();
                    idToDescr.put( idText, descrText );
                }
                // A TreeMap, so the stored descriptions are ordered by key.
                result.put( langId, idToDescr );
            }
            return true;
        }
        return false;
    }

    /**
     * Like the four-argument loader but for the TZ section, turning resource ids into time zone
     * ids and storing the result in m_timeZones.
     */
    private static synchronized void loadTimeZones( String languageId ) throws Exception
    {
        if (!m_resourcesLoaded)
        {
            loadResources();
        }

        String langId = null;

        if ( null == languageId || languageId.length() == 0 )
        {
            langId = m_defaultLang;
        }
        else
        {
            langId = languageId;
        }

        File file = findResourceFile( langId, I18N_TIMEZONE_RES_BASE );
        if ( null != file )
        {
            SAXReader reader = new SAXReader();
            Document document = reader.read( file );
            Element resources = document.getRootElement();
            List tzDescrElements = resources.selectNodes(
                    "/stringTable/component[@name='CCL']/section[@name='TZ']/*" );
            if ( null != tzDescrElements )
            {
                Iterator i = tzDescrElements.iterator();
                Element tzDescrElement = null;
                String tzIDText = null;
                String tzDescrText = null;
                // A Hashtable, not a TreeMap: the order is applied later by sortMapByValue() in
                // getTimeZoneDescriptions().
                Map tzIDToDescr = new Hashtable();
                StringBuffer tmpBuffer = null;
                int index = 0;
                String doubleDot = "..";
                String plusSign = "+";
                char forwardSlash = '/';

                while (i.hasNext())
                {
                    tzDescrElement = (Element)i.next();
                    // Unlike the other sections, only the "id" attribute is read here.
                    tzIDText = tzDescrElement.attribute( "id" ).getValue();
                    // Resource ids encode time zone ids: the first ".." becomes "+" and every
                    // remaining "." becomes "/", so "Etc.GMT..5" gives "Etc/GMT+5" and
                    // "America.New_York" gives "America/New_York".
                    index = tzIDText.indexOf( doubleDot );
                    if ( index >= 0 )
                    {
                        tmpBuffer = new StringBuffer( tzIDText );
                        tzIDText = (tmpBuffer.replace( index, index+doubleDot.length(), plusSign )).toString();
                    }
                    tzIDText = tzIDText.replace( m_dotChar, forwardSlash );
                    tzDescrText = tzDescrElement.getText();
                    tzIDToDescr.put( tzIDText, tzDescrText );
                }
                // Nothing is stored when no file exists, which getTimeZoneDescriptions() detects
                // with containsKey.
                m_timeZones.put( langId, tzIDToDescr );
            }
        }
    }

    /**
     * Turns a normalized id into file-name form: a dot after a dash becomes a dash ("en-us.posix"
     * to "en-us-posix"), a dot with no dash becomes "--" ("de.preeuro" to "de--preeuro"), and the
     * result is lowercased; null or empty gives "en".
     */
    private static String normalizeLocaleNameToResourceFormat( String localeId )
    {
        if ( null == localeId || localeId.length() == 0 )
        {
            return m_defaultLang;
        }

        StringBuffer result = new StringBuffer( localeId );
        int indDash = localeId.indexOf( m_dashChar );
        int indDot = localeId.indexOf( m_dotChar );

        if ( indDash < 0 )
        {
            if ( indDot >= 0 )
            {
                result = (result.replace( indDot, indDot+1, "--" ));
            }
        }
        else
        {
            if ( indDot >= 0 )
            {
                result = (result.replace( indDot, indDot+1, "-" ));
            }
        }

        return (result.toString()).toLowerCase();
    }

    /**
     * Probes at most three names, most specific first, and returns the first file that exists, or
     * null.
     */
    private static File findResourceFile( String localeId, String resBase )
    {
        String normLangId = normalizeLocaleNameToResourceFormat( localeId );
        File file = new File( convertToAbsolutePath( resBase + normLangId + I18N_RES_EXT ) );
        if (file.exists())
        {
            return file;
        }

        // A "--" marks language plus variant, so only the language is tried next: "de--preeuro"
        // falls back to "de".
        int indDoubleDash = normLangId.lastIndexOf( "--" );
        if (indDoubleDash >= 0)
        {
            normLangId = normLangId.substring( 0, indDoubleDash );
            file = new File( convertToAbsolutePath( resBase + normLangId + I18N_RES_EXT) );
            if (file.exists())
            {
                return file;
            }
        }
        else
        {
            // Otherwise the last dash is cut, up to two times: "en-us-posix" tries "en-us" and
            // then "en".
            int indDash = normLangId.lastIndexOf( m_dashChar );
            if (indDash >= 0)
            {
                normLangId = normLangId.substring( 0, indDash );
                file = new File( convertToAbsolutePath( resBase + normLangId + I18N_RES_EXT) );
                if (file.exists())
                {
                    return file;
                }
                indDash = normLangId.lastIndexOf( m_dashChar );
                if (indDash >= 0)
                {
                    normLangId = normLangId.substring( 0, indDash );
                    file = new File( convertToAbsolutePath( resBase + normLangId + I18N_RES_EXT) );
                    if (file.exists())
                    {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get currency symbol by currency code.
     *
     * @param currencyCode The currency code to get symbol for.
     * @return the currency symbol for the provided currency code.
     */
    public static String getSymbolForCurrencyCode( String currencyCode )
    {
        // The map is built once, on the first call, under m_mutex, and published only when it is
        // full; later calls only read it.
        if ( null == m_currencySymbols )
        {
            synchronized ( m_mutex )
            {
                if ( null == m_currencySymbols )
                {
                    Map symbols = new HashMap();
                    // Each locale is formatted once to learn its currency code and symbol; when
                    // two locales share a code, the later one in this array sets the stored
                    // symbol.
                    Locale[] availLoc = new Locale[]
                    {
                        new Locale("ar","AE"),
                        new Locale("sq","AL"),
                        new Locale("es","AR"),
                        new Locale("de","AT", "PREEURO"),
                        new Locale("en","AU"),
                        new Locale("en","BE", "PREEURO"),
                        new Locale("bg","BG"),
                        new Locale("ar","BH"),
                        new Locale("es","BO"),
                        new Locale("pt","BR"),
                        new Locale("en","BW"),
                        new Locale("be","BY"),
                        new Locale("en","CA"),
                        new Locale("de","CH"),
                        new Locale("es","CL"),
                        new Locale("zh","CN"),
                        new Locale("es","CO"),
                        new Locale("es","CR"),
                        new Locale("cs","CZ"),
                        new Locale("de","DE", "PREEURO"),
                        new Locale("da","DK"),
                        new Locale("es","DO"),
                        new Locale("ar","DZ"),
                        new Locale("es","EC"),
                        new Locale("et","EE"),
                        new Locale("ar","EG"),
                        new Locale("es","ES", "PREEURO"),
                        new Locale("fi","FI", "PREEURO"),
                        new Locale("fr","FR", "PREEURO"),
                        new Locale("en","GB"),
                        new Locale("el","GR", "PREEURO"),
                        new Locale("es","GT"),
                        new Locale("zh","HK"),
                        new Locale("es","HN"),
                        new Locale("hr","HR"),
                        new Locale("hu","HU"),
                        new Locale("id","ID"),
                        new Locale("en","IE", "PREEURO"),
                        new Locale("he","IL"),
                        new Locale("en","IN"),
                        new Locale("ar","IQ"),
                        new Locale("fa","IR"),
                        new Locale("is","IS"),
                        new Locale("it","IT", "PREEURO"),
                        new Locale("ar","JO"),
                        new Locale("ja","JP"),
                        new Locale("sw","KE"),
                        new Locale("ko","KR"),
                        new Locale("ar","KW"),
                        new Locale("ar","LB"),
                        new Locale("lt","LT"),
                        new Locale("de","LU", "PREEURO"),
                        new Locale("lv","LV"),
                        new Locale("ar","LY"),
                        new Locale("ar","MA"),
                        new Locale("mk","MK"),
                        new Locale("zh","MO"), //Macao
                        new Locale("mt","MT"),
                        new Locale("es","MX"),
                        new Locale("es","NI"),
                        new Locale("nl","NL", "PREEURO"), //NLG
                        new Locale("no","NO"),
                        new Locale("en","NZ"),
                        new Locale("ar","OM"),
                        new Locale("es","PA"),
                        new Locale("es","PE"),
                        new Locale("en","PH"),
                        new Locale("pl","PL"),
                        new Locale("pt","PT", "PREEURO"),
                        new Locale("es","PY"),
                        new Locale("ar","QA"),
                        new Locale("ro","RO"),
                        new Locale("ru","RU"),
                        new Locale("ar","SA"),
                        new Locale("ar","SD"),
                        new Locale("sv","SE"),
                        new Locale("sl","SI"),
                        new Locale("sk","SK"),
                        new Locale("es","SV"),
                        new Locale("ar","SY"),
                        new Locale("th","TH"),
                        new Locale("ar","TN"),
                        new Locale("tr","TR"),
                        new Locale("zh","TW"),
                        new Locale("sw","TZ"),
                        new Locale("uk","UA"),
                        new Locale("en","US"),
                        new Locale("es","UY"),
                        new Locale("es","VE"),
                        new Locale("vi","VN"),
                        new Locale("ar","YE"),
                        new Locale("sh","YU"),
                        new Locale("en","ZA"),
                        new Locale("en","ZW"),
                        new Locale("zh","SG"),
                        new Locale("fr","FR"),
                    };

                    com.ibm.icu.text.DecimalFormat formatter = null;
                    com.ibm.icu.text.DecimalFormatSymbols fmtSmbls = null;
                    String noCurrencyCode = "XXX";
                    String currCode = null;
                    String currSymb = null;

                    for (int i=0; i<availLoc.length; i++)
                    {
                        formatter = (com.ibm.icu.text.DecimalFormat)com.ibm.icu.text.NumberFormat.getCurrencyInstance( availLoc[i] );
                        fmtSmbls = formatter.getDecimalFormatSymbols();
                        currCode = fmtSmbls.getInternationalCurrencySymbol();
                        currSymb = fmtSmbls.getCurrencySymbol();
                        // Codes other than "XXX", the ISO code for no currency, are trimmed before
                        // being used as keys.
                        if (!currCode.equals( noCurrencyCode ))
                        {
                            currCode = currCode.trim();
                        }
                        symbols.put( currCode, currSymb );
                    }

                    // fixed symbol overrides
                    symbols.put( "MXN", "$" );
                    symbols.put( "BYR", "\u0420\u0443\u0431" );
                    symbols.put( "RUB", "\u0440." );
                    m_currencySymbols = symbols;
                }
            }
        }
        // Unknown codes, and codes given in a different case, return null because the keys are
        // matched as exact strings.
        return (String)m_currencySymbols.get( currencyCode );
    }

    /**
     * Comma for the listed language and country pairs, semicolon for everything else; en-US and ja
     * give ",", fr-FR gives ";".
     */
    public static String getListSeparator( Locale locale )
    {
        String result = ";";
        String langName = null;
        String countryName = null;

        langName = (locale.getLanguage()).toLowerCase();
        countryName = (locale.getCountry()).toUpperCase();

        // Language and country are compared ignoring case, and an empty country counts as a match
        // for af, zh, ko, he or iw, hi, en and ja.
        if ( langName.equalsIgnoreCase( "af" ) &&
            (countryName.length() == 0 ||
                                   countryName.equalsIgnoreCase( "za" )) )
        {
            result = ",";
        }
        else if ( langName.equalsIgnoreCase( "zh" ) &&
                 (countryName.length() == 0 ||
                  countryName.equalsIgnoreCase( "cn" ) ||
                  countryName.equalsIgnoreCase( "hk" ) ||
                  countryName.equalsIgnoreCase( "mo" ) ||
                  countryName.equalsIgnoreCase( "sg" ) ||
                  countryName.equalsIgnoreCase( "tw" )) )
        {
            result = ",";
        }
        else if ( langName.equalsIgnoreCase( "ko" ) &&
                 (countryName.length() == 0 ||
                  countryName.equalsIgnoreCase( "kr" )) )
        {
            result = ",";
        }
        else if ( (langName.equalsIgnoreCase( "he" ) ||
                   langName.equalsIgnoreCase( "iw" )) &&
                 (countryName.length() == 0 ||
                  countryName.equalsIgnoreCase( "il" )) )
        {
            result = ",";
        }
        else if ( langName.equalsIgnoreCase( "hi" ) &&
                 (countryName.length() == 0 ||
                  countryName.equalsIgnoreCase( "in" )) )
        {
            result = ",";
        }
        else if ( langName.equalsIgnoreCase( "en" ) &&
                 (countryName.length() == 0 ||
                  countryName.equalsIgnoreCase( "au" ) ||
                  countryName.equalsIgnoreCase( "ca" ) ||
                  countryName.equalsIgnoreCase( "ie" ) ||
                  countryName.equalsIgnoreCase( "nz" ) ||
                  countryName.equalsIgnoreCase( "us" ) ||
                  countryName.equalsIgnoreCase( "gb" ) ||
                  countryName.equalsIgnoreCase( "za" )) )
        {
            result = ",";
        }
        else if ( langName.equalsIgnoreCase( "es" ) &&
                 (countryName.equalsIgnoreCase( "bo" ) ||
                  countryName.equalsIgnoreCase( "co" ) ||
                  countryName.equalsIgnoreCase( "cr" ) ||
                  countryName.equalsIgnoreCase( "do" ) ||
                  countryName.equalsIgnoreCase( "ec" ) ||
                  countryName.equalsIgnoreCase( "mx" ) ||
                  countryName.equalsIgnoreCase( "pa" ) ||
                  countryName.equalsIgnoreCase( "ar" ) ||
                  countryName.equalsIgnoreCase( "cl" ) ||
                  countryName.equalsIgnoreCase( "py" ) ||
                  countryName.equalsIgnoreCase( "uy" ) ||
                  countryName.equalsIgnoreCase( "sv" )) )
        {
            // Spanish needs one of the listed countries, so "es" alone or es-ES keeps ";".
            result = ",";
        }
        else if ( langName.equalsIgnoreCase( "ja" ) &&
                 (countryName.length() == 0 ||
                  countryName.equalsIgnoreCase( "jp" )) )
        {
            result = ",";
        }

        return result;
    }

    /**
     * Accepts any form normalizeLocaleIdentifier() handles, so "en_US" parses to language "en" and
     * country "us".
     */
    public static String getListSeparator( String localeID )
    {
        Locale locale = getLocaleFromStringID( localeID );
        return getListSeparator( locale );
    }

    /**
     * One-time setup: builds the two compatibility tables, creates any missing caches, resets the
     * supported id lists, then parses the configuration file with ResourceXMLDataHandler.
     */
    private static synchronized void loadResources() throws Exception
    {
        if (m_resourcesLoaded)
        {
            return;
        }

        // Each structure is created only if absent, so caches filled before this ran are kept.
        if(null == m_backCompatTZ)
        {
            m_backCompatTZ = new Hashtable( 5 );
            m_backCompatTZ.put( "EST", "US/Eastern"   );
            m_backCompatTZ.put( "MST", "US/Mountain"  );
            m_backCompatTZ.put( "PST", "America/Los_Angeles" );
            m_backCompatTZ.put( "HST", "Pacific/Honolulu"    );
            m_backCompatTZ.put( "CST", "America/Chicago"     );
        }

        if(null == m_backCompatOldTZ)
        {
            // maps current time zone ids to older ones
            m_backCompatOldTZ = new Hashtable( 11 );

            m_backCompatOldTZ.put( "US/Eastern",          "EST" );
            m_backCompatOldTZ.put( "Canada/Eastern",      "EST" );
            m_backCompatOldTZ.put( "America/New_York",    "EST" );
            m_backCompatOldTZ.put( "America/Toronto",     "EST" );
            m_backCompatOldTZ.put( "America/Montreal",    "EST" );
            m_backCompatOldTZ.put( "US/Mountain",         "MST" );
            m_backCompatOldTZ.put( "Canada/Mountain",     "MST" );
            m_backCompatOldTZ.put( "America/Denver",      "MST" );
            m_backCompatOldTZ.put( "America/Shiprock",    "MST" );
            m_backCompatOldTZ.put( "Navajo",              "MST" );
            m_backCompatOldTZ.put( "Europe/Lisbon",       "WET" );
            m_backCompatOldTZ.put( "Europe/London",       "WET" );
            m_backCompatOldTZ.put( "Europe/Belfast",      "WET" );
            m_backCompatOldTZ.put( "Europe/Dublin",       "WET" );
            m_backCompatOldTZ.put( "Asia/Damascus",       "ART" );
            m_backCompatOldTZ.put( "Asia/Beirut",         "ART" );
            m_backCompatOldTZ.put( "Asia/Amman",          "ART" );
            m_backCompatOldTZ.put( "Asia/Nicosia",        "ART" );
            m_backCompatOldTZ.put( "Africa/Johannesburg", "CAT" );
            m_backCompatOldTZ.put( "Africa/Blantyre",     "CAT" );
            m_backCompatOldTZ.put( "Africa/Tripoli",      "CAT" );
            m_backCompatOldTZ.put( "Europe/Athens",       "EET" );
            m_backCompatOldTZ.put( "Europe/Kiev",         "EET" );
            m_backCompatOldTZ.put( "Europe/Sofia",        "EET" );
            m_backCompatOldTZ.put( "Europe/Minsk",        "EET" );
            m_backCompatOldTZ.put( "Europe/Bucharest",    "EET" );
            m_backCompatOldTZ.put( "Europe/Vilnius",      "EET" );
            m_backCompatOldTZ.put( "Europe/Tallinn",      "EET" );
            m_backCompatOldTZ.put( "Africa/Asmera",       "EAT"  );
            m_backCompatOldTZ.put( "Africa/Kampala",      "EAT"  );
            m_backCompatOldTZ.put( "Africa/Nairobi",      "EAT"  );
            m_backCompatOldTZ.put( "Africa/Mogadishu",    "EAT"  );
            m_backCompatOldTZ.put( "Africa/Khartoum",     "EAT"  );
            m_backCompatOldTZ.put( "Australia/Melbourne", "AET"  );
            m_backCompatOldTZ.put( "America/Buenos_Aires","BET"  );
            m_backCompatOldTZ.put( "America/Halifax",    "America/Glace_Bay" );
            m_backCompatOldTZ.put( "America/Thule",      "America/Glace_Bay" );
            m_backCompatOldTZ.put( "Atlantic/Bermuda",   "America/Glace_Bay" );
            m_backCompatOldTZ.put( "America/Jamaica",   "EST" );
            m_backCompatOldTZ.put( "America/Porto_Acre","EST" );
            m_backCompatOldTZ.put( "America/Cambridge_Bay", "CST" );
            m_backCompatOldTZ.put( "America/Mexico_City", "CST" );
            m_backCompatOldTZ.put( "America/Edmonton", "MST" );
            m_backCompatOldTZ.put( "America/Yellowknife", "MST" );
            m_backCompatOldTZ.put( "America/Chihuahua", "MST" );
            m_backCompatOldTZ.put( "America/Tijuana", "PST" );
            m_backCompatOldTZ.put( "America/Vancouver", "PST" );
            m_backCompatOldTZ.put( "America/Juneau", "AST" );
            m_backCompatOldTZ.put( "America/Nome", "AST" );
            m_backCompatOldTZ.put( "America/Yakutat", "AST" );
            m_backCompatOldTZ.put( "Pacific/Tahiti", "HST" );
            m_backCompatOldTZ.put( "Pacific/Honolulu", "HST" );
            m_backCompatOldTZ.put( "Pacific/Midway", "MIT" );
            m_backCompatOldTZ.put( "Pacific/Niue", "MIT" );
            m_backCompatOldTZ.put( "Pacific/Pago_Pago", "MIT" );
        }

        if (null == m_timeZones)
        {
            m_timeZones = new Hashtable( m_cacheCapacity );
        }

        if (null == m_tzFifoCache)
        {
            m_tzFifoCache = new ArrayList( m_cacheCapacity );
        }

        if (null == m_translations)
        {
            m_translations = new Hashtable( m_cacheCapacity );
        }

        if (null == m_translationsFifoCache)
        {
            m_translationsFifoCache = new ArrayList( m_cacheCapacity );
        }

        if (null == m_currencyFifoCache)
        {
            m_currencyFifoCache = new ArrayList( m_cacheCapacity );
        }

        if (null == m_currencies)
        {
            m_currencies = new Hashtable( m_cacheCapacity );
        }

        if (null == m_localeFifoCache)
        {
            m_localeFifoCache = new ArrayList( m_cacheCapacity );
        }

        if (null == m_locales)
        {
            m_locales = new Hashtable( m_cacheCapacity );
        }

        // Always replaced with new empty lists, so a run after an earlier failed one starts them
        // from scratch.
        m_localeIDs = new ArrayList();
        m_timeZoneIDs = new ArrayList();

        if (m_langToDefaultLocaleMap == null)
        {
            m_langToDefaultLocaleMap = new TreeMap();
        }

        // parse the configuration resource file
        XMLReader reader = null;

        try
        {
            // The Xerces SAX parser is requested by class name.
            reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        }
        catch (org.xml.sax.SAXException e)
        {
        }

        // ResourceXMLDataHandler receives every parse event from the configuration file.
        reader.setContentHandler( new ResourceXMLDataHandler() );
        // The configuration name is resolved against the bin directory unless it is absolute.
        File file = new File( convertToAbsolutePath( I18N_CONFIG_RES_NAME ) );
        java.io.Reader fileReader = null;
        try
        {
            // FileReader decodes with the platform default charset, the same one named by
            // m_defaultEncoding.
            fileReader = new java.io.FileReader( file );
        }
        catch (java.io.FileNotFoundException e)
        {
        }

        InputSource source = new InputSource( fileReader );
        try
        {
            reader.parse(source);
        }
        catch (java.io.IOException e)
        {
        }
        catch (org.xml.sax.SAXException e)
        {
        }

        // Added after parsing, so these Chinese entries replace any configured values for the same
        // keys; the values include a script, which normalizeLocaleIdentifier() removes when they
        // are used.
        m_langToDefaultLocaleMap.put( "zh", "zh-hans-cn" );
        m_langToDefaultLocaleMap.put( "zh-cn", "zh-hans-cn" );
        m_langToDefaultLocaleMap.put( "zh-sg", "zh-hans-sg" );
        m_langToDefaultLocaleMap.put( "zh-hk", "zh-hant-hk" );
        m_langToDefaultLocaleMap.put( "zh-mo", "zh-hant-mo" );
        m_langToDefaultLocaleMap.put( "zh-tw", "zh-hant-tw" );

        // Set last: an exception thrown earlier leaves it false, so the next caller reruns the
        // whole method.
        m_resourcesLoaded = true;
    }

    /**
     * Resolves a resource path: relative paths go under the bin directory and are canonicalized,
     * absolute ones are canonicalized, empty input returns the bin directory itself, and null
     * returns null; for non-null input backslashes end up as forward slashes.
     */
    static String convertToAbsolutePath(String path)
    {
        boolean isAbsolutePath;

        if ( null != path )
        {
            if ( path.length() > 0 )
            {
                File f = new File( path );
                // A leading slash or backslash counts as absolute even where File.isAbsolute()
                // says otherwise, such as a drive-relative path on Windows.
                isAbsolutePath = (f.isAbsolute() || path.charAt(0) == '/' || path.charAt(0) == '\\');
                if ( !isAbsolutePath )
                {
                    String binDir = determineBinDir();
                    // With no bin directory the relative path is left as given, so later file
                    // checks resolve it against the working directory.
                    if ((null != binDir) && (0 < binDir.length()))
                    {
                        try
                        {
                            // For example "./i18n_res.xml" with bin directory "/opt/app/bin"
                            // becomes "/opt/app/bin/i18n_res.xml"; on an IOException the path
                            // stays relative.
                            path = (new File(binDir, path)).getCanonicalPath();
                        }
                        catch (java.io.IOException ioe)
                        {
                        }
                    }
                }
                else
                {
                    try
                    {
                        path = f.getCanonicalPath();
                    }
                    catch (java.io.IOException e)
                    {
                    }
                }
            }
            else
            {
                path = determineBinDir();
            }
            return path.replace('\\', '/');
        }
        return null;
    }

    /**
     * A separator ('-', '.' or '_') counts only after the first character: "en" and "-us" give
     * true, "en-us" and "en_US" give false.
     */
    public static boolean isLocaleLanguageOnly( String locale )
    {
        int ind = locale.indexOf( m_dashChar );
        if ( ind > 0 )
        {
            return false;
        }

        ind = locale.indexOf( m_dotChar );
        if ( ind > 0 )
        {
            return false;
        }

        ind = locale.indexOf( m_underscoreChar );
        if ( ind > 0 )
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the text before the first dash, or if there is none before the first dot, then
     * before the first underscore; a separator at position 0 gives "". Checking the dot before the
     * underscore means "en_us.posix" gives "en_us".
     */
    public static String getLocaleLanguage( String locale )
    {
        String langId = m_emptyString;
        int ind = locale.indexOf( m_dashChar );

        if ( ind > 0 )
        {
            langId = locale.substring( 0,ind );
            return langId;
        }
        else if ( ind ==0 )
        {
            return langId;
        }

        ind = locale.indexOf( m_dotChar );
        if ( ind > 0 )
        {
            langId = locale.substring( 0,ind );
            return langId;
        }
        else if ( ind ==0 )
        {
            return langId;
        }

        ind = locale.indexOf( m_underscoreChar );
        if ( ind > 0 )
        {
            langId = locale.substring( 0,ind );
            return langId;
        }
        else if ( ind ==0 )
        {
            return langId;
        }

        // No separator: the whole string is the language.
        langId = locale;
        return langId;
    }

    /**
     * Finds the bin directory once and caches it; candidates are tried in order: the COG_EXEC_PATH
     * property, then COG_ROOT plus the bin folder, then "../bin" when
     * "../configuration/cogstartup.xml" exists, then the first line of the class-path resource
     * "cogroot.link" plus the bin folder.
     */
    private static String determineBinDir()
    {
        String binPath;
        String binFolderName = "bin";

        // The cached value is read under m_mutex, but the search itself runs outside the lock.
        synchronized(m_mutex)
        {
            binPath = m_binDirectoryPath;
        }

        // The folder is "bin64" when the JVM reports a 64-bit data model, checking a second JVM
        // property only when sun.arch.data.model is absent; the choice affects the COG_ROOT,
        // relative and cogroot.link candidates, not COG_EXEC_PATH.
        String propValue = System.getProperty("sun.arch.data.model");
        if (propValue != null)
        {
            if (propValue.equals("64"))
            {
                binFolderName = "bin64";
            }
        }
        else
        {
          //Fall back to IBM specific property if sun.arch.data.model doesn't exist
          propValue = System.getProperty("com.ibm.vm.bitmode");
          if (propValue != null)
          {
            if (propValue.equals("64"))
            {
                binFolderName = "bin64";
            }
          }
        }

        if (null == binPath)
        {
            try
            {
                // COG_EXEC_PATH is taken as the bin directory itself, with no folder name
                // appended.
                String cogExecPath = System.getProperty("COG_EXEC_PATH");
                if (null != cogExecPath)
                {
                    try
                    {
                        binPath = (new File(cogExecPath)).getCanonicalPath();
                    }
                    catch (java.io.IOException ioe)
                    {
                    }
                }
            }
            catch (java.lang.SecurityException se)
            {
            }

            if (null == binPath)
            {
                try
                {
                    String cogRoot = System.getProperty("COG_ROOT");
                    if (null != cogRoot)
                    {
                        try
                        {
                            binPath = new File(cogRoot, "./" + binFolderName).getCanonicalPath();
                        }
                        catch (java.io.IOException ioe)
                        {
                        }
                    }
                }
                catch (java.lang.SecurityException se)
                {
                }
            }

            if (null == binPath)
            {
                // Relative to the working directory, so this candidate only succeeds when the
                // process starts in a directory that has a sibling "configuration" directory.
                File f = new File("../configuration/cogstartup.xml");
                try
                {
                    if ((null != f) && (f.exists()))
                    {
                        try
                        {
                            binPath = new File("../" + binFolderName).getCanonicalPath();
                        }
                        catch (java.io.IOException ioe)
                        {
                        }
                    }
                }
                catch (java.lang.SecurityException se)
                {
                }
            }

            if (null == binPath)
            {
                try
                {
                    // The class is looked up by name to reach its class loader, which searches its
                    // class path for "cogroot.link".
                    Class temp = Class.forName("com.norbevia.i18n.ToolkitResources");
                    ClassLoader loader = temp.getClassLoader();
                    java.io.InputStream locationStream = loader.getResourceAsStream("cogroot.link");

                    if (null != locationStream)
                    {
                        try (java.io.BufferedReader read = new java.io.BufferedReader(new java.io.InputStreamReader(locationStream)))
                        {
                            // Only the first line is read, as a root directory; try-with-resources
                            // closes the reader and with it the stream.
                            binPath = new File(read.readLine(), "./" + binFolderName).getCanonicalPath();
                        }
                        catch (java.io.IOException ioe)
                        {
                        }
                    }
                }
                catch (java.lang.SecurityException se)
                {
                }
                catch (ClassNotFoundException cnfe)
                {
                }
            }

            // Any candidate that is not an existing directory becomes an empty string.
            if (null != binPath)
            {
                File f = new File(binPath);
                if (null == f ||
                    !f.isDirectory())
                {
                    binPath = new String();
                }
            }
            else
            {
                binPath = new String();
            }

            // The empty string is cached as well, so a failed search is not repeated and callers
            // then see no bin directory.
            synchronized(m_mutex)
            {
                m_binDirectoryPath = binPath;
            }
        }
        return binPath;
    }
}
