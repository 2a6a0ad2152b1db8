/*
 * Shows a table of contents as ContentEntry rows, using a chapter layout for levels below 2 and an
 * entry layout for deeper levels. The list given to the constructor stays the ArrayAdapter's own
 * data and is what every filter pass searches. The entries field holds what is displayed and is
 * replaced by each published filter result. Each row's icon is loaded by a CoverLoadTask, which
 * decodes the entry's image bytes as a bitmap or SVG and caches up to 16 drawables. loadingTasks
 * ties each ImageView to its task, so a recycled row can cancel a stale load.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVGParseException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.book.BookContentProvider;
import app.session.init.AppComponentHolder;
import app.di.context.FontPreferences;
import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public class TocAdapter2 extends ArrayAdapter<ContentEntry> implements Filterable {

    /**
     * Keyed by the image bytes read as a UTF-8 string, so rows whose entries carry identical image
     * data share one drawable.
     */
    public final HashMap<String, Drawable> imageCache = new HashMap<>();
    /**
     * Maps an icon view to its latest load task; onPostExecute removes the mapping once that task
     * finishes.
     */
    public final HashMap<ImageView, AsyncTask<ContentEntry, Drawable, Drawable>>
            loadingTasks = new HashMap<>();
    public final BookContentProvider contentSource;
    /**
     * Rows currently shown: it starts as the constructor's list and becomes each published filter
     * result.
     */
    public List<ContentEntry> entries;

    /**
     * Set by the component injection in the constructor and read by getView for the font size.
     */
    public FontPreferences appSettingsHolder;

    /**
     * Keeps an entry when any non-empty query word occurs, ignoring case, inside any word of its
     * title; both query and title are split on hyphens and spaces. The query "lin-eq" keeps
     * "Linear equations" because "linear" contains "lin". An empty query keeps everything, while
     * one made only of hyphens or spaces keeps nothing. It reads the ArrayAdapter's own list
     * through super, so each query searches the full list rather than an earlier result.
     */
    private List<ContentEntry> filterEntries(CharSequence text) {
        ArrayList<ContentEntry> list = new ArrayList<>();

        String[] filterWords = text.toString().split("[\\- ]");

        for (int i = 0; i < super.getCount(); i++) {
            ContentEntry currentEntry = (ContentEntry) super.getItem(i);

            boolean hasFilterText = true;

            if (!TextUtils.isEmpty(text)) {
                hasFilterText = false;

                for (String word : filterWords) {
                    if (word.isEmpty()) continue;
                    String[] original = currentEntry.getTitle().split("[\\- ]");
                    for (String origWord : original) {
                        if (origWord.toLowerCase().contains(word.toLowerCase())) {
                            hasFilterText = true;
                            break;
                        }
                    }

                    if (hasFilterText) {
                        break;
                    }
                }
            }


            if (hasFilterText) list.add(currentEntry);
        }
        return list;
    }

    public ContentEntry getEntry(int position) {
        return entries.get(position);
    }

    /**
     * Passes the list to ArrayAdapter as the unfiltered base and injects appSettingsHolder, which
     * getView needs before any row is bound.
     */
    public TocAdapter2(
            Context context,
            List<ContentEntry> entries,
            BookContentProvider contentSource) {
        super(context, R.layout.toc_entry, entries);

        this.entries = entries;
        this.contentSource = contentSource;

        // inject the font preferences
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public ContentEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Levels below 2 get type 0 and the toc_chapter layout; deeper levels get type 1 and
     * toc_entry. For example, level 1 is a chapter row and level 3 an entry row, so recycled views
     * keep the holder class they were built with.
     */
    @Override
    public int getItemViewType(int position) {
        ContentEntry entry = entries.get(position);
        int level = entry.getLevel();

        return level < 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.toc_entry, parent, false);
                holder = new EntryViewHolder();
            } else {
                convertView = inflater.inflate(R.layout.toc_chapter, parent, false);
                holder = new ViewHolder();
            }

            holder.titleView = convertView.findViewById(R.id.title);
            holder.chapterView = convertView.findViewById(R.id.tv_chapter);
            holder.iconView = convertView.findViewById(R.id.icon);
            // The icon can receive a PictureDrawable parsed from SVG, which is drawn here on a
            // software layer.
            holder.iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            if (holder instanceof EntryViewHolder) {
                EntryViewHolder viewHolder = (EntryViewHolder) holder;
                viewHolder.captionView = convertView.findViewById(R.id.caption);
                viewHolder.numberAndTitleView = convertView.findViewById(R.id.number_title);
            }

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        ContentEntry entry = entries.get(position);

        // Scales a 12 sp base by the chosen font scale; e.g. a scale of 1.5 gives 18 sp for the
        // title and chapter text.
        final float fontSize = appSettingsHolder.getFontScale(appSettingsHolder.getFontSize())
                * 12.0F;

        if (holder instanceof EntryViewHolder) {
            EntryViewHolder viewHolder = (EntryViewHolder) holder;

            String title = entry.getTitle();

            viewHolder.titleView.setText(title);
        } else {
            holder.titleView.setText(entry.getTitle());

            // The chapter view is only shown when there is an anchor. Otherwise it is hidden, so a
            // recycled view doesn't show its earlier text.
            if (!entry.getAnchor().isEmpty()) {
                holder.chapterView.setVisibility(View.VISIBLE);
                holder.chapterView.setText(entry.getAnchor());
                holder.chapterView.setTextSize(fontSize);
            } else {
                holder.chapterView.setVisibility(View.GONE);
            }
        }

        holder.titleView.setTextSize(fontSize);

        ImageView iconView = holder.iconView;

        // A recycled icon view may still have a load running for its previous entry. Cancelling it
        // keeps AsyncTask from calling onPostExecute, so the old icon never lands on this row.
        if (loadingTasks.containsKey(iconView)) {
            AsyncTask<ContentEntry, Drawable, Drawable> task = loadingTasks.get(iconView);
            task.cancel(true);
        }

        // Every bind starts a fresh load and registers it, replacing the mapping to any cancelled
        // task.
        AsyncTask<ContentEntry, Drawable, Drawable> task = new CoverLoadTask(iconView).execute(entry);
        synchronized (loadingTasks) { loadingTasks.put(iconView, task); }

        return convertView;
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView chapterView;
        public ImageView iconView;
    }

    public static class EntryViewHolder extends ViewHolder {
        TextView captionView;
        TextView numberAndTitleView;
    }

    @SuppressLint("StaticFieldLeak")
    public class CoverLoadTask extends AsyncTask<ContentEntry, Drawable, Drawable> {

        public final ImageView imageView;

        public CoverLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Returns null, which hides the icon, when no entry is given or the task is already
         * cancelled. The data is tried first as a bitmap through Drawable.createFromStream and, if
         * that yields nothing, as SVG; a parse failure leaves the result null.
         */
        @Override
        public Drawable doInBackground(ContentEntry... entries) {
            Drawable result = null;

            if (entries.length < 1) {
                return result;
            }

            if (isCancelled()) {
                return result;
            }

            // get the image from the book
            byte[] imageData = contentSource.getWordImage(entries[0]);
            String key = null;

            // an empty image is only decoded when no task for this view is registered
            boolean taskRegistered;
            synchronized (loadingTasks) {
                taskRegistered = loadingTasks.containsKey(imageView);
            }
            if (imageData.length >= 1 || !taskRegistered) {
                try {
                    key = new String(imageData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (imageCache.containsKey(key)) {
                    result = imageCache.get(key);
                } else {
                    result = Drawable.createFromStream(new ByteArrayInputStream(imageData), "articleImage");

                    if (result == null) {
                        // not a bitmap, try to parse it as SVG
                        try {
                            Picture picture = new com.larvalabs.svgandroid.SVGBuilder()
                                    .readFromInputStream(new ByteArrayInputStream(key.getBytes())).build().getPicture();
                            result = new PictureDrawable(picture);
                        } catch (SVGParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (result != null) {
                        // At 16 entries one key is removed before the new one is added, keeping
                        // the cache at 16. The removed key is whichever one the HashMap iterates
                        // first, not necessarily the oldest.
                        if (imageCache.size() >= 16) {
                            ArrayList<String> keys = new ArrayList<>(imageCache.keySet());
                            imageCache.remove(keys.get(0));
                        }
                        imageCache.put(key, result);
                    }
                }
            }

            return result;
        }

        /**
         * Runs on the UI thread, and only for tasks that were not cancelled. A null result hides
         * the icon, and the mapping is removed so that a later bind of this view has nothing to
         * cancel.
         */
        @Override
        public void onPostExecute(Drawable result) {
            super.onPostExecute(result);

            if (result == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageDrawable(result);
                imageView.setVisibility(View.VISIBLE);
            }

            synchronized (loadingTasks) { loadingTasks.remove(imageView); }
        }
    }

    /**
     * Builds a new Filter on each call. performFiltering runs off the UI thread and publishResults
     * runs on it, where entries is swapped and observers are notified.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                final List<ContentEntry> result = filterEntries(charSequence);
                final FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                entries = (List<ContentEntry>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
