/*
 * Orders map entries whose keys are time zone IDs and whose values are descriptions shaped like
 * "(GMT+05:30) name". Offsets are read from the description text; if any part fails to parse, both
 * zones' ICU raw offsets are used instead. Entries sort by descending offset, and equal offsets by
 * locale collation of the descriptions.
 */
package com.norbevia.i18n;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

class TimeZoneDescriptionComparator implements Comparator
{
	Collator m_collator = null;
	
	public TimeZoneDescriptionComparator(Locale locale)
	{
		m_collator = new Collator(locale);
	}
	
	public int compare ( Object obj1, Object obj2 ) 
	{
		Map.Entry entry1 = (Map.Entry)obj1;
		Map.Entry entry2 = (Map.Entry)obj2;
		String tzDescription1 = (String)entry1.getValue();
		String tzDescription2 = (String)entry2.getValue();
		
// o1 & o2 are expected to have the following format: (GMT+HH:MM) xxxxxxx
// where xxxxxxxx is the timezone description.
		int rawOffset1 = 0;
		// Once set, the second description is not parsed and both offsets come from ICU, so the
		// two values are always on the same scale.
		boolean useICU = false;
		// Characters 5-6 hold the hours, e.g. "(GMT+05:30) name" gives "05"; a description shorter
		// than 7 characters throws StringIndexOutOfBoundsException instead of falling back.
		String hourPart = tzDescription1.substring(5,7);
		try
		{
			// Hours times 1000 plus minutes keeps offsets in order, e.g. 05:30 gives 5030.
			rawOffset1 = Integer.valueOf(hourPart).intValue() * 1000;
		}
		catch(NumberFormatException nfe)
		{
			useICU = true;
		}
		if(!useICU)
		{
			String minutePart = tzDescription1.substring(8,10);
			try
			{
				rawOffset1 += Integer.valueOf(minutePart).intValue();
			}
			catch(NumberFormatException ne)
			{
				useICU = true;
			}
			if(!useICU)
			{
				// Character 4 holds the sign, e.g. "(GMT-03:00)" yields -3000.
				if(tzDescription1.charAt(4) == '-')
				{
					rawOffset1 *= -1;
				}
			}
		}
				
		int rawOffset2 = 0;
		if(!useICU)
		{
			hourPart = tzDescription2.substring(5,7);
			try
			{
				rawOffset2 = Integer.valueOf(hourPart).intValue() * 1000;
			}
			catch(NumberFormatException nfe)
			{
				useICU = true;
			}
			if(!useICU)
			{
				String minutePart = tzDescription2.substring(8,10);
				try
				{
					rawOffset2 += Integer.valueOf(minutePart).intValue();
				}
				catch(NumberFormatException ne)
				{
					useICU = true;
				}
				if(!useICU)
				{
					if(tzDescription2.charAt(4) == '-')
					{
						rawOffset2 *= -1;
					}
				}
			}
		}
		// ICU raw offsets are in milliseconds, not the hours-times-1000 form, which is why both
		// offsets are replaced together.
		if(useICU)
		{
			com.ibm.icu.util.TimeZone tz1 = com.ibm.icu.util.TimeZone.getTimeZone((String)entry1.getKey());
			com.ibm.icu.util.TimeZone tz2 = com.ibm.icu.util.TimeZone.getTimeZone((String)entry2.getKey());
			rawOffset1 = tz1.getRawOffset();
			rawOffset2 = tz2.getRawOffset();
		}
		
		if(rawOffset1 == rawOffset2)
		{
			return m_collator.compare(tzDescription1, tzDescription2);
		}
		if(rawOffset1 >= 0 && rawOffset2 < 0)
		{
			return -1;
		}
		if(rawOffset2 >= 0 && rawOffset1 < 0)
		{
			return 1;
		}
		// The larger offset sorts first, e.g. 5030 before 100.
		if(rawOffset1 > rawOffset2)
		{
			return -1;
		}
		return 1;
	}
		
	/**
	 * Any two instances count as equal, whatever locale their collators use.
	 */
	public boolean equals(Object obj)
	{
		return (obj instanceof TimeZoneDescriptionComparator);
	}
}
