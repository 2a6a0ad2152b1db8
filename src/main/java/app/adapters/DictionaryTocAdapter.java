/*
 * List adapter that shows the word entries of one dictionary list. selectDictionary turns a
 * dictionary number into a root list index and caches that list's word count. getCount reports the
 * count, and getView fetches each entry from the content provider by index and position. Rows
 * alternate between white and light gray backgrounds.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.BookContentProvider;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.WordListType;

public class DictionaryTocAdapter extends BaseAdapter
{
  public final Context context;
  public final BookContentProvider dataSource;
  /**
   * Holds the root list index from getRootIndex, not the number passed to selectDictionary.
   * getItem and getView read from this list.
   */
  public int dictionaryIndex;
  public final LayoutInflater inflater;
  /**
   * Cached word count of the current list; it changes only in selectDictionary.
   */
  public int count;

  public void selectDictionary(int index)
  {
    dictionaryIndex = dataSource.getRootIndex(WordListType.Dictionary, index);
    count = dataSource.engine.getNumberOfWords( dictionaryIndex );
    notifyDataSetChanged();
  }

  public DictionaryTocAdapter(Context context, BookContentProvider dataSource, int initialIndex)
  {
    this.context = context;
    // dataSource must be assigned before selectDictionary runs below, because that method queries
    // the provider.
    this.dataSource = dataSource;
    inflater = LayoutInflater.from(context);
    selectDictionary(initialIndex);
  }

  @Override
  public int getCount()
  {
    return count;
  }

  @Override
  public Object getItem( int position )
  {
    return dataSource.getEntryAt( dictionaryIndex, position );
  }

  @Override
  public long getItemId( int position )
  {
    return 0;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    ViewHolder holder;

    if ( convertView == null )
    {
      convertView = inflater.inflate( R.layout.dictionary_toc_entry, parent, false );

      holder = new ViewHolder( convertView );

      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    // One-based row number: position 1 gives 2, so the second, fourth and later even rows are
    // gray, and the first row is white.
    int temp = position + 1;

    if (temp % 2 == 0) {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.ultraLightGray));
    }
    else {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }


    final ContentEntry entry = (ContentEntry) dataSource.getEntryAt( dictionaryIndex, position );

    holder.titleView.setText( entry.getTitle() );

    return convertView;
  }

  /**
   * Caches a row's title and icon views and is stored as the view's tag, so a recycled view is not
   * searched again.
   */
  public static class ViewHolder
  {
    public final TextView titleView;
    public final ImageView iconView;

    public ViewHolder( View root )
    {
      titleView = ( TextView ) root.findViewById( R.id.title );
      iconView = ( ImageView ) root.findViewById( R.id.icon );
      iconView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
    }
  }
}
