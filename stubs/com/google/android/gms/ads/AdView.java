// Stand-in for the mobile ads SDK's banner: an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads at once; the stand-in shows nothing. */
    public void loadAd(AdRequest request) {
    }
}
