/*
 * Drives a MediaRecorder and a MediaPlayer for one sample. startRecording and startPlayback call
 * stop first, which releases any recorder or player already held. Each then builds, prepares and
 * starts its object, and only on success marks the start time and moves to the new state through
 * setState. When a step fails, the error goes to the listener through setError and the state stays
 * where stop left it. The player's completion and error callbacks lead back to stopPlayback, which
 * releases the player and returns to idle.
 */
package com.belnevia.msc.soundrecorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message to a file and plays one back. States: 0 idle, 1 recording, 2 playing;
 * every change of state is reported to the listener.
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    public static final int PLAYING_STATE = 2;

    public static final int NO_ERROR = 0;
    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;

    public interface OnStateChangedListener {
        void onStateChanged(int state);

        void onError(int error);
    }

    private final Context context;
    private OnStateChangedListener listener;
    private int state = IDLE_STATE;
    /**
     * Start mark on the elapsedRealtime clock in milliseconds. For playback it is moved back by
     * the start position, so progress counts from the beginning of the file.
     */
    private long sampleStart;
    /**
     * Whole seconds, truncated, and set only when a recording stops.
     */
    private long sampleLength;
    private File sampleFile;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;

    public Recorder(Context context) {
        this.context = context;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int state() {
        return state;
    }

    /** Seconds recorded or played so far; 0 when idle. */
    public long progress() {
        if (state == RECORDING_STATE || state == PLAYING_STATE) {
            // Integer division truncates, so 2999 ms elapsed gives 2 seconds.
            return (SystemClock.elapsedRealtime() - sampleStart) / 1000;
        }
        return 0;
    }

    /** Length in seconds of the last recording. */
    public long sampleLength() {
        return sampleLength;
    }

    public File sampleFile() {
        return sampleFile;
    }

    /**
     * Records into a new file name + extension in the app's external cache (internal cache when
     * there is none). maxFileSize -1 sets no limit.
     */
    public void startRecording(int outputFileFormat, String name, String extension, boolean highQuality,
            long maxFileSize) {
        stop();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The same name and extension always give the same path as an earlier sample in that
        // directory.
        sampleFile = new File(dir, name + extension);
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start. A setter called out of order throws
            // IllegalStateException, which ends below as INTERNAL_ERROR.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(outputFileFormat);
            mediaRecorder.setAudioEncoder(highQuality ? MediaRecorder.AudioEncoder.AMR_WB
                    : MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(sampleFile.getAbsolutePath());
            // A value of -1 means no limit, so the call is skipped and the recorder's default
            // applies.
            if (maxFileSize != -1) {
                mediaRecorder.setMaxFileSize(maxFileSize);
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            setError(SDCARD_ACCESS_ERROR);
            releaseRecorder();
            return;
        } catch (RuntimeException e) {
            setError(INTERNAL_ERROR);
            releaseRecorder();
            return;
        }
        // The start is marked only after start() succeeds, so a failed attempt leaves sampleStart
        // untouched.
        sampleStart = SystemClock.elapsedRealtime();
        setState(RECORDING_STATE);
    }

    private void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid data was captured. Swallowing it lets
            // the recorder still be released and the state still return to idle.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data arrived: the sample is empty
        }
        releaseRecorder();
        // Example: stopped 5400 ms after the start, this gives 5 seconds, even when stop above
        // threw.
        sampleLength = (SystemClock.elapsedRealtime() - sampleStart) / 1000;
        setState(IDLE_STATE);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            // Setting the field to null makes a second stopRecording or releaseRecorder call
            // return at once.
            mediaRecorder = null;
        }
    }

    /** Plays file from the given position in milliseconds. */
    public void startPlayback(int position, File file) {
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // The listeners are set before prepare, so end of file and later player errors reach
            // onCompletion and onError below.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepare();
            // The seek happens after prepare, because the player must be prepared before it can
            // seek. position is in milliseconds.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            setError(SDCARD_ACCESS_ERROR);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Example: playback starts at 3000 ms; one second later progress gives (1000 + 3000) /
        // 1000 = 4.
        sampleStart = SystemClock.elapsedRealtime() - position;
        setState(PLAYING_STATE);
    }

    public void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // stop can throw IllegalStateException when the player is in the error state. release
            // still has to run afterwards.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // player is in the error state: nothing to stop, only release
        }
        mediaPlayer.release();
        mediaPlayer = null;
        setState(IDLE_STATE);
    }

    public void stop() {
        // Recording is stopped before playback. Each part does nothing when its object is null.
        stopRecording();
        stopPlayback();
    }

    /** Stops and forgets the sample. */
    public void reset() {
        stop();
        sampleLength = 0;
        sampleFile = null;
        // The state is set directly and the change is signalled unconditionally. Unlike setState,
        // the listener hears IDLE_STATE even when the state was already idle.
        state = IDLE_STATE;
        signalStateChanged(IDLE_STATE);
    }

    public void setState(int state) {
        // A repeated state is filtered out, so the listener only hears real changes.
        if (this.state == state) {
            return;
        }
        this.state = state;
        signalStateChanged(state);
    }

    /**
     * Errors are only reported to the listener; they never change the state.
     */
    public void setError(int error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void signalStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        setError(INTERNAL_ERROR);
        return true;
    }
}
