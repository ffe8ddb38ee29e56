package com.milera.community.ui.mine.binder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemViewBinder
import com.milera.community.R
import com.milera.community.ui.mine.bean.MineCompositionTypeEntity
import com.milera.community.ui.mine.view.MineCollectionFragment
import com.milera.community.ui.mine.view.MineCompositionTypeFragment

/**
 * One type tab of a profile list (works: representative / other; collections: created / followed).
 * The checked tab is bold and dark; a tap on another tab selects it in the host fragment, which
 * re-checks the items and shows that tab's list.
 */
class MineCompositionTypeViewBinder(private val host: Fragment) :
    ItemViewBinder<MineCompositionTypeEntity, MineCompositionTypeViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.mTvCompositionType)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_mine_composition_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: MineCompositionTypeEntity) {
        holder.title.text = item.title
        holder.title.isSelected = item.isCheck
        holder.title.typeface = if (item.isCheck) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.title.setTextColor(if (item.isCheck) 0xFF111111.toInt() else 0xFF999999.toInt())
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION || item.isCheck) {
                return@setOnClickListener
            }
            when (host) {
                is MineCompositionTypeFragment -> {
                    host.selectedPosition = position
                    host.refreshSelectedType()
                }
                is MineCollectionFragment -> {
                    host.selectedType = position
                    host.updateSelectedType()
                }
            }
        }
    }
}
