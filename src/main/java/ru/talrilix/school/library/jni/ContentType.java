/*
 * Lists kinds of content and maps names from content data to constants. fromString matches on
 * toString, so constants that override it are found only by their override text. getContentType
 * resolves a content path through a provider chosen by the path's base id, falling back to
 * Unknown.
 */
package ru.talrilix.school.library.jni;

import android.text.TextUtils;

import app.session.init.AppComponentHolder;
import app.book.BookContentCache;

import ru.talrilix.school.library.book_content.model.ContentEntry;

public enum ContentType {

    Chapter,

    Paragraph,

    question,

    test,

    /**
     * fromString finds this constant by "3D", not by "ThreeD".
     */
    ThreeD {
        public String toString() {
            return "3D";
        }
    },

    animation,

    biography,

    video,

    determinator,

    diagram,

    interactive,

    slideshow,

    /**
     * fromString finds this constant by "map_layer"; the plain "map" yields Unknown.
     */
    map {
        public String toString() {
            return "map_layer";
        }
    },

    table,

    interactive_map,

    dictionary,

    link_block,

    interesting,

    painting,

    photo,

    text,

    images,

    chrestomathy,

    media,

    web,
    hide,

    /**
     * Both lookups return this when nothing matches.
     */
    Unknown;

    /**
     * Linear scan over all constants; null or unmatched input returns Unknown, since no constant's
     * toString is null.
     */
    public static ContentType fromString(String string) {
        for (ContentType contentType : values()) {
            if (TextUtils.equals(contentType.toString(), string))
                return contentType;
        }
        return Unknown;
    }

    /**
     * Any exception from parsing the base id, reaching the session or looking up the provider is
     * printed and swallowed, so callers get Unknown instead of an error.
     */
    public static ContentType getContentType(String contentName) {
        ContentType type = Unknown;
        try {
            long baseId = ContentEntry.parseBaseId(contentName);
            AppComponentHolder.sessionComponent();
            type = BookContentCache.getProvider(baseId).getContentTypeForPath(contentName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public boolean isTest() {
        return oneOf(test, question);
    }

    /**
     * Enum equality is identity; an empty argument list returns false.
     */
    public boolean oneOf(ContentType... anotherTypes) {
        for (ContentType contentType : anotherTypes) {
            if (equals(contentType))
                return true;
        }
        return false;
    }
}
