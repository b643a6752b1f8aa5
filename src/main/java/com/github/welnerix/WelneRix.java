/*
 * Connects the SDL-based native game to Android services: Google sign-in with Play Games
 * snapshots, leaderboards and achievements, Firebase analytics and remote config, in-app billing,
 * URL and share intents, and GL screenshots. Native code sends integer commands into
 * onUnhandledMessage, which dispatches them to private helpers. Results come back asynchronously
 * through nativeUserActivityCallback, nativeUserActivityStringCallback and IAPCallback. The Play
 * Games clients are shared state set up in onConnected, and IsConnected tests only
 * mSnapshotsClient, so the save, load, leaderboard and achievement helpers do nothing until a
 * sign-in succeeds and again after onDisconnected clears it. Saves go through SnapshotCoordinator,
 * which waits for any open copy of the slot to close before reopening it; conflicts are settled by
 * keeping the newer snapshot.
 */
package com.github.welnerix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

/**
    WelneRix Android extension class

    This class implements additional APIs for WelneRix.
 */
public class WelneRix extends SDLActivity
{
    // Constants for activity result
    //
    private static final int OBTAINING_SCRIPT = 1;

    // Snapshot stuff
    //
    private SnapshotsClient mSnapshotsClient = null;
    // achievement & leaderboard
    private LeaderboardsClient mLeaderboardsClient = null;
    /**
     * Created in onConnected together with the leaderboard client. Callers guard both with
     * IsConnected, and IsConnected checks mSnapshotsClient rather than these fields.
     */
    private AchievementsClient mAchievementClient = null;
    //Firebase
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    // Client used to sign in with Google APIs
    private GoogleSignInClient mGoogleSignInClient;

    // The currently signed in account, used to check whether the account has changed.
    GoogleSignInAccount mSignedInAccount = null;

    /**
     * Assigned in onCreate. The login, score, achievement and LogEvent paths all log through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    // Request codes for the UIs that we show with startActivityForResult:
    private static final int RC_SIGN_IN = 9001;
    /**
     * onActivityResult handles only RC_SIGN_IN and OBTAINING_SCRIPT, so results from these two UI
     * screens are ignored.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;


    /**
     * Name of the single snapshot slot that both loadSnapshot and waitForClosedAndOpen open.
     */
    private String mCurrentSaveName = "bolderlineSave";
    /**
     * Holds the last successfully loaded save as text. It is reset to "" on either load failure
     * path and returned as is by GetSaveData.
     */
    private String mSaveData="";
    /**
     * Reset to "" whenever a different account connects and filled in later by an asynchronous
     * player lookup, so GetUserDisplayName can return "" shortly after connecting.
     */
    private String mDisplayName = "";
    /**
     * Non-null only after TakeGameScreenshot has fully written and closed the PNG. A null value
     * tells ShareScreenshot there is nothing to send.
     */
    private File mSharedImage;
    //IAP
    private BillingManager mBillingManager;

    /**
     * Bounds the recursion in resolveSnapshotConflict. Calls with retryCount 0 through 10 each
     * resolve one conflict, and the call at 10 then fails instead of recursing, so a save tries at
     * most eleven resolutions.
     */
    final int mMaxConflictRetries = 10; //constant

    //response for gps google play service
    private static final int RESPONSE_GPS_CONNECTED = 6001;
    /**
     * These response codes go out through nativeUserActivityCallback. The REQUEST_ codes below
     * reuse 6001–6007 for commands coming in through onUnhandledMessage(), so the two sets are
     * told apart by direction, not by value.
     */
    private static final int RESPONSE_GPS_DISCONNECTED = 6002;
    private static final int RESPONSE_GPS_SAVESUCCESS = 6003;
    private static final int RESPONSE_GPS_SAVEFAILED = 6004;
    private static final int RESPONSE_GPS_LOADSUCCESS = 6005;
    private static final int RESPONSE_GPS_LOADFAILED = 6006;
    private static final int RESPONSE_GPS_SIGNINFAILED = 6007;
    //request code gps
    private static final int REQUEST_GPS_SIGNIN = 6001;
    private static final int REQUEST_GPS_SIGNOUT = 6002;
    private static final int REQUEST_GPS_SAVE = 6003;
    private static final int REQUEST_GPS_LOAD = 6004;
    private static final int REQUEST_GPS_LEADERBOARD_SUBMIT = 6005;
    private static final int REQUEST_GPS_LEADERBOARD_SHOW = 6006;
    private static final int REQUEST_GPS_ACHIEVEMENT_SUBMIT = 6007;
    private static final int REQUEST_GPS_ACHIEVEMENT_SHOW = 6008;
    private static final int REQUEST_GPS_ACHIEVEMENT_INCREMENT = 6009;
    //visit url
    private static final int REQUEST_VISIT_URL = 4001;
    private static final int REQUEST_TOAST_MESSAGE = 5001;
    //billing request & response code
    private static final int RESPONSE_IAP_LISTPRODUCT = 0;
    private static final int RESPONSE_IAP_PURCHASESUPDATED = 1;
    private static final int RESPONSE_IAP_CONSUMED = 2;
    private static final int RESPONSE_FIREBASE_CONFIG = 7001;

    private static final String TAG = "WelneRix_A";
    private static final String TAG_IAP = "WelneRix_A_bill";

    /**
     * Built in onCreate on the SDL layout. It receives every command code not handled in
     * onUnhandledMessage.
     */
    AdmobExtension mAdmobExtension;

    /**
     * Creates the billing manager with a listener that turns each billing event into a string
     * array for IAPCallback, so native code receives plain strings rather than billing objects.
     */
    private void InitBilling(){
     mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {

         @Override
         public  void onBillingClientSetupFinished(){
             Log.i(TAG_IAP, "Finish setup");
         }

         @Override
         public  void onConsumeFinished(String token, int responseCode){
             // Layout for RESPONSE_IAP_CONSUMED: index 0 holds the purchase token and index 1
             // holds the response code as decimal text, so code 0 becomes "0".
             String[] result = new String[2];
             result[0] = token;
             result[1] = String.valueOf(responseCode);
             Log.i(TAG_IAP, "consume response " + responseCode + " >> " +token);
             IAPCallback(RESPONSE_IAP_CONSUMED, result);
         }

         @Override
         public void onPurchasesUpdated(List<Purchase> purchases) {
             Log.i(TAG_IAP, "MY PURCHASES " + purchases.size());
             // One slot per purchase, in list order, each holding that purchase's JSON. An empty
             // list still reaches native code as a zero-length array.
             String[] result = new String[purchases.size()];
             int idx = 0;
             for (Purchase purchase : purchases) {
                 result[idx++] = purchase.getOriginalJson();
             }
             IAPCallback(RESPONSE_IAP_PURCHASESUPDATED, result);
         }

        });
    }

    /**
     * Installs default settings and the XML defaults. Until a fetch is activated, the getDouble
     * and getString calls in FetchFirebaseConfig return those defaults.
     */
    private void InitFirebaseConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * The snapshot client alone decides connection state. onConnected sets it and onDisconnected
     * or a failed sign-in nulls it.
     */
    private boolean IsConnected(){
        return mSnapshotsClient != null;
    }

    private void LoadGame() {
        if(IsConnected())
        {
            loadSnapshot();
        }
    }

    /**
     * When not connected, the save is dropped and native code receives neither SAVESUCCESS nor
     * SAVEFAILED.
     */
    private void SaveGame(String save_data) {
        if(IsConnected())
        {
            saveSnapshot(save_data);
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW. If none exists, the failure is only
     * logged and native code gets no response.
     */
    private void VisitUrl(String url){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

        }catch(ActivityNotFoundException anfe){
            Log.i(TAG, "cant visit");
        }
    }

    // jni
    private native void initExtension();
    /**
     * Called from onDestroy after the billing manager is torn down.
     */
    private native void endExtension();

    /**
     * Logs the same "unlock_achievement" analytics event as unlockAchievement, then increments by
     * the given number of steps.
     */
    private void incrementAchievement(String achievementId, int steps){
        if(IsConnected()) {
            Bundle params = new Bundle();
            params.putString("achievement_id", achievementId);
            mFirebaseAnalytics.logEvent("unlock_achievement", params);
            mAchievementClient.increment(achievementId, steps);
        }
    }

    /**
     * Sends RESPONSE_GPS_CONNECTED on every call, including each silent sign-in from onResume. The
     * clients are rebuilt only when the account object differs.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        //log success login in firebase
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,params);
        nativeUserActivityCallback(RESPONSE_GPS_CONNECTED,0);
        // This compares object identity, not equals(), so only the very same account instance
        // skips re-initialisation.
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;
            mAchievementClient = Games.getAchievementsClient(this, mSignedInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(this, mSignedInAccount);
            // Cleared before the asynchronous lookup below, so the previous player's name is never
            // returned for the new account.
            mDisplayName = "";

            Games.getPlayersClient(this, mSignedInAccount)
                .getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                  if (task.isSuccessful()) {
                      mDisplayName = task.getResult().getDisplayName();
                      Log.i(TAG, "my name is : " + mDisplayName);
                  } else {
                      mDisplayName = "";
                      Log.i(TAG, "failed name");
                  }
                }
              });

              mSnapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);

              // Set the view and gravity to use for popups.
              GamesClient gamesClient = Games.getGamesClient(this, mSignedInAccount);
              // Anchors Play Games popups, such as achievement banners, to the activity's content
              // view at the top centre.
              gamesClient.setViewForPopups(findViewById(android.R.id.content));
              gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Clearing only the snapshot client is enough to make IsConnected false. The achievement and
     * leaderboard clients stay set but are no longer reachable through the guarded helpers.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        nativeUserActivityCallback(RESPONSE_GPS_DISCONNECTED,0);
        mSnapshotsClient = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reached after startSignInIntent. getResult(ApiException.class) throws when the sign-in
        // screen failed or was dismissed.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                Log.e(TAG, "sign in exception "+ apiException.getMessage());
                // Native code learns of the failure through RESPONSE_GPS_SIGNINFAILED, not
                // RESPONSE_GPS_DISCONNECTED.
                nativeUserActivityCallback(RESPONSE_GPS_SIGNINFAILED,0);
                mSnapshotsClient = null;
            }
        }

        // Result of the ScriptPicker launched from onLoadLibrary. A cancelled pick leaves
        // mArguments as the single library name.
        if (OBTAINING_SCRIPT == requestCode && RESULT_CANCELED != resultCode) {
            // Prepare to run extracted application script
            String script = intent.getStringExtra(PICKED_SCRIPT);
            // The folder is chosen by extension: "game.as" becomes "Scripts/game.as", and any
            // other name, such as "main.lua", becomes "LuaScripts/main.lua".
            script = (script.endsWith(".as") ? "Scripts/" : "LuaScripts/") + script;
            // Keeps the picked library at index 0 and appends the script, giving the two-element
            // argument list returned by getArguments.
            mArguments = new String[] { mArguments[0], script };
        }

    }

    // User commands from native code
    @Override protected boolean onUnhandledMessage(int command, Object data)
    {
        // The type of data depends on the command. Save, URL, achievement, increment and toast
        // commands use its toString text, while the score command needs an Integer.
        if(command == REQUEST_GPS_SIGNIN){
          startSignInIntent();
        }
        else if(command == REQUEST_GPS_SIGNOUT){
            signOut();
        }
        else if(command == REQUEST_GPS_SAVE){
          SaveGame(data.toString());
        }
        else if(command == REQUEST_GPS_LOAD){
          LoadGame();
        }
        else if(command == REQUEST_VISIT_URL){
          VisitUrl(data.toString());
        }
        else if(command == REQUEST_GPS_LEADERBOARD_SUBMIT){
          // data must be an Integer here; the cast unboxes it.
          submitScore((int)data);
        }
        else if(command == REQUEST_GPS_LEADERBOARD_SHOW){
          showLeaderboard();
        }
        else if(command == REQUEST_GPS_ACHIEVEMENT_SUBMIT){
          unlockAchievement(data.toString());
        }
        else if(command == REQUEST_GPS_ACHIEVEMENT_SHOW){
          showAchievements();
        }
        else if(command == REQUEST_GPS_ACHIEVEMENT_INCREMENT){
          // Expects "id#steps". For example, "ach_1#3" increments ach_1 by 3.
          String[] value = data.toString().split("#");
          incrementAchievement(value[0],Integer.parseInt(value[1]));
        }
        else if(command == REQUEST_TOAST_MESSAGE){
            Toast.makeText(this,data.toString(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Unknown commands go to the ad extension. The method reports true in every case.
            mAdmobExtension.OnUserCommand(command);
            return true;
        }


        return true;
    }

    private void showLeaderboard(){
        if(IsConnected()){
            Log.i(TAG, "show leaderboard");
            // Uses the same string-resource leaderboard id that submitScore posts to.
            mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_id))
             .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                  startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
              });
        }
    }

    private void showAchievements(){
        if(IsConnected()){
            Log.i(TAG, "show acif");
            mAchievementClient.getAchievementsIntent()
             .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                  startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                }
              });
        }
    }

    /**
     * Skips the request when already connected. Otherwise a success runs onConnected and a failure
     * runs onDisconnected, which sends RESPONSE_GPS_DISCONNECTED to native code.
     */
    private void signInSilently() {

        if(IsConnected())
        {
          Log.d(TAG, "sudah konak ga bisa signInSilently()");
        }
        else
        {
            Log.d(TAG, "signInSilently()");

          // Passing the activity scopes the listener to it, so the callback is dropped if the
          // activity stops before the task completes.
          mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
              new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                  if (task.isSuccessful()) {
                    Log.d(TAG, "signInSilently(): success");
                    onConnected(task.getResult());
                  } else {
                    Log.d(TAG, "signInSilently(): failure", task.getException());
                    onDisconnected();
                  }
                }
              });
        }
    }

    /**
     * onDisconnected runs whether or not the sign-out task succeeded, so native code always ends
     * up told it is disconnected.
     */
    public void signOut() {
        Log.d(TAG, "signOut()");

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
            new OnCompleteListener<Void>() {
              @Override
              public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                  Log.d(TAG, "signOut(): success");
                } else {
                  Log.e(TAG, "signOut(): failed");
                }

                onDisconnected();
              }
            });
    }

    /**
     * The chosen account arrives in onActivityResult under RC_SIGN_IN.
     */
    private void startSignInIntent() {
        Log.i(TAG, "Mulai login");
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Logs a "post_score" analytics event with the score widened to long, then submits it to the
     * resource leaderboard.
     */
    private void submitScore(int score) {
        if(IsConnected()) {

            Log.i(TAG,"submit score "+ score);
            Bundle params = new Bundle();
            params.putLong("score",score);
            params.putString("leaderboard_id",getString(R.string.leaderboard_id));
            mFirebaseAnalytics.logEvent("post_score", params );
            mLeaderboardsClient.submitScore(getString(R.string.leaderboard_id),score);
        }
    }


    private void unlockAchievement(String achievementId) {
        if(IsConnected()) {
            Bundle params = new Bundle();
            params.putString("achievement_id",achievementId);
            mFirebaseAnalytics.logEvent("unlock_achievement", params );
            mAchievementClient.unlock(achievementId);
        }
    }

    @SuppressWarnings("JniMissingFunction")
    public native void nativeUserActivityCallback(int sid, int type);

    @SuppressWarnings("JniMissingFunction")
    public native void nativeUserActivityStringCallback(int sid, String type);

    /** Called when the activity is first created. */
    @Override public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        initExtension();
        // mLayout is prepared by SDLActivity.onCreate, so the ad extension can only be built after
        // the super call.
        mAdmobExtension = new AdmobExtension(this,mLayout);
        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build());

        signInSilently();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        InitBilling();
        InitFirebaseConfig();
    }

    @Override
    protected void onDestroy() {
    // The billing manager is released before the native side is shut down with endExtension.
    super.onDestroy();
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        endExtension();
    }
    @Override
    protected void onResume() {
    super.onResume();
        // Since the state of the signed in user can change when the activity is not active
        // it is recommended to try and sign in silently from when the app resumes.
        signInSilently();
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    /**
     * Splits params and values on "#" and pairs them by position. For example, "level#mode" with
     * "3#hard" gives level="3" and mode="hard".
     */
    public void LogEvent(String name, String params, String values)
    {
        Log.i(TAG, "eventku   "+name+ " : "+ params + " && "+ values);
        Bundle myparams = new Bundle();
        if(params.length()>0){
            String[] paramArray = params.split("#");
            String[] valueArray = values.split("#");
            Log.i(TAG,"lengthnya adalah "+paramArray.length);
            if(paramArray.length == valueArray.length){
                for(int i=0;i<paramArray.length;i++){
                    myparams.putString(paramArray[i], valueArray[i]);
                }
            }else{
                // When the counts differ, the two whole strings are stored as one key and one
                // value. An empty params string sends the event with no parameters.
                myparams.putString(params, values);
            }

        }
        mFirebaseAnalytics.logEvent(name,myparams);

    }

    public String GetUserDisplayName()
    {
        return mDisplayName;
    }

    public String GetSaveData()
    {
        return mSaveData;
    }

    //getlanguage
    public String GetLanguage(){
        // Returns "id" when the device language is Indonesian and "en" otherwise.
        String lang = "en";
        Locale loc = Locale.getDefault();
        // Comparing against a Locale built from "id", rather than the literal, applies the same
        // language-code normalisation to both sides, since older Java runtimes report this
        // language as "in".
        Locale in = new Locale("id");

        if(loc.getLanguage().equals(in.getLanguage()))
            lang = "id";
        return lang;
    }

    /**
     * Starts an in-app (non-subscription) purchase. The outcome reaches native code through
     * onPurchasesUpdated as RESPONSE_IAP_PURCHASESUPDATED.
     */
    public void PurchaseItem(String sku)
    {
        Log.i(TAG_IAP, "Purchase "+sku);
        mBillingManager.initiatePurchaseFlow(sku, BillingClient.SkuType.INAPP);
    }

    /**
     * The result comes back through onConsumeFinished as RESPONSE_IAP_CONSUMED, carrying the token
     * and response code.
     */
    public void ConsumeItem(String token)
    {
        Log.i(TAG_IAP, "Consume  "+token);
        mBillingManager.consumeAsync(token);
    }

    public void GetPurchases()
    {
        Log.i(TAG_IAP,"Get pruchases");
        mBillingManager.queryPurchases();
    }

    public void GetSKUDetails(String skus){
        Log.i(TAG_IAP,"Get sku details");
        // Takes "#"-separated ids. For example, "coins_100#no_ads" queries two SKUs.
        String[] skuList = skus.split("#");
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList(skuList), new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(int responseCode,
                                           List<SkuDetails> skuDetailsList) {

            // An empty list sends no callback, and a failure is only logged without telling
            // native code.
            if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
              if (!skuDetailsList.isEmpty()) {
                int index = 0;
                String[] purchaseList = new String[skuDetailsList.size()];
                for (SkuDetails skuDetails : skuDetailsList) {
                  // Drops the first 11 characters of each SKU's toString text before handing the
                  // rest to native code, one entry per returned SKU.
                  purchaseList[index] = skuDetails.toString().substring(11);
                  index++;
                }
                IAPCallback(RESPONSE_IAP_LISTPRODUCT, purchaseList);
              }
            } else {
                Log.e(TAG_IAP, "Ada yang salah di details");
            }
          }
        });
    }

    public native void IAPCallback(int responseCode, String[] purchaseString);

    /// Save a screenshot of the GL surface to the public pictures directory
    public void TakeGameScreenshot()
    {
        // Cleared first so that a failed capture leaves ShareScreenshot nothing stale to share.
        mSharedImage = null;

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.png");
        BufferedOutputStream fos = null;
        // glReadPixels reads from the GL context current on the calling thread, so this must run
        // where the game's context is current.
        int w = mSurface.getWidth();
        int h = mSurface.getHeight();
        Log.i(TAG,"take screenshot "+w+" x "+h);
        // Uses 4 bytes per pixel for RGBA. A 1080 x 1920 surface needs 8,294,400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();
        // GL rows start at the bottom-left, so the buffer is flipped before it becomes a top-down
        // bitmap.
        reverseBuf(buf,w,h);
        try {
            fos = new BufferedOutputStream(new FileOutputStream(file));
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            // PNG is lossless, so the quality argument of 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            bmp.recycle();
            fos.close();
            // Set only after the stream has closed without an exception.
            mSharedImage = file;
        } catch (FileNotFoundException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }


    }

    // Flips the pixel rows vertically, since glReadPixels returns them bottom-up
    private void reverseBuf(ByteBuffer buffer, int width, int height){
        long prevTime = System.currentTimeMillis();
        // Holds one row of width*4 bytes while two rows swap.
        byte[] oneLine = new byte[width * 4];

        // Swaps rows from both ends inward. With height 5, rows 0↔4 and 1↔3 swap and the middle
        // row stays in place.
        for (int j=0;j<height/2;j++) {
            buffer.get(oneLine);
            // After the get, position is (j+1)*row and limit is height*row. The mirror row
            // therefore starts at limit-position, and the row just read starts at position-row;
            // for height 4 and j=0 those are 3*row and 0.
            System.arraycopy(buffer.array(),buffer.limit()-buffer.position(), buffer.array(), buffer.position()-width*4, width*4);
            System.arraycopy(oneLine, 0, buffer.array(), buffer.limit()-buffer.position(), width*4);

        }
        // The bitmap copy reads from the buffer's position, so it must start at 0 again.
        buffer.rewind();
    }

    /**
     * Shares the file from the last successful TakeGameScreenshot as a file Uri, with the title as
     * the message text and a fixed subject.
     */
    public void ShareScreenshot(String title){
       if(mSharedImage == null){
           Log.i(TAG,"tak ada gambar");
       }
       else{
           Uri textUri = Uri.fromFile(mSharedImage);
           Log.i(TAG, "kirim " +textUri.getPath());
           Intent shareIntent = new Intent();
           shareIntent.setAction(Intent.ACTION_SEND);
           shareIntent.setType("image/*");
           shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this cool game, Bolderline");
           shareIntent.putExtra(Intent.EXTRA_TEXT, title);
           shareIntent.putExtra(Intent.EXTRA_STREAM, textUri);
           startActivity(Intent.createChooser(shareIntent, "Share via"));
       }
    }

    public void FetchFirebaseConfig(){
        // Cached values younger than 3600 seconds are reused. Developer mode sets this to 0, which
        // forces a network fetch.
        long cacheExpiration = 3600 ; // 1 hour in detik
        if(mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()){
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
             .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                  if (task.isSuccessful()) {
                      // Activation happens only on success, but the values are read either way, so
                      // a failed fetch still reports the previously active or default values.
                      mFirebaseRemoteConfig.activateFetched();
                  }
                  // Remote numbers are read as doubles and truncated, so 2.7 becomes 2.
                  int rewardedCap = (int) mFirebaseRemoteConfig.getDouble("rewarded_cap");
                  int skipLimit = (int) mFirebaseRemoteConfig.getDouble("skip_limit");
                  String trivia = mFirebaseRemoteConfig.getString("trivia");
                  try {
                      JSONObject Obj = new JSONObject();
                      Obj.put("rewarded_cap",rewardedCap);
                      Obj.put("skip_limit",skipLimit);
                      Obj.put("trivia",trivia);
                      Log.i(TAG,"config : "+Obj.toString());
                      // Sends JSON such as {"rewarded_cap":3,"skip_limit":5,"trivia":"…"} under
                      // code 7001. If building the JSON throws, nothing is sent.
                      nativeUserActivityStringCallback(RESPONSE_FIREBASE_CONFIG,Obj.toString());
                  } catch (JSONException e){

                  }

                }

              });

    }

    /** Called before SDL main(). Run on UI thread, thus GL context is not set.
     *
     * @return the processed libraries to verify existence.
     */
    @Override protected boolean onLoadLibrary(ArrayList<String> libraryNames)
    {
        // Sort the library names in lexicographical order and then break at Bolderline
        Collections.sort(libraryNames, new Comparator<String>()
        {
            // Custom sort key: names with a numeric prefix are kept as they are,
            // names ending with '_shared' get the prefix "0000_", all others get "000_"
            private String sortName(String n)
            {
                // "12_foo" stays unchanged, "bar_shared" becomes "0000_bar_shared" and "Foo"
                // becomes "000_Foo". Because '0' sorts before '_', shared libraries come before
                // plain ones, and a prefix such as "12_" sorts after both groups.
                return n.matches("^\\d+_.+$") ? n : (n.matches("^.+_shared$") ? "0000_" : "000_") + n;
            }

            @Override public int compare(String o1, String o2)
            {
                return sortName(o1).compareTo(sortName(o2));
            }
        });
        // Everything from this index to the end of the sorted list is treated as the application's
        // own libraries.
        int pos = libraryNames.indexOf("Bolderline");
        Intent intent = getIntent();
        // A missing "pickedLibrary" extra means the activity was started to report the available
        // libraries rather than to run one.
        String playableScript = intent.getStringExtra("pickedLibrary");
        if (playableScript == null)
        {
            // Pass application extra library names back to util method
            String[] userLibs = libraryNames.subList(pos, libraryNames.size()).toArray(new String[libraryNames.size() - pos]);
            // With more than one candidate, the names are returned to the caller and the activity
            // finishes, returning false instead of going on into super.onLoadLibrary.
            if (userLibs.length > 1)
            {
                setResult(RESULT_OK, intent.putExtra("libraryNames", userLibs));
                finish();
                return false;
            }
            // With a single candidate, the caller gets RESULT_CANCELED and loading continues
            // normally.
            setResult(RESULT_CANCELED);
        }
        else
        {
            // Pass the picked application script back to util method
            libraryNames.subList(pos, libraryNames.size()).clear();
            // The picked value has the form "library:script", or just "library". It becomes the
            // argument list handed to the native entry point by getArguments().
            mArguments = playableScript.split(":");
            // The picked library is appended as the last one to load. For example, "MyLib:Main.as"
            // gives mArguments ["MyLib", "Main.as"] and loads MyLib.
            libraryNames.add(mArguments[0]);
            // Prompt for a script if the picked library is Bolderline and no script was given
            if ("Bolderline".equals(mArguments[0]) && mArguments.length == 1) try
            {
                // Lists the bundled script assets of both languages into a map keyed by language
                // for ScriptPicker. Its answer arrives in onActivityResult under OBTAINING_SCRIPT
                // and rewrites mArguments.
                AssetManager am = getContext().getAssets();
                HashMap<String, ArrayList<String> > scripts = new HashMap<String, ArrayList<String> >(2)
                {{
                    put("AngelScript", new ArrayList<>(Arrays.asList(am.list("Data/Scripts"))));
                    put("Lua", new ArrayList<>(Arrays.asList(am.list("Data/LuaScripts"))));
                }};
                startActivityForResult(new Intent(this, ScriptPicker.class).putExtra(SCRIPTS, scripts), OBTAINING_SCRIPT);
            }
            catch (IOException e)
            {
                Log.e(TAG, "Could not scan assets directory for playable scripts", e);
            }
        }
        // Loading still continues while the picker is open.
        return super.onLoadLibrary(libraryNames);
    }

    // Command line arguments for WelneRix native entry point
    private static String[] mArguments = {};

    /** Called by SDL to obtain the arguments for the WelneRix native entry point. */
    @Override protected String[] getArguments()
    {
        // Returns the static array as it stands when SDL asks, including any script added by
        // onActivityResult.
        return mArguments;
    }

    // The snapshot to load is named by mCurrentSaveName, so task failure means no data loaded.
    //
    Task<byte[]> loadSnapshot()
    {
        // Opens the mCurrentSaveName slot, creating it when absent because of the true argument.
        Log.d(TAG, "Mulai load");
        return mSnapshotsClient.open(mCurrentSaveName, true, 3)
         .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
              Log.e(TAG, "Error while opening Snapshot.", e);
              mSaveData = "";
              // A failed open reports RESPONSE_GPS_LOADFAILED with type 0; a failed read below
              // uses type 1, which lets native code tell the two apart.
              nativeUserActivityCallback(RESPONSE_GPS_LOADFAILED,0);
            }
          })

         .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
              // When the open failed, getResult rethrows, so this continuation fails too and the
              // completion listener below returns without a second callback.
              Snapshot snapshot = task.getResult().getData();

              try {
                // Extract the raw data from the snapshot.
                return snapshot.getSnapshotContents().readFully();
              } catch (IOException e) {
                Log.e(TAG, "Error while reading Snapshot.", e);
                mSaveData ="";
                nativeUserActivityCallback(RESPONSE_GPS_LOADFAILED,1);
              } finally {
                // The snapshot was only read, so it is closed without a commit.
                mSnapshotsClient.discardAndClose(snapshot);
              }
              // Reached only after a read error. The null result makes the completion listener
              // skip the success callback.
              return null;
            }
          })
         .addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(@NonNull Task<byte[]> task) {
                // Failures have already been reported above
                if (!task.isSuccessful() || task.getResult() == null) {
                    return;
                }
                // Decodes with the platform default charset, matching the data.getBytes() encoding
                // used in writeSnapshot.
                mSaveData = new String(task.getResult());
                nativeUserActivityStringCallback(RESPONSE_GPS_LOADSUCCESS, mSaveData);
                Log.i(TAG,"isi load adalah "+mSaveData);
            }
        });
    }

    /**
     * The chain runs wait-for-close, open, conflict resolution, write, then commit. A failed open,
     * a failed resolution and a failed commit each send RESPONSE_GPS_SAVEFAILED.
     */
    void saveSnapshot(String data)
    {
        // Save the snapshot.
        //
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = waitForClosedAndOpen();

        // Handle conflicts, then write the modified content of the snapshot
        open.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                if (!task.isSuccessful()) {
                    nativeUserActivityCallback(RESPONSE_GPS_SAVEFAILED, 0);
                    return;
                }
                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                // A conflict is resolved later on the main thread, so the write waits for it.
                resolveSnapshotConflict(result, 0).addOnSuccessListener(new OnSuccessListener<Snapshot>() {
                  @Override
                  public void onSuccess(Snapshot snapshot) {
                if (snapshot != null) {
                    Log.d(TAG, "Writing data to snapshot: " + snapshot.getMetadata().getUniqueName());
                    writeSnapshot(snapshot, data).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        @Override
                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                            if (task.isSuccessful()) {
                                Log.i(TAG, "Snapshot saved!");
                                nativeUserActivityCallback(RESPONSE_GPS_SAVESUCCESS, 0);
                            } else {
                                nativeUserActivityCallback(RESPONSE_GPS_SAVEFAILED, 0);
                            }
                        }
                    });
                }
                  }
                }).addOnFailureListener(new OnFailureListener() {
                  @Override
                  public void onFailure(@NonNull Exception e) {
                    nativeUserActivityCallback(RESPONSE_GPS_SAVEFAILED, 0);
                  }
                });
            }

        });
    }

    /**
     * Conflict resolution for when Snapshots are opened.
     */
    Task<Snapshot> resolveSnapshotConflict(
        final SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount)
    {
        Snapshot snapshot;
        Task<Snapshot> task;
        // Without a conflict the data is wrapped in an already-completed task, so callers handle
        // both cases the same way.
        if (!result.isConflict())
        {
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<Snapshot>();
            source.setResult(result.getData());
            task = source.getTask();
        }

        else
        {
            Log.i(TAG, "Open resulted in a conflict!");
            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
            Snapshot mine = conflict.getSnapshot();
            Snapshot theirs = conflict.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            snapshot = mine;
            // The later last-modified timestamp wins. On a tie, this device's copy is kept.
            if (mine.getMetadata().getLastModifiedTimestamp() < theirs.getMetadata().getLastModifiedTimestamp())
                snapshot = theirs;

            //Open the snapshot with contents resolution
            task = mSnapshotsClient.resolveConflict(conflict.getConflictId(), snapshot)
             .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>()
            {
                @Override public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception
                {
                    // Throwing here fails the returned task, which saveSnapshot reports as
                    // RESPONSE_GPS_SAVEFAILED.
                    if (retryCount < mMaxConflictRetries)
                        return resolveSnapshotConflict(task.getResult(), retryCount + 1);
                    else
                        throw new Exception("Could not resolve snapshot conflicts");
                }
            });
        }

        return task;
    }

    // Write the given snapshot
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, String data)
    {
        // Set data snapshot contents. Note that you
        // can only write the contents once you have opened
        // the snapshot for commit.
        snapshot.getSnapshotContents().writeBytes(data.getBytes());
        // Add some metadata about the updated contents of the snapshot.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
         .setDescription("Modified data at: " + Calendar.getInstance().getTime())
         .build();

        // Commit the operation and close the snapshot.
        return SnapshotCoordinator
         .getInstance()
         .commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    /**
     * Waits until SnapshotCoordinator no longer holds the slot open, then opens it through the
     * coordinator so it stays tracked until commitAndClose.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen()
    {
        // Copied once so the wait and the open always use the same slot name.
        final String saveName = mCurrentSaveName;

        // First we wait if the snapshot is still open
        return SnapshotCoordinator.getInstance()
         .waitForClosed(saveName)
         .addOnFailureListener(new OnFailureListener()
        {
            @Override public void onFailure(@NonNull Exception e)
            {
                Log.e(TAG, "There was a problem waiting for the file to close!");
            }
        })
         .continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>()
        {
            @Override public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task) throws Exception
            {
                // continueWithTask runs even when the wait failed, so the open is still attempted
                // after the error above is logged.
                return SnapshotCoordinator.getInstance().open(mSnapshotsClient, saveName, true)
                 .addOnFailureListener(new OnFailureListener()
                {
                    @Override public void onFailure(@NonNull Exception e)
                    {
                        Log.e(TAG, "Error failure");
                    }
                });
            }
        });
    }

    /**
     * The stat argument is ignored; every query reports whether the games services are connected.
     */
    @Override public boolean GetBooleanStatus(int stat)
    {
        return IsConnected();
    }


    // For this example app, scripts will be listed from each provided source
    public static final String SCRIPTS = "scripts";
    /** Key string for getting script name string extra from the intent sent back by {@link ScriptPicker}. */
    public static final String PICKED_SCRIPT = "pickedScript";

}
