/*
 * Gson fills this from JSON keys of the same field names; DetailsActivity shows only the name.
 */
package org.prinedor.movie.models.single_details;

/**
 * A country as the catalogue server sends it. Its id is a string.
 */
public class Country {
    private String countryId;
    private String name;

    public String getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }
}
