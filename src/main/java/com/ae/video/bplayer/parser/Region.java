package com.ae.video.bplayer.parser;

/**
 * A named screen region (ParseResult.regionsByName); no extractor fills any yet.
 */
public class Region {
}
