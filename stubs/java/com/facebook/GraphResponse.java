// Stand-in for the Facebook Android SDK: GraphResponse, the outcome of a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The parsed body, or null on error. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Null on success. */
    public FacebookRequestError getError() {
        return error;
    }
}
