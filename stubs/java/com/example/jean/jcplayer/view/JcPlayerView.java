// Stand-in for JcPlayer's view (the player is a device, so this is a plain stand-in): it plays the
// playlist in order from the given item through android.media.MediaPlayer, reports each finished
// item with onCompletedAudio and failures with onJcpError.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;

import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends FrameLayout {
    private final List<JcAudio> playlist = new ArrayList<>();
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    private int current = -1;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlaylist(List<JcAudio> audios, JcPlayerManagerListener listener) {
        kill();
        playlist.clear();
        playlist.addAll(audios);
        this.listener = listener;
    }

    public void setJcPlayerManagerListener(JcPlayerManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Of the listener's callbacks this stub only raises onPlaying, onCompletedAudio and
     * onJcpError; JcPlayer itself also reports onPreparedAudio and onTimeChanged, which are never
     * called here.
     */
    public void playAudio(JcAudio audio) {
        play(playlist.indexOf(audio));
    }

    public JcAudio getCurrentAudio() {
        return current >= 0 && current < playlist.size() ? playlist.get(current) : null;
    }

    public void kill() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        current = -1;
    }

    private void play(int index) {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        current = index;
        if (index < 0 || index >= playlist.size()) return;
        final JcAudio audio = playlist.get(index);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) listener.onCompletedAudio();
                    play(current + 1);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (listener != null) listener.onPlaying(new JcStatus(audio, JcStatus.PlayState.PLAY));
        } catch (Exception e) {
            if (listener != null) listener.onJcpError(e);
        }
    }
}
