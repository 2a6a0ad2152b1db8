/*
 * Holds one lesson stage while a lesson runs. It keeps the stage's book items, a state machine
 * that moves the stage from NEW through allocation or viewing to a finished state, and what each
 * device broadcasts. For test stages it also keeps the pupil allocation and the per-variant and
 * per-question statistics built from pupil answers. Setters that notify registered StageListener
 * observers mostly do so only when the value really changed; setAllocation always signals a
 * refresh. For tests that do not use the testing system, initQuestionPathsFromBookItems must run
 * before setAllocation, because the allocation reads the question paths and base ids it builds;
 * testing-system tests need a specification and generated variants instead. Answer changes then
 * run RecalculateStatisticsTask off the main thread, and resetState or onFinishLesson returns the
 * stage to NEW.
 */
package ru.talrilix.school.library.model;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import app.auth.session.CommonUtilsKt;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.session.init.AppComponentHolder;
import app.lesson.listener.LessonStageSaver;
import app.lesson.listener.StageListener;
import app.lesson.listener.TestAnswerInsertTask;
import app.lesson.modal.ContentTypes;
import f.a.a.a.n2.logging.CrashReporter;
import app.lesson.state.LessonSavedStateDb;
import app.network.ServerTimeSync;
import app.session2.QuestionInfoCache;
import app.session2.TextBookProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.jabber.muc.StatisticsCalculator;
import ru.talrilix.school.library.api2.model.BookItem;
import ru.talrilix.school.library.api2.model.Entity;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.QuestionInfo;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindBookVersionDTO;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

/**
 * Lint's UseSparseArrays check is suppressed for the whole class, which keeps several HashMap and
 * TreeMap instances keyed by Integer variant or question indexes.
 */
@SuppressLint("UseSparseArrays")
public class LessonStage extends EntityIdName implements Serializable {
    /**
     * Value -1, matching what findFirstBroadcastIndex returns when no book item targets a device.
     */
    public static final int BROADCASTING_NOWHERE = -1;
    /**
     * Raw flag from the constructor; the public isBlitz() also requires the stage type to be TEST.
     */
    private final boolean isBlitz;
    private final Map<String, UsedMaterialDTO> lessonUsedMaterials;
    private final Map<LessonStageBookItem.DeviceType, Boolean> restrictedSlides;
   
    /**
     * Listeners notified on changes; being a HashSet, the order in which observers are called is
     * unspecified and registering the same listener twice has no effect.
     */
    private final Set<StageListener> observers = new HashSet();
    /**
     * Per-item loading flags filled by loadTestQuestion. IdentityHashMap compares keys by
     * reference, so two book items that are equal() are still tracked separately.
     */
    private final Map<LessonStageBookItem, Boolean> lessonStageBookItemLoading = new IdentityHashMap();
    /**
     * Last load error per book item, null while loading or after success;
     * hasLessonBookItemsLoadingErrors scans it for any non-null entry.
     */
    private final Map<LessonStageBookItem, Exception> lessonStageBookItemLoadingError = new IdentityHashMap();
    /**
     * Variant index to (question index to content path). Both levels are TreeMaps, so
     * updateQuestionStatistic and addPupilToAllocation get variant and question indexes in
     * ascending order.
     */
    private final TreeMap<Integer, TreeMap<Integer, String>> questionPaths = new TreeMap<>();
    /**
     * Pupil ids that still need a dialog shown; persisted through LessonSavedStateDb whenever the
     * set changes.
     */
    private final Set<Integer> showDialogsToPupils = new HashSet();
    /**
     * Base stage length in the units of System.currentTimeMillis, since getElapsedTime adds it to
     * a timestamp; addedTime extends it.
     */
    private final long duration;
    private ContentTypes.ContentKind type;
    /**
     * Sum of all addTime calls; restored from saved state and zeroed by resetState.
     */
    private long addedTime;
    /**
     * Stays 0 unless the stage is a testing-system test.
     */
    private int bindingId;
    private boolean isTestingSystemTest;
    /**
     * Live list of book items. It is mutated in place by addVariant,
     * createBookItemsForTestingSystem, retainOnlyTestTasksIfTest and resetState, so the list
     * passed to the constructor must support add, remove and clear.
     */
    private volatile List<LessonStageBookItem> lessonStageBookItems;
    /**
     * Testing-system variants, one per book item in the same order; null until generated or
     * restored, which isGeneratedVariantsLoaded checks.
     */
    private List<GeneratedVariant> generatedVariants;
    private int generatedVariantsId;
    private Specification specification;
    /**
     * Position of this stage among the lesson's stages; setSelfIndex also copies it into id, and
     * each child's respondent statistics are looked up by it.
     */
    private int selfIndex;
    private BroadcastInfo broadcastInfo = new BroadcastInfo();
    private BroadcastInfo.StatType statType = BroadcastInfo.StatType.SUMMARY;
    private Allocation allocation;
    /**
     * Slot 0 holds the whole-test summary and slot i+1 the summary of variant position i; created
     * by setAllocation and null again after resetState.
     */
    private TestAnswerStatistics summaryStatistics;
    /**
     * Keyed like summaryStatistics: 0 for the whole test, variant position plus one for each
     * variant.
     */
    private Map<Integer, AggregatedAnswers> aggregatedSummary;
    /**
     * Variant position to question position to statistics; filled by setAllocation only for tests
     * that do not use the testing system.
     */
    private Map<Integer, Map<Integer, TestQuestionStatistics>> questionStatisticsByVariants;
    /**
     * Variant position to book base id, built once by initQuestionPathsFromBookItems; once it is
     * non-null, that method does not run again.
     */
    private Map<Integer, Long> entriesBaseIds;
    private State state;
    private boolean isDistributionSent;

    private boolean isSelfAllocationSent;
    private boolean isShowingPupilNames;
    /**
     * Number of RecalculateStatisticsTask instances between onPreExecute and onPostExecute or
     * onCancelled; observers get a selection refresh only when it drops back to zero.
     */
    private int recalculatingTasksNumber;
    private int selectedPosition;
    private int selectedPupilVariant;
    private int selectedPupilIndex;
    private int selectedQuestionVariant;
    private int selectedQuestionIndex;
    /**
     * Start timestamp of the current run in local System.currentTimeMillis terms; getElapsedTime,
     * getTotalTimeInStage and getTestBeginTimeForMucCommand derive from it.
     */
    private long currentIterationBeginTime;
    /**
     * Time carried over from earlier runs of this stage, added by getTotalTimeInStage.
     */
    private long passedOnPreviousViewIterations;
    /**
     * Optional receiver for loadTestQuestion results. It is read when each load finishes, so
     * setting it after loading started still receives later callbacks.
     */
    private ListLoader.LoadingListener<BookItem> bookItemLoadingCallback;

    /**
     * Starts in NEW with zero pending recalculations. The book item list and material maps are
     * kept by reference, not copied.
     */
    public LessonStage(final int id, final String name, final int duration, final ContentTypes.ContentKind lessonStageType, final List<LessonStageBookItem> lessonStageBookItems, final boolean isTestingSystemTest, final int bindingId, final boolean isBlitz, final Map<String, UsedMaterialDTO> lessonUsedMaterials, final Map<LessonStageBookItem.DeviceType, Boolean> restrictedSlides) {
        this.state = State.NEW;
        this.isSelfAllocationSent = false;
        this.recalculatingTasksNumber = 0;
        this.id = id;
        this.name = name;
        this.type = lessonStageType;
        this.duration = duration;
        this.lessonStageBookItems = lessonStageBookItems;
        this.isTestingSystemTest = isTestingSystemTest;
        this.isBlitz = isBlitz;
        this.lessonUsedMaterials = lessonUsedMaterials;
        this.restrictedSlides = restrictedSlides;
        // bindingId is stored only for testing-system tests; other stages keep the default 0.
        if (this.isTestingSystemTest()) {
            this.bindingId = bindingId;
        }
    }

    /**
     * Appends langMeters placeholder testing-system items, one per variant. A missing
     * specification is only reported and the items are still added; zero or a negative count adds
     * nothing.
     */
    private void createBookItemsForTestingSystem(final int langMeters) {
        if (this.specification == null) {
            CrashReporter.reportMessage("test specification cannot be null", "STUDENTS_ALLOCATION_FRAGMENT", "IN_LESSON");
        }
        int varCnt = 0;
        while (varCnt < langMeters) {
            final LessonStageBookItem variant = LessonStageBookItem.createInstanceForTestingSystem();
            this.lessonStageBookItems.add(variant);
            ++varCnt;
        }
    }

    /**
     * Position just past the last content item, used as the statistics page index. Example: three
     * book items give 3; a testing-system test with no generated variants yet gives 1.
     */
    private int getStatisticsPosition() {
        int cnt;
        if (this.isTestingSystemTest()) {
            cnt = this.generatedVariants != null ? generatedVariants.size() : 1;
        } else {
            cnt = this.getActualBookItems().size();
        }
        return cnt;
    }

    /**
     * Stores the variants, then binds variant i to book item i and points that item's content path
     * at the API's control_test endpoint for the variant id. Observers hear onVariantsGenerated
     * only when notifyObservers is true and the list reference differs from the previous one, so
     * passing the same list again stays silent.
     */
    private void setGeneratedVariants(final List<GeneratedVariant> generatedVariants, final boolean notifyObservers) {
        Tags.d("setGeneratedVariants, size " + (generatedVariants == null ? null : Integer.valueOf(generatedVariants.size())) + ", notifyObservers " + notifyObservers, new Throwable(), "STUDENTS_ALLOCATION_FRAGMENT");
        // Compared by reference before the field is overwritten, because afterwards both would be
        // the same object.
        final boolean notifyObserversAboutVariantsChanges = this.generatedVariants != generatedVariants;
        this.generatedVariants = generatedVariants;
        if (generatedVariants != null) {
            final List<LessonStageBookItem> actual = this.getActualBookItems();
            final int size = actual.size();
            // On a count mismatch the method reports and returns with the field already replaced,
            // no item bound and no observer notified. Example: 2 items but 3 variants leave every
            // item's content path unchanged.
            if (size != generatedVariants.size()) {
                CrashReporter.reportMessage("actual.size() = " + actual.size() + ", generatedVariants.size() = " + generatedVariants.size() + "\nactual = " + actual + "generatedVariants = " + generatedVariants);
                return;
            }
            for (int i = 0; i < size; ++i) {
                final LessonStageBookItem variant = actual.get(i);
                final GeneratedVariant generatedVariant = generatedVariants.get(i);
                variant.testingSystemVariant = generatedVariant;
                final int vid = generatedVariant.getId();
                variant.setContentPath(CommonUtilsKt.getApiBaseUrl() + "/control_test/" + vid);
            }
        }
        if (notifyObservers && notifyObserversAboutVariantsChanges) {
            final Iterator<StageListener> iterator = observers.iterator();
            while (iterator.hasNext()) {
                iterator.next().onVariantsGenerated(generatedVariants);
            }
        }
    }

    /**
     * When local is true the call returns at once and nothing changes; the public two-argument
     * setState passes its needToSave argument here. Otherwise a transition other than the one
     * State.getNextState predicts (with testStarted false) is reported but still applied, and
     * observers are told only if the state really changed.
     */
    private void setState(final State state, final boolean checkNextState, final boolean selfInitiated, final boolean local) {
        if (local) {
            return;
        }
        Log.d("IN_LESSON", "performing state transaction, " + this + ", " + this.state + " -> " + state, new Throwable());
        if (checkNextState && state != this.state.getNextState(this, false)) {
            CrashReporter.reportMessage("Почему мы пытаемся поменять состояние " + this.state + " -> " + state + "?", "IN_LESSON");
        }
        final State oldState = this.state;
        final boolean changed = oldState != state;
        this.state = state;
        if (changed) {
            for (final StageListener observer : observers) {
                observer.onStageStateChanged(this, oldState, state, selfInitiated);
            }
            // Entering ANALYZING_BLITZ also asks every observer to reload its data, after all of
            // them have seen the state change.
            if (state == State.ANALYZING_BLITZ) {
                Iterator<StageListener> observerIterator = observers.iterator();
                while (observerIterator.hasNext()) {
                    observerIterator.next().onDataChanged();
                }
            }
        }
    }

    /**
     * Only reports through CrashReporter under the lesson and testing-system tags and returns
     * normally, so each caller must return on its own after calling it.
     */
    private void throwOrWrite(final String message) {
        CrashReporter.reportMessage(message, "IN_LESSON", "TESTING_SYSTEM");
    }

    /**
     * Called from the task callbacks on the main thread. While any recalculation is still pending
     * it does nothing; the last task to finish sends onStageSelection with -1 for both index
     * arguments.
     */
    private void tryNotifyObserversAfterStatisticsRecalculated() {
        if (this.recalculatingTasksNumber == 0) {
            final Iterator iterator = this.observers.iterator();
            while (iterator.hasNext()) {
                ((StageListener) iterator.next()).onStageSelection(this, -1, -1);
            }
        }
    }

    /**
     * Recomputes and stores the statistics of every question of every variant listed in
     * questionPaths, in ascending variant and then question order. Each of those variants must
     * have a map in questionStatisticsByVariants, which setAllocation builds.
     */
    private void updateQuestionStatistic(){
        Iterator<Map.Entry<Integer, TreeMap<Integer, String>>> iterator =
                getQuestionPaths().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TreeMap<Integer, String>> currentTest = iterator.next();
            Integer generatedVariantId = currentTest.getKey();
            for (Integer questId : currentTest.getValue().keySet()){
                recalculateAndSaveTestQuestionStatistics(generatedVariantId, questId);
            }
        }
    }

    /**
     * Adds a child to a variant, keeps the variant sorted, and keeps the teacher's pupil selection
     * on the same child when this is the selected variant. It then tells the child about its
     * allocation and recalculates statistics in the background. Observers get onChildAction, and
     * onPupilSelected if the selected index moved, only after the recalculation succeeds. The
     * allocation must already exist, and outside the testing system questionPaths must hold the
     * variant.
     */
    public void addPupilToAllocation(final Child child, final int variantIndex, final LessonConduction conduction) {
        // Holds the selected pupil's variant; it is only compared with variantIndex.
        int oldSelectedPupilIndex = getSelectedPupilVariant();
        boolean selectedPupilHadChanged = true;
        final boolean variantGotOnitsFirstPupilIfOneWasNotSelected = variantIndex == oldSelectedPupilIndex;
        final AllocationVariant variant = allocation.get(variantIndex);
        // the selected pupil is taken before sorting so that the selection follows the same pupil
        final int previousSelectedPupilIndex = this.getSelectedPupilIndex();
        // Null when the stored index lies outside the variant, for example index 0 in an empty
        // variant; then the child at that index after adding is used. Example: empty variant,
        // index 0: adding one child selects it at index 0, so nothing counts as changed.
        final Child previouslySelectedPupil = variantGotOnitsFirstPupilIfOneWasNotSelected
                && previousSelectedPupilIndex >= 0 && previousSelectedPupilIndex < variant.size()
                ? variant.get(previousSelectedPupilIndex) : null;
        variant.add(child);
        // Sorting uses Child's natural ordering, so the new child can land before the selected
        // one. Example: the selected child is at index 1 of two; if the new child sorts first, the
        // selected one moves to index 2, selectedPupilIndex follows it, and onPupilSelected fires.
        Collections.sort(variant);
        if (variantGotOnitsFirstPupilIfOneWasNotSelected) {
            final int selectedPupilIndex = this.getSelectedPupilIndex();
            final Child selectedPupil = previouslySelectedPupil != null ? previouslySelectedPupil : variant.get(selectedPupilIndex);
            this.selectedPupilIndex = variant.indexOf(selectedPupil);
            selectedPupilHadChanged = (selectedPupilIndex != this.selectedPupilIndex);
        } else {
            selectedPupilHadChanged = false;
        }
        // Taken after sorting, because the recalculation task looks the child up by its position
        // in the sorted variant.
        final int childIndex = variant.indexOf(child);
        final boolean forSelfCheck = this.isTestingSystemTest();
        final int questionCount = getQuestionCountFor(variantIndex);
        child.onAllocated(selfIndex, this, variantIndex, questionCount);
        final boolean changed = selectedPupilHadChanged;
        (new RecalculateStatisticsTask(variantIndex, childIndex, (List<Integer>) (forSelfCheck ? null : new ArrayList<>(questionPaths.get(variantIndex).keySet())), conduction) {
            @Override
            public void onPostExecute(final Boolean aBoolean) {
                if (aBoolean) {
                    for (final StageListener observer : LessonStage.this.observers) {
                        observer.onChildAction(child, variantIndex);
                    }
                    if (changed) {
                        for (final StageListener observer : LessonStage.this.observers) {
                            observer.onPupilSelected(variantIndex, LessonStage.this.selectedPupilIndex);
                        }
                    }
                }
                // The base onPostExecute sends onChildProgress and decrements the pending task
                // counter, so it must still run after the extra notifications.
                super.onPostExecute(aBoolean);
            }
        }).execute(new Void[0]);
    }

    /**
     * Saves synchronously on the calling thread, and only when the id was not already in the set.
     */
    public void addPupilToShowDialog(int pupilId, LessonSavedStateDb db) {
        Tags.d("добавляем ученика, которому показывать диалог", new Throwable(), "IN_LESSON");
        if (showDialogsToPupils.add(pupilId)) {
            db.saveDialogPupils(getId(), getShowDialogsToPupils());
        }
    }

    /**
     * Extends the stage. getDuration and getElapsedTime both include the accumulated amount until
     * resetState zeroes it, and a negative value shortens the stage.
     */
    public void addTime(final long addedTime) {
        this.addedTime += addedTime;
    }

    /**
     * Appends one placeholder variant item while students are being allocated in a testing-system
     * test, and announces it with its index via onBookItem. It reports and returns null when the
     * stage is not such a test, is in another state, already has a generated-variants id, has no
     * specification, or already holds as many items as the specification allows.
     */
    public LessonStageBookItem addVariant() {
        if (!this.isTestingSystemTest()) {
            this.throwOrWrite("Добавление вариантов поддерживается только для тестов тестирующей системы");
            return null;
        }
        if (this.getState() != State.ALLOCATING_STUDENTS) {
            this.throwOrWrite("Добавлять вариант можно только при распределении студентов");
            return null;
        }
        if (getGeneratedVariantsId() != 0) {
            this.throwOrWrite("Нельзя добавить вариант в тест в момент, когда уже имеется ид сгенерированных вариантов (т.е. варианты уже сгенерированы)");
            return null;
        }
        if (getGeneratedVariants() != null) {
            this.throwOrWrite("Нельзя добавить вариант в тест в момент, когда варианты уже сгенерированы");
        }
        final Specification spec = this.getSpecification();
        if (spec == null) {
            this.throwOrWrite("Вариант можно добавить только в этап-тест, для которого уже имеется спецификация. Сначала загрузите спеку теста.");
            return null;
        }
        // Example: the specification allows 4 variants and 4 items exist, so nextIndex 4 is not
        // below 4 and the call is rejected; with 3 items the new item gets index 3.
        final int nextIndex = this.getVariantsCount();
        final long maxIndex = spec.getPossibleVariantsCount();
        if (nextIndex >= maxIndex) {
            this.throwOrWrite("В тест нельзя добавить вариант с индексом " + nextIndex + ", т.к. максимально допустимое кол-во вариантов - " + maxIndex);
            return null;
        }
        final LessonStageBookItem bookItem = LessonStageBookItem.createInstanceForTestingSystem();
        this.lessonStageBookItems.add(bookItem);
        for (final StageListener observer : this.observers) {
            observer.onBookItem(nextIndex, bookItem);
        }
        return bookItem;
    }

    /**
     * Restores selection, broadcast, dialog and timing fields directly from the saved record,
     * without notifying observers or checking state transitions. For testing-system tests it first
     * creates enough placeholder items for the saved variants, so setGeneratedVariants finds equal
     * counts. The allocation is then rebuilt from the saved user ids, which also rebuilds every
     * statistics container.
     */
    public void applySavedState(final TeacherLessonSavedState.SavedLessonStage savedLessonStage, final Map<Integer, Child> userIdsToChildMap) {
        this.state = savedLessonStage.getState();
        this.statType = savedLessonStage.getSelectedStatType();
        this.selectedPosition = savedLessonStage.getSelectedPosition();
        this.broadcastInfo = savedLessonStage.getBroadcastInfo();
        this.selectedPupilVariant = savedLessonStage.getSelectedPupilVariant();
        this.selectedPupilIndex = savedLessonStage.getSelectedPupilIndex();
        this.selectedQuestionVariant = savedLessonStage.getSelectedQuestionVariant();
        this.selectedQuestionIndex = savedLessonStage.getSelectedQuestionIndex();
        this.isShowingPupilNames = savedLessonStage.isShowPupilNames();
        showDialogsToPupils.addAll(savedLessonStage.getShowDialogsForPupils());
        if (this.isTestingSystemTest()) {
            final List<GeneratedVariant> generatedVariants = savedLessonStage.getGeneratedVariants();
            this.specification = savedLessonStage.getSpecification();
            if (this.specification != null) {
                int requiredBookItems;
                // Example: no saved variants gives one new item, as setSpecification would create;
                // 3 saved variants with 1 existing item give 2 more. A zero or negative difference
                // adds nothing.
                if (generatedVariants == null) {
                    requiredBookItems = 1;
                } else {
                    requiredBookItems = generatedVariants.size() - this.lessonStageBookItems.size();
                }
                if (requiredBookItems > 0) {
                    this.createBookItemsForTestingSystem(requiredBookItems);
                }
            }
            this.generatedVariantsId = savedLessonStage.getGeneratedVariantsId();
            if (generatedVariants != null) {
                this.setGeneratedVariants(generatedVariants, false);
            }
        }
        final HashMap<Integer, ArrayList<Integer>> allocationFromState = savedLessonStage.getAllocation();
        // An allocation id with no matching child is reported and skipped.
        if (allocationFromState != null) {
            final Allocation allocation = new Allocation();
            final Iterator<Map.Entry<Integer, ArrayList<Integer>>> entryIterator = allocationFromState.entrySet().iterator();
            while (entryIterator.hasNext()) {
                final Map.Entry<Integer, ArrayList<Integer>> variantEntry = entryIterator.next();
                final int variantIndex = variantEntry.getKey();
                final ArrayList<Integer> pupilIds = variantEntry.getValue();
                final AllocationVariant children = new AllocationVariant();
                for (final Integer pupilId : pupilIds) {
                    final Child pupilChild = userIdsToChildMap.get(pupilId);
                    if (pupilChild == null) {
                        CrashReporter.reportMessage("Child is not supposed to be null. No child for user id " + pupilId);
                        continue;
                    }
                    children.add(pupilChild);
                }
                allocation.put(variantIndex, children);
            }
            // setAllocation resets the statistics and calls onAllocated for every restored child,
            // so the specification or question paths must already be in place.
            this.setAllocation(allocation);
        }
        // The saved begin time is used unchanged, so getElapsedTime keeps counting toward the
        // original end.
        this.currentIterationBeginTime = savedLessonStage.getTestBeginTime();
        Tags.d("(restore state) currentIterationBeginTime = " + this.currentIterationBeginTime, new Throwable(), "IN_LESSON");
        this.addedTime = savedLessonStage.getTestAddedTime();
    }

    /**
     * Writes to the database only when the set actually had entries to clear.
     */
    public void clearPupilsToShowDialog(LessonSavedStateDb db) {
        Tags.d("Очищаем PupilsToShowDialog", new Throwable(), "IN_LESSON");
        if (!showDialogsToPupils.isEmpty()) {
            showDialogsToPupils.clear();
            db.saveDialogPupils(getId(), getShowDialogsToPupils());
        }
    }

    /**
     * Returns the position of the first book item whose device types include the given device, or
     * -1 when none does or the list is null.
     */
    public int findFirstBroadcastIndex(final LessonStageBookItem.DeviceType deviceType) {
        final List<LessonStageBookItem> bookItems = this.getActualBookItems();
        if (bookItems != null) {
            for (int i = 0; i < bookItems.size(); ++i) {
                final LessonStageBookItem bookItem = bookItems.get(i);
                if (bookItem.getDeviceTypes().contains(deviceType)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the live list, so a caller that modifies it changes this stage;
     * getLessonStageBookItems gives a copy.
     */
    public List<LessonStageBookItem> getActualBookItems() {
        return this.lessonStageBookItems;
    }

    public long getAddedTime() {
        return this.addedTime;
    }

    public Map<Integer, AggregatedAnswers> getAggregatedSummary() {
        return this.aggregatedSummary;
    }

    public Allocation getAllocation() {
        return this.allocation;
    }

    public int getBindingId() {
        return this.bindingId;
    }

    public int getBroadcastIndex(final LessonStageBookItem.DeviceType deviceType) {
        return this.broadcastInfo.getBroadcastIndex(deviceType);
    }

    public BroadcastInfo getBroadcastInfo() {
        return this.broadcastInfo;
    }

    public BroadcastInfo.StatType getBroadcastStatType(final LessonStageBookItem.DeviceType deviceType) {
        return this.broadcastInfo.getBroadcastingTypeStat(deviceType);
    }

    /**
     * The teacher tablet is always first. Each other device is added only when its broadcast index
     * equals the teacher's selected position, so devices showing another item or nothing are left
     * out.
     */
    public List<LessonStageBookItem.DeviceType> getContentBroadcasts() {
        final ArrayList<LessonStageBookItem.DeviceType> devices = new ArrayList<LessonStageBookItem.DeviceType>();
        devices.add(LessonStageBookItem.DeviceType.TEACHER_TABLET);
        for (final LessonStageBookItem.DeviceType device : LessonStageBookItem.DeviceType.apartFromTeacher()) {
            if (this.isBroadcasting(device, this.selectedPosition)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public long getCurrentIterationBeginTime() {
        return this.currentIterationBeginTime;
    }

    /**
     * Maps the selected pupil or question variant position to its generated variant id. The switch
     * is keyed on StatType ordinals 1 and 2, so reordering that enum changes which selection is
     * used; any other type is reported and yields 0. Generated variants must be loaded.
     */
    public int getCurrentVariantId(final BroadcastInfo.StatType statType) {
        switch (statType.ordinal()) {
            case 1: {
                return this.getVariantId(this.getSelectedPupilVariant());
            }
            case 2: {
                return this.getVariantId(this.getSelectedQuestionVariant());
            }
            default: {
                CrashReporter.reportMessage(statType + " is unsupported statType", "IN_LESSON");
                return 0;
            }
        }
    }

    /**
     * Planned length plus all time added during the stage.
     */
    public long getDuration() {
        return this.duration + this.addedTime;
    }

    /**
     * Returns the time left rather than the time passed: begin plus duration plus added minus now,
     * floored at 0, and test stages outside DOING_TEST return 0. Example: begin 1,000,000,
     * duration 600,000, added 60,000 and now 1,300,000 give 360,000.
     */
    public long getElapsedTime() {
        final boolean beganTest = this.isTest();
        if (beganTest && this.getState() != State.DOING_TEST) {
            return 0L;
        }
        final long all = this.currentIterationBeginTime + this.duration + this.addedTime - System.currentTimeMillis();
        if (all >= 0L) {
            return all;
        }
        return 0L;
    }

    public List<GeneratedVariant> getGeneratedVariants() {
        return this.generatedVariants;
    }

    public int getGeneratedVariantsId() {
        return this.generatedVariantsId;
    }

    /**
     * A fresh copy, so callers can change it without touching the stage.
     */
    public List<LessonStageBookItem> getLessonStageBookItems() {
        return new ArrayList<LessonStageBookItem>(this.lessonStageBookItems);
    }

    public Map<String, UsedMaterialDTO> getLessonUsedMaterials() {
        return this.lessonUsedMaterials;
    }

    /**
     * Drops the first nine characters of the question path. Example: a 14-character path yields
     * its last 5 characters. A missing path gives null, and a path shorter than nine characters
     * makes substring throw.
     */
    public String getObjectId(final int variantIndex, final int questionIndex) {
        final String path = this.getQuestionPath(variantIndex, questionIndex);
        return (path != null) ? path.substring(9) : null;
    }

    /**
     * Unboxes the stored value, so it throws NullPointerException before
     * initQuestionPathsFromBookItems has run or when the variant has no entry.
     */
    public long getQuestionBaseId(final int variantIndex) {
        return this.entriesBaseIds.get(variantIndex);
    }

    /**
     * Testing-system tests take the per-variant count from the specification, or 0 with a report
     * when it is missing. Other tests count the variant's question paths, which gives 0 for an
     * unknown variant.
     */
    public int getQuestionCountFor(final int variantIndex) {
        if (this.isTestingSystemTest()) {
            if (this.specification == null) {
                CrashReporter.reportMessage("Spec is null, cannot get question count", "IN_LESSON");
            }
            return (this.specification == null) ? 0 : this.specification.getQuestionsPerVariantCount();
        }
        return this.getQuestionPaths(variantIndex).size();
    }

    /**
     * Searches linearly for the task's position inside one generated variant, and returns null
     * when the variant id or the task id is not found.
     */
    public Integer getQuestionIndexBy(final int generatedVariantId, final int taskId) {
        final List<GeneratedVariant> generatedVariants = this.getGeneratedVariants();
        if (generatedVariants == null) {
            CrashReporter.reportMessage("Метод можно вызывать, лишь когда сгенерированные варианты проинициализированы", "TESTING_SYSTEM");
        }
        final GeneratedVariant generatedVariant = Entity.getById(generatedVariants, generatedVariantId);
        if (generatedVariant == null) {
            return null;
        }
        final List<GeneratedVariant.Task> tasks = generatedVariant.getTasks();
        for (int i = 0; i < tasks.size(); ++i) {
            if (tasks.get(i).getId() == taskId) {
                return i;
            }
        }
        return null;
    }

    /**
     * Looks up the question index for a path. When the path is absent it reports and returns 0,
     * which callers cannot tell apart from the first question.
     */
    public int getQuestionIndexByPath(final int variantId, final String targetPath) {
        final TreeMap<Integer, String> questionMap = this.questionPaths.get(variantId);
        final Integer questionIndex = CommonUtilsKt.findKeyByValue(questionMap, targetPath);
        if (questionIndex == null) {
            CrashReporter.reportMessage("key  cannot be null", "IN_LESSON");
            return 0;
        }
        return questionIndex;
    }

    /**
     * Looks the question up in QuestionInfoCache by its path; an unknown position passes a null
     * path.
     */
    public QuestionInfo getQuestionInfo(final int variantId, final int questionId) {
        final String questionPath = this.getQuestionPath(variantId, questionId);
        return QuestionInfoCache.getQuestionInfo(questionPath);
    }

    /**
     * Returns the stored path or null, and reports each miss with the variant and question
     * indexes.
     */
    public String getQuestionPath(final int variant, final int question) {
        String path = null;
        final TreeMap<Integer, String> questions = this.questionPaths.get(variant);
        if (questions != null) {
            path = questions.get(question);
            if (path != null) {
                return path;
            }
        }
        CrashReporter.reportMessage("Why path is null? variant = " + variant + ", questionIndex = " + question);
        return path;
    }

    /**
     * Never returns null. An unknown variant gets a new empty map after a report; that map is not
     * stored, so writing to it does not affect the stage.
     */
    public Map<Integer, String> getQuestionPaths(final int variantsIndex) {
        Map<Integer, String> variantQuestionPaths = this.questionPaths.get(variantsIndex);
        if (variantQuestionPaths == null) {
            CrashReporter.reportMessage("Return value must be non null (error is due to either illegal argument or corrupted question map)");
            variantQuestionPaths = new TreeMap<Integer, String>();
        }
        return variantQuestionPaths;
    }

    /**
     * Exposes the live nested map without copying.
     */
    public TreeMap<Integer, TreeMap<Integer, String>> getQuestionPaths() {
        return questionPaths;
    }

    public Map<LessonStageBookItem.DeviceType, Boolean> getRestrictedSlides() {
        return this.restrictedSlides;
    }

    /**
     * Returns null instead of throwing when the selected position is the statistics page or
     * otherwise out of range.
     */
    public LessonStageBookItem getSelectedBookItem() {
        final List<LessonStageBookItem> items = this.getActualBookItems();
        final int selectedPosition = this.getSelectedPosition();
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(this.getSelectedPosition());
        }
        Tags.i("No book item for position " + selectedPosition, "IN_LESSON");
        return null;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public int getSelectedPupilIndex() {
        return this.selectedPupilIndex;
    }

    public int getSelectedPupilVariant() {
        return this.selectedPupilVariant;
    }

    public int getSelectedQuestionIndex() {
        return this.selectedQuestionIndex;
    }

    public int getSelectedQuestionVariant() {
        return this.selectedQuestionVariant;
    }

    public int getSelfIndex() {
        return this.selfIndex;
    }

    public Set<Integer> getShowDialogsToPupils() {
        return this.showDialogsToPupils;
    }

    public Specification getSpecification() {
        return this.specification;
    }

    public BroadcastInfo.StatType getStatType() {
        return this.statType;
    }

    public State getState() {
        return this.state;
    }

    public TestAnswerStatistics getSummaryStatistics() {
        return this.summaryStatistics;
    }

    /**
     * Converts the local start time to server time by subtracting ServerTimeSync.serverTimeDiff.
     * Example: local start 5,000 with a difference of 200 gives 4,800.
     */
    public long getTestBeginTimeForMucCommand() {
        if (!this.isTest()) {
            CrashReporter.reportMessage("Не предполагается вызывать этот метод для этапа, который не является тестом.", "IN_LESSON");
        }
        return this.getCurrentIterationBeginTime() - ServerTimeSync.serverTimeDiff;
    }

    /**
     * Works only after setAllocation on a test that does not use the testing system; otherwise the
     * outer or the variant map is null and the call throws.
     */
    public TestQuestionStatistics getTestQuestionStatistics(final int variantId, final int questionNumberInVariant) {
        return this.questionStatisticsByVariants.get(variantId).get(questionNumberInVariant);
    }

    /**
     * Finds the child by variant and position in the allocation and returns its statistics for
     * this stage's selfIndex.
     */
    public TestRespondentStatistics getTestRespondentStatistics(final int variantId, final int pupilNumberInVariant) {
        final Child child = this.allocation.getChild(variantId, pupilNumberInVariant);
        return child.getTestRespondentStatistics(selfIndex);
    }

    /**
     * Indexes the generated variants by position and then the tasks by question position; throws
     * when variants are not loaded or either index is out of range.
     */
    public int getTestingSystemTaskId(final int variant, final int questionIndex) {
        return this.getGeneratedVariants().get(variant).getTasks().get(questionIndex).getId();
    }

    /**
     * Time in the current run plus the total carried over from earlier runs. Example: begin
     * 10,000, now 25,000 and 4,000 carried over give 19,000.
     */
    public long getTotalTimeInStage() {
        return System.currentTimeMillis() - this.currentIterationBeginTime + this.passedOnPreviousViewIterations;
    }

    public ContentTypes.ContentKind getType() {
        return this.type;
    }

    /**
     * Maps a variant position to its generated variant's id; generated variants must be loaded.
     */
    public int getVariantId(final int rawVariantId) {
        return this.generatedVariants.get(rawVariantId).getId();
    }

    /**
     * Counts through a copy of the item list.
     */
    public int getVariantsCount() {
        return this.getLessonStageBookItems().size();
    }

    /**
     * True when any item from the last loadTestQuestion run failed; false before any load.
     */
    public boolean hasLessonBookItemsLoadingErrors() {
        for (final Exception ex : this.lessonStageBookItemLoadingError.values()) {
            if (ex != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds time from earlier runs for getTotalTimeInStage; resetState clears it.
     */
    public void incrementPassedTimeOnPreviousIterations(final long diff) {
        this.passedOnPreviousViewIterations += diff;
    }

    /**
     * For non-test stages, points every device except the teacher tablet at the first item meant
     * for it, or at -1 when there is none, and does not mark the change as remote. Observers hear
     * onDeviceState for each device whose index changed.
     */
    public void initBroadcastInfo() {
        if (this.isTest()) {
            return;
        }
        for (final LessonStageBookItem.DeviceType deviceType : LessonStageBookItem.DeviceType.values()) {
            final int index = this.findFirstBroadcastIndex(deviceType);
            if (deviceType != LessonStageBookItem.DeviceType.TEACHER_TABLET) {
                this.setBroadcastingContent(deviceType, index, false);
            }
        }
    }

    /**
     * Builds, once per stage, the base id and question path map for each book item of a test. An
     * item whose entry is a test or a section is read through its first child path. Question paths
     * are the item path followed by a dot and the question index; example: item path P with a
     * count of 3 gives P.0, P.1 and P.2. Any exception stops the loop with the maps partly filled,
     * and because entriesBaseIds is already set, later calls do not retry.
     */
    public void initQuestionPathsFromBookItems() {
        if (!this.isTest()) {
            CrashReporter.reportMessage("Это предполагается использовать только для тестов, чтобы проинициализировать мапу с путями к вопросам", "IN_LESSON");
        }
        if (this.entriesBaseIds != null) {
            return;
        }
        this.entriesBaseIds = new HashMap<Integer, Long>();
        try {
            int index = 0;
            final Iterator<LessonStageBookItem> bookItemIterator = this.lessonStageBookItems.iterator();
            while (bookItemIterator.hasNext()) {
                final LessonStageBookItem bookItem = bookItemIterator.next();
                final String path = bookItem.getContentPath();
                final long baseId = ContentEntry.parseBaseId(path);
                AppComponentHolder.sessionComponent();
                final BookContentProvider provider = BookContentCache.getProvider(baseId);
                if (provider == null) {
                    CrashReporter.reportMessage("HTMLBuilder.getBookContentProviderBy returned null", "IN_LESSON");
                    ++index;
                }
                else {
                    ContentEntry entry = provider.getEntryForPath(path);
                    this.entriesBaseIds.put(index, entry.getBaseId());
                    // For test or section entries, the question count is read from the entry at
                    // path plus ".0", while the stored paths are still built from the item's own
                    // path.
                    if (entry.getContentType() == ContentType.test || provider.isSectionEntry(entry)) {
                        entry = provider.getEntryForPath(path + ".0");
                    }
                    else if (entry.getContentType() != ContentType.question) {
                        new IllegalStateException("ContentType может быть только test или question, вместо этого entry.getContentType() = " + entry.getContentType()).printStackTrace();
                    }
                    final TreeMap<Integer, String> variantQuestions = new TreeMap<Integer, String>();
                    final int wordCount = provider.getWordCount(entry);
                    Log.d("LESSON_SAVED_STATE", "Провайдер, путь " + path + ", кол-во детей " + wordCount);
                    for (int i = 0; i < wordCount; ++i) {
                        variantQuestions.put(i, path + "." + i);
                    }
                    // The variant index advances for every item, so it matches the book item
                    // position even when a provider could not be opened.
                    this.questionPaths.put(index++, variantQuestions);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isAnalysingBlitz() {
        return this.getState() == State.ANALYZING_BLITZ;
    }

    /**
     * True only for TEST stages, whatever flag the constructor received.
     */
    public boolean isBlitz() {
        return this.isTest() && this.isBlitz;
    }

    /**
     * Compares the device's broadcast index with the given position. The teacher's position is
     * getSelectedPosition, so asking about the teacher tablet is reported.
     */
    public boolean isBroadcasting(final LessonStageBookItem.DeviceType deviceType, final int stageIndex) {
        if (deviceType == LessonStageBookItem.DeviceType.TEACHER_TABLET) {
            CrashReporter.reportMessage("Для учителя используйте getSelectedPosition()", "IN_LESSON");
        }
        return this.broadcastInfo.getBroadcastIndex(deviceType) == stageIndex;
    }

    public boolean isDistributionSent() {
        return this.isDistributionSent;
    }

    /**
     * DOING_TEST, FINISHED and ANALYZING_BLITZ all count here, while isFinished leaves out
     * DOING_TEST.
     */
    public boolean isDoingTestOrFinished() {
        return CommonUtilsKt.isOneOf(this.getState(), State.DOING_TEST, State.FINISHED, State.ANALYZING_BLITZ);
    }

    public boolean isFinished() {
        return CommonUtilsKt.isOneOf(this.getState(), State.FINISHED, State.ANALYZING_BLITZ);
    }

    public boolean isGeneratedVariantsLoaded() {
        return this.generatedVariants != null;
    }

    /**
     * True while any item from the last loadTestQuestion run has not reported back.
     * loadTestQuestion always stores true or false, so the unboxing never meets null.
     */
    public boolean isLessonBookItemsLoading() {
        for (final Boolean loading : this.lessonStageBookItemLoading.values()) {
            if (loading) {
                return true;
            }
        }
        return false;
    }

    public boolean isPupilSelected(final int variant, final int pupil) {
        return this.selectedPupilVariant == variant && this.selectedPupilIndex == pupil;
    }

    public boolean isQuestionSelected(final int variant, final int question) {
        return this.selectedQuestionVariant == variant && this.selectedQuestionIndex == question;
    }

    public boolean isSelfAllocationSent() {
        return this.isSelfAllocationSent;
    }

    public boolean isShowingPupilNames() {
        return this.isShowingPupilNames;
    }

    public boolean isShowingRightAnswer() {
        return this.broadcastInfo.isShowingRightAnswerInStat();
    }

    /**
     * A test stage shows its statistics page when the selection equals getStatisticsPosition, one
     * past the last item.
     */
    public boolean isStatistics() {
        return this.isTest() && this.getSelectedPosition() == this.getStatisticsPosition();
    }

    public boolean isTest() {
        return this.getType() == ContentTypes.ContentKind.TEST;
    }

    public boolean isTestingSystemTest() {
        return this.isTestingSystemTest;
    }

    /**
     * Clears earlier results, marks every item as loading and starts loading its children. Each
     * callback marks its item done and records any error; an HTTP failure becomes an Exception
     * whose message is the status code. The result is then passed on to bookItemLoadingCallback
     * when one is set.
     */
    public void loadTestQuestion() {
        this.lessonStageBookItemLoading.clear();
        this.lessonStageBookItemLoadingError.clear();
        for (final LessonStageBookItem task : this.lessonStageBookItems) {
            this.lessonStageBookItemLoading.put(task, true);
            this.lessonStageBookItemLoadingError.put(task, null);
            task.loadChildren(new ListLoader.LoadingListener<BookItem>() {
                @Override
                public void onComplete(final List<BookItem> loaded, final Object hierarchyCookie) {
                    Log.v("MY_TEXTBOOKS", String.format("Загрузка book items для %s успешна %s", task, Arrays.toString(loaded.toArray())));
                    LessonStage.this.lessonStageBookItemLoading.put(task, false);
                    if (bookItemLoadingCallback != null) {
                        bookItemLoadingCallback.onComplete(loaded, hierarchyCookie);
                    }
                }

                @Override
                public void onError(final Exception e) {
                    Log.e("MY_TEXTBOOKS", String.format("Ошибка %s при загрузке book items для %s", e.getMessage(), task), e);
                    LessonStage.this.lessonStageBookItemLoading.put(task, false);
                    LessonStage.this.lessonStageBookItemLoadingError.put(task, e);
                    if (bookItemLoadingCallback != null) {
                        bookItemLoadingCallback.onError(e);
                    }
                }

                @Override
                public void onHttpError(final int httpStatusCode, final String message) {
                    Log.e("MY_TEXTBOOKS", String.format("HTTP error %d при загрузке book items для %s", httpStatusCode, task));
                    LessonStage.this.lessonStageBookItemLoading.put(task, false);
                    LessonStage.this.lessonStageBookItemLoadingError.put(task, new Exception(String.valueOf(httpStatusCode)));
                    if (bookItemLoadingCallback != null) {
                        bookItemLoadingCallback.onHttpError(httpStatusCode, message);
                    }
                }
            });
        }
    }

    /**
     * Starts a background recalculation for one pupil and one question; the variant's summary and
     * the whole-test summary are recomputed as well.
     */
    public void notifyQuestionAnswersChanged(final int variantId, final int pupilPosition, final int questionInTestIndex, final LessonConduction conduction) {
        Tags.d("notifyQuestionAnswersChanged(" + variantId + ", " + pupilPosition + ", " + questionInTestIndex + ") - пересчитываем статистику", "IN_LESSON");
        (new RecalculateStatisticsTask(variantId, pupilPosition, questionInTestIndex, conduction)).execute(new Void[0]);
    }

    /**
     * Tells observers that restored summary statistics are available. Outside the testing system
     * the call is reported, but observers are still notified.
     */
    public void notifySummaryStatisticsRestoredForTestingSystem() {
        if (!this.isTestingSystemTest()) {
            CrashReporter.reportMessage("This is only available in testing system test.", "TESTING_SYSTEM");
        }
        for (final StageListener observer : this.observers) {
            observer.onDeviceStatsRestored(this);
        }
    }

    /**
     * Synchronized on the stage, the same monitor RecalculateStatisticsTask holds while computing,
     * so the reset waits for a running calculation to finish.
     */
    public synchronized void onFinishLesson() {
        Log.d("START_TEST_IN_LESSON", "onFinishLesson");
        this.resetState();
    }

    /**
     * Validates the stage before a lesson; returns true when the stage must be left out and false
     * when it can be used. Content paths are checked through their book provider, and each
     * resolved content type is cached in contentTypeMap, which retainOnlyTestTasksIfTest reads
     * afterwards. With a current pupil or parent profile, items that include the teacher tablet
     * are stubbed. The first item for the own device type is then selected unless the conduction
     * is reconnecting or switching.
     */
    public boolean prepareForLesson(final Map<String, ContentType> contentTypeMap, final LessonConduction conduction) {
        final ContentTypes.ContentKind lessonStageType = this.getType();
        if (!CommonUtilsKt.isOneOf(lessonStageType, ContentTypes.ContentKind.CONTENT, ContentTypes.ContentKind.TEST)) {
            Tags.w("Unsupported lessonStageType: " + lessonStageType + ", stage " + this, "LESSON_LIFECYCLE");
            return true;
        }
        // Keyed on ContentKind ordinals, so reordering that enum changes which checks apply. Only
        // ordinals 0 and 1 get past the switch, and ordinal 1 allows an empty list for
        // testing-system tests.
        switch (lessonStageType.ordinal()) {
            case 0:
                if (lessonStageBookItems.isEmpty()) {
                    Tags.w("error in prepareForLesson, lessonStageBookItems is empty", "LESSON_LIFECYCLE");
                    return true;
                }
                break;
            case 1:
                if (!this.isTestingSystemTest() && lessonStageBookItems.isEmpty()) {
                    Tags.w("error in prepareForLesson, lessonStageTasks is empty", "LESSON_LIFECYCLE");
                    return true;
                }
                break;
            case 3:
                Tags.w("Лабораторные не поддерживаются, отсеиваем этап", "LESSON_LIFECYCLE");
                return true;
            default:
                Tags.w("Unsupported lessonStageType: " + lessonStageType + ", stage " + this, "LESSON_LIFECYCLE");
                return true;
        }
        // Stubbed items are skipped. URL items need a material type and, unless that type is
        // SPECIFICATION, a non-zero material id. Path items need a path whose content type is
        // already cached or can be resolved.
        for (final LessonStageBookItem source : getActualBookItems()) {
            if (source.isStubbed()) {
                continue;
            }
            if (source.getPathType() == LessonStageBookItem.PathType.URL) {
                final LessonStageBookItem.MaterialType materialType = source.materialType;
                if (materialType == null) {
                    Log.w("LESSON_LIFECYCLE", "Illegal material type, stage " + this);
                    return true;
                }
                if (materialType != LessonStageBookItem.MaterialType.SPECIFICATION && source.materialId == 0) {
                    Tags.w("MaterialId == 0 is only allowed for " + LessonStageBookItem.MaterialType.SPECIFICATION + "stage " + this, "LESSON_LIFECYCLE");
                    return true;
                }
            } else {
                String path = source.getContentPath();
                if (path == null) {
                    Log.w("LESSON_LIFECYCLE", "prepareForLesson, path == null, stage " + this);
                    return true;
                }
                // A cached type means the provider lookup for this path has already been done, by
                // this stage or another one sharing the map.
                ContentType contentType = contentTypeMap.get(path);
                if (contentType == null) {
                    BookContentProvider provider;
                    long baseId = ContentEntry.parseBaseId(path);
                    try {
                        AppComponentHolder.sessionComponent();
                        provider = BookContentCache.getProvider(baseId);
                    } catch (Exception ex) {
                        Tags.w("Failed to open provider, stage " + this, ex, "LESSON_LIFECYCLE");
                        return true;
                    }
                    if (provider == null) {
                        Tags.w("prepareForLesson, provider is null (failed to open provider?), stage " + this, new Throwable(), "LESSON_LIFECYCLE");
                        return true;
                    }
                    if (!provider.isEntryPathValid(new ContentEntry("", path, "", ContentType.Paragraph))) {
                        Log.w("LESSON_LIFECYCLE", String.format("prepareForLesson, provider.isPathValid(%s) is false, stage %s", path, this), new Throwable());
                        return true;
                    }
                    try {
                        contentType = provider.getContentTypeForPath(path);
                        // An entry of unknown type that is a section is treated as a test, in line
                        // with how initQuestionPathsFromBookItems descends into sections.
                        if (contentType == ContentType.Unknown && provider.isSectionEntry(provider.getEntryForPath(path))) {
                            contentType = ContentType.test;
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        Log.w("LESSON_LIFECYCLE", "ошибка при подготовке этапа к уроку, stage " + this, e);
                        return true;
                    }

                    if (contentType == null) {
                        Log.w("LESSON_LIFECYCLE", "ошибка при подготовке этапа к уроку: contentType не может быть null, stage " + this);
                        return true;
                    }
                    contentTypeMap.put(path, contentType);
                }
            }
        }
        final UserProfile profile = TextBookProvider.getCurrentProfile();
        if (profile == null) {
            // Without a current profile the stage is accepted as it is, with no stubbing and no
            // change of selection.
            return false;
        }
        final boolean self = profile.isPupilOrParent();
        if (self) {
            final List<LessonStageBookItem> items = this.getActualBookItems();
            if (items != null) {
                final Iterator<LessonStageBookItem> itemIterator = items.iterator();
                while (itemIterator.hasNext()) {
                    final LessonStageBookItem item = itemIterator.next();
                    if (item.getDeviceTypes().contains(LessonStageBookItem.DeviceType.TEACHER_TABLET)) {
                        item.setStubbed();
                    }
                }
            }
        }
        boolean needSelectNextBroadcasts = true;
        if (conduction.isReconnectingOrWaitingReconnect() || conduction.isSwitchingTo()) {
            needSelectNextBroadcasts = false;
        }
        if (needSelectNextBroadcasts) {
            // Example: on a pupil device, with items at 0 for the teacher and at 2 for pupils,
            // position 2 is selected; when no item targets the device the selection falls back to
            // 0.
            int selectPosition = this.findFirstBroadcastIndex(self ? LessonStageBookItem.DeviceType.PUPIL_TABLET : LessonStageBookItem.DeviceType.TEACHER_TABLET);
            if (selectPosition < 0) {
                selectPosition = 0;
            }
            this.setSelectedPosition(selectPosition);
        }
        return false;
    }

    /**
     * Recomputes the whole-test summary and one variant's summary from the current aggregated
     * answers and writes them to matching slots. Example: variantCounted 2 updates summary slots 0
     * and 3 and aggregated keys 0 and 3. setAllocation must have created the containers first.
     */
    public void recalculateAndSaveSummaryStatistics(final int variantCounted) {
        final StatisticsCalculator.CalculatedSummary calculatedSummary = StatisticsCalculator.calculateSummaryStatistics(this, variantCounted, aggregatedSummary);
        summaryStatistics.summaries.set(0, calculatedSummary.newWholeSummary);
        summaryStatistics.summaries.set(variantCounted + 1, calculatedSummary.newVariantSummary);
        aggregatedSummary.put(0, calculatedSummary.newWholeAggregated);
        aggregatedSummary.put(1 + variantCounted, calculatedSummary.newVariantAggregated);
    }

    /**
     * Replaces the stored statistics of one question. The variant's map exists only after
     * setAllocation on a test that does not use the testing system.
     */
    public void recalculateAndSaveTestQuestionStatistics(final int variantId, final int questionNumberInVariant) {
        final TestQuestionStatistics newTestQuestionStatistics = StatisticsCalculator.calculateQuestionStatistics(this, variantId, questionNumberInVariant);
        questionStatisticsByVariants.get(variantId).put(questionNumberInVariant, newTestQuestionStatistics);
        Tags.d("recalculateAndSaveTestQuestionStatistics(" + variantId + ", " + questionNumberInVariant + ") after replace: " + questionStatisticsByVariants, new Throwable(), "TEST_QUESTION_STATISTICS");
    }

    /**
     * Adding a listener that is already registered has no effect, since observers is a set.
     */
    public void registerObserver(final StageListener stageListener) {
        this.observers.add(stageListener);
    }

    /**
     * Unlike the add and clear methods, this one saves on the database's executor. It copies the
     * set first, so the save sees the set as it was when this pupil was removed.
     */
    public void removePupilToShowDialog(int pupilId, final LessonSavedStateDb db) {
        Tags.d("Получили startLesson для ученика " + pupilId + ", удаляем из PupilsToShowDialog", new Throwable(), "IN_LESSON");
        if (showDialogsToPupils.remove(pupilId)) {
            final Set<Integer> pupils = new HashSet<>(getShowDialogsToPupils());
            db.executor.execute(() -> db.saveDialogPupils(getId(), pupils));
        }
    }

    /**
     * Marks every answer of every allocated pupil that is still UNKNOWN as MISSED, updates the
     * child's statistics and queues one insert per changed answer on the saver's executor. With
     * forceUpdate, each changed answer then gets its own recalculation task. Example: two changed
     * answers start two tasks, and observers get the selection refresh once both finish. The
     * allocation must be set.
     */
    public void replaceUnknownAnswersWithMissed(final LessonStageSaver lessonStageSaver, final boolean forceUpdate, LessonConduction conduction) {
        if (!this.isTest()) {
            CrashReporter.reportMessage("Этот метод должен применяться только для этапа, который является тестом. Переданный этап - " + this.getType(), "IN_LESSON");
        }
        final int selfIndex = this.getSelfIndex();
        final ArrayList<ChangedRawQuestion> changedRawQuestions = new ArrayList<ChangedRawQuestion>();
        // The pupil and question counters follow iteration order, so they match the positions that
        // allocation.getChild and the respondent statistics use.
        for (final Map.Entry<Integer, AllocationVariant> entry : this.getAllocation().entrySet()) {
            final int variantId = entry.getKey();
            int pupilIndex = 0;
            for (final Child child : entry.getValue()) {
                int questionNumberInVariant = 0;
                for (final TestAnswer answer : child.getTestRespondentStatistics(selfIndex).getQuestions()) {
                    if (answer.getStatus() == QuestionStatus.UNKNOWN) {
                        answer.setStatus(QuestionStatus.MISSED);
                        child.updateTestRespondentStatistics(selfIndex, questionNumberInVariant, answer);
                        final int stageId = this.getId();
                        lessonStageSaver.executor.execute(new TestAnswerInsertTask(lessonStageSaver, stageId, answer));
                        changedRawQuestions.add(new ChangedRawQuestion(variantId, pupilIndex, questionNumberInVariant));
                    }
                    ++questionNumberInVariant;
                }
                ++pupilIndex;
            }
        }
        if (forceUpdate) {
            for (final ChangedRawQuestion rawQuestion : changedRawQuestions) {
                this.notifyQuestionAnswersChanged(rawQuestion.variant, rawQuestion.pupilIndex, rawQuestion.questionIndex, conduction);
            }
        }
    }

    /**
     * Selects the first pupil and the first question of the first variant that has pupils, without
     * notifying observers.
     */
    public void resetSelectedPupilAndQuestion(final Allocation allocation) {
        this.selectedPupilVariant = allocation.getFirstVariantWithPupils();
        this.selectedPupilIndex = 0;
        this.selectedQuestionVariant = this.selectedPupilVariant;
        this.selectedQuestionIndex = 0;
    }

    /**
     * Returns the stage to NEW and drops allocation, statistics, specification, generated variants
     * and timing, without notifying observers or checking transitions. Testing-system tests also
     * clear their items, which were created from the specification and generated variants. Other
     * stages keep their items, question paths and base ids.
     */
    public void resetState() {
        this.selectedPosition = 0;
        this.statType = BroadcastInfo.StatType.SUMMARY;
        this.broadcastInfo.clear();
        this.selectedQuestionVariant = (this.selectedPupilVariant = 0);
        this.selectedQuestionIndex = (this.selectedPupilIndex = 0);
        this.allocation = null;
        this.summaryStatistics = null;
        this.aggregatedSummary = null;
        this.questionStatisticsByVariants = null;
        Tags.d("Resetting state, resetting test question statistics (null)", "TEST_QUESTION_STATISTICS");
        this.isShowingPupilNames = false;
        this.state = State.NEW;
        this.currentIterationBeginTime = (this.addedTime = 0L);
        Tags.d("(reset state) currentIterationBeginTime = " + this.currentIterationBeginTime, new Throwable(), "IN_LESSON");
        this.passedOnPreviousViewIterations = 0L;
        this.specification = null;
        this.generatedVariants = null;
        this.generatedVariantsId = 0;
        this.isDistributionSent = false;
        if (this.isTestingSystemTest()) {
            this.lessonStageBookItems.clear();
        }
        this.isSelfAllocationSent = false;
    }

    /**
     * For tests that do not use the testing system, removes every non-stubbed item whose cached
     * content type is neither test nor question. Call it after prepareForLesson, so that
     * contentTypeMap holds each path. Removal goes through the iterator so that the loop does not
     * hit ConcurrentModificationException.
     */
    public void retainOnlyTestTasksIfTest(final Map<String, ContentType> contentTypeMap) {
        if (this.getType() != ContentTypes.ContentKind.TEST) {
            return;
        }
        if (this.isTestingSystemTest()) {
            return;
        }
        final Iterator<LessonStageBookItem> i = this.lessonStageBookItems.iterator();
        while (i.hasNext()) {
            final LessonStageBookItem lessonStageBookItem = i.next();
            if (lessonStageBookItem.isStubbed()) {
                continue;
            }
            final ContentType contentType = contentTypeMap.get(lessonStageBookItem.getContentPath());
            if (contentType == null) {
                CrashReporter.reportMessage("contentType cannot be null, bookItem.getContentPath() = " + lessonStageBookItem.getContentPath() + ", contentTypeMap = " + contentTypeMap, "IN_LESSON");
            }
            if (!CommonUtilsKt.isOneOf(contentType, ContentType.test, ContentType.question)) {
                Tags.w("Удаляем BookItem " + lessonStageBookItem + " из assignment для этапа " + this + " (тип контента не является тестом, а этап - тест)", "LESSON_LIFECYCLE", "IN_LESSON");
                i.remove();
            }
        }
    }

    /**
     * Stores the allocation and rebuilds all statistics containers: an empty summary for each
     * variant plus the general one, aggregated answers sized pupils times questions, and, outside
     * the testing system, an empty statistics record for each question. Every allocated child is
     * first told its variant and question count. Observers always get onRefresh, even when the
     * same allocation is set again.
     */
    public void setAllocation(final Allocation allocation) {
        Log.d("START_TEST_IN_LESSON", "setting allocation to " + allocation);
        this.allocation = allocation;
        // One slot for each allocation variant plus slot 0 for the whole test; example: 3 variants
        // make 4 slots.
        this.summaryStatistics = new TestAnswerStatistics(allocation.size() + 1);
        this.aggregatedSummary = new HashMap<Integer, AggregatedAnswers>();
        this.questionStatisticsByVariants = new HashMap<Integer, Map<Integer, TestQuestionStatistics>>();
        for (final Map.Entry<Integer, AllocationVariant> entry : allocation.entrySet()) {
            final int id = entry.getKey();
            final int questionCount = this.getQuestionCountFor(id);
            for (final Child child : entry.getValue()) {
                child.onAllocated(this.selfIndex, this, id, questionCount);
            }
        }
        final String generalTitle = AppComponentHolder.application().getString(R.string.general_statistic);
        this.summaryStatistics.summaries.set(0, TestAnswerStatistics.VariantSummary.createEmptyForTeacher(generalTitle, true));
        int totalStatsCapacity = 0;
        final boolean answersAreShown = this.isShowingRightAnswer();
        final List<LessonStageBookItem> bookItems = this.getActualBookItems();
        int variantNumber = 0;
        // Walks book item positions, not allocation keys, so variants without pupils still get an
        // empty summary. variantNumber is the position plus one and serves both as the summary
        // slot and as the aggregated key.
        for (int lastVariantIndex = 0; lastVariantIndex < bookItems.size(); ++lastVariantIndex) {
            final String variantTitle = String.format(AppComponentHolder.application().getString(R.string.variant), ++variantNumber);
            final List<Child> children = allocation.get(lastVariantIndex);
            final boolean hasChildren = children != null && children.size() > 0;
            this.summaryStatistics.summaries.set(variantNumber, TestAnswerStatistics.VariantSummary.createEmptyForTeacher(variantTitle, hasChildren));
            final int childrenCount = (children == null) ? 0 : children.size();
            final int questionsPerVariantCount = this.getQuestionCountFor(lastVariantIndex);
            // Example: 5 pupils and 8 questions give a capacity of 40; the whole-test aggregate
            // uses the sum over all variants.
            final int statsCapacity = childrenCount * questionsPerVariantCount;
            totalStatsCapacity += statsCapacity;
            final AggregatedAnswers variantAggregated = AggregatedAnswers.createEmpty(statsCapacity, hasChildren);
            variantAggregated.setTitle(variantTitle);
            this.aggregatedSummary.put(variantNumber, variantAggregated);
            if (!this.isTestingSystemTest()) {
                final HashMap<Integer, TestQuestionStatistics> byQuestionIndex = new HashMap<Integer, TestQuestionStatistics>();
                final String baseId = ContentEntry.convertLongToStringBaseId(this.getQuestionBaseId(lastVariantIndex));
                String bookVersion = null;
                // Takes the version of the first bound book whose id equals this variant's base
                // id; null when none matches.
                for (final UsedMaterialDTO usedMaterial : lessonUsedMaterials.values()) {
                    if (usedMaterial instanceof BindBookVersionDTO) {
                        final BindBookVersionDTO bindBookVersion = (BindBookVersionDTO) usedMaterial;
                        if (bindBookVersion.getEbookId().equals(baseId)) {
                            bookVersion = bindBookVersion.getVersion();
                            break;
                        }
                    }
                }
                // Requires a pupil list for this variant in the allocation.
                final int teamLength = allocation.get(lastVariantIndex).size();
                for (int questionNumberInVariant = 0; questionNumberInVariant < questionsPerVariantCount; ++questionNumberInVariant) {
                    final String objectId = this.getObjectId(lastVariantIndex, questionNumberInVariant);
                    final LessonStageBookItem.PathType pathType = LessonStageBookItem.PathType.PARAGRAPH;
                    final String questionTitle = String.format(AppComponentHolder.application().getString(R.string.question_number), questionNumberInVariant + 1);
                    final List<TestQuestionStatistics.QuestionStatisticsAnswer> answers = TestQuestionStatistics.createAnswersFromRequiredData(this, lastVariantIndex, questionNumberInVariant);
                    int generatedVariantId = 0;
                    int mostSuitableTaskId = 0;
                    if (this.isTestingSystemTest()) {
                        generatedVariantId = this.getVariantId(lastVariantIndex);
                        mostSuitableTaskId = this.getTestingSystemTaskId(lastVariantIndex, questionNumberInVariant);
                    }
                    final TestQuestionStatistics questionStatistics = new TestQuestionStatistics(baseId, bookVersion, objectId, pathType, questionTitle, answersAreShown, teamLength, answers, this.id, generatedVariantId, mostSuitableTaskId);
                    byQuestionIndex.put(questionNumberInVariant, questionStatistics);
                }
                this.questionStatisticsByVariants.put(lastVariantIndex, byQuestionIndex);
            }
        }
        Tags.d("Initial testQuestion statistics: " + this.questionStatisticsByVariants, "TEST_QUESTION_STATISTICS");
        final AggregatedAnswers wholeSummaryAggregated = AggregatedAnswers.createEmpty(totalStatsCapacity, true);
        wholeSummaryAggregated.setTitle(generalTitle);
        this.aggregatedSummary.put(0, wholeSummaryAggregated);
        for (final StageListener observer : this.observers) {
            observer.onRefresh();
        }
    }

    /**
     * Sets which statistics a device shows and returns whether that changed. A null type is stored
     * but never announced; otherwise observers hear onDeviceStat only on a change. Targeting the
     * teacher tablet is reported but still applied.
     */
    public boolean setBroadcastStatType(final LessonStageBookItem.DeviceType deviceType, final BroadcastInfo.StatType statType, final boolean remote) {
        if (deviceType == LessonStageBookItem.DeviceType.TEACHER_TABLET) {
            CrashReporter.reportMessage("Для учителя используйте setSelectedPosition()", "IN_LESSON");
        }
        Tags.d(statType + " -> " + deviceType, "IN_LESSON");
        final boolean changed = this.broadcastInfo.setBroadcasting(deviceType, statType);
        if (statType == null) {
            return changed;
        }
        if (changed) {
            for (final StageListener observer : this.observers) {
                observer.onDeviceStat(deviceType, statType, remote);
            }
        }
        return changed;
    }

    /**
     * Sets which item a device shows and returns whether the model changed; requests for the
     * teacher tablet are logged and ignored.
     */
    public boolean setBroadcastingContent(final LessonStageBookItem.DeviceType deviceType, final int stageIndex, final boolean remote) {
        if (deviceType == LessonStageBookItem.DeviceType.TEACHER_TABLET) {
            Log.e("MY_TEXTBOOKS", "Видимо пришло от старой версии или c iOS", new IllegalArgumentException("Для учителя используйте setSelectedPosition()"));
            return false;
        }
        Tags.d(stageIndex + " -> " + deviceType, "IN_LESSON");
        final ContentTypes.ContentKind type = this.getType();
        // Keyed on ContentKind ordinals. Ordinals 0 and 2 broadcast content and notify on change.
        // Ordinal 1 accepts only -1, always returns false, and reports if that still changed the
        // model. Ordinal 4 is ignored.
        switch (type.ordinal()) {
            case 0:
            case 2: {
                final boolean changed = this.broadcastInfo.setBroadcasting(deviceType, stageIndex);
                if (changed) {
                    for (final StageListener observer : this.observers) {
                        observer.onDeviceState(deviceType, stageIndex, remote);
                    }
                }
                return changed;
            }
            case 1:
                if (stageIndex == -1) {
                    final boolean changed = this.broadcastInfo.setBroadcasting(deviceType, stageIndex);
                    if (changed) {
                        CrashReporter.reportMessage("Почему, находясь в тесте, мы дали команду выключить бродкаст, и у нас при этом поменялось значение в модели? Оно всегда должно быть выключенным в тестах.", "IN_LESSON");
                    }
                    return false;
                }
                Log.w("MY_TEXTBOOKS", "", new RuntimeException("This is not supported for tests. Use setBroadcastingTestStatistics instead."));
                return false;
            case 4:
                return false;
            default:
                CrashReporter.reportMessage("Unsupported lessonStageType = " + type, "IN_LESSON");
                return false;
        }
    }

    public void setCurrentIterationBeginTime(final long currentIterationBeginTime) {
        this.currentIterationBeginTime = currentIterationBeginTime;
        Tags.d("(set) currentIterationBeginTime = " + this.currentIterationBeginTime, new Throwable(), "IN_LESSON");
    }

    public void setDistributionSent(final boolean distributionSent) {
        this.isDistributionSent = distributionSent;
    }

    /**
     * The public form always asks for observer notification; applySavedState uses the private form
     * without it.
     */
    public void setGeneratedVariants(final List<GeneratedVariant> generatedVariants) {
        this.setGeneratedVariants(generatedVariants, true);
    }

    /**
     * Notifies onStepChanged with the new id only when the id differs.
     */
    public void setGeneratedVariantsId(final int generatedVariantsId) {
        final boolean changed = this.generatedVariantsId != generatedVariantsId;
        this.generatedVariantsId = generatedVariantsId;
        if (changed) {
            for (final StageListener observer : this.observers) {
                observer.onStepChanged(generatedVariantsId);
            }
        }
    }

    /**
     * Notifies onPositionChanged only on a change. The position is not checked against the item
     * count, so the statistics page or -1 can be stored.
     */
    public void setSelectedPosition(final int position) {
        final boolean changed = this.selectedPosition != position;
        this.selectedPosition = position;
        if (changed) {
            Tags.d("Stage " + this.getSelfIndex() + ", setSelectedPosition(" + position + ")", "IN_LESSON");
            for (final StageListener observer : this.observers) {
                observer.onPositionChanged(position);
            }
        }
    }

    /**
     * Notifies onPupilSelected only when the variant or index differs; neither value is
     * range-checked.
     */
    public void setSelectedPupil(final int variant, final int pupil) {
        final boolean changed = !this.isPupilSelected(variant, pupil);
        this.selectedPupilVariant = variant;
        this.selectedPupilIndex = pupil;
        if (changed) {
            for (final StageListener observer : this.observers) {
                observer.onPupilSelected(variant, pupil);
            }
        }
    }

    public void setSelectedQuestion(final int variant, final int question) {
        final boolean changed = !this.isQuestionSelected(variant, question);
        this.selectedQuestionVariant = variant;
        this.selectedQuestionIndex = question;
        if (changed) {
            for (final StageListener observer : this.observers) {
                observer.onQuestionSelected(variant, question);
            }
        }
    }

    public void setSelfAllocationSent(final boolean selfAllocationSent) {
        this.isSelfAllocationSent = selfAllocationSent;
    }

    /**
     * Writes the same value to selfIndex and to id, so the id given to the constructor is
     * replaced.
     */
    public void setSelfIndex(final int array_index) {
        this.setId(this.selfIndex = array_index);
    }

    /**
     * Toggles showing correct answers in statistics and returns whether it changed. During or
     * after the test, every question's statistics and every allocated child's respondent
     * statistics take the new flag. Drag-and-drop questions rebuild their answer lists, and all
     * question statistics are recomputed before observers get onAnswerShown.
     */
    public boolean setShowingRightAnswer(final boolean showRightAnswer, final boolean userAction) {
        final boolean changed = this.isShowingRightAnswer() != showRightAnswer;
        this.broadcastInfo.setShowingRightAnswerInStat(showRightAnswer);
        if (changed) {
            if (CommonUtilsKt.isOneOf(this.getState(), State.DOING_TEST, State.FINISHED, State.ANALYZING_BLITZ)) {
                for (final Map.Entry<Integer, Map<Integer, TestQuestionStatistics>> byVariantEntry : this.questionStatisticsByVariants.entrySet()) {
                    final int variantId = byVariantEntry.getKey();
                    for (final Map.Entry<Integer, TestQuestionStatistics> byQuestionEntry : byVariantEntry.getValue().entrySet()) {
                        final int questionInTestIndex = byQuestionEntry.getKey();
                        final TestQuestionStatistics testQuestionStatistics = byQuestionEntry.getValue();
                        testQuestionStatistics.setShowCorrectAnswer(showRightAnswer);
                        final QuestionInfo questionInfo = this.getQuestionInfo(variantId, questionInTestIndex);
                        if (questionInfo != null && questionInfo.getScenario() == QuestionInfo.Scenario.DRAG_N_DROP) {
                            testQuestionStatistics.setAnswers(TestQuestionStatistics.createAnswersFromRequiredData(this, variantId, questionInTestIndex));
                        }
                    }
                }
                updateQuestionStatistic();
                final Iterator<AllocationVariant> variantIterator = this.allocation.values().iterator();
                while (variantIterator.hasNext()) {
                    final Iterator<Child> childIterator = variantIterator.next().iterator();
                    while (childIterator.hasNext()) {
                        childIterator.next().getTestRespondentStatistics(this.selfIndex).setShowCorrectAnswer(showRightAnswer);
                    }
                }
            }
            Iterator<StageListener> observerIterator = observers.iterator();
            while (observerIterator.hasNext()) {
                observerIterator.next().onAnswerShown(showRightAnswer, userAction);
            }
        }
        return changed;
    }

    /**
     * A second call is reported but still replaces the specification. On a change, an empty item
     * list gets one placeholder variant before observers get onSpecification.
     */
    public void setSpecification(final Specification specification) {
        if (this.specification != null) {
            CrashReporter.reportMessage("Test specification is supposed to be set only once");
        }
        final boolean changed = this.specification != specification;
        this.specification = specification;
        if (changed) {
            if (this.getActualBookItems().isEmpty()) {
                this.createBookItemsForTestingSystem(1);
            }
            for (final StageListener listener : this.observers) {
                listener.onSpecification(specification);
            }
        }
    }

    /**
     * A null type is reported, yet still stored and announced if it differs.
     */
    public void setStatType(final BroadcastInfo.StatType statType) {
        if (statType == null) {
            CrashReporter.reportMessage("statType cannot be null", "IN_LESSON");
        }
        final boolean changed = this.statType != statType;
        this.statType = statType;
        if (changed) {
            Tags.d("Stage " + this.getSelfIndex() + ", selected statistics: " + statType, "IN_LESSON");
            for (final StageListener observer : this.observers) {
                observer.onStatTypeChanged(statType);
            }
        }
    }

    /**
     * Passes needToSave to the private setState's local parameter, and always checks that the
     * transition is the expected next one.
     */
    public void setState(final State state, boolean needToSave) {
        setState(state, true, false, needToSave);
    }

    /**
     * Does nothing for non-test stages; otherwise selects the statistics page through
     * setSelectedPosition, so observers hear of it.
     */
    public void setStatisticsPosition() {
        if (!this.isTest()) {
            return;
        }
        this.setSelectedPosition(this.getStatisticsPosition());
    }

    /**
     * Ends a running test on a chat command. Blitz tests move to ANALYZING_BLITZ and others to
     * FINISHED, and observers are told the change was self-initiated.
     */
    public void setStopedTestStateOnMucCommand() {
        if (!this.isTest() || this.getState() != LessonStage.State.DOING_TEST) {
            Log.w("IN_LESSON", "Не стали обрабатывать стоп-тест, потому что либо тест не в активном фазе, либо этап вообще не тест.");
            return;
        }
        this.setState(this.isBlitz() ? LessonStage.State.ANALYZING_BLITZ : LessonStage.State.FINISHED, true, true, false);
    }

    public void setTestQuestionLoadingCallback(final ListLoader.LoadingListener<BookItem> bookItemLoadingCallback) {
        this.bookItemLoadingCallback = bookItemLoadingCallback;
    }

    @Override
    public String toString() {
        return "LessonStage [selfIndex=" + this.selfIndex + ", id=" + this.id + ", name=" + this.name + "]";
    }

    public void unregisterObserver(final StageListener stageListener) {
        this.observers.remove(stageListener);
    }

    /**
     * Stage life cycle. Content stages go NEW, VIEWING_CONTENT, FINISHED. Tests go NEW,
     * ALLOCATING_STUDENTS (or straight to DOING_TEST when testStarted is true), DOING_TEST, then
     * FINISHED or, for blitz tests, ANALYZING_BLITZ. Both terminal states report any request for a
     * next state and return themselves.
     */
    public enum State {
        NEW {
            @Override
            public State getNextState(final LessonStage stage, final boolean testStarted) {
                if (stage.isTest()) {
                    return testStarted ? State.DOING_TEST : State.ALLOCATING_STUDENTS;
                }
                return State.VIEWING_CONTENT;
            }
        },
        ALLOCATING_STUDENTS {
            @Override
            public State getNextState(final LessonStage stage, final boolean testStarted) {
                return State.DOING_TEST;
            }
        },
        VIEWING_CONTENT {
            @Override
            public State getNextState(final LessonStage stage, final boolean testStarted) {
                return State.FINISHED;
            }
        },
        DOING_TEST {
            @Override
            public State getNextState(final LessonStage stage, final boolean testStarted) {
                return stage.isBlitz() ? State.ANALYZING_BLITZ : State.FINISHED;
            }
        },
        ANALYZING_BLITZ {
            @Override
            public State getNextState(final LessonStage stage, final boolean testStarted) {
                CrashReporter.reportMessage("Анализ блица - последним этап блиц опроса, для него нет следующего состояния.");
                return State.ANALYZING_BLITZ;
            }
        },
        FINISHED {
            @Override
            public State getNextState(final LessonStage stage, final boolean testStarted) {
                CrashReporter.reportMessage("Для завершенного этапа не может быть следующего состояния.");
                return State.FINISHED;
            }
        };
        /**
         * True only for the move from allocation into the running test.
         */
        public static boolean isTestStarted(final State oldState, final State newState) {
            return oldState == State.ALLOCATING_STUDENTS && newState == State.DOING_TEST;
        }

        public abstract State getNextState(final LessonStage stage, final boolean testStarted);
    }

    /**
     * Gives access to the stage that is currently active.
     */
    public interface CurrentStageAware {
        LessonStage getCurrentStage();
    }

    /**
     * Variant, pupil position and question position of one answer changed by
     * replaceUnknownAnswersWithMissed, kept so recalculations can start after the loop.
     */
    public static class ChangedRawQuestion {
        private final int variant;
        private final int pupilIndex;
        private final int questionIndex;

        public ChangedRawQuestion(final int variant, final int pupilIndex, final int questionIndex) {
            this.variant = variant;
            this.pupilIndex = pupilIndex;
            this.questionIndex = questionIndex;
        }
    }

    /**
     * Recomputes statistics for one pupil on a background thread and reports progress on the main
     * thread. It counts itself in recalculatingTasksNumber from onPreExecute until it finishes or
     * is cancelled.
     */
    public class RecalculateStatisticsTask extends AsyncTask<Void, Void, Boolean> {
        private final int variant;
        private final int pupilIndex;
        private final List<Integer> questionIndexes;
        private final Child child;
        private final LessonConduction conduction;

        /**
         * Shortcut for a single question index.
         */
        public RecalculateStatisticsTask(final int variant, final int pupilIndex, final int questionIndex, final LessonConduction conduction) {
            this(variant, pupilIndex, Collections.singletonList(questionIndex), conduction);
        }

        public RecalculateStatisticsTask(final int variant, final int pupilIndex, final List<Integer> questionIndexes, final LessonConduction conduction) {
            this.conduction = conduction;
            Tags.d("RecalculateStatisticsTask: " + variant + ", " + pupilIndex, "IN_LESSON");
            this.variant = variant;
            this.pupilIndex = pupilIndex;
            // Null stays null for testing-system tests; any other list is wrapped read-only.
            this.questionIndexes = (questionIndexes == null) ? null : Collections.unmodifiableList((List<? extends Integer>) questionIndexes);
            // Resolved once here, so the child reported later is the one at this position when the
            // task was created; the allocation must be set.
            this.child = allocation.getChild(variant, pupilIndex);
        }

        @Override
        public Boolean doInBackground(final Void... args) {
            final LessonStage lessonStage = LessonStage.this;
            // Holds the stage's monitor, shared with onFinishLesson, so calculations run one at a
            // time and never during a reset. A missing or finishing conduction returns false,
            // which skips every progress notification.
            synchronized (lessonStage) {
                if (conduction == null || conduction.isFinishing()) {
                    return false;
                }
                recalculateAndSaveSummaryStatistics(variant);
                if (!isTestingSystemTest()) {
                    for (final Integer questionIndex : questionIndexes) {
                        recalculateAndSaveTestQuestionStatistics(variant, questionIndex);
                    }
                }
                return true;
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled task still decrements the counter, so the final refresh is not lost.
            --LessonStage.this.recalculatingTasksNumber;
            LessonStage.this.tryNotifyObserversAfterStatisticsRecalculated();
        }

        @Override
        public void onPostExecute(final Boolean ok) {
            if (ok) {
                final boolean testingSystemTest = LessonStage.this.isTestingSystemTest();
                final Iterator<StageListener> stageListenerIterator = LessonStage.this.observers.iterator();
                while (stageListenerIterator.hasNext()) {
                    final StageListener observer = stageListenerIterator.next();
                    if (testingSystemTest) {
                        final Specification spec = LessonStage.this.getSpecification();
                        // Testing-system tests report every question position up to the
                        // specification's count, or only position 0 when there is no
                        // specification.
                        for (int questionCount = (spec == null) ? 1 : spec.getQuestionsPerVariantCount(), i = 0; i < questionCount; ++i) {
                            observer.onChildProgress(LessonStage.this, this.child, this.variant, this.pupilIndex, i);
                        }
                    }
                    else {
                        for (final Integer questionIndex : this.questionIndexes) {
                            observer.onChildProgress(LessonStage.this, this.child, this.variant, this.pupilIndex, questionIndex);
                        }
                    }
                }
            }
            super.onPostExecute(ok);
            // Decrements after notifying, so the final selection refresh comes after this task's
            // progress calls.
            --LessonStage.this.recalculatingTasksNumber;
            LessonStage.this.tryNotifyObserversAfterStatisticsRecalculated();
        }

        @Override
        public void onPreExecute() {
            ++LessonStage.this.recalculatingTasksNumber;
        }
    }
}
