/*
 * Sends diagnostic messages to logcat under a fixed tag, and can append text to one log file per
 * day in a folder under the public Documents directory.
 */
package com.biz.crm.utils

import android.os.Environment
import android.util.Log
import com.biz.util.TimeUtil
import java.io.File

class LogFileUtil {
    companion object {
        /**
         * Built once, when the companion is first used; the path already ends with a separator.
         */
        val dir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath +
                    File.separator + "xpp_log" + File.separator// Documents目录下的日志目录

        fun e(msg: String) {
            Log.e("测试", msg)
            val databaseTime = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS")
        }

        /**
         * 将日志写入本地文件
         */
        private fun writeLogToFile(logMessage: String) {
            // The file name is the date as yyyy-MM-dd plus _Log.txt, so every write on the same
            // day goes to the same file.
            val databaseTime = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd")
            val FILE_NAME = "${databaseTime}_Log.txt"
            val dirsFile = File(dir)
            if (!dirsFile.exists()) {  //判断文件目录是否存在
                dirsFile.mkdirs()
            }
            val directory = "$dir/$FILE_NAME"

            val errorLogFle = File(directory)
            //判断当前文件是否存在，
            if (!errorLogFle.exists()) {
                errorLogFle.createNewFile()
            }
            //对文件进行写操作
            if (errorLogFle.canWrite()) {
                // If the file is not writable, nothing is written; the bytes are UTF-8 and no
                // newline is added.
                errorLogFle.appendBytes(logMessage.toByteArray())
            }

        }
    }
}
