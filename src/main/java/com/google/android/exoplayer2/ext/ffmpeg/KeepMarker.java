package com.google.android.exoplayer2.ext.ffmpeg;

import com.google.android.exoplayer2.util.NonNullApi;

/** Empty type annotated with {@link NonNullApi}. */
@NonNullApi
/* package */ interface KeepMarker {}
