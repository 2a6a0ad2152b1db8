/*
 * Item click handler for the dictionary list: it takes the ContentEntry at the clicked position
 * and shows it in the activity's content fragment.
 */
package app.auth.session;

import android.view.View;
import android.widget.AdapterView;

import ru.talrilix.school.library.DictionaryContentActivity;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public final class DictionaryItemClickListener implements AdapterView.OnItemClickListener {
    public final DictionaryContentActivity activity;

    public DictionaryItemClickListener(DictionaryContentActivity dictionaryContentActivity) {
        this.activity = dictionaryContentActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DictionaryContentActivity dictionaryContentActivity = this.activity;
        ContentEntry contentEntry = (ContentEntry) adapterView.getItemAtPosition(position);
        // The engine for the entry's base id is loaded before openContent, so the content is
        // opened against that entry's own base.
        dictionaryContentActivity.contentFragment.loadEngine(contentEntry.getBaseId());
        dictionaryContentActivity.contentFragment.openContent(contentEntry, null, false);
    }
}
