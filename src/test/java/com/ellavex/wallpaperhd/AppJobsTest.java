/*
 * Drives the app end to end under Robolectric and checks what each screen leaves behind: saved
 * preferences, files, database writes, ad counters and the activities it starts. The static
 * helpers are shared with RulesTest. startApp builds the launcher activity and then settles the
 * main looper. offer writes a stamped remote config into the database before the app starts. prefs
 * and savedConfig read back what the app stored. Background decodes and the ad and database
 * callbacks all finish by posting to the main looper, so most checks come after settle.
 */
package com.ellavex.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * NATIVE graphics mode makes bitmaps really decode and draw, so the getPixel checks on previews
 * and saved PNGs see actual colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
    /**
     * The one database path that offer writes to and that RulesTest reads to find the config the
     * app pushed.
     */
    static final String NODE = "config/wallpaperhd";

    /**
     * Runs before each test and removes everything under config, so a test sees no remote config
     * unless it calls offer itself.
     */
    @Before
    public void clearDatabase() {
        FirebaseDatabase.getInstance().getReference("config").setValue(null);
    }

    /** Runs the main looper until the background decodes and posted callbacks have come back. */
    static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep followed by an idle, about 300 ms in all. One idle is not
        // enough, because a background thread may post its callback only after the previous idle
        // has finished.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<trademark> startApp() throws InterruptedException {
        // setup takes the activity through create, start and resume before the looper is settled.
        ActivityController<trademark> controller = Robolectric.buildActivity(trademark.class).setup();
        settle();
        return controller;
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. Every preference key the tests check lives in this one file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("napster", 0);
    }

    /** The default config as the app saves it on its first run. */
    static coatings defaults() {
        // Each call parses the JSON again and returns a new object, so a test can change one field
        // before calling offer without touching other tests.
        return new Gson().fromJson("{\"cruelty\":100,\"nile\":2,\"edwin\":3,\"lambodar\":1,\"noticed\":\"rate\","
                + "\"maintains\":\"more\",\"rockies\":\"wallpapers\",\"bahamas\":\"release\"}", coatings.class);
    }

    /** Offers a remote config with the given stamp through the Realtime Database. */
    static void offer(long datatype, coatings config) {
        // The stamp goes in datatype and the config in bedrooms. The tests expect a stamp above
        // the saved one (200 against the first run's 100) to replace the local config, while 100
        // or 999 keeps the local one.
        burnett node = new burnett();
        node.datatype = datatype;
        node.bedrooms = config;
        FirebaseDatabase.getInstance().getReference(NODE).setValue(node);
    }

    static Bitmap decode(File file) throws IOException {
        // try-with-resources closes the stream even when decoding fails. A file that cannot be
        // decoded gives a null bitmap, so the caller's getPixel then throws.
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static coatings savedConfig() {
        // The config is stored as JSON under originals. With nothing saved, Gson returns null for
        // the empty string, and the caller's field access fails.
        return new Gson().fromJson(prefs().getString("originals", ""), coatings.class);
    }

    @Test
    public void startLoadsPrefsSavesDefaultConfigAndShowsGallery() throws Exception {
        trademark app = startApp().get();

        // On a first run the default stamp 100 is saved as pardon, and the default config's fields
        // come back from originals.
        assertEquals("drawable", prefs().getString("filled", null));
        assertEquals(100, prefs().getLong("pardon", 0));
        assertEquals(2, savedConfig().nile);
        assertEquals("more", savedConfig().maintains);
        // The gallery adapter holds three wallpapers.
        assertEquals(3, ((Gallery) app.findViewById(R.id.judaism)).getAdapter().getCount());
    }

    @Test
    public void choosingAThumbShowsThatWallpaperInThePreview() throws Exception {
        trademark app = startApp().get();
        Gallery gallery = app.findViewById(R.id.judaism);

        // Selecting index 1 starts a decode off the main thread. settle lets the decoded bitmap be
        // posted back into the preview ImageView.
        gallery.setSelection(1);
        settle();

        Bitmap preview = ((BitmapDrawable) ((ImageView) app.findViewById(R.id.goodwin)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(46, 125, 50), preview.getPixel(0, 0));
    }

    @Test
    public void setWallpaperReachesWallpaperManagerAndOpensThePrompt() throws Exception {
        trademark app = startApp().get();

        // No settle follows the click, so the wallpaper set, the counter and the prompt launch all
        // happen synchronously inside the click.
        app.findViewById(R.id.petition).performClick();

        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, prefs().getLong("oceans", 0));
        assertEquals("Wallpaper set", prefs().getString("nikhil", ""));
        assertEquals(firstly.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForStorageThenCopiesIntoDownloadsAndMediaStore() throws Exception {
        trademark app = startApp().get();

        // The first click only asks for WRITE_EXTERNAL_STORAGE. The copy happens only after the
        // grant is delivered through onRequestPermissionsResult.
        app.findViewById(R.id.derbyshire).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(app.getApplication()).grantPermissions(request.requestedPermissions);
        // Three GRANTED results are passed whatever the request listed; the test checks only the
        // first permission name.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "wallpaper_wallpaper_sunset.png");
        assertEquals(Color.rgb(230, 81, 0), decode(saved).getPixel(0, 0));
        ContentValues record = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), record.getAsString("_data"));
        assertEquals("image/*", record.getAsString("mime_type"));
        assertEquals(firstly.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the permission now granted, a second click saves directly, and the file keeps the
        // same length rather than growing.
        long firstLength = saved.length();
        app.findViewById(R.id.derbyshire).performClick();
        assertEquals(firstLength, saved.length());
    }

    @Test
    public void shareWritesThePngAndOffersItThroughTheFileProvider() throws Exception {
        trademark app = startApp().get();
        // Granting the permission up front means the share click goes straight to writing the PNG,
        // with no request in between.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.findViewById(R.id.stretches).performClick();

        File png = new File(new File(app.getCacheDir(), "images"), "image.png");
        assertEquals(Color.rgb(230, 81, 0), decode(png).getPixel(0, 0));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The URI's authority is the package name, and its images/image.png path matches the file
        // written under cacheDir/images.
        assertEquals(Uri.parse("content://com.ellavex.wallpaperhd/images/image.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void newerRemoteConfigReplacesTheSavedOne() throws Exception {
        coatings remote = defaults();
        remote.maintains = "web";
        // Stamp 200 is higher than the 100 the first run saves, so the remote config wins.
        offer(200, remote);

        startApp();

        assertEquals(200, prefs().getLong("pardon", 0));
        assertEquals("web", savedConfig().maintains);
    }

    @Test
    public void interstitialLoadsThenShowsAfterTheCountdown() throws Exception {
        coatings remote = defaults();
        // The rule string has eight comma-separated parts, read as produces parses them. Its
        // second part, 3000, reappears below as the countdown's manner extra.
        remote.sleeping21 = "5,3000,3,0,1,1000,admob,unit-1";
        offer(200, remote);
        trademark app = startApp().get();

        ShadowActivity.IntentForResult countdown = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(responses.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(3000, countdown.intent.getLongExtra("manner", 0));
        // The start show is counted for today as soon as the countdown is launched, before any
        // result comes back.
        assertEquals(1, AdManager.getDailyShowCount(app, "start"));

        // Returning RESULT_OK from the countdown is what makes the interstitial show. Showing sets
        // tickets to ad_ticket and lastPlacement to start.
        shadowOf(app).receiveResult(countdown.intent, Activity.RESULT_OK, new Intent());

        assertEquals("ad_ticket", prefs().getString("tickets", ""));
        assertEquals("start", AdManager.lastPlacement);
    }

    @Test
    public void preloadedInterstitialShowsOnGalleryScrollReloadsOnResumeAndGoesOnExit() throws Exception {
        coatings remote = defaults();
        // A second part of 0 means no countdown is started. The interstitial is loaded at startup
        // and is ready once startApp has settled.
        remote.sleeping22 = "5,0,3,0,1,1000,admob,unit-2";
        offer(200, remote);
        ActivityController<trademark> controller = startApp();
        trademark app = controller.get();
        assertTrue(AdManager.isAdReady(app));
        Gallery gallery = app.findViewById(R.id.judaism);

        // Binding gallery views counts requests, and only some requests are due to show. The loop
        // therefore binds up to ten times and stops at the first show.
        for (int i = 0; i < 10 && AdManager.getDailyShowCount(app, "gallery") == 0; i++) {
            gallery.getAdapter().getView(0, null, gallery);
        }
        assertEquals(1, AdManager.getDailyShowCount(app, "gallery"));
        assertEquals("ad_ticket", prefs().getString("tickets", ""));
        // A shown interstitial is used up, so nothing is ready until the next load.
        assertFalse(AdManager.isAdReady(app));

        // Resuming starts a new load, and settle lets its onAdLoaded callback arrive.
        controller.pause().resume();
        settle();
        assertTrue(AdManager.isAdReady(app));

        controller.pause().stop().destroy();
        // Destroying the activity clears the static AdMob interstitial reference.
        assertNull(AdManager.mobInterstitial);
    }

    @Test
    public void promptRoutesToTheStorePageOnceThenToMoreApps() throws Exception {
        // The app runs first so a saved config exists, and its texts fill the prompt.
        startApp();
        firstly prompt = Robolectric.buildActivity(firstly.class).setup().get();

        assertEquals("Enjoying the wallpapers? Rate us!", ((TextView) prompt.findViewById(R.id.playhouse)).getText().toString());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.flashlight).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.blackpool).getVisibility());

        // The first tap opens the store page and sets the riddle counter to 1. The next tap on the
        // same button opens averaging instead.
        prompt.findViewById(R.id.malaria).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ellavex.wallpaperhd"),
                shadowOf(prompt).getNextStartedActivity().getData());
        assertEquals(1, prefs().getLong("riddle", 0));

        prompt.findViewById(R.id.malaria).performClick();
        assertEquals(averaging.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());

        prompt.findViewById(R.id.intl).performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void moreAppsTilesOpenTheStoreAppOrBrowserAndTheMenuSharesTheAppLink() throws Exception {
        // averaging is built once before the app has ever run, with no saved config; the activity
        // checked below is a second one built after startApp.
        Robolectric.buildActivity(averaging.class).setup();
        startApp();
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ellavex.livewallpapers"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Only the market URI for live wallpapers gets a resolving app. That tile should therefore
        // open the Play Store package, while the ringtones tile, with no resolver, falls back to
        // the https store link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(storePage, store);
        averaging more = Robolectric.buildActivity(averaging.class).setup().get();

        assertEquals("Live Wallpapers", ((TextView) more.findViewById(R.id.resistor)).getText().toString());
        more.findViewById(R.id.sanwariya).performClick();
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
        assertEquals(storePage.getData(), opened.getData());

        more.findViewById(R.id.bruno).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ellavex.ringtones"),
                shadowOf(more).getNextStartedActivity().getData());

        // clickMenuItem returns true only when the menu handled the item. The share action sends
        // the app's store link as plain text.
        assertTrue(shadowOf(more).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.ellavex.wallpaperhd", share.getStringExtra(Intent.EXTRA_TEXT));

        more.findViewById(R.id.lace).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void countdownReturnsOkWithTheConfiguredExtraAfterItsDelay() throws Exception {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), responses.class)
                .putExtra("manner", 3000L).putExtra("marked", "Please wait...");
        responses countdown = Robolectric.buildActivity(responses.class, intent).setup().get();

        // The text sits inside a container that is the first child of the content frame.
        View text = ((ViewGroup) countdown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Please wait...", ((TextView) ((ViewGroup) text).getChildAt(0)).getText().toString());
        // At 2900 ms the activity is still open; after 200 ms more (3100 in total) it has
        // finished, which brackets the 3000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(countdown.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(countdown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countdown).getResultCode());
        assertTrue(shadowOf(countdown).getResultIntent().hasExtra("countdown_done"));
    }
}
