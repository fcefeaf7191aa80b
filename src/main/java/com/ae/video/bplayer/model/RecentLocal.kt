/*
 * All fields are nullable text, including position and duration, which readers parse as
 * millisecond numbers.
 */
package com.ae.video.bplayer.model

/**
 * A local video's saved position (table_recent_slime).
 */
class RecentLocal {
    var id: String? = null
    var name: String? = null
    var path: String? = null
    var size: String? = null
    var currentPos: String? = null
    var duration: String? = null
}
