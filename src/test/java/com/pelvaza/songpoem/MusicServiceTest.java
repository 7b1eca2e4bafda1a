/*
 * Drives MusicService by calling onStartCommand with intents that carry an option and a reply
 * Messenger, and checks what the service sends back as what:arg1 pairs. Playback time is simulated
 * by advancing the main looper, on which the service's timed reports and the client Handler both
 * run. The expected codes are 0 with the length in seconds on start, 1 with the position in
 * seconds, 2 at the end, 3 on pause and 4 on stop.
 */
package com.pelvaza.songpoem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /** What the client's Messenger received, as "what:arg1". */
    private final List<String> reports = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reports.add(msg.what + ":" + msg.arg1);
        }
    });
    private MusicService service;

    @Before
    public void setUp() {
        // Robolectric decodes nothing: the track is said to last 185.4 s
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(185400, 0));
        // create() does not deliver the intent; each test passes its commands through send.
        service = Robolectric.buildService(MusicService.class, command("stop")).create().get();
    }

    private Intent command(String option) {
        return new Intent(app, MusicService.class).putExtra("option", option).putExtra("messenger", client);
    }

    private void send(Intent intent) {
        service.onStartCommand(intent, 0, 1);
    }

    private void start(int startTime, boolean loop) {
        send(command("start").putExtra("name", "tone.mp3").putExtra("starttime", startTime).putExtra("loop", loop));
    }

    /** Lets the given milliseconds of playback pass and returns what was reported meanwhile. */
    private List<String> play(long millis) {
        reports.clear();
        // Advances the simulated clock by millis and runs every task that falls due, so one second
        // of playback yields the reports posted within it.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A copy, so clearing reports on the next call leaves the returned list as it was.
        return new ArrayList<>(reports);
    }

    @Test
    public void playsTheAssetTrackAndAnswersEveryOption() {
        start(30, false);
        // Starting at 30 s: the length, then the position at once and again one second later.
        assertEquals(List.of("0:185", "1:30", "1:31"), play(1000));
        send(command("pause"));
        assertEquals(List.of("3:0"), play(1000));
        send(command("continue"));
        assertEquals(List.of("1:31", "1:32"), play(1000));
        send(command("seek").putExtra("progress", 75));
        // Seeking to 75 reports the new position at once.
        assertEquals(List.of("1:75"), play(500));
        send(command("stop"));
        assertEquals(List.of("4:0"), play(1000));
        // continue after stop plays the same track again from its start
        send(command("continue"));
        assertEquals(List.of("0:185", "1:0", "1:1"), play(1000));
    }

    @Test
    public void completionReportsOnceUnlessLooping() {
        start(184, true);
        List<String> looped = play(2000);
        // Past the 185 s end, a looping track restarts at 0 and sends no end message.
        assertEquals(List.of("0:185", "1:184", "1:185", "1:0", "1:0"), looped);

        start(184, false);
        List<String> done = play(2000);
        assertEquals("2:0", done.get(done.size() - 1));
        // After the end message nothing more is reported, so the position reports have stopped.
        assertEquals(List.of(), play(2000));
    }

    @Test
    public void focusGainResumesOnlyWhatTheLossPaused() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the audio-focus request the service made when created.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        start(0, false);
        play(1000);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(List.of("3:0"), play(1000));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(List.of("1:1", "1:2"), play(1000));

        send(command("pause"));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Paused by the user, a transient loss pauses again and the gain that follows does not
        // resume.
        assertEquals(List.of("3:0", "3:0"), play(1000));

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A permanent loss stops playback, and a later gain does not restart it.
        assertEquals(List.of("4:0"), play(1000));
    }
}
