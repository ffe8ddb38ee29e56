/*
 * Room access to url_download_info, whose id column is keyed by a file name and stores that file's
 * url.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Keep
@Dao
public interface UrlDownloadDao {

    /**
     * Returns only the url column, or null when no row has this file name.
     */
    @Query("select url from url_download_info where id=:fileName limit 0,1")
    String getUrlDownload(String fileName);

    @Query("delete from url_download_info where id=:fileName")
    void delete(String fileName);

    @Query("delete from url_download_info")
    void deleteAll();

    @Insert
    void addUrlDownloadInfo(UrlDownloadEntity urlDownloadEntity);
}
