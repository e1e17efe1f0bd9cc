/*
 * One search result as Gson decodes it: videosId, title and isTvseries are strings from JSON keys
 * of the same names. MovieAdapter shows only the title.
 */
package org.prinedor.movie.network.model;

/**
 * A search result: a movie, a series ("1" in isTvseries) or a live channel.
 */
public class CommonModel {
    private String videosId;
    private String title;
    private String isTvseries;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getIsTvseries() {
        return isTvseries;
    }
}
