package ro.brasator.box_pro.logic.model;

/**
 * One Facebook album. FacebookFragment fills the public fields straight from the Graph response;
 * coverPhotoUrl arrives later, from the cover photo request.
 */
public class AlbumObj {
    public String albumId;
    public String albumTitle;
    public int photoCount;
    public String coverPhotoUrl;

    public AlbumObj() {
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    /**
     * Null until the cover photo request has answered.
     */
    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }
}
