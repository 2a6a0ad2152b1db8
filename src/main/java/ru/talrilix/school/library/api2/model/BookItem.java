/*
 * Plain book item model whose id, title, path and path type are public fields, returned unchanged
 * by the getters and printed by toString.
 */
package ru.talrilix.school.library.api2.model;

public class BookItem extends Entity {
    public String title;
    public LessonStageBookItem.PathType pathType;
    public String path;

    @Override
    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public LessonStageBookItem.PathType getPathType() {
        return pathType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return String.format("BookItem{id=%d, title=%s, pathType=%s, path=%s}",
                id, title, pathType, path);
    }
}
