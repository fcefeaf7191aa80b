/*
 * Shows playlists in a list view, building every row from the list passed to the constructor
 * rather than from ArrayAdapter's own storage. Each row shows the playlist's name and video count,
 * plus a thumbnail that Glide loads from videoLastPath. The isDialog flag hides the row's menu
 * icon. When the icon is shown, tapping it sends the row position to the onClickPlayList callback.
 */
package com.ae.video.bplayer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.OnClickPlayList
import com.ae.video.bplayer.model.PlayList
import com.bumptech.glide.Glide

/**
 * isDialog is a var and is read on every getView call, so a change only shows on rows built after
 * it.
 */
class PlayListAdapter(context: Context, private var playList: ArrayList<PlayList?>, var isDialog: Boolean) :
    ArrayAdapter<PlayList>(context, 0) {
    private var layoutInflater: LayoutInflater? = context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater

    /**
     * While this callback is null, menu taps do nothing.
     */
    var onClickPlayList: OnClickPlayList? = null

    override fun getItem(position: Int): PlayList? {
        return playList[position]
    }

    override fun getCount(): Int {
        return playList.size
    }

    /**
     * The id is just the position, so ids move whenever the list is reordered or shrinks.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is never reused, and every call inflates a new row; the suppressed
        // ViewHolder lint check flags this pattern.
        val view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false)
        val viewholder = PlayListViewHolder(view)
        view.tag = viewholder
        val item = playList[position]
        // A null entry keeps the layout's default texts and image, but its menu icon is still
        // wired to the callback.
        if (item != null) {
            viewholder.tvName.text = item.name
            // For example, a count of 3 gives "3 videos".
            viewholder.tvCount.text = item.count.toString() + " videos"

            // The placeholder shows while the image loads and again if loading fails.
            Glide.with(viewholder.imgVideo.context).asBitmap()
                .centerCrop().placeholder(R.drawable.playlist_placeholder)
                .error(R.drawable.playlist_placeholder)
                .load(item.videoLastPath)
                .into(viewholder.imgVideo)
        }
        if (isDialog) {
            viewholder.imgMenu.visibility = View.GONE
        } else {
            viewholder.imgMenu.visibility = View.VISIBLE
        }
        // The lambda captures this row's position, which is the index the callback receives.
        viewholder.imgMenu.setOnClickListener { v -> onClickPlayList?.onClickMenuPlayList(position) }
        return view
    }

    class PlayListViewHolder(convertView: View) {
        val tvCount: TextView = convertView.findViewById(R.id.tvCountPlayList)
        val tvName: TextView = convertView.findViewById(R.id.tvNamePlayList)
        val imgVideo: ImageView = convertView.findViewById(R.id.imgVideo)
        val imgMenu: ImageView = convertView.findViewById(R.id.imgMenu)
    }
}
