package app.lesson.modal;

import java.util.Locale;

public class DateFormats {
    /**
     * The patterns use Russian locale month and day names.
     */
    public static b3.d.a.u.b dottedDateFormat = b3.d.a.u.b.b("dd.MM.yyyy").f(new Locale("ru"));
    public static b3.d.a.u.b dayMonthFormat = b3.d.a.u.b.b("dd.MM").f(new Locale("ru"));
    public static b3.d.a.u.b isoDateFormat = b3.d.a.u.b.b("yyyy-MM-dd").f(new Locale("ru"));
    public static b3.d.a.u.b timeFormat = b3.d.a.u.b.b("HH:mm").f(new Locale("ru"));

    /**
     * Unlike the formats above, this locale also sets the country.
     */
    public static final Locale russianLocale = new Locale("ru", "RU");


}
