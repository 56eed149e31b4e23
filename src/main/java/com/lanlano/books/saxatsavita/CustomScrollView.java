/*
 * A ScrollView that animates its vertical scroll in step with a MediaPlayer track read from the
 * app's assets, and reports progress and its on/off state to a ScrollViewListener. SetAudio picks
 * the part folder and track name. ToggleAutoScrolling then loads the audio lazily through
 * LoadAudio, which first plays the part's stuti.mp3 clip; that clip's completion listener swaps in
 * the main track and starts scrolling. StartAutoScrolling builds an ObjectAnimator on "scrollY"
 * that is timed to end with the remaining audio. Touches, span clicks, Reset and
 * PauseAutoScrolling pause both the animator and the player. The methods share m_bAutoScrolling,
 * m_bStutiAudio and the single m_objectAnimator.
 */
package com.lanlano.books.saxatsavita;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import java.io.IOException;

public final class CustomScrollView extends ScrollView {

    /**
     * Kept so that LoadAudio can open asset files.
     */
    private Context m_context; // The parent context
    private boolean m_bAutoScrolling = false; // is page scolling at moment?
    private boolean m_bWasAutoScrolling = false; // helper flag to remember if the animation was running, when a new activity starts
    /**
     * True while the stuti.mp3 clip still has to play first; while it is set, scrolling is started
     * from the clip's completion listener instead of from ToggleAutoScrolling.
     */
    private boolean m_bStutiAudio = true;
    private ScrollViewListener m_listener = null; // to receive scroll position events
    private MediaPlayer m_pAudioPlayer = null;
    private String m_strAudioFile = null;
    private String m_strPart;
    private float m_fVolume = 1.0f;
    /**
     * Total auto-scroll time in seconds for the full height; 0 keeps the speed-based duration in
     * StartAutoScrolling.
     */
    private int m_AutoScrollDuration = 0;

    /**
     * Speeds from 15 to 35 move the per-pixel base in StartAutoScrolling from 500 down to 250 ms,
     * before that base is divided by the speed itself.
     */
    private int m_AutoScrollSpeed = 20;

    /**
     * The one animator used for seeking and auto scrolling; SeekAutoScrolling and
     * StartAutoScrolling replace it, and the pause and resume paths act on whichever one is
     * current.
     */
    private ObjectAnimator m_objectAnimator;

    public interface ScrollViewListener { // for reacting on scroll events and friends
        void OnScrollProgress(int progress); // auto scroll list: update the progress if it's run
        void OnScrollToggle(boolean bScrolling); // if auto scrolling is toggled
    }

    public CustomScrollView(Context context) { // for constructing per code
        super(context);
        m_context = context;
    }

    public CustomScrollView(Context context, AttributeSet attrs) { // for constructing from content view xml
        super(context, attrs);
        m_context = context;
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) { // for constructing from content view xml
        super(context, attrs, defStyleAttr);
        m_context = context;
    }

    /**
     * Stores the part folder and track name and drops any existing player, so the next LoadAudio
     * builds a new one for this part.
     */
    public void SetAudio(String strPart, String strAudioFile) {
        m_strPart = strPart;
        m_strAudioFile = strAudioFile;

        // if the player exists, shut it down
        if (m_pAudioPlayer != null) {
            m_pAudioPlayer.stop();
            m_pAudioPlayer.release();
        }

        m_pAudioPlayer = null;
    }

    /**
     * Builds a player only when none exists, and needs SetAudio to have set a non-null file name
     * first. An empty name creates no player and clears m_bStutiAudio, so scrolling can start
     * without audio.
     */
    public void LoadAudio() throws IOException {

        // lazy initialization of audio player
        if (m_pAudioPlayer == null) {
            if (!m_strAudioFile.isEmpty()) {

                m_pAudioPlayer = new MediaPlayer();

                // Asset audio is passed as a descriptor plus start offset and length, and the
                // descriptor can be closed once setDataSource has taken it.
                AssetFileDescriptor assetFileDescriptor = m_context.getAssets().openFd("saxatsavita/audios/" + m_strPart + "/stuti.mp3");
                m_pAudioPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();

                // prepare() is synchronous, so the duration is already known when Play or
                // StartAutoScrolling reads it.
                m_pAudioPlayer.prepare();
                m_pAudioPlayer.setVolume(m_fVolume, m_fVolume);
                m_pAudioPlayer.setLooping(false);
                m_pAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // when the pronunciation has completed, close and get the actual aduio
                        m_pAudioPlayer.stop();
                        m_pAudioPlayer.release();
                        // The clip player is replaced by a player for m_strAudioFile from the same
                        // part folder; this new player gets no completion listener, so the swap
                        // happens once per loaded player.
                        m_pAudioPlayer = new MediaPlayer();

                        AssetFileDescriptor assetFileDescriptor = null;
                        // Each step catches its own IOException and only prints it, so the later
                        // steps still run.
                        try {
                            assetFileDescriptor = m_context.getAssets().openFd("saxatsavita/audios/" + m_strPart + "/" + m_strAudioFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            m_pAudioPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            assetFileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            m_pAudioPlayer.setLooping(false);
                            m_pAudioPlayer.prepare();
                            m_pAudioPlayer.setVolume(m_fVolume, m_fVolume);
                            m_pAudioPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // start auto scrolling after the player has changed
                        m_bStutiAudio = false;
                        // The new player is at position 0, so StartAutoScrolling scrolls to the
                        // top and times the animation to the whole track minus 10 ms; a 240000 ms
                        // track gives 239990 ms.
                        StartAutoScrolling();
                    }
                });
            }
            else {
                m_bStutiAudio = false;
            }
        }
    }

    public void Pause() {
        if (m_pAudioPlayer != null) {
            m_pAudioPlayer.pause();
        }
    }

    public void Play() {
        if (m_pAudioPlayer != null) {
            m_pAudioPlayer.start();
        }
    }

    public void SetVolume(float fVolume) {

        m_fVolume = fVolume;
        if (m_pAudioPlayer != null) {
            m_pAudioPlayer.setVolume(m_fVolume, m_fVolume);
        }
    }

    public int GetAudioDuration() {
        if (m_pAudioPlayer != null) {
            return m_pAudioPlayer.getDuration();
        }
        return 0;
    }

    public int GetCurrentAudioPosition() {
        if (m_pAudioPlayer != null) {
            return m_pAudioPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Maps a percentage to milliseconds: 25 on a 200000 ms track seeks to 50000. From API 26 on,
     * the seek snaps to the previous sync frame.
     */
    public void SeekTo(int nPercentage) {
        if (m_pAudioPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m_pAudioPlayer.seekTo((m_pAudioPlayer.getDuration() * nPercentage) / 100, MediaPlayer.SEEK_PREVIOUS_SYNC);
            }
            else {
                m_pAudioPlayer.seekTo((m_pAudioPlayer.getDuration() * nPercentage) / 100);
            }
        }
    }

    /**
     * Unlike Pause, this frees the player; a later LoadAudio rebuilds it, starting again from the
     * stuti clip.
     */
    public void ReleaseAudioPlayer() {
        if (m_pAudioPlayer != null) {
            m_pAudioPlayer.stop();
            m_pAudioPlayer.release();
            m_pAudioPlayer = null;
        }
    }

    public void SetScrollListener(ScrollViewListener listener) {
        m_listener = listener;
    }

    /**
     * Runs the seek 100 ms later on the view's message queue rather than at once.
     */
    public void SetScrollProgress(final int nProgress) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SeekAutoScrolling(nProgress);
            }
        }, 100);
    }

    public void SetAutoScrollSpeed(int nAutoScrollSpeed) {
        m_AutoScrollSpeed = nAutoScrollSpeed;
    }

    /**
     * Only a real change restarts, and only while an animator is running: the first toggle pauses
     * everything, and the second rebuilds the animator from the current scroll position with the
     * new duration.
     */
    public void SetAutoScrollDuration(int nDuration) {
        if (m_AutoScrollDuration != nDuration) {
            m_AutoScrollDuration = nDuration;
            if (m_objectAnimator != null && m_objectAnimator.isRunning()) {
                // Restart AutoScrolling with the new Speed
                ToggleAutoScrolling();
                ToggleAutoScrolling();
            }
        }
    }

    /**
     * Returns to the starting state: top of the page, flags cleared and the stuti flag set again.
     * The animator is paused and dropped, while the player is only paused, not released.
     */
    public void Reset() {
        scrollTo(0, 0);
        m_bStutiAudio = true;
        m_bAutoScrolling = false;
        m_bWasAutoScrolling = false;
        if (m_objectAnimator != null) {
            m_objectAnimator.pause();
            m_objectAnimator = null;
        }
        Pause();
        if (null != m_listener) {
            m_listener.OnScrollToggle(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Any finger-down or drag while an animator exists stops auto scrolling and audio and
        // reports it as off; super still decides interception, so manual scrolling keeps working.
        if (m_objectAnimator != null) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                m_objectAnimator.pause();
                Pause();
                m_bAutoScrolling = false;
                // notify if the autoscrolling has been toggled
                if (null != m_listener) {
                    m_listener.OnScrollToggle(m_bAutoScrolling);
                }
            }
            else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                m_objectAnimator.pause();
                Pause();
                m_bAutoScrolling = false;
                // notify if the autoscrolling has been toggled
                if (null != m_listener) {
                    m_listener.OnScrollToggle(m_bAutoScrolling);
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (m_bAutoScrolling) {
            // Progress is reported only while auto scrolling: with a 3000 px child in a 1000 px
            // view, 2000 px can scroll, and t = 500 gives 25.
            int totalScrollableLength = (getChildAt(0).getHeight() - getHeight()); // available scrollable areaa
            int nProgress = t * 100 / totalScrollableLength; // how far has scolled currently
            m_listener.OnScrollProgress(nProgress);
        }
    }

    private void SeekAutoScrolling(int nProgress) {
        // The target is nProgress percent of the scrollable height, capped at the maximum: with
        // 2000 px, 40 gives 800, and 150 still gives 2000.
        final int pos = Math.min(Math.round((getChildAt(0).getHeight() - getHeight()) * (nProgress / 100.f)), (getChildAt(0).getHeight() - getHeight())); // calculate target position
        // Nothing is animated at the top; returning here also keeps pos from being used as a
        // divisor in the update listener.
        if (0 == pos) {
            return;
        }
        // quick down animation
        m_objectAnimator = ObjectAnimator.ofInt(this, "scrollY", pos); // move view
        m_objectAnimator.setInterpolator(new LinearInterpolator());
        m_objectAnimator.setDuration(500);
        m_objectAnimator.start(); // schedule animation
        m_objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Turns the animated position back into progress: at 400 of pos 800 it is 50
                // percent of the way, and 50 * 40 / 100 = 20 is reported.
                int currentScrollY = Integer.valueOf(valueAnimator.getAnimatedValue().toString()).intValue() * 100 / pos;
                int nNewProgress = (currentScrollY * nProgress / 100);
                m_listener.OnScrollProgress(nNewProgress);
            }
        });
    }

    /**
     * Scrolls from the point that matches the audio position down to the bottom, timed to finish
     * with the audio when there is audio.
     */
    private void StartAutoScrolling() {

        // start with correct scroll position respecting the audio
        final int nHeight = getChildAt(0).getHeight() - getHeight();
        final int nRemainingMs = GetAudioDuration() - GetCurrentAudioPosition();
        int nScrollTo;
        if (GetAudioDuration() > 0) {
            // Aligns the scroll with the audio: at 60000 of 240000 ms with 2000 px to scroll, it
            // jumps to 500.
            nScrollTo = (GetCurrentAudioPosition() * nHeight) / GetAudioDuration();
            if (null != m_pAudioPlayer) {
                scrollTo(0, nScrollTo);
            }
        }

        // auto-scroll speed depending on the scroll speed of the UI
        int nMaxSpeedDuration = 500;
        int nMinSpeedDuration = 250;
        // Speed 20 gives a fraction of 0.25, so the evaluator yields 500 + 0.25 * (250 - 500) =
        // 437 ms; from scrollY 0 over 2000 px the duration is 2000 * 437 / 20 = 43700 ms.
        float fFraction = (m_AutoScrollSpeed - 15) / 20.0f;
        IntEvaluator evaluator = new IntEvaluator();
        int nScrollSpeed = evaluator.evaluate(fFraction, nMaxSpeedDuration, nMinSpeedDuration);
        int nAutoScrollDuration = (nHeight - getScrollY()) * nScrollSpeed / m_AutoScrollSpeed; // the duration of auto scrolling depends on the current progress, i.e. with less scrollheight to go, the duration decreases linearly
        // A set total duration overrides this, scaled by the share of height still left: 60 s with
        // 1500 of 2000 px left gives 45000 ms.
        if (m_AutoScrollDuration > 0) {
            float fSpeedPerPixel = ((nHeight - getScrollY()) / (1.f * nHeight));
            nAutoScrollDuration = Math.round(m_AutoScrollDuration * 1000 * fSpeedPerPixel); // or adjust the total duration of auto scrolling
        }
        // Remaining audio time overrides both, so scrolling ends 10 ms before the track does.
        if (nRemainingMs > 0) {
            nAutoScrollDuration = nRemainingMs - 10;
        }

        // now start scrolling
        if (nAutoScrollDuration > 0) {
            // Explicit start and end values: from the current position to the bottom.
            m_objectAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), nHeight); // move view
            m_objectAnimator.setInterpolator(new LinearInterpolator());
            m_objectAnimator.setDuration(nAutoScrollDuration);
            m_objectAnimator.start(); // schedule animation
            m_objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentScrollY = Integer.valueOf(valueAnimator.getAnimatedValue().toString()).intValue();
                    // Progress is measured against the full height: 1000 of 2000 px reports 50.
                    int nProgress = currentScrollY * 100 / nHeight;
                    m_listener.OnScrollProgress(nProgress);
                }
            });
            m_objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                // Ending or cancelling flips the state through ToggleAutoScrolling, which pauses
                // the audio and tells the listener that scrolling is off.
                @Override
                public void onAnimationEnd(Animator animator) {
                    // when we're done, reverset the autoscrolling flag and notify the UI if listening
                    ToggleAutoScrolling();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    ToggleAutoScrolling();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } else {
            m_bAutoScrolling = false;
        }
    }

    /**
     * Turning on loads audio lazily, starts or resumes playback and, once the stuti clip is done,
     * builds a new animator from the current position. Turning off only pauses the animator and
     * player.
     */
    public void ToggleAutoScrolling() {
        m_bAutoScrolling = !m_bAutoScrolling;
        if (m_bAutoScrolling) {

            try {
                // A load failure is only printed; Play and scrolling then go on with whatever
                // player exists.
                LoadAudio();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Play();

            if (!m_bStutiAudio) {
                StartAutoScrolling();
            }

        } else {
            if (m_objectAnimator != null) {
                m_objectAnimator.pause();
            }
            Pause();
        }

        // notify if the autoscrolling has been toggled
        if (null != m_listener) {
            m_listener.OnScrollToggle(m_bAutoScrolling);
        }
    }

    /**
     * Paired with ResumeAutoScrolling for leaving the screen: m_bWasAutoScrolling remembers the
     * running state, and resuming continues the same animator instead of rebuilding it.
     */
    public void PauseAutoScrolling() {
        if (m_bAutoScrolling) {
            m_bWasAutoScrolling = true;
            m_bAutoScrolling = false;
            if (m_objectAnimator != null) {
                m_objectAnimator.pause();
            }
            Pause();

            // notify if the autoscrolling has been toggled
            if (null != m_listener) {
                m_listener.OnScrollToggle(m_bAutoScrolling);
            }
        }
    }

    public void ResumeAutoScrolling() {
        // Only resumes what PauseAutoScrolling stopped; clearing the flag makes a second call do
        // nothing.
        if (WasAutoScrolling()) {
            m_bWasAutoScrolling = false;
            m_bAutoScrolling = true;
            Play();
            if (m_objectAnimator != null) {
                m_objectAnimator.resume();
            }
            // notify if the autoscrolling has been toggled
            if (null != m_listener) {
                m_listener.OnScrollToggle(m_bAutoScrolling);
            }
        }
    }

    public boolean WasAutoScrolling() {

        return m_bWasAutoScrolling;
    }

    /**
     * Stops scrolling the same way a touch does, but notifies the listener even when no animator
     * exists.
     */
    public void OnSpanClicked() {

        if (m_objectAnimator != null) {
            m_objectAnimator.pause();
        }
        Pause();
        m_bAutoScrolling = false;
        if (null != m_listener) {
            m_listener.OnScrollToggle(false);
        }
    }

}
