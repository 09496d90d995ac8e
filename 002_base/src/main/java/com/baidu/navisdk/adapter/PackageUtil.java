/*
 * Builds the resource folder from a root and a folder name, plus a newres subfolder: /r and nav
 * give /r/nav and /r/nav/newres; getCurResPath picks newres only while the flag is set.
 */
package com.baidu.navisdk.adapter;

import java.io.File;

/**
 * 导航引擎的资源目录：sdcardRootPath/appFolderName，及其中的新资源目录
 */
public class PackageUtil {
    private static String sdcardResPath = null;
    private static String newResPath = null;
    private static boolean newResFlag = false;

    public static void init(String sdcardRootPath, String appFolderName) {
        sdcardResPath = sdcardRootPath + File.separator + appFolderName;
        newResPath = sdcardResPath + File.separator + "newres";
    }

    /**
     * A null flag throws NullPointerException on unboxing.
     */
    public static void setNewResFlag(Boolean flag) {
        newResFlag = flag;
    }

    public static String getNewResPath() {
        return newResPath;
    }

    public static String getSDCardResPath() {
        return sdcardResPath;
    }

    public static String getCurResPath() {
        return newResFlag ? newResPath : sdcardResPath;
    }
}
