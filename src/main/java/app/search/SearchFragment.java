/*
 * Drives a search screen where typed or spoken text, plus genre, country, year and rating filters,
 * goes to a paged search API, and the replies fill a movie grid and a horizontal channel row.
 * initViews wires the filter dialogs, seek bars and text watcher, and onViewCreated then loads the
 * stored history and builds both recyclers. Each non-empty text change made while online restarts
 * paging at page 1 through loadMovies. Scrolling to the bottom appends later pages through
 * loadMoreMovies, with loading and reachedEnd guarding the paging. Search history is kept in Hawk
 * under one key, and its views and lists sit in static fields so static methods can reach them.
 */
package app.search;

import af.MovieAdapter;
import af.SearchHistoryAdapter;
import af.TvChannelAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.prinedor.movie.DetailsActivity;
import org.prinedor.movie.MainActivity;
import org.prinedor.movie.R;
import org.prinedor.movie.models.CommonModels;
import org.prinedor.movie.models.single_details.Country;
import org.prinedor.movie.models.single_details.Genre;
import org.prinedor.movie.network.RetrofitClient;
import org.prinedor.movie.network.apis.SearchApi;
import org.prinedor.movie.network.model.CommonModel;
import org.prinedor.movie.network.model.SearchModel;
import org.prinedor.movie.network.model.TvCategory;
import org.prinedor.movie.utils.GridSpacingDecoration;
import org.prinedor.movie.utils.MessageHelper;
import org.prinedor.movie.utils.NetworkChecker;
import org.prinedor.movie.utils.TvCategoryCache;
import org.prinedor.movie.utils.ViewUtils;
import org.prinedor.movie.widget.RangeSeekBar;

public class SearchFragment extends Fragment implements MovieAdapter.OnItemClickListener {
    /**
     * Backing lists handed to the adapters in onViewCreated; they are cleared and refilled in
     * place, so the adapters keep seeing the same list objects.
     */
    private  List movieList = new ArrayList<>();
    private  List tvChannelList = new ArrayList<>();
    /**
     * Passed to startActivityForResult for voice input and checked again in onActivityResult to
     * pick out the recognizer's reply.
     */
    public static final Integer SPEECH_REQUEST_CODE = 129;
    /**
     * Set in onCreateView from getActivity(); used as the context for the dialogs, network checks,
     * messages and the channel adapter, so it must be set before initViews runs.
     */
    MainActivity mainActivity;
    /**
     * Holds the list last read from Hawk by loadSearchHistory; saveSearchHistory appends to it or
     * trims it, so history must be loaded before it is saved, or saving starts over from a single
     * entry.
     */
    public static List lastSearchList;
    private ProgressBar progressBar;
    /**
     * Static so the static loadSearchHistory can reach these layouts; each new fragment view
     * overwrites them in initViews.
     */
    static RelativeLayout channelsLayout;
    static RelativeLayout seriesMovieLayout;
    static RelativeLayout searchHistoryLayout;
    private RecyclerView movieRecycler;
    private RecyclerView tvRecycler;
    private TvChannelAdapter tvChannelAdapter;
    private MovieAdapter movieAdapter;
    private boolean[] typeFlags = new boolean[3]; // 0: movie, 1: tv series, 2: live
    private LinearLayout rangePickerLayout;
    private RelativeLayout tvCategoryLayout;
    private RelativeLayout genreLayout;
    private RelativeLayout countryLayout;
    private RangeSeekBar yearRangeSeekBar;
    private RangeSeekBar ratingRangeSeekBar;
    private TextView yearMinText;
    private TextView yearMaxText;
    private TextView ratingMinText;
    private TextView ratingMaxText;
    private Button searchButton;
    private EditText genreSpinner;
    /**
     * Package-private because the genre and country dialog listeners write genreId and countryId
     * directly; picking the first dialog entry sets 0, and loadMovies sends both values as they
     * are.
     */
    int genreId = 0;
    private int categoryId = 0;
    private EditText countrySpinner;
    int countryId = 0;
    /**
     * Page of the last requested results; reset to 1 for each new search and incremented by the
     * scroll listener before loadMoreMovies runs.
     */
    private int currentPage = 1;
    static RecyclerView searchHistoryRecycler;
    public static SearchHistoryAdapter searchHistoryAdapter;
    public static List searchHistoryItems = new ArrayList<>();
    /**
     * loading blocks a second page request while one is pending. reachedEnd is set when a later
     * page comes back empty and is cleared by loadMovies; while it is set, scrolling triggers no
     * more requests.
     */
    private boolean loading = false;
    boolean reachedEnd = false;
    /**
     * Static so setSearchText can change it from outside; setting its text fires the text watcher
     * added in initViews, which can start a search.
     */
    private static EditText searchText;
    CardView filtersCard;
    TextView noResultText;
    RelativeLayout noSearchLayout;
    ImageView searchIcon;
    ImageView goUpIcon;
    ImageView clearButton;

    ImageView filtersIcon;

    /**
     * Must run before loadSearchHistory, which uses the static layouts assigned here. The text
     * watcher added here refers to movieRecycler and tvRecycler, which onViewCreated assigns right
     * after this returns.
     */
    private void initViews(View view) {
        // Initialize layout elements
        searchButton = view.findViewById(R.id.search_btn);
        genreLayout = view.findViewById(R.id.genre_layout);
        genreSpinner = view.findViewById(R.id.genre_spinner);
        clearButton = view.findViewById(R.id.clear);
        seriesMovieLayout = view.findViewById(R.id.series_movie);
        channelsLayout = view.findViewById(R.id.channels);
        tvCategoryLayout = view.findViewById(R.id.tv_category_layout);
        filtersCard = view.findViewById(R.id.myfilters);
        noResultText = view.findViewById(R.id.text_nofind);
        noSearchLayout = view.findViewById(R.id.nosearch);
        searchIcon = view.findViewById(R.id.searchic);
        filtersIcon = view.findViewById(R.id.filters);
        goUpIcon = view.findViewById(R.id.goup);
        progressBar = view.findViewById(R.id.item_progress_bar);
        searchHistoryRecycler = view.findViewById(R.id.search_history);
        searchHistoryLayout = view.findViewById(R.id.searchs);
        countryLayout = view.findViewById(R.id.country_layout);
        countrySpinner = view.findViewById(R.id.country_spinner);
// Initialize typeFlags array
        typeFlags[0] = true;
        typeFlags[1] = true;
        typeFlags[2] = true;
        // Genre names get an extra leading entry, so dialog index i maps to genres.get(i - 1).
        // With genres [A, B] the options are [first entry, A, B], and picking index 2 selects B.
        // When nothing is stored, the options stay empty.
        List genres = Hawk.get("GENRE_LIST");
        List<String> genreNames = new ArrayList<>();
        if (genres != null) {
            genreNames.add(0, "همه ژانر ها");
            for (int i = 0; i < genres.size(); i++) {
                genreNames.add(i + 1, ((Genre) genres.get(i)).getName()); // Access the genre name using getter
            }
        }

        // Copied into an array because setSingleChoiceItems takes an array of items.
        String[] genreList = new String[genreNames.size()];
        for (int i = 0; i < genreNames.size(); i++) {
            genreList[i] = genreNames.get(i);
        }

        // The raw genres list goes along with the names so the dialog listener can look up the id
        // of the picked genre.
        genreSpinner.setOnClickListener(new GenreClickListener(  this ,genreList, genres));

        filtersIcon.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Hiding slides the card up by its own height and sets GONE only when the animation ends.
        // Showing sets VISIBLE at once, slides translationY back to 0 and also plays the downfast
        // animation.
        if (filtersCard.getVisibility() == View.VISIBLE) {
            filtersCard.animate()
                    .translationY(-filtersCard.getHeight())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            filtersCard.setVisibility(View.GONE);
                        }
                    });
        } else {
            filtersCard.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            filtersCard.setVisibility(View.VISIBLE);
                        }
                    });
            filtersCard.setVisibility(View.VISIBLE);
            filtersCard.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.downfast));
        }
    }
});

        goUpIcon.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Only ever hides; nothing happens when the card is already gone.
        if (filtersCard.getVisibility() == View.VISIBLE) {
            filtersCard.animate()
                    .translationY(-filtersCard.getHeight())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            filtersCard.setVisibility(View.GONE);
                        }
                    });
        }
    }
});

        // Category names are built from the shared TvCategoryCache with a leading entry, laid out
        // the same way as genres and countries.
        List tvCategories = new ArrayList<>();
        // Add categories to the list
        if (TvCategoryCache.tvCategories != null) {
            tvCategories.add(0, "All Categories");
            for (int i = 0; i < TvCategoryCache.tvCategories.size(); i++) {
                tvCategories.add(i + 1, ((TvCategory) TvCategoryCache.tvCategories.get(i)).getLiveTvCategory()); // Access the category title using getter
            }
        }

        String[] categoriesList = new String[tvCategories.size()];
        for (int i = 0; i < tvCategories.size(); i++) {
            categoriesList[i] = (String) tvCategories.get(i);
        }


        // Countries use the same shift-by-one layout as genres, so CountryDialogListener reads
        // countries.get(which - 1) for any index above 0.
        List countries = Hawk.get("COUNTRY_LIST");
        List<String> countryNames = new ArrayList<>();
        if (countries != null) {
            countryNames.add(0, "همه کشور ها");
            for (int i = 0; i < countries.size(); i++) {
                countryNames.add(i + 1, ((Country) countries.get(i)).getName()); // Access the country name using getter
            }
        }

        String[] countryList = new String[countryNames.size()];
        for (int i = 0; i < countryNames.size(); i++) {
            countryList[i] = countryNames.get(i);
        }

        countrySpinner.setOnClickListener(new CountryClickListener( this, countryList, countries));

        rangePickerLayout = view.findViewById(R.id.range_picker_layout);

        yearRangeSeekBar = view.findViewById(R.id.range_seek_bar);
        yearMinText = view.findViewById(R.id.year_min);
        yearMaxText = view.findViewById(R.id.year_max);

        ratingRangeSeekBar = view.findViewById(R.id.range_seek_bar1);
        ratingMinText = view.findViewById(R.id.year_min1);
        ratingMaxText = view.findViewById(R.id.year_max1);
        searchText = view.findViewById(R.id.search_text);

        // The year limits come from string resources parsed with parseFloat, so those strings must
        // hold numbers or this throws while the view is being set up.
        yearRangeSeekBar.setMaxValue(Float.parseFloat(getString(R.string.year_range_end)));
        yearRangeSeekBar.setMinValue(Float.parseFloat(getString(R.string.year_range_start)));
        // These listeners keep the min and max text views in step with the seek bar. loadMovies
        // and loadMoreMovies read the filters back from these texts with Integer.parseInt, so the
        // texts must hold whole numbers when a search starts.
        yearRangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                yearMinText.setText(String.valueOf(minValue));
                yearMaxText.setText(String.valueOf(maxValue));
            }
        });

        // Set the min and max values for rating range seek bar
        ratingRangeSeekBar.setMaxValue(10);
        ratingRangeSeekBar.setMinValue(1);
        ratingRangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                ratingMinText.setText(String.valueOf(minValue));
                ratingMaxText.setText(String.valueOf(maxValue));
            }
        });

        // Set up search button click listener
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });

        // Any edit reruns the search. An empty box shows the no-search layout and hides both
        // result sections, while other text restarts paging.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (String.valueOf(searchText.getText()).equals("")) {
                    noSearchLayout.setVisibility(View.VISIBLE);
                    movieRecycler.setVisibility(View.GONE);
                    seriesMovieLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    tvRecycler.setVisibility(View.GONE);
                    channelsLayout.setVisibility(View.GONE);

                } else {
                    // Offline edits make no request, but the clear button is still shown for
                    // non-empty text.
                    if (new NetworkChecker(mainActivity).isOnline()) {
                        currentPage = 1;
                        noSearchLayout.setVisibility(View.GONE);
                        loadMovies(currentPage);
                    }
                    clearButton.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clearing empties the box, which fires the watcher's empty branch and hides the results.
        clearButton.setOnClickListener(this::clearSearch);
        searchIcon.setOnClickListener(this::startVoiceSearch);
    }
        private void clearSearch(View view) {
                searchText.setText("");
                clearButton.setVisibility(View.GONE);
        }
    /**
     * Asks the platform speech recognizer for free-form input in the fa-IR language, and the reply
     * arrives in onActivityResult. If no activity can handle the intent, startActivityForResult
     * throws, and the catch turns that into a message.
     */
    private void startVoiceSearch(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "نام فیلم یا سریال مورد نظر");
        try {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (Exception e) {
            new MessageHelper(mainActivity).showMessage("عملیات با خطا مواجه شد.");
        }
    }

    /**
     * selectedType joins one token per enabled flag. With all three set, as initViews leaves them,
     * it is "movietvserieslive", so the error message shows only when both the text and every flag
     * are empty.
     */
    private void performSearch() {
        String selectedType = "";
        String query = searchText.getText().toString();
        if (typeFlags[0]) {
            selectedType += "movie";
        }
        if (typeFlags[1]) {
            selectedType += "tvseries";
        }
        if (typeFlags[2]) {
            selectedType += "live";
        }
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(selectedType)) {
            new MessageHelper(mainActivity).showMessage(getResources().getString(R.string.searcHError_message));

        } else {
            // When online, the filters card slides away if it is open, and both lists and views
            // are cleared before page 1 is requested, so no results from the previous query stay
            // on screen.
            if (!new NetworkChecker(mainActivity).isOnline()) {
                new MessageHelper(mainActivity).showMessage(getResources().getString(R.string.no_internet));
            } else {

                if (filtersCard.getVisibility() == View.VISIBLE) {
                    filtersCard.animate()
                            .translationY(-filtersCard.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    filtersCard.setVisibility(View.GONE);
                                }
                            });
                }
                noSearchLayout.setVisibility(View.GONE);
                movieRecycler.removeAllViews();
                tvRecycler.removeAllViews();
                movieList.clear();
                tvChannelList.clear();
                movieAdapter.notifyDataSetChanged();
                tvChannelAdapter.notifyDataSetChanged();
                currentPage = 1;
                loadMovies(currentPage);
            }
        }
    }

    /**
     * Setting the text fires the watcher, so this also starts a search when the text is non-empty
     * and the device is online. searchText must already have been assigned by initViews.
     */
    public static void setSearchText(String text) {
        searchText.setText(text);
    }

    /**
     * Rebuilds the history row from Hawk. The row is shown by default and hidden when the stored
     * list is missing or empty. Reading from the end, stored [a, b, c] becomes chips c, b, a. A
     * fresh adapter is set on every call.
     */
    public static void loadSearchHistory() {
        searchHistoryLayout.setVisibility(View.VISIBLE);
        searchHistoryRecycler.removeAllViews();
        searchHistoryItems.clear();

        lastSearchList = Hawk.get("last_search_list");
        if (null != lastSearchList) {
            // An empty list hides the row but still goes on to set an empty adapter.
            if (lastSearchList.size() == 0) {
                searchHistoryLayout.setVisibility(View.GONE);
            }

            // Newest searches first
            for (int i = lastSearchList.size() - 1; i > -1; i--) {
                CommonModels commonModels = new CommonModels();
                commonModels.setTitle((String) lastSearchList.get(i));
                searchHistoryItems.add(commonModels);
            }

            searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(searchHistoryRecycler.getContext(), RecyclerView.HORIZONTAL, false));
            searchHistoryRecycler.setHasFixedSize(true);
            searchHistoryRecycler.setNestedScrollingEnabled(false);

            searchHistoryAdapter = new SearchHistoryAdapter(searchHistoryRecycler.getContext(), searchHistoryItems, "genre", "home", "free");
            searchHistoryRecycler.setAdapter(searchHistoryAdapter);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed here with no other action; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the layout direction from a Persian locale on the resources configuration before
        // any views are wired.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onActivityCreated(savedInstanceState);
        // initViews must come before loadSearchHistory, because the history code uses the static
        // views it assigns.
        initViews(view);
        loadSearchHistory();
        tvRecycler = view.findViewById(R.id.tv_rv);
        movieRecycler = view.findViewById(R.id.movie_rv);
        // Landscape gets a 6-column grid and portrait gets 3, both with 0 dp spacing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            movieRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
            movieRecycler.addItemDecoration(new GridSpacingDecoration(6, ViewUtils.dpToPx(getContext(), 0), true));
        } else {
            // portrait
            movieRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            movieRecycler.addItemDecoration(new GridSpacingDecoration(3, ViewUtils.dpToPx(getContext(), 0), true));
        }
        movieRecycler.setHasFixedSize(true);

        movieAdapter = new MovieAdapter(movieList, getContext());
        movieAdapter.setOnItemClickListener(this);
        movieRecycler.setAdapter(movieAdapter);
        movieRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs when scrolling settles with no more content below, since
                // canScrollVertically(1) is false there. The page is bumped and loading set before
                // the request, so repeated scroll events do not fetch the same page twice.
                if (!recyclerView.canScrollVertically(1) && !loading && !reachedEnd) {
                    currentPage++;
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadMoreMovies(currentPage);
                }
            }
        });
        // The channel row scrolls horizontally and keeps up to 100 off-screen item views cached.
        tvRecycler.setItemViewCacheSize(100);
        tvRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
        tvRecycler.setHasFixedSize(true);
        tvChannelAdapter = new TvChannelAdapter(mainActivity, tvChannelList, "search");
        tvRecycler.setAdapter(tvChannelAdapter);
    }

    @Override
    public void onItemClick(CommonModel commonModel) {
        // A tap first stores the current search text and redraws the history row, then opens the
        // details screen. vType is "tvseries" when getIsTvseries() is "1" and "movie" otherwise.
        saveSearchHistory();
        loadSearchHistory();
        String vType = "movie";

        if (commonModel.getIsTvseries().equals("1")) {
            vType = "tvseries";
        }
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("vType", vType);
        intent.putExtra("id", commonModel.getVideosId());
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    /**
     * Requests the first page for the current text and filters and replaces both result lists. It
     * clears reachedEnd so scroll paging can resume. The query is captured when the call starts so
     * the reply can be checked against the box.
     */
    public void loadMovies(int page) {
        reachedEnd = false;
        progressBar.setVisibility(View.VISIBLE);
        String query = searchText.getText().toString();
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        // Arguments in order are the key, the text, the page, type "all", year max then min,
        // category, genre, country, and rating max then min. The four range values are parsed from
        // the text views and throw NumberFormatException if they are not integers.
        Call<SearchModel> searchCall = searchApi.getSearchData("YOUR_API_KEY", query, page, "all", Integer.parseInt(yearMaxText.getText().toString()), Integer.parseInt(yearMinText.getText().toString()), categoryId, genreId, countryId, Integer.parseInt(ratingMaxText.getText().toString()), Integer.parseInt(ratingMinText.getText().toString()));
        searchCall.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                progressBar.setVisibility(View.GONE);
                // An answer for text that the box no longer holds is dropped, as a newer one is due.
                if (!query.equals(searchText.getText().toString())) {
                    return;
                }
                // Both lists are emptied before the status check, so a non-200 reply leaves no
                // results on screen and the no-result text as it was.
                movieRecycler.removeAllViews();
                tvRecycler.removeAllViews();
                movieList.clear();
                tvChannelList.clear();
                movieAdapter.notifyDataSetChanged();
                tvChannelAdapter.notifyDataSetChanged();
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    loading = false;
                    SearchModel searchModel = response.body();
                    if (searchModel != null) {
                        // Each section's header and list are shown only when that section has
                        // items. The no-result text appears when both are empty or the body is
                        // null.
                        movieList.addAll(searchModel.getMovie());
                        tvChannelList.addAll(searchModel.getTvChannels());
                        if (tvChannelList.size() == 0) {
                            tvRecycler.setVisibility(View.GONE);
                            channelsLayout.setVisibility(View.GONE);
                        } else {
                            tvChannelAdapter.notifyDataSetChanged();
                            tvRecycler.setVisibility(View.VISIBLE);
                            channelsLayout.setVisibility(View.VISIBLE);
                        }

                        if (movieList.size() == 0) {
                            movieRecycler.setVisibility(View.GONE);
                            seriesMovieLayout.setVisibility(View.GONE);
                        } else {
                            movieAdapter.notifyDataSetChanged();
                            movieRecycler.setVisibility(View.VISIBLE);
                            seriesMovieLayout.setVisibility(View.VISIBLE);
                        }
                        if (movieList.size() == 0 && tvChannelList.size() == 0) {
                            noResultText.setVisibility(View.VISIBLE);
                        } else {
                            noResultText.setVisibility(View.GONE);
                        }


                    } else {
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                // On failure the lists are left as they are.
                loading = false;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Appends the next page to movieList only, so channels in later pages are not added.
     * currentPage has already been advanced by the scroll listener. Unlike loadMovies, this never
     * clears the lists.
     */
    public void loadMoreMovies(int page) {
        progressBar.setVisibility(View.VISIBLE);
        String query = searchText.getText().toString();
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        Call<SearchModel> searchCall = searchApi.getSearchData("YOUR_API_KEY", query, page, "all", Integer.parseInt(yearMaxText.getText().toString()), Integer.parseInt(yearMinText.getText().toString()), categoryId, genreId, countryId, Integer.parseInt(ratingMaxText.getText().toString()), Integer.parseInt(ratingMinText.getText().toString()));
        searchCall.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                progressBar.setVisibility(View.GONE);
                // A page for text that the box no longer holds is not appended.
                if (response.code() == HttpURLConnection.HTTP_OK && query.equals(searchText.getText().toString())) {
                    loading = false;
                    SearchModel searchModel = response.body();
                    // An empty page sets reachedEnd, which stops the scroll listener from asking
                    // for more until loadMovies runs again.
                    if (searchModel != null && searchModel.getMovie().size() == 0) {
                        reachedEnd = true;
                    }
                    if (searchModel != null) {
                        movieList.addAll(searchModel.getMovie());
                    }

                    movieAdapter.notifyDataSetChanged();
                } else {
                    // A non-200 or stale reply clears loading so a later scroll can retry, while
                    // currentPage stays advanced.
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the voice request is handled, and requireNonNull throws if
        // the extras hold no result list. Setting the text fires the watcher, which starts the
        // search.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            Objects.requireNonNull(results);
            // Put the first recognized phrase into the search box
            searchText.setText(results.get(0));
        }
    }

    /**
     * Text that is blank after trimming is not saved, but the untrimmed text is what gets compared
     * and stored. An exact match already in the list returns without writing. Up to 19 entries,
     * the new one is appended in place.
     */
    public void saveSearchHistory() {
        if (!searchText.getText().toString().trim().equals("")) {
            List history = new ArrayList<>();
            if (null != lastSearchList) {
                boolean alreadySaved = false;
                for (int i = 0; i < lastSearchList.size(); i++) {
                    if (lastSearchList.get(i).equals(searchText.getText().toString())) {
                        alreadySaved = true;
                        break;
                    }
                }
                if (alreadySaved) {
                    return;
                }
                // Keep at most 20 entries, dropping the oldest
                if (lastSearchList.size() <= 19) {
                    lastSearchList.add(searchText.getText().toString());
                    history = lastSearchList;
                } else {
                    // At 20 entries, [e0..e19] becomes [e1..e19, new], which is still 20, because
                    // subList(1, 20) drops index 0 and the add goes through that view.
                    history = lastSearchList.subList(1, 20);
                    history.add(searchText.getText().toString());
                }
            } else {
                // With no loaded list, history starts with just this entry and replaces whatever
                // was stored under the key.
                history.add(searchText.getText().toString());
            }
            Hawk.put("last_search_list", history);
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Casts the host to MainActivity, so this fragment only works inside that activity; the
        // layout is inflated without a parent view.
        mainActivity = (MainActivity) getActivity();
        return layoutInflater.inflate(R.layout.activity_search, null);
    }


}
