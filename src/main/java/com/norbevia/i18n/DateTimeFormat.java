package com.norbevia.i18n;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * DateTimeFormat provide support to format and parse date and time 
 * using locale specific patterns.
 * 
 */
public class DateTimeFormat
{
    /**
     * Always a clone of a cached formatter, so changes made here never replace the cached
     * instance.
     */
    protected DateFormat m_pFormat;

    // the format types that are passed into the constructors
    public static final int DATE = 10;
    /**
     * Any type other than DATE_TIME or TIME builds a date-only format.
     */
    public static final int DATE_TIME = 11;
    public static final int TIME = 12;
        
    public static final int SHORT = DateFormat.SHORT;
    public static final int MEDIUM = DateFormat.MEDIUM;
    public static final int LONG = DateFormat.LONG;
    public static final int FULL = DateFormat.FULL;
    public static final int DEFAULT = DateFormat.DEFAULT;

    //AMPM Constants
    public static final int I18N_LOCATION_NONE  = 0;
    /**
     * RIGHT means the am/pm marker comes after the hour, LEFT means before it.
     */
    public static final int I18N_LOCATION_LEFT  = 1;
    public static final int I18N_LOCATION_RIGHT = 2;
    
    /**
     * One map shared by all instances. It counts puts and is cleared whole when the count reaches
     * 1000, not one entry at a time.
     */
    private static int m_objCacheSize = 0;
    private static final int m_objCacheSizeCap = 1000;
    private static Map m_objCache = null;
    /**
     * Guards every cache read and write. initObjCache locks on the class instead.
     */
    private static Object m_mutex = new Object();
    
	private static synchronized void initObjCache() 
	{
		// Callers test for null without a lock, so this test is repeated under the class lock.
		if (m_objCache == null)
		{
			m_objCache = new HashMap(12);
		}
	}
   
    /**
     * Caller must hold m_mutex. Only called after a miss, so each put adds a new key and the count
     * matches the map size.
     */
    private static void addToObjCache(DateFormat dtInstance, String objectType)
    {
        if (m_objCacheSize == m_objCacheSizeCap)
        {
	    	m_objCache.clear();
	    	m_objCacheSize = 0;
        }
		m_objCache.put(objectType, dtInstance);
		m_objCacheSize++;
    }
    
	private static DateFormat getFromObjCache(ULocale locale, int 
        type, int dateStyle, int timeStyle) 
    {
    	// Parts are joined with no separator, e.g. "en_US", type 11 and styles 2 and 3 give
    	// "en_US1123".
    	StringBuffer objectType = new StringBuffer(locale.getName());
        objectType.append(type);
        objectType.append(dateStyle);
        objectType.append(timeStyle);
        DateFormat dtInstance = null;
        synchronized (m_mutex)
        {
            dtInstance = (DateFormat)m_objCache.
                get(objectType.toString());
            if (dtInstance == null)
            {          
                switch (type)
                {
                case DATE_TIME:
                    dtInstance = DateFormat.
                        getDateTimeInstance(dateStyle, timeStyle, locale);
                    break;
                case TIME:
                    dtInstance = DateFormat.
                        getTimeInstance(timeStyle, locale);
                    break;
                case DATE:
                default:
                    dtInstance = DateFormat.
                        getDateInstance(dateStyle, locale);
                    break;
                }

                addToObjCache(dtInstance, objectType.toString());
            }
            
            // A clone goes out because a DateFormat is not thread-safe and callers may change its
            // zone or symbols.
            return (DateFormat)dtInstance.clone();
        }
	} 
	
	private static DateFormat getFromObjCache(String pattern,
        ULocale locale)
    {
        // The key is the locale name followed by the pattern, e.g. "fr" and "dd/MM/yyyy" give
        // "frdd/MM/yyyy".
        StringBuffer objectType = new StringBuffer(locale.getName());
        objectType.append(pattern);
        DateFormat dtInstance = null;
        synchronized (m_mutex)
        {
            dtInstance = (DateFormat)m_objCache.
                get(objectType.toString());
            if (dtInstance == null)
            {                   
                dtInstance = new SimpleDateFormat(pattern, locale);
                addToObjCache(dtInstance, objectType.toString());
            }
            return (DateFormat)dtInstance.clone();
        }
    }
	
	private static DateFormat getFromObjCache(String pattern)
    {
        DateFormat dtInstance = null;
        synchronized (m_mutex)
        {          
            // The key is the pattern alone, so the default locale at first creation stays with
            // this entry until the cache is cleared.
            dtInstance = (DateFormat)m_objCache.get(pattern);
            if (dtInstance == null)
            {          
                dtInstance = new SimpleDateFormat(pattern);
                addToObjCache(dtInstance, pattern);
            }
            return (DateFormat)dtInstance.clone();
        }
    }

    public DateTimeFormat(Locale locale, int type, int dateStyle, int timeStyle)
    {
        ULocale theDefaultLocale = null;
        // A null locale or one with no language maps as the empty locale string.
        if(locale != null && locale.getLanguage().length() != 0)
        {
            theDefaultLocale = ToolkitResources.getICUDefaultLocaleForCurrentLocale(locale.toString());
        }
        else
        {
            theDefaultLocale = 
                ToolkitResources.getICUDefaultLocaleForCurrentLocale("");
        }
        if (m_objCache == null) 
        {
            initObjCache();
        }
        m_pFormat = getFromObjCache(theDefaultLocale, type, dateStyle, timeStyle);
    }

    public DateTimeFormat(Locale locale, int type)
    {
        this(locale, type, DEFAULT, DEFAULT);
    }
    
    public DateTimeFormat(String pattern)
    {
        if (m_objCache == null) 
        {
            initObjCache();
        }
        m_pFormat = getFromObjCache(pattern); 		
    }
    
    public DateTimeFormat(String pattern, Locale locale)
    {
        ULocale theDefaultLocale = null;
        if(locale != null && locale.getLanguage().length() != 0)
        {
            theDefaultLocale = ToolkitResources.getICUDefaultLocaleForCurrentLocale(locale.toString());
        }
        else
        {
            theDefaultLocale = 
                ToolkitResources.getICUDefaultLocaleForCurrentLocale("");
        }
        if (m_objCache == null) 
        {
            initObjCache();
        }
        m_pFormat = getFromObjCache(pattern, theDefaultLocale);
    }
    
    public void setTimeZone(TimeZone timeZone)
    {
        // The ID goes through the fallback mapping first; only this instance's formatter changes.
        String timeZoneID = ToolkitResources.getFallbackTimeZoneID(timeZone.getID());
        m_pFormat.setTimeZone(com.ibm.icu.util.TimeZone.getTimeZone(timeZoneID));    	
    }

    public String format(Calendar calendar)
    {
        return m_pFormat.format(calendar.m_calendar);
    }

    public String format(Date date)
    {
        return m_pFormat.format(date);
    }

    public Calendar parse(String text) throws Exception
    {
        // The result is a default Gregorian calendar holding the parsed instant; parse failures
        // are thrown to the caller.
        Calendar calend = new Calendar();
        calend.setTime(m_pFormat.parse(text));
        return calend;
    }
    
    /**
     * get ampm location within a locale:date,datetime and time
     * @return one of I18N_LOCATION_LEFT, I18N_LOCATION_RIGHT, I18N_LOCATION_NONE
     */ 	  
    public int getAMPMLocation()
	{
        // Compares the first 'a' with the first 'h' outside quoted text in the pattern, e.g.
        // "h:mm a" gives RIGHT; a pattern with no 'h', such as "HH:mm", gives NONE.
        char withClock = 'h';
        char ampm = 'a';
		
	  	// Throws ClassCastException if the formatter is not a SimpleDateFormat; the symbol methods
	  	// below cast the same way.
	  	SimpleDateFormat smplFormatObj =
	      	(SimpleDateFormat)m_pFormat;

     // convert to a pattern
	 String pattern = smplFormatObj.toPattern().replaceAll("'[^']*'", "");

	 int amInd = pattern.indexOf(ampm);
	 
	 if (amInd < 0)
	   return I18N_LOCATION_NONE;

	 int hInd = pattern.indexOf(withClock);

	 if (hInd < 0)
	   return I18N_LOCATION_NONE;
		
	 if (hInd < amInd)
	   return I18N_LOCATION_RIGHT;  
     
	 return I18N_LOCATION_LEFT;
   } // end getAMPMLocation          
   
   /**
    * get am & pm strings for a locale:date,datetime and time
    *  index 0 -> am string, index 1-> pm string
    * @return list of am & pm strings
    */
   public String[] getAmPmStrings( )
   {
     DateFormatSymbols dfs =
             	((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
     return  dfs.getAmPmStrings( );
   }

    /**
     * get eras strings for a locale
     *
     * @return eras strings
     */
    public String[] getEras()
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols();
        return dfs.getEras();
    }

    /**
     * get months strings for a locale
     *
     * @return months strings
     */
    public String[] getMonths()
    {
    	DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        return dfs.getMonths();
    }

    /**
     * get short months strings for a locale
     *
     * @return short months strings
     */
    public String[] getShortMonths()
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        return dfs.getShortMonths();
    }

    /**
     * get weekday strings for a locale
     *
     * @return weekday strings
     */
    public String[] getWeekdays()
    {
    	DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        return dfs.getWeekdays();
    }

    /**
     * get short weekdays strings for a locale
     *
     * @return short weekdays strings
     */
    public String[] getShortWeekdays()
    {
    	DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        return dfs.getShortWeekdays();
    }
    
    /**
     * set am & pm strings for a locale:date,datetime and time
     *  index 0 -> am string, index 1-> pm string
     * @param newAmpms - list of new am & pm strings
     */
    public void setAmPmStrings(String[] newAmpms)
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        // Each setter reads the symbols, changes one array and writes them back. The write-back is
        // what applies the change to the formatter.
        dfs.setAmPmStrings(newAmpms);
        ((SimpleDateFormat)m_pFormat).setDateFormatSymbols(dfs);
    }

    /**
     * set eras strings for a locale
     *
     * @param newEras - new eras strings
     */
    public void setEras(String[] newEras)
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        dfs.setEras(newEras);
        ((SimpleDateFormat)m_pFormat).setDateFormatSymbols(dfs);
    }

    /**
     * set months strings for a locale
     *
     * @param newMonths - new months strings
     */
    public void setMonths(String[] newMonths)
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        dfs.setMonths(newMonths);
        ((SimpleDateFormat)m_pFormat).setDateFormatSymbols(dfs);
    }

    /**
     * set short months strings for a locale
     *
     * @param newShortMonths - short months strings
     */
    public void setShortMonths(String[] newShortMonths)
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        dfs.setShortMonths(newShortMonths);
        ((SimpleDateFormat)m_pFormat).setDateFormatSymbols(dfs);
    }

    /**
     * set weekdays strings for a locale
     *
     * @param newWeekdays - new weekdays strings
     */
    public void setWeekdays(String[] newWeekdays)
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        dfs.setWeekdays(newWeekdays);
        ((SimpleDateFormat)m_pFormat).setDateFormatSymbols(dfs);
    }
      
    /**
     * set short weekdays strings for a locale
     *
     * @param newShortWeekdays - new short weekdays strings
     */
    public void setShortWeekdays(String[] newShortWeekdays)
    {
        DateFormatSymbols dfs =
            ((SimpleDateFormat)m_pFormat).getDateFormatSymbols( );
        dfs.setShortWeekdays(newShortWeekdays);
        ((SimpleDateFormat)m_pFormat).setDateFormatSymbols(dfs);
    }
}
