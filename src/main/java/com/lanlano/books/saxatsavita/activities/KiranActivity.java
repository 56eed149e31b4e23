package com.lanlano.books.saxatsavita.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;

import com.lanlano.books.saxatsavita.AssetManager;
import com.lanlano.books.saxatsavita.CustomScrollView;
import com.lanlano.books.saxatsavita.CustomWebView;
import com.lanlano.books.saxatsavita.KiranInfoWrapper;
import com.lanlano.books.saxatsavita.KiranList;
import com.lanlano.books.saxatsavita.KiranMetaInfoCallBack;
import com.lanlano.books.saxatsavita.KiranViewModel;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.HistoryCategory;
import com.lanlano.books.saxatsavita.database.HistoryInfo;
import com.lanlano.books.saxatsavita.database.HistoryInfoViewModel;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.KiranMetaInfoViewModel;

import java.util.Calendar;

/**
 * Reading screen of one kiran: its text with the book's tags, previous and next within the part,
 * auto-scroll paced by the part's audio, and the reading state (favourite, note, bookmark,
 * progress, read count, last opened kiran, reading speed and history) saved for the other
 * screens.
 */
public class KiranActivity extends ParentActivity
        implements CustomScrollView.ScrollViewListener, KiranMetaInfoCallBack
{
    /**
     * The same preferences the book menu and the kiran list read.
     */
    private final String PREF_NAME = "settings";

    private KiranViewModel m_ViewModel;
    private KiranMetaInfoViewModel m_MetaViewModel;
    private HistoryInfoViewModel m_HistoryViewModel;
    private SharedPreferences m_sharedPref;

    private CustomScrollView m_scrollView;
    private CustomWebView m_webView;
    private SeekBar m_seekBarProgress;
    private ToggleButton m_btnAutoScroll;
    private ToggleButton m_btnFavourite;
    private EditText m_editNote;
    private View m_layoutNote;
    private Button m_btnPrevious;
    private Button m_btnNext;

    private String m_strSearchQuery;
    private boolean m_bOpenNote;
    /**
     * SystemClock.elapsedRealtime() when the kiran was shown or the screen came back; -1 while
     * the kiran is not being read.
     */
    private long m_lReadingSince = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiran);

        // The view model keeps the kiran that is shown, so a recreated screen shows the same one
        // even after previous or next.
        m_ViewModel = new ViewModelProvider(this).get(KiranViewModel.class);
        Bundle b = getIntent().getExtras();
        if (m_ViewModel.GetCurrentKiranInfo() == null)
        {
            m_ViewModel.SetCurrentKiranInfo(b.getParcelable("KIRAN_INFO"));
            m_ViewModel.SetPackageName(b.getString("PACKAGE_NAME"));
            m_ViewModel.SetPartName(b.getString("PART_NAME"));
        }
        m_strSearchQuery = b.getString("SEARCH_QUERY");
        m_bOpenNote = b.getBoolean("OPEN_NOTE", false);

        m_MetaViewModel = new ViewModelProvider(this).get(KiranMetaInfoViewModel.class);
        m_HistoryViewModel = new ViewModelProvider(this).get(HistoryInfoViewModel.class);
        m_sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        m_scrollView = findViewById(R.id.scrollView_Kiran);
        m_scrollView.SetScrollListener(this);
        m_webView = findViewById(R.id.webView_Kiran);
        // A tapped word's meaning popup pauses auto-scroll and audio.
        m_webView.setSpanClickListener(m_scrollView::OnSpanClicked);

        m_btnAutoScroll = findViewById(R.id.btnToggle_AutoScroll);
        m_btnAutoScroll.setOnClickListener(view -> m_scrollView.ToggleAutoScrolling());

        m_seekBarProgress = findViewById(R.id.seekBar_Progress);
        m_seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int nProgress, boolean bFromUser)
            {
                // Only a move by hand seeks; the scroll view's own reports come back through
                // OnScrollProgress.
                if (bFromUser)
                {
                    m_scrollView.SetScrollProgress(nProgress);
                    m_scrollView.SeekTo(nProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        m_btnFavourite = findViewById(R.id.btnToggle_Favorite);
        m_btnFavourite.setOnClickListener(view ->
        {
            KiranMetaInfo metaInfo = GetKiranMetaInfo();
            if (metaInfo != null)
            {
                metaInfo.setFavourite(m_btnFavourite.isChecked() ? 1 : 0);
                SaveKiranMetaInfo(metaInfo);
            }
        });

        m_layoutNote = findViewById(R.id.layout_Note);
        m_editNote = findViewById(R.id.editText_Note);
        findViewById(R.id.btnNote).setOnClickListener(view ->
                m_layoutNote.setVisibility(m_layoutNote.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.btnSaveNote).setOnClickListener(view ->
        {
            KiranMetaInfo metaInfo = GetKiranMetaInfo();
            if (metaInfo != null)
            {
                metaInfo.setNote(m_editNote.getText().toString());
                SaveKiranMetaInfo(metaInfo);
            }
        });

        findViewById(R.id.btnBookmark).setOnClickListener(view -> BookmarkKiran());

        m_btnPrevious = findViewById(R.id.btnPrevious);
        m_btnPrevious.setOnClickListener(view -> MoveTo(((AssetManager) getApplicationContext())
                .GetPreviousKiranInfo(m_ViewModel.GetPackageName(), m_ViewModel.GetPartName(), m_ViewModel.GetCurrentKiranInfo())));
        m_btnNext = findViewById(R.id.btnNext);
        m_btnNext.setOnClickListener(view -> MoveTo(((AssetManager) getApplicationContext())
                .GetNextKiranInfo(m_ViewModel.GetPackageName(), m_ViewModel.GetPartName(), m_ViewModel.GetCurrentKiranInfo())));

        ShowKiran();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (m_lReadingSince < 0)
        {
            m_lReadingSince = SystemClock.elapsedRealtime();
        }
        m_scrollView.ResumeAutoScrolling();
    }

    @Override
    protected void onPause()
    {
        m_scrollView.PauseAutoScrolling();
        LeaveKiran();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        m_scrollView.ReleaseAudioPlayer();
        super.onDestroy();
    }

    /**
     * Shows the view model's current kiran from its top, hands its audio to the scroll view and
     * loads its meta data, which OnSuccess shows.
     */
    private void ShowKiran()
    {
        AssetManager app = (AssetManager) getApplicationContext();
        String strPackage = m_ViewModel.GetPackageName();
        String strPart = m_ViewModel.GetPartName();
        KiranList.KiranInfo kiranInfo = m_ViewModel.GetCurrentKiranInfo();
        KiranInfoWrapper.Main kiran = app.LoadKiranInfoDetailed(strPackage, strPart, kiranInfo).GetKiranInfoWrapper().getMain();

        TextView textView = findViewById(R.id.textView_Index);
        textView.setText(getString(R.string.kiran_name, kiranInfo.getNumber().replace('.', ' ').trim()));
        textView = findViewById(R.id.textView_Title);
        textView.setText(kiranInfo.getTitle());

        String strContent = kiran.getContent();
        if (m_strSearchQuery != null)
        {
            strContent = HighlightQuery(strContent, m_strSearchQuery);
        }
        m_webView.setText(strContent);

        m_btnPrevious.setVisibility(app.HasPrevious(strPackage, strPart, kiranInfo) ? View.VISIBLE : View.INVISIBLE);
        m_btnNext.setVisibility(app.HasNext(strPackage, strPart, kiranInfo) ? View.VISIBLE : View.INVISIBLE);

        m_scrollView.Reset();
        m_scrollView.ReleaseAudioPlayer();
        m_scrollView.SetAudio(strPart, kiran.getAudio());
        m_seekBarProgress.setProgress(0);

        m_lReadingSince = SystemClock.elapsedRealtime();
        AddHistory(HistoryCategory.KIRAN_OPEN, 0);
        m_MetaViewModel.SetCurrentKiranMetaInfo(kiranInfo.getIndex(), this);
    }

    /**
     * Leaves the current kiran for the given one of the same part.
     */
    private void MoveTo(KiranList.KiranInfo kiranInfo)
    {
        LeaveKiran();
        m_ViewModel.SetCurrentKiranInfo(kiranInfo);
        ShowKiran();
    }

    /**
     * Adds the read of the current kiran, with the seconds it was read, to the history.
     */
    private void LeaveKiran()
    {
        if (m_lReadingSince >= 0)
        {
            AddHistory(HistoryCategory.KIRAN_READ, GetSecondsRead());
            m_lReadingSince = -1;
        }
    }

    private int GetSecondsRead()
    {
        return (int) ((SystemClock.elapsedRealtime() - m_lReadingSince) / 1000);
    }

    /**
     * The query's words wrapped in <hl> tags, split and matched as the search screens do; a match
     * followed by a tag's end before any tag's start lies inside a tag and is left alone.
     */
    private String HighlightQuery(String strContent, String strQuery)
    {
        for (String word : SearchActivity.getQueryList(strQuery, getApplicationContext()))
        {
            strContent = strContent.replaceAll("(" + word + "[\u0abf\u0ac0\u0ac1\u0ac2\u0abe\u0ac8\u0acb\u0ac0\u0ac7\u0ac7\u0acd\u0a82]*)(?![^<>]*>)", "<hl>$1</hl>");
        }
        return strContent;
    }

    private void BookmarkKiran()
    {
        KiranList.KiranInfo kiranInfo = m_ViewModel.GetCurrentKiranInfo();
        m_sharedPref.edit()
                .putString("bookmark_package", m_ViewModel.GetPackageName())
                .putInt(m_ViewModel.GetPartName() + "_bookmark_kiran_index", kiranInfo.getIndex())
                .apply();
        AddHistory(HistoryCategory.KIRAN_BOOKMARKED, 0);
    }

    private void AddHistory(HistoryCategory category, int nDurationSeconds)
    {
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setKiranIndex(m_ViewModel.GetCurrentKiranInfo().getIndex());
        // The part name is "part" and its number, as the notes list builds it.
        historyInfo.setPartNumber(Integer.parseInt(m_ViewModel.GetPartName().substring("part".length())));
        historyInfo.setCreatedAt(Calendar.getInstance().getTime());
        historyInfo.setDurationSeconds(nDurationSeconds);
        historyInfo.setCategory(category);
        m_HistoryViewModel.InsertHistory(historyInfo);
    }

    /**
     * The loaded meta data of the kiran shown, or null while it is still loading.
     */
    private KiranMetaInfo GetKiranMetaInfo()
    {
        KiranMetaInfo metaInfo = m_MetaViewModel.GetCurrentKiranMetaInfo();
        if (metaInfo == null || metaInfo.getKiranIndex() != m_ViewModel.GetCurrentKiranInfo().getIndex())
        {
            return null;
        }
        return metaInfo;
    }

    private void SaveKiranMetaInfo(KiranMetaInfo metaInfo)
    {
        metaInfo.setUpdatedAt(Calendar.getInstance().getTime());
        m_MetaViewModel.Update(metaInfo, true);
    }

    /**
     * The kiran's meta data has loaded: shows its favourite and note, restores its progress and
     * saves it as the part's last opened kiran.
     */
    @Override
    public void OnSuccess()
    {
        KiranMetaInfo metaInfo = GetKiranMetaInfo();
        if (metaInfo == null)
        {
            return;
        }

        m_btnFavourite.setChecked(metaInfo.getFavourite() == 1);
        m_editNote.setText(metaInfo.getNote());
        if (m_bOpenNote)
        {
            m_layoutNote.setVisibility(View.VISIBLE);
            m_bOpenNote = false;
        }

        // A kiran read to its end starts again from the top.
        if (metaInfo.getProgress() > 0 && metaInfo.getProgress() < 100)
        {
            m_seekBarProgress.setProgress(metaInfo.getProgress());
            m_scrollView.SetScrollProgress(metaInfo.getProgress());
        }

        m_sharedPref.edit().putInt(getString(R.string.LastKiranIndex, metaInfo.getPartNumber()), metaInfo.getListIndex()).apply();
    }

    /**
     * The scroll view's progress (0..100) is the kiran's; reaching 100 counts one more read and
     * sets the reading speed from this read.
     */
    @Override
    public void OnScrollProgress(int nProgress)
    {
        m_seekBarProgress.setProgress(nProgress);

        KiranMetaInfo metaInfo = GetKiranMetaInfo();
        if (metaInfo == null || metaInfo.getProgress() == nProgress)
        {
            return;
        }

        if (nProgress >= 100 && metaInfo.getProgress() < 100)
        {
            metaInfo.setReadCount(metaInfo.getReadCount() + 1);

            int nSeconds = GetSecondsRead();
            if (m_lReadingSince >= 0 && nSeconds > 0)
            {
                // Words per minute: the kiran's word count over the minutes it was read.
                int nWordsPerMinute = Math.round(m_ViewModel.GetCurrentKiranInfo().getWord_count() * 60.0f / nSeconds);
                m_sharedPref.edit().putInt("READING_SPEED", Math.max(nWordsPerMinute, 1)).apply();
            }
        }
        metaInfo.setProgress(Math.min(nProgress, 100));
        SaveKiranMetaInfo(metaInfo);
    }

    @Override
    public void OnScrollToggle(boolean bScrolling)
    {
        m_btnAutoScroll.setChecked(bScrolling);
    }
}
