/*
 * Wraps a content Uri for an attachment and reads its size and display name from the
 * ContentResolver's OpenableColumns. When the provider gives nothing usable, it falls back to -1
 * or the last path segment. Parceling stores only the Uri, so both queries run again after the
 * object is recreated.
 */
package app.lesson.modal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

/**
 * Вложение, заданное через Uri
 */
public class UriAttachment implements Parcelable {

    public final Uri uri;

    public UriAttachment(Uri uri) {
        this.uri = uri;
    }

    /**
     * Получаем размер по url
     * @return размер или -1, если не удалось узнать
     */
    public long querySize(Context context) {
        // Stays -1 when there is no resolver, no cursor, no SIZE column or no rows, or when the
        // query throws.
        long size = -1;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // Only the first row is read; moveToFirst also returns false on an empty
                    // cursor.
                    if (sizeIndex >= 0 && cursor.moveToFirst()) {
                        size = cursor.getLong(sizeIndex);
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException from the provider, such as a SecurityException, is printed
                // and leaves the fallback value in place.
                e.printStackTrace();
            } finally {
                okhttp3.internal.Util.closeQuietly(cursor);
            }
        }
        // A reported size of 0 is also turned into -1, so callers cannot tell an empty file from
        // an unknown size.
        if (size <= 0) {
            size = -1;
        }

        return size;
    }

    /**
     * Пытаемся получить имя вложения по url, а если не удалось, то берём последний сегмент пути
     * @return имя
     */
    public String queryDisplayName(Context context) {
        String displayName = null;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0 && cursor.moveToFirst()) {
                        displayName = cursor.getString(nameIndex);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                okhttp3.internal.Util.closeQuietly(cursor);
            }
        }
        // Fallback by path: "/docs/report.pdf" gives "report.pdf"; with a trailing slash, "/docs/"
        // gives "docs", since split drops trailing empty strings.
        if (displayName == null) {
            String[] split = uri.getPath().split("/");
            displayName = split[split.length-1];
        }

        return String.valueOf(displayName);
    }

    // region Parcelable implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the Uri; the Parcel constructor reads it back in one matching step, so the
        // two must change together.
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UriAttachment(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UriAttachment> CREATOR = new Parcelable.Creator<UriAttachment>() {
        public UriAttachment createFromParcel(Parcel in) {
            return new UriAttachment(in);
        }

        public UriAttachment[] newArray(int size) {
            return new UriAttachment[size];
        }
    };
    // endregion
}
