/*
 * Wraps an ICU collator for the default locale or for a locale mapped through
 * ToolkitResources.getDefaultLocaleForCurrentLocale. The strength constants equal ICU's, so
 * setStrength passes them through.
 */
package com.norbevia.i18n;

import java.util.Comparator;
import java.util.Locale;

public class Collator implements Comparator, Cloneable
{
	public static final int PRIMARY = com.ibm.icu.text.Collator.PRIMARY;
	public static final int SECONDARY = com.ibm.icu.text.Collator.SECONDARY;
	public static final int TERTIARY = com.ibm.icu.text.Collator.TERTIARY;
    public static final int QUATERNARY = com.ibm.icu.text.Collator.QUATERNARY;
	public static final int IDENTICAL = com.ibm.icu.text.Collator.IDENTICAL;

	protected com.ibm.icu.text.Collator collator;
	
    public Collator()
    {
        collator = com.ibm.icu.text.Collator.getInstance();
    }
    
    public Collator(Locale locale)
    {
    	collator = com.ibm.icu.text.Collator.getInstance(ToolkitResources.getDefaultLocaleForCurrentLocale(locale));
    }

    /**
     * Fills the key's collKey field directly, which lets CollationKey's constructor stay
     * package-private.
     */
    public CollationKey getCollationKey(String source)
    {
        CollationKey key = new CollationKey();
        key.collKey = collator.getCollationKey(source);
        return key;
    }
    
    /**
     * Both arguments must be Strings, otherwise the casts throw ClassCastException.
     */
    public int compare(Object source, Object target)
    {
        return compare((String)source, (String)target);
    }
    
    public int compare(String source, String target)
    {
        return collator.compare(source, target);
    }
	
	public int getStrength()
	{
		return collator.getStrength();	
	}

	/**
	 * Changes the collator in place, so later compare calls and new collation keys use the new
	 * level.
	 */
	public void setStrength(int strength)
	{
		collator.setStrength(strength);	
	}
}
