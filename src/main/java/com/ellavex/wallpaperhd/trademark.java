/*
 * Runs a wallpaper gallery screen: a Gallery of bundled thumbnails, a large preview decoded in the
 * background, and three buttons that set, save to Downloads, or share the selected wallpaper. On
 * creation it first decodes a raw resource into shared preferences and then reads dozens of
 * settings from them. It then compares a locally cached config's version stamp with one stored in
 * Firebase, downloading the remote config when they differ. Once a usable config is cached,
 * proceed() decides which AdManager placements to preload. Later, thumbnail binding in the adapter
 * counts scrolls and calls maybeShowAd, and onResume preloads again. The shared preferences
 * instance, its editor, currentConfig and scrollCounter are shared by all of these steps, so
 * loadRawPrefs must run before any key is read.
 */
package com.ellavex.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity acts as its own selection listener for the Gallery and as the click listener for
 * the set, save and share buttons.
 */
public class trademark extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Default for preference reads and blank value for config fields. A numeric key that is absent
     * makes Long.parseLong(EMPTY) throw NumberFormatException.
     */
    private static final String EMPTY = "";
    /**
     * Filled from two separate string arrays. The adapter counts thumbIds, while the loaders index
     * wallpaperIds by the same position, so both arrays must resolve to the same number of entries
     * in the same order.
     */
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> wallpaperIds;
    private Gallery gallery;
    /**
     * Bitmap currently shown in the preview; PreviewLoader recycles it before replacing it.
     */
    private Bitmap previewBitmap;
    private ImageView previewView;
    /**
     * Preview decode still in flight, or null once PreviewLoader finishes and clears it.
     */
    private PreviewLoader loadTask;
    SharedPreferences.Editor editor;
    /**
     * Number of onResume calls in this activity instance. onCreate resets it, so the resume that
     * follows creation counts as 1.
     */
    long resumeCount;
    private DatabaseReference stampRef;
    FirebaseDatabase mFirebaseDatabase;
    burnett remoteData;
    burnett localData;
    burnett pendingData;
    boolean databaseAnswered;
    /**
     * Version stamp read from Firebase; it is null until the listener answers.
     */
    Long remoteDatatype;
    /**
     * Version stamp of the cached config: 0 when nothing is cached, otherwise the stored "pardon"
     * value.
     */
    Long localDatatype;
    /**
     * 0 until the first scroll-triggered ad. The adapter uses it to choose between the nile and
     * edwin thresholds.
     */
    long adCount;
    /**
     * Parsed cached config, refreshed by proceed, maybeShowAd and every adapter bind.
     */
    coatings currentConfig;
    coatings cachedConfig;
    coatings newConfig;
    long covertCount;
    /**
     * Never assigned here, so requests use 0; onRequestPermissionsResult does not check the code.
     */
    private int permissionRequestCode;
    /**
     * Action to replay after a permission grant: 1 means save, 2 means share.
     */
    private int pendingAction;
    SharedPreferences prefs;
    /**
     * Incremented on every thumbnail bind and reset to 0 after each ad attempt that passes the
     * threshold.
     */
    int scrollCounter = 0;
    /**
     * Exclusive upper limit for Random.nextInt, so it must be at least 1 or nextInt throws
     * IllegalArgumentException.
     */
    int bound;
    /**
     * When true, selecting an item does not start a preview decode.
     */
    boolean suppressLoad;
    String baselineTicket;
    String resourceType;
    String chooserTitle;
    String currentName;
    String departmentValue;
    String empty;
    String extension;
    String fileTail;
    String albumPrefix;
    String juliaValue;
    String separator;
    String imageEnd;
    String mediaKeySuffix;
    String mimeTypeColumn;
    String dateColumn;
    String cacheDirName;
    String numberDefault;
    String imageBase;
    //variables from prefs
    String intentFlagsDefault;
    String errorSuffix;
    String lifelongValue;
    String pleasantValue;
    String oneButtonKey;
    String debugValue;
    String adShownTicket;
    String moreAppsTicket;
    String startTicket;
    String countdownTicket;
    /**
     * Random roll in 1..bound, taken once per creation and compared against the config's cruelty
     * value in proceed.
     */
    long lockRoll;

    /**
     * Lowest version stamp the code accepts as a usable cache. It is also the stamp written with
     * the default config.
     */
    long threshold;
    String dbRoot;
    String slotKeyA;
    String slotKeyB;
    String startPlacement;
    String galleryPlacement;
    String promptPlacement;
    String nextPlacement;
    String moreAppsPlacement;
    String slotKeyH;
    boolean perfumesFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        adCount = 0;
        // All settings live in this one private preferences file; every reload below opens the
        // same name.
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Must come before the reads below, because those keys only exist after this method stores
        // the decoded pairs.
        loadRawPrefs();
        empty = "";

        //keys
        numberDefault = prefs.getString("prac", empty);
        // numberDefault, read just above, is the fallback text for the numeric keys parsed further
        // down.
        intentFlagsDefault = prefs.getString("nicole", empty);
        departmentValue = prefs.getString("department", empty);
        slotKeyA = prefs.getString("sting", empty);
        slotKeyB = prefs.getString("aggregator", empty);
        startTicket = prefs.getString("aloud", empty);
        startPlacement = prefs.getString("zurich", empty);
        galleryPlacement = prefs.getString("bernardino", empty);
        baselineTicket = prefs.getString("paddle", empty);
        promptPlacement = prefs.getString("commodore", empty);
        nextPlacement = prefs.getString("scarface", empty);
        moreAppsTicket = prefs.getString("overweight", empty);
        moreAppsPlacement = prefs.getString("cowboy", empty);
        slotKeyH = prefs.getString("shriram", empty);
        dbRoot = prefs.getString("urgency", empty);
        adShownTicket = prefs.getString("stretched", empty);
        countdownTicket = prefs.getString("diner", empty);
        debugValue = prefs.getString("backwards", empty);
        pleasantValue = prefs.getString("pleasant", empty);
        errorSuffix = prefs.getString("saturated", empty);
        imageBase = prefs.getString("soonest", empty);
        cacheDirName = prefs.getString("toulouse", empty);
        extension = prefs.getString("pediatric", empty);
        albumPrefix = prefs.getString("contests", empty);
        juliaValue = prefs.getString("julia", empty);
        separator = prefs.getString("renault", empty);
        imageEnd = prefs.getString("uncover", empty);
        fileTail = prefs.getString("norman", empty);
        mediaKeySuffix = prefs.getString("therein", empty);
        dateColumn = prefs.getString("councils", empty);
        mimeTypeColumn = prefs.getString("earlier", empty);
        oneButtonKey = prefs.getString("francis", empty);
        resourceType = prefs.getString("filled", empty);
        chooserTitle = prefs.getString("clad", empty);
        // threshold and bound come from the same key. For example, if "phase" holds "10",
        // threshold is 10 and random rolls fall in 1..10.
        threshold = Long.parseLong(prefs.getString("phase", numberDefault));
        covertCount = Long.parseLong(prefs.getString("covert", numberDefault));
        bound = Integer.parseInt(prefs.getString("phase", numberDefault));

        try {
            int version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        scrollCounter = 0;
        // Sets up AdManager before any code path can reach proceed or an ad load.
        AdManager.initSettings(this);

        // nextInt(bound) gives 0..bound-1, and adding 1 shifts the range to 1..bound.
        lockRoll = new Random().nextInt(bound) + 1;
        //increment-reset counters
        editor = prefs.edit();
        // Records the start ticket; onResume later compares "tickets" with other stored values.
        editor.putString("tickets", startTicket);
        // Launch counter grows by one on each creation, while the three counters after it restart
        // at 0.
        editor.putLong("contour", prefs.getLong("contour", 0) + 1);
        editor.putLong("oceans", 0);
        editor.putLong("anadi", 0);
        editor.putLong("manoth", 0);

        // Each placement key gets its own independent roll, stored under "inmates" plus the key.
        // For example, with bound 10 and placement "x", "inmatesx" receives a value in 1..10.
        long day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + slotKeyA, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + slotKeyB, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + startPlacement, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + galleryPlacement, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + promptPlacement, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + nextPlacement, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + moreAppsPlacement, day);
        day = new Random().nextInt(bound) + 1;
        editor.putLong("inmates" + slotKeyH, day);

        // Every ad path requires "lever" to be true. It starts true each launch and proceed may
        // clear it.
        editor.putBoolean("lever", true);
        // Error toasts stay hidden unless proceed later switches this on.
        editor.putBoolean("difficult", false);
        editor.putString("marked", prefs.getString("elemental", empty));
        // apply updates the in-memory preferences at once, so the reads that follow already see
        // these values.
        editor.apply();
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);

        // Builds the gallery and buttons before any network work, so the UI does not wait on
        // Firebase.
        setupViews();
        String jsonStringSaved;

        Gson gson = new Gson();
        // "originals" holds the cached config as JSON and "pardon" holds its version stamp.
        jsonStringSaved = prefs.getString("originals", empty);
        localData = new burnett();
        localDatatype = 0L;

        // The stamp is read only when JSON is cached; otherwise localDatatype stays 0.
        if (!jsonStringSaved.equals(empty)) { //jsonString is saved
            localData.bedrooms = gson.fromJson(jsonStringSaved, coatings.class);
            localDatatype = prefs.getLong("pardon", 0);
            localData.datatype = localDatatype;
        }
        // Covers the first launch and a stored stamp of 0. The defaults are cached with stamp
        // threshold, so the local stamp now equals threshold.
        if (localDatatype == 0) {//if local cache doesnt exist - for 1st load
            saveDefaultConfig();
            localDatatype = threshold;
        }

        // Without a network connection the cache is used only if its stamp has reached threshold.
        if (isNetworkAvailable()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteDatatype = null;
                    mFirebaseDatabase = FirebaseDatabase.getInstance();
                    // Reads only the "datatype" child, not the whole config node, to decide
                    // whether a download is needed.
                    stampRef = mFirebaseDatabase.getReference(dbRoot + prefs.getString("sadeepan", empty)).child("datatype");
                    databaseAnswered = false;
                    stampRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            databaseAnswered = true;
                            remoteDatatype = snapshot.getValue(Long.class);

                            // An empty remote node is filled with the defaults, and the remote
                            // stamp is then treated as threshold.
                            if (remoteDatatype == null) { //not saved in firebase, set default
                                pushDefaultConfig();
                                remoteDatatype = Long.valueOf(threshold);
                            }

                            // Equal stamps reuse the cache. A remote 999 also accepts any local
                            // stamp at or above threshold. Any other case downloads; for example,
                            // local 10 and remote 12 lead to loadRemoteConfig.
                            if (remoteDatatype.equals(localDatatype)) {
                                proceed();
                            } else if (remoteDatatype == 999L && localDatatype >= threshold) {
                                proceed();
                            } else {
                                loadRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Failed to read value
                            databaseAnswered = true;
                            SharedPreferences prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                            if (prefs.getBoolean("difficult", false)) {
                                Toast.makeText(trademark.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (localDatatype >= threshold) {
                                proceed();
                            }
                        }
                    });
                } else {
                    // Play services unavailable: show a toast only when error toasts are on, then
                    // apply the same cache fallback.
                    SharedPreferences prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                    if (prefs.getBoolean("difficult", false)) {
                        Toast.makeText(this, "katherine", Toast.LENGTH_LONG).show();
                    }
                    if (localDatatype >= threshold) {
                        proceed();
                    }
                }
            } catch (Exception e) {
                // Any exception while setting up Firebase gets the same cache fallback as a failed
                // read.
                SharedPreferences prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                if (prefs.getBoolean("difficult", false)) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localDatatype >= threshold) {
                    proceed();
                }
            }
        } else {
            if (localDatatype >= threshold) {
                proceed();
            }
            //if local < datatype param =DO NOTHING
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult, which replays pendingAction.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    /**
     * Builds the default config from bundled preference values and overwrites the whole remote
     * node under dbRoot plus a stored suffix, stamped with threshold. All sleeping fields are left
     * empty.
     */
    private void pushDefaultConfig() {
        newConfig = new coatings();
        newConfig.cruelty = Long.parseLong(prefs.getString("outdoors", EMPTY)); //lockThreshold
        newConfig.chars = 0;
        newConfig.nile = Long.parseLong(prefs.getString("crucial", EMPTY)); //scrollThreshold
        newConfig.edwin = Long.parseLong(prefs.getString("leonardo", EMPTY)); //adScrollThreshold
        newConfig.lambodar = Long.parseLong(prefs.getString("perennial", EMPTY));
        newConfig.noticed = prefs.getString("prairie", EMPTY);
        newConfig.maintains = prefs.getString("stuttgart", EMPTY);
        newConfig.rockies = prefs.getString("teenagers", EMPTY);
        newConfig.bahamas = pleasantValue;
        newConfig.sleeping11 = EMPTY;
        newConfig.sleeping12 = EMPTY;
        newConfig.sleeping21 = EMPTY;
        newConfig.sleeping22 = EMPTY;
        newConfig.sleeping31 = EMPTY;
        newConfig.sleeping32 = EMPTY;
        newConfig.sleeping41 = EMPTY;
        newConfig.sleeping42 = EMPTY;

        // This local variable hides the field of the same name, so the remoteData field is not
        // changed here.
        burnett remoteData = new burnett();

        remoteData.datatype = threshold; //cloud cache datatype
        remoteData.bedrooms = newConfig;

        mFirebaseDatabase.getReference(dbRoot + prefs.getString("sadeepan", empty)).setValue(remoteData);
    }

    /**
     * Builds the same defaults as pushDefaultConfig but caches them locally as JSON with stamp
     * threshold. It uses the editor created in onCreate.
     */
    private void saveDefaultConfig() {
        newConfig = new coatings();
        newConfig.cruelty = Long.parseLong(prefs.getString("outdoors", EMPTY)); //lockThreshold
        newConfig.chars = 0;
        newConfig.nile = Long.parseLong(prefs.getString("crucial", EMPTY)); //scrollThreshold
        newConfig.edwin = Long.parseLong(prefs.getString("leonardo", EMPTY)); //adScrollThreshold
        newConfig.lambodar = Long.parseLong(prefs.getString("perennial", EMPTY));
        newConfig.noticed = prefs.getString("prairie", EMPTY);
        newConfig.maintains = prefs.getString("stuttgart", EMPTY);
        newConfig.rockies = prefs.getString("teenagers", EMPTY);
        newConfig.bahamas = pleasantValue;
        newConfig.sleeping11 = EMPTY;
        newConfig.sleeping12 = EMPTY;
        newConfig.sleeping21 = EMPTY;
        newConfig.sleeping22 = EMPTY;
        newConfig.sleeping31 = EMPTY;
        newConfig.sleeping32 = EMPTY;
        newConfig.sleeping41 = EMPTY;
        newConfig.sleeping42 = EMPTY;

        Gson gson = new Gson();
        String jsonString = gson.toJson(newConfig);
        editor.putLong("pardon", threshold); //datatype
        editor.putString("originals", jsonString);
        editor.apply();
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
    }

    /**
     * Downloads the whole remote node. On success it caches the config JSON and its stamp, then
     * calls proceed. A null snapshot leaves the cache untouched and loads no ads.
     */
    private void loadRemoteConfig() {
        // Read from the database
        mFirebaseDatabase.getReference(dbRoot + prefs.getString("sadeepan", empty)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                remoteData = snapshot.getValue(burnett.class);
                if (remoteData != null) {
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(remoteData.bedrooms);
                    editor.putString("originals", jsonString);
                    editor.putLong("pardon", remoteData.datatype);
                    editor.apply();
                    prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
                    proceed();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Unlike the other failure paths, this toast always shows, and proceed is not
                // called.
                Toast.makeText(trademark.this, "formation", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Turns the cached config into ad decisions. Callers reach it only after "originals" has been
     * written, either from defaults or from the download.
     */
    private void proceed() {
        String jsonStringSaved = prefs.getString("originals", EMPTY);
        Gson gson = new Gson();
        currentConfig = gson.fromJson(jsonStringSaved, coatings.class);

        //lock condition check
        if (lockRoll > currentConfig.cruelty) {
            editor.putBoolean("lever", false);
            editor.apply();
            prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        }

        //enable error toasts when the override value matches
        if (currentConfig.bahamas.equals(debugValue)) {
            editor.putBoolean("difficult", true);
            editor.apply();
            prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        } else {
            // Null becomes EMPTY before the text is handed to the produces constructor.
            if (currentConfig.sleeping21 == null) {
                currentConfig.sleeping21 = EMPTY;
            }
            produces firstParams = new produces(currentConfig.sleeping21);
            // Loads the start interstitial only if all gates pass: daily shows below threshold,
            // daily clicks below maxCount, "riddle" below 1, lever on, and AdManager.shouldShow
            // agrees.
            if (AdManager.getDailyShowCount(this, startPlacement) < firstParams.threshold) {
                if (AdManager.getDailyClickCount(this, startPlacement) < firstParams.maxCount && prefs.getLong("riddle", 0) < 1 && prefs.getBoolean("lever", false)) {
                    if (AdManager.shouldShow(this, startPlacement, firstParams.startValue, firstParams.interval, firstParams.cap)) {
                        AdManager.setNetwork(firstParams.linkKey);
                        AdManager.loadInterstitial(firstParams.link, this, firstParams.target, startPlacement);
                    }
                }
            }

            if (currentConfig.sleeping22 == null) {
                currentConfig.sleeping22 = EMPTY;
            }
            // The gallery placement is only preloaded here; maybeShowAd displays it later, while
            // scrolling.
            produces secondParams = new produces(currentConfig.sleeping22);
            if (AdManager.getDailyShowCount(this, galleryPlacement) < secondParams.threshold) {
                if (AdManager.getDailyClickCount(this, galleryPlacement) < secondParams.maxCount &&
                        prefs.getLong("riddle", 0) < 1 &&
                        prefs.getBoolean("lever", false)) {
                    AdManager.setNetwork(secondParams.linkKey);
                    AdManager.loadAd(secondParams.link, this, galleryPlacement);
                }
            }
        }
    }

    /**
     * Only the write permission is checked; the save and share paths depend on this result on API
     * 23 and up.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static setters let PreviewLoader update the owning activity's fields.
     */
    static void setPreview(trademark gallery, Bitmap bitmap) {
        gallery.previewBitmap = bitmap;
    }

    static void setLoadTask(trademark gallery, PreviewLoader task) {
        gallery.loadTask = task;
    }

    /**
     * Streams the raw resource into the system wallpaper. On success it reports RESULT_OK and
     * moves on; an IOException is only logged.
     */
    private void setWallpaperAt(int position) {
        try {
            setWallpaper(getResources().openRawResource(wallpaperIds.get(position)));
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("kaushik", e.getMessage());
        }
    }

    /**
     * Re-reads the config from preferences on each call and applies the same gates as the gallery
     * preload. It launches only when AdManager reports a ready ad, which proceed or onResume must
     * have loaded earlier.
     */
    private void maybeShowAd() {
        currentConfig = new Gson().fromJson(prefs.getString("originals", EMPTY), coatings.class);
        if (currentConfig.sleeping22 == null) {
            currentConfig.sleeping22 = EMPTY;
        }
        produces params = new produces(currentConfig.sleeping22);

        if (AdManager.getDailyShowCount(trademark.this, galleryPlacement) < params.threshold) {
            if (AdManager.getDailyClickCount(trademark.this, galleryPlacement) < params.maxCount && prefs.getLong("riddle", 0) < 1 && prefs.getBoolean("lever", false)) {
                if (AdManager.shouldShow(trademark.this, galleryPlacement, params.startValue, params.interval, params.cap)) {
                    if (AdManager.isAdReady(trademark.this)) {
                        AdManager.recordAndLaunch(this, params.target, galleryPlacement);
                    }
                }
            }
        }
    }

    /**
     * Resolves each name to an id of type resourceType. Names with no match (id 0) are dropped,
     * which shifts later positions; the two lists are filtered independently.
     */
    private void collectIds(final Resources resources, final String packageName, final int wallpapers, final int thumbs) {
        final String[] wallpaperNames = resources.getStringArray(wallpapers);
        final String[] thumbNames = resources.getStringArray(thumbs);

        for (String name : wallpaperNames) {
            final int resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                wallpaperIds.add(resId);
            }
        }

        for (String name : thumbNames) {
            final int resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                thumbIds.add(resId);
            }
        }
    }

    private void initIds() {
        // Capacity hint only; the lists grow beyond 24 as needed.
        final int approximateSize = 24;
        thumbIds = new ArrayList<>(approximateSize);
        wallpaperIds = new ArrayList<>(approximateSize);
        // R.array.flew lists the wallpapers and R.array.periodic the thumbnails.
        // saveWallpaperToDownloads also indexes flew by gallery position.
        collectIds(getResources(), getApplication().getPackageName(), R.array.flew, R.array.periodic);
    }

    /**
     * Copies one stored string into another key, bumps two counters, then opens the firstly
     * activity.
     */
    public void onWallpaperSet() {
        editor = prefs.edit();
        editor.putString("nikhil", prefs.getString("reap", empty));
        editor.putLong("oceans", prefs.getLong("oceans", 0) + 1);
        editor.putLong("edi", prefs.getLong("edi", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        Intent intent = new Intent(trademark.this, firstly.class);
        startActivity(intent);
    }

    /**
     * Must run after saveWallpaperToDownloads, which sets currentName. The stored text uses the
     * same name parts as the saved file.
     */
    public void onWallpaperSaved() {
        editor = prefs.edit();
        editor.putString("nikhil", prefs.getString("ohas", empty) + prefs.getString("been", empty) + albumPrefix + currentName + extension + fileTail);
        editor.putLong("anadi", prefs.getLong("anadi", 0) + 1);
        editor.putLong("microphone", prefs.getLong("microphone", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        Intent intent = new Intent(trademark.this, firstly.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every button acts on the Gallery's current selection.
        switch (v.getId()) {
            case R.id.petition:
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;

            case R.id.derbyshire:
                //Save Wallpaper
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                            onWallpaperSaved();
                        }
                    } else {
                        pendingAction = 1;
                        requestStoragePermissions();
                    }
                } else { //legacy - by sdcard
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                        onWallpaperSaved();
                    }
                }
                break;

            case R.id.stretches:
                //share wallpaper
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermissions();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * Decodes the wallpaper, writes it as a PNG into a cache subdirectory, and shares it through a
     * FileProvider content URI.
     */
    private void shareWallpaper(int position) {
        InputStream wallpaperStream = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap icon = BitmapFactory.decodeStream(wallpaperStream);
        try {
            wallpaperStream.close();
            File file = new File(this.getCacheDir(), cacheDirName);
            file.mkdirs();
            FileOutputStream fOut = new FileOutputStream(file + separator + imageBase + extension + imageEnd);
            // PNG is lossless, so the quality argument has no effect on the output.
            icon.compress(Bitmap.CompressFormat.PNG, bound, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File imagePath = new File(this.getCacheDir(), cacheDirName);
        // The file name here must match the one written above so the URI points at the fresh PNG.
        Uri uri = FileProvider.getUriForFile(trademark.this, "com.ellavex.wallpaperhd",
                new File(imagePath, imageBase + extension + imageEnd));
        if (uri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without needing any storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(uri, this.getContentResolver().getType(uri));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, chooserTitle));
        }
    }

    /*
     * When the activity is destroyed, cancel any pending preview load.
     */
    @Override
    protected void onDestroy() {
        // Ads are torn down first. An unfinished preview decode is then cancelled, so it cannot
        // touch views after destruction.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != PreviewLoader.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /*
     * Loads the preview of the selected wallpaper.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // A decode still running for the previous item is stopped, so fast selection changes do
        // not pile up full-size decodes.
        if (loadTask != null && loadTask.getStatus() != PreviewLoader.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!suppressLoad) {
            loadTask = (PreviewLoader) new PreviewLoader(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /*
     * Supplies the thumbnails shown in the Gallery widget.
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * The enclosing activity, whose scrollCounter is the same field this inner class
         * increments.
         */
        trademark owner;
        private LayoutInflater inflater;

        ImageAdapter(trademark gallery) {
            owner = gallery;
            inflater = gallery.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Item count follows thumbIds, so thumbnails that failed to resolve are not shown.
            return owner.thumbIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each bind also counts as scroll progress. The first ad fires once scrollCounter minus 5
         * exceeds nile, and later ads once it exceeds edwin. For example, with nile 20 the first
         * attempt comes at the 26th bind; with edwin 10, later attempts come at the 11th bind
         * after each reset.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView picturesView;
            scrollCounter = scrollCounter + 1;
            // Parses the config on every bind; a null result, when nothing is cached, skips the ad
            // check.
            currentConfig = new Gson().fromJson(prefs.getString("originals", EMPTY), coatings.class);

            if (currentConfig != null) {
                if (adCount == 0) {
                    if ((owner.scrollCounter - 5) > currentConfig.nile) {
                        owner.maybeShowAd();
                        owner.scrollCounter = 0;
                        adCount += 1;
                    }
                } else {
                    if (owner.scrollCounter > currentConfig.edwin) {
                        owner.maybeShowAd();
                        owner.scrollCounter = 0;
                        adCount += 1;
                    }
                }
            }

            // Reuses recycled views so scrolling does not inflate a new ImageView for each item.
            if (convertView == null) {
                picturesView = (ImageView) inflater.inflate(R.layout.jude, parent, false);
            } else {
                picturesView = (ImageView) convertView;
            }

            int resId = owner.thumbIds.get(position);
            picturesView.setImageResource(resId);
            Drawable d = picturesView.getDrawable();
            if (d != null) {
                // Dithering is requested on every drawable that loads; a missing drawable is
                // logged instead.
                d.setDither(true);
            } else {
                Log.e("seymour", String.format("discs", resId, position));
            }

            return picturesView;
        }
    }

    /*
     * Decodes the selected wallpaper in the background and shows it in the preview.
     */
    class PreviewLoader extends AsyncTask<Integer, Void, Bitmap> {
        trademark owner;
        BitmapFactory.Options decodeOptions;
        PreviewLoader(trademark owner) {
            this.owner = owner;
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = false;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a decode already in progress to stop early, and cancel(true)
         * marks the task cancelled.
         */
        void cancelDecode() {
            decodeOptions.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it starts skips the decode entirely.
            if (isCancelled()) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(owner.getResources(),
                        owner.wallpaperIds.get(params[0]), decodeOptions);
            } catch (OutOfMemoryError e) {
                // Don't crash
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap newPhoto) {
            // On failure the previous preview stays on screen.
            if (newPhoto == null) {
                // Loading the preview is an optional task, we continue silently
                return;
            }
            // A result that arrives after cancellation is recycled at once to free its pixels.
            if (isCancelled() || decodeOptions.mCancel) {
                newPhoto.recycle();
                return;
            }
            // The old bitmap is recycled before the new one replaces it, so only one full-size
            // preview is held.
            if (owner.previewBitmap != null) {
                owner.previewBitmap.recycle();
            }

            ImageView preview = owner.previewView;
            preview.setImageBitmap(newPhoto);
            setPreview(owner, newPhoto);

            Drawable drawable = preview.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            preview.postInvalidate();

            // Clearing the task reference stops onItemSelected and onDestroy from cancelling a
            // finished load.
            setLoadTask(owner, null);
        }
    }

    /**
     * The resume that follows onCreate does nothing. From the second resume on, the gallery ad is
     * preloaded again. This relies on currentConfig having been set by proceed or by the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        resumeCount = resumeCount + 1;
        boolean resumeAdFlag = false;
        // Compares the stored ticket; the flag stays false either way.
        if (prefs.getString("tickets", EMPTY).equals(departmentValue)) {
            resumeAdFlag = false;
        }
        //from the second resume on, show an ad; otherwise close
        if (resumeCount > 1) {
            if (resumeCount == 2) {
                if (!prefs.getString("tickets", EMPTY).equals(countdownTicket)) {
                    prefs.getString("tickets", EMPTY).equals(countdownTicket);
                }
                resumeAdFlag = true;
            }
            if (resumeCount > 2) {
                resumeAdFlag = true;
            }

            if (resumeAdFlag == true) {
                if (currentConfig.sleeping22 == null) {
                    currentConfig.sleeping22 = EMPTY;
                }
                produces params = new produces(currentConfig.sleeping22);

                if (AdManager.getDailyShowCount(trademark.this, galleryPlacement) < params.threshold) {
                    if (AdManager.getDailyClickCount(trademark.this, galleryPlacement) < params.maxCount && prefs.getLong("riddle", 0) < 1 && prefs.getBoolean("lever", false)) {
                        if (AdManager.isAdReady(trademark.this)) {
                            // A ready ad for a different placement is destroyed and replaced with
                            // a gallery ad. A ready gallery ad is kept.
                            if (!AdManager.placement.equals(galleryPlacement)) {

                                AdManager.destroyAds(this);
                                AdManager.setNetwork(params.linkKey);
                                AdManager.loadAd(params.link, this, galleryPlacement);
                            }

                        } else {
                            AdManager.setNetwork(params.linkKey);
                            AdManager.loadAd(params.link, this, galleryPlacement);
                        }
                    }
                }
            }
            if (resumeAdFlag == false) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked; it belongs to the write permission, the first one
        // requested.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (pendingAction == 1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                    onWallpaperSaved();
                }
            }
            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so AdManager can handle activities it started.
        AdManager.onResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when the file was written and false on an IOException. The saved file is a
     * byte-for-byte copy of the raw resource, looked up again by name; it is not a re-encoded
     * bitmap.
     */
    private boolean saveWallpaperToDownloads(int position) {
        InputStream wallpaperStream = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap icon = BitmapFactory.decodeStream(wallpaperStream);
        // Taking the name from R.array.flew by position assumes no earlier wallpaper name was
        // dropped in collectIds.
        currentName = getResources().getStringArray(R.array.flew)[position];

        //SAVE TO DOWNLOADS
        String dstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // The path is the public Downloads directory followed by parts read from preferences and
        // the wallpaper name.
        dstPath += separator + prefs.getString("been", empty) + albumPrefix + currentName + extension + fileTail;
        File f = new File(dstPath);
        int picId = getResources().getIdentifier(currentName, resourceType, getPackageName());
        InputStream inputStream = getResources().openRawResource(picId);

        try {
            wallpaperStream.close();
            copyStream(inputStream, f);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates missing parent directories, copies in 1 KB chunks until read returns -1, closes both
     * streams, then registers the file with the media store.
     */
    public void copyStream(InputStream input, File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        int data = 0;
        byte[] buffer = new byte[1024];
        while ((data = input.read(buffer)) > 0) {
            fos.write(buffer, 0, data);
        }
        input.close();
        fos.close();
        insertMediaRecord(file);
    }

    private void insertMediaRecord(File path) {
        ContentValues values = new ContentValues();
        values.put(albumPrefix + mediaKeySuffix, path.getAbsolutePath());
        values.put(mimeTypeColumn, imageBase + "/*");
        values.put(dateColumn, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or was created, and false only when mkdirs
     * fails.
     */
    public static boolean ensureDirectory(String dir) {
        File d = new File(dir);
        if (!d.exists()) {
            if (!d.mkdirs()) {
                Log.e("uses :: ", "frost");
                return false;
            }
        }
        return true;
    }

    /**
     * Any status other than SUCCESS counts as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Reads the raw resource as hex text, XORs it with a derived key, and stores each decoded line
     * of the form "k":"v" as a string preference. For example, splitting that line on double
     * quotes gives four pieces, and pieces 1 and 3 become the key and the value.
     */
    private String loadRawPrefs() {
        String res = "";
        InputStream in = null;
        BufferedReader stream = null;
        try {
            in = getResources().openRawResource(R.raw.incoming);
            stream = new BufferedReader(new InputStreamReader(in));
            // available() gives the resource length, and the whole text is read in one call.
            int size = in.available();
            char[] buffer = new char[size];
            stream.read(buffer);
            stream.close();

            String key1 = "com.ellavex.wallpaperhdgoogle";
            String key2 = "dhrepapllaw.repapllawniugneprepapllaw.moc";
            // The key is itself the hex form of the first string XORed with the second, and
            // xorHexWith uses those characters directly.
            String key = xorHexEncode(key1,key2);
            String xor = xorHexWith(new String(buffer), key);
            editor = prefs.edit();
            String[] query = xor.split("\n");
            for (int i = 0; i < query.length; i++) {
                String[] pair = query[i].split("\"");
                // Lines that split into fewer than four pieces, such as blank lines, are skipped.
                if(pair.length > 3) {
                    String objectKey = pair[1];

                    String objectValue = pair[3];
                    editor.putString(objectKey, objectValue);
                }
            }
            editor.apply();
            // Re-reading preferences here makes the decoded keys visible to the reads in onCreate.
            prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e2) {
                Log.e("ContentValues", e2.getMessage());
            }
        }
        return (res);
    }

    /**
     * Loads the id lists before the adapter is attached, since the adapter's count depends on
     * thumbIds.
     */
    private void setupViews() {
        scrollCounter = 0;
        setContentView(R.layout.marcel);
        initIds();
        setContentView(R.layout.marcel);
        gallery = findViewById(R.id.judaism);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks fire only when a fling stops, so no preview decode starts for each
        // item passed mid-fling.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.petition).setOnClickListener(this);
        findViewById(R.id.derbyshire).setOnClickListener(this);
        findViewById(R.id.stretches).setOnClickListener(this);

        previewView = findViewById(R.id.goodwin);
    }

    /**
     * Treats every two hex characters as one encoded character and XORs it with the key character
     * at half that index. The key is doubled until it covers text.length()/2 characters. For
     * example, the pair "41" is 65, and 65 XOR 'A' gives character 0. Text of odd length or with
     * non-hex digits throws.
     */
    private static String xorHexWith(String text, String key) {
        StringBuilder sb = new StringBuilder();

        while (key.length() < (text.length() / 2)) {
            key += key;
        }

        for (int i = 0; i < text.length(); i += 2) {
            String chr = text.substring(i, i + 2);
            //each pair of hex chars is one encoded char -> parse as hex int
            int value = Integer.parseInt(chr, 16);

            int pos = i / 2; //the index of text / 2 == index of key
            char ch = key.charAt(pos); //the xor key

            char c = (char) (value ^ ch);

            //convert xored char to string
            String k = Character.toString(c);
            sb.append(k);
        }

        return sb.toString();
    }

    /**
     * XORs value with the repeated key and returns the result as two hex chars per char.
     *
     * @param value
     * @param key
     * @return
     */
    private static String xorHexEncode(String value, String key) {
        String result = "";

        while (key.length() < value.length()) {
            key += key;
        }

        for (int i = 0; i < value.length(); i++) {
            Integer charOfPlain = Integer.valueOf(value.charAt(i));
            Integer charOfKey = Integer.valueOf(key.charAt(i));

            Integer c = charOfPlain ^ charOfKey;
            String cAsHex = Integer.toHexString(c);
            if (cAsHex.length() < 2) {
                //pad to two hex chars
                cAsHex = "0" + cAsHex;
            }

            if (i == 0) {
                result = cAsHex;
            } else {
                result = result + cAsHex;
            }
        }

        return result;
    }

    /**
     * True only when an active network exists and reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
