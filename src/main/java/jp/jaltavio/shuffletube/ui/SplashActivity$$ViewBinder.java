/*
 * Binds the splash screen's icon image, logo image and progress wheel to the activity's fields by
 * their view ids, and clears them again on unbind. bind looks up each view as required in the
 * given source and casts it to the field's type before assigning it.
 */
package jp.jaltavio.shuffletube.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import jp.jaltavio.shuffletube.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_icon, "field 'iconImage'");
    target.iconImage = finder.castView(view, R.id.img_icon, "field 'iconImage'");
    view = finder.findRequiredView(source, R.id.img_logo, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.img_logo, "field 'logoImage'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  /**
   * Clears all three fields that bind assigned, so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.iconImage = null;
    target.logoImage = null;
    target.progress = null;
  }
}
