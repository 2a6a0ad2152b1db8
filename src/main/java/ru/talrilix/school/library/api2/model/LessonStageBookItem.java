/*
 * Builds one lesson-stage material entry, a wrapper around a BookItem that holds its title,
 * content path and path type, whose getters and setters read and write that BookItem. The public
 * constructor picks the path type and path from the material type; the private constructor builds
 * a paragraph path inside a DATF book for a test. The nested enums turn server strings into
 * material, device and path types. loadChildren opens the book's ".datf" base through the session
 * navigation component and creates one child question per count from entry ".0"; getChildrenMap is
 * empty until that succeeds.
 */
package ru.talrilix.school.library.api2.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;

import app.stand.ServerEnvironment;
import app.session.init.AppComponentHolder;
import app.book.BookContentProvider;
import f.a.a.a.n2.logging.CrashReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindBookVersionDTO;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;

import base.app.util.common.CommonUtils;

@SuppressWarnings({ "synthetic-access" })
public class LessonStageBookItem extends Entity {

    // Every constructor creates this BookItem, so the title, path and path-type accessors never
    // see it null.
    private BookItem bookItem;
    // Starts empty; only the public constructor adds a device, exactly one, and getDeviceTypes
    // hands out this same list.
    private List<DeviceType> deviceTypes = new ArrayList<>();
    public String previewImage;
    public int materialId;
    public MaterialType materialType;

    public String usedMaterialKey;

    public String ebook_id;
    public GeneratedVariant testingSystemVariant;
    // Both content constructors set this to the inverse of isHasPrecontent; afterwards setStubbed
    // can only turn it on.
    private boolean isStubbed;
    // Null until loadChildren reaches its loop, which replaces it with a new list.
    private List<BookItem> children;

    public LessonStageBookItem(MaterialType materialType, int materialId, String previewImage,
                               DeviceType deviceType, String name, String ebook_id, String page_path,
                               String usedKey, boolean isHasPrecontent) {

        this.id = 0;
        this.materialType = materialType;
        this.materialId = materialId;
        this.previewImage = previewImage;
        this.deviceTypes.add(deviceType);
        this.ebook_id = ebook_id;
        bookItem = new BookItem();
        bookItem.title = name;
        bookItem.path = page_path;
        bookItem.pathType = TextUtils.isEmpty(page_path) ? PathType.ATOMIC : PathType.PARAGRAPH;
        // Read before the switch because the TEST branch needs the testing-system base URL; this
        // call needs a live session component.
        final ServerEnvironment environment = AppComponentHolder.sessionComponent().getPlayerComponent().getStand();
        // Each case fixes path type and path, e.g. BIND_TEST_TASK with materialId 42 gets "<LMS
        // url>/training_test/42", TEST gets the same suffix on the testing-system URL, EPUB and
        // COMPOSED_DOCUMENT keep page_path as a URL, SPECIFICATION gets a URL type with a null
        // path, DATF keeps page_path as a paragraph.
        switch (materialType) {
            case EPUB:
                bookItem.pathType = PathType.URL;
                bookItem.path = page_path;
                break;
            case DATF:
                bookItem.pathType = PathType.PARAGRAPH;
                break;
            case COMPOSED_DOCUMENT:
                bookItem.pathType = PathType.URL;
                bookItem.path = page_path;
                break;
            case BIND_TEST_TASK:
                bookItem.pathType = PathType.URL;
                bookItem.path = AppComponentHolder.sessionComponent().getPlayerComponent().getLmsUrl() + "/training_test/" + materialId;
                break;
            case TEST:
                bookItem.pathType = PathType.URL;
                bookItem.path = environment.getTestingSystemBaseUrl() + "/training_test/" + materialId;
                CrashReporter.reportMessage("Unsupported type " + materialType);
                break;
            case SPECIFICATION:
                bookItem.pathType = PathType.URL;
                bookItem.path = null;
                break;
            default:
                CrashReporter.reportMessage("Unsupported type " + materialType);
        }
        usedMaterialKey = usedKey;
        isStubbed = !isHasPrecontent;
    }

    // Factory for a test stored inside a DATF book; all work happens in the private constructor.
    public static LessonStageBookItem createForDatfTest(BindBookVersionDTO book,
                                                        String key,
                                                        String nameOfStage,
                                                        int bookId,
                                                        boolean isHasPrecontent) {
        return new LessonStageBookItem(book, key, nameOfStage, bookId, isHasPrecontent);
    }

    // Builds a placeholder with an empty title, URL path type and SPECIFICATION material, leaving
    // id, device list and the stub flag at their defaults.
    public static LessonStageBookItem createInstanceForTestingSystem() {
        final LessonStageBookItem lssi = new LessonStageBookItem();
        lssi.setTitle("");
        lssi.setPathType(PathType.URL);
        lssi.materialType = MaterialType.SPECIFICATION;
        return lssi;
    }

    private LessonStageBookItem(BindBookVersionDTO book,
                                String key,
                                String nameOfStage,
                                int bookId,
                                boolean isHasPrecontent) {
        bookItem = new BookItem();
        bookItem.id = 0;
        // The path is the ebook id, a dot, then the book's path for this key, e.g. ebook "77" and
        // key path "3.1" give "77.3.1", which loadChildren later extends with ".0" and ".i".
        final String bookKeyForTest = book.getPathForMaterialKey(key);
        bookItem.path = book.getEbookId() + "." + bookKeyForTest;
        bookItem.title = nameOfStage;
        bookItem.pathType = PathType.PARAGRAPH;
        ebook_id = book.getEbookId();//need for open datf to get children
        // Typed TEST but kept as a PARAGRAPH path, unlike the public constructor, which gives TEST
        // a URL.
        materialType = MaterialType.TEST;//не эпуб,
        materialId = bookId;
        // Stores the book's own key; the key argument only resolves the path above.
        usedMaterialKey = book.getKey();
        isStubbed = !isHasPrecontent;
    }

    // Only the BookItem is created; materialType stays null and the device list empty.
    public LessonStageBookItem() {
        bookItem = new BookItem();
    }

    // Always returns null.
    public String getInstructions() {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getContentPath() {
        return bookItem.path;
    }

    public String getTitle() {
        return bookItem.title;
    }

    public PathType getPathType() {
        return bookItem.pathType;
    }

    public List<DeviceType> getDeviceTypes() {
        return deviceTypes;
    }

    public void setPathType(PathType pathType) {
        bookItem.pathType = pathType;
    }

    public void setStubbed() {
        isStubbed = true;
    }

    public boolean isStubbed() {
        return isStubbed;
    }

    public void setTitle(String title) {
        bookItem.title = title;
    }

    public void setContentPath(String contentPath) {
        bookItem.path = contentPath;
    }

    @Override
    public String toString() {
        final StringBuilder builder = CommonUtils.newBuilder("LessonStageBookItem [deviceType=").append(deviceTypes);
        builder.append(", book_item=").append(bookItem).append("]");
        return builder.toString();
    }

    public enum MaterialType {
        COMPOSED_DOCUMENT,
        BIND_TEST_TASK,
        TEST,
        DATF,
        EPUB,
        SPECIFICATION;

        /**
         * Maps server type strings to material types; fromString looks keys up here.
         */
        public static final Map<String, MaterialType> apiMap = new HashMap<>();
        static {
            apiMap.put("ComposedDocument", COMPOSED_DOCUMENT);
            apiMap.put("TestSpecification", SPECIFICATION);
            apiMap.put("Test", TEST);
            apiMap.put("Epub", EPUB);
            apiMap.put("BindTestTask", BIND_TEST_TASK);
            apiMap.put("Book", DATF);
        }

        public static MaterialType fromString(String key) {
            return fromString(key, DATF);
        }

        /**
         * A null key returns the default silently, while an unknown key is reported under
         * "MATERIAL_LIBRARY" before returning it, e.g. "Video" gives DATF through the one-argument
         * overload.
         */
        public static MaterialType fromString(String key, MaterialType defaultValueIfUnknownKey) {
            if (key == null) {
                return defaultValueIfUnknownKey;
            }
            MaterialType type = apiMap.get(key);
            if (type == null) {
                CrashReporter.reportMessage(CommonUtils.concatThree("Unknown key ", key, ", which material type is that?"),
                        "MATERIAL_LIBRARY");
                return defaultValueIfUnknownKey;
            }
            return type;
        }
    }

    public enum DeviceType {

        INFORMATION_BOARD, TEACHER_TABLET, PUPIL_TABLET;

        /**
         * Holds both server aliases and the enum names, so "teacher_pad" and "TEACHER_TABLET" both
         * give TEACHER_TABLET; any other string makes fromServerJson return null.
         */
        private static Map<String, DeviceType> map = new HashMap<>();
        static{
            map.put("student_pad", PUPIL_TABLET);
            map.put("teacher_pad", TEACHER_TABLET);
            map.put("dashboard", INFORMATION_BOARD);

            for (DeviceType type : values())
                map.put(type.name(), type);
        }
        private static List<DeviceType> apartFromTeacher;

        /**
         * Jackson calls this to turn a JSON string into a DeviceType.
         */
        @JsonCreator
        public static DeviceType fromServerJson(String deviceType) { return map.get(deviceType); }
        /**
         * Pupils and parents are checked first, then teachers and content developers; any other
         * profile type is reported and treated as a pupil tablet.
         */
        public static DeviceType fromUser(UserProfile mUserProfile) {
            if(mUserProfile.isPupilOrParent()) return PUPIL_TABLET;// students_parent
            else if(mUserProfile.isTeacherOrContentDev()) return TEACHER_TABLET;// teacher
            else { CrashReporter.reportMessage(mUserProfile.getType() + " не поддерживается","IN_LESSON");return PUPIL_TABLET;}
        }

        /**
         * Built once and cached, in declaration order without the teacher: INFORMATION_BOARD,
         * PUPIL_TABLET; every call returns the same list instance.
         */
        public static List<DeviceType> apartFromTeacher() {
            if (apartFromTeacher == null) {
                apartFromTeacher = new ArrayList<>();
                for (DeviceType type: values()){
                    if (type==TEACHER_TABLET){
                        continue;
                    }
                    apartFromTeacher.add(type);
                }
            }
            return apartFromTeacher;
        }
    }

    public enum PathType {
        PARAGRAPH, EPUB, ATOMIC, URL;

        /**
         * Null or empty gives null; any other text must match a constant name exactly, or valueOf
         * throws IllegalArgumentException.
         */
        public static PathType fromString(String pathType) {
            if (TextUtils.isEmpty(pathType))
                return null;
            return valueOf(pathType);
        }

        /**
         * A PARAGRAPH path means content inside a DATF book.
         */
        public static boolean isDatf(final PathType pathType) {
            return pathType == PARAGRAPH;
        }

        public static boolean isEpub(final PathType pathType) {
            return pathType == EPUB;
        }
    }

    public BookItem getBookItem() {
        return bookItem;
    }

    // Checks the material type, whereas PathType.isEpub checks only a path type.
    public boolean isEpub() {
        return materialType == MaterialType.EPUB;
    }

    public GeneratedVariant getTestingSystemVariant() {
        return testingSystemVariant;
    }

    public Map<String, Integer> getChildrenMap() {
        final Map<String, Integer> map = new HashMap<>();
        if (children != null) {
            for (final BookItem lsbi : children) {
                map.put(lsbi.getPath(), lsbi.id);
            }
        }
        return map;
    }

    public void loadChildren(ListLoader.LoadingListener<BookItem> listener) {
        final BookContentProvider baseHandlers = AppComponentHolder.sessionComponent().getNavigationComponent();
        // Failing to open the base ends with onError and leaves children unchanged.
        if (!baseHandlers.openBase(ebook_id + ".datf", false)) {
            listener.onError(new Exception("Ошибка открытия провайдера"));
            return;
        }
        // The entry at ".0" under this item's path supplies the child count through its word
        // count.
        String jumpedPath = bookItem.path + ".0";
        ContentEntry entry = baseHandlers.getEntryForPath(jumpedPath);
        if (entry == null) {
            listener.onError(new Exception(CommonUtils.appendTwo(new StringBuilder(), bookItem.path, ".0 content entry не существует")));
            return;
        }
        int progrLength = baseHandlers.getWordCount(entry);
        children = new ArrayList<>();
        for (int i = 0; i < progrLength; i++) {
            final BookItem item = new BookItem();
            item.id = i;
            item.path = bookItem.path + "." + i;
            item.pathType = PathType.PARAGRAPH;
            item.title = CommonUtils.newBuilder("Вопрос ").append((i + 1)).toString();
            children.add(item);
        }
        // The listener receives the same list stored in children, with null as the second
        // argument.
        listener.onComplete(children, null);
    }
}
