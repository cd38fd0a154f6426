// Replacement for the YouTube Data API v3 (search, videos, channels, playlists, playlistItems,
// commentThreads list calls), used by the start example and the tests.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers GET /youtube/v3/{search|videos|channels|playlists|playlistItems|commentThreads} from
 * a data object of this form (each list is optional):
 * <pre>
 * {"videos":[{"id", "snippet":{"title","description","channelId","channelTitle","publishedAt",
 *              "thumbnails":{"default":{"url"},"medium","high","standard","maxres"}},
 *             "statistics":{"viewCount","likeCount","dislikeCount","commentCount"}}],
 *  "channels":[{"id", "snippet":{"title","description","publishedAt","thumbnails"},
 *               "statistics":{"viewCount","commentCount","subscriberCount","videoCount"}}],
 *  "playlists":[{"id", "snippet":{"channelId","title","description","thumbnails"}}],
 *  "playlistItems":[{"id", "snippet":{"playlistId","title","description","thumbnails",
 *                    "resourceId":{"kind":"youtube#video","videoId"}},
 *                    "status":{"privacyStatus"}}],
 *  "commentThreads":[{"id", "snippet":{"videoId", "topLevelComment":{"id", "snippet":
 *                     {"authorDisplayName","authorProfileImageUrl","textDisplay","textOriginal"}}}}]}
 * </pre>
 * part is required. search takes part=snippet only and matches every word of q against the
 * words of a video's title and description; the other lists need their filter (id, id,
 * channelId, playlistId, videoId; comma lists allowed) and return only the asked parts among
 * snippet, statistics and status. maxResults (0..50, default 5) and pageToken (an offset) page
 * every list.
 */
final class YoutubeHandler extends ReplacementServer.ApiHandler {

    /**
     * Only these four parts are accepted; any other part, such as contentDetails, which the
     * YouTube Data API offers on videos, gets a 400 here.
     */
    private static final Set<String> PARTS =
            new HashSet<String>(Arrays.asList("id", "snippet", "statistics", "status"));

    /** The filter parameter of each list (matched against the id or the snippet field). */
    private static final Map<String, String> FILTERS = new HashMap<String, String>();

    static {
        FILTERS.put("search", null);
        FILTERS.put("videos", "id");
        FILTERS.put("channels", "id");
        FILTERS.put("playlists", "channelId");
        FILTERS.put("playlistItems", "playlistId");
        FILTERS.put("commentThreads", "videoId");
    }

    JsonObject answer(JsonObject data, String method, String path, Map<String, String> query) {
        if (!FILTERS.containsKey(path) || data == null || !method.equals("GET")) {
            throw error(404, "notFound", "Not Found");
        }
        String filter = FILTERS.get(path);
        String part = query.get("part");
        if (part == null || part.trim().isEmpty()) {
            throw error(400, "required", "Required parameter: part");
        }
        Set<String> parts = new HashSet<String>();
        for (String p : part.split(",")) {
            parts.add(p.trim());
        }
        if (filter == null ? !part.trim().equals("snippet") : !PARTS.containsAll(parts)) {
            throw error(400, "invalidParameter",
                    "The part parameter value '" + part + "' is invalid for " + path + ".list");
        }
        int max = maxResults(query.get("maxResults"));
        // Search looks only through the videos list, so channels and playlists never appear in its
        // results, unlike YouTube Data API search, which returns all three types unless type
        // narrows it.
        JsonArray all = data.has(filter == null ? "videos" : path)
                ? data.getAsJsonArray(filter == null ? "videos" : path) : new JsonArray();
        JsonArray matched = new JsonArray();
        String kind;
        if (filter == null) {
            kind = "youtube#searchListResponse";
            String type = query.get("type");
            Set<String> words = words(query.get("q"));
            for (JsonElement e : all) {
                JsonObject snippet = e.getAsJsonObject().getAsJsonObject("snippet");
                // A video matches only if every lower-cased query word occurs as a whole word in
                // its title or description (q "Cat video" matches the title "My cat's video"), and
                // matches keep data order, whereas the YouTube Data API ranks by relevance.
                if ((type == null || type.contains("video")) && words(text(snippet, "title")
                        + " " + text(snippet, "description")).containsAll(words)) {
                    matched.add(searchResult(e.getAsJsonObject()));
                }
            }
        } else {
            String wanted = query.get(filter);
            if (wanted == null || wanted.trim().isEmpty()) {
                throw error(400, "required", "No filter selected. Expected: " + filter);
            }
            Set<String> ids = new HashSet<String>();
            for (String id : wanted.split(",")) {
                ids.add(id.trim());
            }
            String itemKind = "youtube#" + path.substring(0, path.length() - 1);
            kind = itemKind + "ListResponse";
            for (JsonElement e : all) {
                JsonObject item = e.getAsJsonObject();
                String value = filter.equals("id") ? text(item, "id")
                        : text(item.getAsJsonObject("snippet"), filter);
                if (ids.contains(value)) {
                    matched.add(resource(item, itemKind, parts));
                }
            }
        }
        int offset = offset(query.get("pageToken"), matched.size());
        int end = Math.min(matched.size(), offset + max);
        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(matched.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", kind);
        if (end < matched.size()) {
            // The token is the decimal offset of the next page: with 12 matches and maxResults 5
            // the pages get tokens "5" and "10", and no prevPageToken is set, unlike the API's
            // opaque tokens that go both ways.
            result.addProperty("nextPageToken", String.valueOf(end));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", matched.size());
        pageInfo.addProperty("resultsPerPage", max);
        result.add("pageInfo", pageInfo);
        result.add("items", items);
        return result;
    }

    ReplacementServer.Failure unexpected(RuntimeException e) {
        return error(500, "backendError", "Backend Error: " + e);
    }

    /** The API's error body: {"error":{"code","message","errors":[{domain,reason,message}]}}. */
    static ReplacementServer.Failure error(int code, String reason, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new ReplacementServer.Failure(code, body);
    }

    private static int maxResults(String value) {
        if (value == null || value.isEmpty()) {
            return 5;
        }
        try {
            int max = Integer.parseInt(value.trim());
            if (max >= 0 && max <= 50) {
                return max;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw error(400, "invalidParameter",
                "Invalid value '" + value + "' for maxResults: expected 0 to 50");
    }

    /** The page token is the offset of the page's first item; none or empty is the first page. */
    private static int offset(String token, int size) {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        try {
            int offset = Integer.parseInt(token);
            if (offset >= 0 && offset <= size) {
                return offset;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw error(400, "invalidPageToken", "The request specifies an invalid page token.");
    }

    private static JsonObject resource(JsonObject item, String kind, Set<String> parts) {
        JsonObject result = new JsonObject();
        result.addProperty("kind", kind);
        result.add("id", item.get("id"));
        for (String part : new String[] {"snippet", "statistics", "status"}) {
            if (parts.contains(part) && item.has(part)) {
                result.add(part, item.get(part).deepCopy());
            }
        }
        return result;
    }

    private static JsonObject searchResult(JsonObject video) {
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.add("videoId", video.get("id"));
        JsonObject result = new JsonObject();
        result.addProperty("kind", "youtube#searchResult");
        result.add("id", id);
        result.add("snippet", video.get("snippet").deepCopy());
        return result;
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull()
                ? object.get(name).getAsString() : "";
    }

    /** Lower-case words: runs of letters and digits. */
    private static Set<String> words(String text) {
        Set<String> words = new HashSet<String>();
        if (text != null) {
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words;
    }
}
