/*
 * Base class for models built from server JSON. It holds the integer id that decides equality and
 * hashing. Static helpers read optional strings, pick among alternative pupil and student keys,
 * find an entity by id and parse server dates, trying UTC date-time forms before a date-only form.
 */
package ru.talrilix.school.library.api2.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import lesson.content.Identifiable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.HttpRequests;
import ru.talrilix.school.library.api2.util.SerializationHelper;

public abstract class Entity implements Serializable, Identifiable {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'kk:mm:ss.SSS'Z'";
    private static final String DATE_TIME_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'kk:mm:ss'Z'";
    private static final long serialVersionUID = 1L;

    public static final ObjectMapper mapper = SerializationHelper.mapper;

    public int id;

    /**
     * Linear scan that returns the first element whose id matches, or null when the collection is
     * null or has no match.
     */
    public static <T extends Identifiable> T getById(Collection<T> list, int id) {
        if (list != null) {
            for (T n : list) {
                if (n.getId() == id)
                    return n;
            }
        }
        return null;
    }

    public Entity() {
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. With no
     * zone set, date-only text is read in the JVM's default time zone.
     */
    private static Date getDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, HttpRequests.LOCALE);
        return format.parse(date);
    }

    /**
     * Only a failure of the no-milliseconds pattern reaches the caller.
     */
    private static Date getDateTime(String date) throws ParseException {
        try {
            // format: 2016-09-23T09:54:33.493Z
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, HttpRequests.LOCALE);

            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date);
        } catch (ParseException e) {
            // fall back to the format without milliseconds
        }
        // format: 2016-09-23T09:54:33Z
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_NO_MILLIS, HttpRequests.LOCALE);
        // always UTC
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }

    /**
     * isNull is true both for a missing key and for JSON null. A string spelled null in any letter
     * case, such as "NULL", also yields null.
     */
    public static String optString(JSONObject json, String name) {
        if (json.isNull(name)) return null;

        String v = json.optString(name, null);

        return  !v.equalsIgnoreCase("null") ? v : null;
    }

    /**
     * The first key that holds an array wins, checked as pupil_ids, then student_profile_ids, then
     * student_ids.
     */
    public static JSONArray optStudentProfileIdsOrPupilIds(JSONObject json) {
        if (json == null) return null;
        JSONArray pupils = json.optJSONArray("pupil_ids");

        if (pupils == null) pupils = json.optJSONArray("student_profile_ids");
        if (pupils == null) pupils = json.optJSONArray("student_ids");

        return pupils;
    }

    public static JSONObject optStudentProfileOrPupil(JSONObject json) {
        if (json == null) return null;

        JSONObject pupil = json.optJSONObject("pupil");

        if (pupil == null) pupil = json.optJSONObject("student_profile");
        if (pupil == null) pupil = json.optJSONObject("student");

        return pupil;
    }

    /**
     * Null, empty or "null" input gives null. For "2016-09-23" both date-time patterns fail, and
     * the date-only parse gives midnight of that day. Text that no pattern accepts prints a stack
     * trace and returns the current time instead of null.
     */
    public static Date parseDate(String dateString) {
        if (dateString == null || dateString.length() == 0 || dateString.equalsIgnoreCase("null")) return null;

        try {
            return getDateTime(dateString);
        } catch (ParseException e) {
            // fall back to the date-only format
        }
        try {
            return getDate(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * A call with a single name resolves to the two-argument overload. With several names, the
     * first non-null value in order is returned.
     */
    public static String optString(JSONObject json, String... names) {
        for (String name : names) {
            String v = optString(json, name);
            if (v != null) return v;
        }
        return null;
    }

    public Entity(JSONObject json) {
        id = json.optInt("id", 0);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entity entity = (Entity) o;

        return id == entity.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public abstract String toString();
}
