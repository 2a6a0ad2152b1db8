/*
 * Fills four text views of a book row from the TextBook in a BookInfoHolder: title, authors, class
 * range and publisher. Any of these strings that is empty, or that reads null in any letter case,
 * is shown as blank. The author, class and publisher views are hidden when blank, while the title
 * view keeps its visibility. The abstract class adds only this static helper and the holder to
 * BaseExpandableListAdapter.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.Arrays;

import app.session.init.AppComponentHolder;
import ru.talrilix.school.R;
import ru.talrilix.school.library.model.TextBook;

@Deprecated
public abstract class BookInfoBinder extends BaseExpandableListAdapter {

    public static final int DEFAULT_STYLE = 0;

    /**
     * Reads every field through holder.book, so both the holder and its book must be non-null.
     */
    public static void bindBookInfo(BookInfoHolder holder,
                                    final TextView titleView,
                                    final TextView authorView,
                                    final TextView classView,
                                    final TextView editionView)

    {

        titleView.setText(!TextUtils.isEmpty(holder.book.getName()) && !"null".equalsIgnoreCase(holder.book.getName()) ? holder.book.getName() : "");

        final String authorTitle = ((!TextUtils.isEmpty(holder.book.getAuthors()) && !"null".equalsIgnoreCase(holder.book.getAuthors())) ? holder.book.getAuthors() : "");
        authorView.setText(authorTitle);
        authorView.setVisibility((!TextUtils.isEmpty(authorTitle)) ? View.VISIBLE : View.GONE);

        // Hidden when the book has no class levels, whether the array is null or empty.
        final boolean showsClassTitle = !(holder.book.getClassLevels() == null || holder.book.getClassLevels().length <= 0);
        if (showsClassTitle) {
            classView.setVisibility(View.VISIBLE);

            final String classesTitle;
            if (holder.book.getClassLevels() != null && holder.book.getClassLevels().length > 0) {
                final Integer[] classes = holder.book.getClassLevels();
                if (classes.length == 1) {
                    // A single level, e.g. {8}, uses the classes_single format with that one
                    // value.
                    classesTitle = AppComponentHolder.application().getString(R.string.classes_single, classes[0]);
                } else {
                    // Sorts a copy so the book's own array keeps its order; levels {7, 5, 9} give
                    // the interval 5 to 9 through classes_interval.
                    final Integer[] classesCopy = Arrays.copyOf(classes, classes.length);
                    Arrays.sort(classesCopy);
                    final int firstClass = classesCopy[0];
                    final int lastClass = classesCopy[classesCopy.length - 1];
                    classesTitle = AppComponentHolder.application().getString(R.string.classes_interval, firstClass, lastClass);
                }
            } else {
                classesTitle = "";
            }
            classView.setText(classesTitle);
        } else {
            classView.setVisibility(View.GONE);
        }

        final String publisherTitle = ((!TextUtils.isEmpty(holder.book.getPublisher()) && !"null".equalsIgnoreCase(holder.book.getPublisher())) ? holder.book.getPublisher() : "");
        editionView.setVisibility(!TextUtils.isEmpty(publisherTitle) ? View.VISIBLE : View.GONE);
        editionView.setText(publisherTitle);
    }

    public static class BookInfoHolder {

        public final TextBook book;

        public BookInfoHolder(TextBook book) {
            this.book = book;
        }

    }

}
