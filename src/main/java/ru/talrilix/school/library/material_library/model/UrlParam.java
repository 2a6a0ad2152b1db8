/*
 * Maps each constant to the fixed lowercase key string that getName returns; for example,
 * BOOK_TYPE_IDS maps to book_type_ids.
 */
package ru.talrilix.school.library.material_library.model;

public enum UrlParam {
    TYPES("types"),
    BOOK_TYPE_IDS("book_type_ids"),
    CONTENT_TYPE("content_type");

    private final String name;

    UrlParam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
