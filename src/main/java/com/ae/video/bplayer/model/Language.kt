/*
 * toString returns country, which the list adapters show as the row text.
 */
package com.ae.video.bplayer.model

class Language(var lang_code_3: String, var lang_code_2: String, var country: String) {
    override fun toString(): String = country
}
