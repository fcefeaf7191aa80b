package com.google.android.exoplayer2.ext.av1;

import com.google.android.exoplayer2.util.NonNullApi;

/** Carries the {@link NonNullApi} annotation for this package. */
@NonNullApi
/* package */ interface Gav1Marker {}
