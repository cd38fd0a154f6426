/*
 * Holds the details of one audio file found on the device, each kept as a string; it is a plain
 * value holder with no checks or conversions, filled through the full constructor or the setters.
 */
package ro.brasator.box_pro.logic.model;

public class LocalAudioModel {
    /**
     * Fields are public as well as having getters and setters, so callers may change them
     * directly; nothing keeps them in step with any other state.
     */
    public String audioItemPath;
    public String audioItemName;
    public String adudioMime;
    public String audioDurata;
    public String audioAlbum;
    public String audioArtist;
    public String audioGen;
    public String audioSize;

    /**
     * Leaves every field null until it is set.
     */
    public LocalAudioModel() {
    }

    /**
     * Arguments are assigned in the same order as the fields are declared, path first and size
     * last; all eight are strings, so a swapped pair compiles without error.
     */
    public LocalAudioModel(String audioItemPath, String audioItemName, String adudioMime, String audioDurata, String audioAlbum, String audioArtist, String audioGen, String audioSize) {
        this.audioItemPath = audioItemPath;
        this.audioItemName = audioItemName;
        this.adudioMime = adudioMime;
        this.audioDurata = audioDurata;
        this.audioAlbum = audioAlbum;
        this.audioArtist = audioArtist;
        this.audioGen = audioGen;
        this.audioSize = audioSize;
    }

    /**
     * Each getter returns the stored string as is, or null when it was never set.
     */
    public String getAudioItemPath() {
        return audioItemPath;
    }

    public void setAudioItemPath(String audioItemPath) {
        this.audioItemPath = audioItemPath;
    }

    public String getAudioItemName() {
        return audioItemName;
    }

    public void setAudioItemName(String audioItemName) {
        this.audioItemName = audioItemName;
    }

    public String getAdudioMime() {
        return adudioMime;
    }

    public void setAdudioMime(String adudioMime) {
        this.adudioMime = adudioMime;
    }

    public String getAudioDurata() {
        return audioDurata;
    }

    public void setAudioDurata(String audioDurata) {
        this.audioDurata = audioDurata;
    }

    public String getAudioAlbum() {
        return audioAlbum;
    }

    public void setAudioAlbum(String audioAlbum) {
        this.audioAlbum = audioAlbum;
    }

    public String getAudioArtist() {
        return audioArtist;
    }

    public void setAudioArtist(String audioArtist) {
        this.audioArtist = audioArtist;
    }

    public String getAudioGen() {
        return audioGen;
    }

    public void setAudioGen(String audioGen) {
        this.audioGen = audioGen;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }
}
