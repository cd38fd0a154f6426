package ro.brasator.box_pro.gui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import ro.brasator.box_pro.logic.bus.AppBusListener;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.database.LocalImageTable;
import ro.brasator.box_pro.logic.database.LocalVideoTable;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.utils.AppLog;

/**
 * Base of the local media grids. While the fragment lives it listens for DeletedFile: it deletes
 * the file and its database row, then lets the subclass drop the item from its grid.
 */
public abstract class BaseLocalFragment extends BaseFragment {

    private DeleteListener deleteListener;

    /**
     * True when the last load handed checkForData a list. The subclasses build their list and
     * adapter in that same step, so onFileDeleted may use them only then.
     */
    private boolean listLoaded;

    /**
     * Removes the deleted file from the subclass' list and grid.
     */
    public abstract void onFileDeleted(File file);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Otto only scans the registered object's own class, so an inner listener is registered.
        deleteListener = new DeleteListener();
        AppBusProvider.getInstance().registerBus(deleteListener);
    }

    @Override
    protected void checkForData(Fragment fragment, List<?> list) {
        listLoaded = list != null;
        super.checkForData(fragment, list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBusProvider.getInstance().unregisterBus(deleteListener);
    }

    /**
     * Deletes the database row of the model's kind. Deleting a missing row does nothing.
     */
    private void deleteRow(Object model) {
        if (model instanceof LocalImageModel) {
            LocalImageTable.getInstance().deleteImage((LocalImageModel) model);
        } else if (model instanceof LocalVideoModel) {
            LocalVideoTable.getInstance().deleteVideo((LocalVideoModel) model);
        } else if (model instanceof LocalAudioModel) {
            LocalAudioTable.getInstance().deleteAudio((LocalAudioModel) model);
        }
    }

    private class DeleteListener extends AppBusListener {

        /**
         * Every live local fragment gets the event: the first one deletes the file, and each one
         * drops only the items it holds.
         */
        @Subscribe
        public void onDeletedFile(DeletedFile event) {
            if (event == null || event.getPath() == null) {
                return;
            }
            File file = new File(event.getPath());
            if (file.exists() && !file.delete()) {
                AppLog.e("Unable to delete " + file.getAbsolutePath());
            }
            deleteRow(event.getModel());
            if (getView() != null && listLoaded) {
                onFileDeleted(file);
            }
        }
    }
}
