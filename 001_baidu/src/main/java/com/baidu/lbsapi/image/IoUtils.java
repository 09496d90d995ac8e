/*
 * Reports usable space on a file's volume, and disables HTTP keep-alive process-wide through a
 * system property.
 */
package com.baidu.lbsapi.image;

import java.io.File;

public class IoUtils {

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * 下载前的连接设置：不复用连接
     */
    public static void prepareDownload() {
        System.setProperty("http.keepAlive", "false");
    }
}
