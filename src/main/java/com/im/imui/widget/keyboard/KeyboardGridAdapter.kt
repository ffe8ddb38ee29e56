package com.im.imui.widget.keyboard

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * One page of the emoji keyboard: a cell per emoji, [columns] pixels high; a tap hands the emoji
 * to [onEmojiClick].
 */
class KeyboardGridAdapter(
    private val emojis: List<String>,
    var columns: Int,
    private val onEmojiClick: (String) -> Unit
) : BaseAdapter() {

    override fun getCount(): Int = emojis.size

    override fun getItem(position: Int): String = emojis[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cell = convertView as? TextView ?: TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 26f
        }
        cell.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columns)
        val emoji = emojis[position]
        cell.text = emoji
        cell.setOnClickListener { onEmojiClick(emoji) }
        return cell
    }
}
