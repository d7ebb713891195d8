// Stand-in for the Sentry SDK's file queue. A queue file starts with MAGIC, then the element count.
package io.sentry.cache.tape

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

interface g_2

// The empty queue.
class b_2 : g_2

// The queue kept in queueFile.
class e_2(val queueFile: j_2, val converter: Any?) : g_2

// A queue file; reading its header fails with IOException when the file is not one.
class j_2(val file: File, val raf: RandomAccessFile, maxElements: Int, zero: Boolean) {
    init {
        raf.seek(0)
        if (raf.length() < 8 || raf.readInt() != MAGIC) throw IOException("Not a queue file: $file")
    }

    companion object {
        const val MAGIC = 0x51554555

        // Opens file for reading and writing, first writing an empty queue's header when it is new.
        @JvmStatic
        fun B(file: File, forceLegacy: Boolean): RandomAccessFile {
            val raf = RandomAccessFile(file, "rw")
            if (raf.length() == 0L) {
                raf.writeInt(MAGIC)
                raf.writeInt(0)
            }
            return raf
        }
    }
}
