package com.milera.community.ui.mine.binder

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterRangeListener
import app.adapter.ItemViewBinder
import app.router.RouterController
import app.ui2.GlideLoaderKt
import com.milera.community.R
import com.milera.community.ui.mine.bean.MineServiceItemEntity

/**
 * One service card of the vertical list on the services page: the first picture, the name, the
 * price and the audit message. Someone else's service offers "consult now" (range type 1012); on
 * one's own service the server's buttons are shown, the delete one as 1013 and the edit one as
 * 1014, each with the card's position and entity. Another button, and a tap on the card, open
 * their schema.
 */
class MineServiceVerViewBinder(
    private val context: Context,
    private val listener: AdapterRangeListener
) : ItemViewBinder<MineServiceItemEntity, MineServiceVerViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.mIvMineServiceCover)
        val name: TextView = itemView.findViewById(R.id.mTvMineServiceName)
        val price: TextView = itemView.findViewById(R.id.mTvMineServicePrice)
        val audit: TextView = itemView.findViewById(R.id.mTvMineServiceAudit)
        val buttons: LinearLayout = itemView.findViewById(R.id.mLlMineServiceButtons)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_service_ver, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: MineServiceItemEntity) {
        holder.name.text = item.name
        holder.price.text = context.getString(R.string.text_mine_service_price, item.price)
        val cover = item.pic.firstOrNull()?.image
        if (!cover.isNullOrEmpty()) {
            GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.cover, cover))
        }
        holder.audit.text = item.audit_msg
        holder.audit.visibility = if (item.audit_msg.isEmpty()) View.GONE else View.VISIBLE
        holder.buttons.removeAllViews()
        if (!item.isSelf) {
            addButton(holder, context.getString(R.string.text_mine_service_consult)) {
                listener.onItemRangeChanged(1012, holder.bindingAdapterPosition, item)
            }
        } else {
            val editText = context.getString(R.string.text_collection_edit)
            val deleteText = context.getString(R.string.text_delete)
            for (button in item.buttons) {
                addButton(holder, button.text) {
                    when (button.text) {
                        deleteText -> listener.onItemRangeChanged(1013, holder.bindingAdapterPosition, item)
                        editText -> listener.onItemRangeChanged(1014, holder.bindingAdapterPosition, item)
                        else -> openSchema(button.schema)
                    }
                }
            }
        }
        holder.itemView.setOnClickListener { openSchema(item.detail_schema) }
    }

    private fun addButton(holder: ViewHolder, text: String, onClick: () -> Unit) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_mine_service_ver_button, holder.buttons, false) as TextView
        view.text = text
        view.setOnClickListener { onClick() }
        holder.buttons.addView(view)
    }

    private fun openSchema(schema: String?) {
        if (!schema.isNullOrEmpty()) {
            RouterController.execute(Uri.parse(schema), context)
        }
    }
}
