package ro.brasator.box_pro.logic.server.wrapper;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.R;

public class ApiWrapper {

    private YouTube youtube;

    /**
     * Builds the YouTube client once. The initializer leaves every request unchanged, and the
     * application name comes from the app_name string resource. The system property
     * youtube.api.url, when set, points the client at another server.
     */
    private ApiWrapper() {

        JsonFactory JSON_FACTORY = new GsonFactory();
        HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
        youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY,
                new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName(LoloApplication.getContext().getString(R.string.app_name))
                .setRootUrl(System.getProperty("youtube.api.url", YouTube.DEFAULT_ROOT_URL)).build();

    }

    /**
     * The instance is built the first time Loader is touched, so the application context must
     * already be available by then.
     */
    public static ApiWrapper getInstance() {
        return Loader.INSTANCE;
    }

    public YouTube getYoutube() {
        return youtube;
    }

    //using jvm to thread safe singleton
    private static class Loader {
        static volatile ApiWrapper INSTANCE = new ApiWrapper();
    }
}
