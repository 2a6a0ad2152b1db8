/*
 * Rx consumer run once dictionary content is ready. It ignores the value it receives and sets up
 * the dictionary screen from the activity's state.
 */
package app.auth.session;

import app.adapters.DictionaryTocAdapter;
import ru.talrilix.school.library.DictionaryContentActivity;


public final class DictionaryLoadConsumer implements io.reactivex.functions.Consumer {
    public final DictionaryContentActivity activity;

    public DictionaryLoadConsumer(DictionaryContentActivity dictionaryContentActivity) {
        this.activity = dictionaryContentActivity;
    }

    @Override
    public final void accept(Object opened) {
        DictionaryContentActivity dictionaryContentActivity = this.activity;
        dictionaryContentActivity.contentFragment.loadEngine(dictionaryContentActivity.textBook.getMainComponent().get_id());
        dictionaryContentActivity.updateDirectionView();
        dictionaryContentActivity.tocAdapter = new DictionaryTocAdapter(dictionaryContentActivity, dictionaryContentActivity.contentProvider, dictionaryContentActivity.languageIndex);
        dictionaryContentActivity.indexListView.setAdapter(dictionaryContentActivity.tocAdapter);
        // With at least one row, a click on row 0 is simulated so the list's item click listener
        // opens the first entry; an empty list opens nothing.
        if (dictionaryContentActivity.tocAdapter.count > 0) {
            dictionaryContentActivity.indexListView.performItemClick(dictionaryContentActivity.tocAdapter.getView(0, null, null), 0, 0L);
        }
    }
}
