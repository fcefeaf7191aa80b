/*
 * Shows the playlists screen: it inflates the layout, makes the back image close the activity, and
 * on first creation puts a new PlayListFragment in the flPlayList container.
 */
package com.ae.video.bplayer.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.playlist.PlayListFragment

/**
 * The playlists screen, opened from the drawer: a title bar over PlayListFragment.
 */
class PlayListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // A recreated activity gets its fragment back from the saved state
        if (savedInstanceState == null) {
            // replace empties the container before adding, so only one list fragment is ever
            // placed there by this call.
            supportFragmentManager.beginTransaction().replace(R.id.flPlayList, PlayListFragment()).commit()
        }
    }
}
