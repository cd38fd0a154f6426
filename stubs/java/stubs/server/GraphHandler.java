// Replacement for the Facebook Graph API (me, a user's albums, an album's photos, a photo), used by
// the start example and the tests.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers GET /graph/{me|user-id}, /graph/{me|user-id}/albums, /graph/{album-id} and
 * /graph/{photo-id} for the user owning the access_token query parameter, from data of this form:
 * <pre>
 * {"users":[{"token","id","first_name","last_name","email","picture":"url",
 *            "albums":[{"id","name","photos":[{"id","images":[{"width","height","source"}]}]}]}]}
 * </pre>
 * The fields parameter is a comma list; a field's name ends at '.', '(' or '{', and
 * "photos.limit(N){...}" on an album gives its first N photos.
 */
final class GraphHandler extends ReplacementServer.ApiHandler {

    private static final Pattern LIMIT = Pattern.compile("\\.limit\\((\\d+)\\)");

    JsonObject answer(JsonObject data, String method, String path, Map<String, String> query) {
        if (data == null || !method.equals("GET")) {
            throw unsupported();
        }
        JsonObject user = null;
        String token = query.get("access_token");
        if (data.has("users")) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
                    user = e.getAsJsonObject();
                }
            }
        }
        if (token == null || user == null) {
            throw error(400, "Invalid OAuth access token.", "OAuthException", 190);
        }
        String userId = user.get("id").getAsString();
        String[] segments = path.split("/");
        String id = segments[0].equals("me") ? userId : segments[0];
        List<String> fields = fields(query.get("fields"));
        if (segments.length == 2 && segments[1].equals("albums")) {
            if (!id.equals(userId)) {
                throw error(400, "(#100) Cannot read the albums of object " + id,
                        "OAuthException", 100);
            }
            JsonArray albums = new JsonArray();
            // The albums edge always answers with id, name, count and cover_photo and ignores the
            // fields parameter, unlike the Graph API, which returns the fields asked for.
            for (JsonElement album : array(user, "albums")) {
                albums.add(album(album.getAsJsonObject(),
                        Arrays.asList("id", "name", "count", "cover_photo")));
            }
            JsonObject result = new JsonObject();
            result.add("data", albums);
            return result;
        }
        if (segments.length != 1) {
            throw unsupported();
        }
        if (id.equals(userId)) {
            return user(user, fields.isEmpty() ? Arrays.asList("name") : fields);
        }
        for (JsonElement album : array(user, "albums")) {
            if (album.getAsJsonObject().get("id").getAsString().equals(id)) {
                return album(album.getAsJsonObject(), fields);
            }
            for (JsonElement photo : array(album.getAsJsonObject(), "photos")) {
                if (photo.getAsJsonObject().get("id").getAsString().equals(id)) {
                    // A photo always comes back with id and images whatever fields were asked,
                    // unlike the Graph API, which honours fields on a photo too.
                    return photo(photo.getAsJsonObject());
                }
            }
        }
        throw unsupported();
    }

    ReplacementServer.Failure unexpected(RuntimeException e) {
        return error(500, "An unknown error has occurred: " + e, "OAuthException", 1);
    }

    /** Always id; without fields also name. */
    private static JsonObject user(JsonObject user, List<String> fields) {
        JsonObject result = new JsonObject();
        result.add("id", user.get("id"));
        for (String field : fields) {
            String name = name(field);
            if (name.equals("name")) {
                result.addProperty("name", user.get("first_name").getAsString() + " "
                        + user.get("last_name").getAsString());
            } else if (name.equals("picture") && user.has("picture")) {
                JsonObject url = new JsonObject();
                url.add("url", user.get("picture"));
                JsonObject picture = new JsonObject();
                picture.add("data", url);
                result.add("picture", picture);
            } else if (Arrays.asList("first_name", "last_name", "email").contains(name)
                    && user.has(name)) {
                result.add(name, user.get(name));
            }
        }
        return result;
    }

    /** Without fields: id and name. */
    private static JsonObject album(JsonObject album, List<String> fields) {
        JsonObject result = new JsonObject();
        result.add("id", album.get("id"));
        JsonArray photos = array(album, "photos");
        for (String field : fields.isEmpty() ? Arrays.asList("name") : fields) {
            String name = name(field);
            if (name.equals("name")) {
                result.add("name", album.get("name"));
            } else if (name.equals("count")) {
                result.addProperty("count", photos.size());
            } else if (name.equals("cover_photo") && photos.size() > 0) {
                JsonObject cover = new JsonObject();
                cover.add("id", photos.get(0).getAsJsonObject().get("id"));
                result.add("cover_photo", cover);
            } else if (name.equals("photos")) {
                Matcher limit = LIMIT.matcher(field);
                int n = limit.find() ? Integer.parseInt(limit.group(1)) : 25;
                JsonArray page = new JsonArray();
                for (int i = 0; i < Math.min(n, photos.size()); i++) {
                    page.add(photo(photos.get(i).getAsJsonObject()));
                }
                JsonObject list = new JsonObject();
                // No paging object is added, so a client cannot step past the first N photos,
                // unlike Graph API edges, which carry paging cursors.
                list.add("data", page);
                result.add("photos", list);
            }
        }
        return result;
    }

    private static JsonObject photo(JsonObject photo) {
        JsonObject result = new JsonObject();
        result.add("id", photo.get("id"));
        result.add("images", photo.has("images") ? photo.get("images").deepCopy() : new JsonArray());
        return result;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    /** Splits at the commas outside brackets and braces. */
    private static List<String> fields(String value) {
        List<String> fields = new ArrayList<String>();
        if (value == null) {
            return fields;
        }
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= value.length(); i++) {
            char c = i < value.length() ? value.charAt(i) : ',';
            if (c == '(' || c == '{') {
                depth++;
            } else if (c == ')' || c == '}') {
                depth--;
            } else if (c == ',' && depth <= 0) {
                String field = value.substring(start, i).trim();
                if (!field.isEmpty()) {
                    fields.add(field);
                }
                start = i + 1;
            }
        }
        return fields;
    }

    private static String name(String field) {
        return field.split("[.({]", 2)[0].trim();
    }

    private static ReplacementServer.Failure unsupported() {
        return error(404, "Unsupported get request.", "GraphMethodException", 100);
    }

    private static ReplacementServer.Failure error(int status, String message, String type,
                                                  int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new ReplacementServer.Failure(status, body);
    }
}
