package ro.brasator.box_pro.logic.model;

/**
 * Plain holder for one image file's metadata, as stored in the localImages table. Every field is a
 * String, imageSize included.
 */
public class LocalImageModel {
    private String imagePath;
    private String imageName;
    private String imageMime;
    private String imageSize;

    public LocalImageModel() {
    }

    /**
     * Arguments map to fields in declaration order: path, name, mime, size.
     */
    public LocalImageModel(String imagePath, String imageName, String imageMime, String imageSize) {
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.imageMime = imageMime;
        this.imageSize = imageSize;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageMime() {
        return imageMime;
    }

    public void setImageMime(String imageMime) {
        this.imageMime = imageMime;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }
}
