/*
 * Image button that shrinks while pressed and springs back on release, sending a kApiGetVideos
 * local broadcast on each release. A Rebound spring drives the animation: touch-down sets its end
 * value to 1, release or cancel sets it back to 0. The spring listener turns each updated spring
 * value into the button's scale.
 */
package jp.jaltavio.shuffletube.ui.button;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LogHelper;

public class ShuffleButton extends ImageButton {

    private static final String TAG = LogHelper.makeLogTag(ShuffleButton.class);

    ShuffleButton my;
    /**
     * Tension and friction passed to the spring's config; higher tension makes the scale change
     * faster.
     */
    private static double TENSION = 800;
    private static double DAMPER = 20; //friction

    private SpringSystem mSpringSystem;
    private Spring mSpring;

    private float offsetY = 0;
    private Context context;

    public ShuffleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for LocalBroadcastManager when the touch listener sends its broadcast.
        this.context = context;
        /****************************
         Spring Dynamics 初期化
         *****************************/
        my = this; //ShuffleButton

        mSpringSystem = SpringSystem.create();
        mSpring = mSpringSystem.createSpring();
        // The listener is attached before any end value is set, so it sees every update.
        mSpring.addListener(springListener);
        SpringConfig config = new SpringConfig(TENSION, DAMPER); //張力 & 摩擦
        mSpring.setSpringConfig(config);

        /**
         * Touch動作の設定
         */
        this.setOnTouchListener(onTouchListener);

    }



    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // ACTION_UP or ACTION_CANCEL.
                    result = true;
                    mSpring.setEndValue(1); //spring scale start
                    break;

                case MotionEvent.ACTION_UP:
                    // Mainactivityにあるshuffleをする
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Variables.kApiGetVideos));
                    // falls through to release the button
                case MotionEvent.ACTION_CANCEL:
                    mSpring.setEndValue(0);
                    result = true;
                    break;

                default:
                    result = false;
            }
            // Returning true consumes the event, so the view's own click handling does not run for
            // these actions; other actions return false.
            return result;
        }
    }; //touch listener: end


    SpringListener springListener = new SpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            float value = (float) spring.getCurrentValue(); //0 -> 1

            // Maps spring value 0 to full size and 1 to 80%: value 0.5 gives 1 - 0.1 = 0.9.
            float scale = 1f - (value * 0.2f);
            my.setScaleX(scale);
            my.setScaleY(scale);
        }

        // Only updates change the view, so the other spring callbacks are left empty.
        @Override
        public void onSpringAtRest(Spring spring) {

        }

        @Override
        public void onSpringActivate(Spring spring) {

        }

        @Override
        public void onSpringEndStateChange(Spring spring) {

        }
    }; //spring dynamics: listener
}
