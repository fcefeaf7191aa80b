/**
 * Makes parameters and return values in this package non-null by default for nullness checkers.
 */
@NonNullApi
package com.ae.video.bplayer;

import com.google.android.exoplayer2.util.NonNullApi;
