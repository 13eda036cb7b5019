/*
 * Plays a looping hairdryer sound while the image shakes, and lets the user control it with image
 * taps, a switch, a seek bar and a countdown timer. Tapping the image toggles playback. Starting
 * builds one SoundPool for a short start clip and one for the loop. After the start clip loads it
 * plays, and one second later the loop takes over. The seek bar picks the clip name and picture,
 * and while sound is on it moves the loop into a third pool; the switch retunes the loop pools,
 * the timer stops everything when it ends, and onDestroy releases whatever is left.
 */
package com.zennezo.hairdryersounds;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;

public class HomeActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener  {
    /**
     * Pool for the one-shot start clip, created on each start and released one second after its
     * clip has loaded and begun playing.
     */
    SoundPool soundPool;
    /**
     * Pool for the looping clip; while it is non-null, an image tap takes the stop path instead of
     * starting playback.
     */
    SoundPool soundPool2;
    /**
     * Pool made by the seek bar when the clip changes while a loop pool exists; it holds and loops
     * the newly chosen clip.
     */
    SoundPool soundPool3;
    /**
     * Sample ids returned by load: soundId for the start clip and soundId3 for the seek-bar clip,
     * with soundId2 for the loop clip.
     */
    int soundId, soundId3;
    int soundId2 = 0;
    /**
     * volume is used as both left and right volume in every play call; playbackSpeed is the rate,
     * 0.7 while the switch is off and 1 while it is on.
     */
    float volume, playbackSpeed = 0.7f;
    ImageView imageView;
    Animation anim;
    Switch aSwitch;
    RotateAnimation rotate;
    GridView gridView;
    /**
     * Asset base name: ".mp3" is appended for the loop clip and "_start.mp3" for the start clip.
     */
    String fan = "hairdryer";
    /**
     * Shake animation duration in milliseconds; every assignment in this class writes 600.
     */
    int fanspeed = 600;
    CountDownTimer ct;
    TextView mTextField;
    int hrsLeft, minLeft, secLeft;
    SeekBar seekBar;
    int hour_x, min_x;
    int hour,min;
    MediaPlayer m,m1;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Initialises the ads SDK before the banner below is given its request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        imageView = findViewById(R.id.imageView);
        aSwitch = findViewById(R.id.switch1);
        Button mButton = findViewById(R.id.button);
        mTextField = findViewById(R.id.textView2);
        seekBar = findViewById(R.id.seekBar);

        //gets time from the timepicker
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens at 0:00 in 24-hour mode, and the chosen time comes back through this
                // activity's onTimeSet.
                TimePickerDialog timePickerDialog = new TimePickerDialog(HomeActivity.this,TimePickerDialog.THEME_HOLO_DARK, HomeActivity.this, 0, 0, true);
                timePickerDialog.setTitle("Set Timer");
                timePickerDialog.show();
            }
        });

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // sets the playback speed from the switch state
                if(isChecked) {
                    Log.v("Boolean", "true");
                    playbackSpeed = 1;
                    fanspeed = 600;
                }
                else
                {
                    playbackSpeed = 0.7f;
                    Log.v("Boolean", "false");
                    fanspeed = 600;
                }
                // Only the loop pools that exist get the new rate; the start pool is left alone,
                // and later play calls read playbackSpeed directly.
                if (soundPool2 != null) {
                    Log.v("soundPool2","speed:"+playbackSpeed);
                    soundPool2.setRate(soundId2, playbackSpeed);

                }
                if (soundPool3 != null) {
                    Log.v("soundPool3","speed:"+playbackSpeed);
                    soundPool3.setRate(soundId3, playbackSpeed);

                }
            }
        });

        //on click listener of the picture
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // A rotation is built on each tap, but only the shake animation from resources is
                // started.
                rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.shake);

                //stops the sound and the animation after the button is pressed
                if (soundPool3 != null) {
                    soundPool3.stop(soundId);
                    soundPool3.release();
                    soundPool3 = null;
                }
                // Sound is on: the start and loop pools are stopped, released and nulled, which
                // makes the next tap start again.
                if (soundPool2 != null) {
                    soundPool.stop(soundId);
                    soundPool.release();
                    soundPool = null;
                    soundPool2.stop(soundId);
                    soundPool2.release();
                    soundPool2 = null;
                    imageView.clearAnimation();
                }
                else {
                    // Sound is off: playback starts with the current fan name, speed and animation
                    // duration.
                    anim.setDuration(fanspeed);
                    //starts the animation
                    imageView.startAnimation(anim);
                    //creates new soundpools for the start sound and the looping sound
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // From API 21 the builder makes pools limited to one stream each; older
                        // versions use the constructor with up to 10 streams on the music stream.
                        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
                        soundPool2 = new SoundPool.Builder().setMaxStreams(1).build();
                    } else {
                        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
                        soundPool2 = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
                    }

                    // Loads are asynchronous, so load returns a sample id at once and playback
                    // waits for the callback below. If an asset is missing, the IOException is
                    // only printed and that pool has no sample.
                    try {
                        AssetFileDescriptor afd = getAssets().openFd(fan + "_start.mp3");
                        soundId = soundPool.load(afd, 1);
                        afd.close();
                        afd = getAssets().openFd(fan + ".mp3");
                        soundId2 = soundPool2.load(afd, 1);
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // uses the maximum music stream volume for playback
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // The music stream's maximum volume index is stored as a float and passed as
                    // the play volume.
                    volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Only the start pool's load is awaited. The start clip plays once (loop count
                    // 0), and 1000 ms later the loop clip is played from soundPool2 on the
                    // assumption that it has loaded by then.
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool pool, int sampleId,
                                                   int status) {

                            soundPool.play(soundId, volume, volume, 1, 0, playbackSpeed);

                            // after the start sound, switches to the looping sound
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    // This sets fanspeed to the value it already has, so the
                                    // duration stays at 600.
                                    if (fanspeed==600) {
                                        fanspeed = 600;
                                    }
                                    anim.setDuration(fanspeed);

                                    // If playback was stopped within that second, soundPool is
                                    // null and the loop is not started. A loop count of -1 repeats
                                    // the loop clip until it is stopped.
                                    if (soundPool != null) {
                                        soundPool.stop(soundId);
                                        soundPool.release();
                                        soundPool2.play(soundId2, volume, volume, 1, -1, playbackSpeed);
                                    }
                                }
                            };
                            handler.postDelayed(r, 1000);
                        }

                    });

                }
            }
        });
        //seekbar to change the type of soundclip and picture
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // For example, progress 2 gives "hairdryer2", so the next start loads
                // hairdryer2_start.mp3 and hairdryer2.mp3.
                if (progress == 0) {
                    fan = "hairdryer";
                } else {
                    fan = "hairdryer" +progress;
                }
                // Only progress values 0 to 3 change the picture; any other value keeps the last
                // image.
                if (progress == 0)
                {imageView.setImageResource(R.drawable.hairdryer);}
                else
                if(progress ==1)
                {imageView.setImageResource(R.drawable.hairdryer1);}
                else
                if(progress ==2)
                {imageView.setImageResource(R.drawable.hairdryer2);}
                else
                if(progress ==3)
                {imageView.setImageResource(R.drawable.hairdryer3);}

                try {
                    //creates the new soundpool if the soundpool is not null
                    if (soundPool2 != null)
                {
                    soundPool2.stop(soundId2);
                    soundPool2.release();

                    if (soundPool3 != null)
                    {
                        soundPool3.stop(soundId3);
                        soundPool3.release();
                    }

                    Log.v("Fan:",fan);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        soundPool3 = new SoundPool.Builder().setMaxStreams(1).build();
                    } else {
                        soundPool3 = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
                    }
                    // The new clip goes into a fresh soundPool3 and loops (-1) once loaded, at the
                    // volume and rate current when loading completes.
                    AssetFileDescriptor afd = getAssets().openFd(fan + ".mp3");
                    soundId3 = soundPool3.load(afd, 1);
                    afd.close();
                    soundPool3.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            soundPool3.play(soundId3, volume, volume, 1, -1, playbackSpeed);
                        }
                    });
                    }
                    }catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases every pool still held so its native resources are freed when the screen goes
        // away, and cancels a running countdown so it can't finish on the destroyed screen.
        if(soundPool != null) {
            soundPool.stop(soundId);
            soundPool.release();
            soundPool = null;
        }

        if(soundPool2 != null) {
            soundPool2.stop(soundId2);
            soundPool2.release();
            soundPool2 = null;
        }
        if(soundPool3 != null) {
            soundPool3.stop(soundId3);
            soundPool3.release();
            soundPool3 = null;
        }
        if(ct!=null)
            ct.cancel();

        super.onDestroy();
    }
    /**
     * The picked hours and minutes are treated as a duration, not a clock time. For example, 1:30
     * gives 3,600,000 + 1,800,000 = 5,400,000 ms, and 0:00 gives 0 ms.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        hour_x = hourOfDay;
        min_x = minute;

        // Total time in milli-seconds equal to user input
        int time = (hour_x*1000*60*60) + (min_x*1000*60);

        // The text is cleared until the first tick writes the remaining time.
        mTextField.setText("");

        // Any earlier countdown is cancelled first, so only one timer updates the text and stops
        // the sound.
        if(ct!=null)
            ct.cancel();
        //creates the countdowntimer
        ct = new CountDownTimer(time, 1000) {
            String timer;

            @Override
            public void onTick(long millisUntilFinished) {


                // Example: 5,399,000 ms gives 5,399,000 / 3,600,000 = 1 hr, 89 % 60 = 29 min and
                // 5,399 % 60 = 59 sec. Because the dialog caps input at 23:59, the % 24 never
                // wraps.
                hrsLeft = (int) ((millisUntilFinished / (1000*60*60)) % 24);
                minLeft = (int) ((millisUntilFinished / (1000*60)) % 60);
                secLeft = (int) (millisUntilFinished / 1000) % 60 ;

                mTextField.setText("Time Remaining: " + hrsLeft + "hr " + minLeft + "min " + secLeft + "sec ");
            }
            @Override
            public void onFinish() {
                // Releases and nulls whichever pools are active and clears the shake, so the next
                // image tap starts playback again.
                mTextField.setText("Timer Stopped!");
                //stops the sound and the animation when the timer finishes
                if (soundPool3 != null) {
                    soundPool3.stop(soundId3);
                    soundPool3.release();
                    soundPool3 = null;
                    imageView.clearAnimation();
                }
                if (soundPool2 != null) {
                    soundPool.stop(soundId);
                    soundPool.release();
                    soundPool = null;
                    soundPool2.stop(soundId2);
                    soundPool2.release();
                    soundPool2 = null;
                    imageView.clearAnimation();
                }
            }
        }.start();
    }
}
