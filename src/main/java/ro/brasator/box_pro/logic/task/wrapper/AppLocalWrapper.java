/*
 * Gives callers one entry point to the app's locally stored images, audio, videos, YouTube
 * channels and favorite videos. Each getter forwards to the matching table singleton and returns
 * its list as is, so the wrapper keeps no data of its own.
 */
package ro.brasator.box_pro.logic.task.wrapper;

import java.util.List;

import ro.brasator.box_pro.logic.database.ChannelVideoTable;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.database.LocalImageTable;
import ro.brasator.box_pro.logic.database.LocalVideoTable;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;

public class AppLocalWrapper {

    /**
     * Stays null until the first getInstance call, then holds the one shared wrapper.
     */
    private static AppLocalWrapper instance = null;

    /**
     * Synchronized so that two threads calling at the same time cannot each see null and build
     * separate wrappers.
     */
    public synchronized static AppLocalWrapper getInstance() {
        if (instance == null) {
            instance = new AppLocalWrapper();
        }
        return instance;
    }

    public List<LocalImageModel> getImages() {
        return LocalImageTable.getInstance().getAllImages();
    }

    public List<LocalAudioModel> getAudios() {
        return LocalAudioTable.getInstance().getAllAudios();
    }

    public List<LocalVideoModel> getVideos() {
        return LocalVideoTable.getInstance().getAllVideos();
    }

    public List<YoutubeChannel> getChannels() {
        return ChannelVideoTable.getInstance().getAllChannels();
    }

    public List<YoutubeFavoriteVideo> getFavorites() {
        return FavoritesVideoTable.getInstance().getAllVideos();
    }
}
