/*
 * Drives the real search screen end to end under Robolectric. One in-process CatalogueServer
 * starts for the whole class. Each test points RetrofitClient.baseUrl at that server, at a relay
 * or at a closed port, then launches MainActivity and waits until its fragment exists. Retrofit
 * calls finish on real threads but post their callbacks to the paused main looper, so waitFor
 * alternates real sleeps with idling the looper until a condition holds. Helpers look views up in
 * the fragment's view, bind recycler rows by hand to read their titles, open pickers and build
 * touch drags.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import catalogue.CatalogueServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prinedor.movie.DetailsActivity;
import org.prinedor.movie.MainActivity;
import org.prinedor.movie.R;
import org.prinedor.movie.network.RetrofitClient;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the search screen, from MainActivity's start, against the catalogue server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private static HttpServer server;
    private MainActivity activity;
    private View screen;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which the tests later read from getAddress.
        server = CatalogueServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        // Stopping with delay 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void start(int port) throws Exception {
        // Must be set before the activity is built, because MainActivity builds its Retrofit
        // instance in onCreate and reads baseUrl then.
        RetrofitClient.baseUrl = "http://127.0.0.1:" + port + "/";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is added only after both list callbacks have run, so setup alone does not
        // yet produce the screen.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        // Every helper below looks views up inside this fragment view, so start must run before
        // any of them.
        screen = activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private void start() throws Exception {
        start(server.getAddress().getPort());
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 10 ms real time plus 10 ms of looper time, about five seconds in
        // all; the final assertion fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Sleeping lets the network threads deliver; idling runs the callbacks they posted to
            // the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void type(String query) {
        ((TextView) view(R.id.search_text)).setText(query);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView.ViewHolder item(int recyclerId, int position) {
        RecyclerView recycler = view(recyclerId);
        // Creates and binds a fresh holder instead of reading a laid-out child, so rows that are
        // off screen or not yet laid out can still be read and clicked.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private List<String> titles(int recyclerId) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's count when called, so the list reflects the adapter at that moment.
        for (int i = 0; i < ((RecyclerView) view(recyclerId)).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) item(recyclerId, i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void search(String query, String... expected) throws Exception {
        type(query);
        // Typing alone sends the request; this waits until the grid holds exactly these titles, in
        // this order.
        waitFor(() -> titles(R.id.movie_rv).equals(Arrays.asList(expected)));
    }

    private void setOffline() {
        // Makes getActiveNetworkInfo return null, so NetworkChecker.isOnline reports false for the
        // rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Picks entry i of the picker that the field opens, and returns the picker's labels. */
    private List<String> pick(int fieldId, int i) {
        click(fieldId);
        // Expects the field to open an AlertDialog with a list, taken as the most recently shown
        // dialog.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int j = 0; j < list.getAdapter().getCount(); j++) {
            labels.add(list.getAdapter().getItem(j).toString());
        }
        // A negative index only reads the labels, leaving the dialog open and the selection
        // unchanged.
        if (i >= 0) {
            shadowOf(list).performItemClick(i);
        }
        return labels;
    }

    /** Drags a range bar's thumb from one end to the middle of the bar. */
    private void dragToMiddle(int barId, boolean fromRight) {
        View bar = view(barId);
        // Starting at 0 or at width minus 1 catches the low or the high thumb. Moving to half the
        // width and lifting leaves that thumb mid-bar.
        float from = fromRight ? bar.getWidth() - 1 : 0;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 10, 0));
    }

    /** Drags the grid upwards, as a finger scrolling towards its end. */
    private void scrollGrid() throws Exception {
        RecyclerView grid = view(R.id.movie_rv);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // An upward drag of 200 pixels over one second moves the grid's content towards its end.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 50, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void startShowsSearchScreenRightToLeftWithStoredPickers() throws Exception {
        start();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SearchFragment);
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getLayoutDirection());
        // Index -1 only reads labels: the all entry comes first, then the stored genre names in
        // server order.
        assertEquals(Arrays.asList("همه ژانر ها", "درام", "کمدی", "علمی تخیلی"), pick(R.id.genre_spinner, -1));
        assertEquals(Arrays.asList("همه کشور ها", "ایران", "فرانسه", "ژاپن"), pick(R.id.country_spinner, -1));
    }

    @Test
    public void startWithoutServerStillOpensWithEmptyPickers() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port that refuses connections. Both list
        // requests then fail, and the chain still opens the screen.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start(closedPort);
        // With no genres stored, the picker has no entries at all, not even the all entry.
        assertEquals(0, pick(R.id.genre_spinner, -1).size());
    }

    @Test
    public void typingFillsGridAndChannelRow() throws Exception {
        start();
        search("river", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
        // Channels come in the same search response as the grid, so once the grid is filled they
        // can be checked without another wait.
        assertEquals(Arrays.asList("River News"), titles(R.id.tv_rv));
        assertTrue(shown(R.id.series_movie) && shown(R.id.channels) && shown(R.id.clear) && !shown(R.id.nosearch));
    }

    /** Relays the app's requests to the catalogue server, holding the answer for "r" until "river" has its own. */
    @Test
    public void answerForOlderTextArrivingLastDoesNotReplaceResults() throws Exception {
        CountDownLatch newerSent = new CountDownLatch(1);
        AtomicBoolean olderSent = new AtomicBoolean();
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            // Matches a q value of exactly r. Retrofit sends the parameters in declaration order,
            // so page follows q, and the ampersand keeps q=river from matching.
            boolean older = path.contains("q=r&");
            try {
                if (older) {
                    // The older request waits at most five seconds for the newer answer to go out,
                    // so a missed signal cannot hang the test.
                    newerSent.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Forwards the same path and query to the catalogue server and returns its body
            // unchanged.
            byte[] body = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openStream().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The flags are set only after the exchange closes, so the answer is already on its
            // way when the held request or the test is released.
            if (older) {
                olderSent.set(true);
            } else if (path.contains("q=river&")) {
                newerSent.countDown();
            }
        });
        relay.start();
        start(relay.getAddress().getPort());
        // Types r first, so its request goes out and is held before the request for river.
        type("r");
        search("river", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
        waitFor(olderSent::get);
        // Gives the late answer time to arrive and post its callback, and idle then runs that
        // callback, so the assertion sees whatever it did to the grid.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("The Silent River", "River of Stars", "Under the River Bridge", "River Kings"), titles(R.id.movie_rv));
        relay.stop(0);
    }

    @Test
    public void sectionsShowOnlyWithItemsAndEmptyBoxBringsPlaceholder() throws Exception {
        start();
        // This query matches one grid title and no channel, so only the series section shows.
        search("winter", "Winter Garden");
        assertTrue(shown(R.id.series_movie) && !shown(R.id.channels) && !shown(R.id.text_nofind));
        type("zzz");
        waitFor(() -> shown(R.id.text_nofind));
        assertTrue(!shown(R.id.series_movie) && !shown(R.id.channels));
        // An empty box changes the screen at once, with no request, so no wait is needed before
        // checking.
        type("");
        assertTrue(shown(R.id.nosearch) && !shown(R.id.clear) && !shown(R.id.movie_rv));
    }

    @Test
    public void typingOfflineSendsNothingButShowsClear() throws Exception {
        start();
        setOffline();
        type("river");
        // Offline, the clear button appears but no request goes out, so the progress bar stays
        // hidden and the placeholder stays up.
        assertTrue(shown(R.id.clear) && !shown(R.id.item_progress_bar) && shown(R.id.nosearch));
    }

    @Test
    public void searchButtonHidesFiltersAndLoadsFirstPage() throws Exception {
        start();
        click(R.id.search_btn);
        // With nothing typed, the button loads these four titles as the first page and hides the
        // filter card.
        waitFor(() -> titles(R.id.movie_rv).equals(Arrays.asList("The Silent River", "River of Stars",
                "Paper Moon Street", "Under the River Bridge")) && !shown(R.id.myfilters));
        setOffline();
        click(R.id.search_btn);
        // Offline, the button shows the no_internet toast instead of searching.
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void genrePickerFiltersNextSearchAndAllRemovesFilter() throws Exception {
        start();
        // Index 3 picks the fourth genre label, and the next typed search carries that genre.
        pick(R.id.genre_spinner, 3);
        assertEquals("علمی تخیلی", text(R.id.genre_spinner));
        search("river", "River of Stars", "Far River Station");
        pick(R.id.genre_spinner, 0);
        assertEquals("همه ژانر ها", text(R.id.genre_spinner));
        // The all entry, index 0, removes the genre, and rive again matches all four river titles.
        search("rive", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
    }

    @Test
    public void countryPickerFiltersNextSearchWithGenre() throws Exception {
        start();
        pick(R.id.country_spinner, 3);
        assertEquals("ژاپن", text(R.id.country_spinner));
        // The country filter alone leaves two river titles.
        search("river", "River of Stars", "Red River Road");
        pick(R.id.genre_spinner, 1);
        // Adding the genre at index 1 to the kept country leaves a single title.
        search("rive", "Red River Road");
    }

    @Test
    public void rangeBarsSetLabelsAndFilterNextSearch() throws Exception {
        start();
        // The labels start at the full ranges: 1950 to 2026 for the first bar and 1 to 10 for the
        // second.
        assertEquals(Arrays.asList("1950", "2026", "1", "10"),
                Arrays.asList(text(R.id.year_min), text(R.id.year_max), text(R.id.year_min1), text(R.id.year_max1)));
        dragToMiddle(R.id.range_seek_bar, true);
        // Half the bar from the top gives (1950+2026)/2 = 1988.
        assertEquals("1988", text(R.id.year_max));
        // The next typed search uses the narrowed year range and returns two titles.
        search("river", "River Kings", "River Song");
        dragToMiddle(R.id.range_seek_bar1, true);
        // The midpoint of 1 to 10 is 5.5, and the label reads 6.
        assertEquals("6", text(R.id.year_max1));
        click(R.id.search_btn);
        // The button's search applies both bars, narrowing the two titles to one.
        waitFor(() -> titles(R.id.movie_rv).equals(Arrays.asList("River Kings")));
        dragToMiddle(R.id.range_seek_bar1, false);
        // The low thumb dragged to the middle also reads 6, so the two thumbs can meet.
        assertEquals("6", text(R.id.year_min1));
    }

    @Test
    public void filtersIconTogglesCardAndUpIconHidesIt() throws Exception {
        start();
        click(R.id.filters);
        // Each toggle is awaited rather than checked at once, because the change is not taken as
        // immediate.
        waitFor(() -> !shown(R.id.myfilters));
        click(R.id.filters);
        waitFor(() -> shown(R.id.myfilters));
        click(R.id.goup);
        waitFor(() -> !shown(R.id.myfilters));
        click(R.id.goup);
        // Pressing up while the card is hidden keeps it hidden; up never reopens it.
        waitFor(() -> !shown(R.id.myfilters));
    }

    @Test
    public void clearButtonEmptiesBox() throws Exception {
        start();
        search("river", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
        click(R.id.clear);
        // Clearing empties the box and returns the screen to its empty state.
        assertEquals("", text(R.id.search_text));
        assertTrue(shown(R.id.nosearch) && !shown(R.id.clear) && !shown(R.id.series_movie));
    }

    @Test
    public void voiceSearchPutsFirstPhraseIntoBoxOrShowsError() throws Exception {
        start();
        click(R.id.searchic);
        // The microphone icon starts speech recognition for a result, asking for fa-IR, and the
        // test answers that request by hand.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        assertEquals("fa-IR", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("winter", "river")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Only the first phrase, winter, is searched, so the grid shows its one title.
        waitFor(() -> titles(R.id.movie_rv).equals(Arrays.asList("Winter Garden")));
        // From here on, starting an activity that no installed app handles throws, and the screen
        // turns that into the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.searchic);
        assertEquals("عملیات با خطا مواجه شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToGridEndAppendsPagesUntilEmptyPage() throws Exception {
        start();
        search("river", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
        scrollGrid();
        // Scrolling to the end appends a second page of three titles after the four already shown.
        waitFor(() -> titles(R.id.movie_rv).size() == 7 && !shown(R.id.item_progress_bar));
        assertEquals("Far River Station", titles(R.id.movie_rv).get(6));
        scrollGrid();
        waitFor(() -> !shown(R.id.item_progress_bar));
        // The last page came back empty, so further scrolling loads nothing and the list stays at
        // seven.
        scrollGrid();
        assertTrue(!shown(R.id.item_progress_bar));
        assertEquals(7, titles(R.id.movie_rv).size());
    }

    @Test
    public void openingResultSavesQueryAndShowsDetails() throws Exception {
        start();
        search("river", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
        // Row 1 is a series result, so its details intent carries tvseries, and opening it saves
        // the typed query to history.
        item(R.id.movie_rv, 1).itemView.performClick();
        assertEquals(Arrays.asList("river"), titles(R.id.search_history));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tvseries", intent.getStringExtra("vType"));
        DetailsActivity detailsActivity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) detailsActivity.findViewById(android.R.id.content)).getChildAt(0);
        // Title, an empty line, then the genre and country names, each on its own line.
        waitFor(() -> shown.getText().toString().equals("River of Stars\n\nعلمی تخیلی\nژاپن"));
        // The same id asked for as a movie gets no details body, which brings up the error toast.
        Robolectric.buildActivity(DetailsActivity.class, intent.putExtra("vType", "movie")).setup();
        waitFor(() -> activity.getString(R.string.details_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyShowsNewestFirstWithoutRepeatsAtMostTwentyAndChipSearches() throws Exception {
        start();
        search("river", "The Silent River", "River of Stars", "Under the River Bridge", "River Kings");
        View result = item(R.id.movie_rv, 0).itemView;
        result.performClick();
        type("zzz");
        waitFor(() -> shown(R.id.text_nofind));
        // The held view keeps its handler for the river result, yet what is saved is the box's
        // current text, zzz, not the result's title.
        result.performClick();
        result.performClick();
        // Saving the same text twice adds it once, and the newest entry comes first.
        assertEquals(Arrays.asList("zzz", "river"), titles(R.id.search_history));
        item(R.id.search_history, 1).itemView.performClick();
        assertEquals("river", text(R.id.search_text));
        // The chip's click puts river back into the box and searches it again.
        waitFor(() -> titles(R.id.movie_rv).size() == 4);
        // Nineteen more queries make 21 distinct entries. The cap keeps the newest 20, so river
        // drops off and zzz is last.
        for (int i = 1; i < 20; i++) {
            type("q" + i);
            result.performClick();
        }
        List<String> history = titles(R.id.search_history);
        assertEquals(20, history.size());
        assertEquals("q19", history.get(0));
        assertEquals("zzz", history.get(19));
    }
}
