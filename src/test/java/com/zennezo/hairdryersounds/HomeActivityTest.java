/*
 * Robolectric tests that launch HomeActivity the way the launcher does, then drive it through its
 * picture, seek bar, speed switch and timer button and check the sound pools, picture, animation
 * and text it ends with. JUnit builds a new test instance for each test, so the two fields give
 * every test its own freshly set-up activity. The helpers stand in for the platform. loaded fires
 * the pool's load listener, onlyPlay reads what a pool played, and startPlaying chains a tap, a
 * load and one second of main-looper time. A play is recorded only after the load is reported, so
 * tests call loaded before onlyPlay.
 */
package com.zennezo.hairdryersounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * setup() takes the activity through create, start, resume and visible before any test body
     * runs.
     */
    private final ActivityController<HomeActivity> controller = launch();
    private final HomeActivity activity = controller.get();

    /** Starts the manifest's launcher activity, as the launcher would. */
    private static ActivityController<HomeActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails before any test runs if the manifest's launcher entry is not HomeActivity; with no
        // launcher entry at all, the intent is null and this line throws instead.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Plays the platform's part: the pool reports its clip loaded. */
    private static void loaded(SoundPool pool) {
        // Reads ShadowSoundPool's private "listener" field by reflection, so it breaks if
        // Robolectric renames that field.
        SoundPool.OnLoadCompleteListener listener = ReflectionHelpers.getField(shadowOf(pool), "listener");
        // Sample id 0 and status 0; a status of 0 is the success code.
        listener.onLoadComplete(pool, 0, 0);
    }

    private static ShadowSoundPool.Playback onlyPlay(SoundPool pool) {
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        // Exactly one play must be recorded, so both a missing play and a repeated play fail here.
        assertEquals(1, played.size());
        return played.get(0);
    }

    private static int pictureOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the picture, loads the start clip and lets its second pass, so the loop plays. */
    private SoundPool startPlaying() {
        activity.imageView.performClick();
        // The pool is taken right after the tap, so the caller gets the loop pool that this tap
        // created.
        SoundPool loop = activity.soundPool2;
        loaded(activity.soundPool);
        // Runs main-looper tasks due within the next second; that is how long the start clip needs
        // before the loop starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return loop;
    }

    @Test
    public void start() {
        assertEquals("Hair Dryer Sounds", activity.getSupportActionBar().getTitle());
        assertEquals(R.drawable.hairdryer, pictureOf(activity.imageView));
        assertEquals(3, activity.seekBar.getMax());
        assertEquals("Timer", ((Button) activity.findViewById(R.id.button)).getText().toString());
        assertNotNull(activity.aSwitch);
        assertNotNull(activity.mTextField);
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void tapPlaysStartClipThenLoopsAndSecondTapStops() {
        activity.imageView.performClick();
        SoundPool start = activity.soundPool;
        SoundPool loop = activity.soundPool2;
        assertNotNull(activity.imageView.getAnimation());
        loaded(start);
        // A loop value of 0 plays once, and 0.7 is the rate with the speed switch off.
        assertEquals(0, onlyPlay(start).loop);
        assertEquals(0.7f, onlyPlay(start).rate, 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // -1 makes SoundPool repeat the clip until it is stopped.
        assertEquals(-1, onlyPlay(loop).loop);
        assertEquals(0.7f, onlyPlay(loop).rate, 0);

        activity.imageView.performClick();
        assertNull(activity.soundPool);
        assertNull(activity.soundPool2);
        assertNull(activity.imageView.getAnimation());
    }

    @Test
    public void seekBarPicksPictureAndClipAndMovesTheLoop() throws Exception {
        int[] pictures = {R.drawable.hairdryer, R.drawable.hairdryer1, R.drawable.hairdryer2, R.drawable.hairdryer3};
        // The order 1, 2, 3, 0 makes each step a real change from the previous value. Setting the
        // current value of 0 again would fire no change listener.
        for (int position : new int[] {1, 2, 3, 0}) {
            activity.seekBar.setProgress(position);
            assertEquals(pictures[position], pictureOf(activity.imageView));
            // openFd throws if the asset is missing, and that throw fails the test.
            assertNotNull(activity.getAssets().openFd(activity.fan + "_start.mp3"));
            assertNotNull(activity.getAssets().openFd(activity.fan + ".mp3"));
        }
        // Moving the seek bar while nothing plays creates no third pool.
        assertNull(activity.soundPool3);

        startPlaying();
        activity.seekBar.setProgress(2);
        assertEquals("hairdryer2", activity.fan);
        // A seek bar change during playback loads the new clip in soundPool3, which loops it once
        // loaded.
        loaded(activity.soundPool3);
        assertEquals(-1, onlyPlay(activity.soundPool3).loop);
    }

    @Test
    public void speedSwitchOnPlaysAtNormalRate() {
        activity.aSwitch.setChecked(true);
        assertEquals(1f, onlyPlay(startPlaying()).rate, 0);
    }

    @Test
    public void timerCountsDownAndStopsPlayback() {
        activity.findViewById(R.id.button).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set Timer", shadowOf(picker).getTitle());
        assertEquals(0, shadowOf(picker).getHourOfDay());
        assertEquals(0, shadowOf(picker).getMinute());
        assertTrue(shadowOf(picker).getIs24HourView());

        picker.updateTime(1, 30);
        // The positive button hands the picked 1h30m to onTimeSet.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        CountDownTimer first = activity.ct;
        // 5,400,000 ms = 90 min, shown as 1hr 30min 0sec.
        shadowOf(first).invokeTick(5_400_000);
        assertEquals("Time Remaining: 1hr 30min 0sec ", activity.mTextField.getText().toString());

        // Setting a new time cancels the running timer and starts another; 0h1m gives 60,000 ms.
        activity.onTimeSet(null, 0, 1);
        assertTrue(shadowOf(first).isCancelled());
        assertNotSame(first, activity.ct);
        assertEquals(60_000, shadowOf(activity.ct).getMillisInFuture());

        startPlaying();
        // The seek bar change creates soundPool3, so the finish must also release a third pool.
        activity.seekBar.setProgress(1);
        shadowOf(activity.ct).invokeFinish();
        assertEquals("Timer Stopped!", activity.mTextField.getText().toString());
        assertNull(activity.soundPool);
        assertNull(activity.soundPool2);
        assertNull(activity.soundPool3);
        assertNull(activity.imageView.getAnimation());
    }

    @Test
    public void leavingReleasesEveryPool() {
        startPlaying();
        activity.seekBar.setProgress(1);
        // Going through pause, stop and destroy while all three pools exist must release every one
        // of them.
        controller.pause().stop().destroy();
        assertNull(activity.soundPool);
        assertNull(activity.soundPool2);
        assertNull(activity.soundPool3);
    }
}
