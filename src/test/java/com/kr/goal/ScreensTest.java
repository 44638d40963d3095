/*
 * Checks the two screens' wiring under Robolectric. The manifest launcher opens VersusActivity
 * with the application class set up, and the menu opens My votes while up closes it. Share and
 * more-apps build the expected intents on both screens, and each view binding refuses a second
 * unbind. A missing connection shows the same toast on both screens.
 */
package com.kr.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kr.goal.application.ApplicationClass;
import com.kr.goal.customs.VersusAdapter;
import com.kr.goal.customs.VersusBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.kr.goal";
    private static final String DEV_WEB_PAGE = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    @Test
    public void launcherOpensTheMatchList() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this also checks which
        // screen the app starts with.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.kr.goal");
        assertEquals(VersusActivity.class.getName(), launch.getComponent().getClassName());

        VersusActivity activity = Robolectric.buildActivity(VersusActivity.class, launch).setup().get();

        // The application object must be the app's own class, and by the time the screen is up it
        // has preferences available and the image loader initialised.
        assertTrue(context instanceof ApplicationClass);
        assertNotNull(ApplicationClass.getPreferences());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(activity.adView);
        assertTrue(activity.findViewById(R.id.WaitingBar) instanceof ProgressBar);
        assertTrue(activity.findViewById(R.id.versusRcvVersusList) instanceof RecyclerView);
    }

    @Test
    public void myVotesOpensFromTheMenuWithItsTitleAndUpClosesIt() {
        VersusActivity list = Robolectric.buildActivity(VersusActivity.class).setup().get();
        // clickMenuItem runs the screen's own menu handling; getNextStartedActivity pops the
        // intent it started, or gives null when none was started.
        shadowOf(list).clickMenuItem(R.id.menu_my_votes);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MyVotesActivity.class.getName(), started.getComponent().getClassName());

        // Building from the started intent gives the new screen the same intent a real start
        // would.
        MyVotesActivity myVotes = Robolectric.buildActivity(MyVotesActivity.class, started).setup().get();
        assertEquals("My votes", myVotes.getSupportActionBar().getTitle().toString());
        assertNotNull(myVotes.adView);

        // android.R.id.home is the up arrow, and the screen is expected to finish in response.
        shadowOf(myVotes).clickMenuItem(android.R.id.home);
        assertTrue(myVotes.isFinishing());
    }

    @Test
    public void shareAndMoreAppsWorkOnBothScreens() {
        ActivityController<VersusActivity> list = Robolectric.buildActivity(VersusActivity.class).setup();
        ActivityController<MyVotesActivity> myVotes = Robolectric.buildActivity(MyVotesActivity.class).setup();
        for (Activity activity : new Activity[]{list.get(), myVotes.get()}) {
            ShadowActivity screen = shadowOf(activity);

            screen.clickMenuItem(R.id.menu_share);
            Intent chooser = screen.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual send intent in EXTRA_INTENT, so the text and subject
            // are read from the inner one.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("Goal " + STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("Goal", send.getStringExtra(Intent.EXTRA_SUBJECT));

            screen.clickMenuItem(R.id.menu_more);
            assertEquals(Uri.parse("market://dev?id=0000000000000000000"), screen.getNextStartedActivity().getData());
        }

        // Nothing handles market:// now: the web page is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(DEV_WEB_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        for (Activity activity : new Activity[]{list.get(), myVotes.get()}) {
            shadowOf(activity).clickMenuItem(R.id.menu_more);
            assertEquals(Uri.parse(DEV_WEB_PAGE), shadowOf(activity).getNextStartedActivity().getData());
        }
    }

    @Test
    public void eachViewBindingUnbindsOnce() throws Exception {
        VersusActivity list = Robolectric.buildActivity(VersusActivity.class).setup().get();
        MyVotesActivity myVotes = Robolectric.buildActivity(MyVotesActivity.class).setup().get();
        // A row holder built on an empty adapter is enough to test its binding; the FrameLayout
        // only serves as the inflation parent.
        VersusAdapter.ViewHolder row = new VersusAdapter(list, new ArrayList<VersusBean>(), false)
                .onCreateViewHolder(new FrameLayout(list), 0);
        // The field is private, so reflection reads it; it is non-null first, so the null
        // afterwards shows that unbind cleared it.
        Field team1Logo = VersusAdapter.ViewHolder.class.getDeclaredField("team1Logo");
        team1Logo.setAccessible(true);
        assertNotNull(team1Logo.get(row));

        // New activity bindings and a fresh ButterKnife.bind each bind the views again, so each
        // unbinder here is the only one that has acted on its target's fields.
        Unbinder[] unbinders = {new VersusActivity_ViewBinding(list), new MyVotesActivity_ViewBinding(myVotes),
                ButterKnife.bind(row, row.itemView)};
        for (Unbinder unbinder : unbinders) {
            unbinder.unbind();
            try {
                unbinder.unbind();
                // Generated unbinders throw IllegalStateException on a second unbind; reaching
                // fail means that guard no longer holds.
                fail("a second unbind must be refused");
            } catch (IllegalStateException expected) {
            }
        }
        // Unbind nulls the bound fields, including both screens' ad views and the row's logo view.
        assertNull(list.adView);
        assertNull(myVotes.adView);
        assertNull(team1Logo.get(row));
    }

    @Test
    public void withoutAConnectionBothScreensSaySo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String message = RuntimeEnvironment.getApplication().getString(R.string.error_connection);

        Robolectric.buildActivity(VersusActivity.class).setup();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Without the reset, the second assertion could pass on the first screen's toast.
        ShadowToast.reset();
        Robolectric.buildActivity(MyVotesActivity.class).setup();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
