/*
 * Runs a prompt screen with start, next and close buttons and a rating bar, all texted from the
 * "napster" preferences. onCreate caches keys, then uses the "riddle" and "manoth" counters and
 * the produces rules to decide whether the rating prompt and a one-button layout appear, and may
 * pass rule links to AdManager. The start button opens this app's store page once, opens a
 * configured URL, or starts averaging, and these routes can leave different values under
 * "tickets". From the second onResume on, that value is checked and the activity finishes on a
 * mismatch.
 */
package com.ellavex.wallpaperhd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class firstly extends Activity {
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * Preference values cached once in onCreate. baselineTicket is the baseline written back to
     * "tickets" in onCreate, onResume and onDestroy. countdownTicket, adShownTicket and
     * baselineTicket are the values onResume accepts.
     */
    String nextPlacement, promptPlacement, countdownTicket, adShownTicket, urlRouteAlways, urlRouteEveryOther, urlTicket, empty, totalPlacement, appPackage, webUrl, marketUrl, oneButtonKey, baselineTicket, intentFlagsDefault;
    /**
     * Counters copied from preferences in onCreate. storeVisitCount and oneButtonCount are also
     * bumped locally next to their stored values, so this instance sees the new count without
     * rereading.
     */
    long sessionSetCount, sessionSaveCount, saveCount, setCount, launchCount, storeVisitCount, oneButtonCount;
    String imageBase, extension, juliaValue, separator, imageEnd, fileTail, configuredUrl, soberValue, errorSuffix;

    Button startButton, nextButton;
    /**
     * Launch flags for the URL opened by the start button's second route, parsed in onCreate.
     */
    int intentFlags;
    /**
     * Counts onResume calls since onCreate; the first call follows creation and is skipped, so the
     * ticket check applies only when the screen comes back.
     */
    long resumeCount;
    coatings config;
    private InterstitialAd interstitialAd;

    /**
     * Next button handler: rereads the sleeping32 rules on every click. The activity stays open
     * only when all five gates pass and AdManager.isAdReady returns true, in which case
     * AdManager.recordAndLaunch gets the rule's target and nextPlacement; every other case finishes
     * the activity.
     */
    class NextListener implements View.OnClickListener {

        final firstly activity;

        NextListener(firstly activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Parsed at click time, so a change to "originals" after onCreate is seen here, unlike
            // StartListener's startConfig.
            coatings storedConfig = new Gson().fromJson(prefs.getString("originals", empty), coatings.class);
            if (storedConfig.sleeping32 == null) {
                storedConfig.sleeping32 = "";
            }

            produces ruleParser = new produces(storedConfig.sleeping32);

            boolean sleeping32Flow = AdManager.getDailyShowCount(activity, nextPlacement) < ruleParser.threshold
                    && AdManager.getDailyClickCount(activity, nextPlacement) < ruleParser.maxCount
                    && prefs.getLong("riddle", 0) < 1
                    && prefs.getBoolean("lever", false)
                    && AdManager.shouldShow(activity, nextPlacement, ruleParser.startValue, ruleParser.interval, ruleParser.cap);


            if (sleeping32Flow) {
                if(AdManager.isAdReady(activity)){
                    AdManager.recordAndLaunch(activity, ruleParser.target, nextPlacement);
                }else{
                    activity.finish();
                }

            } else {
                activity.finish();
            }
        }

    }
    /**
     * Start button handler with three routes, tried in order: open this app's own store page once,
     * open a configured URL, or start averaging.
     */
    class StartListener implements View.OnClickListener {

        /**
         * This field initializer runs when the listener is built in onCreate and reads the outer
         * prefs. prefs must therefore be assigned before construction, and later changes to
         * "originals" are not seen.
         */
        coatings startConfig = new Gson().fromJson(prefs.getString("originals", empty), coatings.class);
        final firstly activity;

        StartListener(firstly activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // The first route is taken only while no store visit has been counted and the
            // one-button layout has been shown fewer than five times.
            if (AdManager.getDailyShowCount(activity, totalPlacement) == 0 && storeVisitCount < 1 && oneButtonCount < 5) {
                try {
                    // If openStorePage throws, the counter update below is skipped and the activity
                    // finishes, so a failed launch is not counted.
                    openStorePage(activity, activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    // Persists the visit so this click path and the onCreate checks of later
                    // launches skip the first route; the local storeVisitCount is raised too
                    // because it is not reread.
                    activity.editor.putLong("riddle", activity.prefs.getLong("riddle", 0) + 1);
                    activity.editor.apply();
                    prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                    storeVisitCount++;
                } catch (ActivityNotFoundException e) {
                    activity.finish();

                }
            } else if (((sessionSetCount + sessionSaveCount) % 2 == 0) && startConfig.maintains.toLowerCase().equals(urlRouteEveryOther) || startConfig.maintains.toLowerCase().equals(urlRouteAlways)) {

                // Reached because && binds tighter than ||, giving (oceans+anadi even and maintains
                // equal to urlRouteEveryOther) or maintains equal to urlRouteAlways. A
                // urlRouteAlways match alone is enough, while urlRouteEveryOther also needs an even
                // sum: 3 + 1 = 4 passes, 2 + 1 = 3 does not. Only maintains is lowercased, not the
                // keys.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(configuredUrl + activity.prefs.getString("teenagers", "")));
                i.addFlags(intentFlags);
                try {

                    // urlTicket is written to "tickets" before the launch, so onResume
                    // compares that value when the user comes back.
                    getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", urlTicket).apply();
                    activity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }

            } else {
                // averaging replaces "tickets" with its "overweight" value in its own onCreate, so
                // that value is what onResume checks on return.
                activity.startActivity(new Intent(activity, averaging.class));
            }
        }

    }

    class CloseListener implements View.OnClickListener {

        final firstly activity;

        CloseListener(firstly activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reset for each new instance so the skip-first-resume rule in onResume holds.
        resumeCount = 0;

        config = new coatings();

        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);

        baselineTicket = prefs.getString("paddle", "");
        promptPlacement = prefs.getString("commodore", "");
        nextPlacement = prefs.getString("scarface", "");
        countdownTicket = prefs.getString("diner", "");
        adShownTicket = prefs.getString("stretched", "");
        urlTicket = prefs.getString("requisite", "");
        totalPlacement = prefs.getString("proverbs", "");
        urlRouteEveryOther = prefs.getString("pierre", "");
        urlRouteAlways = prefs.getString("influenza", "");
        appPackage = prefs.getString("tabs", "");
        empty = "";
        errorSuffix = prefs.getString("saturated", "");
        imageBase = prefs.getString("soonest", "");
        extension = prefs.getString("pediatric", "");
        juliaValue = prefs.getString("julia", "");
        separator = prefs.getString("renault", "");
        imageEnd = prefs.getString("uncover", "");
        fileTail = prefs.getString("norman", "");
        marketUrl = prefs.getString("jealous", "");
        webUrl = prefs.getString("intuitive", "");
        configuredUrl = prefs.getString("roman", "");
        soberValue = prefs.getString("sober", "");

        intentFlagsDefault = prefs.getString("nicole", "");
        oneButtonKey = prefs.getString("francis", "");


        // "baron" must hold a decimal int, or, when it is absent, "nicole" must; otherwise
        // Integer.parseInt throws NumberFormatException and onCreate stops here.
        intentFlags = Integer.parseInt(prefs.getString("baron", intentFlagsDefault));


        // Sets the baseline ticket that onResume accepts on return; routes that launch other
        // screens overwrite it.
        getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", baselineTicket).apply();
        Gson gson = new Gson();


        // storedConfig supplies sleeping31 for the rule check below and is re-parsed inside the
        // prompt branch.
        coatings storedConfig = gson.fromJson(prefs.getString("originals", empty), coatings.class);

        sessionSetCount = prefs.getLong("oceans", 0);
        sessionSaveCount = prefs.getLong("anadi", 0);
        setCount = prefs.getLong("edi", 0);
        saveCount = prefs.getLong("microphone", 0);
        launchCount = prefs.getLong("contour", 0);

        storeVisitCount = prefs.getLong("riddle", 0);
        oneButtonCount = prefs.getLong("manoth", 0);

        // The layout is set after the preference reads but before every findViewById.
        setContentView(R.layout.chandranath);

        startButton = findViewById(R.id.malaria);
        startButton.setText(prefs.getString("observing", empty));

        nextButton = findViewById(R.id.blackpool);
        nextButton.setText(prefs.getString("systematic", empty));

        // StartListener reads prefs in its field initializer, which is why prefs is assigned
        // above, before this construction.
        startButton.setOnClickListener(new StartListener(this));

        nextButton.setOnClickListener(new NextListener(this));

        Button closeButton = findViewById(R.id.intl);

        RatingBar ratingBar = findViewById(R.id.flashlight);
        // The rating bar starts hidden and is shown only in the prompt branch below.
        ratingBar.setVisibility(View.GONE);


        closeButton.setOnClickListener(new CloseListener(this));

        if(storedConfig.sleeping31 == null){storedConfig.sleeping31 = "";}

        // Called before any of the AdManager checks that follow.
        AdManager.initSettings(firstly.this);

        produces ruleParser = new produces( storedConfig.sleeping31);


        // Gates are evaluated left to right with short-circuiting, so shouldShow runs only when the
        // four earlier checks pass.
        boolean sleeping31Flow = AdManager.getDailyShowCount(firstly.this, promptPlacement) < ruleParser.threshold
                && AdManager.getDailyClickCount(firstly.this, promptPlacement) < ruleParser.maxCount
                && prefs.getLong("riddle", 0) < 1
                && prefs.getBoolean("lever", false)
                && AdManager.shouldShow(firstly.this, promptPlacement, ruleParser.startValue, ruleParser.interval, ruleParser.cap);

        // The prompt branch needs getDailyShowCount(totalPlacement) == 0, the sleeping31 flow off,
        // no counted store visit and fewer than five one-button displays; otherwise the "troy" text
        // is shown instead.
        if (AdManager.getDailyShowCount(this, totalPlacement) == 0 && !sleeping31Flow && storeVisitCount < 1 && oneButtonCount < 5) {

            TextView promptText = findViewById(R.id.playhouse);
            promptText.setText(prefs.getString("vampire", empty));

            ratingBar.setVisibility(View.VISIBLE);
            storedConfig = gson.fromJson(prefs.getString("originals", empty), coatings.class);

            if(storedConfig.sleeping32 == null){storedConfig.sleeping32 = "";}


            // ruleParser is replaced here, but this branch runs only when sleeping31Flow is false,
            // so the linkKey and link used later for sleeping31Flow still come from the sleeping31
            // rules.
            ruleParser = new produces(storedConfig.sleeping32);

            boolean sleeping32Condition = !prefs.getBoolean("lever", false) || AdManager.getDailyShowCount(firstly.this, totalPlacement) == 0;
            // Either the stored-threshold path (condition true, oceans+anadi above lambodar and
            // noticed equal to oneButtonKey) or the count path applies. For example, edi 10 and
            // microphone 6 give 16 > 15, and oceans 1 plus anadi 1 give 2 > 1, so the one-button
            // layout is used whatever the first path gives.
            boolean sleeping32Flow = ((sleeping32Condition && sessionSetCount + sessionSaveCount > storedConfig.lambodar
                    && storedConfig.noticed.equals(oneButtonKey)))

                    ||
                    (setCount + saveCount >  15 && sessionSetCount + sessionSaveCount > 1);

            if (sleeping32Flow) {
                // hide the second button and center the first one
                nextButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) startButton.getLayoutParams();
                        // Drops the right alignment so CENTER_IN_PARENT can place the start button
                        // alone in the middle.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        startButton.setLayoutParams(layoutParams);
                        editor = prefs.edit();
                        // Each one-button display is counted; once "manoth" reaches 5, later
                        // launches no longer enter the prompt branch.
                        editor.putLong("manoth", prefs.getLong("manoth", 0) + 1);
                        editor.apply();
                        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                        oneButtonCount++;

            }

        } else {

            TextView promptText = findViewById(R.id.playhouse);
            promptText.setText(prefs.getString("troy", empty));

        }


        TextView marketText = findViewById(R.id.centered);
        marketText.setText(prefs.getString("market", empty));

        TextView resultText = findViewById(R.id.share);
        resultText.setText( prefs.getString("nikhil", empty));
        // Runs after the texts are set; whenever this flag is true, ruleParser still holds the
        // sleeping31 rules.
        if(sleeping31Flow){
            AdManager.setNetwork(ruleParser.linkKey);
            AdManager.loadInterstitial(ruleParser.link, firstly.this, ruleParser.target, promptPlacement);
        }
        // Rebuilds the sleeping32 rules from whichever storedConfig is current; unlike
        // NextListener's check, this one has no shouldShow gate.
        if(storedConfig.sleeping32 == null){storedConfig.sleeping32 = "";}
        ruleParser = new produces( storedConfig.sleeping32);
        boolean sleeping32Flow = AdManager.getDailyShowCount(firstly.this, nextPlacement) < ruleParser.threshold
                && AdManager.getDailyClickCount(firstly.this, nextPlacement) < ruleParser.maxCount
                && prefs.getLong("riddle", 0) < 1
                && prefs.getBoolean("lever", false);

        if (sleeping32Flow){

            AdManager.setNetwork(ruleParser.linkKey);

            // loadAd gets nextPlacement, whereas the sleeping31 call above passes promptPlacement
            // and a target to loadInterstitial.
            AdManager.loadAd(ruleParser.link,firstly.this, nextPlacement);

        }
    }


    @Override
    protected void onDestroy() {
        // Restores the baseline ticket when the activity is destroyed.
        getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", baselineTicket).apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

// The first resume follows onCreate; only later ones, after returning from another screen, run the
// ticket check.
resumeCount = resumeCount + 1;

        if (resumeCount > 1) {
            // whether the stored ticket lets the activity stay open
            boolean ticketMatches;
            // Three values are accepted, checked in order: countdownTicket passes, adShownTicket
            // passes only while AdManager.lastPlacement equals promptPlacement, and baselineTicket
            // passes. Any other stored value fails the check.
            if (getSharedPreferences("napster", Context.MODE_PRIVATE).getString("tickets", "").equals(countdownTicket)) {

                ticketMatches = true;
            } else {
                if (getSharedPreferences("napster", Context.MODE_PRIVATE).getString("tickets", "").equals(adShownTicket)) {

                    if (AdManager.lastPlacement.equals(promptPlacement)) {

                        ticketMatches = true;
                    } else {
                        ticketMatches = false;
                    }
                } else {
                    if (getSharedPreferences("napster", Context.MODE_PRIVATE).getString("tickets", "").equals(baselineTicket)) {

                        ticketMatches = true;
                    } else {
                        ticketMatches = false;
                    }
                }
            }


            if (ticketMatches) {
                coatings storedConfig = new Gson().fromJson(prefs.getString("originals", empty), coatings.class);
                if (storedConfig.sleeping32 == null) {
                    storedConfig.sleeping32 = "";
                }

                produces ruleParser = new produces(storedConfig.sleeping32);

                // The same gates as onCreate's final sleeping32 check, again without shouldShow.
                boolean sleeping32Flow = AdManager.getDailyShowCount(firstly.this, nextPlacement) < ruleParser.threshold
                        && AdManager.getDailyClickCount(firstly.this, nextPlacement) < ruleParser.maxCount
                        && prefs.getLong("riddle", 0) < 1
                        && prefs.getBoolean("lever", false);

                if (sleeping32Flow) {
                    if (AdManager.isAdReady(firstly.this)) {
                        // When isAdReady is true, destroyAds, setNetwork and loadAd run only if
                        // AdManager.placement differs from nextPlacement.
                        if (!AdManager.placement.equals(nextPlacement)) {
                            AdManager.destroyAds(this);
                            AdManager.setNetwork(ruleParser.linkKey);
                            AdManager.loadAd(ruleParser.link, firstly.this, nextPlacement);
                        }

                    } else {

                        AdManager.setNetwork(ruleParser.linkKey);
                        AdManager.loadAd(ruleParser.link, firstly.this, nextPlacement);
                    }
                }

            }
            // Both outcomes reset "tickets" to baselineTicket so the next resume starts from the
            // baseline; only a mismatch also closes the screen.
            if (!ticketMatches) {
                getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", baselineTicket).apply();
                finish();
            }else{
                getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", baselineTicket).apply();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onResult(requestCode, resultCode, data);
    }

    /**
     * Same lookup as averaging.openStorePage: marketUrl + pkgName opened in the appPackage
     * activity, otherwise webUrl + pkgName. StartListener catches the ActivityNotFoundException
     * either launch may throw.
     */
    public void openStorePage(Context context, String pkgName) {

        boolean marketFound = false;

        // open the page in the configured store app if it is installed

        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + pkgName));

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);

        for (ResolveInfo otherApp: otherApps) {

            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals(appPackage)) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName, otherAppActivity.name
                );

                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // make sure it does NOT open in the stack of your activity

                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // task reparenting if needed

                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // if the store was already open in a search result

                //  this make sure it still go to the app page you requested

                rateIntent.setComponent(componentName);

                context.startActivity(rateIntent);

                marketFound = true;

                break;

            }

        }

        // otherwise open the page in a browser

        if (!marketFound) {

            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl + pkgName));

            context.startActivity(webIntent);

        }
    }

}
