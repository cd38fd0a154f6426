package ro.brasator.box_pro.logic.model.bus;

import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.model.LocalVideoModel;

/**
 * Bus request to delete one local file. It carries the model that was picked and that model's file
 * path; the local fragments' listener does the deleting.
 */
public class DeletedFile {
    private final Object model;
    private final String path;

    public DeletedFile(LocalVideoModel video) {
        this.model = video;
        this.path = video.getVideoItemPath();
    }

    public DeletedFile(LocalImageModel image) {
        this.model = image;
        this.path = image.getImagePath();
    }

    public DeletedFile(LocalAudioModel audio) {
        this.model = audio;
        this.path = audio.getAudioItemPath();
    }

    /**
     * The path of the file to delete, as stored in the model.
     */
    public String getPath() {
        return path;
    }

    /**
     * A LocalVideoModel, LocalImageModel or LocalAudioModel, as passed to the constructor.
     */
    public Object getModel() {
        return model;
    }
}
