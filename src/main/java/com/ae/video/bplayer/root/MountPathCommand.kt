/*
 * Remounts the filesystem holding a path through shell mount commands. Read-only remounts the path
 * itself, while read-write scans the mount table for the longest mount point that prefixes the
 * path and remounts it only if its flags show read-only. Only a successful read-write remount
 * returns a value, the mount point; everything else returns null.
 */
package com.ae.video.bplayer.root

import android.os.Build

object MountPathCommand : IRootCommand() {
    const val READ_ONLY = "RO"
    const val READ_WRITE = "RW"

    @Throws(Exception::class)
    fun mountPath(path: String, operation: String): String? {
        // Unknown operations return null without running any command.
        return when (operation) {
            READ_WRITE -> mountReadWrite(path)
            READ_ONLY -> {
                runShellCommand("mount -o ro,remount \"" + path + "\"")
                null
            }
            else -> {
                null
            }
        }
    }

    private fun mountReadWrite(path: String): String? {
        var mountPoint = ""
        var type: String? = null
        var flags: String? = null

        for (line in runShellCommandToList("mount")) {
            var split = line.split(" ")
            var dev = split[1]
            var typ = split[2]
            var flg = split[3]
            // The columns of the mount output are laid out differently from Android N on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dev = split[2]
                typ = split[4]
                flg = split[5]
            }

            // The longest prefix wins: for "/system/app/a.apk", "/system" replaces "/".
            if (path.startsWith(dev) && dev.length > mountPoint.length) {
                mountPoint = dev
                type = typ
                flags = flg
            }
        }

        if (mountPoint == "" || type == null || flags == null) {
            return null
        }

        // This is checked before "ro", so flags that hold both count as already writable.
        if (flags.contains("rw")) {
            // Mount point already writable
            return null
        }

        if (flags.contains("ro")) {
            // Mount as read-write
            val commands = runShellCommandToList("mount -o rw,remount $mountPoint")
            // Any output from the remount counts as failure and ends in null.
            if (commands.isEmpty())
                return mountPoint
        }

        return null
    }

}
