/*
 * Wraps an ICU time zone and forwards offset, daylight and display-name queries to it. The string
 * constructor maps the ID through ToolkitResources.getFallbackTimeZoneID, then looks it up in a
 * static cache of ICU zones guarded by m_mutex, and each caller gets a clone. The cache is created
 * on first use and emptied outright once it holds 1000 entries. Calendar reads and writes the zone
 * field directly.
 */
package com.norbevia.i18n;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeZone
{
    protected com.ibm.icu.util.TimeZone zone;
    
    /**
     * Counts entries added since the last clear, checked in place of the map's size.
     */
    private static int m_objCacheSize = 0;
    private static final int m_objCacheSizeCap = 1000;
    private static Map m_objCache = null;
    private static Object m_mutex = new Object();
    
    /**
     * Synchronized on the class so two threads finding a null cache create only one map.
     */
    private static synchronized void initObjCache() 
    {
        if (m_objCache == null)
        {
            m_objCache = new HashMap(12);
        }
    }
   
    /**
     * Called only while m_mutex is held, which keeps the count and the map in step.
     */
    private static void addToObjCache(com.ibm.icu.util.TimeZone tzInstance,
        String id)
    {
        // At 1000 entries the whole map is dropped rather than one entry, so the next lookup of
        // any ID goes back to ICU.
        if (m_objCacheSize == m_objCacheSizeCap)
        {
            m_objCache.clear();
            m_objCacheSize = 0;
        }
        m_objCache.put(id, tzInstance);
        m_objCacheSize++;
    }
    
    private static com.ibm.icu.util.TimeZone getFromObjCache(String timeZoneId) 
    {
        com.ibm.icu.util.TimeZone tzInstance = null;
        synchronized (m_mutex)
        {
            tzInstance = (com.ibm.icu.util.TimeZone)m_objCache.get(timeZoneId);
            if (tzInstance == null)
            {          
                tzInstance = com.ibm.icu.util.TimeZone.getTimeZone(timeZoneId);
                addToObjCache(tzInstance, timeZoneId);
            }
        
            // A clone is returned so that changing one wrapper's zone leaves the cached entry
            // untouched.
            return (com.ibm.icu.util.TimeZone)tzInstance.clone();
        }
    }

    //Create a new TimeZone using the system time zone
    public TimeZone()
    {
        // Skips both the fallback mapping and the cache.
        zone = com.ibm.icu.util.TimeZone.getDefault();
    }

    //Create a new TimeZone setting its source to the given string
    public TimeZone(String timeZoneId)
    {
        if (m_objCache == null) 
        {
            initObjCache();
        }
        // map the id to its fallback id before the cache lookup
        zone = getFromObjCache(ToolkitResources.
            getFallbackTimeZoneID(timeZoneId));
    }
    
    public String getDisplayName()
    {
        return zone.getDisplayName();
    }
    
    /**
     * The locale is mapped through ToolkitResources before the name is looked up.
     */
    public String getDisplayName(Locale locale)
    {
        Locale l = ToolkitResources.getDefaultLocaleForCurrentLocale(locale);
        return zone.getDisplayName(l);
    }

    public String getID()
    {
        return zone.getID();
    }

    /**
     * The default zone loaded by the constructor is replaced by a copy of this one.
     */
    public Object clone()
    {
        TimeZone newTz = new TimeZone();
        newTz.zone = (com.ibm.icu.util.TimeZone)zone.clone();
        return newTz;
    }
    
    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof TimeZone)
            return zone.equals(((TimeZone)obj).zone);
        return false;
    }

    public int hashCode()
    {
        return zone.hashCode();
    }

    public String toString()
    {
        return zone.toString();
    }

    public static TimeZone getDefault()
    {
        return new TimeZone();
    }
    
    public static TimeZone getTimeZone(String id)
    {
        return new TimeZone(id);
    }

    public boolean inDaylightTime(Date date)
    {
        return zone.inDaylightTime(date);
    }
    
    public boolean useDaylightTime()
    {
        return zone.useDaylightTime();
    }
    
    public int getDSTSavings()
    {
        return zone.getDSTSavings();
    }
    
    public int getRawOffset()
    {
        return zone.getRawOffset();
    }

}
