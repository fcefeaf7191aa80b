package com.ae.video.bplayer;

import c.c.a.c.x4.f0;

/**
 * Marker interface that holds only the annotation and declares no members.
 */
@f0
interface UnstableMarker {}
