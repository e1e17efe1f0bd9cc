/*
 * Gson fills this from JSON keys of the same field names; DetailsActivity shows only the name.
 */
package org.prinedor.movie.models.single_details;

/**
 * A genre as the catalogue server sends it. Its id is a string.
 */
public class Genre {
    private String genreId;
    private String name;

    public String getGenreId() {
        return genreId;
    }

    public String getName() {
        return name;
    }
}
