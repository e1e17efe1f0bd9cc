/*
 * Wraps Toast so that a caller can show a short message from any Context; each call makes and
 * shows a new toast.
 */
package org.prinedor.movie.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {
    private final Context context;

    public MessageHelper(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
