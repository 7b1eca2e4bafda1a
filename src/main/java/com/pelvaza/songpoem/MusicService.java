/*
 * Plays MP3 files from the app's assets in a started service, driven by intents whose "option"
 * extra selects start, pause, continue, stop or seek. The Messenger taken from an intent receives
 * status codes: what 0 carries the duration in seconds, 1 the position in seconds every 500 ms, 2
 * the end of a non-looping track, 3 a pause, 4 a stop. The command methods, the completion
 * listener and the audio-focus listener share the MediaPlayer and the timer fields, and any of
 * them may set the player to null. When that happens, continuePlay or a "start" intent builds a
 * new player.
 */
package com.pelvaza.songpoem;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.IOException;

public class MusicService extends Service {
    private String sFile = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set to 1 when continuePlay starts playback, 2 on pause and 3 on stop.
     */
    int currentState = 3;
    /**
     * Taken from the first intent that supplies a "messenger" extra and kept after that; while it
     * is null, status messages are dropped.
     */
    public Messenger messenger = null;
    Handler playTimer = null;
    Runnable playTask = null;
    /**
     * True only when a focus change paused or stopped a playing track, so a later focus gain
     * resumes playback only in that case.
     */
    Boolean bStopedbyOther = false;
    /**
     * Loop flag from the last "start" intent; continuePlay passes it again when it rebuilds the
     * player.
     */
    Boolean bLoop = false;
    AudioManager.OnAudioFocusChangeListener focusListener = null;

    /**
     * With bLoop set, the track restarts from 0. Otherwise the player is released, the timer is
     * cancelled and code 2 is sent, and a later "continue" has to build a new player.
     */
    private MediaPlayer.OnCompletionListener finlisten = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if(mediaPlayer!=null) {
                if(bLoop) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }else {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playTimer.removeCallbacks(playTask);
                    playTimer = null;
                    playTask = null;
                    Message message = Message.obtain();
                    message.what = 2;
                    try {
                        if (messenger != null)
                            messenger.send(message);
                    } catch (RemoteException e) {
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This first player is reused: start resets it before it loads each track.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(finlisten);
        AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        // Focus is requested once per service creation; the listener is kept in focusListener so
        // onDestroy can abandon the same one.
        audioManager.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // Covers every focus change other than a gain or a permanent loss, such as a
                    // transient loss. It sends code 3 even when nothing was playing.
                    default:
                        //短暂失去音频焦点，等于pause
                        if (mediaPlayer != null) {
                            try {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    bStopedbyOther = true;
                                } else {
                                    bStopedbyOther = false;
                                }
                            } catch (IllegalStateException e) {
                                mediaPlayer = null;
                            }
                            // Clearing the fields without removeCallbacks is enough, because the
                            // pending tick sees playTimer is null and does not post itself again.
                            playTimer = null;
                            playTask = null;
                            Message message = Message.obtain();
                            message.what = 3;
                            try {
                                if (messenger != null)
                                    messenger.send(message);
                            } catch (RemoteException e) {
                            }
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        //获得音频焦点
                        if (bStopedbyOther) {
                            bStopedbyOther = false;
                            // A permanent loss has already released the player, so only a
                            // transient pause gets resumed here.
                            if (mediaPlayer != null) {
                                try {
                                    mediaPlayer.start();
                                    startTimer();
                                } catch (IllegalStateException e) {
                                    mediaPlayer = null;
                                }
                            }
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //永久失去音频焦点，等于stop
                        if (mediaPlayer != null) {
                            try {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    bStopedbyOther = true;
                                }
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                playTimer = null;
                                playTask = null;
                            } catch (IllegalStateException e) {
                                mediaPlayer = null;
                            }
                            Message message = Message.obtain();
                            message.what = 4;
                            try {
                                if (messenger != null)
                                    messenger.send(message);
                            } catch (RemoteException e) {
                            }
                        }
                        break;
                }
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDestroy() {
        ((AudioManager) getSystemService(Service.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // a player that never got a track, or whose start failed, has nothing to stop
            }
            // Reset and release still run when stop threw, so the player is always freed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the intent is null, the service does nothing and only returns the restart mode.
        if (intent != null) {
            String option = intent.getStringExtra("option");
            // A messenger in a later intent is ignored once one is stored.
            if(messenger==null)
                messenger = (Messenger) intent.getExtras().get("messenger");
            if ("start".equals(option)) {
                // After a stop, a completion or a focus loss the player is null, and start needs a
                // live one.
                if(mediaPlayer==null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(finlisten);
                }
                bLoop = intent.getBooleanExtra("loop",false);
                start(intent.getStringExtra("name"), intent.getIntExtra("starttime", 0),bLoop);
            } else if ("pause".equals(option)) {
                pause();
            } else if ("continue".equals(option)) {
                continuePlay();
            } else if ("stop".equals(option)) {
                stop();
            } else if ("seek".equals(option)) {
                // The "progress" extra is in seconds, so 75 becomes seekTo(75000).
                seekPlay(intent.getIntExtra("progress", 0) * 1000);
            }
        }
        // The returned value decides the restart mode: the last intent is redelivered.
        super.onStartCommand(intent, flags, startId);
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Needs a non-null player. It loads "mp3/" + name, prepares synchronously, seeks to nStart
     * seconds, reports the duration and then plays. A missing asset only prints the IOException:
     * nothing plays and nothing is sent.
     */
    public void start(String name, int nStart, boolean bLoop) {
        try {
            mediaPlayer.reset();
            // The name is stored before the open, so continuePlay retries this same name even if
            // the open fails.
            sFile = name;
            AssetFileDescriptor afd = getAssets().openFd("mp3/" + name);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.setLooping(bLoop);
            mediaPlayer.seekTo(nStart * 1000);
            Message message = Message.obtain();
            // Integer division truncates, so a 185400 ms track is reported as 185.
            message.arg1 = mediaPlayer.getDuration() / 1000;
            message.what = 0;
            if (messenger != null)
                messenger.send(message);
            // Since the player is non-null and not yet playing, continuePlay starts it, sets state
            // 1 and starts the timer.
            continuePlay();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                // Acts only while playing: a pause while already paused sends no message.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playTimer.removeCallbacks(playTask);
                    playTimer = null;
                    playTask = null;
                    currentState = 2;
                    Message message = Message.obtain();
                    message.what = 3;
                    if (messenger != null)
                        messenger.send(message);
                }
            } catch (IllegalStateException e) {
                mediaPlayer = null;
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Each call installs a new Handler and Runnable. Any older task stops at its next tick because
     * playTask no longer equals it.
     */
    public void startTimer() {
        playTimer = new Handler();
        playTask = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && playTimer != null) {
                    boolean isPlay = false;
                    try {
                        isPlay = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        return;
                    }
                    // The task reposts itself only while playing and while it is still the current
                    // task, so pausing, stopping or a newer timer ends the tick without removing it.
                    if (isPlay && playTimer != null && playTask == this) {
                        Message message = Message.obtain();
                        // The position is in whole seconds, so 12750 ms is reported as 12.
                        message.arg1 = mediaPlayer.getCurrentPosition() / 1000;
                        message.what = 1;
                        if (messenger != null) {
                            try {
                                messenger.send(message);
                            } catch (RemoteException e) {
                            }
                        }
                        playTimer.postDelayed(this, 500);
                    }
                }
            }
        };
        // The first tick comes 500 ms after playback starts, and each later one 500 ms after the
        // one before.
        playTimer.postDelayed(playTask, 500);
    }

    public void continuePlay() {
        // A null player means it was released or failed, so a new one is built with the completion
        // listener attached again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(finlisten);
            // sFile is the track that start was last given, so rebuilding the player here plays
            // it again from the beginning.
            start(sFile, 0,bLoop);
        } else {
            try {
                // Skipping a player that is already playing keeps a repeated "continue" from
                // starting a second timer.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    currentState = 1;
                    startTimer();
                }
            } catch (IllegalStateException e) {
                mediaPlayer = null;
            }
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                // The timer is null while paused, so it is only cancelled if it exists.
                if (playTimer != null)
                    playTimer.removeCallbacks(playTask);
                playTimer = null;
                playTask = null;
                currentState = 3;
                Message message = Message.obtain();
                message.what = 4;
                if (messenger != null)
                    messenger.send(message);
            } catch (IllegalStateException e) {
                mediaPlayer = null;
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Takes milliseconds and sends no message. With no player the call does nothing, and an
     * IllegalStateException drops the player.
     */
    public void seekPlay(int msec) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                mediaPlayer = null;
            }
        }
    }
}
