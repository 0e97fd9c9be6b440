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
     * Preference values cached once in onCreate. ticketsKey is the baseline written back to
     * "tickets" in onCreate, onResume and onDestroy. keyDomestic, keyMahavir and ticketsKey are
     * the values onResume accepts.
     */
    String keyGail, keyRinging, keyDomestic, keyMahavir, keyApplied, keyFlows, keyDwaarakanath, empty, keyDesperate, appPackage, shareText, marketUrl, keyExcerpt, ticketsKey, nicoleValue;
    /**
     * Counters copied from preferences in onCreate. riddleCount and manothCount are also bumped
     * locally next to their stored values, so this instance sees the new count without rereading.
     */
    long oceansCount, anadiCount, microphoneCount, ediCount, contourCount, riddleCount, manothCount;
    String soonestValue, pediatricValue, juliaValue, renaultValue, uncoverValue, normanValue, romanUrl, soberValue, saturatedValue;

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
     * AdManager.recordAndLaunch gets the rule's target and keyGail; every other case finishes the activity.
     */
    class NextListener implements View.OnClickListener {

        final firstly activity;

        NextListener(firstly activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Parsed at click time, so a change to "originals" after onCreate is seen here, unlike
            // StartListener's w1.
            coatings w2 = new Gson().fromJson(prefs.getString("originals", empty), coatings.class);
            if (w2.sleeping32 == null) {
                w2.sleeping32 = "";
            }

            produces ruleParser = new produces(w2.sleeping32);

            boolean sleeping32Flow = AdManager.getDailyShowCount(activity, keyGail) < ruleParser.threshold
                    && AdManager.getDailyClickCount(activity, keyGail) < ruleParser.maxCount
                    && prefs.getLong("riddle", 0) < 1
                    && prefs.getBoolean("lever", false)
                    && AdManager.shouldShow(activity, keyGail, ruleParser.startValue, ruleParser.interval, ruleParser.cap);


            if (sleeping32Flow) {
                if(AdManager.isAdReady(activity)){
                    AdManager.recordAndLaunch(activity, ruleParser.target, keyGail);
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
        coatings w1 = new Gson().fromJson(prefs.getString("originals", empty), coatings.class);
        final firstly activity;

        StartListener(firstly activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // The first route is taken only while no store visit has been counted and the
            // one-button layout has been shown fewer than five times.
            if (AdManager.getDailyShowCount(activity, keyDesperate) == 0 && riddleCount < 1 && manothCount < 5) {
                try {
                    // If chithayu throws, the counter update below is skipped and the activity
                    // finishes, so a failed launch is not counted.
                    chithayu(activity, activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    // Persists the visit so this click path and the onCreate checks of later
                    // launches skip the first route; the local riddleCount is raised too because
                    // it is not reread.
                    activity.editor.putLong("riddle", activity.prefs.getLong("riddle", 0) + 1);
                    activity.editor.apply();
                    prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                    riddleCount++;
                } catch (ActivityNotFoundException e) {
                    activity.finish();

                }
            } else if (((oceansCount + anadiCount) % 2 == 0) && w1.maintains.toLowerCase().equals(keyFlows) || w1.maintains.toLowerCase().equals(keyApplied)) {

                // Reached because && binds tighter than ||, giving (oceans+anadi even and
                // maintains equal to keyFlows) or maintains equal to keyApplied. A keyApplied
                // match alone is enough, while keyFlows also needs an even sum: 3 + 1 = 4 passes,
                // 2 + 1 = 3 does not. Only maintains is lowercased, not the keys.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(romanUrl + activity.prefs.getString("teenagers", "")));
                i.addFlags(intentFlags);
                try {

                    // keyDwaarakanath is written to "tickets" before the launch, so onResume
                    // compares that value when the user comes back.
                    getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", keyDwaarakanath).apply();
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

        ticketsKey = prefs.getString("paddle", "");
        keyRinging = prefs.getString("commodore", "");
        keyGail = prefs.getString("scarface", "");
        keyDomestic = prefs.getString("diner", "");
        keyMahavir = prefs.getString("stretched", "");
        keyDwaarakanath = prefs.getString("requisite", "");
        keyDesperate = prefs.getString("proverbs", "");
        keyFlows = prefs.getString("pierre", "");
        keyApplied = prefs.getString("influenza", "");
        appPackage = prefs.getString("tabs", "");
        empty = "";
        saturatedValue = prefs.getString("saturated", "");
        soonestValue = prefs.getString("soonest", "");
        pediatricValue = prefs.getString("pediatric", "");
        juliaValue = prefs.getString("julia", "");
        renaultValue = prefs.getString("renault", "");
        uncoverValue = prefs.getString("uncover", "");
        normanValue = prefs.getString("norman", "");
        marketUrl = prefs.getString("jealous", "");
        shareText = prefs.getString("intuitive", "");
        romanUrl = prefs.getString("roman", "");
        soberValue = prefs.getString("sober", "");

        nicoleValue = prefs.getString("nicole", "");
        keyExcerpt = prefs.getString("francis", "");


        // "baron" must hold a decimal int, or, when it is absent, "nicole" must; otherwise
        // Integer.parseInt throws NumberFormatException and onCreate stops here.
        intentFlags = Integer.parseInt(prefs.getString("baron", nicoleValue));


        // Sets the baseline ticket that onResume accepts on return; routes that launch other
        // screens overwrite it.
        getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", ticketsKey).apply();
        Gson gson = new Gson();


        // w2 supplies sleeping31 for the rule check below and is re-parsed inside the prompt
        // branch.
        coatings w2 = gson.fromJson(prefs.getString("originals", empty), coatings.class);

        oceansCount = prefs.getLong("oceans", 0);
        anadiCount = prefs.getLong("anadi", 0);
        ediCount = prefs.getLong("edi", 0);
        microphoneCount = prefs.getLong("microphone", 0);
        contourCount = prefs.getLong("contour", 0);

        riddleCount = prefs.getLong("riddle", 0);
        manothCount = prefs.getLong("manoth", 0);

        // The layout is set after the preference reads but before every findViewById.
        setContentView(R.layout.chandranath);

        startButton = (Button) findViewById(R.id.malaria);
        startButton.setText(prefs.getString("observing", empty));

        nextButton = (Button) findViewById(R.id.blackpool);
        nextButton.setText(prefs.getString("systematic", empty));

        // StartListener reads prefs in its field initializer, which is why prefs is assigned
        // above, before this construction.
        startButton.setOnClickListener(new StartListener(this));

        nextButton.setOnClickListener(new NextListener(this));

        Button closeButton = (Button) findViewById(R.id.intl);

        RatingBar r1 = (RatingBar) findViewById(R.id.flashlight);
        // The rating bar starts hidden and is shown only in the prompt branch below.
        r1.setVisibility(View.GONE);


        closeButton.setOnClickListener(new CloseListener(this));

        if(w2.sleeping31 == null){w2.sleeping31 = "";}

        // Called before any of the AdManager checks that follow.
        AdManager.initSettings(firstly.this);

        produces ruleParser = new produces( w2.sleeping31);


        // Gates are evaluated left to right with short-circuiting, so trainer runs only when the
        // four earlier checks pass.
        boolean sleeping31Flow = AdManager.getDailyShowCount(firstly.this, keyRinging) < ruleParser.threshold
                && AdManager.getDailyClickCount(firstly.this, keyRinging) < ruleParser.maxCount
                && prefs.getLong("riddle", 0) < 1
                && prefs.getBoolean("lever", false)
                && AdManager.shouldShow(firstly.this, keyRinging, ruleParser.startValue, ruleParser.interval, ruleParser.cap);

        // The prompt branch needs plains(keyDesperate) == 0, the sleeping31 flow off, no counted
        // store visit and fewer than five one-button displays; otherwise the "troy" text is shown
        // instead.
        if (AdManager.getDailyShowCount(this, keyDesperate) == 0 && !sleeping31Flow && riddleCount < 1 && manothCount < 5) {

            TextView tv1 = (TextView) findViewById(R.id.playhouse);
            tv1.setText(prefs.getString("vampire", empty));

            r1.setVisibility(View.VISIBLE);
            Gson g2 = new Gson();
            w2 = g2.fromJson(prefs.getString("originals", empty), coatings.class);

            if(w2.sleeping32 == null){w2.sleeping32 = "";}


            // ruleParser is replaced here, but this branch runs only when sleeping31Flow is false,
            // so the linkKey and link used later for sleeping31Flow still come from the sleeping31
            // rules.
            ruleParser = new produces(w2.sleeping32);

            boolean sleeping32Condition = !prefs.getBoolean("lever", false) || AdManager.getDailyShowCount(firstly.this, keyDesperate) == 0;
            // Either the stored-threshold path (condition true, oceans+anadi above lambodar and
            // noticed equal to keyExcerpt) or the count path applies. For example, edi 10 and
            // microphone 6 give 16 > 15, and oceans 1 plus anadi 1 give 2 > 1, so the one-button
            // layout is used whatever the first path gives.
            boolean sleeping32Flow = ((sleeping32Condition && oceansCount + anadiCount > w2.lambodar
                    && w2.noticed.equals(keyExcerpt)))

                    ||
                    (ediCount + microphoneCount >  15 && oceansCount + anadiCount > 1);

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
                        manothCount++;

            }

        } else {

            TextView tv1 = (TextView) findViewById(R.id.playhouse);
            tv1.setText(prefs.getString("troy", empty));

        }


        TextView tvF = (TextView) findViewById(R.id.centered);
        tvF.setText(prefs.getString("market", empty));

        TextView tvT = (TextView) findViewById(R.id.share);
        tvT.setText( prefs.getString("nikhil", empty));
        // Runs after the texts are set; whenever this flag is true, ruleParser still holds the
        // sleeping31 rules.
        if(sleeping31Flow){
            AdManager.setNetwork(ruleParser.linkKey);
            AdManager.loadInterstitial(ruleParser.link, firstly.this, ruleParser.target, keyRinging);
        }
        // Rebuilds the sleeping32 rules from whichever w2 is current; unlike NextListener's check,
        // this one has no trainer gate.
        if(w2.sleeping32 == null){w2.sleeping32 = "";}
        ruleParser = new produces( w2.sleeping32);
        boolean sleeping32Flow = AdManager.getDailyShowCount(firstly.this, keyGail) < ruleParser.threshold
                && AdManager.getDailyClickCount(firstly.this, keyGail) < ruleParser.maxCount
                && prefs.getLong("riddle", 0) < 1
                && prefs.getBoolean("lever", false);

        if (sleeping32Flow){

            AdManager.setNetwork(ruleParser.linkKey);

            // loadAd gets keyGail, whereas the sleeping31 call above passes keyRinging and a
            // target to loadInterstitial.
            AdManager.loadAd(ruleParser.link,firstly.this, keyGail);

        }
    }


    @Override
    protected void onDestroy() {
        // Restores the baseline ticket when the activity is destroyed.
        getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", ticketsKey).apply();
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
            // Three values are accepted, checked in order: keyDomestic passes, keyMahavir passes
            // only while AdManager.lastPlacement equals keyRinging, and ticketsKey passes. Any other
            // stored value fails the check.
            if (getSharedPreferences("napster", Context.MODE_PRIVATE).getString("tickets", "").equals(keyDomestic)) {

                ticketMatches = true;
            } else {
                if (getSharedPreferences("napster", Context.MODE_PRIVATE).getString("tickets", "").equals(keyMahavir)) {

                    if (AdManager.lastPlacement.equals(keyRinging)) {

                        ticketMatches = true;
                    } else {
                        ticketMatches = false;
                    }
                } else {
                    if (getSharedPreferences("napster", Context.MODE_PRIVATE).getString("tickets", "").equals(ticketsKey)) {

                        ticketMatches = true;
                    } else {
                        ticketMatches = false;
                    }
                }
            }


            if (ticketMatches) {
                coatings w2 = new Gson().fromJson(prefs.getString("originals", empty), coatings.class);
                if (w2.sleeping32 == null) {
                    w2.sleeping32 = "";
                }

                produces ruleParser = new produces(w2.sleeping32);

                // The same gates as onCreate's final sleeping32 check, again without trainer.
                boolean sleeping32Flow = AdManager.getDailyShowCount(firstly.this, keyGail) < ruleParser.threshold
                        && AdManager.getDailyClickCount(firstly.this, keyGail) < ruleParser.maxCount
                        && prefs.getLong("riddle", 0) < 1
                        && prefs.getBoolean("lever", false);

                if (sleeping32Flow) {
                    if (AdManager.isAdReady(firstly.this)) {
                        // When isAdReady is true, destroyAds, setNetwork and loadAd run only if
                        // AdManager.placement differs from keyGail.
                        if (!AdManager.placement.equals(keyGail)) {
                            AdManager.destroyAds(this);
                            AdManager.setNetwork(ruleParser.linkKey);
                            AdManager.loadAd(ruleParser.link, firstly.this, keyGail);
                        }

                    } else {

                        AdManager.setNetwork(ruleParser.linkKey);
                        AdManager.loadAd(ruleParser.link, firstly.this, keyGail);
                    }
                }

            }
            // Both outcomes reset "tickets" to ticketsKey so the next resume starts from the
            // baseline; only a mismatch also closes the screen.
            if (!ticketMatches) {
                getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", ticketsKey).apply();
                finish();
            }else{
                getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets", ticketsKey).apply();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onResult(requestCode, resultCode, data);
    }

    /**
     * Same lookup as averaging.chithayu: marketUrl + pkgName opened in the appPackage activity,
     * otherwise shareText + pkgName. StartListener catches the ActivityNotFoundException either
     * launch may throw.
     */
    public void chithayu(Context context, String pkgName) {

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

            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareText + pkgName));

            context.startActivity(webIntent);

        }
    }

}
