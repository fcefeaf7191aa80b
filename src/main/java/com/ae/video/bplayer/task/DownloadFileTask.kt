/*
 * Downloads a URL into one fixed file in the app's external downloads folder and passes that file
 * to the callback. For URLs containing "opensubtitles" it first sends an XML-RPC LogOut call to
 * the OpenSubtitles API, and failures there are only printed. The network and file I/O run inline,
 * so the caller's dispatcher decides the thread. Any download failure is printed and the callback
 * is skipped.
 */
package com.ae.video.bplayer.task

import android.content.Context
import android.os.Environment
import com.ae.video.bplayer.callback.DownloadFileCallback
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import org.apache.xmlrpc.XmlRpcException
import org.apache.xmlrpc.client.XmlRpcClient
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl

@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class DownloadFileTask(var context: Context, var url: String, var callback: DownloadFileCallback) {

    suspend fun download() {
        if (url.contains("opensubtitles")) {
            try {
                val config =
                    XmlRpcClientConfigImpl()
                config.serverURL = URL("http://api.opensubtitles.org/xml-rpc")

                val client =  XmlRpcClient()
                client.setConfig(config)

                // The reply is not used; a reply that is not a map throws ClassCastException,
                // which is caught below.
                val logOutResult = client.execute("LogOut", arrayOf<Any>("")) as Map<*, *>
            } catch (cce: ClassCastException) {
                cce.printStackTrace()
            } catch (xre: XmlRpcException) {
                xre.printStackTrace()
            } catch (ioobe: IndexOutOfBoundsException) {
                ioobe.printStackTrace()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            } catch (mue: MalformedURLException) {
                mue.printStackTrace()
            }
        }

        try {
            // Without external storage this throws, and the generic catch at the end handles it.
            val root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            val path = root.absolutePath

            val filePath = File(path)
            if (!filePath.exists()) {
                filePath.mkdirs()
            }

            val url = URL(url)
            val c = url.openConnection() as HttpURLConnection

            val file = File(path, "downloadfile")

            // An earlier download under this name is deleted first.
            if (file.exists())
                file.delete()

            val fos = FileOutputStream(file)
            val `is` = c.inputStream

            val buffer = ByteArray(4096)
            // A 10000-byte body is written in chunks of 4096, 4096 and 1808 bytes.
            var len1 = `is`.read(buffer)

            while (len1 != -1) {
                fos.write(buffer, 0, len1)
                len1 = `is`.read(buffer)
            }
            fos.close()
            `is`.close()

            callback.downloadSuccess(file)
        } catch (e: Exception) {
            // An HTTP error status makes inputStream throw, so that case also ends here.
            e.printStackTrace()
        }
    }

}
