/*
 * Stand-in for the switch widget of the de.ankri.views back-port library, which no registry
 * serves: it hands everything on to the platform's android.widget.Switch.
 */
package de.ankri.views;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
