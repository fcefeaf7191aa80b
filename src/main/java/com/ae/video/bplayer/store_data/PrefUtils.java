/*
 * Reads and writes single values in the app's default SharedPreferences, choosing the typed put or
 * get call from the runtime class of the value or default passed in. Static saveToPrefs and
 * getFromPrefs forward to the one Companion instance, which also offers key checks and removal.
 * Every write is committed synchronously, and a null context makes each method do nothing and
 * return its fallback (false, or the default).
 */
package com.ae.video.bplayer.store_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;

public final class PrefUtils {
    /**
     * Sole Companion instance; the private constructor leaves this field as the only way to reach
     * its methods.
     */
    @NotNull
    public static final Companion Companion = new Companion();

    // Kotlin callers reach these as PrefUtils.saveToPrefs / PrefUtils.getFromPrefs
    public static void saveToPrefs(@Nullable Context context, @Nullable String key, @NotNull Object value) {
        Companion.saveToPrefs(context, key, value);
    }

    @Nullable
    public static Object getFromPrefs(@Nullable Context context, @Nullable String key, @NotNull Object defaultValue) {
        return Companion.getFromPrefs(context, key, defaultValue);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Integer, String, Boolean, Long, Float and Double are written; any other type matches no
         * branch, so commit runs on an empty edit and nothing is stored.
         */
        public final void saveToPrefs(@Nullable Context context, @Nullable String key, @NotNull Object value) {
            // The weak reference is created and read within this call, so here it acts only as a
            // null check on context.
            WeakReference contextWeakReference = new WeakReference(context);
            if (contextWeakReference.get() != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context)contextWeakReference.get());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (value instanceof Integer) {
                    editor.putInt(key, ((Number)value).intValue());
                } else if (value instanceof String) {
                    editor.putString(key, value.toString());
                } else if (value instanceof Boolean) {
                    String valueString = value.toString();
                    if (valueString != null) {
                        editor.putBoolean(key, Boolean.parseBoolean(valueString));
                    }
                } else if (value instanceof Long) {
                    editor.putLong(key, ((Number)value).longValue());
                } else if (value instanceof Float) {
                    editor.putFloat(key, ((Number)value).floatValue());
                } else if (value instanceof Double) {
                    // Doubles are stored as the bits of a long
                    editor.putLong(key, Double.doubleToRawLongBits(((Number)value).doubleValue()));
                }

                // commit writes before returning; its success flag is ignored.
                editor.commit();
            }

        }

        /**
         * The branch follows the type of defaultValue, so it must match the type that was saved: a
         * key saved as Float 1.5f and read with Double default 1.5 calls getLong, which throws
         * ClassCastException; the catch logs it and 1.5 is returned.
         */
        @Nullable
        public final Object getFromPrefs(@Nullable Context context, @Nullable String key, @NotNull Object defaultValue) {
            WeakReference contextWeakReference = new WeakReference(context);
            if (contextWeakReference.get() != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context)contextWeakReference.get());

                try {
                    if (defaultValue instanceof String) {
                        return preferences.getString(key, defaultValue.toString());
                    }

                    if (defaultValue instanceof Integer) {
                        return preferences.getInt(key, ((Number)defaultValue).intValue());
                    }

                    if (defaultValue instanceof Boolean) {
                        String booleanString = defaultValue.toString();
                        return booleanString != null ? Boolean.valueOf(preferences.getBoolean(key, Boolean.parseBoolean(booleanString))) : null;
                    }

                    if (defaultValue instanceof Long) {
                        return preferences.getLong(key, ((Number)defaultValue).longValue());
                    }

                    if (defaultValue instanceof Float) {
                        return preferences.getFloat(key, ((Number)defaultValue).floatValue());
                    }

                    // Reverses the save path: a Double 1.0 is kept as long 4607182418800017408 and
                    // turned back here; a read of that key with a Long default would return the
                    // raw bits instead.
                    if (defaultValue instanceof Double) {
                        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(((Number)defaultValue).doubleValue())));
                    }
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getMessage()));
                }
            }

            // Reached when context is null, when a typed getter threw, or when defaultValue is of
            // an unsupported type.
            return defaultValue;
        }

        /**
         * True whenever the key is present, whatever type its value has.
         */
        public final boolean hasKey(@Nullable Context context, @Nullable String key) {
            WeakReference contextWeakReference = new WeakReference(context);
            if (contextWeakReference.get() != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context)contextWeakReference.get());
                return sharedPreferences.contains(key);
            } else {
                return false;
            }
        }

        /**
         * Removing an absent key still commits and leaves the stored values unchanged.
         */
        public final void removeFromPrefs(@Nullable Context context, @Nullable String key) {
            WeakReference contextWeakReference = new WeakReference(context);
            if (contextWeakReference.get() != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context)contextWeakReference.get());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.commit();
            }

        }
    }
}
