package ru.talrilix.school.library.material_library.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import f.a.a.a.n2.logging.CrashReporter;

public class SortParams {

    /**
     * Source-only marker for int sort constants; it imposes no runtime check, so any int can still
     * reach the constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
    }

    public static final int UNKNOWN = -1;

    public static final int NAME = 0;

    public static final int RATING = 1;

    public static final int REFRESH_DATE = 2;

    public static final int RELEVANCE = 3;

    /**
     * Defaults give descending relevance order, which isModified() treats as the unmodified state.
     */
    private final static boolean defaultAscending = false;

    private final static int defaultSortType = RELEVANCE;

    private final boolean ascending;

    private final int sortType;

    public SortParams() {
        this(defaultAscending, defaultSortType);
    }

    public SortParams(boolean ascending, @SortType int sortType) {
        this.ascending = ascending;
        this.sortType = sortType;
    }

    /**
     * True when the sort differs from the default one (relevance, descending).
     */
    public boolean isModified() {
        return ascending != defaultAscending || sortType != defaultSortType;
    }

    /**
     * False for null or UNKNOWN; an unset sort should not be sent as a parameter.
     */
    public static boolean isSet(SortParams sortParams) {
        return sortParams != null && sortParams.getSortType() != UNKNOWN;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SortParams)) return false;

        SortParams that = (SortParams) o;

        if (ascending != that.ascending) return false;
        return sortType == that.sortType;
    }

    public String getHttpRequestSortDirectionArg() {
        return isAscending() ? "asc" : "desc";
    }

    @SortType
    public int getSortType() {
        return sortType;
    }

    /**
     * NAME and UNKNOWN fall to default: the failure is reported and an empty column string is
     * returned instead of throwing.
     */
    public String getV4HttpRequestSortColumnArg() {
        switch (sortType) {
            case RATING:
                return "average_rating";
            case REFRESH_DATE:
                return "updated_at";
            case RELEVANCE:
                return "relevance";
            default:
                CrashReporter.reportMessage("Unsupported sortType " + sortType, "MATERIAL_LIBRARY");
                return "";
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both fields feed the hash, e.g. ascending with RATING gives
        // 31*1+1 = 32.
        int result = (ascending ? 1 : 0);
        result = 31 * result + sortType;
        return result;
    }

    public boolean isAscending() {
        return ascending;
    }

    /**
     * True unless the value is exactly descending RELEVANCE; ascending RELEVANCE counts as
     * modified.
     */
    public boolean isModified() {
        return !(!ascending && sortType == defaultSortType);
    }

    @Override
    public String toString() {
        // Only ascending with UNKNOWN prints as default, which differs from the no-argument
        // constructor's values.
        if (ascending && sortType == UNKNOWN) {
            return "SortParams{default}";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SortParams{");
        sb.append("ascending=").append(ascending);
        sb.append(", sortType=").append(sortType);
        sb.append('}');
        return sb.toString();
    }
}
