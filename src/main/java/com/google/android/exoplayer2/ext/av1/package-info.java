/**
 * Makes parameters and return values in this package non-null unless annotated otherwise.
 */
@NonNullApi
package com.google.android.exoplayer2.ext.av1;

import com.google.android.exoplayer2.util.NonNullApi;
