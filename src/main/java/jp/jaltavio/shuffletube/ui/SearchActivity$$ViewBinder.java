/*
 * Connects the views in SearchActivity's layout to the activity's fields and wires the history
 * "more" button to onHistoryMoreButtonClick. The bind method looks up each view by id and assigns
 * it, and unbind clears the same seven fields in the same order. Any field added to or removed
 * from SearchActivity needs a matching change in both methods.
 */
package jp.jaltavio.shuffletube.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.widget.ExpandedHeightGridView;
import jp.jaltavio.shuffletube.widget.ExpandedHeightListView;

public class SearchActivity$$ViewBinder<T extends jp.jaltavio.shuffletube.ui.SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with a message naming the field if the layout lacks that id, so a
   * layout change can break binding at startup.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'editSearch'");
    target.editSearch = finder.castView(view, R.id.edit_search, "field 'editSearch'");
    view = finder.findRequiredView(source, R.id.txt_histoy, "field 'historyText'");
    target.historyText = finder.castView(view, R.id.txt_histoy, "field 'historyText'");
    view = finder.findRequiredView(source, R.id.list_history, "field 'listHistory'");
    target.listHistory = finder.castView(view, R.id.list_history, "field 'listHistory'");
    view = finder.findRequiredView(source, R.id.grid_default, "field 'gridDefault'");
    target.gridDefault = finder.castView(view, R.id.grid_default, "field 'gridDefault'");
    view = finder.findRequiredView(source, R.id.spinner_order, "field 'orderSpinner'");
    target.orderSpinner = finder.castView(view, R.id.spinner_order, "field 'orderSpinner'");
    view = finder.findRequiredView(source, R.id.btn_history_more, "field 'historyMoreButton' and method 'onHistoryMoreButtonClick'");
    target.historyMoreButton = finder.castView(view, R.id.btn_history_more, "field 'historyMoreButton'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not start HistoryActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHistoryMoreButtonClick(p0);
      }
    });
  }

  /**
   * Nulling the fields lets the views be released once the activity no longer needs them.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.editSearch = null;
    target.historyText = null;
    target.listHistory = null;
    target.gridDefault = null;
    target.orderSpinner = null;
    target.historyMoreButton = null;
  }
}
