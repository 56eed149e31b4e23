/*
 * Main menu screen of a reading app that shows a grid of six entries, each opening another
 * activity, and keeps per-part reading meta info and reading history in sync with a Firestore
 * document at users/{uid}. On create, a user who is already signed in gets their avatar shown and
 * a Kiran meta download if one is due. After a fresh sign-in, the user document decides the path:
 * a document without mail and name is treated as a new user whose local data is uploaded, and
 * otherwise remote data is downloaded. Uploads compare local timestamps with marks kept in the
 * user document (part_N_kiran_meta_info_updatedAt and history_uploaded_newest) and then move those
 * marks forward. Sign-out first uploads and waits, through a shared counter, for six local reads
 * before it signs out and clears local data. onDestroy uploads again for a signed-in user.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;

import com.lanlano.books.saxatsavita.ColorFilterGenerator;
import com.lanlano.books.saxatsavita.InAppUpdater;
import com.lanlano.books.saxatsavita.MainMenuItem;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.HistoryCategory;
import com.lanlano.books.saxatsavita.database.HistoryInfo;
import com.lanlano.books.saxatsavita.database.HistoryInfoViewModel;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.KiranMetaInfoViewModel;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

/**
 * The activity registers as a Firebase ID token listener type, but its onIdTokenChanged callback
 * does nothing.
 */
public class MainMenuActivity extends ParentActivity
        implements FirebaseAuth.IdTokenListener {

    /**
     * Filled only in onCreate, so the adapter's positions are fixed indexes into this list, and
     * the item id equals the position.
     */
    private final List<MainMenuItem> m_listMenuItems = new ArrayList<>();
    /**
     * Registered in onCreate so that it exists before the activity starts; StartFirebaseSignIn
     * launches it and results go to OnSignInResult.
     */
    private ActivityResultLauncher<Intent> m_signInLauncher = null;
    private FirebaseAnalytics m_FirebaseAnalytics;
    private InAppUpdater m_inAppUpdater;
    private KiranMetaInfoViewModel m_viewModelKiranMetaInfo = null;
    private HistoryInfoViewModel m_viewModelHistoryInfo = null;
    /**
     * Whether the sign-out button and name text under the avatar are expanded; avatar taps flip
     * it, and onRestart and SignOutAndResetLocalData set it back to false.
     */
    private Boolean m_ToggleAvatar = false;
    /**
     * Pattern for the download_time field, with minute precision; the value is written and parsed
     * with this same formatter, so seconds are lost on the round trip.
     */
    private final SimpleDateFormat m_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Used for log text and as the document id of uploaded history entries; it includes seconds
     * and, through MMM, the default locale's month name.
     */
    private final SimpleDateFormat m_simpleDateTimeFormat = new SimpleDateFormat("dd, MMM, yy HH:mm:ss a");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // Created before any call reaches onResume or onActivityResult, which both forward to it.
        m_inAppUpdater = new InAppUpdater(this);

        // The order of these adds is the order of the grid cells, and each click opens the class
        // stored in the tapped item.
        m_listMenuItems.add(new MainMenuItem(
                R.drawable.z_icon_saxat_savita, getString(R.string.menu_one), BookMenuActivity.class));
        m_listMenuItems.add(new MainMenuItem(
                R.drawable.z_icon_aashirvachan, getString(R.string.menu_two), AshirvachanListActivity.class));
        m_listMenuItems.add(new MainMenuItem(
                R.drawable.z_icon_feedback, getString(R.string.menu_six), HistoryActivity.class));
        m_listMenuItems.add(new MainMenuItem(
                R.drawable.z_icon_note, getString(R.string.menu_four), NoteListActivity.class));
        m_listMenuItems.add(new MainMenuItem(
                R.drawable.z_icon_search, getString(R.string.menu_five), SearchActivity.class));
        m_listMenuItems.add(new MainMenuItem(
                R.drawable.z_icon_info, getString(R.string.menu_three), InfoListActivity.class));

        // Both view models are scoped to this activity, so the upload, download and reset paths
        // below share the same instances.
        m_viewModelKiranMetaInfo = new ViewModelProvider(this).get(KiranMetaInfoViewModel.class);
        m_viewModelHistoryInfo = new ViewModelProvider(this).get(HistoryInfoViewModel.class);

        final ImageButton btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(clickedView -> startActivity(
                new Intent(MainMenuActivity.this, SearchActivity.class)
        ));

        // The result contract returns FirebaseAuthUIAuthenticationResult, which OnSignInResult
        // reads for its result code.
        m_signInLauncher = registerForActivityResult(
                new FirebaseAuthUIActivityResultContract(),
                this::OnSignInResult
        );

        m_FirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A session restored at startup only updates the UI and may download Kiran meta info; it
        // uploads nothing and skips the history download.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            OnSuccessfulSignIn(currentUser);
            DownloadFromFirebaseIfNeeded(currentUser);
        }

        final ImageButton btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(clickedView -> StartFirebaseSignIn());

        final ImageView imgAvatar = findViewById(R.id.imageAvatar);
        // Each tap flips the flag and shows or hides the sign-out button together with the name
        // text.
        imgAvatar.setOnClickListener(clickedView -> {
            m_ToggleAvatar = !m_ToggleAvatar;
            if(m_ToggleAvatar){
                findViewById(R.id.btnSignOut).setVisibility(View.VISIBLE);
                findViewById(R.id.textView_userMail).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.btnSignOut).setVisibility(View.GONE);
                findViewById(R.id.textView_userMail).setVisibility(View.GONE);
            }
        });

        final ImageButton btnSignOut = findViewById(R.id.btnSignOut);
        btnSignOut.setOnClickListener(clickedView -> StartFirebaseSignOut());

        final GridView grid = findViewById(R.id.gridView_Menu);
        // The clicked cell's item comes back through the adapter's getItem, so its target class
        // matches the list entry at that position.
        grid.setOnItemClickListener((adapterView, view, position, id) -> {
            final MainMenuItem menuItem = (MainMenuItem) adapterView.getItemAtPosition(position);

            startActivity(new Intent(MainMenuActivity.this, menuItem.GetTargetClass()));
        });
        
        // Inline adapter over the fixed menu list; because the list is filled only in onCreate
        // before this call, it needs no data-set observers.
        grid.setAdapter(new ListAdapter() {

            @Override
            public int getCount() {
                return m_listMenuItems.size();
            }

            @Override
            public Object getItem(int position) {
                return m_listMenuItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                // Ids are positions, and they stay stable because the list is never reordered
                // after onCreate.
                return true;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                // A new view is inflated on every call, and convertView is not reused.
                final View customLayoutView = MainMenuActivity.this
                        .getLayoutInflater().inflate(R.layout.menu_item_layout, null);

                final ImageView imageView = customLayoutView.findViewById(R.id.imageView_Icon);
                final TextView textView = customLayoutView.findViewById(R.id.textView_Name);

                MainMenuItem menuItem = m_listMenuItems.get(position);
                imageView.setImageDrawable(
                        AppCompatResources.getDrawable(
                                MainMenuActivity.this, menuItem.GetImageId()
                        )
                );

                // The four theme attributes (brightness, contrast, saturation, hue) are read from
                // the cell's context so the icon tint follows the current theme.
                imageView.setColorFilter(
                  ColorFilterGenerator.adjustColor(
                          ColorFilterGenerator.GetValueFromTheme(customLayoutView.getContext(),R.attr.colorFilterBrightness),
                          ColorFilterGenerator.GetValueFromTheme(customLayoutView.getContext(),R.attr.colorFilterContrast),
                          ColorFilterGenerator.GetValueFromTheme(customLayoutView.getContext(),R.attr.colorFilterSaturation),
                          ColorFilterGenerator.GetValueFromTheme(customLayoutView.getContext(),R.attr.colorFilterHue)
                  )
                );
                textView.setText(menuItem.GetName());
                return customLayoutView;
            }

            @Override
            public int getItemViewType(int i) {
                // Every cell uses the same layout, so there is one view type, as getViewTypeCount
                // states.
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                // The list already holds six items when the adapter is attached.
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int i) {
                return true;
            }

            // Observers are not kept, so a data-set change would not reach the grid; the static
            // list never triggers one.
            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The panel visibility is not touched here, so the next avatar tap sets the flag to true
        // and shows the button and name.
        m_ToggleAvatar = false;
    }

    @Override
    protected void onDestroy() {
        // A signed-in user's data is uploaded when the activity is destroyed; the Firestore
        // callbacks run asynchronously, after this method has returned.
        final FirebaseUser currentUser = FirebaseAuth
                .getInstance().getCurrentUser();
        if (currentUser != null) {
            final FirebaseFirestore firebaseStore = FirebaseFirestore.getInstance();

            // Check if user Exists
            firebaseStore.collection("users")
                    .document(
                            currentUser.getUid()
                    ).get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // A document without both mail and name means the profile was never
                            // written, so the first upload also writes mail, name and
                            // download_time.
                            if (!task.getResult().contains("mail") && !task.getResult().contains("name")) {
                                UploadToFirebase(currentUser, true, null);
                                UploadHistoryToFirebase(currentUser, null);
                            } else {
                                UploadToFirebase(currentUser, false, null);
                                UploadHistoryToFirebase(currentUser, null);
                            }
                        }
                    });
        }
        super.onDestroy();
    }

    /**
     * Only RESULT_OK is handled; a cancelled or failed sign-in leaves the UI in its signed-out
     * state.
     */
    private void OnSignInResult(final FirebaseAuthUIAuthenticationResult firebaseAuthResult) {
        final int resultCode = firebaseAuthResult.getResultCode();
        if (resultCode == RESULT_OK) {
            final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                OnSuccessfulSignIn(currentUser);
                // Decides between the first-time upload and the download path, based on the user
                // document.
                ConnectFirebaseFireStore(currentUser);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the in-app updater see the results of the requests it started.
        m_inAppUpdater.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when there is an active network. On Android Q and later, that network must
     * also report a cellular, Wi-Fi or Ethernet transport; on older versions,
     * NetworkInfo.isConnected decides.
     */
    private boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This null check gates both branches, so on every version a missing active network
        // returns false right away.
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                // Null capabilities, for example when the active network is lost between the two
                // calls, falls through to the final false.
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                try {
                    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    // An exception while reading the network info is only logged, and the method
                    // then returns false.
                    Log.i("No Network", "" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Offers Google as the only sign-in provider; when offline, it shows a warning dialog and
     * launches nothing.
     */
    private void StartFirebaseSignIn() {
        if (isNetworkConnected()) {
            final List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.GoogleBuilder().build());

            // Create and launch sign-in intent
            final Intent signInIntent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .build();
            m_signInLauncher.launch(signInIntent);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("OK", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setMessage(R.string.Internet_Warning)
                    .setTitle(R.string.Internet_Warning_Title);

            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void StartFirebaseSignOut() {
        // Upload Before Sign Out
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The sign-out and its reset start once the uploads have read the local meta info of
            // the five parts and the history.
            final AtomicInteger nReadsLeft = new AtomicInteger(6);
            final Runnable onLocalRead = () -> {
                // Only the sixth call sees zero, so the sign-out runs once, and only after every
                // local list has been read and its upload writes issued.
                if (nReadsLeft.decrementAndGet() == 0) SignOutAndResetLocalData();
            };
            UploadToFirebase(currentUser, false, onLocalRead);
            UploadHistoryToFirebase(currentUser, onLocalRead);
        } else {
            // With no user there is nothing to upload, so the reset runs at once.
            SignOutAndResetLocalData();
        }
    }

    /**
     * The reset runs in a complete listener, so it happens whether or not the sign-out task
     * succeeded.
     */
    private void SignOutAndResetLocalData() {
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(task -> {
                    // Local meta info is rebuilt and history is deleted, so the next user starts
                    // from fresh local data.
                    m_viewModelKiranMetaInfo.RepopulateData();
                    ClearLocalHistory();

                    // Clears Firestore's local cache so that the signed-out user's documents are
                    // not served from disk later.
                    FirebaseFirestore.getInstance().clearPersistence();

                    final ImageButton btnSignIn = findViewById(R.id.btnSignIn);
                    btnSignIn.setVisibility(View.VISIBLE);
                    final ImageButton btnSignOut = findViewById(R.id.btnSignOut);
                    btnSignOut.setVisibility(View.GONE);

                    final LinearLayout layout = findViewById(R.id.avatarLayout);
                    layout.setVisibility(View.GONE);
                    // Keeps the avatar toggle consistent with the now hidden avatar layout.
                    m_ToggleAvatar = false;
                });
    }

    private void ConnectFirebaseFireStore(@NonNull FirebaseUser currentUser) {
        // Check if user Exists
        FirebaseFirestore.getInstance().collection("users")
                .document(
                        currentUser.getUid()
                ).get()
                .addOnCompleteListener(task -> {
                    // A new user (successful read, no mail and no name) gets a SIGN_UP event and
                    // an upload of local data. Any other case, including a failed read, goes to
                    // the download branch.
                    if (task.isSuccessful() && !task.getResult().contains("mail") && !task.getResult().contains("name")) {
                        final Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.METHOD, "Google");
                        m_FirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                        UploadToFirebase(currentUser, true, null);
                        UploadHistoryToFirebase(currentUser, null);
                    } else {
                        // An existing user always downloads here, unlike the startup path, which
                        // checks force_download and the 24-hour rule first.
                        DownloadFromFirebase(currentUser);
                        DownloadHistoryFromFirebaseIfNeeded(currentUser);
                    }
                });
    }

    /**
     * Uploads every local Kiran meta entry of parts 1 to 5 whose updatedAt is not earlier than
     * that part's mark in the user document, then stamps the mark with the upload time. With
     * bAssignMail set, it first writes the profile fields.
     */
    private void UploadToFirebase(@NonNull FirebaseUser currentUser, boolean bAssignMail, @Nullable Runnable onLocalRead) {
        if (currentUser == null) return;

        // set without merge options replaces the whole user document with these three fields.
        if (bAssignMail) {
            final Map<String, Object> data = new HashMap<>();
            data.put("mail", currentUser.getEmail());
            data.put("name", currentUser.getDisplayName());
            // Written in m_simpleDateFormat's pattern so that DownloadFromFirebaseIfNeeded can
            // parse it back.
            data.put("download_time", m_simpleDateFormat.format(Calendar.getInstance().getTime()));
            FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid())
                    .set(data);
        }

        // Indexed by part number: index 0 stays null and parts 1 to 5 use their own number. The
        // lambdas below capture the arrays, and each slot is filled before that part's
        // subscription starts.
        String[] aStrDateLastUploaded = new String[]{null, null, null, null, null, null};
        Date[] aDateLastUploaded = new Date[] { null, null, null, null, null, null };
        FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid())
                .get()
                .addOnSuccessListener(snapshot -> {
                    for (int i = 1; i < 6; i++) {
                        String lastUploadColumnString = String.format(Locale.ENGLISH,"part_%d_kiran_meta_info_updatedAt", i);
                        if (snapshot.contains(lastUploadColumnString)) {
                            final Timestamp timestamp = snapshot.getTimestamp(lastUploadColumnString);
                            if (timestamp != null) {
                                final Calendar lastUploadedAtCalendar = Calendar.getInstance();
                                // Only whole seconds of the timestamp are kept, so the mark is
                                // truncated down to the second.
                                lastUploadedAtCalendar.setTimeInMillis(timestamp.getSeconds() * 1000L);

                                aDateLastUploaded[i] = lastUploadedAtCalendar.getTime();
                                aStrDateLastUploaded[i] = m_simpleDateTimeFormat.format(aDateLastUploaded[i]);
                            }
                            else {
                                // The text is only for the log; the date slot stays null, so every
                                // entry with a non-null updatedAt in this part is uploaded.
                                aStrDateLastUploaded[i] = "NeverDone";
                            }
                        }
                        else {
                            aStrDateLastUploaded[i] = "NeverDone";
                        }

                        // Copies the loop counter into a final local so the subscriber can capture
                        // it.
                        final int nPartNumber = i;
                        // take(1) reads the part's current list once and then completes; results
                        // are observed on the main thread, so the Firestore writes and the
                        // sign-out counter run there.
                        m_viewModelKiranMetaInfo.GetAllKiranMetaInfos_Flow_Sorted(i)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .take(1)
                                .subscribe(new FlowableSubscriber<List<KiranMetaInfo>>() {

                                    @Override
                                    public void onSubscribe(@NonNull Subscription s) {
                                        s.request(Integer.MAX_VALUE);
                                    }

                                    @Override
                                    public void onNext(List<KiranMetaInfo> listInfo) {
                                        Log.v("[Firebase_Upload]","[KiranMeta]Upload Started Part : "+nPartNumber+" "+aStrDateLastUploaded[nPartNumber]);
                                        // One instant is stamped on every entry uploaded in this
                                        // pass and on the part mark, so the next pass compares
                                        // against the same value.
                                        final Date currentTime = Calendar.getInstance().getTime();
                                        for (KiranMetaInfo info : listInfo) {
                                            // Entries with a null updatedAt are skipped; this
                                            // method and DownloadFromFirebase clear updatedAt on
                                            // the objects they handle.
                                            if (info.getUpdatedAt() != null) {
                                                if(aDateLastUploaded[nPartNumber] != null)
                                                {
                                                    final long difference = info.getUpdatedAt().getTime() - aDateLastUploaded[nPartNumber].getTime();

                                                    final long differenceInSec = TimeUnit.MILLISECONDS.toSeconds(difference);
                                                    // toSeconds truncates toward zero. An entry updated
                                                    // 500 ms before the mark gives -500 ms, which
                                                    // becomes 0 seconds, so it is uploaded again; an
                                                    // entry 2 s before the mark gives -2 and is skipped.
                                                    if(differenceInSec < 0) continue;

                                                    Log.v("[Firebase_Upload]", "[KiranMeta]Uploading: " + info);

                                                    // The remote copy at users/{uid}/Part_N/{kiranIndex}
                                                    // gets the upload time as its updatedAt, and the
                                                    // in-memory object is reset to null right after the
                                                    // write call.
                                                    info.setUpdatedAt(currentTime);
                                                    FirebaseFirestore.getInstance().collection("users")
                                                            .document(currentUser.getUid())
                                                            .collection("Part_" + info.getPartNumber())
                                                            .document(info.getKiranIndex().toString())
                                                            .set(info);
                                                    info.setUpdatedAt(null);

                                                    Log.v("[Firebase_Upload]", "[KiranMeta]Uploaded: " + info);
                                                }
                                                else{
                                                    Log.v("[Firebase_Upload]", "[KiranMeta]Uploading: " + info);

                                                    info.setUpdatedAt(currentTime);
                                                    FirebaseFirestore.getInstance().collection("users")
                                                            .document(currentUser.getUid())
                                                            .collection("Part_" + info.getPartNumber())
                                                            .document(info.getKiranIndex().toString())
                                                            .set(info);
                                                    info.setUpdatedAt(null);
                                                    Log.v("[Firebase_Upload]", "[KiranMeta]Uploaded: " + info);
                                                }
                                            }
                                        }
                                        // The mark moves only when the part holds more than one
                                        // local entry; with zero or one entry, the old mark stays.
                                        if (listInfo.size() > 1) {
                                            HashMap<String, Object> m = new HashMap<>();
                                            m.put(String.format(Locale.ENGLISH,"part_%d_kiran_meta_info_updatedAt", nPartNumber), currentTime);
                                            FirebaseFirestore.getInstance().collection("users")
                                                    .document(currentUser.getUid())
                                                    .update(m);
                                        }
                                        // Reports this part's read to StartFirebaseSignOut's
                                        // counter, if one was passed.
                                        if (onLocalRead != null) onLocalRead.run();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // An error also counts, so a failed local read does not
                                        // hold back the sign-out.
                                        if (onLocalRead != null) onLocalRead.run();
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.v("[Firebase_Upload]", "[KiranMeta]Upload Completed for Part :"+nPartNumber);
                                    }
                                });
                    }
                });
    }

    /**
     * Walks the local history from its first entry and uploads KIRAN_READ entries until it meets
     * one created at or before history_uploaded_newest. It then records the first and last
     * entries' creation times as the newest and oldest marks.
     */
    private void UploadHistoryToFirebase(@NonNull FirebaseUser currentUser, @Nullable Runnable onLocalRead) {

        FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid())
                .get()
                .addOnSuccessListener(snapshot -> {
                    String strDateLastUploaded;
                    Date dateLastUploaded;

                    final String lastUploadColumnString = "history_uploaded_newest";
                    if (snapshot.contains(lastUploadColumnString)) {
                        final Timestamp timestamp = snapshot.getTimestamp(lastUploadColumnString);
                        if (timestamp != null) {
                            final Calendar lastUploadedAtCalendar = Calendar.getInstance();
                            // As with the part marks, nanoseconds are dropped, so the mark is
                            // compared at whole-second precision.
                            lastUploadedAtCalendar.setTimeInMillis(timestamp.getSeconds() * 1000L);

                            dateLastUploaded = lastUploadedAtCalendar.getTime();
                            strDateLastUploaded = m_simpleDateTimeFormat.format(dateLastUploaded);
                        }
                        else {
                            dateLastUploaded = null;
                            // No usable mark means the walk never breaks, so every KIRAN_READ
                            // entry in the list is uploaded.
                            strDateLastUploaded = "";
                        }
                    }
                    else {
                        dateLastUploaded = null;
                        strDateLastUploaded = "";
                    }

                    Log.v("[Firebase_Upload]", "[History] Must Breaking at: " + strDateLastUploaded);

                    m_viewModelHistoryInfo.GetHistoryFlow()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .take(1)
                            .subscribe(new FlowableSubscriber<List<HistoryInfo>>() {

                                @Override
                                public void onSubscribe(@NonNull Subscription s) {
                                    s.request(Integer.MAX_VALUE);
                                }

                                @Override
                                public void onNext(List<HistoryInfo> historyInfoList) {
                                    for (HistoryInfo info : historyInfoList) {
                                        // This formatted creation time also becomes the Firestore
                                        // document id below.
                                        String strUpdatedAtTime = m_simpleDateTimeFormat.format(info.getCreatedAt());
                                        Log.v("[Firebase_Upload]", "[History]at: " + strUpdatedAtTime);

                                        if (dateLastUploaded != null) {
                                            // The walk treats the list as newest first. A
                                            // difference of zero or more seconds stops it: an
                                            // entry 400 ms before the mark gives 0 and stops, and
                                            // so does one created 800 ms after it, because -800 ms
                                            // truncates to 0 seconds.
                                            final long lDiffUpdatedAtTime = dateLastUploaded.getTime() - info.getCreatedAt().getTime();

                                            final long lDifferenceInSec = TimeUnit.MILLISECONDS.toSeconds(lDiffUpdatedAtTime);
                                            Log.v("[Firebase_Upload]","[History]Diff: "+lDifferenceInSec);
                                            if(lDifferenceInSec >= 0) {
                                                Log.v("[Firebase_Upload]", "[History]Breaking at: " + info.toString());
                                            break;
                                            }

                                        }

                                        // Other categories are walked and can stop the loop, but
                                        // they are not uploaded.
                                        if (info.getCategory() == HistoryCategory.KIRAN_READ) {
                                            Log.v("[Firebase_Upload]", "[History]Uploading: " + info);
                                            // Entries whose creation times format to the same
                                            // second share one document id, and the merge option
                                            // combines their fields into that document.
                                            FirebaseFirestore.getInstance().collection("users")
                                                    .document(currentUser.getUid())
                                                    .collection("reading_history")
                                                    .document(strUpdatedAtTime)
                                                    .set(info,
                                                            SetOptions.merge()
                                                    );
                                        }
                                    }
                                    // The marks are taken from the first and last list entries,
                                    // even when nothing was uploaded in this pass; an empty list
                                    // leaves them unchanged.
                                    if (historyInfoList.size() >= 1) {
                                        HashMap<String, Object> m = new HashMap<>();
                                        m.put("history_uploaded_newest", historyInfoList.get(0).getCreatedAt());
                                        m.put("history_uploaded_oldest", historyInfoList.get(historyInfoList.size() - 1).getCreatedAt());
                                        FirebaseFirestore.getInstance().collection("users")
                                                .document(currentUser.getUid())
                                                .update(m);
                                    }
                                    // Reports the history read to the sign-out counter, which
                                    // needs it as its sixth call.
                                    if (onLocalRead != null) onLocalRead.run();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    if (onLocalRead != null) onLocalRead.run();
                                }

                                @Override
                                public void onComplete() {
                                    Log.v("[Firebase_Upload]", "[History]Upload Completed");
                                }
                            });
                });
    }

    private void ClearLocalHistory() {
        m_viewModelHistoryInfo.DeleteAllHistory();
    }

    /**
     * Copies every document of the remote Part_1 to Part_5 subcollections into local storage, then
     * records download_time and removes force_download. That final update is sent at once and does
     * not wait for the part downloads.
     */
    private void DownloadFromFirebase(FirebaseUser currentUser) {
        final FirebaseFirestore firebaseStore = FirebaseFirestore.getInstance();

        for (int i = 1; i < 6; i++) {
            firebaseStore.collection("users")
                    .document(currentUser.getUid())
                    .collection("Part_" + i)
                    .get()
                    .addOnSuccessListener(queryDocumentSnapshots -> {
                        // Firestore delivers success callbacks on the main thread, so the local
                        // writes for each part are moved to their own thread.
                        new Thread() {
                            @Override
                            public void run() {
                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                    final KiranMetaInfo info = document.toObject(KiranMetaInfo.class);
                                    Log.d("Firebase_Download", "[KiranMeta]KiranMetaInfo: "
                                            + document.getData() + " => " + info);
                                    // A cleared updatedAt keeps downloaded entries out of the next
                                    // upload pass, which skips entries with a null updatedAt.
                                    info.setUpdatedAt(null);
                                    m_viewModelKiranMetaInfo.Update(info, false);
                                }
                                this.interrupt();
                            }
                        }.start();
                    });
        }
        final Map<String, Object> data = new HashMap<>();
        data.put("download_time", m_simpleDateFormat.format(Calendar.getInstance().getTime()));
        // FieldValue.delete removes the flag, so the next startup falls back to the 24-hour check.
        data.put("force_download", FieldValue.delete());
        FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid())
                .update(data);
    }

    /**
     * Inserts the remote reading_history entries created at or before a cutoff into local history,
     * copying five fields into a new HistoryInfo each time.
     */
    private void DownloadHistoryFromFirebaseIfNeeded(FirebaseUser currentUser) {

        FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid())
                .get()
                .addOnSuccessListener(snapshot -> {
                    Date dateLastUploaded;
                    final String lastUploadColumnString = "history_uploaded_newest";
                    if (snapshot.contains(lastUploadColumnString)) {
                        final Timestamp timestamp = snapshot.getTimestamp(lastUploadColumnString);
                        if (timestamp != null) {
                            final Calendar lastUploadedAtCalendar = Calendar.getInstance();
                            // The cutoff is the newest-upload mark plus 10 seconds, so entries
                            // stamped just after the truncated mark are still included.
                            lastUploadedAtCalendar.setTimeInMillis((timestamp.getSeconds()+10) * 1000L);

                            dateLastUploaded = lastUploadedAtCalendar.getTime();
                            Log.d("Download_History", "[history_uploaded_newest]: " + dateLastUploaded);
                        }
                        else {
                            // The field exists but is not a timestamp, so no history is
                            // downloaded.
                            dateLastUploaded = null;
                        }
                    }
                    else {
                        // Without any mark, everything created up to now is downloaded.
                        dateLastUploaded = Calendar.getInstance().getTime();
                    }
                    if(dateLastUploaded != null) {
                        FirebaseFirestore.getInstance().collection("users")
                                .document(currentUser.getUid())
                                .collection("reading_history")
                                .whereLessThanOrEqualTo("createdAt",dateLastUploaded)
                                .get()
                                .addOnSuccessListener(historySnapshot -> {
                                    for (QueryDocumentSnapshot document : historySnapshot) {
                                        final HistoryInfo info = document.toObject(HistoryInfo.class);
                                        // Only kiran index, part number, creation time, duration
                                        // and category are carried over from the remote document.
                                        final HistoryInfo newObject = new HistoryInfo();
                                        newObject.setKiranIndex(info.getKiranIndex());
                                        newObject.setPartNumber(info.getPartNumber());
                                        newObject.setCreatedAt(info.getCreatedAt());
                                        newObject.setDurationSeconds(info.getDurationSeconds());
                                        newObject.setCategory(info.getCategory());

                                        // Every matching remote entry is inserted; nothing here
                                        // checks whether the same entry is already stored locally.
                                        m_viewModelHistoryInfo.InsertHistory(newObject);
                                        Log.d("Download_History",
                                                "[History]: " + document.getId() + " => " + newObject
                                        );
                                    }
                                });
                    }
                });
    }

    /**
     * Runs at startup only. It downloads Kiran meta info when force_download is present, or when
     * download_time is more than 24 whole hours away from now; with neither field present, nothing
     * happens.
     */
    private void DownloadFromFirebaseIfNeeded(@NonNull FirebaseUser currentUser) {
        FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid())
                .get()
                .addOnSuccessListener(snapshot -> {
                    if (snapshot.contains("force_download")) {
                        DownloadFromFirebase(currentUser);
                    } else if (snapshot.contains("download_time")) {

                        try {
                            final String strTime = Objects
                                    .requireNonNull(snapshot.get("download_time")).toString();
                            // download_time must be stored in m_simpleDateFormat's pattern. The
                            // value is written by UploadToFirebase and DownloadFromFirebase with the same formatter.
                            final Date savedTime = m_simpleDateFormat.parse(strTime);

                            final Date currentTime = Calendar.getInstance().getTime();

                            final long difference = currentTime.getTime() - savedTime.getTime();
                            // The absolute value also counts a saved time in the future.
                            // HOURS.convert truncates, so 24 hours 59 minutes gives 24 and does
                            // not download, while 25 hours does.
                            final long differenceInHours = TimeUnit.HOURS.convert(Math.abs(difference), TimeUnit.MILLISECONDS);
                            Log.v("Download Time Diff",String
                                    .format("%s - %s : %d",strTime,m_simpleDateFormat.format(currentTime),differenceInHours));
                            if (differenceInHours > 24) { // Force Download
                                DownloadFromFirebase(currentUser);
                            }
                        } catch (ParseException ex) {
                            // The parse failure is rethrown as an unchecked exception inside the
                            // Firestore success listener.
                            throw new RuntimeException(ex);
                        }
                    }
                });
    }

    /**
     * Switches the header from the sign-in button to the avatar and logs a LOGIN event. It runs
     * both for a session restored in onCreate and after a successful sign-in.
     */
    private void OnSuccessfulSignIn(@NonNull FirebaseUser currentUser) {
        final ImageButton btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setVisibility(View.GONE);
        final LinearLayout layout = findViewById(R.id.avatarLayout);
        layout.setVisibility(View.VISIBLE);

        final ImageButton btnSignOut = findViewById(R.id.btnSignOut);
        // The sign-out button and name start hidden, matching the avatar toggle's false state; a
        // tap on the avatar reveals them.
        btnSignOut.setVisibility(View.GONE);

        final ImageView imgAvatar = findViewById(R.id.imageAvatar);
        Picasso.get().load(currentUser.getPhotoUrl())
                .into(imgAvatar);

        final TextView textUserMail = findViewById(R.id.textView_userMail);
        // The text view shows the display name, not the email address.
        textUserMail.setText(currentUser.getDisplayName());
        textUserMail.setVisibility(View.GONE);

        final Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "Google");
        m_FirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives the in-app updater its resume hook each time the menu comes back to the
        // foreground.
        m_inAppUpdater.onResume();
    }

    /**
     * Token changes are deliberately ignored; sign-in state is handled through the sign-in
     * launcher and the sign-out path.
     */
    @Override
    public void onIdTokenChanged(@NonNull FirebaseAuth firebaseAuth) {

    }
}
