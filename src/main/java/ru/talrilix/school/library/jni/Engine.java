/*
 * Java side of a native library: apart from two nested value classes, each operation is a
 * synchronized native method, so calls on one instance from several threads run one at a time on
 * its monitor. The static initializer loads the library when the class is first initialized,
 * before any native method can be called. Searches return SearchResult arrays, getVersion returns
 * VersionInfo, and Engine_Factory builds instances from the two constructor dependencies.
 */
package ru.talrilix.school.library.jni;

import app.di.context.FontPreferences;
import app.storage.TempFolderManager;

import java.util.Arrays;

public class Engine {

    private final FontPreferences contentSettingsManager;
    private final TempFolderManager storageUtils;
    private long sdcBasePointer;

    public Engine(FontPreferences contentSettingsManager, TempFolderManager storageUtils) {
        this.contentSettingsManager = contentSettingsManager;
        this.storageUtils = storageUtils;
    }

    public synchronized native boolean open(String path, String userDataSubfolder);

    public synchronized native int getCurrentGlobalIndex();

    public synchronized native String getCurrentLanguageForIndex(int language);

    public synchronized native void close();

    public synchronized native int compare(String first, String second, boolean ignoreCase);

    public synchronized native boolean isRoot(int path);

    public synchronized native boolean getSlidesBuilded();

    public synchronized native boolean getVideoBuilded();

    public synchronized native String getTitle();

    public synchronized native String getContentInfo(int index,int[] language);

    public synchronized native int getNumberOfWords(int indexkey);

    public synchronized native int getWordMaxSize(int indexkey);

    public synchronized native Object getQuestionInfo(int index,int[] language);

    public synchronized native int getTestType();

    public synchronized native SearchResult[] doFullTextSearch(String path);

    public synchronized native String[] doMorphologySearch(String path);

    public synchronized native int getNumberOfLists();

    public synchronized native int getWordPositionByText(String indexkey);

    public synchronized native int getWordPositionByText(int index,String indexkey);

    public synchronized native String[] getWordVariants(int index,int dic);

    public synchronized native int[] getWordVariantTypes(int index);

    public synchronized native boolean hasTranslation(int index,int language);

    public synchronized native void setNeedDictionary(boolean value);

    public synchronized native int[] getCurrentPath(int numToOmit);

    public synchronized native int getEngineVersion();

    public synchronized native VersionInfo getVersion();

    public synchronized native boolean isTeacherCheck();

    public synchronized native String chop(String value, boolean quotes);

    /**
     * One search hit: list, global index, full text, a crop window into that text, and word
     * positions and words. The indices are -1 until set; the title is derived lazily from the
     * text.
     */
    public static class SearchResult implements Cloneable {
        private int list = -1;
        private int globalIndex = -1;
        private String fullText = "";
        private String title = "";
        private int cropBegin = 0;
        /**
         * Because of the default window 0..70, getTitle on an object built without crop values
         * needs fullText of at least 70 characters.
         */
        private int cropEnd = 70;
        private int[] wordPositions = new int[0];
        private String[] words = new String[0];

        public SearchResult() {
        }

        /**
         * Both arrays are copied, so a clone's positions and words can change without touching the
         * original; the strings are immutable and shared.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            SearchResult result = (SearchResult) super.clone();
            result.wordPositions = Arrays.copyOf(wordPositions, wordPositions.length);
            result.words = Arrays.copyOf(words, words.length);
            return result;
        }

        public int getCropBegin() {
            return cropBegin;
        }

        public int getCropEnd() {
            return cropEnd;
        }

        /**
         * With cropEnd at most 35 the current title comes back unchanged, possibly "". Otherwise
         * title is overwritten with the first 35 characters of fullText plus "...", e.g. with
         * cropEnd 70, so later getTitle calls return the shortened text too. fullText needs at
         * least 35 characters or substring throws.
         */
        public String getCropedText() {
            if (cropEnd <= 35)
                return title;

            return title= getFullText().substring(0, 35) + "...";

        }

        public String getFullText() {
            return fullText;
        }

        public int getGlobalIndex() {
            return globalIndex;
        }

        public int getList() {
            return list;
        }

        /**
         * Computed on the first call while title is empty and then cached; needs cropBegin <=
         * cropEnd <= fullText.length().
         */
        public String getTitle() {
            if (title == null || title.equals("")) {
                title = getFullText().substring(getCropBegin(), getCropEnd());
            }
            return title;
        }

        /**
         * Returns the internal array itself, so caller changes show up in this object.
         */
        public int[] getWordPositions() {
            return wordPositions;
        }

        public String[] getWords() {
            return words;
        }

        /**
         * Splits on single spaces: "3  7" gives [3, 0, 7], because empty tokens leave 0 in their
         * slot. "" gives one slot holding 0, split drops trailing empty tokens, and a non-numeric
         * token throws NumberFormatException.
         */
        public void setWordPositions(String wordPositions) {
            String[] split = wordPositions.split(" ");
            this.wordPositions = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                if (!split[i].equals(""))
                    this.wordPositions[i] = Integer.parseInt(split[i]);
            }
        }

        /**
         * fullText and title stay "" and both arrays stay empty.
         */
        public SearchResult(int list, int globalIndex, int cropBegin, int cropEnd) {
            this.list = list;
            this.globalIndex = globalIndex;
            this.cropBegin = cropBegin;
            this.cropEnd = cropEnd;
        }
    }

    public synchronized native void goToLevelUp(int num);

    public synchronized native void goToByPath(int index,int[] path);

    public synchronized native boolean setDeviceInfo(int ScreenWidth, int ScreenHeight, int DesiredImageWidth);

    public synchronized native void goToLevelDown(int index,int num);

    public synchronized native byte[] getWordImage(int index,int num);

    public synchronized native byte[] getImage(int num);

    public synchronized native boolean hasHierarchy(int index,int num);

    public synchronized native int[] getPath(int index,int num);

    public synchronized native int[] getUsage(int num);

    public synchronized native boolean isPathValid(int index,int[] path);

    public synchronized native boolean hasFixedLandscapeOrientation();

    public synchronized native boolean saveSection(int num, int[] path, String filename, float size, float height, float weight, boolean flag);

    public synchronized native boolean saveTranslation(int num, int id, String line, float weight, float interval, float height, boolean flag, boolean from, boolean to);

    public synchronized native boolean saveAtomicObject(String remaining, String altCreator, float hyphenation, float scale, float width, boolean lineSpacing);

    public synchronized native boolean saveAtomicObjectById(int ID, String remaining, float hyphenation, float scale, float width, boolean lineSpacing);

    public synchronized native boolean saveAtomicsWithComments(String[] atomics, String[] remainings, String translation, float hyphenation, float scale, float width, boolean lineSpacing);

    public synchronized native int GetAtomicObjectCount();

    public synchronized native boolean hasHierarchy(int index);

    static {
        // System.loadLibrary resolves the short name to the platform's library file; if that
        // fails, an UnsatisfiedLinkError ends class initialization.
        System.loadLibrary("native_engine");
    }

    /**
     * Immutable major/minor pair returned by getVersion.
     */
    public static class VersionInfo {
        public final int majorVersion;
        public final int minorVersion;

        public VersionInfo(int majorVersion, int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }
    }
}
