package com.norbevia.i18n;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to extract the data outlined in the xml documents.  This class should only be used from this
 * package.
 * @see ToolkitResources 
 *
 */
class ResourceXMLDataHandler extends DefaultHandler
{
    /**
     * Each flag tracks which section the parser is in. Text is only recorded inside timezone or
     * locale elements.
     */
    private boolean m_insideTimeZoneElement = false;
    private boolean m_insideLocaleElement = false;
    private boolean m_insideLangLocElement = false;
    private final String m_localeElement = "locale";
    private final String m_timeZoneElement = "timezone";
    private final String m_langLocElement = "langLocMappingTable";
    /**
     * Set once text has been seen in the current element, so later chunks of the same text are
     * joined instead of added separately.
     */
    private boolean m_differentCharacterCall = false;
    private String m_prevCharacters = "";

    public void warning(SAXParseException e) throws SAXException
    {
        super.warning(e);
    }
    
    /**
     * This method is used to initialize the data within this object
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
     * @param name The qualified name (with prefix), or the empty string if qualified names are not available.
     * @param attributes The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
     * @throws org.XML.sax.SAXException  - Any SAX exception, possibly wrapping another exception. 
    */ 
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
    {
        // Cleared at every start tag so the next text starts a new entry.
        m_differentCharacterCall = false;
        // Matches on the qualified name, so the elements must appear with no prefix.
        if ( name.compareTo(m_timeZoneElement) == 0 )
        {
            m_insideTimeZoneElement = true;
        }
        else if( name.compareTo(m_localeElement) == 0)
        {
            m_insideLocaleElement = true;
        }
        else if( name.compareTo(m_langLocElement) == 0)
        {
            m_insideLangLocElement = true;
        }
        else if(m_insideLangLocElement)
        {
            // get attributes
            String attrKey = attributes.getValue(0);
            String attrValue = attributes.getValue(1);
            // Rows lacking either attribute are skipped, since getValue returns null for a missing
            // index.
            if (attrKey != null && attrValue != null)
            {
                ToolkitResources.m_langToDefaultLocaleMap.put(attrKey, attrValue);
            }
        }
    }

    /**
     * This method is used to finalize the data population within this object
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
     * @param name The qualified name (with prefix), or the empty string if qualified names are not available.
     * @throws org.XML.sax.SAXException  - Any SAX exception, possibly wrapping another exception. 
    */ 
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        if ( name.compareTo(m_timeZoneElement) == 0 )
        {
            m_insideTimeZoneElement = false;
        }
        else if( name.compareTo(m_localeElement) == 0)
        {
            m_insideLocaleElement = false;
        }
        else if( name.compareTo(m_langLocElement) == 0)
        {
            m_insideLangLocElement = false;
        }   
    }

    /**
     * Random list of characters that appear as data within the xml stream.
     * @param ch An array of characters.
     * @param start The starting position in the array.
     * @param length The number of characters to use from the array.
     * @throws org.XML.sax.SAXException  - Any SAX exception, possibly wrapping another exception. 
    */ 
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        String id;

        if ( m_insideTimeZoneElement )
        {
            // Chunks of one timezone text are joined the same way as locale text below.
            id = new String(ch, start, length);
            if(m_differentCharacterCall)
            {
                ToolkitResources.m_timeZoneIDs.remove(m_prevCharacters);
                id = m_prevCharacters + id;
            }
            ToolkitResources.m_timeZoneIDs.add(id);
            m_prevCharacters = id;
            m_differentCharacterCall = true;
        }
        else if( m_insideLocaleElement )
        {
            id = new String(ch, start, length);
            // For the first chunk, the text is added as is. For each later chunk, the previous entry
            // is replaced by the joined text, e.g. "en_" then "US" leaves only "en_US".
            if(!m_differentCharacterCall)
            {
                ToolkitResources.m_localeIDs.add(id);
            }
            else
            {
                ToolkitResources.m_localeIDs.remove(m_prevCharacters);
                id = m_prevCharacters + id;
                ToolkitResources.m_localeIDs.add(id);
            }
        
            m_prevCharacters = id;
            m_differentCharacterCall = true;
        }
    }

}
