/*
 * Binds a list of Folder objects into RecyclerView rows inflated from item_folder. The adapter
 * keeps the caller's list itself, so the caller changes it and notifies the adapter, and one
 * optional listener receives taps.
 */
package com.ae.video.bplayer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.OnClickFolder
import com.ae.video.bplayer.model.Folder

/**
 * Rows of folders: name and how many videos it holds. A tap reports the row's position.
 */
class FolderAdapter(private val folders: ArrayList<Folder>) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    /**
     * Null until setOnClickFolder is called; taps before then do nothing.
     */
    private var onClickFolder: OnClickFolder? = null

    fun setOnClickFolder(listener: OnClickFolder?) {
        onClickFolder = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false)
        return FolderViewHolder(view)
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        holder.tvName.text = folder.nameFolder
        // For example 3 videos show "3 videos"
        holder.tvCount.text = folder.videos.size.toString() + " videos"
        // The position is read at tap time rather than captured at bind, so the index stays right
        // after rows move. It is RecyclerView.NO_POSITION (-1) if the row was removed before the
        // tap.
        holder.itemView.setOnClickListener { onClickFolder?.onClickItem(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = folders.size

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvNameFolder)
        val tvCount: TextView = view.findViewById(R.id.tvCountFolder)
    }
}
