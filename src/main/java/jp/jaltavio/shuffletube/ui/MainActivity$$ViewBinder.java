/*
 * Wires MainActivity's layout views into its fields and click handlers, and later clears those
 * fields. bind looks up each view by resource id through the Finder, casts it to the field's
 * declared type and stores it on the target. The play button and the ad-close button also get
 * click listeners that call back into the activity. unbind nulls the same fields so the activity
 * stops holding the views. The text passed with each lookup only labels the field or method in the
 * failure reported when a required view is missing or has the wrong type.
 */
package jp.jaltavio.shuffletube.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.ads.AdView;
import com.pnikosis.materialishprogress.ProgressWheel;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.ui.button.ShuffleButton;
import jp.jaltavio.shuffletube.ui.layout.SquareLayout;

import mbanje.kurt.fabbutton.FabButton;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches for the ids. Every lookup here is required, so a layout
   * that lacks any of these ids fails during binding instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_video, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.img_video, "field 'thumb'");
    // A single lookup serves both the field and the click handler, which is why its label names
    // both.
    view = finder.findRequiredView(source, R.id.btn_play, "field 'playButton' and method 'onPlayButtonClick'");
    target.playButton = finder.castView(view, R.id.btn_play, "field 'playButton'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not reach
    // onPlayButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlayButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_duration, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.txt_duration, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.txt_view_count, "field 'viewCountText'");
    target.viewCountText = finder.castView(view, R.id.txt_view_count, "field 'viewCountText'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.txt_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.btn_determinate, "field 'progressButton'");
    target.progressButton = finder.castView(view, R.id.btn_determinate, "field 'progressButton'");
    view = finder.findRequiredView(source, R.id.wrap, "field 'wrap'");
    target.wrap = finder.castView(view, R.id.wrap, "field 'wrap'");
    view = finder.findRequiredView(source, R.id.wrap_share, "field 'shareWrap'");
    target.shareWrap = finder.castView(view, R.id.wrap_share, "field 'shareWrap'");
    view = finder.findRequiredView(source, R.id.wrap_video, "field 'videoWrap'");
    target.videoWrap = finder.castView(view, R.id.wrap_video, "field 'videoWrap'");
    view = finder.findRequiredView(source, R.id.wrap_video_set, "field 'videoSetWrap'");
    target.videoSetWrap = finder.castView(view, R.id.wrap_video_set, "field 'videoSetWrap'");
    view = finder.findRequiredView(source, R.id.wrap_video_full, "field 'videoFullWrap'");
    target.videoFullWrap = finder.castView(view, R.id.wrap_video_full, "field 'videoFullWrap'");
    view = finder.findRequiredView(source, R.id.wrap_player, "field 'playerWrap'");
    target.playerWrap = finder.castView(view, R.id.wrap_player, "field 'playerWrap'");
    view = finder.findRequiredView(source, R.id.btn_shuffle, "field 'shuffleButton'");
    target.shuffleButton = finder.castView(view, R.id.btn_shuffle, "field 'shuffleButton'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.wrap_ad_rect, "field 'adRectWrap'");
    target.adRectWrap = finder.castView(view, R.id.wrap_ad_rect, "field 'adRectWrap'");
    view = finder.findRequiredView(source, R.id.view_ad_rect, "field 'adRectView'");
    target.adRectView = finder.castView(view, R.id.view_ad_rect, "field 'adRectView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.txt_keyword, "field 'keywordText'");
    target.keywordText = finder.castView(view, R.id.txt_keyword, "field 'keywordText'");
    // The close button has no field; only its click handler is bound, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_ad_close, "method 'onAdCloseButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAdCloseButtonClick();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.thumb = null;
    target.playButton = null;
    target.durationText = null;
    target.viewCountText = null;
    target.titleText = null;
    target.progressButton = null;
    target.wrap = null;
    target.shareWrap = null;
    target.videoWrap = null;
    target.videoSetWrap = null;
    target.videoFullWrap = null;
    target.playerWrap = null;
    target.shuffleButton = null;
    target.progress = null;
    target.adRectWrap = null;
    target.adRectView = null;
    target.toolbar = null;
    target.keywordText = null;
  }
}
