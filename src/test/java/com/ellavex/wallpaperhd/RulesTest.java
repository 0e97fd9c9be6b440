/*
 * Checks the rules behind the ads and the remote config. These cover how a rule string is parsed,
 * when shouldShow says an ad is due, which placements count toward daily totals, and when daily
 * limits block the start interstitial. They also cover when the database config replaces the local
 * one, and how the prompt reacts to tickets, thresholds and the next button. It reuses
 * AppJobsTest's helpers, so the same preferences file and database path are used.
 */
package com.ellavex.wallpaperhd;

import static com.ellavex.wallpaperhd.AppJobsTest.NODE;
import static com.ellavex.wallpaperhd.AppJobsTest.defaults;
import static com.ellavex.wallpaperhd.AppJobsTest.offer;
import static com.ellavex.wallpaperhd.AppJobsTest.prefs;
import static com.ellavex.wallpaperhd.AppJobsTest.savedConfig;
import static com.ellavex.wallpaperhd.AppJobsTest.settle;
import static com.ellavex.wallpaperhd.AppJobsTest.startApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.sql.Date;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Clears the database's config subtree, so a stamp offered by one test is never read by the
     * next.
     */
    @Before
    public void clearDatabase() {
        FirebaseDatabase.getInstance().getReference("config").setValue(null);
    }

    @Test
    public void producesParsesEightPartsAndFallsBackToZeros() {
        // Parsing strips spaces and lowercases text, so "Ad Mob" becomes admob and "u 1" becomes
        // u1. A ninth part is ignored, and an interval of -3 comes back as 1.
        produces rule = new produces("5, 2,3,0,-3,4,Ad Mob,u 1,extra");
        assertEquals(5, rule.threshold);
        assertEquals(2, rule.target);
        assertEquals(3, rule.maxCount);
        assertEquals(0, rule.startValue);
        assertEquals(1, rule.interval);
        assertEquals(4, rule.cap);
        assertEquals("admob", rule.linkKey);
        assertEquals("u1", rule.link);

        // Seven parts are too few, so every number falls back to 0 and every text to "".
        produces tooFew = new produces("5,2,3,0,10,4,admob");
        assertEquals(0, tooFew.threshold);
        assertEquals("", tooFew.link);

        // One part that is not a number fails the whole parse, so the other fields are zeroed as
        // well, not just that one.
        produces failedCheck = new produces("x,2,3,0,10,4,admob,u");
        assertEquals(0, failedCheck.maxCount);
        assertEquals("", failedCheck.linkKey);
        assertEquals(0, new produces("5,2,3,x,10,4,admob,u").threshold);
        assertEquals(0, new produces("5,2,3,0,10,,admob,u").threshold);
    }

    @Test
    public void shouldShowIsDueAfterTheCutOffEveryFrequencyRequestsBelowTheMax() throws Exception {
        trademark app = startApp().get();
        // The request counters are stored as inmates plus the slot name. slot_x starts at 0 and
        // slot_y already sits at the maximum of 10.
        prefs().edit().putLong("inmatesslot_x", 0).putLong("inmatesslot_y", 10).apply();

        boolean[] due = new boolean[8];
        for (int i = 0; i < due.length; i++) {
            due[i] = AdManager.shouldShow(app, "slot_x", 3L, 2L, 10L);
        }
        // Tracing calls 1 to 8 for slot_x: the first three are under the cut-off of 3. After that,
        // every second call is due, which gives calls 4, 6 and 8, that is indexes 3, 5 and 7.
        assertArrayEquals(new boolean[]{false, false, false, true, false, true, false, true}, due);

        for (int i = 0; i < 3; i++) {
            AdManager.shouldShow(app, "slot_y", 3L, 2L, 10L);
        }
        // slot_y started at the maximum of 10. Even after three more calls, the next request is
        // not due.
        assertFalse(AdManager.shouldShow(app, "slot_y", 3L, 2L, 10L));
    }

    @Test
    public void recordAndLaunchCountsTodaysShowsOnlyForTheLoadingScreen() throws Exception {
        trademark app = startApp().get();
        AdManager.setNetwork("AdMob");
        // The loaded callback arrives only on the main looper, hence the settle before recording.
        AdManager.loadAd("unit", app, "gallery");
        settle();

        AdManager.recordAndLaunch(app, 0, "gallery");
        assertEquals(1, AdManager.getDailyShowCount(app, "gallery"));
        // A gallery show adds to both its own count and the all count, and it writes the ad
        // ticket.
        assertEquals(1, AdManager.getDailyShowCount(app, "all"));
        assertEquals("ad_ticket", prefs().getString("tickets", ""));

        firstly prompt = Robolectric.buildActivity(firstly.class).setup().get();
        AdManager.recordAndLaunch(prompt, 0, "next");
        // The same call made from the prompt activity leaves the next count at 0.
        assertEquals(0, AdManager.getDailyShowCount(prompt, "next"));
    }

    @Test
    public void dailyShowAndClickLimitsStopTheStartInterstitial() throws Exception {
        coatings remote = defaults();
        remote.sleeping21 = "1,3000,1,0,1,1000,admob,unit-1";
        offer(200, remote);
        // java.sql.Date prints yyyy-mm-dd. Removing the dashes gives the date part of the daily
        // counter keys.
        String today = new Date(System.currentTimeMillis()).toString().replace("-", "");

        for (String counter : new String[]{"buick", "corey"}) {
            // clear() makes each pass a first run. commit writes at once, so the daily count of 1
            // is already stored under that counter's key before startApp.
            prefs().edit().clear().putLong(counter + today + "start", 1).commit();
            trademark app = startApp().get();
            assertEquals(200, prefs().getLong("pardon", 0));
            // No started-for-result activity means the countdown never launched. The message names
            // which counter blocked it.
            assertNull(counter, shadowOf(app).getNextStartedActivityForResult());
        }
    }

    @Test
    public void withNothingStoredTheDefaultConfigIsPushed() throws Exception {
        startApp();
        // A one-element array lets the anonymous listener hand its result out, since captured
        // locals must be effectively final.
        final burnett[] read = new burnett[1];
        FirebaseDatabase.getInstance().getReference(NODE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(burnett.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The read answers on the main looper, so read[0] is still null until settle runs.
        settle();

        burnett pushed = read[0];
        assertEquals(100, pushed.datatype);
        assertEquals("rate", pushed.bedrooms.noticed);
        assertEquals(2, pushed.bedrooms.nile);
    }

    @Test
    public void theSameStampOr999KeepsTheLocalConfig() throws Exception {
        for (long stamp : new long[]{100, 999}) {
            // Clearing preferences before each stamp makes the app save its defaults, with stamp
            // 100, again.
            prefs().edit().clear().commit();
            coatings remote = defaults();
            remote.maintains = "web";
            offer(stamp, remote);

            startApp();

            assertEquals(100, prefs().getLong("pardon", 0));
            assertEquals("more", savedConfig().maintains);
        }
    }

    @Test
    public void withoutNetworkTheDatabaseIsNotRead() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline, so the config offered with stamp 200 is
        // never read.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        coatings remote = defaults();
        remote.maintains = "web";
        offer(200, remote);

        startApp();

        assertEquals(100, prefs().getLong("pardon", 0));
        assertEquals("more", savedConfig().maintains);
    }

    @Test
    public void promptStaysOnAnAcceptedTicketAndClosesOnAnother() throws Exception {
        startApp();
        ActivityController<firstly> controller = Robolectric.buildActivity(firstly.class).setup();
        firstly prompt = controller.get();

        // The prompt accepts countdown_ticket on resume, stays open and replaces it with
        // prompt_ticket.
        prefs().edit().putString("tickets", "countdown_ticket").apply();
        controller.pause().resume();
        assertFalse(prompt.isFinishing());
        assertEquals("prompt_ticket", prefs().getString("tickets", ""));

        // Building averaging changes the ticket, so the prompt's next resume finishes it.
        Robolectric.buildActivity(averaging.class).setup();
        controller.pause().resume();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void promptShowsOneButtonOnceTheCountsPassTheStoredThreshold() throws Exception {
        startApp();
        // With oceans and anadi both at 1, the stored thresholds are passed. The prompt hides the
        // second button and records manoth as 1.
        prefs().edit().putLong("oceans", 1).putLong("anadi", 1).apply();

        firstly prompt = Robolectric.buildActivity(firstly.class).setup().get();

        assertEquals(View.GONE, prompt.findViewById(R.id.blackpool).getVisibility());
        assertEquals(1, prefs().getLong("manoth", 0));
    }

    @Test
    public void nextButtonShowsAReadyAdElseCloses() throws Exception {
        coatings remote = defaults();
        // A second part of 0 means no countdown. settle after building the prompt lets its
        // interstitial finish loading.
        remote.sleeping32 = "5,0,3,0,1,1000,admob,unit-3";
        offer(200, remote);
        startApp();
        firstly prompt = Robolectric.buildActivity(firstly.class).setup().get();
        settle();

        prompt.findViewById(R.id.blackpool).performClick();
        assertFalse(prompt.isFinishing());
        assertEquals(1, AdManager.getDailyShowCount(prompt, "next"));
        assertEquals("ad_ticket", prefs().getString("tickets", ""));

        // The first tap used up the loaded ad, so this tap finds nothing ready and closes the
        // prompt.
        prompt.findViewById(R.id.blackpool).performClick();
        assertTrue(prompt.isFinishing());
    }
}
