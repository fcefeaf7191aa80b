/*
 * Builds the navigation drawer panel: it inflates its layout, keeps three entry views and wires
 * their clicks to the hosting MainActivity or to new activities. Host calls run only when the host
 * is a MainActivity, since otherwise the safe cast yields null. A per-id view cache is filled
 * lazily from the root view and emptied in onDestroyView.
 */
package com.ae.video.bplayer.playlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ae.video.bplayer.R
import com.ae.video.bplayer.ui.MainActivity
import com.ae.video.bplayer.ui.PlayListActivity
import com.ae.video.bplayer.ui.SettingActivity

class FragmentDrawer : Fragment() {

  var vPlayList: View? = null
  var vLink: View? = null
  var vSetting: View? = null

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(
        R.layout.fragment_drawer, container, false
    )
    vLink = view.findViewById(R.id.vDrawerLink)
    vSetting = view.findViewById(R.id.vDrawerSetting)
    vPlayList = view.findViewById(R.id.vPlayList)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The drawer is closed before the new activity starts.
    vPlayList?.setOnClickListener {
      (activity as? MainActivity)?.closeDrawer()
      startActivity(Intent(context, PlayListActivity::class.java))
    }
    vLink?.setOnClickListener {
      (activity as? MainActivity)?.showDialogNetwork()
    }

    vSetting?.setOnClickListener {
      (activity as? MainActivity)?.closeDrawer()
      startActivity(
          Intent(activity, SettingActivity::class.java)
      )
    }

    findCachedView(R.id.layout) as LinearLayout?
  }

  /**
   * Does nothing before onCreateView has set vLink.
   */
  fun focusStream() {
    vLink?.apply {
      if (!isFocused) requestFocus()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Emptying the cache keeps later lookups from returning views of the destroyed hierarchy.
    clearViewCache()
  }

  // Views looked up by id from the fragment's root view
  @JvmField
  val viewCache = mutableMapOf<Int, View>()

  fun clearViewCache() {
    viewCache.clear()
  }

  /**
   * On a miss, this searches the current root view and caches a hit. If there is no view or no
   * match, it returns null without caching, so the next call searches again.
   */
  fun findCachedView(viewId: Int): View? {
    var cached = viewCache[viewId]
    if (cached == null) {
      cached = view?.findViewById<View>(viewId) ?: return null
      viewCache[viewId] = cached
    }
    return cached
  }

}
