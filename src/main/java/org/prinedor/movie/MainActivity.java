/*
 * Prepares stored state and then shows the search screen. onCreate sets up Hawk storage and
 * right-to-left layout. On a fresh start it chains two requests: genres first, then countries.
 * StoreCallback saves each list under its key before the next step runs, and the search fragment
 * is added only after both steps finish. StoreCallback runs its next step on success, empty body,
 * HTTP error and network failure alike, so the fragment always appears once the chain ends.
 */
package org.prinedor.movie;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.search.SearchFragment;

import com.orhanobut.hawk.Hawk;

import org.prinedor.movie.network.RetrofitClient;
import org.prinedor.movie.network.apis.SearchApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's start: stores the genre and country lists that the search screen's pickers read, then
 * shows the search screen. When the server can't be reached the screen opens all the same.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any Hawk.put in the callbacks and before SearchFragment reads the stored
        // lists.
        Hawk.init(this).build();
        // Persian reads right to left. SearchFragment asks for that too, but only after the window's
        // first layout, which has fixed the direction by then.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // On recreation the fragment manager restores SearchFragment itself, so the fetch chain
        // and a second replace are skipped.
        if (savedInstanceState != null) {
            return;
        }
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        // Countries are requested only inside the genres callback, so the two lists are fetched
        // one after the other and showSearch runs last.
        searchApi.getGenres().enqueue(new StoreCallback<>("GENRE_LIST",
                () -> searchApi.getCountries().enqueue(new StoreCallback<>("COUNTRY_LIST", this::showSearch))));
    }

    private void showSearch() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SearchFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Stores a list that came back under its key, then runs the next step, whatever the outcome.
     */
    private static class StoreCallback<T> implements Callback<T> {
        private final String key;
        private final Runnable next;

        StoreCallback(String key, Runnable next) {
            this.key = key;
            this.next = next;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A non-2xx reply or a null body skips the put, leaving any list stored earlier under
            // that key in place.
            if (response.isSuccessful() && response.body() != null) {
                Hawk.put(key, response.body());
            }
            next.run();
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            next.run();
        }
    }
}
