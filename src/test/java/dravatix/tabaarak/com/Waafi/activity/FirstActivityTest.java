/*
 * Drives FirstActivity under Robolectric against an in-process HTTP server on localhost:8787, the
 * address ApiClient calls, checking its views, tabs, dialer intent, rate grid, rate cache and
 * banner. Each network test fills answers and status, then calls startServer and taps a company
 * button. It then spins the main looper with await until Retrofit's callback has run. cache opens
 * the app's own waafi.db, so rows seeded there are the ones the tests expect the activity to show
 * offline or after a failure.
 */
package dravatix.tabaarak.com.Waafi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * This answer is served for any rates request: two rows for CompID 2 and one for CompID 1.
     * Mixing companies lets a test tell what the grid shows apart from what gets cached.
     */
    private static final String RATES = "{\"d\":["
            + "{\"SQN\":\"4\",\"Amount\":\"0.25\",\"Backage\":\"Daily 300MB\",\"Status\":\"Active\",\"BankAccNo\":\"100002\",\"CompID\":\"2\"},"
            + "{\"SQN\":\"5\",\"Amount\":\"3.00\",\"Backage\":\"Weekly 3GB\",\"Status\":\"Active\",\"BankAccNo\":\"100002\",\"CompID\":\"2\"},"
            + "{\"SQN\":\"1\",\"Amount\":\"0.50\",\"Backage\":\"Daily 500MB\",\"Status\":\"Active\",\"BankAccNo\":\"100001\",\"CompID\":\"1\"}]}";

    // What the server on localhost (where ApiClient points) answers, by path; other paths get 404.
    private final Map<String, String> answers = new HashMap<>();
    /**
     * This is the HTTP status for known paths; a test sets it to 500 to make the call fail.
     */
    private int status = 200;
    /**
     * Holds the body of the latest request on any path. Being non-null is also the only sign that
     * a request arrived.
     */
    private String lastRequest;
    private HttpServer server;
    private final SqliteDatabase cache = new SqliteDatabase(RuntimeEnvironment.getApplication());

    private void startServer() throws IOException {
        // This binds the port ApiClient targets. A test that never calls this leaves the port
        // closed, so every call fails to connect.
        server = HttpServer.create(new InetSocketAddress("localhost", 8787), 0);
        server.createContext("/", exchange -> {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = answers.get(exchange.getRequestURI().getPath());
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body, while 0 would mean chunked. An unknown
            // path therefore gets a bare 404, and a known one gets status with its answer.
            exchange.sendResponseHeaders(answer == null ? 404 : status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Tests that never started the server leave it null. stop(0) frees port 8787 at once for
        // the next test.
        if (server != null) {
            server.stop(0);
        }
    }

    // Runs the main looper until Retrofit's callback has done its part.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop allows up to 1000 rounds of 10 ms, about ten seconds, before failing. idle runs
        // queued main-looper tasks, where ApiClient posts its callbacks, and the sleep gives the
        // network thread time to finish the call.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the callback did not come");
    }

    private static void awaitDialogClosed() throws InterruptedException {
        // These tests treat the latest dialog being hidden as the sign that a rate request has
        // finished.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startsWithTheMainScreen() {
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        // All of these must be visible at start, including the tab area and the grid that later
        // taps hide or change.
        int[] ids = {R.id.view_flipper, R.id.somnet, R.id.somteel, R.id.hormuud, R.id.grid_image,
                R.id.lltabs, R.id.tbLayout, R.id.vphormud, R.id.card_recycler_view};
        for (int id : ids) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void dialIconOpensTheDialer() {
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        activity.findViewById(R.id.grid_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // getDataString returns the Uri as built, so the space after tel: must match exactly.
        assertEquals("tel: 0610000000", intent.getDataString());
    }

    @Test
    public void tabsShowBundlesAndAdsl() {
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tbLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Bundles", tabs.getTabAt(0).getText().toString());
        assertEquals("ADSL", tabs.getTabAt(1).getText().toString());
        // Selecting the second tab must move the pager to page 1, which shows the tabs and pager
        // are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vphormud)).getCurrentItem());
    }

    @Test
    public void tapOnlineShowsTheCompanysRatesAndCachesTheAnswer() throws Exception {
        // Two rows are seeded first: an old CompID 2 row that the answer must replace, and a
        // CompID 3 row that it must leave alone.
        cache.addallRates(new GetRates.Data("3", "0.75", "Daily 1GB", "Active", "100002", "2"));
        cache.addallRates(new GetRates.Data("7", "1.00", "Daily 1GB", "Active", "100003", "3"));
        answers.put("/rates/GetRates", RATES);
        startServer();
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        activity.somtel.performClick();
        // This is checked before the callback runs: the tab area hides as soon as a company is
        // tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.lltabs).getVisibility());
        awaitDialogClosed();

        // The button tapped is the one for CompID 2, and the request body must say so.
        assertTrue(lastRequest, lastRequest.contains("\"CompID\":\"2\""));
        RecyclerView grid = activity.findViewById(R.id.card_recycler_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The answer has three rows, but only the two of CompID 2 may reach the grid.
        assertEquals(2, adapter.getItemCount());
        // Builds and binds position 1 by hand to read what a cell shows. With the answer's order
        // kept, that is Weekly 3GB at 3.00.
        RecyclerView.ViewHolder row = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Weekly 3GB", ((TextView) row.itemView.findViewById(R.id.backage)).getText().toString());
        assertEquals("3.00", ((TextView) row.itemView.findViewById(R.id.amount)).getText().toString());
        // CompID 2 now holds only the two new rows, with the old SQN 3 row gone. CompID 1 gained
        // the answer's row and CompID 3 is untouched. So every row of the answer is cached,
        // company by company.
        assertEquals(2, cache.listRates("2").size());
        assertEquals(1, cache.listRates("1").size());
        assertEquals(1, cache.listRates("3").size());
    }

    @Test
    public void tapOfflineShowsCachedRatesOrHidesTheGrid() {
        cache.addallRates(new GetRates.Data("1", "0.50", "Daily 500MB", "Active", "100001", "1"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the taps below run in the offline case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        RecyclerView grid = activity.findViewById(R.id.card_recycler_view);

        activity.somnet.performClick();
        // No request is awaited offline; the latest dialog is not showing right after the tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // CompID 1 has one cached row, so the grid shows exactly that row.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());

        activity.hormud.performClick();
        // CompID 3 has nothing cached, so the grid is hidden with GONE rather than left empty.
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void emptyAnswerHidesTheGridAndErrorsShowTheCachedRates() throws Exception {
        // This CompID 3 row is the fallback once the server starts failing.
        cache.addallRates(new GetRates.Data("7", "1.00", "Daily 1GB", "Active", "100003", "3"));
        answers.put("/rates/GetRates", "{\"d\":[]}");
        startServer();
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        RecyclerView grid = activity.findViewById(R.id.card_recycler_view);

        activity.somnet.performClick();
        awaitDialogClosed();
        // An empty d list leaves the grid INVISIBLE, unlike the GONE used for no data. deleteRates
        // with an empty list deletes nothing, so CompID 3 keeps its row.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(1, cache.listRates("3").size());

        // A 500 makes Retrofit report an unsuccessful response. The test expects CompID 3's cached
        // row to be shown instead.
        status = 500;
        activity.hormud.performClick();
        awaitDialogClosed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        // With the server stopped, the call fails to connect. CompID 2 has no cached rows, so the
        // grid is hidden, and the failure leaves the cache as it was.
        server.stop(0);
        activity.somtel.performClick();
        awaitDialogClosed();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(1, cache.listRates("3").size());
    }

    @Test
    public void bannerShowsTheServersImageOrNoneForAnEmptyList() throws Exception {
        // The first activity gets an empty banner list, so its image must stay empty.
        answers.put("/ads/GetShowImage", "{\"d\":[]}");
        startServer();
        ImageView empty = Robolectric.setupActivity(FirstActivity.class).findViewById(R.id.view_flipper);
        // The request reaching the server is the only sign to wait for. The null check on this
        // banner comes last, after the second wait has given its callback time to run.
        await(() -> lastRequest != null);
        byte[] png = Files.readAllBytes(Paths.get("stubs", "banner.png"));
        // The answer map is read at each request, so this change reaches only the second activity.
        // ImageUrl carries the PNG's own Base64, not a URL.
        answers.put("/ads/GetShowImage", "{\"d\":[{\"ImageUrl\":\"" + java.util.Base64.getEncoder().encodeToString(png) + "\"}]}");
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        ImageView banner = activity.findViewById(R.id.view_flipper);
        await(() -> banner.getDrawable() != null);
        // Comparing the bitmap width with banner.png's width of 240 pixels shows the Base64 was
        // decoded, not merely that some drawable was set.
        assertEquals(240, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        assertNull(empty.getDrawable());
    }

    @Test
    public void bannerFailureShowsTheErrorInAToast() throws Exception {
        // No server is started, so the banner request fails to connect. The toast must carry the
        // error text, which names port 8787.
        Robolectric.setupActivity(FirstActivity.class);
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("8787"));
    }
}
