/*
 * Runnable that shows one page of question buttons, adding each to the questions layout if it is
 * not attached yet and making it visible.
 */
package app.book.content;

import android.view.View;

public final class ShowPagesTask implements Runnable {
    public final TestContentFragment pageList;
    public final int startIndex;

    public ShowPagesTask(TestContentFragment fragment, int startIndex) {
        pageList = fragment;
        this.startIndex = startIndex;
    }
    @Override
    public void run() {
        // Показываем кнопки вопросов одной страницы, начиная с startIndex
        for(int index = startIndex; (index <= startIndex + pageList.questionsPerPage - 1) && (index < pageList.questionButtons.size()); index++) {
            // A view that already has a parent is not added again, because adding it would throw.
            // For example, startIndex 10 with 5 per page covers indices 10 to 14 and stops early
            // at the end of the list.
            if(pageList.questionButtons.get(index).getParent() == null) {
                pageList.questionsLayout.addView(pageList.questionButtons.get(index));
            }
            pageList.questionButtons.get(index).setVisibility(View.VISIBLE);
        }
    }
}
