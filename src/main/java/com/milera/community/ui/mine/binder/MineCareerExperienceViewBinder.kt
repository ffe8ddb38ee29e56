package com.milera.community.ui.mine.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemViewBinder
import com.milera.community.R
import com.milera.community.ui.mine.bean.WorkExperienceEntity

/** One entry of the work experience list on the profile's About page: the company, then the post. */
class MineCareerExperienceViewBinder :
    ItemViewBinder<WorkExperienceEntity, MineCareerExperienceViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val company: TextView = itemView.findViewById(R.id.mTvCareerCompany)
        val post: TextView = itemView.findViewById(R.id.mTvCareerPost)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_mine_career_experience, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: WorkExperienceEntity) {
        holder.company.text = item.company
        holder.post.text = item.post
        holder.post.visibility = if (item.post.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
