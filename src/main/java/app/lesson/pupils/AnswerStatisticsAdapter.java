/*
 * Draws one horizontal bar row per set of aggregated answers, either as two segments (answered and
 * not answered) or as one segment per QuestionStatus. Subclasses supply the item count, report
 * view type 0 or 1 for each position, and return the AggregatedAnswers for a position.
 * onCreateViewHolder inflates the layout that matches the type. onBindViewHolder then turns
 * percentages into LinearLayout weights, so segment widths follow the numbers, and derives the
 * row's percent label from those same weights or percentages.
 */
package app.lesson.pupils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.session.CommonUtilsKt;
import app.lesson.modal.UiUtils;

import base.app.util.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.AggregatedAnswers;
import ru.talrilix.school.library.model.QuestionStatus;

public abstract class AnswerStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Palette for the answered segment in the two-segment layout: row p uses colors[p %
     * colors.length], so with five entries row 7 takes index 2.
     */
    public int[] colors = {Color.parseColor("#00AABB"), Color.parseColor("#26C6DA"), Color.parseColor("#82E9F6"), Color.parseColor("#26C6DA"), Color.parseColor("#4DD8D3")};
    /**
     * Only stored here; subclasses read it to decide which view type to report.
     */
    public boolean detailed;

    /**
     * May return null, in which case onBindViewHolder returns without touching the holder, so a
     * recycled row keeps whatever it last showed.
     */
    public abstract AggregatedAnswers getAggregatedAnswers(int position);

    /**
     * Looks up one bar and one label for each QuestionStatus constant by the view ids that
     * constant provides. The detailed layout must therefore contain both views for every constant,
     * since binding reads each map entry without checking it.
     */
    public static final class DetailedViewHolder extends RecyclerView.ViewHolder {
        public final Map<QuestionStatus, FrameLayout> barsByStatus;
        public final TextView percentText;
        public final Map<QuestionStatus, TextView> textsByStatus;
        public final TextView titleText;

        public DetailedViewHolder(View view) {
            super(view);
            this.barsByStatus = new HashMap<>();
            this.textsByStatus = new HashMap<>();
            for (QuestionStatus status : QuestionStatus.values()) {
                this.barsByStatus.put(status, (FrameLayout) view.findViewById(status.getFrameLayoutId()));
                this.textsByStatus.put(status, (TextView) view.findViewById(status.getTextViewId()));
            }
            this.titleText = (TextView) view.findViewById(R.id.item_list_answer_result_textView_title);
            this.percentText = (TextView) view.findViewById(R.id.tvLineChartPercent);
        }
    }

    /**
     * Holder for the two-segment layout, with fixed view ids for the answered and not-answered
     * bars and their labels.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout answeredBar;
        public final TextView answeredText;
        public final FrameLayout notAnsweredBar;
        public final TextView notAnsweredText;
        public final TextView percentText;
        public final TextView titleText;

        public SimpleViewHolder(View view) {
            super(view);
            this.answeredBar = (FrameLayout) view.findViewById(R.id.item_list_answer_result_frameLayout_answered);
            this.notAnsweredBar = (FrameLayout) view.findViewById(R.id.item_list_answer_result_frameLayout_not_answered);
            this.answeredText = (TextView) view.findViewById(R.id.item_list_answer_result_textView_answered);
            this.notAnsweredText = (TextView) view.findViewById(R.id.item_list_answer_result_textView_not_answered);
            this.titleText = (TextView) view.findViewById(R.id.item_list_answer_result_textView_title);
            this.percentText = (TextView) view.findViewById(R.id.tvLineChartPercent);
        }
    }

    public AnswerStatisticsAdapter(boolean detailed) {
        this.detailed = detailed;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves to another position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 is the two-segment row and type 1 the per-status row; any other value from the
        // subclass throws.
        if (viewType == 0) {
            View view = UiUtils.getLayoutInflater().inflate(R.layout.item_list_answer_result_no_detail_mobile, viewGroup, false);
            return new SimpleViewHolder(view);
        } else if (viewType != 1) {
            throw new UnsupportedOperationException(CommonUtils.concatInt("Неподдерживаемый viewType = ", viewType));
        } else {
            View view = UiUtils.getLayoutInflater().inflate(R.layout.item_list_answer_result_detail_mobile, viewGroup, false);
            return new DetailedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Starts at zero; the simple branch stores the answered weight here, and the detailed
        // branch adds up percentages in it.
        float barWidth = 0.0f;
        switch (holder.getItemViewType()) {
            case 0:
                SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
                AggregatedAnswers answers = getAggregatedAnswers(position);
                int normalAnsweredColor = this.colors[position % this.colors.length];
                if (answers != null) {
                    float answeredPercent = answers.getKnownPercentage();
                    float missedPercent = answers.getUnknownPercentage();
                    LinearLayout.LayoutParams answeredParams = (LinearLayout.LayoutParams) simpleHolder.answeredBar.getLayoutParams();
                    LinearLayout.LayoutParams missedParams = (LinearLayout.LayoutParams) simpleHolder.notAnsweredBar.getLayoutParams();
                    boolean noAnswers = answers.noStudents();
                    // With no students the answered segment keeps weight 0 and the missed segment
                    // gets weight 1, so the whole bar shows as missed and the label below reads 0.
                    if (!noAnswers) {
                        // A percentage becomes a fraction weight, so 75 known percent gives 0.75.
                        barWidth = answeredPercent / 100.0f;
                    }
                    answeredParams.weight = barWidth;

                    missedParams.weight = answers.noStudents() ? 1.0f : missedPercent / 100.0f;
                    simpleHolder.answeredBar.setBackgroundColor(normalAnsweredColor);
                    simpleHolder.answeredText.setText(answers.getAllAnswerString());
                    simpleHolder.notAnsweredText.setText(answers.getNotAnswerString());
                    simpleHolder.titleText.setText(answers.getTitle());
                    // The label is recomputed from the weight rather than taken from the
                    // percentage, so 0.75 gives 75 before percentToPercentInt formats it.
                    float realPercents = 100.0f * answeredParams.weight;
                    simpleHolder.percentText.setText(CommonUtilsKt.percentToPercentInt(realPercents) + "%");
                    return;
                }
                return;
            case 1:
                DetailedViewHolder detailedHolder = (DetailedViewHolder) holder;
                AggregatedAnswers detailedAnswers = getAggregatedAnswers(position);
                if (detailedAnswers != null) {
                    // Each status bar takes its own percentage as its weight, while the label sum
                    // skips UNKNOWN. With CORRECT at 50, INCORRECT at 20, UNKNOWN at 30 and any
                    // other statuses at 0, the label shows 70.
                    for (QuestionStatus questionStatus : QuestionStatus.values()) {
                        float percentage = detailedAnswers.getPercentage(questionStatus);
                        ((LinearLayout.LayoutParams) detailedHolder.barsByStatus.get(questionStatus).getLayoutParams()).weight = percentage / 100.0f;
                        detailedHolder.textsByStatus.get(questionStatus).setText(detailedAnswers.getString(questionStatus));
                        if (questionStatus != QuestionStatus.UNKNOWN) {
                            barWidth += percentage;
                        }
                    }
                    detailedHolder.titleText.setText(detailedAnswers.getTitle());
                    detailedHolder.percentText.setText(CommonUtilsKt.percentToPercentInt(barWidth) + "%");
                    return;
                }
                return;
            default:
                throw new UnsupportedOperationException(CommonUtils.newBuilder("Неподдерживаемый viewType = ").append(holder.getItemViewType()).toString());
        }
    }
}
