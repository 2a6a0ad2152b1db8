/*
 * Models a contents entry addressed by a base id plus one atomic id instead of a list id and path.
 * The constructor gives the superclass a synthetic "<hex base>.0.0" id and keeps everything after
 * the first dot as an AtomicId. That id is an integer when it parses as decimal, and text
 * otherwise. Path-based accessors throw, so callers branch on isAtomic() first.
 */
package ru.talrilix.school.library.book_content.model;

import ru.talrilix.school.library.jni.ContentType;

/**
 * Class for storing entries with atomic identifier
 */
public class AtomicContentEntry extends ContentEntry {
    private AtomicId atomicId;
    private ContentType contentType;

    public AtomicContentEntry(String id, ContentType contentType) {
        // The superclass parses this string back, so it always sees list id 0 and entry path [0].
        super("", String.format("%X.0.0", parseBaseId(id)), null, contentType);
        int pointIndex = id.indexOf(".");
        try {
            // With no dot, pointIndex is -1 and the whole id is used. On any parse failure the
            // text is kept: "0000001A.17" gives integer 17, while "0000001A.p-3" or a value past
            // int range stays a string.
            this.atomicId = new AtomicId(Integer.parseInt(id.substring(pointIndex + 1, id.length()), 10));
        } catch (Exception e) {
            this.atomicId = new AtomicId(id.substring(pointIndex + 1, id.length()));
        }

        this.contentType = contentType;
    }

    // chars which forbidden to use in filenames on different OS
    private static final String FORBIDDEN_FILENAME_CHARS = "\\/:?\"<>|*+[]";

    /**
     * Each character found in FORBIDDEN_FILENAME_CHARS becomes filler, so "p/3:a" turns into
     * "p_3_a" with '_'.
     */
    private static String replaceForbiddenLetters(String text, Character filler) {
        StringBuilder result = new StringBuilder(text);

        for (int i = 0; i < result.length(); i++)
            if (FORBIDDEN_FILENAME_CHARS.indexOf(result.charAt(i)) >= 0)
                result.setCharAt(i, filler);

        return result.toString();
    }

    @Override
    public boolean isAtomic() {
        return true;
    }

    @Override
    public AtomicId getAtomicId() {
        return atomicId;
    }

    public String getAtomicIdStr() {
        return atomicId.toString();
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public int[] getEntryPath() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFullPathString() {
        // The base id is padded to eight uppercase hex digits, so base id 26 with atomic id "p/3"
        // gives "0000001A.p_3".
        String transformedId = replaceForbiddenLetters(atomicId.toString(), '_');
        return String.format("%08X.%s", baseId, transformedId);
    }

    @Override
    public int getLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getListId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getShowContentId() {
        return getAtomicIdStr();
    }

    @Override
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return String.format("AtomicContentEntry baseId:%d; id:%s; contentType:%s", baseId, atomicId.toString(), contentType.toString());
    }

    /**
     * Class representing id of atomic entity
     */
    public static class AtomicId {
        /**
         * The int constructor leaves idStr null and the string constructor leaves idInt null;
         * isIdAsInteger decides by which one is set.
         */
        private final Integer idInt;
        private final String idStr;

        public AtomicId(int idInt) {
            this.idInt = idInt;
            this.idStr = null;
        }

        public AtomicId(String idStr) {
            this.idInt = null;
            this.idStr = idStr;
        }

        public boolean isIdAsInteger() {
            return idInt != null && idStr == null;
        }

        @Override
        public String toString() {
            if (isIdAsInteger()) {
                return idInt != null ? idInt.toString() : "";
            }

            return idStr;
        }

        public int getId() {
            if (!isIdAsInteger()) {
                throw new RuntimeException("No integer id exist");
            }

            return idInt;
        }

        public String getIdStr() {
            if (isIdAsInteger()) {
                throw new RuntimeException("No string id exist");
            }

            return idStr;
        }
    }
}
