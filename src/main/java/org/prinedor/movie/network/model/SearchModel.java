/*
 * Body of the search response. Gson fills movie and tvChannels from keys of those names, and
 * either list stays null when its key is absent.
 */
package org.prinedor.movie.network.model;

import java.util.List;

/**
 * One page of search results: movies and series together, and the live channels.
 */
public class SearchModel {
    private List<CommonModel> movie;
    private List<CommonModel> tvChannels;

    public List<CommonModel> getMovie() {
        return movie;
    }

    public List<CommonModel> getTvChannels() {
        return tvChannels;
    }
}
