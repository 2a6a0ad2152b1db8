/*
 * Declares a single toJSON method for types that render themselves as an org.json JSONObject,
 * which may throw JSONException.
 */
package ru.talrilix.school.library.api2.core;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
	JSONObject toJSON() throws JSONException;
}
