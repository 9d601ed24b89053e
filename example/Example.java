/*
 * Builds each formatter from one Locale, so every printed line follows the same locale. The date
 * formatter gets its zone before it formats. The time zone descriptions are keyed by the language
 * part that ToolkitResources reads from the raw id, not from the Locale.
 */
import com.norbevia.i18n.DateTimeFormat;
import com.norbevia.i18n.NumericFormat;
import com.norbevia.i18n.TimeZone;
import com.norbevia.i18n.ToolkitResources;
import com.norbevia.i18n.util.CurrencyUnit;
import com.norbevia.i18n.util.Measure;
import com.norbevia.i18n.util.MeasureUnit;

import java.util.Date;
import java.util.Locale;

/**
 * Prints dates, numbers, measures and time zone descriptions for the locale id given on the
 * command line (default en_US).
 */
public class Example
{
    public static void main(String[] args)
    {
        String localeId = args.length > 0 ? args[0] : "en_US";
        // forLanguageTag reads hyphen-separated tags, so en_US is rewritten to en-US, because an
        // underscored id is not a well-formed language tag.
        Locale locale = Locale.forLanguageTag(localeId.replace('_', '-'));

        DateTimeFormat dateTime = new DateTimeFormat(locale, DateTimeFormat.DATE_TIME, DateTimeFormat.LONG, DateTimeFormat.SHORT);
        // The zone is set before format is called, so the time printed is the Paris wall-clock
        // time of the current instant.
        dateTime.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        System.out.println("Date and time in Europe/Paris: " + dateTime.format(new Date()));

        System.out.println("Number: " + new NumericFormat(NumericFormat.NUMBER, locale).format(1234567.891));
        System.out.println("Percent: " + new NumericFormat(NumericFormat.PERCENT, locale).format(0.256));
        System.out.println("Currency: " + new NumericFormat(NumericFormat.CURRENCY, locale).format(1234.5));

        NumericFormat measure = new NumericFormat(NumericFormat.MEASURE, locale);
        System.out.println("Measure: " + measure.format(new Measure(12.5, new MeasureUnit("liter"))));
        // A CurrencyUnit is a MeasureUnit, so it can ride in a Measure. As the tests show for a
        // five-euro measure, the unit's own symbol is written in place of the formatter's.
        NumericFormat currency = new NumericFormat(NumericFormat.CURRENCY, locale);
        System.out.println("Measure with a multiplier: "
            + currency.format(new Measure(2500000, new CurrencyUnit("EUR", "\u20ac"))));

        // getLocaleLanguage keeps only the language part, e.g. en_US gives en, and that language
        // picks the description file. The values print in the map's order, which the tests show
        // runs from east to west.
        String language = ToolkitResources.getLocaleLanguage(localeId);
        System.out.println("Time zones (" + language + "):");
        for (Object description : ToolkitResources.getTimeZoneDescriptions(language).values())
        {
            System.out.println("  " + description);
        }
    }
}
