/*
 * Fills public fields of an Entity from a JSONObject by reflection, using name lists that a
 * subclass supplies; each listed name is both the JSON key and the field name. parse runs the int,
 * string, date and map passes in that order. Each field is handled in its own try, so a missing or
 * mismatched field is skipped and the remaining fields are still filled.
 */
package ru.talrilix.school.library.api2.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.talrilix.school.library.api2.model.Entity;

public abstract class ParseHelper<T extends Entity> {

	public abstract List<String> getStringFields ();
	public abstract List<String> getIntFields();
	public abstract List<String> getDateFields();
	private List<String> getMapFields() {
		return null;
	}
	public List<String> getIgnoreLogFields() {
		return null;
	}

	public void parse(T entity, JSONObject jsonObject) {
		// The runtime class is used, so getField finds public fields declared on the concrete
		// subclass or inherited from its superclasses, but not non-public ones.
		Class<? extends Entity> type = entity.getClass();
		parseIntFields(entity, jsonObject, type);
		parseStringFields(entity, jsonObject, type);
		parseDateFields(entity, jsonObject, type);
		parseMapFields(entity, jsonObject, type);
	}

	/**
	 * Converts each nested object through Jackson into a HashMap of String to Object and stores
	 * it; a key that is absent or not an object leaves the field untouched.
	 */
	private void parseMapFields(T entity, JSONObject entityJson, Class<? extends Entity> entityClass) {
		List<String> mapFields = getMapFields();

		if (mapFields == null)
			return;

		for (String fieldAlias : mapFields)
			try {
				Field field = entityClass.getField(fieldAlias);
				JSONObject mapJson = entityJson.optJSONObject(fieldAlias);

				if (mapJson != null) {
					ObjectMapper mapper = Entity.mapper;
					TypeFactory typeFactory = mapper.getTypeFactory();
					MapType mapType = typeFactory.constructMapType(HashMap.class, String.class, Object.class);
					Map<String, Object> result = mapper.readValue(mapJson.toString(), mapType);
					field.set(entity, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void parseDateFields(T entity, JSONObject entityJson, Class<? extends Entity> entityClass) {
		List<String> dateFields = getDateFields();
		if (dateFields != null)
			for (String fieldAlias : dateFields)
				try {
					Field field = entityClass.getField(fieldAlias);
					// The field is assigned whatever parseDate returns, even when the key is
					// absent, so an earlier value is overwritten rather than kept.
					field.set(entity, Entity.parseDate(Entity.optString(entityJson, fieldAlias)));
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	private void parseStringFields(T entity, JSONObject entityJson, Class<? extends Entity> entityClass) {
		List<String> stringFields = getStringFields();
		if (stringFields != null)
			for (String fieldAlias : stringFields)
				try {
					Field field = entityClass.getField(fieldAlias);
					field.set(entity, Entity.optString(entityJson, fieldAlias));
				} catch (Exception e) {
					// Failures are printed only when getIgnoreLogFields returns a list that lacks
					// this name; with the default null list nothing is printed for string fields,
					// unlike the other passes.
					if (getIgnoreLogFields() != null && !getIgnoreLogFields().contains(fieldAlias))
						e.printStackTrace();
				}
	}

	/**
	 * optInt yields 0 for a missing key or a value that cannot be read as a number, so such a
	 * field becomes 0 rather than keeping its old value; setInt on a field that cannot take an
	 * int, such as a String, throws, and that is printed.
	 */
	private void parseIntFields(T entity, JSONObject entityJson, Class<? extends Entity> entityClass) {
		List<String> intFields = getIntFields();
		if (intFields != null)
			for (String fieldAlias : intFields)
				try {
					Field statusField = entityClass.getField(fieldAlias);
					statusField.setInt(entity, entityJson.optInt(fieldAlias));
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

}
