package jp.jaltavio.shuffletube.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * The size and position a view had when this was made; setSize gives them back to a view.
 */
public class ViewSize {
    private final int width;
    private final int height;
    private final float x;
    private final float y;

    public ViewSize(View view) {
        this(view.getWidth(), view.getHeight(), view.getX(), view.getY());
    }

    protected ViewSize(int width, int height, float x, float y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public void setSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        view.setX(x);
        view.setY(y);
    }
}
