// Stand-in for the YouTube Android Player API (not served; the real view draws the YouTube app's
// player). This view plays nothing: its player records the loaded video and the playing and
// fullscreen state, and calls the listeners in the order a player does.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    /** Reports the new player (or a missing key) on the main thread, as the service does. */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    static class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing;
        private boolean fullscreen;

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
            }
        }

        /** Loads and starts the video; a listener may pause it once it is loaded. */
        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
            if (playing) {
                if (stateListener != null) stateListener.onVideoStarted();
                if (playbackListener != null) playbackListener.onPlaying();
            }
        }

        @Override
        public void play() {
            if (videoId != null && !playing) {
                playing = true;
                if (playbackListener != null) playbackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (playing) {
                playing = false;
                if (playbackListener != null) playbackListener.onPaused();
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }
}
