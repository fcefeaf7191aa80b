package com.ae.video.bplayer.task

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.ae.video.bplayer.callback.UnzipFileCallback
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the path of the last extracted subtitle in urlSubUnzip, which unzipEntry writes and
 * unzipFile reads to decide whether to call unzipFileCallback, so one instance should run one
 * unzip at a time.
 */
class UnzipFileTask(var context: Context, var unzipFileCallback: UnzipFileCallback) {

    /**
     * An existing directory is left as it is; if mkdirs fails, the RuntimeException reaches the
     * catch in unzipFile, which shows the error toast.
     */
    private fun createDir(dir: File) {
        if (dir.exists()) {
            return
        }
        if (!dir.mkdirs()) {
            throw RuntimeException("Can not create dir " + dir);
        }
    }

    // Only subtitle entries are extracted, each saved under a fixed "mtsubdata" name.
    @Throws(IOException::class)
    private fun unzipEntry(zipfile: ZipFile, entry: ZipEntry, outputDir: String?) {
        if (entry.isDirectory) {
            // A directory entry is recreated under outputDir with its own name, while files are
            // flattened to the fixed name.
            createDir(File(outputDir, entry.name));
            return;
        }
        var outputFile: File? = null
        // Suffixes are case-sensitive, so "a.SRT" is skipped; every match of one type writes the
        // same file, so for a.srt then b.srt only b's text remains.
        if (entry.name.endsWith(".srt")) {
            outputFile = File(outputDir, "mtsubdata.srt");
        } else if (entry.name.endsWith(".ass")) {
            outputFile = File(outputDir, "mtsubdata.ass");
        } else if (entry.name.endsWith(".vtt")) {
            outputFile = File(outputDir, "mtsubdata.vtt");
        }

        if (outputFile != null) {
            if (!outputFile!!.getParentFile().exists()) {
                createDir(outputFile!!.getParentFile());
            }
            // Set before copying, so the last matching entry wins: with a.srt then b.ass, the
            // callback gets mtsubdata.ass.
            urlSubUnzip = outputFile!!.absolutePath
            val inputStream = BufferedInputStream(zipfile.getInputStream(entry))
            val outputStream = BufferedOutputStream(FileOutputStream(outputFile));
            try {
                CopyStream(inputStream, outputStream)
            } finally {
                // Closing the buffered output first flushes its last bytes to disk.
                outputStream.close()
                inputStream.close()
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller owns and closes both streams.
     */
    fun CopyStream(inputStream: InputStream, os: OutputStream) {
        try {
            val bs = ByteArray(1024)
            var len: Int
            while (true) {
                len = inputStream.read(bs, 0, bs.size);
                if (len == -1) {
                    break;
                }
                os.write(bs, 0, len);
            }
        } catch (e: Exception) {
            // A failed read or write must reach unzipFile, or the cut-short file would be reported.
            throw IOException(e)
        }
    }

    private var urlSubUnzip: String? = ""
    /**
     * GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so the file work stays
     * off the main thread; the returned Job can be joined or cancelled.
     */
    fun callUnzipFile(filePath: String, desPath: String): Job = GlobalScope.launch {
        unzipFile(filePath, desPath)

    }


    suspend fun unzipFile(filePath: String, desPath: String) {
        val file: File = File(filePath)
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(file)
            val entries = zipFile.entries() as Enumeration<ZipEntry>

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement();
                // Entries are handled in the order the zip lists them.
                unzipEntry(zipFile, entry, desPath)
            }
        } catch (e: Exception) {
           // Toast must be shown on the main thread, hence the switch.
           withContext(Dispatchers.Main){
               if(context != null){
                   Toast.makeText(context,"Unzip sub error",Toast.LENGTH_SHORT).show()
               }
           }
           // The file may be cut short or overwritten by the failed entry, so nothing is reported.
           urlSubUnzip = ""
        } finally {
            // Closed in finally so the zip is released on both success and failure.
            zipFile?.close()
        }
        // The isEmpty check skips the callback when no entry matched or the unzip failed.
        withContext(Dispatchers.Main){
            if (unzipFileCallback != null && !TextUtils.isEmpty(urlSubUnzip)) {
                unzipFileCallback.onUnzipSuccess(File(urlSubUnzip))
            }
        }



    }
}
