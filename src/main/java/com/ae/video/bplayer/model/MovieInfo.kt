/*
 * Every field starts empty or at 0, so an unfilled search is a movie search with season and
 * episode 0.
 */
package com.ae.video.bplayer.model

/**
 * What a subtitle search looks for. mType: 0 movie, 1 TV episode (season, episode).
 */
class MovieInfo {
    var from: String = ""
    var title: String = ""
    var imdbId: String = ""
    var year: String = ""
    var languageId: String = ""
    var languageId2: String = ""
    var countryName: String = ""
    var mType: Int = 0
    var season: Int = 0
    var episode: Int = 0
}
