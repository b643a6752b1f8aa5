/*
 * Robolectric tests that drive the WelneRix activity the way native code would: they send request
 * codes through onUnhandledMessage and call its public methods. They then check the lines its
 * native calls write under the "Bolderline" log tag, along with started intents, toasts, and
 * analytics lines under "FirebaseAnalytics". Each test gets a freshly set-up activity from start.
 * signOutAndStopPaying signs out and turns the billing store's paying flag off again, because that
 * flag is static and would otherwise carry into later tests. Most Play Games tests sign in first,
 * since those commands give no answer while signed out.
 */
package com.github.welnerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** Plays the game's native code: calls WelneRix's commands and methods and reads its answers in the native log. */
@RunWith(RobolectricTestRunner.class)
public class WelneRixTest {
    private ActivityController<WelneRix> controller;
    private WelneRix activity;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume; the idle call after it runs
        // the queued work, so the first native lines are in the log before any test reads it.
        controller = Robolectric.buildActivity(WelneRix.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void signOutAndStopPaying() {
        // 6002 is the sign-out request, sent here so no test starts with an account signed in from
        // the one before.
        activity.onUnhandledMessage(6002, null);
        idle();
        // The paying flag is static in BillingClient, so without this reset a paid store would
        // carry into the next test.
        BillingClient.setPaying(false);
    }

    private static void idle() {
        // This runs the work queued on the main looper. Tests call it after commands whose answers
        // come that way, before reading the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log(String tag) {
        // Only message texts are kept, in the order they were logged, so tests can compare whole
        // lines.
        return ShadowLog.getLogsForTag(tag).stream().map(line -> line.msg).collect(Collectors.toList());
    }

    private static List<String> nativeLog() {
        return log("Bolderline");
    }

    private static String lastNative() {
        List<String> lines = nativeLog();
        // This throws if nothing has been logged under the native tag yet.
        return lines.get(lines.size() - 1);
    }

    /**
     * 6001 starts a sign-in activity for result, and the test answers it with an account name, as
     * a picked account would.
     */
    private void signIn(String name) {
        activity.onUnhandledMessage(6001, null);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        idle();
    }

    @Test
    public void startsSignedOutAndEndsTheExtension() {
        assertEquals("initExtension", nativeLog().get(0));
        // The native answer to starting signed out is "nativeUserActivityCallback 6002 0", the
        // same code as sign-out.
        assertTrue(nativeLog().contains("nativeUserActivityCallback 6002 0"));
        // As these tests use it, GetBooleanStatus(0) reads the signed-in state.
        assertFalse(activity.GetBooleanStatus(0));
        controller.pause().stop().destroy();
        assertEquals("endExtension", lastNative());
    }

    @Test
    public void visitsUrlAndShowsToast() {
        // 4001 opens its string argument as an ACTION_VIEW intent, and 5001 shows its string as a
        // toast.
        activity.onUnhandledMessage(4001, "https://example.org/news");
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(Uri.parse("https://example.org/news"), visit.getData());
        activity.onUnhandledMessage(5001, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersLanguageAndSharesNothingWithoutScreenshot() {
        Locale locale = Locale.getDefault();
        try {
            // "id" is answered as "id", but France is answered as "en", so at least that locale
            // falls back to English.
            Locale.setDefault(new Locale("id"));
            assertEquals("id", activity.GetLanguage());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("en", activity.GetLanguage());
        } finally {
            Locale.setDefault(locale);
        }
        activity.ShareScreenshot("My score");
        // With no screenshot taken, ShareScreenshot starts nothing and only writes a line under
        // the WelneRix_A tag.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(log("WelneRix_A").contains("tak ada gambar"));
    }

    @Test
    public void handsSeveralApplicationLibrariesBackToTheCaller() {
        // In this example, "x_shared" is left out of the result, and the two names left come back
        // as Bolderline then Zed. The activity finishes instead of loading, and onLoadLibrary
        // returns false.
        assertFalse(activity.onLoadLibrary(new ArrayList<>(Arrays.asList("Zed", "Bolderline", "x_shared"))));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new String[] {"Bolderline", "Zed"}, shadowOf(activity).getResultIntent().getStringArrayExtra("libraryNames"));
        assertTrue(activity.isFinishing());
    }

    private WelneRix launchPicked(String picked) {
        // The pickedLibrary extra is what the tests below vary to choose the game's arguments.
        return Robolectric.buildActivity(WelneRix.class, new Intent().putExtra("pickedLibrary", picked)).setup().get();
    }

    @Test
    public void pickedLibraryAndScriptBecomeTheArguments() {
        // The text before the colon becomes the library and the text after it becomes the script
        // argument.
        assertArrayEquals(new String[] {"Bolderline", "x.lua"}, launchPicked("Bolderline:x.lua").getArguments());
    }

    @Test
    public void picksScriptWhenOnlyTheLibraryIsGiven() {
        // With no script given, the activity starts ScriptPicker with its script map. A picked
        // "Foo.as" comes back as "Scripts/Foo.as", and a cancelled pick leaves only the library as
        // the argument.
        WelneRix game = launchPicked("Bolderline");
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ScriptPicker.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(((HashMap<?, ?>) picker.intent.getSerializableExtra(WelneRix.SCRIPTS)).containsKey("Lua"));
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(WelneRix.PICKED_SCRIPT, "Foo.as"));
        assertArrayEquals(new String[] {"Bolderline", "Scripts/Foo.as"}, game.getArguments());

        game = launchPicked("Bolderline");
        picker = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new String[] {"Bolderline"}, game.getArguments());
    }

    @Test
    public void scriptPickerReturnsThePickedScript() {
        HashMap<String, ArrayList<String>> scripts = new HashMap<>();
        scripts.put("Lua", new ArrayList<>(Arrays.asList("a.lua", "b.lua")));
        ScriptPicker picker = Robolectric.buildActivity(ScriptPicker.class,
                new Intent().putExtra(WelneRix.SCRIPTS, scripts)).setup().get();
        // Expanding the group is needed so the child rows are part of the list. Flat position 2 is
        // then b.lua: the group row is 0, a.lua is 1 and b.lua is 2.
        picker.getExpandableListView().expandGroup(0);
        picker.getExpandableListView().performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("b.lua", shadowOf(picker).getResultIntent().getStringExtra(WelneRix.PICKED_SCRIPT));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void signsInWithAnAccount() {
        signIn("Ann");
        assertTrue(nativeLog().contains("nativeUserActivityCallback 6001 0"));
        assertEquals("Ann", activity.GetUserDisplayName());
        assertTrue(activity.GetBooleanStatus(0));
        // A successful sign-in also logs a "login" analytics event.
        assertTrue(log("FirebaseAnalytics").contains("login"));
    }

    @Test
    public void signInWithoutAccountFails() {
        activity.onUnhandledMessage(6001, null);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in is answered with response code 6007 and leaves the user signed out.
        assertEquals("nativeUserActivityCallback 6007 0", lastNative());
        assertFalse(activity.GetBooleanStatus(0));
    }

    @Test
    public void signsOut() {
        signIn("Ann");
        activity.onUnhandledMessage(6002, null);
        idle();
        assertEquals("nativeUserActivityCallback 6002 0", lastNative());
        assertFalse(activity.GetBooleanStatus(0));
    }

    /**
     * 6003 saves its string, and a successful save is answered "nativeUserActivityCallback 6003
     * 0".
     */
    private void save(String data) {
        activity.onUnhandledMessage(6003, data);
        idle();
        assertEquals("nativeUserActivityCallback 6003 0", lastNative());
    }

    /**
     * 6004 asks for a load, and the loaded data is answered on the string callback with code 6005.
     */
    private void assertLoads(String data) {
        activity.onUnhandledMessage(6004, null);
        idle();
        assertEquals("nativeUserActivityStringCallback 6005 " + data, lastNative());
    }

    @Test
    public void savesAndLoads() {
        signIn("Ann");
        save("level=3");
        assertLoads("level=3");
        assertEquals("level=3", activity.GetSaveData());

        // A sign-in cancelled before a save opens its snapshot leaves no client, and the save fails.
        activity.onUnhandledMessage(6003, "level=4");
        activity.onUnhandledMessage(6001, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("nativeUserActivityCallback 6004 0", lastNative());
    }

    /** Another device opens the save, this one saves, then the other commits its older copy. */
    private SnapshotsClient.DataOrConflict<Snapshot> conflictWith(String ours, String theirs, Duration between) {
        SnapshotsClient otherDevice = Games.getSnapshotsClient(activity, null);
        // This copy is opened before our save, so when the other device commits it, the server
        // holds two diverging versions.
        Snapshot copy = otherDevice.open("bolderlineSave", true).getResult().getData();
        save(ours);
        // Moving the clock sets how much later than our save the other device's commit happens;
        // Duration.ZERO makes the two times equal.
        ShadowSystemClock.advanceBy(between);
        copy.getSnapshotContents().writeBytes(theirs.getBytes());
        otherDevice.commitAndClose(copy, new SnapshotMetadataChange.Builder().build());
        // Opening again after both commits is expected to report the conflict rather than data.
        SnapshotsClient.DataOrConflict<Snapshot> conflict = otherDevice.open("bolderlineSave", true).getResult();
        assertTrue(conflict.isConflict());
        return conflict;
    }

    @Test
    public void conflictsResolveToTheNewerSnapshotAndTiesKeepOurs() throws Exception {
        signIn("Ann");
        // With one second between the commits, the other device's later copy wins.
        Task<Snapshot> resolved = activity.resolveSnapshotConflict(conflictWith("ours", "theirs", Duration.ofSeconds(1)), 0);
        idle();
        assertEquals("theirs", new String(resolved.getResult().getSnapshotContents().readFully()));

        // With equal times, the tie keeps our data.
        resolved = activity.resolveSnapshotConflict(conflictWith("ours", "theirs", Duration.ZERO), 0);
        idle();
        assertEquals("ours", new String(resolved.getResult().getSnapshotContents().readFully()));

        // This conflict is left unresolved; the save and load after it must still round-trip.
        conflictWith("ours", "theirs", Duration.ZERO);
        save("after conflict");
        assertLoads("after conflict");
    }

    @Test
    public void submitsScoreAndShowsLeaderboard() {
        signIn("Ann");
        // 6005 carries the score as an Integer, and 6006 opens the leaderboard intent.
        activity.onUnhandledMessage(6005, 42);
        activity.onUnhandledMessage(6006, null);
        idle();
        Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.leaderboard_id), leaderboard.getStringExtra("leaderboardId"));
        assertEquals(42L, leaderboard.getLongExtra("score", 0));
        // Index 1 is read because index 0 holds the "login" event from signIn.
        String event = log("FirebaseAnalytics").get(1);
        assertTrue(event, event.startsWith("post_score ") && event.contains(" score=42") && event.contains(" leaderboard_id=leaderboard_placeholder"));
    }

    @Test
    public void unlocksIncrementsAndShowsAchievements() {
        signIn("Ann");
        activity.onUnhandledMessage(6007, "ach_unlocked");
        // Increments use "name#steps", and the two calls add up: 3 + 2 gives "5 steps".
        activity.onUnhandledMessage(6009, "ach_steps#3");
        activity.onUnhandledMessage(6009, "ach_steps#2");
        activity.onUnhandledMessage(6008, null);
        idle();
        Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("unlocked", achievements.getStringExtra("ach_unlocked"));
        assertEquals("5 steps", achievements.getStringExtra("ach_steps"));
    }

    @Test
    public void playGamesCommandsDoNothingWhileNotConnected() {
        // The line count is taken first, so the assertions below can show that none of these
        // commands logged a native answer.
        int logged = nativeLog().size();
        activity.onUnhandledMessage(6003, "x");
        activity.onUnhandledMessage(6004, null);
        activity.onUnhandledMessage(6005, 1);
        activity.onUnhandledMessage(6006, null);
        activity.onUnhandledMessage(6007, "a");
        activity.onUnhandledMessage(6008, null);
        activity.onUnhandledMessage(6009, "a#1");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(logged, nativeLog().size());
        assertTrue(log("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void showsAndHidesBannerAndShowsAds() {
        View banner = activity.mAdmobExtension.mAdView;
        assertEquals(View.GONE, banner.getVisibility());
        activity.onUnhandledMessage(3001, null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.onUnhandledMessage(3002, null);
        assertEquals(View.GONE, banner.getVisibility());

        activity.onUnhandledMessage(3004, null);
        // Showing the rewarded video sends its reward's amount with code 3004, here 1.
        assertEquals("nativeUserActivityCallback 3004 1", lastNative());
        activity.onUnhandledMessage(3003, null);
        activity.onUnhandledMessage(3003, null);
        // Two shows in a row are counted, and OnUserCommand shows only a loaded ad, so the
        // interstitial was loaded again after the first show.
        assertEquals(2, log("Ads").stream().filter(line -> line.startsWith("interstitial shown")).count());

        int logged = nativeLog().size();
        // An unknown code changes no ad and sends nothing to native code.
        activity.onUnhandledMessage(3999, null);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(logged, nativeLog().size());
    }

    @Test
    public void listsProductsAndBuysOnlyWhenPaid() throws Exception {
        // "gems#coins" is split at '#' into two products. The answer is "IAPCallback 0" followed
        // by one JSON object per product, separated by spaces.
        activity.GetSKUDetails("gems#coins");
        String[] details = lastNative().split(" ");
        assertEquals("IAPCallback 0", details[0] + " " + details[1]);
        assertEquals("gems", new JSONObject(details[2]).getString("productId"));
        assertEquals("coins", new JSONObject(details[3]).getString("productId"));

        // While the store is unpaid, the purchase is cancelled, and GetPurchases then answers
        // "IAPCallback 1" with no purchase after it.
        activity.PurchaseItem("gems");
        activity.GetPurchases();
        assertEquals("IAPCallback 1", lastNative());

        BillingClient.setPaying(true);
        activity.PurchaseItem("gems");
        // A paid purchase is reported as "IAPCallback 1" followed by its JSON, which holds the
        // token used for consuming.
        String purchase = lastNative().substring("IAPCallback 1 ".length());
        String token = new JSONObject(purchase).getString("purchaseToken");
        assertEquals("gems", new JSONObject(purchase).getString("productId"));
        activity.GetPurchases();
        assertEquals("IAPCallback 1 " + purchase, lastNative());
        activity.ConsumeItem(token);
        // Consume answers are "IAPCallback 2 token code". The first consume gives 0, and the
        // second gives 8 because the store no longer owns that token.
        assertEquals("IAPCallback 2 " + token + " 0", lastNative());
        activity.ConsumeItem(token);
        assertEquals("IAPCallback 2 " + token + " 8", lastNative());
    }

    @Test
    public void fetchesRemoteConfigDefaults() throws Exception {
        // Remote config values come back on the string callback with code 7001, as one JSON object
        // of the default values.
        activity.FetchFirebaseConfig();
        idle();
        String config = lastNative();
        assertTrue(config.startsWith("nativeUserActivityStringCallback 7001 "));
        JSONObject values = new JSONObject(config.substring("nativeUserActivityStringCallback 7001 ".length()));
        assertEquals(3, values.get("rewarded_cap"));
        assertEquals(5, values.get("skip_limit"));
        assertEquals("placeholder trivia", values.get("trivia"));
    }

    @Test
    public void logsEventsWithPairedParameters() {
        // Keys and values are both split at '#'. Two keys with two values log a=1 and b=2. With
        // one value, the whole key "a#b" is logged with it. Empty strings log the bare event name.
        activity.LogEvent("pair", "a#b", "1#2");
        activity.LogEvent("whole", "a#b", "1");
        activity.LogEvent("bare", "", "");
        List<String> events = log("FirebaseAnalytics");
        assertTrue(events.get(0), events.get(0).startsWith("pair ") && events.get(0).contains(" a=1") && events.get(0).contains(" b=2"));
        assertTrue(events.contains("whole a#b=1"));
        assertTrue(events.contains("bare"));
    }
}
