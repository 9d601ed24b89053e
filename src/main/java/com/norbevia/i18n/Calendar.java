/*
 * Wraps an ICU calendar held in m_calendar and forwards field arithmetic, getters, setters and
 * comparisons to it. Constructors build a Gregorian or Japanese ICU calendar, first mapping the
 * locale through ToolkitResources.getDefaultLocaleForCurrentLocale or the zone ID through
 * ToolkitResources.getFallbackTimeZoneID. DateTimeFormat reads m_calendar directly, and
 * getTimeZone and setTimeZone move TimeZone's zone field in and out.
 */
package com.norbevia.i18n;

import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.JapaneseCalendar;

import java.util.Date;
import java.util.Locale;

// pass through the interface of the ICU calendar
public class Calendar
{	
	/**
	 * Field numbers go unchanged to the ICU calendar in get, set, add, clear and getActualMaximum;
	 * DATE and DAY_OF_MONTH share 5.
	 */
	public static final int ERA = 0;
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int WEEK_OF_YEAR = 3;
	public static final int WEEK_OF_MONTH = 4;
	public static final int DATE = 5;
	public static final int DAY_OF_MONTH = 5;
	public static final int DAY_OF_YEAR = 6;
	public static final int DAY_OF_WEEK = 7;
	public static final int DAY_OF_WEEK_IN_MONTH = 8;
	public static final int AM_PM = 9;
	public static final int HOUR = 10;
	public static final int HOUR_OF_DAY = 11;
	public static final int MINUTE = 12;
	public static final int SECOND = 13;
	public static final int MILLISECOND = 14;

	/**
	 * Values for the constructors' type argument; any other value builds a Gregorian calendar.
	 */
	public static final int GREGORIAN = 0;
	public static final int JAPANESE = 1;

	/**
	 * Values that get(DAY_OF_WEEK) returns, from SUNDAY as 1 to SATURDAY as 7.
	 */
	public static final int SUNDAY = 1;
	public static final int MONDAY = 2;
	public static final int TUESDAY = 3;
	public static final int WEDNESDAY = 4;
	public static final int THURSDAY = 5;
	public static final int FRIDAY = 6;
	public static final int SATURDAY = 7;
                           
	protected com.ibm.icu.util.Calendar m_calendar;
	
	public Calendar()
	{        
		// Uses ICU's default zone and locale, with no ToolkitResources mapping.
		m_calendar = new GregorianCalendar();
	}

	public Calendar(Locale locale)
	{
		this(ToolkitResources.getDefaultLocaleForCurrentLocale(locale), GREGORIAN);
	}

	public Calendar(Locale locale, int type)
	{
		Locale l = ToolkitResources.getDefaultLocaleForCurrentLocale(locale);
		switch(type)
		{
		case JAPANESE:
			m_calendar = new JapaneseCalendar(l);
			break;
		// An unknown type, e.g. 5, lands here and gives a Gregorian calendar.
		default:
		case GREGORIAN:
			m_calendar = new GregorianCalendar(l);
			break;
		}
	}

	public Calendar(TimeZone timezone)
	{
		this(timezone, GREGORIAN);
	}

	public Calendar(TimeZone timezone, int type)
	{
		// A null timezone throws NullPointerException here, before any calendar is built.
		String timeZoneID = ToolkitResources.getFallbackTimeZoneID(timezone.getID());
		switch(type)
		{
		case JAPANESE:
			m_calendar = new JapaneseCalendar(com.ibm.icu.util.TimeZone.getTimeZone(timeZoneID));
			break;
		default:
		case GREGORIAN:
			m_calendar = new GregorianCalendar(com.ibm.icu.util.TimeZone.getTimeZone(timeZoneID));
			break;
		}
	}
	
	public void add(int field, int amount)
	{
		m_calendar.add(field, amount);
	}
	
	public int get(int field)
	{
		return m_calendar.get(field);
	}
	
	public Date getTime()
	{
		return m_calendar.getTime();
	}
	
	public void setTime(Date date)
	{
		m_calendar.setTime(date);
	}
	
	/**
	 * cal must not be null, since its wrapped calendar is read directly.
	 */
	public boolean before(Calendar cal)
	{
		return m_calendar.before(cal.m_calendar);
	}
	
	public boolean after(Calendar cal)
	{
		return m_calendar.after(cal.m_calendar);
	}

	public static Calendar getInstance(TimeZone tz)
	{
		return new Calendar(tz);
	}
	
	public static Calendar getInstance()
	{
		return new Calendar();
	}
   
	/**
	 * The default Gregorian calendar is replaced by a copy of this one, so a Japanese calendar
	 * stays Japanese in the clone.
	 */
	public Object clone()
	{
		Calendar newCal = new Calendar();
		newCal.m_calendar = (com.ibm.icu.util.Calendar)m_calendar.clone();
		return newCal;
	}
	
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof Calendar)
			return m_calendar.equals(((Calendar)obj).m_calendar);
		return false;
	}
	public int hashCode()
	{
		return m_calendar.hashCode();
	}
	public String toString()
	{
		return m_calendar.toString();
	}
	public int getActualMaximum(int field)
	{
		return m_calendar.getActualMaximum(field);
	}
	public void clear(int field)
	{
		m_calendar.clear(field);
	}
	public void set(int field, int value)
	{
		m_calendar.set(field, value);
	}
	public final void set(int year, int month, int date, int hour, int minute, int second)
	{
		m_calendar.set(year,month,date,hour,minute,second);
	}
	/**
	 * The no-argument TimeZone constructor loads the default zone first, which is then overwritten
	 * with the calendar's zone, with no fallback ID lookup.
	 */
	public TimeZone getTimeZone()
	{
		TimeZone tz = new TimeZone();
		tz.zone = m_calendar.getTimeZone();
		return tz;
	}
	
	public void setTimeZone(TimeZone tz)
	{
		m_calendar.setTimeZone(tz.zone);
	}

}
