/*
 * Keeps the teacher-side state of one running lesson. It holds the ordered stages and the current
 * stage index, the Child objects built from the group's contacts, the sets of present and absent
 * pupils, and the lesson end time. prepareForLesson must run before answers or allocations are
 * handled: it subscribes to dispatcher events, registers the MUC listener, builds the children,
 * restores or creates the saved state, and attaches one composite listener to every stage. Test
 * answers arrive through messageListenerAdapter, while stage, presence and stage-level events fan
 * out to the registered StageListeners. unregisterAllObservers undoes the subscriptions on logout
 * or when the conduction's lifecycle finishes.
 */
package ru.talrilix.school.library.model;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.commons.lang3.tuple.Triple;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LifecycleFinishedState;
import app.session2.TextBookProvider;
import app.lesson.state.LessonSavedStateDb;
import app.lesson.state.LessonStateSaveTask;
import app.di2.MainComponent;
import app.lesson.listener.CompositeStageListener;
import app.lesson.listener.LessonStageSaver;
import app.lesson.listener.StageListener;
import app.lesson.stats.SummaryStatisticsRestorer;
import app.lesson.conduction.TestStatisticsProvider;
import app.lesson.modal.EventDispatcher;
import app.lesson.modal.UiUtils;
import f.a.a.a.n2.logging.CrashReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api.model.lesson.CalendarLesson;
import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.core.instantiators.Http;
import ru.talrilix.school.library.api2.jabber.JabberRoomUsersObserver;
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter;
import ru.talrilix.school.library.api2.model.Union;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.lesson_new_format.used_materials.BookVersion;
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial;
import ru.talrilix.school.library.model.muc.commands.ChangeStage;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

/**
 * @noinspection PointlessBitwiseExpression
 */
@SuppressLint("UseSparseArrays")
public class TeacherLessonModel implements EventDispatcher.JabberEventListener, LessonStage.CurrentStageAware, JabberRoomUsersObserver, TestStatisticsProvider {

    /**
     * Static registry of models keyed by lesson id, shared by all instances.
     * setInstanceForLessonId writes to it, getInstanceForLessonId reads it, and
     * unregisterAllObservers removes the entry keyed by the template id.
     */
    private static final Map<Integer, TeacherLessonModel> modelMap = new HashMap<>();
    /**
     * For tests outside the testing system, an incoming answer is accepted only while the stage is
     * in DOING_TEST.
     */
    private static final List<LessonStage.State> VALID_TEST_STATES_DATF_TEST =
            Collections.unmodifiableList(Collections.singletonList(LessonStage.State.DOING_TEST));
    /**
     * Testing-system tests also accept answers after the stage has moved on to ANALYZING_BLITZ or
     * FINISHED.
     */
    private static final List<LessonStage.State> VALID_TEST_STATES_TESTING_SYSTEM = Collections.unmodifiableList(Arrays.asList(
            LessonStage.State.DOING_TEST, LessonStage.State.ANALYZING_BLITZ, LessonStage.State.FINISHED));
    private static final String TAG = TeacherLessonModel.class.getSimpleName();
    /**
     * Bit flags stored in managedToLoadStudents and set by getGroupStudents.
     */
    public static final int GOT_MODEL_FOR_EVERY_GROUP_STUDENT = 1 << 0;
    public static final int GOT_MODEL_FOR_NO_GROUP_STUDENT = 1 << 1;
    /**
     * Both bits together: 1 | 2 = 3, set when some group contacts were found and others were
     * missing.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final int GOT_MODEL_FOR_SEVERAL_GROUP_STUDENTS = GOT_MODEL_FOR_EVERY_GROUP_STUDENT | GOT_MODEL_FOR_NO_GROUP_STUDENT;

    private final LessonTemplate lessonTemplate;
    private final int clId;
    private final LessonConduction conduction;
    private final boolean isPreview;

    /**
     * Starts as construction time plus 45 minutes, and may later be replaced by the saved state or
     * by setEndTime.
     */
    private final Calendar endTime;
    /**
     * Ordered stages from the template, and currentStageIndex is a position in this list.
     */
    private final List<LessonStage> stages;

    /**
     * Stage lookup by stage id, filled once in the constructor, used to map saved state and stage
     * ids back to stages.
     */
    private final SparseArray<LessonStage> stagesByIds;
    /**
     * Lazy cache filled by getGroupStudents; once set it is never rebuilt.
     */
    private List<Contact> groupStudents;
    private CalendarLesson cl;
    /**
     * Children keyed by user id, null until prepareForLesson builds them, so allocation and
     * restore code must run after that.
     */
    private Map<Integer, Child> children;
    /**
     * The same Child objects as in children, kept sorted by Child's natural order.
     */
    private final List<Child> childList = new ArrayList<>();
    /**
     * TreeSets order and compare contacts through Contact's own ordering, and the setStudentAs
     * methods keep a contact in at most one of the two sets.
     */
    private final Set<Contact> presentStudents = new TreeSet<>();
    private final Set<Contact> absentStudents = new TreeSet<>();
    /**
     * Insertion-ordered, so observers are notified in registration order, and registering the same
     * listener twice has no effect.
     */
    private final Set<StageListener> observers = new LinkedHashSet<>();
    /**
     * Показывает, удалось ли найти контакты всех учеников группы.
     */
    private int managedToLoadStudents = GOT_MODEL_FOR_EVERY_GROUP_STUDENT;
    /**
     * Handles MUC commands for this lesson. It is registered in prepareForLesson and unregistered
     * in unregisterAllObservers.
     */
    private final MessageListenerAdapter messageListenerAdapter = new MessageListenerAdapter() {
        @Override
        public void onChangeStageCommand(ChangeStage changeStageCommand) {
            super.onChangeStageCommand(changeStageCommand);
            // The saver exists only outside preview, so the stage change is persisted only when it
            // was created.
            if (stateSavingObserver != null)
                stateSavingObserver.notifyStageChanged(changeStageCommand.getStageId());
        }

        @Override
        public void onTestAnswer(final TestAnswer answer) {
            int userId = answer.getUserId();
            log("Получили новый ответ из MUCCommandHandler (userId = " + userId + ")");

            // The answer is matched against the stage that is current now, not against a stage id
            // carried by the answer.
            LessonStage stage = getCurrentStage();
            if (stage == null) {
                Tags.e("Текущий этап == null", new Throwable(), "IN_LESSON");
                return;
            }

            if (!stage.isTest()) {
                log("получили ответ на вопрос теста, находясь не в тесте");
                return;
            }

            // ответы системы тестирования и DATF-тестов обрабатываются по-разному
            boolean testingSystemTest = stage.isTestingSystemTest();

            // Chooses which stage states still accept answers, depending on whether the stage is a
            // testing-system test.
            List<LessonStage.State> validStates;
            if (testingSystemTest)
                validStates = VALID_TEST_STATES_TESTING_SYSTEM;
            else
                validStates = VALID_TEST_STATES_DATF_TEST;

            LessonStage.State state = stage.getState();
            if (!validStates.contains(state)) {
                log("Невовремя получили ответ на вопрос теста! Статус этапа = " + state + ", testingSystemTest = " + testingSystemTest);
                return;
            }

            // Builds the answer's key, e.g. baseId "12" and objectId "7" give "12.7", which must
            // appear among the question paths of the pupil's variant.
            String questionPath = answer.getBaseId() + "." + answer.getObjectId();

            // Pupils missing from the current stage's allocation are ignored, so an answer can
            // only change statistics of an allocated child.
            ChildInfo childInfo = stage.getAllocation().getChildInfoByUserId(userId);

            if (childInfo == null) {
                Tags.w("получили ответ на вопрос теста, но в распределении нет ученика с таким ид(" + userId + "), никак не обрабатываем", "IN_LESSON");
                return;
            }

            if (testingSystemTest) {
                // Testing-system answers carry no result here: the event is posted at once and the
                // status is fetched from the server asynchronously.
                EventDispatcher.post(EventDispatcher.EventType.TESTING_SYSTEM_ANSWER_RECEIVED_FROM_PUPIL, userId);

                int variantId = answer.getVariantId();
                // The server call takes a one-based question number, so index 0 becomes 1;
                // QuestionStatusLoadingListener subtracts 1 again when storing the status.
                Integer questionNumber = answer.getQuestionIndex() + 1;

                QuestionStatusLoadingListener pupilAnswerListener =
                        new QuestionStatusLoadingListener(stage, variantId, questionNumber, userId);
                Http.get()
                        .testingSystem()
                        .getPupilAnswer(variantId, questionNumber, userId,
                                pupilAnswerListener);

            } else {
                // For the other tests the answer is checked against the pupil's variant before
                // anything is decoded or counted.
                Map<Integer, String> questionPaths = stage.getQuestionPaths(childInfo.getVariant());
                if (!questionPaths.containsValue(questionPath)) {
                    Tags.w("получили ответ на вопрос теста, но в варианте ученика в распределении нет вопроса с таким путем, какой получили в уведомлении", "IN_LESSON");
                    return;
                }

                // Decodes the answer before it is fed into the child's statistics below.
                answer.decodeTestInformation();

                int questionIndex = stage.getQuestionIndexByPath(childInfo.getVariant(), questionPath);

                Child child = childInfo.getChild();

                // Uses the outer model's stage index, the same index that getCurrentStage used to
                // find this stage.
                int selfIndex = TeacherLessonModel.this.currentStageIndex;
                child.updateTestRespondentStatistics(selfIndex, questionIndex, answer);

                // The answer is recorded for the saved state first, then the stage is told to
                // recompute and notify for that pupil and question.
                stateSavingObserver.notifyTestAnswerReceived(stage.getId(), answer);
                stage.notifyQuestionAnswersChanged(childInfo.getVariant(), childInfo.getPupilIndex(), questionIndex, conduction);
                log("Пересчитали статистики, уведомили наблюдателей");
            }
        }
    };

    /**
     * Whether the end time counts as synchronized with the teacher's other devices; changes are
     * persisted by setTimeSynchronized.
     */
    private boolean isTimeSynchronized;
    /**
     * Built over the observers set and attached to every stage, so stage-level events reach the
     * listeners registered on this model.
     */
    private final CompositeStageListener observerForLowLevelModel = new CompositeStageListener(observers);
    /**
     * Created in prepareForLesson only when not in preview, so it stays null in preview mode.
     */
    private LessonStageSaver stateSavingObserver;
    /**
     * @noinspection CanBeFinal
     */
    private int currentStageIndex;

    /**
     * Set only by a non-preview prepareForLesson; the end time and sync flag are persisted only
     * once it is set.
     */
    private LessonSavedStateDb source;

    public TeacherLessonModel(@NonNull LessonTemplate lessonTemplate, int clId, boolean isPreview, @NonNull LessonConduction conduction) {
        this.lessonTemplate = lessonTemplate;
        this.clId = clId;
        this.conduction = conduction;
        // When the conduction's lifecycle finishes, every subscription this model made is dropped
        // automatically.
        conduction.registerConductionListener(new EmptyLessonStateListener() {
            @Override
            public void onLifecycleFinished(@NonNull LessonConduction conduction, @NonNull LessonState finishedState, @NonNull LifecycleFinishedState reason) {
                super.onLifecycleFinished(conduction, finishedState, reason);
                unregisterAllObservers();
            }
        });
        this.isPreview = isPreview;
        // Default end time is now plus 45 minutes, e.g. a model built at 10:00 ends at 10:45
        // unless a saved or synchronized time replaces it.
        this.endTime = Calendar.getInstance();
        this.endTime.add(Calendar.MINUTE, 45);
        this.stages = lessonTemplate.getLessonStages().getStages();

        // If two stages share an id, SparseArray.put keeps the later one.
        stagesByIds = new SparseArray<>();
        for (LessonStage stage : stages) {
            stagesByIds.put(stage.getId(), stage);
        }
    }

    /**
     * Restores the saved state in a fixed order: current stage, end time, sync flag, per-stage
     * state, per-child answers, then derived statistics, and finally the server loads. It reads
     * children and stateSavingObserver, so both must already exist.
     */
    private void applySavedState(TeacherLessonSavedState savedState) {
        Tags.d("Применяем сохраненное состояние урока к модели", "IN_LESSON");
        if (savedState == null) return;
        LessonStage lessonStage = stagesByIds.get(savedState.getStageId());
        if (lessonStage != null) {
            // A saved stage id unknown to the template leaves the current index unchanged.
            currentStageIndex = lessonStage.getSelfIndex();
        }
        long endTime = savedState.getEndTime();
        // A stored end time of 0 means none was saved, so the default end time is kept.
        if (endTime != 0)
            this.endTime.setTimeInMillis(endTime);

        boolean timeSynchronized = savedState.isTimeSynchronized();
        Tags.d("Восстанавливаем время урока: " + this.endTime.getTime() + ", isTimeSynchronized = " + timeSynchronized, "IN_LESSON", "MUC_PINGS");
        // Assigned directly rather than through setTimeSynchronized, so the restored value is not
        // written back to the database.
        this.isTimeSynchronized = timeSynchronized;

        for (Map.Entry<Integer, TeacherLessonSavedState.SavedLessonStage> entry : savedState.getSavedLessonStages().entrySet()) {
            LessonStage stage = stagesByIds.get(entry.getKey());
            TeacherLessonSavedState.SavedLessonStage state = entry.getValue();
            // Saved stages whose id no longer exists in the template are skipped.
            if (stage != null)
                stage.applySavedState(state, children);
        }

        //восстанавливаем части статистики, которые лежат в объекте ученика
        for (Map.Entry<Integer, Map<Integer, List<TestAnswer>>> entry : savedState.getTestAnswers().entrySet()) {
            // The outer key is the user id and the inner key is the stage id; each list holds that
            // pupil's answers for that stage.
            Child child = children.get(entry.getKey());
            for (Map.Entry<Integer, List<TestAnswer>> stageEntry : entry.getValue().entrySet()) {
                int stageId = stageEntry.getKey();
                LessonStage stage = stagesByIds.get(stageId);
                boolean testingSystemTest = stage.isTestingSystemTest();
                ChildInfo childInfo = stage.getAllocation().getChildInfoByUserId(entry.getKey());
                // A pupil who is no longer in the allocation falls back to variant 0 for path
                // lookups.
                int variant = (childInfo == null) ? 0 : childInfo.getVariant();
                int stageIndex = stage.getSelfIndex();
                for (TestAnswer answer : stageEntry.getValue()) {
                    int questionIndex;
                    // Testing-system answers already carry their question index, while the others
                    // are located by their "baseId.objectId" path within the variant.
                    if (testingSystemTest) {
                        questionIndex = answer.getQuestionIndex();
                    } else {
                        questionIndex = stage.getQuestionIndexByPath(variant, answer.getBaseId() + "." + answer.getObjectId());
                    }
                    child.updateTestRespondentStatistics(stageIndex, questionIndex, answer);
                }
            }
        }

        //в завершенных тестах заменяем неизвестные ответы пропущенными
        for (LessonStage stage : stages)
            if (stage.isTest() && stage.isFinished())
                stage.replaceUnknownAnswersWithMissed(stateSavingObserver, false, conduction);

        //пересчитываем статистику тестов после восстановления ответов учеников
        for (LessonStage stage : stages)
            if (stage.isTest() && stage.isDoingTestOrFinished()) {
                // For each variant, the summary statistics are recalculated first and then every
                // question position in that variant.
                for (Map.Entry<Integer, TreeMap<Integer, String>> topLevelEntry : stage.getQuestionPaths().entrySet()) {
                    Integer variant = topLevelEntry.getKey();
                    stage.recalculateAndSaveSummaryStatistics(variant);
                    Map<Integer, String> value = topLevelEntry.getValue();
                    for (Integer qpos : value.keySet()) {
                        stage.recalculateAndSaveTestQuestionStatistics(variant, qpos);
                    }
                }
            }

        // Testing-system statuses are not part of the saved state, so they are requested from the
        // server again.
        launchPupilsQuestionStatusesLoad();
    }

    /**
     * Returns null when no model is registered for the id.
     */
    public static TeacherLessonModel getInstanceForLessonId(int lessonId) {
        return modelMap.get(lessonId);
    }

    /**
     * The same event set is used to subscribe and unsubscribe, so both calls always cover the same
     * three events.
     */
    private Set<EventDispatcher.EventType> getSubscriptionEvents() {
        return CommonUtilsKt.toHashSet(EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM,
                EventDispatcher.EventType.JABBER_USER_LEFT_ROOM, EventDispatcher.EventType.LOGOUT);
    }

    /**
     * For each testing-system stage that has reached DOING_TEST, FINISHED or ANALYZING_BLITZ,
     * requests every pupil's answers by the stage's generated variants id. Results are handed to a
     * SummaryStatisticsRestorer through AppComponentHolder.instance.post, and a failure only shows
     * a message.
     */
    private void launchPupilsQuestionStatusesLoad() {
        for (final LessonStage stage : stages) {
            if (stage.isTestingSystemTest()) {
                LessonStage.State state = stage.getState();
                if (CommonUtilsKt.isOneOf(state, LessonStage.State.DOING_TEST, LessonStage.State.FINISHED,
                        LessonStage.State.ANALYZING_BLITZ))
                    Http.get()
                            .testingSystem()
                            .getPupilsAnswers(stage.getGeneratedVariantsId(),
                                    new ListLoader.SingleEntityLoadingListener<Map<Triple<Integer, Integer, Integer>, QuestionStatus>>() {
                                        @Override
                                        public void onError(Exception e) {
                                            UiUtils.showMessageRes(R.string.failed_to_load_pupil_answers);
                                        }

                                        @Override
                                        public void onItemLoaded(Map<Triple<Integer, Integer, Integer>, QuestionStatus> pupilsAnswers) {
                                            AppComponentHolder.instance
                                                    .post(new SummaryStatisticsRestorer(pupilsAnswers, stage));
                                        }
                                    });
            }
        }
    }

    public static void log(String message) {
        Tags.d(message, "IN_LESSON");
    }

    /**
     * The removed value may be null if nothing was registered, and it is logged as is.
     */
    private void removeLessonModel(int lessonId) {
        final TeacherLessonModel removedModel = modelMap.remove(lessonId);
        Tags.i("Удалили модель урока " + removedModel + " для lessonId: " + lessonId, "LESSON_LIFECYCLE");
    }

    /**
     * Replaces any model already registered for the same lesson id.
     */
    public static void setInstanceForLessonId(int lessonId, TeacherLessonModel model) {
        modelMap.put(lessonId, model);
    }

    /**
     * Presence change triggered by room events, so observers are notified.
     */
    private void setStudentAsAbsent(Contact contact) {
        setStudentAsAbsent(contact, true);
    }

    private void setStudentAsPresent(Contact contact) {
        setStudentAsPresent(contact, true);
    }

    private void unregisterObserverFromLowLevelModel() {
        for (LessonStage stage : stages) {
            stage.unregisterObserver(observerForLowLevelModel);
        }
    }

    /**
     * Добавляет ученика в распределение текущего этапа-теста.
     */
    public void addPupilToAllocation(int userId, int variant) {
        LessonStage currentStage = getCurrentStage();
        if (currentStage == null) {
            Tags.e("Текущий этап == null", new Throwable(), "IN_LESSON");
            return;
        }
        if (!currentStage.isTest()) {
            Tags.e("Невозможно распределить учеников не на этапе тестирования. Этап[" + currentStage + "]", new Throwable(), "IN_LESSON");
            return;
        }

        if (currentStage.getState() != LessonStage.State.DOING_TEST) {
            Tags.e("Тест закончен, распределить учеников невозможно. Статус урока[" + currentStage.getState().toString() + "]", new Throwable(""), "IN_LESSON");
            return;
        }

        Child child = children.get(userId);
        if (child == null) {
            Tags.e("Не добавляем в распределение ученика, т.к. у нас, похоже, нет его профиля (бывало, что на сервер передаешь 8 profileid, а он возвращает 5 профилей).", new Throwable(), "IN_LESSON");
            return;
        }
        if (currentStage.getAllocation().contains(userId)) {
            Tags.d("Не добавляем в распределение ученика " + child.contact + ", т.к. он уже там есть.", "IN_LESSON");
        } else {
            Tags.d("Добавляем в распределение ученика " + child.contact, "IN_LESSON");
            currentStage.addPupilToAllocation(child, variant, conduction);
        }
    }


    /**
     * Returns true as soon as the first test stage is found, and false for no stages.
     */
    public boolean containsAtLeastOneTest() {
        List<LessonStage> stages = getStages();
        if (stages == null) {
            return false;
        }

        for (LessonStage stage : stages) {
            if (stage.isTest()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Создает распределение из списка вариантов, содержащих контакты
     */
    public Allocation createAllocation(List<List<Contact>> allocationParts) {
        Allocation allocation = new Allocation();
        int i = 0;
        for (List<Contact> allocationPart : allocationParts) {
            AllocationVariant variantAllocation = new AllocationVariant();
            allocation.put(i, variantAllocation);
            for (Contact contact : allocationPart) {
                variantAllocation.add(children.get(contact.getUserId()));
            }
            i++;
        }

        return allocation;
    }

    public Set<Contact> getAbsentStudents() {
        // Returns a copy in a HashSet, so callers cannot change the model's set, but the TreeSet
        // ordering is lost.
        return new HashSet<>(absentStudents);
    }

    /**
     * Looks the material up directly by baseId as a map key and returns a version only when it is
     * a BookVersion; every other outcome gives null.
     */
    public String getBaseVersionBy(String baseId) {
        Map<String, UsedMaterial> map = lessonTemplate.getUsedMaterialsMap();
        if (map == null) {
            CrashReporter.reportMessage("Used materials map is null", "IN_LESSON");
            return null;
        }
        UsedMaterial um = map.get(baseId);
        if (um == null) {
            String msg = "Поиск по " + baseId + " в " + map + " не дал результатов";
            Tags.w(msg, new Throwable(), "IN_LESSON");
            return null;
        }

        if (um instanceof BookVersion) {
            return ((BookVersion) um).getVersion();
        }
        return null;
    }

    public CalendarLesson getCalendarLesson() {
        // Fetched from the current profile on first use and cached; a null result is fetched again
        // on the next call.
        if (cl == null) {
            UserProfile profile = TextBookProvider.getCurrentProfile();
            cl = profile.getCalendarLessonByCalendarLessonId(clId);
        }
        return cl;
    }

    public List<Child> getChildList() {
        // Returns the live sorted list that prepareForLesson rebuilds.
        return childList;
    }

    public LessonConduction getConduction() {
        return conduction;
    }

    /**
     * @return текущий этап урока, модель которого инкапсулирует этот объект
     */
    @Override
    public LessonStage getCurrentStage() {
        // Any index outside the stage list yields null instead of an exception.
        if (this.stages == null || currentStageIndex >= this.stages.size() || currentStageIndex < 0) {
            return null;
        }

        return this.stages.get(currentStageIndex);
    }

    public int getCurrentStageIndex() {
        return currentStageIndex;
    }

    public Calendar getEndTime() {
        // Returns the model's own Calendar, so changes made by the caller alter the lesson end
        // time but are not persisted.
        return endTime;
    }

    /**
     * @return Возвращает всегда не null список учеников.
     */
    public List<Contact> getGroupStudents() {
        // Built once and cached. In preview the cached list stays empty. When the group is
        // missing, a separate empty list is returned, and later calls get the cached empty list
        // without another lookup.
        if (groupStudents == null) {
            groupStudents = new ArrayList<>();
            if (!conduction.isPreview()) {
                int groupId = conduction.getGroupId();
                UserProfile profile = TextBookProvider.getCurrentProfile();
                Union union = profile.getGroupById(groupId);
                if (union == null) {
                    Tags.e("Не найдено группы с id " + groupId, new Throwable(), "IN_LESSON");
                    return new ArrayList<>();
                }

                SparseArray<Contact> allContacts = profile.getAllContactsMap();
                // Example: ids [5, 8, 9] with no contact for 8 leave fullyLoaded false and the
                // second flag true, so managedToLoadStudents becomes 3.
                boolean fullyLoaded = true;
                boolean notFullyLoadedButSomeLoaded = false;
                for (int profileId : union.student_profile_ids) {
                    Contact contact = allContacts.get(profileId);
                    if (contact == null) {
                        fullyLoaded = false;
                        Tags.e("There is no contact for profileId: " + profileId, new Throwable(), "IN_LESSON");
                    } else {
                        notFullyLoadedButSomeLoaded = true;
                        groupStudents.add(contact);
                    }
                }
                if (fullyLoaded) {
                    managedToLoadStudents = GOT_MODEL_FOR_EVERY_GROUP_STUDENT;
                } else {
                    if (notFullyLoadedButSomeLoaded) {
                        managedToLoadStudents = GOT_MODEL_FOR_SEVERAL_GROUP_STUDENTS;
                    } else {
                        managedToLoadStudents = GOT_MODEL_FOR_NO_GROUP_STUDENT;
                    }
                }
            }
        }
        return groupStudents;
    }


    public LessonTemplate getLessonTemplate() {
        return lessonTemplate;
    }

    public int getManagedToLoadStudents() {
        return managedToLoadStudents;
    }

    public LessonStage getStageById(int stageId) {
        return stagesByIds.get(stageId);
    }

    public List<LessonStage> getStages() {
        return stages;
    }

    public LessonStageSaver getStateSavingObserver() {
        return stateSavingObserver;
    }

    public Integer getUserIdByProfileId(int profileId) {
        // Searches only the group's students, as returned by getGroupStudents.
        return Contact.getUserIdByProfileId(getGroupStudents(), profileId);
    }

    public boolean isInitiatedLessonStart() {
        return conduction.isInitiatedLessonStart();
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isTimeSynchronized() {
        return isTimeSynchronized;
    }

    /**
     * Уведомляет наблюдателей о текущем этапе.
     */
    public void notifyFirstStageJustSet() {
        // Sends onStageUpdated for the current stage to each observer; does nothing when the index
        // points at no stage.
        LessonStage stage = getCurrentStage();
        if (stage == null) return;
        for (StageListener observer : observers) {
            observer.onStageUpdated(stage);
        }
    }

    @Override
    public void onNotification(EventDispatcher.EventType eventType, Object... args) {
        // For room events the dispatcher passes the user id in args[0] and the jid in args[1];
        // other event types are ignored.
        switch (eventType) {
            case JABBER_USER_ENTERED_ROOM: {
                onUserEnteredRoom((String) args[1], ((Integer) args[0]));
                break;
            }
            case JABBER_USER_LEFT_ROOM: {
                onUserLeftRoom((String) args[1], ((Integer) args[0]));
                break;
            }
            case LOGOUT: {
                unregisterAllObservers();
                break;
            }
        }
    }

    @Override
    public void onUserEnteredRoom(String jid, int userId) {
        // Only events for this conduction's room count, compared case-insensitively.
        if (conduction.getRoom().equalsIgnoreCase(jid)) {
            Contact c = Contact.getByUserId(getGroupStudents(), userId);
            if (c == null) {
                Log.w("ROSTERS", userId + " вошел в комнату, но в классе нет ученика с таким userId");
            } else {
                Log.d("ROSTERS", userId + " вошел в комнату (" + c.getFormattedName() + ")");
            }

            // Users who are not in the group are logged and otherwise ignored.
            if (c != null) setStudentAsPresent(c);
        }
    }

    @Override
    public void onUserLeftRoom(String jid, int userId) {
        // Leaving users who are not in the group are ignored silently.
        if (conduction.getRoom().equalsIgnoreCase(jid)) {
            Contact c = Contact.getByUserId(getGroupStudents(), userId);
            if (c != null) setStudentAsAbsent(c);
        }
    }

    /**
     * Setup order matters: the saver and the children are built before applySavedState, which
     * reads both. Stage listeners are attached after restoring, and initial presence is set
     * without notifications before the saver is registered as an observer.
     */
    public void prepareForLesson(LessonSavedStateDb source, boolean restoreSavedState) {
        EventDispatcher.subscribe(this, getSubscriptionEvents());

        MUCCommandHandler handler = MUCCommandHandler.tryGetMUCCommandHandler();
        if (handler != null) handler.registerListener(messageListenerAdapter);
        if (!isPreview()) stateSavingObserver = new LessonStageSaver(source, this);


        List<Contact> groupStudents = getGroupStudents();

        children = new HashMap<>();
        // Rebuilds the children from scratch, so a second call replaces the earlier Child objects.
        childList.clear();
        for (Contact groupStudent : groupStudents) {
            Child child = new Child(stages, groupStudent);
            children.put(groupStudent.getUserId(), child);
            childList.add(child);
        }
        Collections.sort(childList);

        if (!isPreview()) {
            this.source = source;

            // Goes through setTimeSynchronized after source is set, so a change of the flag is
            // persisted.
            if (isInitiatedLessonStart()) setTimeSynchronized(true);

            TeacherLessonSavedState savedLessonState = null;
            if (restoreSavedState) {
                // Saved state is read only on request; a null result is handled exactly like
                // having no saved state.
                savedLessonState = source.precookData();
            }
            if (savedLessonState == null) {
                Log.d("LESSON_SAVED_STATE", "Сохраненного состояния нет, создаем пустые этапы в базе.");

                // Fresh lesson: broadcast info is initialised and an empty state record holding
                // the current end time and sync flag is written on the background executor.
                lessonTemplate.getLessonStages().initBroadcastInfo();

                long endTimeInMillis = endTime.getTimeInMillis();
                boolean timeSynchronized = isTimeSynchronized();

                Tags.d("Создаем пустую запись о состоянии урока " + source.lessonId + " в базе.", "IN_LESSON");
                TextBookProvider.getInstance().backgroundExecutor.execute(new LessonStateSaveTask(source, endTimeInMillis, timeSynchronized));
            } else {
                Log.d("LESSON_SAVED_STATE", "Загрузили сохраненное состояние, применяем его к модели.");
                applySavedState(savedLessonState);
            }
        }

        for (LessonStage stage : stages) {
            stage.registerObserver(observerForLowLevelModel);
        }


        if (!isPreview()) {
            // Initial presence comes from the users already in the MUC, and no observer is
            // notified for these marks.
            Set<Integer> otherMUCUserIds = conduction.getOtherMUCUserIds();
            for (Contact contact : getGroupStudents()) {
                if (otherMUCUserIds.contains(contact.getUserId())) {
                    setStudentAsPresent(contact, false);
                } else {
                    setStudentAsAbsent(contact, false);
                }
            }
            // The saver listens to stage and presence events from here on.
            registerObserver(stateSavingObserver);
        }
    }

    /**
     * Adding a listener already present has no effect because observers is a set.
     */
    public void registerObserver(StageListener o) {
        observers.add(o);
    }

    /**
     * Устанавливает текущий порядковый номер стейджа, уведомляет наблюдателей об изменении стейджа.
     *
     * @param index                   порядковый номер стейджа
     * @param changeStageImmediatelty передается наблюдателям вместе со сменой стейджа
     * @return Возвращает {@code true}, если текущий стейдж отличался от установленного,
     * {@code false} в противном случае.
     */
    public boolean setCurrentStageIndex(int index, boolean changeStageImmediatelty) {
        // An out-of-range index returns false and changes nothing. Example: current 1, index 2
        // sends onStageTransition(2, stages[1], stages[2], flag) and returns true; index 1 only
        // sets the same value and returns false.
        if (this.stages == null || index >= this.stages.size() || index < 0) return false;
        int currentStageIndex = this.currentStageIndex;

        boolean changed = currentStageIndex != index;
        LessonStage old = this.stages.get(currentStageIndex);
        LessonStage next = this.stages.get(index);
        this.currentStageIndex = index;
        if (changed) {
            for (StageListener observer : observers) {
                observer.onStageTransition(index, old, next, changeStageImmediatelty);
            }
        }

        return changed;
    }

    public void setEndTime(long timeInMillis) {
        Tags.d("Устанавливаем и сохраняем время конца урока: " + new Date(timeInMillis), "IN_LESSON", "MUC_PINGS");
        // The in-memory end time is updated first, then persisted only when a database source
        // exists.
        endTime.setTimeInMillis(timeInMillis);

        //сразу сохраняем время конца урока
        if (source != null) source.saveEndTime(timeInMillis);
    }

    /**
     * Writes to the database only when the value actually changes and a source exists.
     */
    public void setTimeSynchronized(boolean isTimeSynchronized) {
        Tags.d("Помечаем, что время конца урока" + (isTimeSynchronized ? "" : " не") + " " +
                "синхронизировано с остальными девайсами учителя", "MUC_PINGS", "IN_LESSON");
        boolean changed = this.isTimeSynchronized != isTimeSynchronized;
        this.isTimeSynchronized = isTimeSynchronized;

        if (changed && source != null) source.saveIsTimeSynchronized(isTimeSynchronized);
    }

    @Override
    public String toString() {
        return "TeacherLessonModel{" +
                "conduction=" + conduction +
                ", isPreview=" + isPreview +
                '}';
    }

    /**
     * Can run both on LOGOUT and when the conduction's lifecycle finishes. It removes the registry
     * entry keyed by the template id and detaches the composite listener from the stages, but it
     * leaves the observers set as it is.
     */
    public void unregisterAllObservers() {
        EventDispatcher.unsubscribe(this, getSubscriptionEvents());

        MUCCommandHandler handler = MUCCommandHandler.tryGetMUCCommandHandler();
        if (handler != null) handler.unregisterListener(messageListenerAdapter);
        removeLessonModel(lessonTemplate.getId());
        unregisterObserverFromLowLevelModel();
    }

    public void unregisterObserver(StageListener stageListener) {
        observers.remove(stageListener);
    }

    /**
     * Moves the contact from present to absent; observers get onContact(contact, false) only when
     * the contact was not already absent and notification is requested.
     */
    private void setStudentAsAbsent(@Nullable Contact contact, boolean notifyObserver) {
        if (contact == null) {
            Tags.e("cannot add null to absent students", new Throwable(), TAG, "IN_LESSON");
            return;
        }

        Tags.d("Adding absent student: " + contact.getFormattedName(), TAG, "IN_LESSON");
        presentStudents.remove(contact);
        boolean notify = absentStudents.add(contact);
        if (notify && notifyObserver) {
            for (StageListener observer : observers) {
                observer.onContact(contact, false);
            }
        }
    }

    /**
     * Moves the contact from absent to present; observers get onContact(contact, true) only when
     * the contact was not already present and notification is requested.
     */
    private void setStudentAsPresent(@Nullable Contact contact, boolean notifyObservers) {
        if (contact == null) {
            Tags.e("cannot add null to present students", new Throwable(), TAG, "IN_LESSON");
            return;
        }

        Tags.d("Adding present student: " + contact.getFormattedName(), TAG, "IN_LESSON");
        absentStudents.remove(contact);
        boolean notify = presentStudents.add(contact);
        if (notify && notifyObservers) {
            for (StageListener observer : observers) {
                observer.onContact(contact, true);
            }
        }
    }

    /**
     * Возвращает версию УМК, которой соответствует такая пара base_id/obj_id. {@literal null} возвращает, если такой версии нет.
     */
    @Nullable
    public String getBaseVersionBy(String baseId, String objectId) {
        // Scans every BOOK_VERSION or EPUB material and compares each of its full paths with
        // "baseId.objectId". The first match in the map's iteration order wins, e.g. "12" and "7"
        // match a path whose full path is "12.7".
        Map<String, UsedMaterial> map = lessonTemplate.getUsedMaterialsMap();
        if (map == null) {
            CrashReporter.reportMessage("Used materials map is null", "IN_LESSON");
            return null;
        }

        String path = baseId + "." + objectId;
        for (UsedMaterial um : lessonTemplate.getUsedMaterialsMap().values()) {
            if (um.getType() != UsedMaterial.MaterialType.BOOK_VERSION && um.getType() != UsedMaterial.MaterialType.EPUB) {
                continue;
            }
            BookVersion vers = (BookVersion) um;
            if (vers.getPaths() == null) {
                continue;
            }
            for (BookVersion.Path bpath : vers.getPaths()) {
                String fullPath = bpath.getFullPath();
                if (fullPath != null && fullPath.equals(path)) {
                    return vers.getVersion();
                }
            }
        }

        return null;
    }

    @Override
    public TestQuestionStatistics getTestQuestionStatistics() {
        return null;
    }

    /**
     * Loads one pupil's status for one question of a testing-system test and stores it in that
     * pupil's Child. The same instance is passed again on each retry, so retriesLeft counts across
     * all attempts.
     */
    public static class QuestionStatusLoadingListener implements ListLoader.SingleEntityLoadingListener<QuestionStatus> {

        private static final int RETRY_COUNT = 5;

        private final LessonStage stage;
        private final int variantId;
        private final Integer questionNumber;
        private final int userId;
        private int retriesLeft = RETRY_COUNT;

        public QuestionStatusLoadingListener(LessonStage stage,
                                             int variantId,
                                             Integer questionNumber,
                                             int userId) {
            this.userId = userId;
            this.stage = stage;
            this.variantId = variantId;
            this.questionNumber = questionNumber;
        }

        @Nullable
        private LessonConduction tryGetActiveConduction() {
            LessonConduction currentConduction;
            MainComponent mainComponent = AppComponentHolder.sessionComponent().getSettingsComponent().sessionComponent;
            if (mainComponent == null) {
                Tags.w("При запросе статуса ответа ученика находились за пределами session scope",
                        "LESSON_LIFECYCLE", "TEST_QUESTION_STATISTICS", "TESTING_SYSTEM");
                return null;
            }
            currentConduction = mainComponent.getSearchComponent().getActiveConduction();
            return currentConduction;
        }

        @Override
        public void onError(Exception e) {
            LessonConduction conduction = tryGetActiveConduction();
            // Results are dropped when no session is active.
            if (conduction == null)
                return;

            // Post-decrement from 5 allows five retries, six requests in all; the sixth failure
            // sees 0 and shows the error instead.
            if (retriesLeft-- > 0) {
                AppComponentHolder.instance
                        .postDelayed(() -> {
                            //повторяем запрос, только если проведение урока не сменилось
                            if (conduction == tryGetActiveConduction()) {
                                Http.get()
                                        .testingSystem()
                                        .getPupilAnswer(variantId,
                                                questionNumber,
                                                userId, this);

                            } else {
                                Tags.w("Не отправляем повторный запрос на получение ответа ученика " + userId + " на вопрос " +
                                                questionNumber,
                                        new Throwable(),
                                        "TESTING_SYSTEM", "IN_LESSON");
                            }
                        }, 5000);
            } else {
                // The pupil's name for the message comes from the stage's current allocation.
                Contact c = stage.getAllocation()
                        .getChildBy(userId).contact;
                String info = AppComponentHolder.application().getString(R.string.failed_to_get_pupil_answer_status_for_question,
                        c.getFormattedName(),
                        questionNumber);
                UiUtils.showMessage(info);

            }
        }

        @Override
        public void onItemLoaded(QuestionStatus questionStatus) {
            // The status is stored only while a conduction is active, and that conduction is
            // passed on with the notification.
            LessonConduction conduction = tryGetActiveConduction();
            if (conduction == null)
                return;

            Allocation allocation = stage.getAllocation();
            ChildInfo childInfo = allocation.getChildInfoByUserId(userId);
            Child child = childInfo.getChild();
            // Converts the one-based question number back to an index, e.g. question 3 updates
            // answer index 2.
            TestAnswer testAnswer = child.getTestAnswer(stage.getSelfIndex(),
                    questionNumber - 1);
            testAnswer.setStatus(questionStatus);
            // Aggregated answers for the stage are recalculated before the stage notifies its
            // listeners.
            child.recalculateAggregatedAnswers(stage.getSelfIndex());
            stage.notifyQuestionAnswersChanged(childInfo.getVariant(),
                    childInfo.getPupilIndex(),
                    questionNumber - 1, conduction);
        }
    }
}
