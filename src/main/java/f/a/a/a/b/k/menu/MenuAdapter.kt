/*
 * Backs a ListView with label and click-listener pairs for a popup menu. getView inflates
 * layoutRes only when no view is recycled and keeps a ViewHolder in the view's tag. On each bind
 * it sets the label and an ItemClickListener. That listener reads popupWindow and anchorView when
 * a row is tapped, passing anchorView as it stands, which is null until set.
 */
package f.a.a.a.b.k.menu

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ru.talrilix.school.R

public class MenuAdapter(context: Context,
                         val items: List<Pair<String, View.OnClickListener>>,
                         val popupWindow: PopupWindow,
                         val layoutRes: Int) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var anchorView: View? = null

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var contentView = convertView
        val item = items[position]
        if (contentView == null) {
            contentView = inflater.inflate(layoutRes, parent, false)
            contentView.setTag(ViewHolder(contentView))
        }
        // A recycled view whose tag is not a ViewHolder is returned without rebinding.
        val holder = contentView!!.getTag() as? ViewHolder
        if (holder != null) {
            val text = holder.findView<TextView>(R.id.tvItem)!!
            text.text = item.first
            // A new ItemClickListener on each bind makes a recycled row act for its current item.
            holder.findView<LinearLayout>(R.id.rlItem)!!.setOnClickListener(ItemClickListener(holder, item))
        }
        return contentView
    }

    public inner class ViewHolder(private val containerView: View) {
        private var views: HashMap<Int, View?>? = null

        // The adapter this holder belongs to
        val adapter: MenuAdapter
            get() = this@MenuAdapter

        fun <T: View> findView(id: Int): T? {
            if (views == null) views = HashMap()
            var view = views!![id]
            if (view == null) {
                view = containerView.findViewById(id)
                views!![id] = view
            }
            return view as T?
        }
    }

}
