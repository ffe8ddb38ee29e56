package app.sns.share.tencent.model;

import app.share.model.ReservedHolder;

/** One QQ-zone album of a list_album reply. */
public class AlbumInfo extends ReservedHolder {
    public String albumId;
    public String name;
    public int picNum;
}
