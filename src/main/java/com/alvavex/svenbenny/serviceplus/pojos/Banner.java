/*
 * Holds one banner's image and link strings, filled by Jackson from the "image" and "link" JSON
 * keys.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Banner {
    @JsonProperty("image")
    private String mImage;
    @JsonProperty("link")
    private String mLink;

    public String getImage() {
        return mImage;
    }

    public String getLink() {
        return mLink;
    }
}
