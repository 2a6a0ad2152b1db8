/*
 * Builds test statistics from a LessonStage. One method assembles the TestQuestionStatistics for a
 * single question; the other sums answer counts into a per-variant summary and an overall summary.
 * Both are static and take a 0-based variant index, which becomes 1-based in titles and map keys.
 * Titles come from string resources through AppComponentHolder.application(), so that must be
 * available before either method is called.
 */
package ru.talrilix.school.library.api2.jabber.muc;

import app.session.init.AppComponentHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindBookVersionDTO;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO;
import ru.talrilix.school.library.model.AggregatedAnswers;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics.VariantSummary;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

public class StatisticsCalculator {

    /**
     * Holds each AggregatedAnswers together with the VariantSummary built from it: one pair for
     * all variants and one for the variant just recalculated.
     */
    public static class CalculatedSummary {

        public final AggregatedAnswers newWholeAggregated;
        public final AggregatedAnswers newVariantAggregated;
        public final VariantSummary newWholeSummary;
        public final VariantSummary newVariantSummary;

        public CalculatedSummary(AggregatedAnswers newWholeAggregated, AggregatedAnswers newVariantAggregated,
                VariantSummary newWholeSummary, VariantSummary newVariantSummary) {
            this.newWholeAggregated = newWholeAggregated;
            this.newVariantAggregated = newVariantAggregated;
            this.newWholeSummary = newWholeSummary;
            this.newVariantSummary = newVariantSummary;
        }
    }

    public static TestQuestionStatistics calculateQuestionStatistics(LessonStage lessonStage,
            int variant, int question) {

        // question is 0-based; the title below shows question + 1.
        final String idQuestion = lessonStage.getQuestionPath(variant, question);
        String idTest = ContentEntry.convertLongToStringBaseId(lessonStage.getQuestionBaseId(variant));

        //Поиск версии книги по ее id
        String versionEbook = null;
        // The first BindBookVersionDTO whose ebook id equals idTest wins and other material types
        // are skipped. With no match, versionEbook stays null and is passed on as null.
        for (UsedMaterialDTO book : lessonStage.getLessonUsedMaterials().values()) {
            if (book instanceof BindBookVersionDTO) {
                BindBookVersionDTO bindBookVersionDTO = (BindBookVersionDTO) book;
                if (bindBookVersionDTO.getEbookId().equals(idTest)) {
                    versionEbook = bindBookVersionDTO.getVersion();
                    break;
                }
            }
        }

        // Drops everything up to and including the first dot, so "12.3.4" gives "3.4". With no
        // dot, indexOf returns -1, substring(0) keeps the whole path.
        String subIdQuestion = idQuestion.substring(idQuestion.indexOf(".") + 1);

        LessonStageBookItem.PathType typePathBook = lessonStage.getActualBookItems().get(variant).getPathType();

        // This is the size of the child allocation for this variant, meaning how many pupils
        // received it, not how many variants exist.
        int variantCount = lessonStage.getAllocation().get(variant).size();
        String questionTitle = String.format(AppComponentHolder.application().getString(R.string.question_number), question + 1);
        boolean viewTheAnswer = lessonStage.isShowingRightAnswer();
        List<TestQuestionStatistics.QuestionStatisticsAnswer> answers = TestQuestionStatistics.createAnswersFromRequiredData(lessonStage, variant, question);

        // Both ids stay null unless the stage is a testing-system test.
        Integer eqxTestId = null;
        Integer tsqId = null;

        if (lessonStage.isTestingSystemTest()) {
            eqxTestId = lessonStage.getVariantId(variant);
            tsqId = lessonStage.getTestingSystemTaskId(variant, question);
        }
        
        
        return new TestQuestionStatistics(idTest, versionEbook, subIdQuestion, typePathBook, questionTitle,
                viewTheAnswer, variantCount, answers, lessonStage.getId(), eqxTestId, tsqId);
    }

    public static CalculatedSummary calculateSummaryStatistics(LessonStage lessonStage,
            int variant, Map<Integer, AggregatedAnswers> answers) {

        int currentVariantCount_Correct = 0;
        int currentVariantCount_Wrong = 0;
        int currentVariantCount_NotChecked = 0;
        int currentVariantCount_Missed = 0;
        int currentVariantCount_Unknown = 0;

        // Counts are summed over each child allocated to this variant, using that child's
        // aggregated answers for the stage's self index. Every child must return a non-null
        // AggregatedAnswers here.
        for (Child child : lessonStage.getAllocation().get(variant)) {
            
            // Суммируем ответы каждого ученика по всем его заданиям
            AggregatedAnswers childAnswers = child.getAggregatedAnswers(lessonStage.getSelfIndex());
            currentVariantCount_Correct += childAnswers.getCount(QuestionStatus.CORRECT);
            currentVariantCount_Wrong += childAnswers.getCount(QuestionStatus.INCORRECT);
            currentVariantCount_NotChecked += childAnswers.getCount(QuestionStatus.NOT_CHECKED);
            currentVariantCount_Missed += childAnswers.getCount(QuestionStatus.MISSED);
            currentVariantCount_Unknown += childAnswers.getCount(QuestionStatus.UNKNOWN);
        }

        // Формируем объекта с результатами теста данного варианта
        String newVariantTitle = String.format(AppComponentHolder.application().getString(R.string.variant), variant +1);

        AggregatedAnswers newVariantAggregated = new AggregatedAnswers(newVariantTitle,
                currentVariantCount_Correct, currentVariantCount_Wrong, currentVariantCount_NotChecked, 
                currentVariantCount_Missed, currentVariantCount_Unknown);
        VariantSummary newVariantSummary = VariantSummary.from(newVariantAggregated);

        // The map is copied, so the caller's map is left unchanged. The new variant goes under key
        // variant + 1 and replaces any earlier entry. Key 0 is removed so it never enters the
        // totals. Example: {0: old total, 1: 3 correct, 2: 5 correct} with variant 0 now at 4
        // correct becomes {1: 4, 2: 5}, giving 9 correct overall.
        answers = new HashMap<>(answers);
        answers.put(variant + 1, newVariantAggregated);
        answers.remove(0);

        // Считаем общую статистику всех вариантов (заодно добавим и результаты текущего варианта)
        int currentTotalCount_Correct = 0;
        int currentTotalCount_Wrong = 0;
        int currentTotalCount_NotChecked = 0;
        int currentTotalCount_Missed = 0;
        int currentTotalCount_Unknown = 0;
        // Totals cover only the entries left in the map, so a variant with no entry adds nothing.
        for (AggregatedAnswers eachVariant : answers.values()) {
            currentTotalCount_Correct += eachVariant.getCount(QuestionStatus.CORRECT);
            currentTotalCount_Wrong += eachVariant.getCount(QuestionStatus.INCORRECT);
            currentTotalCount_NotChecked += eachVariant.getCount(QuestionStatus.NOT_CHECKED);
            currentTotalCount_Missed += eachVariant.getCount(QuestionStatus.MISSED);
            currentTotalCount_Unknown += eachVariant.getCount(QuestionStatus.UNKNOWN);
        }

        // Формируем объекта с результатами теста всех вариантов
        String newWholeTitle = AppComponentHolder.application().getString(R.string.general_statistic);

        AggregatedAnswers newWholeAggregated = new AggregatedAnswers(newWholeTitle,
                currentTotalCount_Correct, currentTotalCount_Wrong, currentTotalCount_NotChecked,
                currentTotalCount_Missed, currentTotalCount_Unknown);
        VariantSummary newWholeSummary = VariantSummary.from(newWholeAggregated);

        return new CalculatedSummary(newWholeAggregated, newVariantAggregated, newWholeSummary, newVariantSummary);
    }
}
