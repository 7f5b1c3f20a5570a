// Stand-in for Google Mobile Ads 19.x (play-services-ads; no ad server here): the full-screen ad screen, here a plain
// placeholder reading "Ad" that closes on tap or back. Declare it in the manifest: com.google.android.gms.ads.AdActivity.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Ad");
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(224, 224, 224));
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }
}
