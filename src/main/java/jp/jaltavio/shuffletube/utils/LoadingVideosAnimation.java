/*
 * Scales a single view with one Rebound spring: begin() retargets the spring to 1 and finish() to
 * 0, and on every update the listener applies 80% of the current value to view1's x and y scale,
 * so view1 settles at 0.8 or 0; view2 is stored but never changed.
 */
package jp.jaltavio.shuffletube.utils;

import android.content.Context;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

public class LoadingVideosAnimation {
    private static final String TAG = LogHelper.makeLogTag(LoadingVideosAnimation.class);

    private Context context;
    private View view1;
    private View view2;

    private float offsetY = 0;

    /**
     * These values are read only once, when the constructor builds the SpringConfig, so changing
     * them afterwards does not affect the spring.
     */
    private double TENSION = 800;
    private double DAMPER = 20;

    private SpringSystem mSpringSystem;
    private Spring mSpring;

    public LoadingVideosAnimation(View view1, View view2) {
        this.view1 = view1;
        this.view2 = view2;

        mSpringSystem = SpringSystem.create();
        mSpring = mSpringSystem.createSpring();
        mSpring.addListener(springListener);

        // Set Spring config
        SpringConfig config = new SpringConfig(TENSION, DAMPER);
        mSpring.setSpringConfig(config);
    }

    public void begin() {
        mSpring.setEndValue(1);
    }

    public void finish() {
        mSpring.setEndValue(0);
    }

    SpringListener springListener = new SpringListener() {

        @Override
        public void onSpringUpdate(Spring spring) {
            float value = (float) spring.getCurrentValue();
            // This caps the size at 80%: a spring value of 0.5 gives scale 0.4, and the rest value
            // 1 gives 0.8.
            float scale = value * 0.8f;
            view1.setScaleX(scale);
            view1.setScaleY(scale);
        }

        @Override
        public void onSpringAtRest(Spring spring) {
        }

        @Override
        public void onSpringActivate(Spring spring) {
        }

        @Override
        public void onSpringEndStateChange(Spring spring) {
        }
    };

}
