/*
 * Table of contents adapter over the book's additional-info word lists. Each row shows the entry's
 * title and a cover icon loaded in the background; the first entry of each initial letter also
 * gets a letter caption. Letters come from the engine's chopped title and are compared by the
 * engine, under the content provider's lock. Cover loads are tracked per ImageView, so a recycled
 * row cancels the load it started before.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.tree.BookTreeAdapter;
import app.book.BookContentProvider;

import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.WordListType;

public class TocAdapter extends BookTreeAdapter {
    public TocAdapter(Context context, BookContentProvider source) {
        super(context, source);

        notifyDataSetChanged();
    }

    @Override
    public List<Integer> getRootListIds() {
        // The root lists are the provider's AdditionalInfo lists.
        return contentSource.getListIndexes(WordListType.AdditionalInfo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentEntry previous = null;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.toc_entry, parent, false);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.captionView = convertView.findViewById(R.id.caption);
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContentEntry entry = entries.get(position);
        BookContentProvider source = contentSource;
        if (position != 0) {
            previous = getEntry(position - 1);
        }

        // Whether the entry's first letter differs from the previous entry's, and that letter
        Pair<Boolean, Character> cssData;
        // The engine and provider are shared, so chopping and comparing run under the provider's
        // lock.
        synchronized (source) {
            String choppedTitle = source.engine.chop(entry.getTitle(), false);
            char letter;
            if (choppedTitle.length() == 0) {
                // An empty chopped title gives char 0, so no letter lookup is done on an empty
                // string.
                letter = (char) 0;
            } else {
                letter = source.firstLetterOrDigit(choppedTitle);
            }
            boolean isNewLetter;
            if (previous != null) {
                String previousTitle = source.engine.chop(previous.getTitle(), false);
                // An empty previous title becomes char 0, as an empty current title does, so two
                // empty titles in a row compare as the same letter.
                Object previousLetter = previousTitle.length() == 0
                        ? (Object) Character.valueOf((char) 0)
                        : Character.valueOf(source.firstLetterOrDigit(previousTitle));
                // Any non-zero comparison result counts as a new letter. The first row always
                // starts a new letter.
                isNewLetter = source.engine.compare(String.valueOf(letter), previousLetter.toString(), false) != 0;
            } else {
                isNewLetter = true;
            }
            cssData = new Pair<>(isNewLetter, letter);
        }

        ImageView imageView = holder.iconView;
        // A recycled ImageView may still have a cover load running for its previous entry.
        // Cancelling it keeps that cover from landing on this row.
        if (loadingTasks.containsKey(imageView)) loadingTasks.get(imageView).cancel(true);
        AsyncTask<ContentEntry, Drawable, Drawable> task =
                new TocAdapter2.CoverLoadTask(imageView).execute(entry);

        // Remembered so that the next bind of this ImageView can cancel it.
        loadingTasks.put(imageView, task);

        holder.titleView.setText(entry.getTitle());

        // The caption shows only at a letter change and only when the entry has a translation.
        // Otherwise it is hidden, so a recycled row does not keep an old letter.
        if (cssData.first && contentSource.hasTranslationAt(entry)) {
            holder.captionView.setVisibility(TextView.VISIBLE);
            holder.captionView.setText(String.valueOf(cssData.second));
        } else holder.captionView.setVisibility(TextView.GONE);

        return convertView;
    }

    public static class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public TextView captionView;
    }
}
