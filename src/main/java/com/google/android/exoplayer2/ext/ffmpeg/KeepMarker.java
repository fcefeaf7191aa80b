package com.google.android.exoplayer2.ext.ffmpeg;

import c.c.a.c.x4.f0;

/** Empty type annotated with {@link f0}. */
@f0
/* package */ interface KeepMarker {}
