/*
 * Turns TestQuestionStatistics into one view per answer. Each view is either a column whose filled
 * part is weighted by the answer's respondent count, or a progress line for drag-and-drop
 * questions shown without the correct answer. setTestQuestionStatistics stores the statistics,
 * derives maxRespondents as the shared scale and calls notifyDataSetChanged. Besides the usual
 * notification, notifyDataSetChanged rebuilds the listener fragment's LinearLayout directly from
 * that fragment's statisticsAdapter. The question's kind comes from QuestionInfoCache, keyed by
 * base id and object id joined with a dot. Tapping a column or line opens a dialog listing that
 * answer's respondents.
 */
package app.adapters;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.session.init.AppComponentHolder;
import f.a.a.a.dialog.PupilsListDialog;
import app.session2.QuestionInfoCache;
import app.session2.TextBookProvider;
import app.teststatistics.TestQuestionStatisticsFragment;
import app.lesson.modal.UiUtils;
import f.a.a.a.n2.logging.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.QuestionInfo;
import ru.talrilix.school.library.book_content.model.TestStatisticsColors;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;
import ru.talrilix.school.library.widget.TextProgressBar;

/**
 * The adapter used to display {@link TestQuestionStatistics}.
 *
 * Depending on the corresponding question info, this adapter produces either columns or
 * progress lines for the answers.
 *
 * @see ru.talrilix.school.library.book_content.model.TestStatisticsColors
 */

public class TestStatisticsAdapter extends BaseAdapter {

    /**
     * Must be a StatisticsListenerImpl when non-null, because notifyDataSetChanged casts it; with
     * null the adapter only notifies its observers.
     */
    public final StatisticsListener listener;
    /**
     * Null until setTestQuestionStatistics runs; getCount returns 0 while it is null.
     */
    public TestQuestionStatistics testStatistics;
    /**
     * Scale shared by all rows: the weight sum of each column and the maximum of each progress
     * line.
     */
    public int maxRespondents;
    /**
     * Activity whose fragment managers host the respondents dialog.
     */
    public final FragmentActivity callback;

    public TestStatisticsAdapter(StatisticsListener listener,FragmentActivity callback) {
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Declares no methods; notifyDataSetChanged reaches the fragment by casting to
     * StatisticsListenerImpl.
     */
    public interface StatisticsListener {

    }

    /**
     * The listener a TestQuestionStatisticsFragment gives its adapter; it carries the fragment whose
     * statistics layout notifyDataSetChanged fills.
     */
    public static class StatisticsListenerImpl implements StatisticsListener {
        public final TestQuestionStatisticsFragment fragment;

        public StatisticsListenerImpl(TestQuestionStatisticsFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Stores the statistics before asking getItemViewType, since that method reads this field. Row
     * type 1 (progress lines) scales to the variant's pupil count. Otherwise the scale is the
     * largest answer count plus the pupils who gave no answer. With 30 pupils and answers of 10, 8
     * and 5 respondents, 30 - 23 = 7 remain, so maxRespondents is 10 + 7 = 17 and the 10-answer
     * column fills 10/17 of its column.
     */
    public void setTestQuestionStatistics(TestQuestionStatistics testStatistics) {
        Tags.d("Setting testQuestionStatistics: "
                        + this.testStatistics + " -> " + testStatistics,
                new Throwable(), "TEST_QUESTION_STATISTICS");

        this.testStatistics = testStatistics;
        int coordinate = 0;
        if (getItemViewType(coordinate) != 1) {
            coordinate = 0;
        } else {
            coordinate = 1;
        }

        if (coordinate != 0) {
            maxRespondents = testStatistics.getPupilsCountInVariant();
        } else {
            maxRespondents = 0;
            // pupils left after subtracting the respondents of every answer
            int nonRespondentsCount = testStatistics.getPupilsCountInVariant();

            QuestionInfo questionInfo = QuestionInfoCache.getQuestionInfo(
                    testStatistics.getBaseId() + "." + testStatistics.getObjectId());

            // Without question info the scale stays 0 and only the notification runs.
            if (questionInfo == null) {
                notifyDataSetChanged();
                return;
            }

            // Radio questions shown without the correct answer scale every column to the whole
            // variant, e.g. 12 respondents out of 25 pupils fill 12/25.
            if (questionInfo.getScenario() == QuestionInfo.Scenario.RADIO
                    && !testStatistics.isShowCorrectAnswer()) {
                maxRespondents += testStatistics.getPupilsCountInVariant();
                notifyDataSetChanged();
                return;
            }

            for (TestQuestionStatistics.QuestionStatisticsAnswer answer : testStatistics.getAnswers()) {
                maxRespondents = Math.max(answer.getNumberOfRespondents(), maxRespondents);
                nonRespondentsCount -= answer.getNumberOfRespondents();
            }
            maxRespondents += nonRespondentsCount;
        }

        notifyDataSetChanged();
    }

    /**
     * Does nothing when the answer has no respondents. The names are copied into an ArrayList
     * because Bundle.putStringArrayList takes that type. For teachers and content developers, the
     * dialog goes to the child fragment manager of the question-result fragment nested in the
     * teacher content fragment; otherwise it goes to that of the pupil lesson frame fragment.
     */
    public final void showRespondents(TestQuestionStatistics.QuestionStatisticsAnswer answer) {
        if (answer.getRespondents().isEmpty()) {
            return;
        }
        List<String> respondents = answer.getRespondents();
        PupilsListDialog dialog = new PupilsListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PupilsNames", new ArrayList<>(respondents));
        dialog.setArguments(bundle);
        dialog.show((TextBookProvider.getCurrentProfile().isTeacherOrContentDev()
                        ? callback.getSupportFragmentManager()
                                .findFragmentById(R.id.fragmentTeacherContent_mainFragment)
                                .getChildFragmentManager()
                                .findFragmentById(R.id.fragment_for_question_result)
                        : callback.getSupportFragmentManager().findFragmentById(
                                R.id.pupilLessonFrame))
                        .getChildFragmentManager(), PupilsListDialog.TAG);
    }

    @Override
    public int getCount() {
        if (testStatistics == null) {
            return 0;
        }
        return testStatistics.getAnswers().size();
    }

    @Override
    public Object getItem(int position) {
        return testStatistics.getAnswers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows are never selectable as list items; taps reach showRespondents through the click
     * listeners getView sets on the column or bar.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Ignores position, so every row of one question has the same type. Returns 2 when the cache
     * has no info for the question, 1 (progress line) for drag-and-drop without the correct
     * answer, and 0 (column) otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        QuestionInfo questionInfo = QuestionInfoCache.getQuestionInfo(testStatistics.getBaseId() + "." + testStatistics.getObjectId());
        if (questionInfo == null) {
            return 2;
        } else {
            if (questionInfo.getScenario() == QuestionInfo.Scenario.DRAG_N_DROP
                    && !testStatistics.isShowCorrectAnswer()
                    ) {
                return 1;
            } else
                return 0;
        }
    }

    /**
     * A recycled view is cast to the holder of the current type, so it must come from a row of
     * that type. notifyDataSetChanged hands back old children only when the layout orientation,
     * chosen by the same drag-and-drop test, is unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                // Draw single column column.
                if (convertView == null) {
                    view = UiUtils.getLayoutInflater().inflate(R.layout.item_question_statistic_column, parent, false);
                    ColumnHolder holder = new ColumnHolder(view);
                    // Cache views for future conversions.
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                ColumnHolder holder = (ColumnHolder) view.getTag();

                // The weight sum is maxRespondents and the filled part's weight is this answer's
                // count, so the filled share is count / maxRespondents.
                holder.layout.setWeightSum(maxRespondents);
                final TestQuestionStatistics.QuestionStatisticsAnswer answer = testStatistics.getAnswers().get(position);
                final int numberOfRespondents = answer.getNumberOfRespondents();
                // Make layout's width consistent with the number of respondents.
                LinearLayout.LayoutParams answersCountLayoutParams = (LinearLayout.LayoutParams) holder.filledColumn.getLayoutParams();
                answersCountLayoutParams.weight = numberOfRespondents;
                holder.filledColumn.setLayoutParams(answersCountLayoutParams);
                holder.answersCountView.setText(AppComponentHolder.application().getString(R.string.number_answered, numberOfRespondents));

                // Setting the listener replaces any earlier one, so a recycled view opens the
                // dialog for the answer it now shows.
                holder.layout.setOnClickListener(v -> showRespondents(answer));

                final Spanned titleSpanned = Html.fromHtml(answer.getTitle());
                holder.titleView.setText(titleSpanned, TextView.BufferType.SPANNABLE);
                final QuestionInfo info = QuestionInfoCache.getQuestionInfo(testStatistics.getBaseId() + "." + testStatistics.getObjectId());
                // Without question info the title is set, but the colors stay as they were on a
                // recycled view.
                if (info == null) {
                    CrashReporter.reportMessage("Мы не должны приходить сюда.", "IN_LESSON");
                    break;
                }
                final QuestionStatus status;

                // the column color depends on the position of the scenario in its enum
                switch (info.getScenario().ordinal()) {
                    // Scenario ordinals 1 and 2 are always colored by right or wrong. Ordinal 0 is
                    // colored that way only when the correct answer is shown, and otherwise falls
                    // back to a palette color. Ordinal 3 is marked not checked, and any other
                    // ordinal counts as correct.
                    case 1:
                    case 2:
                        status = answer.getStatus() == TestQuestionStatistics.Status.RIGHT
                                ? QuestionStatus.CORRECT
                                : QuestionStatus.INCORRECT;
                        break;
                    case 0:
                        if (testStatistics.isShowCorrectAnswer()) {
                            status = answer.getStatus() == TestQuestionStatistics.Status.RIGHT
                                    ? QuestionStatus.CORRECT
                                    : QuestionStatus.INCORRECT;
                        } else {
                            status = null;
                        }
                        break;
                    case 3:
                        status = QuestionStatus.NOT_CHECKED;
                        break;
                    default:
                        status = QuestionStatus.CORRECT;
                        break;
                }
                final int color;
                // A null status picks a palette color by position, wrapped by COLORS_NUMBER so
                // that rows past the palette size reuse colors from its start.
                if (status != null) {
                    color = status.getCorrespondingColor();
                } else {
                    color = TestStatisticsColors.getColorForPosition(position % TestStatisticsColors.COLORS_NUMBER, true);
                }
                holder.filledColumn.setBackgroundColor(color);
                // The unfilled background is calculateHalfAlphaFor of the fill color, tying both
                // parts of the column to one color.
                holder.layout.setBackgroundColor(TestStatisticsColors.calculateHalfAlphaFor(color));
                break;
            case 1:
                // Draw progress bar.
                if (convertView == null) {
                    view = UiUtils.getLayoutInflater().inflate(R.layout.item_question_statistic_line, parent, false);
                    LineHolder lineHolder = new LineHolder(view);
                    // Cache views for future conversions.
                    view.setTag(lineHolder);
                } else {
                    view = convertView;
                }
                LineHolder lineHolder = (LineHolder) view.getTag();

                final TestQuestionStatistics.QuestionStatisticsAnswer stackedLineAnswer = testStatistics.getAnswers().get(position);

                final CharSequence progressBarText;

                final Spanned titleHtml = Html.fromHtml(stackedLineAnswer.getTitle());
                // An answer whose HTML title renders to no text is labelled by its 1-based number,
                // e.g. position 0 shows "1.".
                if (titleHtml.length() == 0) {
                    progressBarText = (position + 1) + ".";
                } else {
                    progressBarText = titleHtml;
                }

                lineHolder.titleView.setText(progressBarText,
                        TextView.BufferType.SPANNABLE);

                // Unlike columns, lines pass the raw position to getColorForPosition without
                // wrapping it.
                final int blackColor = TestStatisticsColors.getColorForPosition(position, true);
                LayerDrawable progressDrawable = TestStatisticsColors.createProgressDrawableWith(blackColor);

                final TextProgressBar bar = lineHolder.respondentsBar;
                bar.setProgressDrawable(progressDrawable);
                // For this row type setTestQuestionStatistics sets maxRespondents to the variant's
                // pupil count, so 5 respondents out of 25 fill a fifth of the bar.
                bar.setMax(maxRespondents);
                bar.setProgress(stackedLineAnswer.getNumberOfRespondents());
                bar.setText(AppComponentHolder.application().getString(R.string.number_answered, stackedLineAnswer.getNumberOfRespondents()));
                bar.setOnClickListener(v -> showRespondents(stackedLineAnswer));

                break;
            case 2:
                CrashReporter.reportMessage("We are not supposed to get there.", "IN_LESSON");
                // Returns a blank View when there is nothing to recycle, because the caller adds
                // the result to a layout.
                view = convertView != null ? convertView : new View(parent.getContext());
                break;
            default:
                CrashReporter.reportMessage("Unsupported view type: " + viewType, "IN_LESSON");
                view = convertView;
        }

        return view;
    }

    /**
     * After the standard notification, rebuilds the fragment's statistics layout by hand, stopping
     * early in testing-system mode. In teacher mode the question info and show-answer flag come
     * from the current stage's selected variant and question. In pupil mode they come from the
     * pupil lesson model's statistics, looked up in QuestionInfoCache.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            StatisticsListenerImpl listener = (StatisticsListenerImpl) this.listener;
            final TestQuestionStatisticsFragment pupilLessonFragment = listener.fragment;
            if (pupilLessonFragment.isTestingSystemMode()) {
                return;
            }
            final QuestionInfo info;
            boolean isShowCorrectAnswer = false;
            if (pupilLessonFragment.teacherModeEnabled) {
                final LessonStage currentStage = pupilLessonFragment.getCurrentStage();
                if (currentStage != null) {
                    info = currentStage.getQuestionInfo(currentStage.getSelectedQuestionVariant(), currentStage.getSelectedQuestionIndex());
                    isShowCorrectAnswer = currentStage.isShowingRightAnswer();
                } else {
                    info = null;
                }
            } else {
                final TestQuestionStatistics statistics = pupilLessonFragment.getPupilLessonModel().getTestQuestionStatistics();
                info = QuestionInfoCache.getQuestionInfo(statistics.getBaseId() + "." + statistics.getObjectId());
                isShowCorrectAnswer = statistics.isShowCorrectAnswer();
            }
            // Without info the layout shows a single message view, created once and kept on the
            // fragment, and the pupil-names button is hidden. removeAllViews runs first, so the
            // kept view has no parent when it is added again.
            if (info == null) {
                final LinearLayout layout = pupilLessonFragment.questionStatisticLayout;
                if (layout != null) {
                    layout.removeAllViews();
                    if (pupilLessonFragment.statisticTextView == null) {
                        pupilLessonFragment.statisticTextView = new TextView(pupilLessonFragment.getActivity());
                        pupilLessonFragment.statisticTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        pupilLessonFragment.statisticTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                        pupilLessonFragment.statisticTextView.setGravity(Gravity.CENTER);
                        pupilLessonFragment.statisticTextView.setTextColor(Color.BLACK);
                        pupilLessonFragment.statisticTextView.setText(R.string.no_question_statistics_available_db_error);
                    }
                    pupilLessonFragment.questionStatisticLayout.addView(pupilLessonFragment.statisticTextView);
                }
                pupilLessonFragment.showHidePupilNamesButton.setVisibility(View.GONE);
            } else {
                // In teacher mode the names button shows only while the current stage is analysing
                // a blitz.
                if (pupilLessonFragment.teacherModeEnabled) {
                    pupilLessonFragment.showHidePupilNamesButton.setVisibility(pupilLessonFragment.getCurrentStage().isAnalysingBlitz() ? View.VISIBLE : View.GONE);
                } else {
                    pupilLessonFragment.updatePupilNamesVisibility();
                }
                // Vertical orientation matches the line rows getItemViewType picks for
                // drag-and-drop without the correct answer; other questions lay their columns side
                // by side.
                boolean shouldBeVertical = info.getScenario() == QuestionInfo.Scenario.DRAG_N_DROP
                        && !isShowCorrectAnswer;
                final int requiredOrientation = shouldBeVertical ? LinearLayout.VERTICAL
                        : LinearLayout.HORIZONTAL;
                final int oldOrientation = pupilLessonFragment.questionStatisticLayout.getOrientation();
                pupilLessonFragment.questionStatisticLayout.setOrientation(requiredOrientation);
                // When the orientation changed, the old children belong to the other row type, so
                // none are kept and every row is inflated anew. Otherwise child i is offered back
                // as the convertView of row i.
                boolean shouldDrawViews = requiredOrientation != oldOrientation;
                final List<View> oldViews = new ArrayList<>();
                int oldViewsCount = 0;
                if (shouldDrawViews) {
                    oldViewsCount = 0;
                } else {
                    oldViewsCount = pupilLessonFragment.questionStatisticLayout.getChildCount();
                    for (int i = 0; i < oldViewsCount; i++) {
                        oldViews.add(pupilLessonFragment.questionStatisticLayout.getChildAt(i));
                    }
                }
                // Children are removed before being re-added, because a view can have only one
                // parent.
                pupilLessonFragment.questionStatisticLayout.removeAllViews();

                // Rows beyond the old child count get null and are inflated; e.g. 3 old children
                // and 5 answers reuse rows 0 to 2 and inflate rows 3 and 4.
                for (int i = 0; i < pupilLessonFragment.statisticsAdapter.getCount(); i++) {
                    final View newView;
                    if (i < oldViewsCount) {
                        newView = oldViews.get(i);
                    } else {
                        newView = null; // We need to create a new view.
                    }
                    View view = pupilLessonFragment.statisticsAdapter.getView(i, newView, pupilLessonFragment.questionStatisticLayout);
                    pupilLessonFragment.questionStatisticLayout.addView(view);
                }
            }
        }
    }

    /**
     * Looks up a column row's views once, so getView can reuse them through the view tag.
     */
    public static class ColumnHolder {
        public final TextView titleView;
        public final LinearLayout layout;
        public final TextView answersCountView;
        public final FrameLayout filledColumn;

        public ColumnHolder(View wholeView) {
            layout = wholeView.findViewById(R.id.whole_column);
            filledColumn = wholeView.findViewById(R.id.filled_column);
            titleView = wholeView.findViewById(R.id.tv_title);
            answersCountView = wholeView.findViewById(R.id.answers_count);
        }
    }

    /**
     * Sets the bar's text color and size once, when the line row is inflated; getView changes only
     * its drawable, range, progress, text and listener.
     */
    public static class LineHolder {
        public final TextView titleView;
        public final TextProgressBar respondentsBar;

        public LineHolder(View wholeView) {
            titleView = wholeView.findViewById(R.id.title);
            respondentsBar = wholeView.findViewById(R.id.number_of_respondents);
            respondentsBar.setTextColor(Color.BLACK);
            respondentsBar.setTextSize(UiUtils.spToPx(20));
        }
    }

}
