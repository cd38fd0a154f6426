package ro.brasator.box_pro.gui.screens.localimage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.internal.NavigationMenu;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.database.LocalImageTable;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;
import ro.brasator.box_pro.utils.swipegallery.ImageGalleryActivity;

/**
 * Job: ImageDetailsScreen intended to display details about a image
 * File path And other things about a any image that the user want to visualize.
 */

public class ImageDetailScreen extends BaseAppCompatActivity {

    // initializing the views
    private LinearLayout containerViews;

    private ImageView image;

    // fields from last activity
    private String imagePath;
    /**
     * Position of this image in the list built by getImagesFromDataBase. It is passed to the
     * gallery unchanged, so it must match that reversed order.
     */
    private int imagePos;

    // other stuff
    private LocalImageModel imageDb;
    /**
     * Filled last in onCreate. listOfPaths reads it when the view action is tapped.
     */
    private List<LocalImageModel> imageLocalList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Extras must be read before the database lookup, and setupItems must find
        // the views before the image and rows use them. Rows appear in call order: name, mime,
        // size, path, and only with a record, since each reads it.
        super.onCreate(savedInstanceState);
        setContentForActivity(R.layout.local_image_details_screen);
        getBundleExtra();
        setupItems();
        setupActionBar();
        getImageFromDb();
        initImage();
        if (imageDb != null) {
            addName();
            addMime();
            addSize();
            addPath();
        }
        addMenuAction();
        getImagesFromDataBase();
    }

    // method that retrieve all the extra fields and initialize it
    // in different variables
    private void getBundleExtra() {
        // Without extras, imagePath stays null and imagePos stays 0, so no lookup runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString(AppConstantes.EXTRA_IMAGE_PATH);
            imagePos = bundle.getInt(AppConstantes.EXTRA_IMAGE_POS);
        }
    }

    // setting the toolbar as action bar and its title
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.information));
        }
    }

    // setting the views and the image width and height based
    // on header height and display width
    private void setupItems() {
        image = (ImageView) findViewById(R.id.image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The image box is as tall as the header and as wide as the display.
        layoutParams.height = AppUtils.getHeadersHeight(this);
        layoutParams.width = AppUtils.getDisplayWidth(this);
        image.setLayoutParams(layoutParams);

        containerViews = (LinearLayout) findViewById(R.id.container_views);
    }

    // getting the image from DataBase in order to dynamically use the fields
    private void getImageFromDb() {
        // Only looks up the record when a path came with the intent.
        if (imagePath != null) {
            imageDb = LocalImageTable.getInstance().getImageByPath(imagePath);
        }
    }

    // init image if exists
    private void initImage() {
        if (imageDb != null) {
            AppLoadImage.getInstance().imageLoader("file:///" + imageDb.getImagePath(), image, false);
        }
    }

    // add name row
    private void addName() {
        // Inflating against containerViews gives the row LinearLayout params. attachToRoot is
        // false because addView below attaches it once.
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_name));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(imageDb.getImageName());
        containerViews.addView(view);
    }

    // add mime row
    private void addMime() {
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_mime));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(imageDb.getImageMime());
        containerViews.addView(view);
    }

    // add size row
    private void addSize() {
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_size));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(imageDb.getImageSize());
        containerViews.addView(view);
    }

    // add path row
    private void addPath() {
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_path));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(imageDb.getImagePath());
        containerViews.addView(view);
    }

    // create a menu action for the image: share, delete and view in gallery
    private void addMenuAction() {
        FabSpeedDial fabSpeedButton = (FabSpeedDial) findViewById(R.id.fab_button);
        fabSpeedButton.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                // Returning true lets the speed dial open its menu.
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.image_share_action) {
                    // only if image exists :D
                    if (imageDb != null) {
                        // Sends the file as a stream with a generic image type. The chooser asks
                        // for a target app every time.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageDb.getImagePath())));
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_action) + " " + imageDb.getImageName());
                        startActivity(Intent.createChooser(share, getString(R.string.share_action)));
                    }
                }
                if (menuItem.getItemId() == R.id.image_delete_action) {
                    if (imageDb != null) {
                        // Deletion only goes through the confirmation dialog.
                        addDeleteDialog();
                    }
                }
                // if image view is selected then we open the gallery with all images
                // at the position of this one
                if (menuItem.getItemId() == R.id.image_view_action) {
                    // Sends every stored path plus this screen's position so the gallery opens on
                    // this image.
                    ArrayList<String> images = listOfPaths();
                    Intent intent = new Intent(ImageDetailScreen.this, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra(AppConstantes.EXTRA_IMAGES, images);
                    intent.putExtra(AppConstantes.EXTRA_POSITION, imagePos);
                    intent.putExtra(AppConstantes.EXTRA_FROM, AppConstantes.EXTRA_LOCAL);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    private void addDeleteDialog() {
        if (imageDb != null) {
            // The image name fills the placeholder in the question string.
            String message = String.format(getString(R.string.images_delete_question), imageDb.getImageName());
            AppDialogs.getInstance().general(this, getString(R.string.images_delete),
                    message).withPositiveButtonListener(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    // This screen deletes nothing itself. It posts a DeletedFile event on the bus
                    // and then closes, leaving removal to the bus subscribers.
                    AppBusProvider.getInstance().postObject(new DeletedFile(imageDb));
                    onBackPressed();
                }
            }).withNegativeButtonListener(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Cancelling only closes the dialog and posts nothing.
                    dialog.cancel();
                }
            }).show();
        }
    }

    private void getImagesFromDataBase() {
        imageLocalList = LocalImageTable.getInstance().getAllImages();
        // Reverses in place, so the gallery shows the table order backwards. For example, [a, b,
        // c] becomes [c, b, a], and position 0 opens c.
        Collections.reverse(imageLocalList);
    }

    private ArrayList<String> listOfPaths() {
        ArrayList<String> listOfPaths = new ArrayList<String>();
        // One path per record, in list order. An empty table gives an empty list.
        for (LocalImageModel imageModel : imageLocalList) {
            listOfPaths.add(imageModel.getImagePath());
        }
        return listOfPaths;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
