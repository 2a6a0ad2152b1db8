/*
 * Content viewer that shows a TestStatisticsFragment for entries that isTestOrQuestion accepts.
 * Every other entry, along with its navigation direction, is built by the base viewer's
 * createFragment.
 */
package ru.talrilix.school.library.ui.lessons.fragments;

import app.book.content.ContentViewerFragment;
import app.book.content.NavigationDirection;
import app.model.info.ContentInfo;
import app.lesson.stats.ui.TestStatisticsFragment;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public class TeacherQuestionStatisticsContentMobileFragment extends ContentViewerFragment {
    @Override
    public BookContentFragment createFragment(ContentEntry entry, ContentInfo contentInfo, NavigationDirection direction) {
        // The direction is not used on this branch, and the statistics fragment is created without
        // arguments.
        if (ContentViewerFragment.isTestOrQuestion(entry, contentInfo))
            return new TestStatisticsFragment();
        return super.createFragment(entry, contentInfo, direction);
    }
}
