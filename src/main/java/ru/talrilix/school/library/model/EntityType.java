/*
 * Each entity type carries process-wide mutable state: web and cache availability and whether
 * loading began. onLogin resets every constant to UNKNOWN, and the setters record what each load
 * attempt produced. isAvailable prefers web data and falls back to cache only when
 * canUseCacheVersion allows it, which today needs a failed web update since no constant allows
 * pre-update cache use. A static map pairs each constant with an event type, and the static block
 * fails class initialisation if any constant lacks one.
 */
package ru.talrilix.school.library.model;

import android.app.Application;
import android.util.Log;

import app.session.init.AppComponentHolder;
import app.lesson.modal.EventDispatcher.EventType;
import app.auth.session.CommonUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Entity types requested from the server.
 */
public enum EntityType {
	EDUCATION_LEVELS,
	GRADES,
	CALENDAR_LESSONS {
		@Override
		public boolean cacheVersionCanBeUsedBeforeUpdateFromServer() {
			return false;
		}
	},
	BOOKMARKS,
	GROUPS;

	private boolean loadingBegan = false;
	/**
	 * Both start null until onLogin or a setter runs, and no availability check treats null as
	 * AVAILABLE or UNAVAILABLE.
	 */
	private Availability cacheAvailability, webAvailability;
	public static Map<EntityType, EventType> eventsMap = new HashMap<>();

	/**
	 * After login, [GRADES] gives "GRADES(web UNKNOWN, cache UNKNOWN)"; null gives an empty
	 * string.
	 */
	public static String attachAvailability(List<EntityType> types) {
		if (types == null) return "";
		StringBuilder sb = new StringBuilder();
		for (EntityType type : types) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(type).append("(web ").append(type.getWebAvailability()).append(", cache ").append(type.getCacheAvailability()).append(")");
		}
		return sb.toString();
	}

	public static EntityType fromEvent(EventType type) {
		// Reverse lookup of the entity type whose mapped event equals the given one.
		return CommonUtilsKt.findKeyByValue(eventsMap, type);
	}

	public static void onLogin() {
		for(EntityType entityType : EntityType.values()) {
			// Clears the previous session's results so availability is judged afresh.
			entityType.cacheAvailability = entityType.webAvailability = Availability.UNKNOWN;
			entityType.setLoadingBegan(false);
		}
	}

	public enum Availability { UNKNOWN, AVAILABLE, UNAVAILABLE;

		private static Availability fromBoolean (Boolean val) {
			if (val == null) return UNKNOWN;
			return val ? AVAILABLE : UNAVAILABLE;
		}
	};

	public boolean cacheVersionCanBeUsedBeforeUpdateFromServer() { return false; }

	public boolean cacheVersionIsTooOld() {
		// Override in enum elements if needed
		return false;
	}

	public final boolean canUseCacheVersion() {
		// && binds tighter than ||, so this is failed || (allowed early && not too old).
		return isUpdateFailed() || cacheVersionCanBeUsedBeforeUpdateFromServer() && !cacheVersionIsTooOld();
	}
	public Availability getCacheAvailability() { return cacheAvailability; }

	public EventType getCorrespondingEvent() {
		return eventsMap.get(this);
	}
	public Availability getWebAvailability() { return webAvailability; }
	public boolean isActual() {
		// Override in enum elements if needed
		return true;
	}
	public boolean isAvailable() {
		if (isAvailableFromWeb()) return true;
		// Web UNKNOWN with cache AVAILABLE gives false because the update has not failed yet; web
		// UNAVAILABLE with cache AVAILABLE gives true.
		return isAvailableFromCache() && canUseCacheVersion();
	}
	public boolean isAvailableFromCache() { return cacheAvailability == Availability.AVAILABLE; }
	public boolean isAvailableFromWeb() { return webAvailability == Availability.AVAILABLE; }
	public boolean isAvailableOrFailed() {
		if (isAvailable()) return true;
		// A failed web load counts as settled even without cache data.
		if (webAvailability == Availability.UNAVAILABLE) return true;
		return false;
	}

	public boolean isLoadingBegan() {
		return loadingBegan;
	}
	public boolean isUnavailable() {
		// UNKNOWN on either side makes this false.
		return webAvailability == Availability.UNAVAILABLE && cacheAvailability == Availability.UNAVAILABLE;
	}
	public boolean isUpdateFailed() {
		return webAvailability == Availability.UNAVAILABLE;
	}
	/**
	 * A null value is logged as not taken and stored as UNKNOWN by fromBoolean.
	 */
	public void setAvailableFromCache(Boolean availableFromCache, Integer retrievedSize) {
		// A null argument becomes UNKNOWN, and the log treats it like false.
		cacheAvailability = Availability.fromBoolean(availableFromCache);
		Function0<? extends Application> applicationProvider = AppComponentHolder.INSTANCE.getAppProvider();
		Log.d("ENTITY_TYPE", this + " is " + (Boolean.TRUE.equals(availableFromCache) ? "" : "not ") +
				"taken from server" + (Boolean.TRUE.equals(availableFromCache) ? ", size: " + retrievedSize : ""));
	}
	public void setAvailableFromWeb(boolean availableFromWeb, Integer retrievedSize) {
		// The primitive argument autoboxes to non-null, so web availability is only ever set to
		// AVAILABLE or UNAVAILABLE here.
		webAvailability = Availability.fromBoolean(availableFromWeb);
		Function0<? extends Application> applicationProvider = AppComponentHolder.INSTANCE.getAppProvider();
		Log.d("ENTITY_TYPE", this + " is " + (availableFromWeb ? "" : "not ") +
				 "taken from server" + (availableFromWeb ? ", size: " + retrievedSize : ""));
	}
	public void setLoadingBegan(boolean loadingBegan) {
		this.loadingBegan = loadingBegan;
	}

	public boolean requiresBackgroundPreprocessingOnLoaded() { return false; }

	static {
		eventsMap.put(GRADES, EventType.GRADES_CHANGED);
		eventsMap.put(CALENDAR_LESSONS, EventType.CALENDAR_LESSONS_CHANGED);
		eventsMap.put(BOOKMARKS, EventType.BOOKMARKS_CHANGED);
		eventsMap.put(GROUPS, EventType.GROUPS_CHANGED);
		eventsMap.put(EDUCATION_LEVELS, EventType.EDUCATION_LEVELS_RECEIVED);
		// Runs after all constants and the map exist; adding a constant without a mapping throws
		// here on first use of the enum, naming the unmapped ones.
		if (eventsMap.size() != EntityType.values().length) {
			List myEventTypes = new ArrayList(Arrays.asList(EntityType.values()));
			myEventTypes.removeAll(eventsMap.keySet());
			throw new RuntimeException("It seems, you have forgotten to map the following entity types on events: " + myEventTypes);
		}
	}
}
