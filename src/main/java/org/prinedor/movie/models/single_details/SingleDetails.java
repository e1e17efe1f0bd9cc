/*
 * Body of the details response. Gson fills title, genre and country from JSON keys of the same
 * names, and a key missing from the reply leaves its field null.
 */
package org.prinedor.movie.models.single_details;

import java.util.List;

/**
 * One title's details, for DetailsActivity.
 */
public class SingleDetails {
    private String title;
    private List<Genre> genre;
    private List<Country> country;

    public String getTitle() {
        return title;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    public List<Country> getCountry() {
        return country;
    }
}
