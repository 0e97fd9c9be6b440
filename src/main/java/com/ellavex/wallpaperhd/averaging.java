/*
 * Shows eight tiles whose titles, subtitles and package names all come from the "napster"
 * preferences. A tap on a tile goes to openStorePage, which opens that package's page in a chosen
 * store app or falls back to a browser URL. On creation it also stores the "overweight" value under
 * "tickets", the key firstly checks when it resumes. It then builds a produces rule set from the
 * sleeping41 string in the "originals" JSON, and hands that rule's link to AdManager only when
 * every gate passes.
 */
package com.ellavex.wallpaperhd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class averaging extends Activity {

    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * Values cached once in onCreate from the "napster" preferences; marketUrl, webUrl, appPackage
     * and mimeType are read later by openStorePage and the share menu, so they keep whatever was
     * stored when the activity was created.
     */
    String marketUrl, configuredUrl, appPackage, moreAppsTicket, moreAppsPlacement, mimeType, albumPrefix, soberValue;
    /**
     * Shared default for every getString call in onCreate and in the tap handlers.
     */
    String empty;
    /**
     * Used for two things: the prefix of the shared text, and the prefix of the browser fallback
     * URL in openStorePage.
     */
    String webUrl;

    /**
     * Finishes the activity, like the close button wired in onCreate; the View parameter gives it
     * the signature a layout click handler needs.
     */
    public void exits(View view) {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.initiate);

        Button appClose = findViewById(R.id.lace);

        appClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });


        // All reads and writes on this screen go to the private "napster" file, which firstly also
        // uses, so keys written here are seen there.
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        empty = "";

        moreAppsTicket = prefs.getString("overweight", empty);

        moreAppsPlacement = prefs.getString("cowboy", empty);
        marketUrl = prefs.getString("jealous", empty);
        webUrl = prefs.getString("intuitive", empty);
        configuredUrl = prefs.getString("roman", empty);
        soberValue = prefs.getString("sober", empty);
        appPackage = prefs.getString("tabs", empty);
        mimeType = prefs.getString("realm", empty);
        albumPrefix = prefs.getString("contests", empty);

        // Overwrites "tickets" with the "overweight" value. firstly.onResume compares "tickets"
        // against its own accepted keys when it comes back to the front, and finishes on a
        // mismatch, so this write decides whether that screen stays open after returning from
        // here.
        getSharedPreferences("napster", Context.MODE_PRIVATE).edit().putString("tickets",moreAppsTicket).apply();

        TextView tv1 = findViewById(R.id.frame);


        // Each tile is a title text view, an image that opens a store page on tap, and a subtitle;
        // all eight subtitles show the same "patriots" string.
        tv1.setText(prefs.getString("angelina", empty));

        TextView tv2 = findViewById(R.id.resistor);
        tv2.setText(prefs.getString("cached", empty));

        ImageView iv2 = findViewById(R.id.sanwariya);

        TextView tv3 = findViewById(R.id.waterfall);
        tv3.setText(prefs.getString("patriots", empty));

        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The package name is read from the preferences at tap time, not in onCreate, so a
                // value changed while the screen is open takes effect on the next tap.
                openStorePage(averaging.this, prefs.getString("picks", empty));

            }
        });

        TextView tv4 = findViewById(R.id.coffin);
        tv4.setText(prefs.getString("forge", empty));

        ImageView iv3 = findViewById(R.id.bruno);

        TextView tv5 = findViewById(R.id.bite);
        tv5.setText(prefs.getString("patriots", empty));

        iv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("monks", empty));

            }
        });

        TextView tv6 = findViewById(R.id.honorable);
        tv6.setText(prefs.getString("trap", empty));

        ImageView iv4 = findViewById(R.id.adidas);

        TextView tv7 = findViewById(R.id.announces);
        tv7.setText(prefs.getString("patriots", empty));

        iv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("kosher", empty));

            }
        });

        TextView tv8 = findViewById(R.id.grams);
        tv8.setText(prefs.getString("lancashire", empty));

        ImageView iv5 = findViewById(R.id.patakin);

        TextView tv9 = findViewById(R.id.diagonal);
        tv9.setText(prefs.getString("patriots", empty));

        iv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("headphones", empty));

            }
        });

        TextView tv10 = findViewById(R.id.objection);
        tv10.setText(prefs.getString("asking", empty));

        ImageView iv6 = findViewById(R.id.major);

        TextView tv11 = findViewById(R.id.compromise);
        tv11.setText(prefs.getString("patriots", empty));

        iv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("muscle", empty));

            }
        });

        TextView tv12 = findViewById(R.id.bipolar);
        tv12.setText(prefs.getString("thrill", empty));

        ImageView iv7 = findViewById(R.id.humor);

        TextView tv13 = findViewById(R.id.hawk);
        tv13.setText(prefs.getString("patriots", empty));

        iv7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("lasts", empty));

            }
        });

        TextView tv14 = findViewById(R.id.firoz);
        tv14.setText(prefs.getString("kathleen", empty));

        ImageView iv8 = findViewById(R.id.examine);

        TextView tv15 = findViewById(R.id.northern);
        tv15.setText(prefs.getString("patriots", empty));

        iv8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("hispanic", empty));

            }
        });

        TextView tv16 = findViewById(R.id.erected);
        tv16.setText(prefs.getString("scored", empty));

        ImageView iv9 = findViewById(R.id.udyam);

        TextView tv17 = findViewById(R.id.matched);
        tv17.setText(prefs.getString("patriots", empty));

        iv9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openStorePage(averaging.this, prefs.getString("farewell", empty));

            }
        });

        RelativeLayout mainLL;

        mainLL = findViewById(R.id.mainLL);
        // Fixed black background, not taken from the preferences.
        mainLL.setBackgroundColor(Color.rgb(0, 0, 0));

        String configJson = prefs.getString("originals",empty);


        // Gson maps the "originals" JSON onto coatings by field name; only sleeping41 is used
        // here.
        coatings config = new Gson().fromJson(configJson, coatings.class);

        // produces splits its argument, so a missing config or sleeping41 becomes an empty string,
        // which splits into one part and yields the all-zero rule set.
        if(config == null){config = new coatings();}
        if(config.sleeping41 == null){config.sleeping41 = "";}

        // Called before any of the AdManager checks below.
        AdManager.initSettings(averaging.this);
        produces ruleParser = new produces( config.sleeping41);

        // Short-circuit && stops at the first failing gate. shouldShow therefore runs only when the
        // two counts are below threshold and maxCount, no store visit is recorded under "riddle",
        // and "lever" is true. With the default rules (threshold 0), the first gate passes only if
        // getDailyShowCount returns a negative number.
        boolean sleeping41Flow = AdManager.getDailyShowCount(averaging.this, moreAppsPlacement) < ruleParser.threshold
                && AdManager.getDailyClickCount(averaging.this, moreAppsPlacement) < ruleParser.maxCount
                && prefs.getLong("riddle", 0) < 1
                && prefs.getBoolean("lever", false)
                && AdManager.shouldShow(averaging.this, moreAppsPlacement, ruleParser.startValue, ruleParser.interval, ruleParser.cap);

        if(sleeping41Flow) {
            // setNetwork receives the lowercased rule key before loadInterstitial gets the link,
            // the target and the more-apps placement.
            AdManager.setNetwork(ruleParser.linkKey);

            AdManager.loadInterstitial(ruleParser.link, averaging.this, ruleParser.target, moreAppsPlacement);

        }
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the neglect menu, which must contain action_share for the share handler below
        // to fire.
        getMenuInflater().inflate(R.menu.neglect, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Only the share item is handled here; any other item falls through to the superclass.
        if (itemId == R.id.action_share) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The text is the stored prefix followed directly by this app's package name; for
            // example, prefix "x/" and package "a.b" give "x/a.b".
            shareIntent.putExtra(Intent.EXTRA_TEXT, webUrl + getPackageName());
            // The MIME type comes from the "realm" preference rather than being fixed.
            shareIntent.setType(mimeType);
            startActivity(shareIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override

    protected void onPause() {

        super.onPause();


    }

    @Override

    protected void onResume() {


        super.onResume();

    }

    /**
     * Builds marketUrl + pkgName, asks the package manager which activities can view it, and
     * launches the first one that belongs to appPackage, with its component set explicitly. If no
     * resolving activity is in appPackage, it opens webUrl + pkgName through the default viewer
     * instead. An ActivityNotFoundException from either launch reaches the caller.
     */
    public void openStorePage(Context context, String pkgName) {

        boolean marketFound = false;

        // open the page in the configured store app if it is installed

        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + pkgName));

        PackageManager pm = context.getPackageManager();
        // Flags 0 returns every matching activity, not only those in the default category.
        List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);

        for (ResolveInfo otherApp: otherApps) {

            // Matching is by exact package name against the "tabs" preference; the loop breaks at
            // the first hit, so at most one launch happens here.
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

            // The same pkgName is appended to the webUrl prefix, so that preference also serves
            // as the web fallback URL base.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl + pkgName));

            context.startActivity(webIntent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards every activity result to AdManager.onResult without handling it here.
        AdManager.onResult(requestCode, resultCode, data);

    }

}
