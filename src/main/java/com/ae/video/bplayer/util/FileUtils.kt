/*
 * Turns a plain File on a removable SD card into a DocumentFile that can be used through the
 * storage access tree URI saved in preferences. getDocumentFile first finds the card root with
 * getExtSdCardFolder, which compares the file's canonical path against the roots from
 * getExtSdCardPaths. It then starts at the tree URI and walks down one path segment at a time. On
 * KitKat and older, the file is wrapped directly. scanFile asks the media scanner, on an io
 * thread, to index a source file and a target file.
 */
package com.ae.video.bplayer.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class FileUtils {
    companion object {

        @JvmStatic
        fun getDocumentFile(file: File, context: Context): DocumentFile? {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return DocumentFile.fromFile(file)
            }
            val baseFolder = getExtSdCardFolder(file, context)
            val originalDirectory: Boolean
            if (baseFolder == null) {
                return null
            }
            var relativePath: String? = null
            try {
                val fullPath = file.canonicalPath
                if (baseFolder == fullPath) {
                    originalDirectory = true
                } else {
                    originalDirectory = false
                    // The +1 skips the separator; for example, base "/storage/ABCD-1234" and file
                    // "/storage/ABCD-1234/Movies/a.mp4" give "Movies/a.mp4".
                    relativePath = fullPath.substring(baseFolder.length + 1)
                }
            } catch (e: IOException) {
                return null
            }
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val treePath = prefs.getString("TREE_PATH", "")
            var treeUri: Uri? = null
            if (!treePath.isNullOrEmpty()) {
                treeUri = Uri.parse(treePath)
            }
            if (treeUri == null) {
                return null
            }

            // start with root of SD card and then parse through document tree.
            var document = DocumentFile.fromTreeUri(context, treeUri)
            // When the file is the card root itself, the tree root is the answer and no walk is
            // needed.
            if (originalDirectory)
                return document
            val parts = relativePath!!.split("/").toTypedArray()
            // Each segment is looked up by name under the current document. "Movies/a.mp4" becomes
            // findFile("Movies") and then findFile("a.mp4"), and the walk stops with null at the
            // first missing segment.
            for (part in parts) {
                if (document == null) {
                    return null
                }
                document = document.findFile(part)
            }

            return document
        }

        /**
         * Get a list of external SD card paths. (Kitkat or higher.)
         *
         * @param context The context.
         * @return A list of external SD card paths.
         */
        @JvmStatic
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private fun getExtSdCardPaths(context: Context): Array<String> {
            val paths = ArrayList<String>()
            for (file in context.getExternalFilesDirs("external")) {
                // Leaving out the primary external files dir keeps only secondary volumes, such as
                // removable cards.
                if (file != null && file != context.getExternalFilesDir("external")) {
                    val index = file.absolutePath.indexOf("/Android/data")
                    if (index < 0) {
                        Log.e("xxx", "xxx Unexpected external file dir: " + file.absolutePath)
                    } else {
                        // This cuts the app-specific suffix to get the volume root; for example,
                        // "/storage/ABCD-1234/Android/data/pkg/files/external" becomes
                        // "/storage/ABCD-1234".
                        var path = file.absolutePath.substring(0, index)
                        try {
                            path = File(path).canonicalPath
                        } catch (e: IOException) {
                            // Keep non-canonical path.
                        }

                        paths.add(path)
                    }
                }
            }
            // If no secondary volume is found, this fixed path is used as the only candidate.
            if (paths.isEmpty()) paths.add("/storage/sdcard1")
            return paths.toTypedArray()
        }

        /**
         * Determine the main folder of the external SD card containing the given file.
         *
         * @param file the file.
         * @return The main folder of the external SD card containing this file, if the file is on an SD card. Otherwise,
         * null is returned.
         */
        @JvmStatic
        @TargetApi(Build.VERSION_CODES.KITKAT)
        fun getExtSdCardFolder(file: File, context: Context): String? {
            val extSdPaths = getExtSdCardPaths(context)
            try {
                for (i in extSdPaths.indices) {
                    // This is a plain prefix test on canonical paths, and the first matching root
                    // in the array wins.
                    if (file.canonicalPath.startsWith(extSdPaths[i])) {
                        return extSdPaths[i]
                    }
                }
            } catch (e: IOException) {
                return null
            }

            return null
        }

        @SuppressLint("CheckResult")
        fun scanFile(context: Context, sourceFile: File, targetFile: File) {
            val paths = arrayListOf<File>()
            paths.add(sourceFile)
            paths.add(targetFile)
            var files = paths.toTypedArray()

            Completable.fromCallable {
                // Both paths go to MediaScannerConnection only when the source still exists, and
                // the target is included even if it does not exist yet.
                if (files[0].exists()) {
                    val size = files.size
                    val filePaths = arrayOfNulls<String>(size)
                    for (i in 0 until size) {
                        filePaths[i] = files[i].path
                    }
                    MediaScannerConnection.scanFile(context, filePaths, null, null)
                }
                // This runs whether or not the bulk scan ran, and it sends a broadcast for each
                // file that exists.
                for (file in files) {
                    scanSingleFile(file, context)
                }
                // fromCallable ignores the returned value.
                null
            }
                .subscribeOn(Schedulers.io()).subscribe()
        }

        private fun scanSingleFile(file: File, context: Context) {
            if (file.exists()) {
                // DocumentFile.fromFile gives a file-scheme URI, which is the form the scan
                // broadcast is given here.
                val documentFile = DocumentFile.fromFile(file)
                val uri = documentFile.uri
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        }
    }
}
