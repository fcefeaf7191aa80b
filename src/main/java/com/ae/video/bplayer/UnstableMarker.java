package com.ae.video.bplayer;

import com.google.android.exoplayer2.util.NonNullApi;

/**
 * Marker interface that holds only the annotation and declares no members.
 */
@NonNullApi
interface UnstableMarker {}
