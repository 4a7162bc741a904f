/*
 * Shows seven bundled gallery images in a ViewFlipper that advances on its own, with play/pause
 * and home buttons. onCreateView adds one ImageView per drawable, then starts a Timer whose task
 * runs on a background thread and only posts a Runnable to a Handler made on the main thread,
 * where the flipper is changed. The timer and running flag are shared by the play/pause listener
 * and onStop, which both cancel the timer and show the play icon.
 */
package com.zaldetec.anjalijewellers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Util.Analytics;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * {@link Fragment} that shows a slideshow of gallery images.
 */
public class GalleryFragment extends Fragment {
    ViewFlipper slidingimage;
    JSONArray array;
    ImageButton home, playPause;
    SharedPreferences preferences;
    /**
     * Times are milliseconds: the first flip comes 1000 ms after scheduling, then one every 4000
     * ms (at 5 s, 9 s, and so on).
     */
    int currentimageindex = 0, delay = 1000, period = 4000;
    boolean running = false;
    Timer timer;


    private int[] IMAGE_IDS = {R.drawable.gallery_1, R.drawable.gallery_2, R.drawable.gallery_3, R.drawable.gallery_4,
            R.drawable.gallery_5, R.drawable.gallery_6, R.drawable.gallery_7};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Analytics analytics = new Analytics();
        analytics.sendHits(getActivity(),"Home");
        View rootView = inflater.inflate(R.layout.fragment_gallery, container,
                false);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        slidingimage = (ViewFlipper) rootView.findViewById(R.id.gallery_iamge);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            setFlipperImage(IMAGE_IDS[i]);
        }

        // Created in onCreateView on the main thread, so posted runnables run on that thread's
        // looper.
        final Handler mHandler = new Handler();
        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                // Animations are set before each flip so the outgoing and incoming images animate
                // on every advance.
                slidingimage.setOutAnimation(getActivity(),
                        R.anim.anim_out);
                slidingimage.setInAnimation(getActivity(),
                        R.anim.anim_in);
                // After the last child, showNext wraps to the first one, so the slideshow loops
                // through the seven images.
                slidingimage.showNext();
            }
        };
        timer = new Timer();
        // At a fixed rate, a run that starts late is followed by catch-up runs to hold the 4000 ms
        // spacing on average.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(mUpdateResults);
            }
        }, delay, period);
        running = true;
        home = (ImageButton) rootView.findViewById(R.id.home_btn);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity hosting this fragment.
                getActivity().finish();
            }
        });
        playPause = (ImageButton) rootView.findViewById(R.id.play_btn);
        playPause.setImageResource(R.drawable.pause_icon);
        playPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (running) {
                    timer.cancel();
                    playPause.setImageResource(R.drawable.play_icon);
                    running = false;
                } else {
                    // A cancelled Timer cannot take new tasks, so resuming builds a fresh one with
                    // the same delay and period.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.post(mUpdateResults);
                        }
                    }, delay, period);
                    playPause.setImageResource(R.drawable.pause_icon);
                    running = true;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only cancels; the slideshow stays paused with the play icon shown until the user taps
        // play again.
        timer.cancel();
        running = false;
        playPause.setImageResource(R.drawable.play_icon);
    }

    /**
     * This Method Is Used To Set Images in ImageFlipper.
     *
     * @param res res is Image id that has to set to ImageFlipper
     */
    private void setFlipperImage(int res) {
        ImageView image = new ImageView(getActivity());

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads the drawable asynchronously, showing the placeholder until it arrives and
        // the launcher icon if loading fails.
        Picasso.with(getActivity()).load(res).error(R.drawable.ic_launcher).placeholder(R.drawable.placeholder).into(image);
        slidingimage.addView(image);
    }

}
