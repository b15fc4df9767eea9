/*
 * Stand-in for the ResideMenu library's menu row (com.special.ResideMenu), which no registry
 * serves: a horizontal row with an icon and a title; clicks go to the listener set with the
 * inherited setOnClickListener.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the side menu: the icon resource and the title text given at construction.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        ((ImageView) findViewById(R.id.residemenu_item_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.residemenu_item_title)).setText(title);
    }
}
