/*
 * Stand-in helper shared by the Baidu and Pangle ad SDK stand-ins (ad services can't run here):
 * the main-looper posts their callbacks go through, the placeholder ad view, and the dialog an ad
 * shows over an Activity. Each SDK has one failure switch here, set only by tests: while it is
 * non-null, that SDK's requests fail with it as the message.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdStandIn {
    public static String baiduFailure = null;
    public static String pangleFailure = null;

    /** The colour of each SDK's placeholder ad: Baidu's blue, Pangle's red. */
    public static final int BAIDU_COLOR = Color.rgb(41, 98, 255);
    public static final int PANGLE_COLOR = Color.rgb(229, 57, 53);

    /** How long a splash shows or a rewarded video plays before it ends. */
    public static final long DISPLAY_MILLIS = 3000;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long millis) {
        handler.postDelayed(r, millis);
    }

    public static void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    /** The ad: one solid-coloured view with the word "AD"; a click goes to onClick. */
    public static TextView placeholder(Context context, int color, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinimumHeight(150);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Shows the view over the Activity; onDismiss runs when the dialog closes. */
    public static Dialog showOver(Activity activity, View view, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
