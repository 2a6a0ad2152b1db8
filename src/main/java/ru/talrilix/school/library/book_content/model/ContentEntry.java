package ru.talrilix.school.library.book_content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

import app.session.init.AppComponentHolder;
import app.book.BookContentCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.talrilix.school.library.jni.ContentType;

/**
 * Describes book contents item
 */
public class ContentEntry implements Serializable, Parcelable {

    public static final int BASE_ID_LENGTH = 8;

    /**
     * Title of TOC item
     */
    private String title;
    public long baseId;
    public int listId;
    private Integer[] entryPath;
    public String anchor;
    private String caption = "";
    private int bookItemId;
    private ContentType contentType;
    private String url;
    private String secondaryVariantName;

    /**
     * Creates empty entry
     */
    public ContentEntry() {
    }

    /**
     * Constructs new content entry
     * @param title displayed title of entry
     * @param contentId - textual representation of content id
     * @param anchor - tag id for navigating to specific location inside phase
     * @param contentType - type of content
     * @param bookItemId - id of book item
     */
    public ContentEntry(String title, String contentId, String anchor, ContentType contentType, int bookItemId) {
        this(title, contentId, anchor, contentType);
        this.bookItemId = bookItemId;
    }

    public ContentEntry(String title, String contentId, String anchor, ContentType contentType) {
        this.title = title;
        // A content id without a dot, or with a dot in first position, gives baseId -1.
        this.baseId = parseBaseId(contentId);
        int listIdStart = contentId.indexOf(".");
        int listIdEnd = contentId.indexOf(".", listIdStart + 1);
        // A list id is only parsed when a second dot exists; otherwise listId is -1 and entryPath
        // stays empty. Non-numeric segments throw NumberFormatException.
        listId = listIdEnd > 0 ? Integer.parseInt(
                contentId.substring(listIdStart + 1, listIdEnd)
                , 10) : -1;

        List<Integer> indexTmp = new ArrayList<Integer>();
        // Every dot-separated segment after the list id becomes one path index. Example:
        // "0000000A.0.12.0.1" gives listId 0 and entryPath [12, 0, 1].
        int start = listIdEnd;
        while (start > 0) {
            int end = contentId.indexOf(".", start + 1);
            indexTmp.add(Integer.parseInt(
                    contentId.substring(start + 1, end < 0 ? contentId.length() : end),
                    10));
            start = end;
        }
        this.entryPath = indexTmp.toArray(new Integer[indexTmp.size()]);
        this.anchor = anchor;
        this.contentType = contentType;
    }

    public ContentEntry(String title, long baseId, int listId, List<Integer> entryPath, String anchor, ContentType contentType) {
        this(title, baseId, listId, entryPath, anchor, contentType, null);
    }

    public ContentEntry(String title, long baseId, int listId, List<Integer> entryPath, String anchor, ContentType contentType, String secondaryLibEntryName) {
        this.title = title;
        this.baseId = baseId;
        this.listId = listId;
        this.entryPath = entryPath.toArray(new Integer[entryPath.size()]);
        this.anchor = anchor;
        this.contentType = contentType;
        this.secondaryVariantName = secondaryLibEntryName;
    }

    /**
     * Copying ContentEntry in usual way
     * @param contentEntry source ContentEntry
     */
    public ContentEntry(ContentEntry contentEntry) {
        this.title = contentEntry.title;

        // URL entries copy only the title and url; the content position fields keep their
        // defaults.
        if (contentEntry.isUrl()) {
            this.url = contentEntry.getUrl();
        } else {
            this.baseId = contentEntry.baseId;
            this.listId = contentEntry.listId;
            this.entryPath = getEntryPath(contentEntry);
            this.anchor = contentEntry.anchor;
            this.contentType = contentEntry.contentType;
            this.secondaryVariantName = contentEntry.secondaryVariantName;
        }
    }

    /**
     * Create ContentEntry from Parcel
     * @param p Parcel
     */
    public ContentEntry(Parcel p) {
        this.title = p.readString();
        this.baseId = p.readLong();
        this.listId = p.readInt();

        // The path length is written before the array, so the receiving array can be sized before
        // readIntArray, which needs a matching length.
        int pathSz = p.readInt();
        int[] pathTmp = new int[pathSz];
        this.entryPath = new Integer[pathSz];
        p.readIntArray(pathTmp);
        for (int i = 0; i < pathSz; i++) this.entryPath[i] = pathTmp[i];

        this.anchor = p.readString();
        this.caption = p.readString();
        this.bookItemId = p.readInt();
        String contentTypeTmp = p.readString();
        // An empty string stands for a null content type, mirroring writeToParcel.
        this.contentType = TextUtils.isEmpty(contentTypeTmp) ? null : ContentType.valueOf(contentTypeTmp);
        this.url = p.readString();
    }

    public static final Creator<ContentEntry> CREATOR = new Creator<ContentEntry>() {
        @Override
        public ContentEntry createFromParcel(Parcel p) {
            return new ContentEntry(p);
        }

        @Override
        public ContentEntry[] newArray(int size) {
            return new ContentEntry[size];
        }
    };

    /**
     * Creates UrlContentEntry
     * @param url web address to load
     * @return entry with url specified
     */
    public static ContentEntry createUrlContentEntry(String url) {
        ContentEntry contentEntry = new ContentEntry();
        contentEntry.setUrl(url);

        return contentEntry;
    }

    public static ContentEntry createUrlContentEntryForTest(String url) {
        ContentEntry contentEntry = createUrlContentEntry(url);
        contentEntry.setContentType(ContentType.test);

        return contentEntry;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * @return list id followed by dot-separated path of entry
     */
    public String getShowContentId() {
        int[] pathToEntry = getEntryPath();
        StringBuilder result = new StringBuilder();
        result.append(listId);
        for (int level : pathToEntry) {
            result.append(".");
            result.append(level);
        }
        return result.toString();
    }

    /**
     * Builds path of entry in format
     * %listNumber.%firstSublistEntry.%secondSublistEntry...
     * @return string containing full path
     * example: 0.12.0.1
     */
    public String getEntryPathWithListIdString() {
        StringBuilder result = new StringBuilder();
        int listId = this.listId;
        result.append(listId);
        if (entryPath != null) {
            for (int x : entryPath) {
                result.append(".");
                result.append(x);
            }
        }
        return result.toString();
    }

    /**
     * Builds full paths of entry
     * In format:
     * %baseIdInHex.%listNumber.%firstSublistEntry.%secondSublistEntry...
     * with base id in hexadecimal format in uppercase
     * Example: 00000001.0.12.0.1
     * @return string with full path representation
     */
    public String getFullPathString() {
        return String.format("%08X", baseId) + "." + getEntryPathWithListIdString();
    }

    /**
     * @return level of entry, 0 means root of contents, 1 - first level (first entries on toc) etc.
     */
    public int getLevel() {
        return entryPath == null ? 0 : entryPath.length;
    }

    /**
     * Compares current object with data from other object
     * @param contentEntry entry to compare with
     * @return true is these ContentEntry objects corresponds to same entry
     */
    public boolean equals(ContentEntry contentEntry) {
        if (this.isUrl() || contentEntry.isUrl()) {
            return TextUtils.equals(this.getUrl(), contentEntry.getUrl());
        }
        return this.baseId == contentEntry.baseId && this.listId == contentEntry.listId &&
                Arrays.equals(this.entryPath, contentEntry.entryPath);
    }

    @Override
    public boolean equals(Object o) {
        // This delegates to the typed overload so equality stays in step with hashCode, which uses
        // the same base id, list id and path.
        return this == o || o instanceof ContentEntry && this.equals((ContentEntry) o);
    }

    /**
     * @param id from which base id is extracted.
     * @return String with base id. If some error during processing happened - null is returned.
     */
    public static String getBaseId(final String id) {
        if (id== null){
            return null;
        }
        final int indexOfDot = id.indexOf(".");
        // A dot at index 0 means an empty base, so it is treated as missing.
        if (indexOfDot < 1 || indexOfDot>id.length()) {
            return null;
        }
        return id.substring(0, indexOfDot);
    }

    /**
     * @param id from which base id is extracted.
     * @return Parse base of id and parse it to long value.
     * If id doesn't contain base id - negative number is returned;
     */
    public static long parseBaseId(final String id) {
        final String baseId = getBaseId(id);
        if (TextUtils.isEmpty(baseId)) {
            return -1;
        }
        return BookContentCache.parseHexId(baseId);
    }

    @Override
    public int hashCode() {
        // The calculation uses a long and is truncated to int at the end, so the high bits of
        // baseId still affect the result.
        long result = 31L * baseId + listId;
        result = 31 * result + (entryPath != null ? Arrays.hashCode(entryPath) : 0);
        return (int) result;
    }

    public boolean isUrl() {
        return !TextUtils.isEmpty(url);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return base id of entry in general representation
     */
    public long getBaseId() {
        return baseId;
    }

    public AtomicContentEntry.AtomicId getAtomicId() {
        throw new UnsupportedOperationException();
    }

    public String getEBookIdForStatistics() {
        return String.format("%08X", baseId);
    }

    /**
     * Unlike getEntryPathWithListIdString, null path items give empty segments here rather than
     * the text "null".
     */
    public String getPathForStatistics() {
        StringBuilder pathString = new StringBuilder();
        pathString.append(listId);
        if (entryPath != null) {
            pathString.append(".");
            // dot-separated path, null items are left empty
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < entryPath.length; i++) {
                if (i > 0) {
                    joined.append(".");
                }
                if (entryPath[i] != null) {
                    joined.append(entryPath[i]);
                }
            }
            pathString.append(joined);
        }

        return pathString.toString();
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor exactly. Null strings are written as ""
     * and so come back as "".
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(title == null ? "" : title);
        p.writeLong(baseId);
        p.writeInt(listId);
        p.writeInt(this.entryPath == null ? 0 : this.entryPath.length);

        // An empty array is written even when there is no path, keeping the stream aligned for
        // readIntArray.
        if (this.entryPath != null) {
            int[] pathTmp = new int[this.entryPath.length];
            for (int j = 0; j < this.entryPath.length; j++) {
                pathTmp[j] = this.entryPath[j];
            }
            p.writeIntArray(pathTmp);
        } else {
            p.writeIntArray(new int[0]);
        }

        p.writeString(anchor == null ? "" : anchor);
        p.writeString(caption == null ? "" : caption);
        p.writeInt(bookItemId);
        p.writeString(contentType == null ? "" : contentType.name());
        p.writeString(url == null ? "" : url);
    }

    /**
     * Returns long-formatted in hexadecimal base id.
     * @return String containing base id with format %08X (uppercase)
     */
    public static String convertLongToStringBaseId(long baseId) {
        String temp = Long.toString(baseId, 16).toUpperCase();
        // The value is left-padded with zeros to 8 hex digits. Example: 255 gives "000000FF".
        return StringUtils.repeat("0", BASE_ID_LENGTH - temp.length()) + temp;
    }


    /**
     * @return String containing textual representation of base id
     */
    public String getBaseIdHexStr() {
        return BookContentCache.formatHexId(getBaseId());
    }

    /**
     * @return path to entry represented as array of integers
     */
    public int[] getEntryPath() {
        // This throws when entryPath is null, as it is for entries made with the empty constructor
        // or as URL entries.
        int[] entryPath = new int[this.entryPath.length];
        for (int i = 0; i < this.entryPath.length; i++) entryPath[i] = this.entryPath[i];
        return entryPath;
    }

    /**
     * Copies data from array of Integers to path
     * @param contentEntry contentEntry local path of this ContentEntry
     * @return copy of other entry path if it can be copied, this object entry path otherwise
     */
    private Integer[] getEntryPath(ContentEntry contentEntry) {
        // If the source path is null the copy fails, and the current value, still null during copy
        // construction, is returned.
        try {
            return Arrays.copyOf(contentEntry.entryPath, contentEntry.entryPath.length);
        } catch (Exception e) {
            return this.entryPath;
        }
    }

    /**
     * @return path to entry in form of List<Integer>
     */
    public List<Integer> getPath() {
        // The returned list is backed by the internal array, so set() writes through to this
        // entry.
        return Arrays.asList(entryPath);
    }

    /**
     * @return id of TOC this item belongs to
     */
    public int getListId() {
        return listId;
    }

    /**
     * @return current anchor (id of element in html)
     */
    public String getAnchor() {
        return anchor;
    }

    @Override
    public String toString() {
        return isUrl()
                ? new StringBuilder("ContentEntry{").append(getUrl()).append(", ").append(getFullPathString()).append("}").toString()
                : new StringBuilder("ContentEntry{").append(getFullPathString()).append("}").toString();
    }

    public boolean isAtomic() {
        return false;
    }

    /**
     * Returns is this ContentEntry represents test from internal testing system
     * @return true if this entry from internal testing system, false otherwise
     */
    public boolean isTestingSystem() {
        return isUrl() && getUrl().startsWith(AppComponentHolder.getComponent().getPlayerComponent().getStand().getTestingSystemBaseUrl());
    }

    /**
     * Last index in entry path. If path is empty, returns -1;
     * @return last index in entry's path.
     */
    public int getLastIndexInPath() {
        // This throws when entryPath is null.
        if (entryPath.length < 1) {
            return -1;
        }
        return entryPath[entryPath.length - 1];
    }

    public String getAddress() {
        return isUrl() ? getUrl() : getFullPathString();
    }

}
