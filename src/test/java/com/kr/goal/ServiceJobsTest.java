/*
 * Drives both screens against MatchService, an HTTP server run in this process on the port named
 * by the goal.service.url property and fed from a CSV of matches. Requests finish on other threads
 * and report back through the main looper, so every check goes through waitFor, which idles the
 * looper and sleeps in turns until the condition holds or 15 seconds pass. The static adapters are
 * cleared before each test so a wait on them can only be met by this test's load, and tearDown
 * stops any service a test started.
 */
package com.kr.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr.goal.customs.CustomHttpClient;
import com.kr.goal.customs.VersusAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MatchService;

/** The list, vote and My votes jobs against the service stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Written as the ANDROID_ID and sent as userId by fetch, so the screens and the direct
     * requests here are expected to act as the same user; the My votes tests depend on that.
     */
    private static final String USER = "device-a";
    /**
     * Resolved against the working directory, so the tests must run from the directory that holds
     * stubs.
     */
    private static final Path MATCHES = Paths.get("stubs/server/matches.csv");

    private Application app;
    private MatchService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A real device has an ANDROID_ID; Robolectric's has none until it is given one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, USER);
        // Static fields outlive a test, so a value left by an earlier one would satisfy adapter !=
        // null at once.
        VersusActivity.adapter = null;
        MyVotesActivity.adapter = null;
    }

    @After
    public void tearDown() {
        // Tests that never call startService leave this null.
        if (service != null) {
            service.stop();
        }
    }

    @Test
    public void whileTheListLoadsItSaysPleaseWaitAndShowsProgress() throws Exception {
        // A server that takes the connection and never answers keeps the request loading.
        try (ServerSocket silent = new ServerSocket(port())) {
            VersusActivity activity = Robolectric.buildActivity(VersusActivity.class).setup().get();
            // The toast can come after setup returns, once the main looper has run.
            waitFor(() -> ShadowToast.showedToast(app.getString(R.string.please_wait)));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.WaitingBar).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.versusRcvVersusList).getVisibility());
        }
    }

    @Test
    public void theListShowsTheServiceRows() throws Exception {
        startService(MATCHES);
        VersusActivity activity = Robolectric.buildActivity(VersusActivity.class).setup().get();

        // Three rows is the count the checks below expect from matches.csv; waitForRows lays the
        // list out again on each try.
        RecyclerView list = waitForRows(R.id.versusRcvVersusList, 3, activity);
        waitFor(() -> activity.findViewById(R.id.WaitingBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each result text is the option's name, a line break and its count; a fresh service has
        // no votes, so every count is 0.
        assertRow(list, 0, "Lions", "Eagles", "Lions\n0", "Draw\n0", "Eagles\n0");
        assertRow(list, 2, "Falcons", "Bears", "Falcons\n0", "Draw\n0", "Bears\n0");
        assertEquals("Voting ends on 2030-06-14 21:00 at kick-off", text(list, 0, R.id.versusTxtEndDate));
        // The third match is past its closing time, so its row shows the ended text rather than a
        // date.
        assertEquals("Voting has ended", text(list, 2, R.id.versusTxtEndDate));
        // The logos come from the service; the placeholder stays only where the logo is missing.
        waitFor(() -> logo(list, 0, R.id.versusImgTeam1) != R.drawable.not_found
                && logo(list, 2, R.id.versusImgTeam1) != R.drawable.not_found);
        // This team has no logo to load, so the not_found placeholder set from a resource stays.
        assertEquals(R.drawable.not_found, logo(list, 2, R.id.versusImgTeam2));
    }

    @Test
    public void anEmptyServiceShowsNoMatches() throws Exception {
        // An empty temporary file gives the service no matches.
        startService(Files.createTempFile("matches", ".csv"));

        Robolectric.buildActivity(VersusActivity.class).setup();
        // The wait ends once the screen has set its adapter, and only then is the latest toast
        // checked.
        waitFor(() -> VersusActivity.adapter != null);
        assertEquals(app.getString(R.string.error_no_vs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteIsRecordedAndTheReloadedListShowsIt() throws Exception {
        startService(MATCHES);
        VersusActivity activity = Robolectric.buildActivity(VersusActivity.class).setup().get();
        RecyclerView list = waitForRows(R.id.versusRcvVersusList, 3, activity);

        // The first vote waits behind the interstitial and is sent when it closes.
        assertTrue(VersusActivity.mInterstitialAd.isLoaded());
        // The interstitial is loaded, so the click shows it; the vote goes out when the ad's
        // close, posted to the main looper, is run by the next wait.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.versusBtnTeam2).performClick();
        assertFalse(VersusActivity.mInterstitialAd.isLoaded());
        // Team 2 of the first match goes from 0 to 1 once the vote is sent and the list is read
        // again.
        waitFor(() -> "Eagles\n1".equals(text(list, 0, R.id.versusTxtResultTeam2)));
        assertEquals(color(R.color.colorSelected), background(list, 0, R.id.versusBtnTeam2));
        assertEquals(color(R.color.colorNotSelected), background(list, 0, R.id.versusBtnTeam1));

        // A later vote goes at once, with no ad left to show.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.versusBtnDraw).performClick();
        // No ad is loaded now, so this vote is sent at once and the second match's draw count
        // reaches 1.
        waitFor(() -> "Draw\n1".equals(text(list, 1, R.id.versusTxtResultDraw)));
        assertEquals(color(R.color.colorSelected), background(list, 1, R.id.versusBtnDraw));

        // A closed match refuses the vote, and nothing is recorded for it.
        ShadowToast.reset();
        laidOut(activity, R.id.versusRcvVersusList).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.versusBtnTeam1).performClick();
        assertEquals(app.getString(R.string.error_vote_ended), ShadowToast.getTextOfLatestToast());
        // Listing this user's rows with action 3.0 still gives two rows, the two votes above, so
        // the closed match added none.
        assertEquals(2, fetch("3.0").length());

        // A row holder that showed a vote and is bound again to a row without one shows no pick.
        VersusAdapter.ViewHolder recycled = (VersusAdapter.ViewHolder)
                laidOut(activity, R.id.versusRcvVersusList).findViewHolderForAdapterPosition(0);
        // Binding the holder that shows the first match's team 2 pick to the closed, unvoted third
        // row must reset the pick colour rather than keep the old one.
        VersusActivity.adapter.bindViewHolder(recycled, 2);
        View team2 = recycled.itemView.findViewById(R.id.versusBtnTeam2);
        assertEquals(color(R.color.colorNotSelected), ((ColorDrawable) team2.getBackground()).getColor());
    }

    @Test
    public void myVotesListsOnlyThisUsersVotesAndRefusesVoting() throws Exception {
        startService(MATCHES);
        // Both votes are for team 1 but on different matches, and only match 1 is voted by USER,
        // so My votes must show that single row.
        vote("someone-else", "2");
        vote(USER, "1");

        MyVotesActivity activity = Robolectric.buildActivity(MyVotesActivity.class).setup().get();
        RecyclerView list = waitForRows(R.id.myVotesRcvVersusList, 1, activity);
        assertRow(list, 0, "Lions", "Eagles", "Lions\n1", "Draw\n0", "Eagles\n0");
        // My votes hides the closing text that the main list shows.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.versusTxtEndDate).getVisibility());
        assertEquals(color(R.color.colorSelected), background(list, 0, R.id.versusBtnTeam1));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.versusBtnDraw).performClick();
        // Rows on My votes answer a click with the no-voting toast instead of sending a vote.
        assertEquals(app.getString(R.string.error_no_voting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myVotesOfAUserWithNoneSaysSo() throws Exception {
        startService(MATCHES);
        Robolectric.buildActivity(MyVotesActivity.class).setup();
        // This user has no votes, so once the adapter is set the latest toast is the no-votes
        // message.
        waitFor(() -> MyVotesActivity.adapter != null);
        assertEquals(app.getString(R.string.error_votes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCodeCanGetTheListAndHearRowClicks() throws Exception {
        startService(MATCHES);
        // Action 1.0 returns every match as a JSON object with keys such as team1Name and id.
        JSONArray rows = fetch("1.0");
        assertEquals(3, rows.length());
        assertEquals("Lions", rows.getJSONObject(0).getString("team1Name"));
        assertEquals("3", rows.getJSONObject(2).getString("id"));

        VersusActivity activity = Robolectric.buildActivity(VersusActivity.class).setup().get();
        RecyclerView list = waitForRows(R.id.versusRcvVersusList, 3, activity);
        // A holder object, since the anonymous listener can only capture effectively final locals.
        AtomicReference<Integer> clicked = new AtomicReference<>();
        VersusActivity.adapter.SetOnItemClickListener(new VersusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                clicked.set(position);
            }
        });
        // Clicking the whole row reports its adapter position to the listener set just before.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Integer.valueOf(1), clicked.get());
    }

    private void startService(Path data) throws Exception {
        // The service reads its rows from the given file and listens on the port the app is
        // configured to call.
        service = new MatchService(port(), data);
        service.start();
    }

    private static int port() throws Exception {
        // The app's service address and this port come from the same property; URL.getPort gives
        // -1 when the address names no port.
        return new URL(System.getProperty("goal.service.url")).getPort();
    }

    /** Lists this user's matches through CustomHttpClient.get with the service's parameters. */
    private JSONArray fetch(String action) {
        RequestParams params = new RequestParams();
        params.put("ACTION", action);
        params.put("userId", USER);
        AtomicReference<JSONArray> answer = new AtomicReference<>();
        // Only a JSONArray success sets the answer; any other reply leaves it null, and the wait
        // below fails after 15 seconds.
        CustomHttpClient.get("", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private void vote(String userId, String matchId) {
        RequestParams params = new RequestParams();
        params.put("ACTION", "2.0");
        params.put("id", matchId);
        params.put("userId", userId);
        params.put("userTeam1", "1");
        params.put("userTeam2", "0");
        params.put("userDraw", "0");
        // onFinish runs after success and failure alike, so vote returns whether or not the
        // service accepted the vote.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        CustomHttpClient.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                done.set(true);
            }
        });
        waitFor(done::get);
    }

    private void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling runs posted callbacks and advances the main looper's clock by 20 ms; the real
            // sleep lets the HTTP threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private RecyclerView waitForRows(int listId, int count, android.app.Activity activity) {
        // The count must match exactly, and only rows that fit the 1080×1920 layout become
        // children.
        waitFor(() -> laidOut(activity, listId).getChildCount() == count);
        return laidOut(activity, listId);
    }

    private static RecyclerView laidOut(android.app.Activity activity, int listId) {
        return laidOut((RecyclerView) activity.findViewById(listId));
    }

    /** The window may have laid the list out again since (onResume's second request), so each look lays it out first. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Fixed exact sizes make every layout the same, whatever the window did before.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void assertRow(RecyclerView list, int position, String team1, String team2,
                                  String result1, String resultDraw, String result2) {
        assertEquals(team1, text(list, position, R.id.versusBtnTeam1));
        assertEquals(team2, text(list, position, R.id.versusBtnTeam2));
        assertEquals(result1, text(list, position, R.id.versusTxtResultTeam1));
        assertEquals(resultDraw, text(list, position, R.id.versusTxtResultDraw));
        assertEquals(result2, text(list, position, R.id.versusTxtResultTeam2));
    }

    private static String text(RecyclerView list, int position, int viewId) {
        RecyclerView.ViewHolder row = laidOut(list).findViewHolderForAdapterPosition(position);
        // Returns null when that position is not laid out, so the waits compare a constant string
        // with equals to avoid a NullPointerException.
        return row == null ? null : ((TextView) row.itemView.findViewById(viewId)).getText().toString();
    }

    private static int background(RecyclerView list, int position, int viewId) {
        View view = laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
        // The cast fails the test if the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int logo(RecyclerView list, int position, int viewId) {
        ImageView view = (ImageView) laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
        // Gives the resource id the drawable was made from, so a logo loaded over the network no
        // longer reads as not_found.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int color(int colorId) {
        // Resolved to the ARGB int that ColorDrawable.getColor returns, so the two compare
        // directly.
        return app.getResources().getColor(colorId);
    }
}
