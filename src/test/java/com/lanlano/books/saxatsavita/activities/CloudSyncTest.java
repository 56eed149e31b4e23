/*
 * Checks, under Robolectric, how the main menu's sign-in, sign-out, start-up and close move
 * reading data between the local TestDatabase and Firestore, how the cleanup logs empty cloud
 * records, and that the update check starts nothing. Each test starts from a reset database and
 * ends with an AuthUI sign-out, so no account or local row carries over into the next test.
 * Helpers sign in by answering the sign-in intent that the menu started, or through the result
 * contract directly. Firestore work finishes off the main thread, so every read and expectation
 * waits through TestDatabase.WaitUntil. The user id comes from Uid, which rebuilds it from the
 * email so a test can find that user's documents.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.android.gms.tasks.Task;
import com.lanlano.books.saxatsavita.FirebaseCleanup;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.HistoryCategory;
import com.lanlano.books.saxatsavita.database.HistoryInfo;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.TestDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Sign-in and the cloud sync of the reading data, with the stand-ins as the cloud; the cleanup of
 * empty cloud records; the in-app update check.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest
{
    /**
     * Minute-precision text form of download_time, as the tests write it into the user record. For
     * example, a time 25 hours back formats to the previous day's date, which the start-up test
     * uses to pass the 24-hour mark.
     */
    private final SimpleDateFormat m_downloadTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Before
    public void SetUp()
    {
        // Clears local rows left by earlier tests, so an upload only sees what the current test
        // changes.
        TestDatabase.Reset();
        // Android creates the providers that the manifest declares; Robolectric leaves it to the
        // test. Picasso.get() (the avatar) needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void SignOut()
    {
        // Runs after every test, so the next test's menu never starts with a user who is still
        // signed in.
        AuthUI.getInstance().signOut(RuntimeEnvironment.getApplication());
    }

    /**
     * Reports an active Wi-Fi network with its capabilities, so the menu's connectivity check
     * treats the device as online before sign-in.
     */
    private static void SetOnline()
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * Taps sign-in and answers the sign-in screen that the menu asked for with the account.
     */
    private static void SignIn(MainMenuActivity menu, String strEmail, String strName)
    {
        menu.findViewById(R.id.btnSignIn).performClick();
        // The click must have started an activity for result, and the action check makes sure it
        // is the FirebaseUI sign-in screen and not some other screen.
        Intent signInScreen = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("com.firebase.ui.auth.SIGN_IN", signInScreen.getAction());
        // Delivers RESULT_OK with the email and name extras that
        // FirebaseAuthUIActivityResultContract reads, which signs the account in.
        shadowOf(menu).receiveResult(signInScreen, Activity.RESULT_OK, new Intent()
                .putExtra(FirebaseAuthUIActivityResultContract.EXTRA_EMAIL, strEmail)
                .putExtra(FirebaseAuthUIActivityResultContract.EXTRA_NAME, strName));
        // Runs the queued result callback and its UI updates on the main looper before the caller
        // checks the menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Name-based UUID of the email's bytes: the same email always gives the same id, so a test can
     * address users/{uid} without asking for the current user.
     */
    private static String Uid(String strEmail)
    {
        return UUID.nameUUIDFromBytes(strEmail.getBytes()).toString();
    }

    /**
     * Blocks until the task completes, then returns getResult, which throws for a failed task, so
     * a failed Firestore call fails the test instead of yielding null.
     */
    private static <T> T Get(Task<T> task)
    {
        TestDatabase.WaitUntil(task::isComplete);
        return task.getResult();
    }

    private static DocumentSnapshot User(String strUid)
    {
        return Get(FirebaseFirestore.getInstance().collection("users").document(strUid).get());
    }

    /**
     * Copies the query result into a list so callers can count and index it. A subcollection with
     * no documents gives an empty list.
     */
    private static List<QueryDocumentSnapshot> Collection(String strUid, String strName)
    {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        for (QueryDocumentSnapshot document : Get(FirebaseFirestore.getInstance().collection("users").document(strUid).collection(strName).get()))
        {
            list.add(document);
        }
        return list;
    }

    /**
     * Builds, but does not insert, a part-1 read entry dated one minute (60000 ms) in the past.
     */
    private static HistoryInfo Read(int nKiranIndex, int nSeconds)
    {
        HistoryInfo info = new HistoryInfo();
        info.setPartNumber(1);
        info.setKiranIndex(nKiranIndex);
        info.setCategory(HistoryCategory.KIRAN_READ);
        info.setDurationSeconds(nSeconds);
        info.setCreatedAt(new Date(System.currentTimeMillis() - 60000));
        return info;
    }

    /**
     * Sets favourite and stamps updatedAt with the current time, so the row counts as changed
     * locally and the next upload includes it.
     */
    private static void ChangeLocally(int nKiranIndex)
    {
        KiranMetaInfo info = TestDatabase.Kiran(nKiranIndex);
        info.setFavourite(1);
        info.setUpdatedAt(Calendar.getInstance().getTime());
        TestDatabase.Update(info);
    }

    @Test
    public void OfflineSignInWarnsAndOnlineItAsksForTheSignInScreen()
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline when the menu checks
        // before sign-in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnSignIn).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(menu.getString(R.string.Internet_Warning), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // With no started activity for result, the warning took the place of the sign-in screen.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    @Test
    public void ANewUserUploadsThisDevicesReadingData()
    {
        SetOnline();
        ChangeLocally(5);
        TestDatabase.Insert(Read(5, 42));
        // The open entry is stored too, but only one history document is expected in the cloud,
        // and it must be the read entry.
        HistoryInfo opened = Read(5, 0);
        opened.setCategory(HistoryCategory.KIRAN_OPEN);
        TestDatabase.Insert(opened);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        SignIn(menu, "new.reader@example.com", "Asha");

        assertEquals(View.GONE, menu.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.avatarLayout).getVisibility());
        // The sign-out button only shows after the avatar is tapped.
        menu.findViewById(R.id.imageAvatar).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnSignOut).getVisibility());
        assertEquals("Asha", ((TextView) menu.findViewById(R.id.textView_userMail)).getText().toString());

        String strUid = Uid("new.reader@example.com");
        // The upload finishes after sign-in returns, so wait until both the history and the part-1
        // collections are written.
        TestDatabase.WaitUntil(() -> Collection(strUid, "reading_history").size() == 1 && Collection(strUid, "Part_1").size() == 1);
        DocumentSnapshot user = User(strUid);
        assertEquals("new.reader@example.com", user.get("mail"));
        assertEquals("Asha", user.get("name"));
        assertTrue(user.contains("download_time"));
        QueryDocumentSnapshot uploaded = Collection(strUid, "Part_1").get(0);
        // Each kiran is stored under its index as the document id, here "5".
        assertEquals("5", uploaded.getId());
        assertEquals(1, uploaded.toObject(KiranMetaInfo.class).getFavourite());
        HistoryInfo history = Collection(strUid, "reading_history").get(0).toObject(HistoryInfo.class);
        assertEquals(HistoryCategory.KIRAN_READ, history.getCategory());
        assertEquals(42, (int) history.getDurationSeconds());
    }

    @Test
    public void SignOutUploadsThenResetsAndAReturningUserDownloads()
    {
        SetOnline();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        SignIn(menu, "returning.reader@example.com", "Bhavin");
        String strUid = Uid("returning.reader@example.com");
        // The sign-in's own upload has read every part.
        TestDatabase.WaitUntil(() -> User(strUid).getData().keySet().containsAll(List.of("part_1_kiran_meta_info_updatedAt",
                "part_2_kiran_meta_info_updatedAt", "part_3_kiran_meta_info_updatedAt", "part_4_kiran_meta_info_updatedAt", "part_5_kiran_meta_info_updatedAt")));
        // Changed after the sign-in upload, so kiran 9 is the only local change the sign-out
        // upload has to send.
        ChangeLocally(9);
        TestDatabase.Insert(Read(9, 30));

        menu.findViewById(R.id.imageAvatar).performClick();
        menu.findViewById(R.id.btnSignOut).performClick();
        // The sign-out, which shows the sign-in button and starts the reset, comes after the uploads.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        TestDatabase.WaitUntil(() -> menu.findViewById(R.id.btnSignIn).getVisibility() == View.VISIBLE);
        // Part_1 holds only "9". The sign-in upload on a freshly reset database added no kiran
        // document.
        assertEquals(List.of("9"), Collection(strUid, "Part_1").stream().map(QueryDocumentSnapshot::getId).collect(Collectors.toList()));
        assertEquals(1, Collection(strUid, "reading_history").size());
        // The reset deletes the rows before it seeds them anew, so the row is read once.
        TestDatabase.WaitUntil(() ->
        {
            KiranMetaInfo reset = TestDatabase.Kiran(9);
            return reset != null && reset.getFavourite() == 0 && TestDatabase.History().isEmpty();
        });
        // The user is signed out only after the reset has finished.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Signing the same account in again must download the cloud copy: favourite 1 for kiran 9
        // and the 30-second read entry.
        SignIn(menu, "returning.reader@example.com", "Bhavin");
        TestDatabase.WaitUntil(() -> TestDatabase.Kiran(9).getFavourite() == 1 && TestDatabase.History().size() == 1);
        assertEquals(30, (int) TestDatabase.History().get(0).getDurationSeconds());
        // Opens part 1's list through ReadingStateTest's helper. After the favourite toggle, only
        // the downloaded favourite "9." may be listed.
        KiranListActivity kiranList = ReadingStateTest.OpenPart(1, 170);
        kiranList.findViewById(R.id.btnToggle_Favorite).performClick();
        TestDatabase.WaitUntil(() -> ReadingStateTest.ShownNumbers(kiranList).equals(List.of("9.")));
    }

    /**
     * A user signed in from an earlier start, whose cloud record holds a favourite and the given
     * fields.
     */
    private String SignedInUserWithCloudData(String strEmail, Map<String, Object> mapFields)
    {
        // Signs the account in through the contract without a menu, as if from an earlier start,
        // so the next menu starts with the user already signed in.
        new FirebaseAuthUIActivityResultContract().parseResult(Activity.RESULT_OK, new Intent()
                .putExtra(FirebaseAuthUIActivityResultContract.EXTRA_EMAIL, strEmail)
                .putExtra(FirebaseAuthUIActivityResultContract.EXTRA_NAME, "Chetan"));
        String strUid = Uid(strEmail);
        // Map.of is immutable, so the fields are copied into a HashMap before mail and name are
        // added.
        Map<String, Object> mapUser = new HashMap<>(mapFields);
        mapUser.put("mail", strEmail);
        mapUser.put("name", "Chetan");
        Get(FirebaseFirestore.getInstance().collection("users").document(strUid).set(mapUser));
        // Only the cloud copy gets the favourite. The local row keeps favourite 0 because Update
        // is not called, so a download shows as that local value turning 1.
        KiranMetaInfo favourite = TestDatabase.Kiran(4);
        favourite.setFavourite(1);
        Get(FirebaseFirestore.getInstance().collection("users").document(strUid).collection("Part_1").document("4").set(favourite));
        return strUid;
    }

    @Test
    public void AtStartASignedInUserDownloadsWhenForcedOrAfter24Hours() throws InterruptedException
    {
        // download_time is the current minute, less than 24 hours old, so this start must not
        // download.
        SignedInUserWithCloudData("recent@example.com", Map.of("download_time", m_downloadTimeFormat.format(new Date())));
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // There is no state change to wait for here, so half a second lets any wrongly started
        // download land before the check that nothing changed.
        Thread.sleep(500);
        assertEquals(0, TestDatabase.Kiran(4).getFavourite());

        // force_download true must download despite the recent download_time, and the flag must
        // then be removed from the record.
        String strUid = SignedInUserWithCloudData("forced@example.com", Map.of("download_time", m_downloadTimeFormat.format(new Date()), "force_download", true));
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TestDatabase.WaitUntil(() -> TestDatabase.Kiran(4).getFavourite() == 1);
        TestDatabase.WaitUntil(() -> !User(strUid).contains("force_download"));
        assertEquals(View.GONE, menu.findViewById(R.id.btnSignIn).getVisibility());

        // Puts kiran 4's local favourite back to 0, so the third case can show its own download.
        TestDatabase.Reset();
        // 25 × 60 × 60 × 1000 = 90,000,000 ms, one hour past the 24-hour limit.
        Date dayBefore = new Date(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        SignedInUserWithCloudData("away@example.com", Map.of("download_time", m_downloadTimeFormat.format(dayBefore)));
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        TestDatabase.WaitUntil(() -> TestDatabase.Kiran(4).getFavourite() == 1);
    }

    @Test
    public void ClosingTheMenuUploadsTheSignedInUsersChanges()
    {
        String strUid = SignedInUserWithCloudData("closing@example.com", Map.of("download_time", m_downloadTimeFormat.format(new Date())));
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Changed after start-up, so only closing the menu can upload kiran 12.
        ChangeLocally(12);

        controller.pause().stop().destroy();

        // Two documents: the seeded kiran 4 and the kiran 12 uploaded on destroy.
        TestDatabase.WaitUntil(() -> Collection(strUid, "Part_1").size() == 2);
    }

    @Test
    public void TheCleanupLogsTheCloudRecordsThatHoldNothing()
    {
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        // Kirans 1 and 171 keep their default values, while 2 gets a note and 172 a read count.
        // Only the two default records should be logged for deletion.
        KiranMetaInfo empty = TestDatabase.Kiran(1);
        KiranMetaInfo noted = TestDatabase.Kiran(2);
        noted.setNote("નોંધ");
        KiranMetaInfo emptyOfPart2 = TestDatabase.Kiran(171);
        KiranMetaInfo read = TestDatabase.Kiran(172);
        read.setReadCount(2);
        Get(store.collection("users").document("cleanup-user").collection("Part_1").document("1").set(empty));
        Get(store.collection("users").document("cleanup-user").collection("Part_1").document("2").set(noted));
        Get(store.collection("users").document("cleanup-user").collection("Part_2").document("171").set(emptyOfPart2));
        Get(store.collection("users").document("cleanup-user").collection("Part_2").document("172").set(read));
        Get(store.collection("users").document("cleanup-user").set(Map.of("mail", "cleanup@example.com")));

        FirebaseCleanup.CleanupAllUsers();

        // Wait for the last expected item, then idle the main looper so that any log lines still
        // queued are written before the full list is compared.
        TestDatabase.WaitUntil(() -> ItemsToDelete().contains("Item{cleanup-user: 2, 171}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Item{cleanup-user: 1, 1}", "Item{cleanup-user: 2, 171}"), ItemsToDelete());
    }

    /**
     * Collects the cleanup's log messages for cleanup-user, in the order of first appearance.
     * substring(16) drops the 16-character "[ItemToDelete]: " prefix, and repeated messages are
     * kept once.
     */
    private static List<String> ItemsToDelete()
    {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCleanup"))
        {
            if (item.msg.startsWith("[ItemToDelete]: Item{cleanup-user:") && !list.contains(item.msg.substring(16)))
            {
                list.add(item.msg.substring(16));
            }
        }
        return list;
    }

    @Test
    public void TheUpdateCheckRunsWithoutAStoreAndStartsNoFlow()
    {
        // Robolectric offers no app store, so the update check has nothing to find. Pausing and
        // resuming runs the activity through onResume again.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // After both idles, no activity for result was started, and the menu grid still exists.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertNotNull(controller.get().findViewById(R.id.gridView_Menu));
    }
}
