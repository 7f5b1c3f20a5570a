/*
 * Shows the credits screen: it runs the credits animation on the container with a
 * HesitateInterpolator and closes when the back image is tapped. ButterKnife binds both view
 * fields.
 */
package com.selmevel.relaxingnaturesounds.ui.credits;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.HesitateInterpolator;

public class CreditsActivity extends AppCompatActivity {


    @BindView(R.id.linearLayout_credits_container)
    LinearLayout linearLayout_credits_container;

    @BindView(R.id.imageView_credits_back)
    ImageView imageView_credits_back;


    Animation animation;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        // Must follow setContentView, because binding looks the views up in the layout just set.
        // Before this call both fields are null.
        ButterKnife.bind(this);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.credits);

        // Overrides any interpolator set in the animation resource, so HesitateInterpolator sets
        // the pacing.
        animation.setInterpolator(new HesitateInterpolator());

        linearLayout_credits_container.startAnimation(animation);


        imageView_credits_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this activity and returns to the previous one on the back
                // stack.
                finish();
            }
        });

    }
}
