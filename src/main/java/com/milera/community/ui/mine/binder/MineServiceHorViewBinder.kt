package com.milera.community.ui.mine.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterRangeListener
import app.adapter.ItemViewBinder
import app.ui2.GlideLoaderKt
import com.milera.community.R
import com.milera.community.ui.mine.bean.MineServiceItemEntity

/**
 * One service card of the horizontal list on the Mine header: the first picture, the name and the
 * price. A tap goes to the listener as range type 1011 with the card's position and entity (the
 * Mine page opens the chat with the service's seller).
 */
class MineServiceHorViewBinder(
    private val context: Context,
    private val listener: AdapterRangeListener
) : ItemViewBinder<MineServiceItemEntity, MineServiceHorViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.mIvMineServiceCover)
        val name: TextView = itemView.findViewById(R.id.mTvMineServiceName)
        val price: TextView = itemView.findViewById(R.id.mTvMineServicePrice)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_service_hor, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: MineServiceItemEntity) {
        holder.name.text = item.name
        holder.price.text = context.getString(R.string.text_mine_service_price, item.price)
        val cover = item.pic.firstOrNull()?.image
        if (!cover.isNullOrEmpty()) {
            GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.cover, cover))
        }
        holder.itemView.setOnClickListener {
            listener.onItemRangeChanged(1011, holder.bindingAdapterPosition, item)
        }
    }
}
