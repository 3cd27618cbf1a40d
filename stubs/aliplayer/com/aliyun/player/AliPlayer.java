// Stand-in for the Aliyun player (a renderer: plays nothing and draws nothing). prepare() reads the
// source's duration with MediaMetadataRetriever on a worker thread (0 when it yields none) and reports
// onPrepared; start() moves the position on by the elapsed time once a second, reporting it as
// InfoCode.CurrentPosition (ms), until the end, then onCompletion. Listeners run on the main thread.
package com.aliyun.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;

public class AliPlayer implements IPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnCompletionListener onCompletion;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private String uri;
    private long duration, position, tickedAt;
    private boolean playing;
    private int generation; // a newer prepare/stop/release makes pending prepares void

    AliPlayer() {
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setScaleMode(ScaleMode mode) { scaleMode = mode; }
    public ScaleMode getScaleMode() { return scaleMode; }
    public void setSurface(Surface surface) { }
    public void redraw() { }
    public long getDuration() { return duration; }

    public void setDataSource(UrlSource source) {
        uri = source.getUri();
    }

    public void prepare() {
        stop();
        int prepared = generation;
        String source = uri;
        new Thread(() -> {
            long d = readDuration(source);
            main.post(() -> {
                if (prepared != generation) return;
                duration = d;
                position = 0;
                if (onPrepared != null) onPrepared.onPrepared();
            });
        }).start();
    }

    public void start() {
        if (playing) return;
        playing = true;
        tickedAt = SystemClock.uptimeMillis();
        main.postDelayed(tick, 1000);
    }

    public void pause() {
        if (!playing) return;
        position = Math.min(duration, position + SystemClock.uptimeMillis() - tickedAt);
        playing = false;
        main.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        generation++;
    }

    public void seekTo(long ms) {
        position = Math.max(0, Math.min(duration, ms));
        tickedAt = SystemClock.uptimeMillis();
        report();
    }

    /**
     * The mode is ignored and every seek here is exact. The real player uses it to choose between
     * an accurate seek and a faster, less exact one.
     */
    public void seekTo(long ms, SeekMode mode) {
        seekTo(ms);
    }

    public void release() {
        stop();
        onPrepared = null;
        onInfo = null;
        onCompletion = null;
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        position = Math.min(duration, position + now - tickedAt);
        tickedAt = now;
        report();
        if (position >= duration) {
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion();
        } else {
            main.postDelayed(tick, 1000);
        }
    }

    private void report() {
        if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
    }

    private static long readDuration(String uri) {
        if (uri == null) return 0;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) r.setDataSource(uri, new HashMap<>());
            else r.setDataSource(uri.startsWith("file://") ? uri.substring(7) : uri);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) { // release() declares IOException on newer SDKs
            }
        }
    }
}
