/*
 * Keeps an EditFavouritesAdapter's selection in step with one row's checkbox. It records the row's
 * checked flag and tag, then relabels the delete button with the number of selected rows.
 */
package app.adapters;

import android.widget.CompoundButton;

import java.util.Objects;

import ru.talrilix.school.R;

public final class BookmarkCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final EditFavouritesAdapter owner;
  public final int position;

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    Objects.requireNonNull(owner);
    // The tag is the row position that getView set, read as a string such as "3". That string is
    // the key added to or removed from selectedTags.
    owner.selectedTag = buttonView.getTag().toString();
    if (isChecked)
    {
      owner.checkedStates.set(position, Boolean.TRUE);
      owner.selectedTags.add(owner.selectedTag);
    }
    else
    {
      owner.checkedStates.set(position, Boolean.FALSE);
      owner.selectedTags.remove(owner.selectedTag);
    }
    // Example: with two rows ticked, the button reads the delete_bookmarks text followed by "
    // (2)". With none ticked, it falls back to the delete_all text.
    if (owner.selectedTags.size() > 0) {
      owner.deleteButton.setText(owner.activity.getString(R.string.delete_bookmarks) + " (" + owner.selectedTags.size() + ")");
    } else {
      owner.deleteButton.setText(owner.activity.getString(R.string.delete_all));
    }
  }

  public BookmarkCheckListener(EditFavouritesAdapter owner, int position)
  {
    this.owner = owner;
    this.position = position;
  }
}
