/*
 * Holds a teacher's saved lesson snapshot. The current stage id, the lesson end time and whether
 * that time was synchronized are fixed at construction. Per-stage snapshots and pupils' test
 * answers are added afterwards through the add methods. Stages are kept in a map keyed by each
 * stage's own id. Answers are kept in a two-level map from the answer's user id to task id to an
 * ordered list. The getters return the stored maps themselves, so callers see, and can change, the
 * live contents.
 */
package ru.talrilix.school.library.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

public class TeacherLessonSavedState {
    /**
     * Идентификатор текущей стадии
     */
    private final int stageId;
    /**
     * Сохранённые стадии по их идентификаторам
     */
    private final Map<Integer, SavedLessonStage> savedLessonStages = new HashMap<>();
    /**
     * Время окончания урока
     */
    private final long endTime;
    /**
     * Признак того, что время было синхронизировано
     */
    private final boolean isTimeSynchronized;
    /**
     * Ответы на тесты: id ученика -> номер задания -> список ответов
     */
    private Map<Integer, Map<Integer, List<TestAnswer>>> testAnswers = new HashMap<>();

    /**
     * The stage id, end time and synchronization flag cannot change after this point; only the
     * stage map and the answer map grow later, through the add methods.
     */
    public TeacherLessonSavedState(int stageId, long endTime, boolean isTimeSynchronized) {
        this.stageId = stageId;
        this.endTime = endTime;
        this.isTimeSynchronized = isTimeSynchronized;
    }

    /**
     * The key is taken from the stage itself, so adding a second stage with the same id replaces
     * the earlier one instead of keeping both.
     */
    public void addSavedLessonStage(SavedLessonStage savedLessonStage) {
        savedLessonStages.put(savedLessonStage.getStageId(), savedLessonStage);
    }

    /**
     * Builds the nested maps lazily. The first answer for a pupil creates that pupil's task map,
     * the first answer for a task creates its list, and later answers are appended in call order.
     * The pupil key comes from the answer, while the task id is passed separately. Example: adding
     * answer a for user 5 on task 2, then answer b for user 5 on task 3, gives {5: {2: [a], 3:
     * [b]}}.
     */
    public void addTestAnswer(int taskId, TestAnswer testAnswer) {
        Map<Integer, List<TestAnswer>> tasks2answers = testAnswers.get(testAnswer.getUserId());
        if (tasks2answers == null) {
            tasks2answers = new HashMap<>();
            testAnswers.put(testAnswer.getUserId(), tasks2answers);
        }

        List<TestAnswer> answerList = tasks2answers.get(taskId);
        if (answerList == null) {
            answerList = new ArrayList<>();
            tasks2answers.put(taskId, answerList);
        }

        // No duplicate check is made, so adding the same answer twice leaves two entries in that
        // task's list.
        answerList.add(testAnswer);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the internal map itself, so entries put into it or removed from it change this saved
     * state.
     */
    public Map<Integer, SavedLessonStage> getSavedLessonStages() {
        return savedLessonStages;
    }

    public int getStageId() {
        return stageId;
    }

    /**
     * Returns the same nested structure that addTestAnswer fills; a pupil with no answers has no
     * key at all rather than an empty map.
     */
    public Map<Integer, Map<Integer, List<TestAnswer>>> getTestAnswers() {
        return testAnswers;
    }

    public boolean isTimeSynchronized() {
        return isTimeSynchronized;
    }

    /**
     * Snapshot of one lesson stage: its state, the selected statistics type and positions,
     * broadcast info, test begin and added times, an allocation map from integer keys to integer
     * lists, the pupils shown dialogs, and the test specification with its generated variants.
     * Every field is final and is set once in the constructor.
     */
    public static class SavedLessonStage {
        /**
         * Идентификатор стадии
         */
        private final int stageId;

        /**
         * Состояние стадии
         */
        private final LessonStage.State state;

        /**
         * Выбранный тип статистики
         */
        private final BroadcastInfo.StatType selectedStatType;

        /**
         * Выбранная позиция
         */
        private final int selectedPosition;

        /**
         * Информация о трансляции урока
         */
        private final BroadcastInfo broadcastInfo;

        private final int selectedPupilVariant;
        private final int selectedPupilIndex;
        private final int selectedQuestionVariant;
        private final int selectedQuestionIndex;

        private final boolean showPupilNames;

        private final HashMap<Integer, ArrayList<Integer>> allocation;

        private final long testBeginTime;
        private final long testAddedTime;

        /**
         * Id учеников, для которых показываются диалоги
         */
        private final Set<Integer> showDialogsForPupils;

        private final Specification specification;

        private final int generatedVariantsId;

        private final List<GeneratedVariant> generatedVariants;

        /**
         * Stores every collection and object reference exactly as given, without copying. Later
         * changes the caller makes to the allocation, the dialog set or the variant list therefore
         * show through the getters.
         */
        public SavedLessonStage(int stageId, LessonStage.State state, BroadcastInfo.StatType selectedStatType, int selectedPosition,
                                BroadcastInfo broadcastInfo, int selectedPupilVariant, int selectedPupilIndex,
                                int selectedQuestionVariant, int selectedQuestionIndex, boolean showPupilNames,
                                HashMap<Integer, ArrayList<Integer>> allocation, long testBeginTime, long testAddedTime,
                                Map<Integer, Boolean> showAnswerFor, int differentVariantsCount,
                                Set<Integer> showDialogsForPupils, Specification specification,
                                int generatedVariantsId, List<GeneratedVariant> generatedVariants) {

            this.stageId = stageId;
            this.state = state;
            this.selectedStatType = selectedStatType;
            this.showDialogsForPupils = showDialogsForPupils;
            this.selectedPosition = selectedPosition;
            this.broadcastInfo = broadcastInfo;
            this.selectedPupilVariant = selectedPupilVariant;
            this.selectedPupilIndex = selectedPupilIndex;
            this.selectedQuestionVariant = selectedQuestionVariant;
            this.selectedQuestionIndex = selectedQuestionIndex;
            this.showPupilNames = showPupilNames;
            this.allocation = allocation;
            this.testBeginTime = testBeginTime;
            this.testAddedTime = testAddedTime;
            this.specification = specification;
            this.generatedVariantsId = generatedVariantsId;
            this.generatedVariants = generatedVariants;
        }

        /**
         * Returns the concrete HashMap stored at construction, which is null if null was passed
         * in.
         */
        public HashMap<Integer, ArrayList<Integer>> getAllocation() {
            return allocation;
        }

        public BroadcastInfo getBroadcastInfo() {
            return broadcastInfo;
        }

        public List<GeneratedVariant> getGeneratedVariants() {
            return generatedVariants;
        }

        public int getGeneratedVariantsId() {
            return generatedVariantsId;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public int getSelectedPupilIndex() {
            return selectedPupilIndex;
        }

        public int getSelectedPupilVariant() {
            return selectedPupilVariant;
        }

        public int getSelectedQuestionIndex() {
            return selectedQuestionIndex;
        }

        public int getSelectedQuestionVariant() {
            return selectedQuestionVariant;
        }

        public BroadcastInfo.StatType getSelectedStatType() {
            return selectedStatType;
        }

        public Set<Integer> getShowDialogsForPupils() {
            return showDialogsForPupils;
        }

        public Specification getSpecification() {
            return specification;
        }

        public int getStageId() {
            return stageId;
        }

        public LessonStage.State getState() {
            return state;
        }

        public long getTestAddedTime() {
            return testAddedTime;
        }

        public long getTestBeginTime() {
            return testBeginTime;
        }

        public boolean isShowPupilNames() {
            return showPupilNames;
        }
    }
}
