/*
 * Stores bitmaps as compressed files, named "cache_" plus the URL-encoded key, in one directory.
 * It evicts the least recently accessed files once the entry count passes 682 or the byte total
 * passes maxSize. An access-ordered map from key to path drives both lookups and eviction, and
 * entryCount and totalSize mirror it. put and get hold the map's own lock. get also adopts
 * matching files that are on disk but not yet in the map.
 */
package com.baidu.lbsapi.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskBitmapCache {
    private final File cacheDir;
    private int entryCount = 0;
    /**
     * This running byte total grows in recordEntry and shrinks in evictIfNeeded, and it is
     * compared against maxSize.
     */
    private int totalSize = 0;
    private final int MAX_ENTRIES = 682;
    /**
     * The constructor replaces this default with the limit given to create.
     */
    private long maxSize = 2097152L;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 70;
    // 按访问顺序排列，最久未访问的条目在最前面
    private final Map<String, String> entries= Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75F, true));
    private static final FilenameFilter CACHE_FILTER = new FilenameFilter()
    {
        public boolean accept(File dir, String filename)
        {
            return filename.startsWith("cache_");
        }
    };

    public static DiskBitmapCache create(Context context, File directory, long maxSize)
    {
        // mkdir creates only the last path level. If a parent is missing, the isDirectory check
        // below fails and create returns null.
        if (!directory.exists())
            directory.mkdir();
        // The free space must exceed maxSize: a 2097152-byte limit needs at least 2097153 usable
        // bytes, or create returns null.
        if (directory.isDirectory() && directory.canWrite() && IoUtils.getUsableSpace(directory) > maxSize)
            return new DiskBitmapCache(directory, maxSize);
        return null;
    }

    private DiskBitmapCache(File directory, long maxSize)
    {
        this.cacheDir = directory;
        this.maxSize = maxSize;
    }

    public void put(String filename, Bitmap bitmap)
    {
        synchronized (entries)
        {
            String file = buildFilePath(this.cacheDir, filename);
            // An existing key is never rewritten, so the first bitmap stored under a name stays.
            // This lookup also moves that entry to most recently accessed.
            if (entries.get(filename) == null)
                try
                {
                    // The new file is recorded before eviction, so it counts toward both limits
                    // but, being the newest entry, is removed last.
                    if (writeBitmap(bitmap, file))
                    {
                        recordEntry(filename, file);

                        evictIfNeeded();
                    }
                    else
                        new File(file).delete();
                }
                catch (FileNotFoundException e)
                {
                }
                catch (IOException e)
                {
                    new File(file).delete();
                }
        }
    }

    private void recordEntry(String filename, String fullPath)
    {
        entries.put(filename, fullPath);
        this.entryCount = entries.size();
        this.totalSize = (int) (this.totalSize + new File(fullPath).length());
    }

    // 超出条目数或容量上限时，每次最多删除4个最久未访问的文件
    private void evictIfNeeded()
    {
        // At most four files are removed per put, so a cache far over its limit shrinks across
        // several puts. For example, with a 2097152 limit, a total of 2200000 and eldest files of
        // 60000 bytes, two removals bring the total to 2080000 and the loop stops.
        for (int i = 0; i < 4 && (this.entryCount > MAX_ENTRIES || this.totalSize > this.maxSize); i++)
        {
            // Because the map is access-ordered, the iterator's first entry is the least recently
            // accessed one.
            Map.Entry<String, String> eldestEntry = entries.entrySet().iterator().next();
            File eldestFile = new File(eldestEntry.getValue());
            // The length must be read before delete, because a deleted file reports 0.
            long eldestFileSize = eldestFile.length();
            this.entries.remove(eldestEntry.getKey());
            eldestFile.delete();
            this.entryCount = this.entries.size();
            this.totalSize = (int) (this.totalSize - eldestFileSize);
        }
    }

    public Bitmap get(String filename)
    {
        Bitmap bitmap = null;
        synchronized (entries)
        {
            String entry = this.entries.get(filename);

            // Decoding goes through ImageLoader's static BitmapDecoder, which stays null until
            // ImageLoader.init has run.
            if (entry != null)
                bitmap = ImageLoader.getInstance().getEngine().decodeFile(entry);
            else
            {
                String fileString = buildFilePath(this.cacheDir, filename);

                File file = new File(fileString);

                if (file.exists())
                {
                    // A file already on disk is adopted into the map and the size total before it
                    // is decoded.
                    recordEntry(filename, fileString);
                    bitmap = ImageLoader.getInstance().getEngine().decodeFile(fileString);
                }
            }
        }
        return bitmap;
    }

    public static String buildFilePath(File directory, String filename)
    {
        try
        {
            return directory.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(filename.replace("*", ""), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    private boolean writeBitmap(Bitmap bitmap, String filename)
            throws IOException
    {
        OutputStream out = null;
        try
        {
            // The 8 KB buffer is flushed when the finally block closes the stream.
            out = new BufferedOutputStream(new FileOutputStream(filename), 8192);

            // On a false return or an IOException, put deletes the partial file.
            return bitmap.compress(this.compressFormat, this.quality, out);
        }
        finally
        {
            if (out != null)
                out.close();
        }
    }

}
