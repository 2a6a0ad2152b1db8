/*
 * Shows per-answer statistics for one test question, either as vertical count columns or as
 * horizontal progress bars, and after each data change rebuilds the rows itself inside the hosting
 * statistics fragment's container. setStatistics stores the statistics, computes maxRespondents as
 * the shared scale and calls notifyDataSetChanged. That override runs the base notification and
 * then, through the StatisticsListener callback, either inflates every row via getView into the
 * container or shows a single message view when no question info is found. The row type comes from
 * the QuestionInfoCache entry keyed by base id and object id joined with a dot, and is the same
 * for every row.
 */
package app.lesson.pupils;

import android.graphics.Color;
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

import app.session.init.AppComponentHolder;
import app.lesson.content.LessonStageFragment;
import app.lesson.modal.UiUtils;
import f.a.a.a.n2.logging.CrashReporter;
import app.lesson.stats.ui.BaseTestStatisticsFragment;
import app.lesson.stats.ui.BaseTestStatisticsFragment.StatisticsListener;
import app.session2.QuestionInfoCache;

import base.app.util.common.CommonUtils;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.QuestionInfo;
import ru.talrilix.school.library.book_content.model.TestStatisticsColors;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;
import ru.talrilix.school.library.widget.TextProgressBar;

public class QuestionStatisticsAdapter extends BaseAdapter {
    /**
     * Must be a BaseTestStatisticsFragment.StatisticsListener or null, because
     * notifyDataSetChanged casts it to that type.
     */
    public final Callback listener;
    /**
     * Shared scale for all rows: the column weight sum in the column layout and the progress
     * maximum in the drag-and-drop layout.
     */
    public int maxRespondents;
    /**
     * Null until setStatistics runs; getCount treats null as no rows.
     */
    public TestQuestionStatistics statistics;

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    /**
     * Row views for the column layout. wholeColumn's weight sum is the scale and filledColumn's
     * weight is the row's count, so the filled share equals count over scale.
     */
    public static class CommonViewHolder {
        public final FrameLayout filledColumn;
        public final TextView answersCountText;
        public final LinearLayout wholeColumn;
        public final TextView titleText;

        public CommonViewHolder(View view) {
            this.wholeColumn = (LinearLayout) view.findViewById(R.id.whole_column);
            this.filledColumn = (FrameLayout) view.findViewById(R.id.filled_column);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.answersCountText = (TextView) view.findViewById(R.id.answers_count);
        }
    }

    /**
     * Row views for the drag-and-drop layout; the progress bar's text is set to black at 20sp once
     * per inflated view.
     */
    public static class DragDropViewHolder {
        public final TextView title;
        public final TextProgressBar progressBar;

        public DragDropViewHolder(View view) {
            TextProgressBar progressBar = (TextProgressBar) view.findViewById(R.id.number_of_respondents);
            this.progressBar = progressBar;
            progressBar.setTextColor(Color.BLACK);
            this.progressBar.setTextSize(UiUtils.spToPx(20));
            this.title = (TextView) view.findViewById(R.id.title);
        }
    }

    public QuestionStatisticsAdapter(Callback callback) {
        this.listener = callback;
    }

    public void setStatistics(TestQuestionStatistics statistics) {
        // Logs the old and new statistics with a fresh Throwable, so the log entry carries the
        // caller's stack.
        Tags.d(CommonUtils.newBuilder("Setting testQuestionStatistics: ").append(this.statistics).append(" -> ").append(statistics).toString(), new Throwable(), "TEST_QUESTION_STATISTICS");
        this.statistics = statistics;
        // Must come after the assignment above, because getItemViewType reads this.statistics to
        // find the question info.
        boolean isDragAndDrop = getItemViewType(0) == 1;
        // Drag-and-drop bars are scaled to all pupils in the variant.
        if (isDragAndDrop) {
            this.maxRespondents = statistics.getPupilsCountInVariant();
        } else {
            this.maxRespondents = 0;
            int noAnswersNumber = statistics.getPupilsCountInVariant();
            // With no cached question info the scale stays 0; getItemViewType then reports type 2,
            // and getView binds nothing.
            QuestionInfo questionInfo = QuestionInfoCache.getQuestionInfo(statistics.getBaseId() + "." + statistics.getObjectId());
            if (questionInfo == null) {
                notifyDataSetChanged();
                return;
            } else if (questionInfo.getScenario() == QuestionInfo.Scenario.RADIO && !statistics.isShowCorrectAnswer()) {
                // Radio questions whose correct answer is hidden are also scaled to all pupils in
                // the variant.
                this.maxRespondents += statistics.getPupilsCountInVariant();
                notifyDataSetChanged();
                return;
            } else {
                // Otherwise the scale is the largest single answer count plus the pupils left
                // after subtracting all counts, floored at 0. For example, 30 pupils with counts
                // 12, 8 and 5 give 12 + 5 = 17, while counts summing above 30 add nothing.
                for (TestQuestionStatistics.QuestionStatisticsAnswer qsa : statistics.getAnswers()) {
                    this.maxRespondents = Math.max(qsa.getNumberOfRespondents(), this.maxRespondents);
                    noAnswersNumber -= qsa.getNumberOfRespondents();
                }
                this.maxRespondents += Math.max(noAnswersNumber, 0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        TestQuestionStatistics testQuestionStatistics = this.statistics;
        if (testQuestionStatistics == null) {
            return 0;
        }
        return testQuestionStatistics.getAnswers().size();
    }

    @Override
    public Object getItem(int position) {
        return this.statistics.getAnswers().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 2 when the question info is missing, 1 for
        // drag-and-drop questions whose correct answer is hidden, and 0 otherwise.
        QuestionInfo questionInfo = QuestionInfoCache.getQuestionInfo(this.statistics.getBaseId() + "." + this.statistics.getObjectId());
        if (questionInfo == null) {
            return 2;
        }
        if (questionInfo.getScenario() == QuestionInfo.Scenario.DRAG_N_DROP && !this.statistics.isShowCorrectAnswer()) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // Reuses convertView's holder when one is given; notifyDataSetChanged always passes
            // null, so a new view is inflated each time there.
            if (view == null) {
                view = UiUtils.getLayoutInflater().inflate(R.layout.item_question_statistic_common_mobile, parent, false);
                view.setTag(new CommonViewHolder(view));
            }
            CommonViewHolder holder = (CommonViewHolder) view.getTag();
            holder.wholeColumn.setWeightSum((float) this.maxRespondents);
            TestQuestionStatistics.QuestionStatisticsAnswer item = (TestQuestionStatistics.QuestionStatisticsAnswer) getItem(position);
            int answersCount = item.getNumberOfRespondents();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.filledColumn.getLayoutParams();
            // The filled part's share is count over scale, so at scale 17 a count of 12 fills
            // 12/17 of the column.
            lp.weight = (float) answersCount;
            // A zero count still gets a sliver of one twentieth of the scale (0.85 at scale 17) so
            // the column stays visible; at scale 0 it keeps weight 0.
            if (answersCount < 1 && this.maxRespondents > 0) {
                lp.weight = ((float) this.maxRespondents) / 20.0f;
            }
            holder.filledColumn.setLayoutParams(lp);
            holder.answersCountText.setText(AppComponentHolder.application().getString(R.string.number_answered_mobile, Integer.valueOf(answersCount)));
            // Answer titles are parsed as HTML and shown as spans.
            Spanned title = Html.fromHtml(item.getTitle());
            holder.titleText.setText(title, TextView.BufferType.SPANNABLE);
            QuestionInfo questionInfo = QuestionInfoCache.getQuestionInfo(this.statistics.getBaseId() + "." + this.statistics.getObjectId());
            if (questionInfo == null) {
                CrashReporter.reportMessage("Мы не должны приходить сюда.", "IN_LESSON");
            } else {
                int colorToSet;
                // Colour is picked by the scenario's ordinal. Ordinal 0 uses right/wrong colours
                // when the correct answer is shown, and otherwise a palette colour cycling by
                // position. Ordinals 1 and 2 always use right/wrong colours, ordinal 3 uses the
                // NOT_CHECKED colour, and any other ordinal uses the CORRECT colour.
                switch (questionInfo.getScenario().ordinal()) {
                    case 0:
                        if (this.statistics.isShowCorrectAnswer()) {
                            // Only a RIGHT status maps to CORRECT; every other status, null
                            // included, is shown as INCORRECT.
                            QuestionStatus status = item.getStatus() == TestQuestionStatistics.Status.RIGHT ? QuestionStatus.CORRECT : QuestionStatus.INCORRECT;
                            colorToSet = status.getCorrespondingColor();
                        } else {
                            colorToSet = TestStatisticsColors.getColorForPosition(position % TestStatisticsColors.COLORS_NUMBER, true);
                        }
                        break;
                    case 1:
                    case 2:
                        QuestionStatus status = item.getStatus() == TestQuestionStatistics.Status.RIGHT ? QuestionStatus.CORRECT : QuestionStatus.INCORRECT;
                        colorToSet = status.getCorrespondingColor();
                        break;
                    case 3:
                        colorToSet = QuestionStatus.NOT_CHECKED.getCorrespondingColor();
                        break;
                    default:
                        colorToSet = QuestionStatus.CORRECT.getCorrespondingColor();
                        break;
                }
                holder.filledColumn.setBackgroundColor(colorToSet);
            }
        } else if (viewType != 1) {
            // Types other than 0 and 1 only report a message and return convertView as passed,
            // without binding anything.
            if (viewType != 2) {
                CrashReporter.reportMessage("Unsupported view type: " + viewType, "IN_LESSON");
            } else {
                CrashReporter.reportMessage("We are not supposed to get there.", "IN_LESSON");
            }
        } else {
            if (view == null) {
                view = UiUtils.getLayoutInflater().inflate(R.layout.item_question_statistic_line, parent, false);
                view.setTag(new DragDropViewHolder(view));
            }
            DragDropViewHolder dragDropHolder = (DragDropViewHolder) view.getTag();
            TestQuestionStatistics.QuestionStatisticsAnswer answer = (TestQuestionStatistics.QuestionStatisticsAnswer) getItem(position);
            Spanned spannedTitle = Html.fromHtml(answer.getTitle());
            // An empty title falls back to the row number, so position 2 shows "3.".
            CharSequence rowTitle = spannedTitle.length() == 0 ? (position + 1) + "." : spannedTitle;
            dragDropHolder.title.setText(rowTitle, TextView.BufferType.SPANNABLE);
            dragDropHolder.progressBar.setProgressDrawable(TestStatisticsColors.createProgressDrawableWith(TestStatisticsColors.getColorForPosition(position, true)));
            dragDropHolder.progressBar.setProgress(answer.getNumberOfRespondents());
            // Progress is the row's count out of the shared scale, which for this layout is every
            // pupil in the variant.
            dragDropHolder.progressBar.setMax(this.maxRespondents);
            dragDropHolder.progressBar.setText(AppComponentHolder.application().getString(R.string.number_answered, Integer.valueOf(answer.getNumberOfRespondents())));
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Callback callback = this.listener;
        if (callback != null) {
            StatisticsListener statisticsListener = (StatisticsListener) callback;
            BaseTestStatisticsFragment fragment = statisticsListener.fragment;
            QuestionInfo questionInfo;
            if (!fragment.shouldUseTestingLayout()) {
                LessonStageFragment lessonStageFragment = fragment;
                // In teacher mode the question info comes from the current stage's selected
                // variant and question index. Otherwise it comes from the cache entry for the
                // pupil model's current statistics, or is null when there are none.
                if (lessonStageFragment.teacherModeEnabled) {
                    LessonStage lessonStage = lessonStageFragment.getCurrentStage();
                    questionInfo = lessonStage.getQuestionInfo(lessonStage.getSelectedQuestionVariant(), lessonStage.getSelectedQuestionIndex());
                } else {
                    TestQuestionStatistics statistics = lessonStageFragment.getPupilLessonModel().getTestQuestionStatistics();
                    questionInfo = statistics != null ? QuestionInfoCache.getQuestionInfo(statistics.getBaseId() + "." + statistics.getObjectId()) : null;
                }
                // Without question info the container is cleared and shows one message view
                // instead; nothing happens if the container is absent.
                if (questionInfo == null) {
                    BaseTestStatisticsFragment statisticsFragment = statisticsListener.fragment;
                    LinearLayout linearLayout = statisticsFragment.statisticsContainer;
                    if (linearLayout != null) {
                        linearLayout.removeAllViews();
                        // The message view is built once, with centred black 30sp text, and reused
                        // on later calls.
                        if (statisticsFragment.statusView == null) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            statisticsFragment.statusView = new TextView(statisticsFragment.getActivity());
                            statisticsFragment.statusView.setLayoutParams(lp);
                            statisticsFragment.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
                            statisticsFragment.statusView.setGravity(Gravity.CENTER);
                            statisticsFragment.statusView.setTextColor(Color.BLACK);
                            statisticsFragment.statusView.setText(R.string.no_question_statistics_available_db_error);
                        }
                        // removeAllViews above detached the reused message view from this
                        // container, so it can be added again.
                        statisticsFragment.statisticsContainer.addView(statisticsFragment.statusView);
                        return;
                    }
                    return;
                }
                // Rows are rebuilt from scratch: the container is cleared, and each of
                // tableAdapter's rows is created through getView with no view to reuse and
                // appended in order.
                statisticsListener.fragment.statisticsContainer.removeAllViews();
                for (int i = 0; i < statisticsListener.fragment.tableAdapter.getCount(); i++) {
                    BaseTestStatisticsFragment statisticsFragment2 = statisticsListener.fragment;
                    View view = statisticsFragment2.tableAdapter.getView(i, null, statisticsFragment2.statisticsContainer);
                    statisticsListener.fragment.statisticsContainer.addView(view);
                }
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this makes rows neither clickable nor selectable in a list.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Has no methods; the only callback notifyDataSetChanged acts on is a StatisticsListener.
     */
    public interface Callback {
    }
}
