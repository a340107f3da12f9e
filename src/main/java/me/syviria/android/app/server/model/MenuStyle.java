package me.syviria.android.app.server.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one drawer menu entry, so the active entry can be coloured and the others reset.
 */
public class MenuStyle {

    private final TextView title;
    private final View clickArea;
    private final int menuItemId;
    private final ImageView image;

    public MenuStyle(TextView title, View clickArea, int menuItemId, ImageView image) {
        this.title = title;
        this.clickArea = clickArea;
        this.menuItemId = menuItemId;
        this.image = image;
    }

    public View getClickArea() {
        return clickArea;
    }

    public ImageView getImage() {
        return image;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public TextView getTitle() {
        return title;
    }
}
