/*
 * Carries the ids of a book item, a textbook and an assignment plus a content path, and passes
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order: textbook, book item, assignment, then path. The nested Builder starts
 * every id at -1 and refuses to build while any of them is still -1.
 */
package ru.talrilix.school.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssignmentContentInfo implements Parcelable {

    /**
     * Used by Android to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Creator<AssignmentContentInfo> CREATOR = new Creator<AssignmentContentInfo>() {
        @Override
        public AssignmentContentInfo createFromParcel(Parcel source) {
            return new AssignmentContentInfo(source);
        }

        @Override
        public AssignmentContentInfo[] newArray(int size) {
            return new AssignmentContentInfo[size];
        }
    };

    private final int mAssignmentId;

    private final String mContentPath;

    private final int mBookItemId;

    private final int mTextBookId;

    /**
     * Argument order is book item, textbook, assignment, then path, which differs from the parcel
     * order.
     */
    public AssignmentContentInfo(int bookItemId,
                                 int textBookId,
                                 int assignmentId,
                                 String testContentPath) {
        mBookItemId = bookItemId;
        mTextBookId = textBookId;
        mAssignmentId = assignmentId;
        mContentPath = testContentPath;
    }

    public int getBookItemId() {
        return mBookItemId;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public int getTextBookId() {
        return mTextBookId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTextBookId);
        dest.writeInt(mBookItemId);
        dest.writeInt(mAssignmentId);
        dest.writeString(mContentPath);
    }

    public AssignmentContentInfo(Parcel in) {
        this.mTextBookId = in.readInt();
        this.mBookItemId = in.readInt();
        this.mAssignmentId = in.readInt();
        this.mContentPath = in.readString();
    }

    public static class Builder {

        /**
         * -1 marks an id as unset, so -1 itself can never be built as a real id.
         */
        private int mAssignmentId = -1;

        private int mBookItemId = -1;

        /**
         * The content path defaults to an empty string and is not checked by build.
         */
        private String mContentPath = "";

        private int mTextBookId = -1;

        public AssignmentContentInfo build() {

            if (mBookItemId == -1 || mTextBookId == -1 || mAssignmentId == -1) {

                StringBuilder errorMessageBuilder = new StringBuilder();

                if (mBookItemId == -1) {
                    errorMessageBuilder.append("mBookItemId,");
                }

                if (mTextBookId == -1) {
                    errorMessageBuilder.append("mTextBookId,");
                }

                if (mAssignmentId == -1) {
                    errorMessageBuilder.append("mAssignmentId,");
                }

                // Drops the trailing comma. The buffer is never empty here because the branch
                // needs at least one -1; for example, unset book item and assignment give
                // "mBookItemId,mAssignmentId".
                errorMessageBuilder.setLength(errorMessageBuilder.length() - 1);
                throw new IllegalStateException("Following fields are undefined: "
                                                    + errorMessageBuilder.toString());
            } else {
                return new AssignmentContentInfo(mBookItemId, mTextBookId, mAssignmentId, mContentPath);
            }
        }
    }
}
