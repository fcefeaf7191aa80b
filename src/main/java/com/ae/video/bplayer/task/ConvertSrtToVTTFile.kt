/*
 * Converts an SRT subtitle file to WebVTT off the main thread and reports the new file on the main
 * thread. runConvert launches convertFile on Dispatchers.Default and keeps the Job so that
 * cancelJob can stop it. convertFile adds the WEBVTT header, copies each line, turns time commas
 * into periods and writes one fixed file in the app's external downloads folder.
 */
package com.ae.video.bplayer.task

import android.content.Context
import android.os.Environment
import com.ae.video.bplayer.callback.OnConvertCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

class ConvertSrtToVTTFile(var context: Context) {
    var job: Job? = null
    var callback: OnConvertCallback? = null

    fun cancelJob() {
        this.job?.cancel()
    }

    fun runConvert(file: File) {
        // A null result from convertFile means the callback is never called.
        this.job = CoroutineScope(Dispatchers.Default).launch {
            val vttFile = convertFile(file)
            if (vttFile != null)
                withContext(Dispatchers.Main) {
                    callback?.convertSuccess(vttFile)
                }
        }
    }

    fun convertFile(fileInput: File): File? {
        // The whole subtitle is held in memory for the single regex pass.
        val output = StringBuilder()
        try {
            val br = BufferedReader(FileReader(fileInput))

            output.append("WEBVTT")
            output.append('\n')
            output.append('\n')

            var line = br.readLine()

            while (line != null) {
                output.append(line)
                output.append('\n')
                line = br.readLine()
            }

            // The comma of every time becomes a period, so an SRT time "00:00:01,500" reads
            // "00:00:01.500" as VTT expects; commas in the text stay.
            val newString = output.toString().replace(Regex("(\\d{2}:\\d{2}:\\d{2}),(\\d{3})"), "$1.$2")

            // Every conversion writes this same file, so it replaces the previous result.
            val file =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath, "vzsub_convert.vtt")
            if (!file.exists())
                file.createNewFile()
            // FileWriter truncates the file, so leftover text from an earlier, longer result is
            // gone.
            val fileWriter = FileWriter(file.absolutePath)
            val bw = BufferedWriter(fileWriter)
            bw.write(newString)

            br.close()
            bw.close()

            return file
        } catch (e: IOException) {
            return null
        }
    }
}
