// Stand-in for Google Mobile Ads (not served; no ad network here): only what the app calls.
// A banner's place in the layouts: it shows a plain grey strip and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Pubblicità");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void loadAd(AdRequest request) {
    }
}
