/*
 * Wraps an ICU collation key that Collator.getCollationKey fills in; the package-private
 * constructor leaves collKey null, and comparison, equality and hashing all defer to it.
 */
package com.norbevia.i18n;

public class CollationKey implements Comparable
{
    protected com.ibm.icu.text.CollationKey collKey;

    CollationKey()
    {
    }

    /**
     * obj must be a CollationKey, otherwise the cast throws ClassCastException.
     */
    public int compareTo(Object obj)
    {
        return collKey.compareTo(((CollationKey) obj).collKey);
    }

    public int compareTo(CollationKey key)
    {
        return collKey.compareTo(key.collKey);
    }

    public boolean equals(CollationKey target)
    {
        return collKey.equals(target.collKey);
    }

    public boolean equals(Object target)
    {
        return target instanceof CollationKey && collKey.equals(((CollationKey) target).collKey);
    }

    public String getSourceString()
    {
        return collKey.getSourceString();
    }

    public int hashCode()
    {
        return collKey.hashCode();
    }

    public byte[] toByteArray()
    {
        return collKey.toByteArray();
    }
}
