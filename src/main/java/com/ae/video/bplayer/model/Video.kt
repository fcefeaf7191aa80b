/*
 * Holds one MediaStore video and moves it between Android components as a Parcelable. Most values
 * stay strings, and the getters parse them on demand, returning 0 when a value is missing or not a
 * number. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel is read back strictly in sequence.
 */
package com.ae.video.bplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A video of the MediaStore (passed on as "video"). id is the row's _ID; size (bytes), date (ms)
 * and time (the length as shown, e.g. "01:05") are text; realDuration is the length in ms.
 */
class Video() : Parcelable {
    var id: String? = null
    var name: String? = null
    var path: String? = null
    var size: String? = null
    var subPath: String? = null
    var parentPath: String? = null
    var date: String? = null
    var format: String? = null
    var resolution: String? = null
    var time: String? = null
    var realDuration: Long = 0
    var selected: Boolean = false

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        path = parcel.readString()
        size = parcel.readString()
        subPath = parcel.readString()
        parentPath = parcel.readString()
        date = parcel.readString()
        format = parcel.readString()
        resolution = parcel.readString()
        time = parcel.readString()
        realDuration = parcel.readLong()
        // selected travels as an Int, so only the value 1 reads back as true.
        selected = parcel.readInt() == 1
    }

    /**
     * A date of "1700000000000" gives that number; a null date or one such as "abc" gives 0.
     */
    fun getTimeFromDate(): Long = date?.toLongOrNull() ?: 0

    /**
     * Same parsing as the date: a missing or non-numeric size gives 0 bytes.
     */
    fun getRealSize(): Long = size?.toLongOrNull() ?: 0

    // "1920x1080" gives 1920; an unknown resolution gives 0
    fun getRealWidth(): Int = resolution?.substringBefore('x')?.toIntOrNull() ?: 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeString(size)
        parcel.writeString(subPath)
        parcel.writeString(parentPath)
        parcel.writeString(date)
        parcel.writeString(format)
        parcel.writeString(resolution)
        parcel.writeString(time)
        parcel.writeLong(realDuration)
        parcel.writeInt(if (selected) 1 else 0)
    }

    /**
     * 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so that Kotlin emits the static CREATOR field Android
     * requires of every Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video = Video(parcel)

        /**
         * The array comes back with null slots for the caller to fill.
         */
        override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
    }
}
