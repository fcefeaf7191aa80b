/**
 * Marks parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.google.android.exoplayer2.ext.opus;

import com.google.android.exoplayer2.util.NonNullApi;
