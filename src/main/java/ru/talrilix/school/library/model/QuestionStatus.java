/*
 * Lists the states a pupil's answer to a question can be in. Each state is bound to a wire string,
 * a colour resource, and the frame and text view ids of its slot in the answer result item. Each
 * constant supplies its own values by overriding four abstract methods, and fromString maps the
 * wire strings back to constants. getCorrespondingColor resolves the colour id through the
 * application object that AppComponentHolder returns.
 */
package ru.talrilix.school.library.model;

import app.session.init.AppComponentHolder;

import ru.talrilix.school.R;

import base.app.util.common.CommonUtils;

public enum QuestionStatus {
    /* Ответ на вопрос ученика правильный. */
    CORRECT {
        // Wire strings are lower case with underscores, and each must match its case in
        // fromString.
        @Override
        public String asString() {
            return "correct";
        }

        @Override
        public int getColorResId() {
            return R.color.lesson_right_answer_color;
        }

        @Override
        public int getFrameLayoutId() {
            return R.id.item_list_answer_result_frameLayout_correctAnswer;
        }
        @Override
        public int getTextViewId() {
            return R.id.item_list_answer_result_textView_correctAnswer;
        }
    },

    /* Ответ на вопрос ученика неправильный. */
    INCORRECT {
        @Override
        public String asString() {
            return "incorrect";
        }
        @Override
        public int getColorResId() {
            return R.color.lesson_wrong_answer_color;
        }

        @Override
        public int getFrameLayoutId() {
            return R.id.item_list_answer_result_frameLayout_wrongAnswer;
        }
        @Override
        public int getTextViewId() {
            return R.id.item_list_answer_result_textView_wrongAnswer;
        }
    },

    /**
     * Ученик уже посмотрел вопрос, но учитель еще не проверил его ответ.
     */
    NOT_CHECKED{
        @Override
        public String asString() {
            return "not_checked";
        }
        @Override
        public int getColorResId() {
            return R.color.lesson_need_check_answer_color;
        }

        @Override
        public int getFrameLayoutId() {
            return R.id.item_list_answer_result_frameLayout_requiresVerification;
        }
        @Override
        public int getTextViewId() {
            return R.id.item_list_answer_result_textView_requiresVerification;
        }
    },

    /* Ученик уже посмотрел вопрос и пропустил его. */
    MISSED {
        @Override
        public String asString() {
            return "missed";
        }
        @Override
        public int getColorResId() {
            return R.color.lesson_skipped_answer_color;
        }

        @Override
        public int getFrameLayoutId() {
            return R.id.item_list_answer_result_frameLayout_viewUnanswered;
        }
        @Override
        public int getTextViewId() {
            return R.id.item_list_answer_result_textView_viewUnanswered;
        }
    },

    /* Ученик еще не посмотрел вопрос */
    UNKNOWN {
        @Override
        public String asString() {
            return "unknown";
        }
        @Override
        public int getColorResId() {
            return R.color.lesson_not_seen_answer_color;
        }

        @Override
        public int getFrameLayoutId() {
            return R.id.item_list_answer_result_frameLayout_unviewed;
        }
        @Override
        public int getTextViewId() {
            return R.id.item_list_answer_result_textView_unviewed;
        }
    };
    /**
     * Because these four are abstract, every constant must override them, so a new constant fails
     * to compile until it supplies all four; fromString has no such check and needs its own new
     * case.
     */
    abstract public String asString();
    abstract public int getColorResId();
    abstract public int getFrameLayoutId();
    abstract public int getTextViewId();

    public int getCorrespondingColor() {
        // Turns the resource id into a colour int; for example, INCORRECT resolves
        // lesson_wrong_answer_color.
        return AppComponentHolder.application().getColor(getColorResId());
    }

    public static QuestionStatus fromString(final String inString) {
        // Inverse of asString: fromString("missed") gives MISSED, whose asString is "missed".
        // Matching is exact and case-sensitive, so "Missed" throws IllegalArgumentException, and a
        // null argument throws NullPointerException from the switch itself.
        switch (inString) {
            case "correct":
                return CORRECT;
            case "incorrect":
                return INCORRECT;
            case "not_checked":
                return NOT_CHECKED;
            case "missed":
                return MISSED;
            case "unknown":
                return UNKNOWN;
            default:
                throw new IllegalArgumentException( CommonUtils.concatStrings("Unsupported string ", inString));
        }
    }
}
