package app.community.util.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import audiofocus.AudioFocusHelper;
import kotlin.Unit;

/**
 * The voice demand takes audio focus before it records (the recording itself:
 * com.im.imui.ui.DesignDemandTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // As AppContext.attachBaseContext does at the app's start.
        app.config.AppConfig.application = application;
        app.base2.BaseApplication.sApplication = application;
    }

    @Test
    public void voiceInputTakesAudioFocusBeforeRecording() throws Exception {
        List<Boolean> focus = new ArrayList<>();
        AudioFocusHelper focusHelper = new AudioFocusHelper(application, focus::add);
        boolean[] started = new boolean[1];
        focusHelper.requestFocus(() -> {
            started[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(started[0]);
        assertEquals(Arrays.asList(true), focus);
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audioManager).getLastAudioFocusRequest());

    }

    /** Another app taking focus for good ends the voice demand's focus. */
    @Test
    public void permanentFocusLossIsReported() {
        List<Boolean> focus = new ArrayList<>();
        AudioFocusHelper focusHelper = new AudioFocusHelper(application, focus::add);
        focusHelper.requestFocus(() -> Unit.INSTANCE);
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);

        assertEquals(Arrays.asList(true, false), focus);
        assertFalse(focusHelper.focusGranted);
    }

    /** A short loss (a notification sound) keeps the focus. */
    @Test
    public void transientLossKeepsFocus() {
        List<Boolean> focus = new ArrayList<>();
        AudioFocusHelper focusHelper = new AudioFocusHelper(application, focus::add);
        focusHelper.requestFocus(() -> Unit.INSTANCE);
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);

        assertEquals(Arrays.asList(true), focus);
        assertTrue(focusHelper.focusGranted);
    }
}
