/*
 * Models one downloadable base of a textbook or scenario: its numeric id, download link, server
 * version, size in kilobytes and whether it is required. Status is not kept in the object;
 * getStatus and setStatus go through the session's TextBookProvider keyed by id, so any instances
 * with the same id share one status. File names come from the 8-digit hex id: a .datf file when
 * loaded and loading_/paused_ .tmp files during download. Every constructor ends with inject(),
 * which fills textbookInfoStorage before toRequest or the link and last-use methods read it. The
 * nested version class parses "major.minor" strings so the server version can be compared with the
 * one read from the .datf on disk through BookContentCache.
 */
package ru.talrilix.school.library.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.auth.session.CommonUtilsKt;
import app.session3.SessionManager;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.session.init.AppComponentHolder;
import app.di.modules.TextbookComponentModule;
import app.download.manager.DownloadRequest;
import app.session2.TextBookProvider;
import app.di.context.TextbookComponentPreferences;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.jni.Engine;
import ru.talrilix.school.library.library.core.repository.model.BookBaseDTO;
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;

public class TextbookComponent implements Serializable {

    public static final String TAG = TextbookComponent.class.getSimpleName();

    /**
     * Used as both minimum and maximum fraction digits, so formatted sizes always show exactly one
     * decimal, e.g. 15 becomes "15.0".
     */
    private static final int FLOATING_DIGITS_COUNT = 1;
    private static final long serialVersionUID = 1L;

    /**
     * The only field used by equals and hashCode, and the key under which the provider stores this
     * component's status.
     */
    private final long _id;
    /**
     * toRequest adds profile and auth-token headers only when the request URL equals this value.
     */
    private String link;
    private String version;
    private boolean updatedFromServerInCurrentSession;
    private long currentlyLoaded;
    private String _name;
    /**
     * Kilobytes: the DTO constructor divides the server size by 1024 with integer truncation, and
     * toRequest multiplies it back by 1024 for the byte total.
     */
    private long _size;

    /**
     * Each constant supplies a full and a short string resource for the UI label; DEMO, TESTS,
     * MULTIMEDIA and both scenario kinds except SCENARIO_GENERAL's short form reuse book
     * resources.
     */
    public enum ComponentType {

        DEMO {
            @Override
            public int getTextResourceId() {
                return R.string.demo;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.demo;
            }
        },

        GENERAL {
            @Override
            public int getTextResourceId() {
                return R.string.general;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.general_short;
            }
        },
        DOP_MAT {

            @Override
            public int getTextResourceId() {
                return R.string.dop_mat;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.dop_mat_short;
            }
        },
        TESTS {

            @Override
            public int getTextResourceId() {
                return R.string.tests;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.tests;
            }
        },
        MULTIMEDIA {

            @Override
            public int getTextResourceId() {
                return R.string.multimedia;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.multimedia;
            }
        },

        SCENARIO_GENERAL {

            @Override
            public int getTextResourceId() {
                return R.string.general_scenario;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.general_short;
            }
        },

        SCENARIO_ADDITIONAL {

            @Override
            public int getTextResourceId() {
                return R.string.dop_mat;
            }

            @Override
            public int getShortTextResourceId() {
                return R.string.dop_mat_short;
            }
        };

        /**
         * Two tables are needed because the same server strings "main" and "addon" map to
         * different constants for books and for scenarios.
         */
        private static Map<String, ComponentType> typesMap = new HashMap<>();
        private static Map<String, ComponentType> scenarioTypesMap = new HashMap<>();

        static {

            // Для книги
            typesMap.put("demo", DEMO);
            typesMap.put("main", GENERAL);
            typesMap.put("addon", DOP_MAT);
            typesMap.put("test", TESTS);
            typesMap.put("media", MULTIMEDIA);

            // Для сценария
            scenarioTypesMap.put("main", SCENARIO_GENERAL);
            scenarioTypesMap.put("addon", SCENARIO_ADDITIONAL);
        }

        public abstract int getTextResourceId();

        public abstract int getShortTextResourceId();

        /**
         * Returns null for any string absent from the chosen table, e.g. "demo" with scenarioType
         * true, since the scenario table holds only "main" and "addon"; getNameForUser then shows
         * the unknown-component label.
         */
        public static ComponentType fromString(String type, boolean scenarioType) {
            final Map<String, ComponentType> textualTypeToComponentTypeMap;
            if (scenarioType)
                textualTypeToComponentTypeMap = scenarioTypesMap;
            else
                textualTypeToComponentTypeMap = typesMap;
            return textualTypeToComponentTypeMap.get(type);
        }
    }

    public enum ComponentStatus {

        NOT_LOADED, LOADING, LOADED, PAUSED, RELOADING, PAUSED_RELOADING, CHECKING_CRC, OUTDATED;

        public boolean isLoaded() {
            return this == LOADED;
        }

        public boolean isLoading() {
            return this == LOADING;
        }

        /**
         * OUTDATED counts as not loaded, so an outdated base is treated like one that still has to
         * be downloaded.
         */
        public boolean isNotLoaded() {
            return this == NOT_LOADED || this == OUTDATED;
        }

        public boolean isPaused() {
            return this == PAUSED;
        }

        public boolean isPausedReloading() {
            return this == PAUSED_RELOADING;
        }

        public boolean isReloading() {
            return this == RELOADING;
        }

        /**
         * The grouped checks treat a normal download and a reload alike, and likewise both paused
         * states.
         */
        public boolean isOneOfLoading() {
            return isOneOf(LOADING, RELOADING);
        }

        public boolean isOneOfPaused() {
            return isOneOf(PAUSED, PAUSED_RELOADING);
        }

        public boolean isOneOfLoadingOrPaused() {
            return isOneOfLoading() || isOneOfPaused();
        }

        public boolean isOneOf(ComponentStatus... statuses) {
            return CommonUtilsKt.isOneOf(this, statuses);
        }
    }

    /**
     * Stays null unless the DTO constructor receives a non-null parent book type.
     */
    private ComponentType _type;
    /**
     * Raw type string from the server, kept so the type can be resolved against book or scenario
     * tables.
     */
    private String baseType;

    /**
     * When non-null, replaces the localized type label in getNameForUser.
     */
    private String _nameForUser;

    /**
     * Only "media" and "text" are localized; any other file name, including null, is returned
     * unchanged.
     */
    private String getLocalizedName(String fileName) {
        if ("media".equals(fileName))
            return AppComponentHolder.application().getString(R.string.media);
        if ("text".equals(fileName))
            return AppComponentHolder.application().getString(R.string.text);
        else
            return fileName;
    }

    /**
     * Drives ordering in MustBeLoadedComparator and the check in isLastMustBeLoadedComponent.
     */
    private boolean isRequired;

    /**
     * Cached "major.minor" of the base file on disk; null means unknown and makes
     * isLocalAndServerVersionsEqual read the file again.
     */
    private String versionFromCorrespondingDatf;

    /**
     * Looked up on every call from the current session component, so status calls always reach the
     * session's provider.
     */
    private TextBookProvider getProvider() {
        return AppComponentHolder.sessionComponent().getLibraryComponent();
    }

    public ComponentStatus getStatus() {
        return getStatus(true);
    }

    /**
     * toString passes false to bypass the provider's cache; the no-argument overload uses the
     * cache.
     */
    public ComponentStatus getStatus(boolean useCache) {
        return getProvider().getComponentStatus(get_id(), useCache);
    }

    /**
     * Name, type and size stay at their defaults (null or 0), and the component is marked required
     * since the path gives no way to tell.
     */
    public static TextbookComponent from(CheckBaseLoaded.BookPath bookPath) {

        // Здесь мы никогда не сможем определить требуемость компонента
        TextbookComponent result = new TextbookComponent(bookPath.getLongBaseId(), ComponentStatus.NOT_LOADED, true);
        result.version = bookPath.getBaseVersion();
        result.link = bookPath.getUrlAbsolute();
        return result;

    }

    public static TextbookComponent createForDeeplinkLoad(long baseId, String bookVersion) {
        return new TextbookComponent(baseId, bookVersion);
    }

    /**
     * The LMS URL is concatenated before formatting, so the two %s placeholders receive the hex id
     * and the book version.
     */
    private String getLink(String baseId, String bookVersion) {
        return String.format(
                AppComponentHolder.sessionComponent().getPlayerComponent().getLmsUrl() + "/css2/api/v1/mobile/api?ebook_id=%s&book_version=%s", baseId, bookVersion);
    }

    /**
     * baseType must be set before updateComponentType reads it, and _id before getLink(_id) uses
     * it; the DTO status is pushed into the provider during construction.
     */
    public TextbookComponent(BookBaseDTO bookBaseDTO, BookType parentTextBookType, String nameForUser) {
        _id = BookContentCache.parseHexId(bookBaseDTO.getBaseId());
        _name = getLocalizedName(bookBaseDTO.getFileName());
        _nameForUser = nameForUser;

        baseType = bookBaseDTO.getType();
        updateComponentType(parentTextBookType);

        version = bookBaseDTO.getVersion();
        versionFromCorrespondingDatf = bookBaseDTO.getDatfOnDiskVersion();
        link = bookBaseDTO.getLink(_id);
        _size = bookBaseDTO.getSize() / 1024;
        isRequired = bookBaseDTO.getRequired();
        setStatus(bookBaseDTO.getStatus());
        inject();
    }

    /**
     * version stays null here, so getVersion parses null, catches the failure and yields -1.-1.
     */
    private TextbookComponent(long id, String bookVersion) {
        _id = id;
        link = getLink(BookContentCache.formatHexId(id), bookVersion);
        isRequired = true;
        setStatus(ComponentStatus.NOT_LOADED);
        inject();
    }

    private TextbookComponent(long id, ComponentStatus status, boolean required) {
        _id = id;
        link = null;
        version = null;
        setStatus(status);
        isRequired = required;
        inject();
    }

    /**
     * Returns the unknown-component label when the type is unresolved, otherwise the explicit user
     * name if set, otherwise the short or full resource for the type.
     */
    public String getNameForUser(boolean shortName) {
        if (_type == null) {
            return "" + AppComponentHolder.application().getString(R.string.unknown_component);
        }
        return _nameForUser == null ? "" + AppComponentHolder.application().getString(shortName ? _type
                .getShortTextResourceId() : _type
                .getTextResourceId()) : _nameForUser;
    }

    /**
     * A null parent leaves _type as it is rather than clearing it.
     */
    private void updateComponentType(BookType parentTextBookType) {
        if (parentTextBookType == null)
            return;

        _type = ComponentType.fromString(baseType, parentTextBookType == BookType.SCENARIO);
    }

    public long get_id() {
        return _id;
    }

    public long get_size() {
        return _size;
    }

    public void set_size(long size) {
        _size = size;
    }

    public String get_name() {
        return _name;
    }

    /**
     * Zero-padded uppercase hex of at least 8 digits, e.g. id 255 gives "000000FF"; this string
     * names every file of the component.
     */
    public String getId() {
        return String.format("%08X", Long.valueOf(get_id()));
    }

    /**
     * E.g. id "000000FF" gives "loading_base_000000FF.tmp", the download target used by toRequest.
     */
    private static String getFilenameLoading(String id) {
        return "loading_base_" + id + ".tmp";
    }

    private String getFilenameLoading() {
        return getFilenameLoading(getId());
    }

    private static String getFilenamePaused(String id) {
        return "paused_base_" + id + ".tmp";
    }

    private static String getFilename(String id) {
        return id + ".datf";
    }

    public String getFilename() {
        return getFilename(getId());
    }

    /**
     * Joins ids with ", ", e.g. "000000FF, 00000100"; a null or empty collection gives "".
     */
    public static String getIdsString(Collection<TextbookComponent> components) {
        if (components == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (final TextbookComponent component : components) {
            sb.append(sb.length() == 0 ? "" : ", ").append(component.getId());
        }
        return sb.toString();
    }

    /**
     * All three file variants live in the download folder reported by the session's notification
     * component.
     */
    private static File getFileLoaded(String id) {
        return new File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), getFilename(id));
    }

    private static File getFileLoading(String id) {
        return new File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), getFilenameLoading(id));
    }

    private static File getFilePaused(String id) {
        return new File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), getFilenamePaused(id));
    }

    public File getFileLoaded() {
        return getFileLoaded(getId());
    }

    public File getFileLoading() {
        return getFileLoading(getId());
    }

    public File getFilePaused() {
        return getFilePaused(getId());
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    /**
     * Because status is stored in the provider by id, this call also changes what every other
     * instance with the same id reports; constructors call it before inject().
     */
    public void setStatus(ComponentStatus status) {
        // The provider returns the status that was stored before
        ComponentStatus previousStatus = getProvider().updateStatus(get_id(), status);
        // Logging only when the stored status actually changes keeps repeated sets of the same
        // status out of the download log.
        if (previousStatus != status) {
            Tags.d(getClass().getSimpleName() + "_" + getId() + ".setStatus(" + status + ")", "BASES_DOWNLOADING");
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBaseVersion() {
        return version;
    }

    /**
     * Parses the server version string anew on each call; a malformed or missing string gives
     * -1.-1.
     */
    public TextbookComponentVersion getVersion() {
        return new TextbookComponentVersion(version);
    }

    /**
     * The URL comes from the stored link in textbookInfoStorage, not the link field; the file is
     * written to the loading .tmp name, and totalSize is bytes, e.g. 2048 KB gives 2097152.
     */
    public DownloadRequest toRequest(final long moduleId, final DefaultLoadingComponentsData loadingComponentsData) {
        final String lastServerLink = textbookInfoStorage.getLinkIfLoaded();

        File f = new File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath());
        DownloadRequest r = new DownloadRequest(lastServerLink, f, getFilenameLoading(), true, this);
        r.totalSize.set(get_size() * 1024);
        // The component itself and the module id ride along as request properties for whoever
        // handles the download.
        r.properties.put("ENTITY", this);
        r.properties.put("MATERIAL_ID", moduleId);

        r.resumable = true;

        if (loadingComponentsData != null) {
            r.loadingComponentsData = loadingComponentsData;
        }

        // Only a stored URL equal to this component's own link gets the profile id and session
        // auth token; any other URL is requested without them.
        if (r.url.equals(link)) {
            r.headers.add(new Pair<String, String>("Profile-id", String.valueOf(getProvider().getProfile().getProfileId())));
            r.headers.add(new Pair<String, String>("Auth-token", String.valueOf(SessionManager.getMainSession().getAuthToken())));
        }
        return r;
    }

    public void setCurrentlyLoaded(long currentlyLoaded) {
        this.currentlyLoaded = currentlyLoaded;
    }

    public long getCurrentlyLoaded() {
        return currentlyLoaded;
    }

    /**
     * While loading or paused this gives "loaded/total" plus the unit; otherwise it reports the
     * real length of the .datf on disk, which is 0.0 if the file is absent. The number format
     * follows the default locale, so the decimal separator varies.
     */
    public String getFormattedSizeOrLoading() {
        final String postfix = AppComponentHolder.application().getString(R.string.mb);
        // Despite the name this holds megabytes, since _size is already kilobytes: 15360 KB
        // divided by 1024 gives 15.0.
        double sizeInKB = (double) _size / 1024;

        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(FLOATING_DIGITS_COUNT);
        formatter.setMinimumFractionDigits(FLOATING_DIGITS_COUNT);

        final ComponentStatus status = getStatus();
        if (status != null && status.isOneOfLoadingOrPaused()) {
            double sizeLoadedInKB = (double) currentlyLoaded / 1024;
            return formatter.format(sizeLoadedInKB) + "/" + formatter.format(sizeInKB) + " " + postfix;
        } else {
            // Bytes divided by 1024 twice gives megabytes, e.g. 5242880 bytes prints as 5.0.
            return formatter.format((double) getFileLoaded().length() / 1024 / 1024) + " " + postfix;
        }
    }

    private void inject() {
        AppComponentHolder.sessionComponent().getMediaComponent()
                .textbookComponentModule(new TextbookComponentModule(this))
                .build()
                .inject(this);
    }

    /**
     * Arguments are swapped so required components sort first; Collections.sort is stable, so
     * order within each group is kept.
     */
    public static class MustBeLoadedComparator implements Comparator<TextbookComponent> {
        private MustBeLoadedComparator() {
        }

        @Override
        public int compare(TextbookComponent c1, TextbookComponent c2) {
            return Boolean.compare(c2.isRequired, c1.isRequired);
        }
    }

    public ComponentType get_type() {
        return _type;
    }

    /**
     * Matches by id only; the first match wins even if several versions of the same base are
     * present.
     */
    public static TextbookComponent getById(Collection<TextbookComponent> components, long id) {

        if (components == null) {
            return null;
        }
        for (TextbookComponent component : components) {
            if (component.get_id() == id)
                return component;
        }
        return null;
    }

    /**
     * TextUtils.equals treats two null versions as equal, so a component with no version matches a
     * null version argument.
     */
    public static TextbookComponent getByIdAndVersion(Collection<TextbookComponent> components, long id, String version) {

        if (components == null) {
            return null;
        }
        for (TextbookComponent component : components) {
            if (component.get_id() == id && TextUtils.equals(component.getBaseVersion(), version))
                return component;
        }
        return null;
    }

    /**
     * Both parts default to 0, which the no-argument constructor keeps, giving "0.0".
     */
    public static class TextbookComponentVersion implements Serializable {

        private int _majorVersion = 0;
        private int _minorVersion = 0;

        /**
         * "3.7" gives 3 and 7, "3.7.1" ignores the third part, while "3", "a.b" or null throw
         * inside the try and become -1.-1.
         */
        public TextbookComponentVersion(String versionString) {
            try {
                final String[] version = versionString.split("\\.");
                _majorVersion = Integer.valueOf(version[0]);
                _minorVersion = Integer.valueOf(version[1]);
            } catch (Exception e) {
                Log.w("my_textbooks", "Cant parse version from string: " + versionString + "\n", e);
                _majorVersion = -1;
                _minorVersion = -1;
            }
        }

        public TextbookComponentVersion(int majorVersion, int minorVersion) {
            _minorVersion = minorVersion;
            _majorVersion = majorVersion;
        }

        public TextbookComponentVersion() {
        }

        /**
         * Strict comparison: the minor part decides only when majors match, e.g. 2.0 over 1.9 is
         * true and 1.3 over 1.3 is false.
         */
        public boolean isGreaterThan(TextbookComponentVersion another) {
            if (_majorVersion == another._majorVersion) {
                return !(_minorVersion <= another._minorVersion);
            } else
                return !(_majorVersion <= another._majorVersion);
        }

        public TextbookComponentVersion(Engine.VersionInfo info) {
            _minorVersion = info.minorVersion;
            _majorVersion = info.majorVersion;
        }

        public boolean equals(Object o) {
            return ((o instanceof TextbookComponentVersion) &&
                    (_majorVersion == ((TextbookComponentVersion) o)._majorVersion) &&
                    (_minorVersion == ((TextbookComponentVersion) o)._minorVersion));
        }

        /**
         * A version that failed to parse prints as "-1.-1", the same text
         * getVersionFromCorrespondingDatf stores on failure.
         */
        @SuppressLint("DefaultLocale")
        public String toString() {
            return String.format("%d.%d", _majorVersion, _minorVersion);
        }
    }

    /**
     * Warns with a stack trace when status suggests no base file exists, but still reads. The
     * result is cached in versionFromCorrespondingDatf and returned; it is never null.
     */
    public String getVersionFromCorrespondingDatf(boolean closeAfterRead) {
        if (!CommonUtilsKt.isOneOf(getStatus(), new ComponentStatus[]{ComponentStatus.LOADED, ComponentStatus.OUTDATED, ComponentStatus.RELOADING, ComponentStatus.PAUSED_RELOADING}))
            Tags.w("Are you sure you want to get version from datf, while " +
                "component is in status " + getStatus(), new Throwable(), "CONTENT");
        // Recorded before getProvider so that only a provider opened by this call is closed
        // afterwards, leaving the cache as it was found.
        boolean bookProviderExists = BookContentCache.providers.containsKey(_id);
        AppComponentHolder.application();
        final BookContentProvider bookContentProvider = BookContentCache.getProvider(_id);

        String version = null;

        Engine.VersionInfo versionFromDatf = null;
        String lessonName = null;
        if (bookContentProvider != null) {

            lessonName = BookContentCache.formatHexId(_id) + ".datf";
            // Yields version -1.-1 when the engine cannot open the base
            versionFromDatf = bookContentProvider.openAndGetVersion(lessonName);

            if (!bookProviderExists && closeAfterRead) {
                BookContentCache.closeProvider(_id);
            }
        }

        // With no provider the result is the same "-1.-1" the engine yields for an unreadable
        // base.
        if (versionFromDatf == null) {
            version = "-1.-1";
        } else
            version = versionFromDatf.majorVersion + "." + versionFromDatf.minorVersion;

        versionFromCorrespondingDatf = version;
        return version;
    }

    /**
     * Forces the next isLocalAndServerVersionsEqual call to read the version from disk again.
     */
    public void resetVersionFromCorrespondingDatf() {
        versionFromCorrespondingDatf = null;
    }

    /**
     * Expects a list already sorted required-first. True only when the element right after the
     * candidate is not required: for [A req, B req, C opt], B gives true, A false, and C false. A
     * candidate last in the list gives false; matching is by identity, not equals.
     */
    public static boolean isLastMustBeLoadedComponent(List<TextbookComponent> componentsSortedByImportance, TextbookComponent candidate) {
        if (!candidate.isRequired)
            return false;
        boolean candidateFound = false;
        for (final TextbookComponent component : componentsSortedByImportance) {
            if (candidateFound) {
                return !component.isRequired;
            }
            if (component == candidate)
                candidateFound = true;
        }
        return false;
    }

    /**
     * Sorts in place, moving required components ahead of optional ones.
     */
    public static void sortByMustBeLoaded(List<TextbookComponent> unsorted) {
        Collections.sort(unsorted, new MustBeLoadedComparator());
    }

    /**
     * Uses only the id, matching equals; e.g. id 5 gives 31 + 5 = 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (int) (prime * result + _id);
        return result;
    }

    /**
     * Identity is the id alone, so two versions of the same base compare equal and collapse in
     * hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TextbookComponent other = (TextbookComponent) obj;
        return _id == other._id;
    }

    @Override
    public String toString() {
        return "TextbookComponent [_id=" + _id + ", link=" + link + ", isRequired=" + isRequired + ", status=" + getStatus(false) + "]";
    }

    /**
     * Warns when the component is not LOADED but still compares the server version with the
     * on-disk one, reading the file again when nothing is cached or caching is refused. E.g.
     * server "2.1" against "-1.-1" from an unreadable file gives false.
     */
    public boolean isLocalAndServerVersionsEqual(boolean useCachedVersion) {
        if (getStatus() != ComponentStatus.LOADED) {
            Tags.w("Зачем проверять компонент на isLocalAndServerVersionsEqual, если он не загружен (в статусе " + getStatus() + ")", new Throwable(), "MATERIAL_LIBRARY");
        }
        if (versionFromCorrespondingDatf == null || !useCachedVersion) {
            versionFromCorrespondingDatf = getVersionFromCorrespondingDatf(true);
        }
        // The null branch maps a missing cached version to -1.-1 for comparison.
        return this.getVersion().equals(versionFromCorrespondingDatf == null ? new TextbookComponentVersion(-1, -1) : new TextbookComponentVersion(versionFromCorrespondingDatf));
    }

    /**
     * Same lookup as getById with the arguments swapped.
     */
    public static TextbookComponent findComponentById(long id, List<TextbookComponent> components) {
        if (components == null)
            return null;
        for (TextbookComponent component : components) {
            if (component.get_id() == id)
                return component;
        }
        return null;
    }

    /**
     * Rewrites the passed map in place: each component is swapped for the provider's instance with
     * the same id and version, or kept when the provider has none. Keys and list order are
     * preserved.
     */
    public static void replaceWithComponentsFromProvider(Map<TextBook, List<TextbookComponent>> map) {
        if (map == null)
            return;

        // The copy is required because the original map is cleared before its entries are read
        // back.
        Map<TextBook, List<TextbookComponent>> cachedMap = new HashMap<>(map);

        map.clear();

        final TextBookProvider mainMenuProvider = TextBookProvider.getInstance();
        for (Map.Entry<TextBook, List<TextbookComponent>> entry : cachedMap.entrySet()) {
            List<TextbookComponent> resultedList = new ArrayList<>();

            for (TextbookComponent component : entry.getValue()) {
                TextbookComponent foundComponent = mainMenuProvider.findComponent(component.get_id(), component.getBaseVersion());
                if (foundComponent == null)
                    foundComponent = component;
                resultedList.add(foundComponent);
            }

            map.put(entry.getKey(), resultedList);
        }
    }

    /**
     * Returns whatever the preferences hold as the link of a loaded base; toRequest uses the same
     * value as its URL.
     */
    public String getLinkFromStorage() {
        return textbookInfoStorage.getLinkIfLoaded();
    }

    public void saveLinkFromStorage(String link) {
        textbookInfoStorage.setLink(link);
    }

    public void removeServerLinkKey() {
        textbookInfoStorage.removeServerLinkKey();
    }

    /**
     * Stores the current time as last use; isLastUsageKnown reports whether such a time exists.
     */
    public void updateLastUse() {
        textbookInfoStorage.setCurrentTimeAsLastUse();
    }

    /**
     * Null until inject() runs; every constructor calls inject(), so methods reading it can rely
     * on it after construction.
     */
    @Inject
    public TextbookComponentPreferences textbookInfoStorage;

    public boolean isLastUsageKnown() {
        return textbookInfoStorage.hasLastUse();
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setUpdatedFromServerInCurrentSession(boolean updatedFromServerInCurrentSession) {
        this.updatedFromServerInCurrentSession = updatedFromServerInCurrentSession;
    }

    public boolean isUpdatedFromServerInCurrentSession() {
        return updatedFromServerInCurrentSession;
    }

    /**
     * Each getStatus call is a separate provider lookup, so the null check and the status test
     * read it twice.
     */
    public boolean isLoaded() {
        return getStatus() != null && getStatus().isLoaded();
    }

    public boolean isPaused() {
        final ComponentStatus status = getStatus();
        return status != null && status.isPaused();
    }
}
