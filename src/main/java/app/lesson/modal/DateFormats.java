/*
 * Shared Russian-locale threeten formatters for dotted day-month-year dates, day-month, ISO
 * year-month-day and 24-hour time.
 */
package app.lesson.modal;

import java.util.Locale;

public class DateFormats {
    /**
     * Two-digit day and month with a four-digit year, joined by dots.
     */
    public static org.threeten.bp.format.DateTimeFormatter dottedDateFormat = org.threeten.bp.format.DateTimeFormatter.ofPattern("dd.MM.yyyy").withLocale(new Locale("ru"));
    public static org.threeten.bp.format.DateTimeFormatter dayMonthFormat = org.threeten.bp.format.DateTimeFormatter.ofPattern("dd.MM").withLocale(new Locale("ru"));
    public static org.threeten.bp.format.DateTimeFormatter isoDateFormat = org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd").withLocale(new Locale("ru"));
    /**
     * HH is the 24-hour clock, so there is no AM/PM marker.
     */
    public static org.threeten.bp.format.DateTimeFormatter timeFormat = org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm").withLocale(new Locale("ru"));

    /**
     * Russian language with country RU, while the formatters above use the language alone.
     */
    public static final Locale russianLocale = new Locale("ru", "RU");


}
