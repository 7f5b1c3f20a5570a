/*
 * Shows the given message as a short toast in the given context.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.widget.Toast;

public class Alert {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
