package jp.jaltavio.shuffletube.model;

import android.view.View;

/**
 * The portrait place of the player: as wide as the video set, 16:9, centred in the square video
 * wrap.
 */
public class PlayerViewSize extends ViewSize {

    public PlayerViewSize(View videoWrap, View videoSetWrap) {
        super(videoSetWrap.getWidth(), videoSetWrap.getWidth() * 9 / 16, 0,
                (videoWrap.getHeight() - videoSetWrap.getWidth() * 9 / 16) / 2f);
    }
}
