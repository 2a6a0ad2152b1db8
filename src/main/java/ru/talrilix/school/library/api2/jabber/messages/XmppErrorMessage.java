/*
 * Wraps a CommonMessage reporting a chat connection error and maps its "condition" detail to a
 * Condition value.
 */
package ru.talrilix.school.library.api2.jabber.messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XmppErrorMessage extends CommonMessage {
    public enum Condition {
        DISCONNECTED,
        UNKNOWN;

        /**
         * Maps the lower-case wire names to constants and cannot be changed after class loading.
         */
        private static final Map<String, Condition> apiMap;

        static {
            Map<String, Condition> map = new HashMap<>();
            map.put("disconnected", DISCONNECTED);
            map.put("unknown", UNKNOWN);
            apiMap = Collections.unmodifiableMap(map);
        }

        /**
         * Returns null for any name other than "disconnected" or "unknown", matched
         * case-sensitively.
         */
        public static Condition fromString(String name) {
            return apiMap.get(name);
        }
    }

    private final Condition condition;

    public XmppErrorMessage(CommonMessage source) {
        super(source);
        // optString gives an empty string when "condition" is absent, which maps to a null
        // condition.
        condition = Condition.fromString(source.getDetails().optString("condition"));
    }

    public Condition getCondition() {
        return condition;
    }
}
