/*
 * Wraps interstitial ads from AdMob, Facebook Audience Network and Unity Ads behind one static
 * API, picking the SDK by comparing the lowercased network name with keys read from the "napster"
 * preferences store. initSettings must run first, since it loads those keys, the request code and
 * the dash and empty strings that every daily counter key is built from. Two flows share the
 * static state: loadAd preloads an ad that isAdReady checks and recordAndLaunch later shows, while
 * loadInterstitial shows its ad as soon as it loads. Shows are counted per day and placement under
 * "buick" keys, and clicks or Unity finishes under "corey" keys, while shouldShow paces requests.
 * When a tap count is given, showing waits for a launched activity to return RESULT_OK through
 * onResult.
 */
package com.ellavex.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * Shared store handle reassigned by most methods; showLoadedAd and the SDK listeners use
     * whatever handle was assigned last instead of fetching their own.
     */
    private static SharedPreferences prefs;
    /**
     * Unity ids parsed by loadAd from "gameId#placementId"; showLoadedAd shows unityPlacementId
     * when loadedFlow is false, and isAdReady checks it.
     */
    public static String unityPlacementId = "";
    public static String unityGameId = "";
    /**
     * Unity ids parsed by loadInterstitial; its ready callback shows instantPlacementId, and
     * isAdReady clears both.
     */
    public static String instantPlacementId = "";
    public static String instantGameId = "";
    /**
     * Set by recordAndLaunch and recordAndShow to the placement whose show was just counted.
     */
    public static String lastPlacement;
    /**
     * Set by both load methods to the placement of the latest load.
     */
    public static String currentPlacement;
    /**
     * Placement used for click keys in the loadInterstitial listeners; since it is static, a later
     * load changes the key an earlier ad's click lands on.
     */
    public static String adPlacement;
    /**
     * Same role for the loadAd listeners. Several methods take a parameter also named placement,
     * which shadows this field inside them.
     */
    public static String placement;

    /**
     * Loaded from "saturated" and appended to error codes and messages in logs and toasts.
     */
    private static String errorSuffix;


    /**
     * Tags the startActivityForResult launches; onResult acts only when the returned code equals
     * it.
     */
    private static int requestCode;
    /**
     * Activity of the latest load; isAdReady and recordAndLaunch compare it with their argument by
     * local class name, and Unity shows run on it.
     */
    private static Activity currentActivity;
    /**
     * Activity passed to recordAndLaunch, which starts the tap activity for result.
     */
    private static Activity hostActivity;
    /**
     * Instances from the loadAd flow, chosen by showLoadedAd when loadedFlow is false.
     */
    public static InterstitialAd mobInterstitial;
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Instances from the loadInterstitial flow, chosen when loadedFlow is true.
     */
    private static InterstitialAd mobAd;
    private static com.facebook.ads.InterstitialAd fbAd;
    private static AdRequest adRequest;

    /**
     * Set only in recordAndLaunch; the toasts in isAdReady and showLoadedAd use it.
     */
    private static Context appContext;
    /**
     * Set by both load methods and used for their toasts and for the Intent in recordAndShow.
     */
    private static Context toastContext;

    /**
     * Null until setNetwork runs; comparisons inside the try blocks then throw
     * NullPointerException, which those blocks catch, and destroyAds checks for null.
     */
    private static String network;
    private static String numberDefault;
    private static String facebookKey;
    private static String adMobKey;
    private static String unityKey;

    /**
     * Null until initSettings; String.replace throws NullPointerException on null arguments, so
     * every daily-key method depends on initSettings having run.
     */
    private static String empty, dash;

    /**
     * Raised by each load call; isAdReady answers false while it is zero.
     */
    private static int loadCount;

    /**
     * Picks which instance showLoadedAd shows: false for the loadAd ones, true for the
     * loadInterstitial ones.
     */
    private static boolean loadedFlow;


    // Number of ads shown today for the given placement.
    public static long getDailyShowCount(Activity activity, String placement) {
        // java.sql.Date.toString gives yyyy-mm-dd, and dropping the dashes leaves eight digits, so
        // the key is "buick", the day digits and the placement; a new day reads a new key and
        // starts from zero.
        String dKey = "buick" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + placement;
        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);
        // Returns 0 when nothing was counted for that day and placement.
        return prefs.getLong(dKey, 0);
    }

    // Number of ad clicks recorded today for the given placement.
    public static long getDailyClickCount(Activity activity, String placement) {
        // Same key scheme with the "corey" prefix, which the click and Unity finish listeners
        // increment.
        String dKey = "corey" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + placement;
        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);
        return prefs.getLong(dKey, 0);
    }


    // Counts one more request for the placement; an ad is due once the count passes cutOff,
    // then every frequency requests, as long as fewer than max have been shown.
    public static Boolean shouldShow(Activity activity, String placement, Long cutOff, Long frequency, Long max) {

        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Boolean due = false;
        // The "rescue" counter is not per day, so it keeps growing across days and restarts only
        // if the store is cleared.
        Long requestCount = prefs.getLong("rescue" + placement, 0) + 1;

        editor.putLong("rescue" + placement, requestCount);

        // apply updates the in-memory store before returning, so the new count is visible to later
        // reads at once.
        editor.apply();

        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);

        // The "inmates" cap count is also per placement and not per day.
        Long shownCount = prefs.getLong("inmates" + placement, 0);
        // sinceCutOff is 0 on the first request past cutOff, which is why that request shows.
        Long sinceCutOff = requestCount - cutOff - 1;

        // An ad is due on the request after cutOff and then every frequency requests, while the
        // "inmates" count for this placement stays below max. With cutOff 3 and frequency 2,
        // requests 4, 6 and 8 qualify, since sinceCutOff is then 0, 2 and 4. A frequency of 0
        // throws ArithmeticException on the modulo, and a null argument throws on unboxing.
        if (requestCount > cutOff && sinceCutOff % frequency == 0 && shownCount < max) {
            due = true;
        }


        return due;
    }


    public static void setNetwork(String network) {
        // Lowercases the name, so it matches only keys stored in lowercase; a null argument throws
        // NullPointerException here.
        AdManager.network = network.toLowerCase();
    }


    public static void initSettings(Activity activity) {
        // The body runs once per process: afterwards facebookKey holds the stored string or the
        // empty default, so it is no longer null.
        if(facebookKey == null) {
            prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);
            loadCount = 0;

            // Set before the reads below because it is their default value.
            empty = "";

            errorSuffix = prefs.getString("saturated", empty);

            numberDefault = prefs.getString("prac", empty);

            facebookKey = prefs.getString("denton", empty);
            adMobKey = prefs.getString("mastering", empty);
            unityKey = prefs.getString("thursdays", empty);

            // The request code is parsed from a stored string, falling back to numberDefault. A
            // non-numeric value throws NumberFormatException here, and nothing in this method
            // catches it.
            requestCode = Integer.parseInt(prefs.getString("embodiment", numberDefault));

            dash = "-";
        }

    }


    /**
     * Loads one ad and shows it as soon as it loads; numTaps and aPlace are captured by the
     * listeners.
     */
    public static void loadInterstitial(final String adId, final Activity activity, final Long numTaps, final String aPlace) {
        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);

        try{
            currentActivity = activity;
            toastContext = activity;
            adPlacement = aPlace;
            currentPlacement = aPlace;

            // Counted before the network is matched, so a load for an unknown network still
            // counts.
            loadCount++;


            // With network still null this throws, and the catch at the end logs it.
            if (network.equals(adMobKey)) {
                mobAd = new InterstitialAd(activity);
                mobAd.setAdUnitId(adId);

                adRequest = new AdRequest.Builder().build();

                mobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // mobAd is static, so this checks the newest instance; a later call
                        // replaces it, and recordAndShow then acts on that one.
                        if (mobAd != null) {
                            // currentActivity is read when the callback fires, not when the load
                            // began.
                            AdManager.recordAndShow(currentActivity, numTaps, aPlace);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // The numeric error code is printed with errorSuffix after it, so code 3
                        // prints "3" followed by the suffix.
                        System.out.println(i + errorSuffix);
                        // Toasts appear only while the stored "difficult" flag is true, the same
                        // gate used throughout.
                        if (prefs.getBoolean("difficult", false)) {
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app from the ad increments two day counters: one for
                        // adPlacement and one keyed by the stored "proverbs" string. Both reads
                        // see committed values, so if the two keys match and the count is 5, both
                        // puts write 6 and it rises by one.
                        SharedPreferences.Editor editor = prefs.edit();

                        String dKey = new Date(System.currentTimeMillis()).toString();
                        String keyOne = "corey" + dKey.replace(dash, empty) + adPlacement;

                        editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                        String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                        editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                mobAd.loadAd(adRequest);

            } else if (network.equals(facebookKey)) {
                fbAd = new com.facebook.ads.InterstitialAd(activity, adId);
                fbAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("difficult", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows directly instead of going through recordAndShow, so no "buick"
                        // show count is written and loadedFlow is left as it was.
                        if (fbAd != null) {
                            fbAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same two-counter increment as the AdMob branch, triggered by an ad
                        // click.
                        SharedPreferences.Editor editor = prefs.edit();

                        String dKey = new Date(System.currentTimeMillis()).toString();
                        String keyOne = "corey" + dKey.replace(dash, empty) + adPlacement;

                        editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                        String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                        editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });

                fbAd.loadAd();
            } else if (network.equals(unityKey)) {
                // Cleared first so that a malformed id leaves them empty.
                instantGameId = "";
                instantPlacementId = "";
                // An id such as "game#place" splits into two parts; one with no "#" or with two of
                // them gives a different length and is rejected below.
                String[] ids = adId.split("#");


                if (ids.length == 2) {
                    instantGameId = ids[0];
                    instantPlacementId = ids[1];


                     // When the placement is already ready, this branch does nothing further.
                     if (!UnityAds.isReady(instantPlacementId)) {
                         // The last argument passes the "difficult" flag as the SDK's test-mode
                         // switch.
                         UnityAds.initialize(currentActivity, instantGameId, new IUnityAdsListener() {
                             @Override
                             public void onUnityAdsReady(String placementId) {
                                 // Ready callbacks for other placements are ignored; the match
                                 // uses the static id as it stands when the callback fires.
                                 if (placementId.equals(instantPlacementId)) {
                                     UnityAds.show(currentActivity, instantPlacementId);
                                 }
                             }

                             @Override
                             public void onUnityAdsStart(String placementId) {

                             }

                             @Override
                             public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                 // COMPLETED and ERROR both add to the two "corey" counters, while
                                 // SKIPPED adds nothing.
                                 if (result == UnityAds.FinishState.COMPLETED) {
                                     SharedPreferences.Editor editor = prefs.edit();

                                     String dKey = new Date(System.currentTimeMillis()).toString();
                                     String keyOne = "corey" + dKey.replace(dash, empty) + adPlacement;

                                     editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                                     String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                                     editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                                     editor.apply();

                                     prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);

                                 } else if (result == UnityAds.FinishState.SKIPPED) {

                                 } else if (result == UnityAds.FinishState.ERROR) {
                                     SharedPreferences.Editor editor = prefs.edit();

                                     String dKey = new Date(System.currentTimeMillis()).toString();
                                     String keyOne = "corey" + dKey.replace(dash, empty) + adPlacement;

                                     editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                                     String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                                     editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                                     editor.apply();

                                     prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);

                                 }
                             }

                             @Override
                             public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                 System.out.println(message);
                                 if (prefs.getBoolean("difficult", false)) {
                                     Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                 }
                             }
                         }, prefs.getBoolean("difficult", false));
                     }
                } else {
                    if(prefs.getBoolean("difficult", false)) {
                        // A malformed Unity id shows the stored "ferris" message.
                        Toast.makeText(toastContext, prefs.getString("ferris", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }catch(Exception e){
            // Any failure, including a null network or Unity id, ends here after being printed.
            System.out.println(e.getMessage());
            if(prefs.getBoolean("difficult", false)){
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads one ad without showing it; isAdReady and recordAndLaunch take over once it has
     * loaded.
     */
    public static void loadAd(final String adId, final Activity activity, final String mPlace) {
        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);

        try{
            currentActivity = activity;
            toastContext = activity;
            placement = mPlace;
            currentPlacement = mPlace;

            loadCount++;

            if (network.equals(adMobKey)) {
                mobInterstitial = new InterstitialAd(activity);
                mobInterstitial.setAdUnitId(adId);

                adRequest = new AdRequest.Builder().build();

                mobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("knee", i + errorSuffix);
                        if (prefs.getBoolean("difficult", false)) {
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts the click under the placement field and the "proverbs" key, as in
                        // loadInterstitial.
                        SharedPreferences.Editor editor = prefs.edit();

                        String dKey = new Date(System.currentTimeMillis()).toString();
                        String keyOne = "corey" + dKey.replace(dash, empty) + placement;

                        editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                        String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                        editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                mobInterstitial.loadAd(adRequest);

            } else if (network.equals(facebookKey)) {
                fbInterstitial = new com.facebook.ads.InterstitialAd(activity, adId);
                fbInterstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Logs under the "knee" tag with errorSuffix appended.
                        Log.e("knee", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("difficult", false)) {
                            Toast.makeText(toastContext,  adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();

                        String dKey = new Date(System.currentTimeMillis()).toString();
                        String keyOne = "corey" + dKey.replace(dash, empty) + placement;

                        editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                        String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                        editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });

                fbInterstitial.loadAd();
            } else if (network.equals(unityKey)) {
                // Cleared first, so a malformed id leaves isAdReady checking an empty placement.
                unityGameId = "";
                unityPlacementId = "";
                String[] ids = adId.split("#");


                // A malformed id does nothing here; the else below belongs to the outer network
                // chain.
                if (ids.length == 2) {
                    unityGameId = ids[0];
                    unityPlacementId = ids[1];


                    if (!UnityAds.isReady(unityPlacementId)) {
                        // Unlike loadInterstitial, the ready callback shows nothing; showLoadedAd
                        // shows the ad later.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // COMPLETED and ERROR add to the counters, while SKIPPED adds
                                // nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String dKey = new Date(System.currentTimeMillis()).toString();
                                    String keyOne = "corey" + dKey.replace(dash, empty) + placement;

                                    editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                                    String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                                    editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);

                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String dKey = new Date(System.currentTimeMillis()).toString();
                                    String keyOne = "corey" + dKey.replace(dash, empty) + placement;

                                    editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

                                    String keyTwo = "corey" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

                                    editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("napster", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("difficult", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }


                            }
                        }, prefs.getBoolean("difficult", false));
                    }
                }
            } else {
                if (prefs.getBoolean("difficult", false)) {
                    // Reached only when the network matches none of the three keys.
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("napster", Context.MODE_PRIVATE).getString("ferris", empty), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("knee",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("difficult", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the loadAd ad can be shown for this activity, checking in order: both
     * activities present, same class, at least one load, then the SDK's own readiness.
     */
    public static boolean isAdReady(Activity activity) {
        if (currentActivity == null) {
            return false;
        } else if (activity == null) {
            return false;
        }

        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);

        // Compares local class names, so a different instance of the same activity class passes.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try{
            if (loadCount == 0) {
                return false;
            }
            if (network.equals(adMobKey)) {
                if (mobInterstitial == null) {
                    return false;
                }
                // isLoaded stays false until the request finishes, so a call soon after loadAd
                // returns false.
                return mobInterstitial.isLoaded();
            } else if (network.equals(facebookKey)) {
                if (fbInterstitial == null) {
                    return false;
                }
                return fbInterstitial.isAdLoaded();
            } else if (network.equals(unityKey)) {
                // Clears the loadInterstitial ids; readiness is judged only on the loadAd
                // placement.
                instantGameId = "";
                instantPlacementId = "";
                return UnityAds.isReady(unityPlacementId);
            } else {
                if (prefs.getBoolean("difficult", false)) {
                    Toast.makeText(appContext, prefs.getString("ferris", empty), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }catch (Exception e) {
            // Failures, such as a null network, log and answer false.
            Log.e("knee",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("difficult", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Counts a show for the placement, then shows the loadAd ad at once or, with a nonzero tap
     * count, after the tap activity returns.
     */
    public static void recordAndLaunch(Activity activity, long numTaps, String placement) {
        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);
        // Selects the loadAd instances in showLoadedAd.
        loadedFlow = false;

        try{
            hostActivity = activity;
            appContext = activity.getApplicationContext();

            // Leaves before counting when the activity class differs from the one that loaded; a
            // null currentActivity throws here, and the catch handles it.
            if (!currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                if (prefs.getBoolean("difficult", false)) {
                    Toast.makeText(appContext, prefs.getString("regain", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }

            lastPlacement = placement;

            SharedPreferences.Editor editor = prefs.edit();

            String dKey = new Date(System.currentTimeMillis()).toString();
            // The show is counted before the ad appears, so it counts even if the tap activity
            // never returns RESULT_OK.
            String keyOne = "buick" + dKey.replace(dash, empty) + placement;

            editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

            String keyTwo = "buick" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

            editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

            editor.apply();

            prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);

            // A nonzero tap count starts the responses activity with the count under "manner" and
            // the stored "marked" string; the ad then shows only through onResult.
            if (numTaps != 0) {
                Intent intent = new Intent(appContext, responses.class);
                intent.putExtra("manner", numTaps);
                intent.putExtra("marked", prefs.getString("marked", empty));

                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        }catch (Exception e) {
            Log.e("knee",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("difficult", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the AdMob load callback in loadInterstitial; it counts and shows without the
     * activity check that recordAndLaunch makes.
     */
    public static void recordAndShow(Activity activity, long numTaps, String placement) {
        prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);
        // true picks the mobAd/fbAd/instant ids in showLoadedAd.
        loadedFlow = true;

        try {
            lastPlacement = placement;

            SharedPreferences.Editor editor = prefs.edit();

            String dKey = new Date(System.currentTimeMillis()).toString();
            String keyOne = "buick" + dKey.replace(dash, empty) + placement;

            editor.putLong(keyOne, 1 + prefs.getLong(keyOne, 0));

            String keyTwo = "buick" + dKey.replace(dash, empty) + prefs.getString("proverbs", empty);

            editor.putLong(keyTwo, 1 + prefs.getLong(keyTwo, 0));

            editor.apply();

            prefs = activity.getSharedPreferences("napster", Context.MODE_PRIVATE);

            if (numTaps != 0) {
                // Copies "diner" into "tickets" before launching; showLoadedAd later overwrites
                // "tickets" with "stretched".
                prefs.edit().putString("tickets", prefs.getString("diner", empty)).apply();

                Intent intent = new Intent(toastContext, responses.class);
                intent.putExtra("manner", numTaps);
                intent.putExtra("marked", prefs.getString("marked", empty));

                // Launches from currentActivity, the activity of the latest load.
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
           if (prefs.getBoolean("difficult", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Releases the ad instances for the current network; a null network makes it do nothing.
     */
    public static void destroyAds(Activity activity) {
        try {
            if(network != null) {
                if (network.equals(adMobKey)) {
                    // AdMob references are only dropped, which makes isAdReady answer false and
                    // showLoadedAd skip.
                    if (mobInterstitial != null) {
                        mobInterstitial = null;
                    }

                    if (mobAd != null) {
                        mobAd = null;
                    }
                } else if (network.equals(facebookKey)) {
                    if (fbInterstitial != null) {
                        // Facebook instances are destroyed but the fields keep their references.
                        fbInterstitial.destroy();
                    }

                    if (fbAd != null) {
                        fbAd.destroy();
                    }

                } else if (!network.equals(unityKey)) {
                    if (prefs.getBoolean("difficult", false)) {
                        Toast.makeText(activity, prefs.getString("ferris", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("knee", e.getMessage());
            if(prefs.getBoolean("difficult", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Proceeds only when the returned request code equals requestCode and the result is RESULT_OK;
     * anything else leaves the ad unshown.
     */
    static void onResult(int incomingRequest, int resultCode, Intent data) {
        if (incomingRequest == requestCode && resultCode == Activity.RESULT_OK) {
            showLoadedAd();
        }
    }

    /**
     * Shows the instance that loadedFlow selects, using the prefs handle assigned last.
     */
    static void showLoadedAd() {
        try {

            // The "stretched" value is written to "tickets" just before each show and is skipped
            // when the instance is null.
            String internalTickets = prefs.getString("stretched", empty);
            if (network.equals(adMobKey)) {
                if (loadedFlow) {
                    if (mobAd != null) {
                        prefs.edit().putString("tickets", internalTickets).apply();
                        mobAd.show();
                    }
                } else {
                    if (mobInterstitial != null) {
                        prefs.edit().putString("tickets", internalTickets).apply();
                        mobInterstitial.show();
                    }
                }
            } else if (network.equals(facebookKey)) {
                if (loadedFlow) {
                    if (fbAd != null) {
                        prefs.edit().putString("tickets", internalTickets).apply();
                        fbAd.show();
                    }
                } else {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("tickets", internalTickets).apply();
                        fbInterstitial.show();
                    }
                }
            } else if (network.equals(unityKey)) {
                // Unity shows are requested whether or not the placement is ready; loadedFlow
                // picks which placement id is used.
                if (loadedFlow) {
                    prefs.edit().putString("tickets", internalTickets).apply();
                    UnityAds.show(currentActivity, instantPlacementId);
                } else {
                    prefs.edit().putString("tickets", internalTickets).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                }
            } else if(prefs.getBoolean("difficult", false)) {
                Toast.makeText(appContext, prefs.getString("ferris", empty), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e) {
            Log.e("knee",e.getMessage());
            if(prefs.getBoolean("difficult", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
