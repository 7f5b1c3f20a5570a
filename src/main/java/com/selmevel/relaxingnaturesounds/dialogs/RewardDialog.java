/*
 * A dialog with two buttons, watch a reward ad or subscribe. Each tap is passed to an optional
 * RewardClickListener, and then the dialog closes. Only the listener constructor sets the
 * listener; a dialog built with any other constructor simply dismisses on either button.
 */
package com.selmevel.relaxingnaturesounds.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmevel.relaxingnaturesounds.R;

public class RewardDialog extends Dialog {
    private RewardClickListener listener;

    public RewardDialog(@NonNull Context context) {
        super(context);
    }

    public RewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RewardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RewardDialog(@NonNull Context context, RewardClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_video);
        setCancelable(true);
        // Runs after setContentView because findViewById needs the inflated layout; called
        // earlier, it would return null.
        listeners();
    }

    private void listeners() {
        findViewById(R.id.btn_view_reward_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRewardAdClick();
                }
                // The dialog is dismissed whether or not a listener is attached.
                dismiss();
            }
        });
        findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSubscribeClick();
                }
                dismiss();
            }
        });
    }
}
