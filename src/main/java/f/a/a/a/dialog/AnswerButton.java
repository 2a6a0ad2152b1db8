package f.a.a.a.dialog;

import android.content.Context;
import android.graphics.Typeface;

import ru.talrilix.school.R;

/**
 * Стилизованная кнопка для ответа в тесте
 */
public class AnswerButton extends androidx.appcompat.widget.AppCompatButton {

	// наборы дополнительных состояний кнопки
	public static final int[] STATE_CURRENT_SET = new int[]{R.attr.state_current};
	/**
	 * Each set holds one custom attribute, so it can be merged into the drawable state when its
	 * flag is true.
	 */
	public static final int[] STATE_COMPLETED_SET = new int[]{R.attr.state_completed};
	public static final int[] STATE_UNCOMPLETED_SET = new int[]{R.attr.state_uncompleted};
	public static final int[] STATE_RIGHT_SET = new int[]{R.attr.state_right};
	public static final int[] STATE_WRONG_SET = new int[]{R.attr.state_wrong};
	public static final int[] STATE_NOT_CHECKED_SET = new int[]{R.attr.state_not_checked};

	// состояние
	public boolean isCurrent = false;
	public boolean isWrong = false;
	public boolean isRight = false;
	public boolean isNotChecked = false;
	public boolean isCompleted = false;
	/**
	 * A new button starts as uncompleted, with every other flag false.
	 */
	public boolean isUncompleted = true;

	public AnswerButton(Context context){
		super(context, null);
	}

	/**
	 * Сброс состояния кнопки
	 */
	public final void resetState(){
		// Every flag is cleared and the typeface is reset, so each setter below leaves just its
		// own state set.
		isUncompleted = isCompleted = isWrong = isRight = isNotChecked = isCurrent = false;
        setTypeface(null, Typeface.NORMAL);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Five slots are reserved on top of the caller's extraSpace. resetState leaves at most two
		// flags true, so five is enough.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
		if (isCurrent)
			mergeDrawableStates(drawableState, STATE_CURRENT_SET);
		if (isNotChecked)
			mergeDrawableStates(drawableState, STATE_NOT_CHECKED_SET);
		if (isRight)
			mergeDrawableStates(drawableState, STATE_RIGHT_SET);
		if (isWrong)
			mergeDrawableStates(drawableState, STATE_WRONG_SET);
		if (isCompleted)
			mergeDrawableStates(drawableState, STATE_COMPLETED_SET);
		if (isUncompleted)
			mergeDrawableStates(drawableState, STATE_UNCOMPLETED_SET);

		return drawableState;
	}

	/**
	 * Установить кнопке статус неправильного ответа
	 *
	 * @param isWrong        Неправильно ли выбран ответ в кнопке
	 */
	public void setWrong(boolean isWrong) {
		resetState();
		this.isWrong = isWrong;
		refreshDrawableState();
	}

	/**
	 * Установить не проверено кнопке
	 *
	 * @param isNotChecked Не проверен ли ответ
	 */
	public void setNotChecked(boolean isNotChecked) {
		resetState();
		this.isNotChecked = isNotChecked;
		refreshDrawableState();
	}

	/**
	 * Установить кнопке статус выбрана или не выбрана
	 *
	 * @param isCurrent Выбрана ли кнопка или нет
	 */
	public void setCurrent(boolean isCurrent) {
		resetState();
		this.isCurrent = isCurrent;
		refreshDrawableState();
	}

	/**
	 * Установить кнопке статус правильно или не правильно
	 *
	 * @param isRight Правильно ли был выбран ответ
	 */
	public void setRight(boolean isRight) {
		resetState();
		this.isRight = isRight;
		// A false argument does not clear the state: it marks the answer wrong instead.
		this.isWrong = !isRight;
		refreshDrawableState();
	}

	/**
	 * Установить кнопке статус решено/не решено
	 *
	 * @param isCompleted Решено ли задание
	 */
	public void setCompleted(boolean isCompleted) {
		resetState();
		this.isCompleted = isCompleted;
        // Bold is set only when isCompleted is true; otherwise resetState already reset the
        // typeface to normal.
        if (isCompleted)
            setTypeface(null, Typeface.BOLD);
		refreshDrawableState();
	}

	public void setUncompleted(boolean isUncompleted) {
		resetState();
		this.isUncompleted = isUncompleted;
		refreshDrawableState();
	}
}
