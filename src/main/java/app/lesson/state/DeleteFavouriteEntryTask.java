/*
 * Deletes the favourite_entries rows that match one FavouritesEntry for the data source's current
 * contact, inside a database transaction. Path, user and title are always matched, while the
 * words-before and words-after texts are added only when the entry has them.
 */
package app.lesson.state;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.model.FavouritesEntry;

public final class DeleteFavouriteEntryTask implements Runnable {
    public final FavouritesDataSource store;
    public final FavouritesEntry entry;
    public DeleteFavouriteEntryTask(FavouritesDataSource store, FavouritesEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    @Override
    public final void run() {
        FavouritesDataSource store = this.store;
        FavouritesEntry entry = this.entry;
        store.openDatabase();
        store.database.beginTransaction();
        try {
            // entry texts are bound as arguments instead of being spliced into the clause
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(entry.getFullPathString()));
            // Only the contact id is written into the clause; path and title go through args in
            // the same order as their placeholders. Example: contact id 7, wordsBefore set and
            // wordsAfter null gives "entry_path=? and user_id=7 and entry_title=? and
            // words_before=?" with args path, title, wordsBefore.
            StringBuilder where = new StringBuilder()
                    .append("entry_path=?")
                    .append(" and ")
                    .append("user_id")
                    .append("=")
                    .append(store.contact.getId())
                    .append(" and ")
                    .append("entry_title")
                    .append("=?");
            args.add(String.valueOf(entry.getTitle()));
            // A null text adds no condition, so it matches rows with any value in that column, not
            // only rows where it is null.
            if (entry.getWordsBefore() != null) {
                where.append(" and words_before=?");
                args.add(entry.getWordsBefore());
            }
            if (entry.getWordsAfter() != null) {
                where.append(" and words_after=?");
                args.add(entry.getWordsAfter());
            }
            store.database.delete("favourite_entries", where.toString(), args.toArray(new String[0]));
            store.database.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }
    }
}
