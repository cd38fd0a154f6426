// Stand-in for the Facebook Android SDK: HttpMethod of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
