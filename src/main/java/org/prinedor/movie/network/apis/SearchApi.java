/*
 * Declares the catalogue server's endpoints as Retrofit calls: a filtered, paged search returning
 * SearchModel, the genre and country lists, and one title's details. Each method returns an
 * unstarted Call, which callers enqueue. All search filters are primitive ints, so every one is
 * always sent; a filter can't be left out, only given a value.
 */
package org.prinedor.movie.network.apis;

import java.util.List;

import org.prinedor.movie.models.single_details.Country;
import org.prinedor.movie.models.single_details.Genre;
import org.prinedor.movie.models.single_details.SingleDetails;
import org.prinedor.movie.network.model.SearchModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {
    @GET("search")
    Call<SearchModel> getSearchData(@Query("api_key") String apiKey, @Query("q") String query,
                                    @Query("page") int page, @Query("type") String type,
                                    @Query("year_max") int yearMax, @Query("year_min") int yearMin,
                                    @Query("tv_category") int tvCategoryId, @Query("genre") int genreId,
                                    @Query("country") int countryId, @Query("rating_max") int ratingMax,
                                    @Query("rating_min") int ratingMin);

    @GET("genres")
    Call<List<Genre>> getGenres();

    @GET("countries")
    Call<List<Country>> getCountries();

    /**
     * vType is sent as the type query parameter; DetailsActivity passes the value it received
     * under vType in its intent.
     */
    @GET("details")
    Call<SingleDetails> getDetails(@Query("type") String vType, @Query("id") String id);
}
