/*
 * Fetches one title's details from the catalogue server and shows them as plain text in a single
 * padded TextView that fills the screen. onCreate builds the view, then enqueues getDetails with
 * the intent's vType and id. The response callback, run on the main thread, writes the title, a
 * blank line, and then each genre name and each country name on its own line. An empty body goes
 * down the same path as a network error: a details_error toast, with the view left blank.
 */
package org.prinedor.movie;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.prinedor.movie.models.single_details.Country;
import org.prinedor.movie.models.single_details.Genre;
import org.prinedor.movie.models.single_details.SingleDetails;
import org.prinedor.movie.network.RetrofitClient;
import org.prinedor.movie.network.apis.SearchApi;
import org.prinedor.movie.utils.MessageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One title's details: its title, genres and countries. Reads "vType" ("movie" or "tvseries") and
 * "id" from its intent.
 */
public class DetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView detailsText = new TextView(this);
        // Padding is in raw pixels, not dp.
        detailsText.setPadding(32, 32, 32, 32);
        setContentView(detailsText);
        // A new Retrofit instance is built here, so it reads RetrofitClient.baseUrl as it is at
        // this moment.
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        searchApi.getDetails(getIntent().getStringExtra("vType"), getIntent().getStringExtra("id"))
                .enqueue(new Callback<SingleDetails>() {
                    @Override
                    public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                        SingleDetails details = response.body();
                        if (details == null) {
                            // Sends an empty body to the failure handler with a null Throwable;
                            // onFailure never reads t.
                            onFailure(call, null);
                            return;
                        }
                        // For example, a title with one genre and one country gives four lines:
                        // the title, an empty line, the genre name and the country name.
                        StringBuilder text = new StringBuilder(details.getTitle()).append('\n');
                        // getGenre and getCountry must both be non-null here; a reply missing
                        // either array throws before setText runs.
                        for (Genre genre : details.getGenre()) {
                            text.append('\n').append(genre.getName());
                        }
                        for (Country country : details.getCountry()) {
                            text.append('\n').append(country.getName());
                        }
                        detailsText.setText(text);
                    }

                    @Override
                    public void onFailure(Call<SingleDetails> call, Throwable t) {
                        new MessageHelper(DetailsActivity.this).showMessage(getString(R.string.details_error));
                    }
                });
    }
}
