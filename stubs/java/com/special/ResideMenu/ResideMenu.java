/*
 * Stand-in for the ResideMenu side-menu library (com.special.ResideMenu), which no registry
 * serves, in the modified form the app needs (a header with avatar, user name and the
 * login/register buttons). A full-screen layer over the activity's content: a panel on the left
 * with the header and the items, the content dimmed beside it. Hidden until openMenu();
 * closeMenu() closes it, and so does a tap beside the panel.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The side menu. The activity passes every touch to onInterceptTouchEvent first: while the menu is
 * open, a touch that starts beside the panel is taken (and closes the menu when lifted); every
 * other touch is left to the normal dispatch.
 */
public class ResideMenu extends FrameLayout {

    private final View panel;
    private final LinearLayout itemList;
    /** True from a touch-down beside the open panel until that touch ends. */
    private boolean touchBesidePanel;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this);
        panel = findViewById(R.id.residemenu_panel);
        itemList = (LinearLayout) findViewById(R.id.residemenu_items);
        setBackgroundResource(R.color.residemenu_dim);
        // Touches on the panel that no row takes stop here instead of reaching the content below.
        setClickable(true);
        setVisibility(GONE);
    }

    /** Sets the picture behind the menu panel. */
    public void setBackground(int resId) {
        panel.setBackgroundResource(resId);
    }

    /** Lays the menu over the activity's content, filling the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Appends a row below the rows added before. */
    public void addMenuItem(ResideMenuItem item) {
        itemList.addView(item);
    }

    public void openMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** Closes the menu. */
    public void closeMenu() {
        setVisibility(GONE);
    }

    /**
     * Called before each page switch to clear the views the swipe gesture ignores. This menu has no
     * swipe gesture, so there is no such list and nothing to clear.
     */
    public void clearIgnoredViewList() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            touchBesidePanel = getVisibility() == VISIBLE && !onPanel(ev);
            return touchBesidePanel;
        }
        if (!touchBesidePanel) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            touchBesidePanel = false;
            closeMenu();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            touchBesidePanel = false;
        }
        return true;
    }

    /** Screen coordinates are used, as the event arrives from the activity or from this layout. */
    private boolean onPanel(MotionEvent ev) {
        int[] location = new int[2];
        panel.getLocationOnScreen(location);
        float x = ev.getRawX() - location[0];
        float y = ev.getRawY() - location[1];
        return x >= 0 && x < panel.getWidth() && y >= 0 && y < panel.getHeight();
    }
}
