/*
 * Hosts the main screen: a drawer filled once with FragmentDrawer, three tab pages from a
 * FragmentPagerAdapter, and two public actions, showDialogNetwork and renameFile. A rename that
 * needs the user's write consent is kept in pendingRename and retried from the
 * intentSenderLauncher callback registered in onCreate. A finished rename is handed to the
 * attached VideoFragment so it can update its list.
 */
package com.ae.video.bplayer.ui

import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ae.video.bplayer.PlayerActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.playlist.FolderFragment
import com.ae.video.bplayer.playlist.FragmentDrawer
import com.ae.video.bplayer.playlist.RecentFragment
import com.ae.video.bplayer.playlist.VideoFragment
import com.ae.video.bplayer.util.AppUtils
import com.google.android.material.tabs.TabLayout
import org.apache.commons.io.FilenameUtils

/**
 * The start: tabs Videos | Folders | Recent beside a drawer holding FragmentDrawer.
 */
class MainActivity : AppCompatActivity() {

    private var drawerLayout: DrawerLayout? = null
    private var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    // A rename waiting for the user's write consent: position, name, video
    private var pendingRename: Triple<Int, String, Video>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawerLayout = findViewById(R.id.drawerLayout)
        findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            drawerLayout?.openDrawer(GravityCompat.START)
        }
        // Runs only on a first start; after recreation the fragment manager restores
        // FragmentDrawer into flDrawer by itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flDrawer, FragmentDrawer()).commit()
        }

        val titles = arrayOf(getString(R.string.tab_videos), getString(R.string.tab_folders), getString(R.string.tab_recent))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // A limit of 2 with three pages keeps every page attached once it has been created.
        viewPager.offscreenPageLimit = titles.size - 1
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages stop at STARTED and only
        // the visible tab is resumed.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size

            // The pager calls getItem only when it has no fragment for that position yet, so these
            // new instances cannot be held for later lookups. Every position above 1 gives
            // RecentFragment.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> VideoFragment()
                1 -> FolderFragment()
                else -> RecentFragment()
            }

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)

        // RESULT_OK is the user's consent: the waiting rename runs again.
        intentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            val rename = pendingRename
            // Cleared before the check, so a refused prompt drops the rename instead of replaying
            // it on a later result.
            pendingRename = null
            if (result.resultCode == RESULT_OK && rename != null) {
                // The retry passes the bare name again, and renameFile adds the extension from
                // video.name once more.
                renameFile(rename.first, rename.second, rename.third)
            }
        }
    }

    fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /**
     * Asks for a stream URL and plays it. An empty URL keeps the dialog open. The URL is also the
     * video id, so the player keeps its position and the Recent tab lists it.
     */
    fun showDialogNetwork() {
        closeDrawer()
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_network_stream, null)
        val edtUrl = view.findViewById<EditText>(R.id.edtStreamUrl)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.drawer_network_stream)
            .setView(view)
            .setPositiveButton(R.string.action_play, null)
            .setNegativeButton(R.string.action_cancel, null)
            .create()
        dialog.show()
        // Set after show() so that a refused URL does not close the dialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val url = edtUrl.text.toString().trim()
            if (url.isEmpty()) {
                Toast.makeText(this, "Please enter a stream URL!", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra("path", url)
                // The display name is the URL's last path segment, so a URL ending in /live/a.m3u8
                // is shown as "a.m3u8"; a URL with no path segment shows in full.
                intent.putExtra("name", Uri.parse(url).lastPathSegment ?: url)
                intent.putExtra("video_id", url)
                intent.putExtra("source", "local")
                startActivity(intent)
            }
        }
    }

    /**
     * Renames the video's file to name plus its extension. Where Android asks the user first, the
     * rename waits for the consent. The Videos tab then shows the new name.
     */
    fun renameFile(position: Int, name: String, video: Video) {
        // A video with no MediaStore id, or a call made before onCreate has registered the
        // launcher, returns without doing anything.
        val id = video.id ?: return
        val launcher = intentSenderLauncher ?: return
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toLong())
        // "clip" for "a.mp4" gives "clip.mp4"
        val extension = FilenameUtils.getExtension(video.name)
        val newName = if (extension.isEmpty()) name else "$name.$extension"
        // A false result leaves the rename waiting for consent. The bare name, not newName, is
        // saved, because renameFile adds the extension itself.
        if (!AppUtils.renameVideoUri(this, uri, position, newName, launcher)) {
            pendingRename = Triple(position, name, video)
            return
        }
        val newFile = AppUtils.renameVideoInMedia(this, uri, video, newName, null)
        if (newFile == null) {
            Toast.makeText(this, "Rename failed!", Toast.LENGTH_SHORT).show()
            return
        }
        // The VideoFragment is looked up among the attached fragments, not created. If the Videos
        // page is not attached, nothing is told of the rename.
        supportFragmentManager.fragments.filterIsInstance<VideoFragment>().firstOrNull()
            ?.renameSuccess(newFile, position, newName)
    }
}
