package homework.attach.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.session3.SessionManager
import app.session.init.AppComponentHolder
import app.homework.selection.SelectableAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_homework_photo.*
import ru.talrilix.school.R
import ru.talrilix.school.library.mvp.models.AttachmentDTO

/**
 * selectionListener is not used; null always goes to the base class.
 */
class PhotoAttachmentAdapter(context: Context?, preSelected: List<AttachmentDTO>, selectionListener: SelectableAdapter.SelectionListener?
) : SelectableAdapter<AttachmentDTO>(context, preSelected, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PhotoViewHolder(inflater.inflate(R.layout.item_homework_photo, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PhotoViewHolder
        val dto = items[position]
        // The first character of the path is dropped because a "/" is added after the base URL; an
        // empty path throws here.
        val path = dto.path.substring(1)
        // The session is passed to the server as a cookie
        val cookie = String.format(
            "profile_id=%s;auth_token=%s",
            SessionManager.instance.profileId.toString(),
            SessionManager.instance.authToken
        )
        val url = AppComponentHolder.appComponent().serverConfig().baseUrl() + "/" + path
        // The header is sent with each image request, so a session that changes is seen only by
        // later binds.
        val headers = LazyHeaders.Builder().addHeader("Cookie", cookie).build()
        Glide.with(holder.itemView).load(GlideUrl(url, headers))
            .apply(RequestOptions().centerInside().placeholder(R.drawable.loading_spinner_animation).error(R.drawable.ic_image_stub))
            .listener(
                PhotoLoadListener(
                    holder
                )
            ).into(holder.ivPhoto)
        // GONE here, unlike the file list, removes the mark's space in the photo cell.
        holder.ivSelected.visibility = if (dto in selectedItems) View.VISIBLE else View.GONE
    }

    inner class PhotoViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            rlItem.setOnClickListener {
                listener?.onItemClick(adapterPosition)
                val dto = items[adapterPosition]
                toggleSelection(dto)
                // Only the mark is updated, not the whole item, so the image is not requested
                // again.
                ivSelected.visibility = if (isSelected(dto)) View.VISIBLE else View.GONE
            }
        }
    }
}
