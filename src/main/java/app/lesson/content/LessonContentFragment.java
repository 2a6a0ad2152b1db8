/*
 * Shows a content entry handed over in the fragment arguments, and uses a dedicated statistics
 * fragment for entries that are tests or questions. After the view exists, onViewCreated reads the
 * entry and opens it through the inherited openContent. createFragment is the override point that
 * picks the fragment type for each opened entry, based on isTestOrQuestion.
 */
package app.lesson.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.book.content.ContentViewerFragment;
import app.book.content.NavigationDirection;
import app.model.info.ContentInfo;
import app.teststatistics.PupilTestQuestionStatisticsFragment;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;

/**
 * Content viewer that opens tests and questions in a PupilTestQuestionStatisticsFragment
 */
public class LessonContentFragment extends ContentViewerFragment {
    public static final int defaultPosition = 0;
    /**
     * Holds the last statistics fragment created by createFragment. It stays null until a test or
     * question is opened, and it is replaced each time another one is created.
     */
    public PupilTestQuestionStatisticsFragment testFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ContentEntry entry = null;
        Bundle args = getArguments();
        // If there are no arguments, or nothing is stored under "CONTENT_ENTRY_KEY", entry stays
        // null and nothing is opened.
        if (args != null) {
            entry = (ContentEntry) args.getParcelable("CONTENT_ENTRY_KEY");
        }
        if (entry != null) {
            openContent(entry, null, false);
        }
    }

    @Override
    public BookContentFragment createFragment(ContentEntry entry, ContentInfo model, NavigationDirection navigationDirection) {
        // Tests and questions get a fresh PupilTestQuestionStatisticsFragment, which is also kept
        // in testFragment. Every other entry gets the superclass's fragment for the same
        // arguments.
        if (isTestOrQuestion(entry, model)) {
            testFragment = new PupilTestQuestionStatisticsFragment();
            return testFragment;
        } else {
            return super.createFragment(entry, model, navigationDirection);
        }
    }

}
