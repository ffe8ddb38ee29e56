package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;

import java.util.List;

/**
 * An audio album (course) of the active API.
 */
public class NetAlbum {
    public int id;
    public String logUrl;
    public String cover;
    public String midCover;
    public String title;
    public String authName;
    public int updateAudio;
    public int totalAudio;
    public int priceOriginal;
    public int priceSale;
    public int totalListenCount;
    public int fetchWay;
    public int status;
    public String shareUrl;
    public String desc;
    public String miniProgramPath;
    public NetComment2List comments;
    public List<TrustedAudio> audioList;

    public TrustedAlbum toTrustedAlbum() {
        TrustedAlbum album = new TrustedAlbum();
        album.id = id;
        album.logUrl = logUrl;
        album.cover = cover;
        album.midCover = midCover;
        album.title = title;
        album.authName = authName;
        album.updateAudio = updateAudio;
        album.totalAudio = totalAudio;
        album.priceOriginal = priceOriginal;
        album.priceSale = priceSale;
        album.totalListenCount = totalListenCount;
        album.fetchWay = fetchWay;
        album.status = status;
        album.shareUrl = shareUrl;
        album.desc = desc;
        album.miniProgramPath = miniProgramPath;
        album.comments = comments == null ? null : comments.toTrustedComment2List();
        album.audioList = audioList;
        return album;
    }
}
