/*
 * Reads album, genre, artist and duration from one audio file with MediaMetadataRetriever. It
 * builds a LocalAudioModel from them plus the path, name, fixed audio MIME and size in megabytes.
 * A missing album, artist or genre becomes an Unknown placeholder, and any read failure fills all
 * of them plus a duration of "0". Values pass through public fields, so each call overwrites what
 * the last call left there.
 */
package ro.brasator.box_pro.logic.standards;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;

import java.io.File;

import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.utils.AppConstantes;

public class AudioStandards {
    private MediaMetadataRetriever fileInfo = null;
    public String audioAlbum;
    public String audioArtist;
    public String audioDuration;
    public String audioGen;
    public String audioCorrupted;


    public AudioStandards() {
        this.fileInfo = new MediaMetadataRetriever();
    }

    public LocalAudioModel audioData(File f) {

        // For a missing file, metadata reading is skipped and the model is built from whatever the
        // fields already hold, which is null on a fresh instance.
        if (f.exists()) {
            try {
                fileInfo.setDataSource(f.getAbsolutePath());

                this.audioAlbum = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                this.audioGen = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                this.audioArtist = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // Duration stays null when the file has no duration tag, because only the catch
                // branch substitutes "0".
                this.audioDuration = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                if (audioAlbum == null)
                    this.audioAlbum = "Unknown Album";
                if (audioArtist == null)
                    this.audioArtist = "Unknown Artist";
                if (audioGen == null)
                    this.audioGen = "Unknown Genre";

            } catch (Exception e) {
                this.audioCorrupted = AppConstantes.FILE_CORRUPTED;
                this.audioDuration = "0";
                this.audioAlbum = "Unknown Album";
                this.audioGen = "Unknown Genre";
                this.audioArtist = "Unknown Artist";
            } finally {
                if (fileInfo != null) {
                    try {
                        // Declared to throw IOException since API 29; a failed release changes nothing here.
                        fileInfo.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        LocalAudioModel audio = new LocalAudioModel();
        audio.setAudioItemPath(f.getAbsolutePath());
        audio.setAudioItemName(f.getName());
        audio.setAdudioMime(Mime.AUDIO_MIME);
        audio.setAudioDurata(this.audioDuration);
        audio.setAudioAlbum(this.audioAlbum);
        audio.setAudioArtist(this.audioArtist);
        audio.setAudioGen(this.audioGen);
        audio.setAudioSize(getFileSize(f));

        return audio;
    }

    @SuppressLint("DefaultLocale")
    private static String getFileSize(File sourceFile) {
        double fileSize = sourceFile.length();
        // Bytes are divided by 1024 twice, so 3,145,728 bytes prints as 3.00 MB and a missing
        // file, with length 0, prints as 0.00 MB.
        fileSize = fileSize / 1024; // Kilo bytes
        fileSize = fileSize / 1024; //Mega bytes

        return String.format("%.2f MB", fileSize);
    }

}
