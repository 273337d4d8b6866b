/*
 * Wrapper whose NEWS and VIDEOS lists Gson fills by matching field names to JSON keys.
 */
package com.tm.almutadaber.beans;

import java.util.List;

public class ContentResponse {

    List<Content> NEWS;
    List<Content> VIDEOS;

    public List<Content> getNews() {
        return NEWS;
    }

    public List<Content> getVideos() {
        return VIDEOS;
    }
}
