/*
 * Bundles one ContentEntry with the display settings used to show it: content and font scale,
 * column width, view height, and flags for dialog mode, title, margins and dictionary mode. It is
 * a mutable bean filled through setters. It moves between Android components as a Parcelable,
 * where writeToParcel and the Parcel constructor keep the same field order. equals and hashCode
 * compare two parameter sets, matching the entry by ContentEntry's own equality.
 */
package ru.talrilix.school.library.book_content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class uses for storing content file parameters
 */
public class ContentFileParams implements Parcelable {
    private ContentEntry entry;
    private float contentScale, columnWidth, viewHeight, fontScale;
    private boolean inDialog     = false;
    private boolean showTitle    = true;
    private boolean needMargins  = true;
    private boolean isDictionary = false;

    /**
     * Only contentScale (1) and viewHeight (-1) get explicit starting values. columnWidth and
     * fontScale stay at the float default 0, and the flags keep their field initializers.
     */
    public ContentFileParams(ContentEntry entry) {
        this.entry = entry;
        contentScale = 1f;
        viewHeight = -1f;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean showTitle() {
        return showTitle;
    }

    public boolean isInDialog() {
        return inDialog;
    }

    public void setInDialog(boolean inDialog) {
        this.inDialog = inDialog;
    }

    public ContentEntry getEntry() {
        return entry;
    }

    public void setEntry(ContentEntry entry) {
        this.entry = entry;
    }

    public float getContentScale() {
        return contentScale;
    }

    public void setContentScale(float contentScale) {
        this.contentScale = contentScale;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public boolean needMargins() {
        return needMargins;
    }

    public void setNeedMargins(boolean needMargins) {
        this.needMargins = needMargins;
    }

    public boolean isDictionary() {
        return isDictionary;
    }

    public void setIsDictionary(boolean isDictionary) {
        this.isDictionary = isDictionary;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // isDictionary is left out of hashCode only, which stays consistent with equals.
        if (o == null || getClass() != o.getClass()) return false;

        ContentFileParams that = (ContentFileParams)o;

        // Float.compare treats NaN as equal to itself and +0.0f as different from -0.0f, unlike
        // ==.
        if (Float.compare(that.contentScale, contentScale) != 0) return false;
        if (Float.compare(that.columnWidth, columnWidth) != 0) return false;
        if (Float.compare(that.viewHeight, viewHeight) != 0) return false;
        if (Float.compare(that.fontScale, fontScale) != 0) return false;
        if (inDialog != that.inDialog) return false;
        if (showTitle != that.showTitle) return false;
        if (needMargins != that.needMargins) return false;
        if (isDictionary != that.isDictionary) return false;

        // ContentEntry.equals matches URL entries by URL text and others by base id, list id and
        // path, so title, anchor and caption don't affect the result.
        return entry.equals(that.entry);
    }

    @Override
    public int hashCode() {
        int result = entry.hashCode();
        // The +0.0f test maps both +0.0f and -0.0f to 0, because -0.0f != +0.0f is false. The
        // default contentScale 1f contributes floatToIntBits 0x3F800000.
        result = 31 * result + (contentScale != +0.0f ? Float.floatToIntBits(contentScale) : 0);
        result = 31 * result + (columnWidth != +0.0f ? Float.floatToIntBits(columnWidth) : 0);
        result = 31 * result + (viewHeight != +0.0f ? Float.floatToIntBits(viewHeight) : 0);
        result = 31 * result + (fontScale != +0.0f ? Float.floatToIntBits(fontScale) : 0);
        result = 31 * result + (inDialog ? 1 : 0);
        result = 31 * result + (showTitle ? 1 : 0);
        result = 31 * result + (needMargins ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including isDictionary and fontScale, with the entry rendered
        // through its own toString.
        return new StringBuilder("ContentFileParams{entry=").append(entry).append(", contentScale=").append(contentScale).append(", columnWidth=")
                .append(columnWidth).append(", viewHeight=").append(viewHeight).append(", inDialog=").append(inDialog)
                .append(", showTitle=").append(showTitle).append(", needMargins=").append(needMargins).append(", isDictionary=")
                .append(isDictionary).append(", fontScale=").append(fontScale).append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor, which reads the entry first,
        // then four flags, then four floats.
        dest.writeParcelable(entry, 0);
        // Booleans go out as 1 or 0 and are read back by comparing with 1.
        dest.writeInt(inDialog ? 1 : 0);
        dest.writeInt(showTitle ? 1 : 0);
        dest.writeInt(needMargins ? 1 : 0);
        dest.writeInt(isDictionary ? 1 : 0);
        dest.writeFloat(contentScale);
        dest.writeFloat(columnWidth);
        dest.writeFloat(viewHeight);
        dest.writeFloat(fontScale);
    }

    /**
     * Android builds instances from a Parcel through this static CREATOR field, which delegates to
     * the Parcel constructor.
     */
    public static Parcelable.Creator<ContentFileParams> CREATOR = new Parcelable.Creator<ContentFileParams>() {
        @Override
        public ContentFileParams createFromParcel(Parcel in) {
            return new ContentFileParams(in);
        }

        @Override
        public ContentFileParams[] newArray(int size) {
            return new ContentFileParams[size];
        }
    };

    public ContentFileParams(Parcel in) {
        // ContentEntry's class loader is passed so the parcelled entry's class can be resolved;
        // the result is cast to ContentEntry.
        this.entry = (ContentEntry) in.readParcelable(ContentEntry.class.getClassLoader());
        this.inDialog = in.readInt() == 1;
        this.showTitle = in.readInt() == 1;
        this.needMargins = in.readInt() == 1;
        this.isDictionary = in.readInt() == 1;
        this.contentScale = in.readFloat();
        this.columnWidth = in.readFloat();
        this.viewHeight = in.readFloat();
        this.fontScale = in.readFloat();
    }
}
