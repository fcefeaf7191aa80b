/*
 * Holds one title's playback state in mutable fields: text fields are nullable, and counts and
 * positions default to 0. Most fields match RecentMovie's by name. urlPlay, imdbId, cookie,
 * subUrl, subEncoding and indexLanguage exist only here.
 */
package com.ae.video.bplayer.model

/**
 * Playback data a partner app hands over through its provider.
 */
class DataPlayer {
    var mMovieId: String? = null
    var urlPlay: String? = null
    var name: String? = null
    var year: String? = null
    var cover: String? = null
    var imdbId: String? = null
    var episode_id: String? = null
    var thumbnail: String? = null
    var cookie: String? = null
    var subUrl: String? = null
    var subEncoding: String? = null
    var type: Int = 0
    var currentEpisode: Int = 0
    var count_episode: Int = 0
    var currentSeason: Int = 0
    var count_season: Int = 0
    var indexLanguage: Int = 0
    var currentDuration: Long = 0
    var countDuration: Long = 0
}
