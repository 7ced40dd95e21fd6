/*
 * Animates two views from one Rebound spring: begin() retargets its value to 1 and finish() to 0,
 * and on each frame the listener scales view1 by the value while view2 takes the complement for
 * scale and alpha, so one grows as the other shrinks and fades.
 */
package jp.jaltavio.shuffletube.utils;

import android.content.Context;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

public class LoadingSplashAnimation {
    private static final String TAG = LogHelper.makeLogTag(LoadingSplashAnimation.class);

    private Context context;
    private View view1;
    private View view2;

    private float offsetY = 0;

    private double TENSION = 200;
    private double DAMPER = 20;

    private SpringSystem mSpringSystem;
    private Spring mSpring;

    public LoadingSplashAnimation(View view1, View view2) {
        this.view1 = view1;
        this.view2 = view2;

        mSpringSystem = SpringSystem.create();
        mSpring = mSpringSystem.createSpring();
        // Field initializers run before the constructor body, so springListener, though declared
        // below, is already set when it is added here.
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
            float scale = value;
            // This is the complement of the spring value: at 0.25, view1 scales to 0.25 while
            // view2 scales to 0.75 at 75% opacity.
            float scale2 = 1f - value;
            view1.setScaleX(scale);
            view1.setScaleY(scale);

            view2.setAlpha(scale2);
            view2.setScaleX(scale2);
            view2.setScaleY(scale2);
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
