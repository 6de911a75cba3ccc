/*
 * One shared cache of the downloads folder's files, sorted by name. A missing folder yields an
 * empty list, which is cached too, so new downloads appear only after reset.
 */
package unnamed

import android.content.Context
import java.io.File

/** The files that the app has downloaded, read from its downloads folder once until reset. */
class DownloadedFiles private constructor() {
    private var files: List<File>? = null

    fun reset() {
        files = null
    }

    fun getFiles(context: Context): List<File> =
        files ?: File(context.filesDir, "downloads").listFiles().orEmpty().sortedBy { it.name }.also { files = it }

    companion object {
        private val instance = DownloadedFiles()

        @JvmStatic
        fun getInstance() = instance
    }
}
