/*
 * Holds one category name string, read by Gson from the liveTvCategory key.
 */
package org.prinedor.movie.network.model;

/**
 * A live TV category.
 */
public class TvCategory {
    private String liveTvCategory;

    public String getLiveTvCategory() {
        return liveTvCategory;
    }
}
