/*
 * Mutable record of a title's viewing progress: which season and episode out of how many, and the
 * current position against the total length. All counts and positions start at 0.
 */
package com.ae.video.bplayer.model

/**
 * The row SaveRecentMovieTask writes into the recent provider.
 */
class RecentMovie {
    var mMovieId: String? = null
    var name: String? = null
    var year: String? = null
    var cover: String? = null
    var episode_id: String? = null
    var thumbnail: String? = null
    var type: Int = 0
    var currentEpisode: Int = 0
    var count_episode: Int = 0
    var currentSeason: Int = 0
    var count_season: Int = 0
    var currentDuration: Long = 0
    var countDuration: Long = 0
}
