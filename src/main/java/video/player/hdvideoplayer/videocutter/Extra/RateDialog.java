/*
 * Shows a three-button rate prompt and records the user's answer in the private SharedPreferences
 * file "RateThisApp". show creates a builder, and showDialog fills it from the static RateOptions,
 * using the app's rta_dialog strings for any resource id left at 0. The rate button opens the
 * store page and, like the no button, stores opt-out. The later button and a cancel both clear the
 * install-date and launch-count keys and stamp the ask-later time. All state is static and shared
 * process-wide, and a weak reference to the open dialog blocks a second one until the first is
 * dismissed.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.Date;

import video.player.hdvideoplayer.videocutter.R;

public class RateDialog {
    @SuppressWarnings("UnusedDeclaration")
    private static final String className = RateDialog.class.getSimpleName();

    /**
     * Name of the private preference file that holds every key below.
     */
    private static final String BASE_TAG = "RateThisApp";

    /**
     * Install date and launch count are only removed in this class, while opt-out and ask-later
     * date are written.
     */
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    private static final String KEY_ASK_LATER_DATE = "rta_ask_later_date";

    private static Date lastShown = new Date();
    private static int launchCount = 0;
    /**
     * Mirrors the stored opt-out flag in memory; setOptOut updates both together.
     */
    private static boolean optOut = false;
    private static Date installDate = new Date();
    /**
     * Built with the no-argument constructor, so it holds 7 days and 10 launches and falls back to
     * default strings in the dialog.
     */
    private static RateOptions options = new RateOptions();
    /**
     * While null, button presses and cancels run their preference updates without notifying
     * anyone.
     */
    private static RateCallback callback = null;

    /**
     * Held weakly so the dialog, which keeps the caller's Context, is not pinned by this static
     * field.
     */
    @SuppressWarnings("StaticFieldLeak")
    private static WeakReference<AlertDialog> dialogRef = null;

    /**
     * Each call creates a new builder; whether it is shown depends on the guard in showDialog.
     */
    public static void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        showDialog(context, builder);
    }

    private static void showDialog(final Context context, AlertDialog.Builder builder) {
        // Builds only when no dialog was created yet or the previous one has been released, so
        // calls made while the prompt is open do nothing.
        if (dialogRef == null || dialogRef.get() == null) {
            // A resource id of 0 means unset, which selects the built-in string for that slot.
            int _titleText =
                    options.titleRes != 0 ? options.titleRes : R.string.rta_dialog_title;

            int _messageText = options.messageRes != 0 ? options.messageRes : R.string.rta_dialog_message;

            int _cancelText = options.cancelRes != 0 ? options.cancelRes : R.string.rta_dialog_cancel;

            int _noText = options.noRes != 0 ? options.noRes : R.string.rta_dialog_no;

            int _okText = options.okRes != 0 ? options.okRes : R.string.rta_dialog_ok;


            builder.setTitle(_titleText);
            builder.setMessage(_messageText);
            // Mode 0 lets back and outside taps cancel, which runs the later path. Mode 1 ignores
            // outside taps, but the key listener still turns back into a cancel. Mode 2 leaves
            // only the three buttons to close the dialog.
            switch (options.mode) {
                case 0:
                    builder.setCancelable(true);
                    break;
                case 1:
                    builder.setCancelable(false);
                    builder.setOnKeyListener(
                            new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    boolean handled = false;
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.cancel();
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                    break;
                case 2:
                    builder.setCancelable(false);
                    break;
            }

            builder.setPositiveButton(
                    _okText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback is told before the store is opened, so it runs even if
                            // opening fails.
                            if (callback != null) callback.onRate();

                            String _marketUrl = "market://details?id=" + context.getPackageName();

                            if (!TextUtils.isEmpty(options.marketUrl)) _marketUrl = options.marketUrl;

                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_marketUrl)));
                            } catch (ActivityNotFoundException _e) {
                                context.startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }

                            // Stores opt-out after the store has been launched.
                            setOptOut(context, true);
                        }
                    });
            builder.setNeutralButton(
                    _cancelText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The later path drops install date and launch count, then records the
                            // moment of the choice.
                            if (callback != null) callback.onLater();
                            clearRateData(context);
                            setAskLaterDate(context);
                        }
                    });
            builder.setNegativeButton(
                    _noText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) callback.onDeny();

                            setOptOut(context, true);
                        }
                    });

            // Runs the same steps as the later button, for back presses and outside taps in the
            // modes that allow them.
            builder.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (callback != null) callback.onLater();
                            clearRateData(context);
                            setAskLaterDate(context);
                        }
                    });

            builder.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface _dialogInterface) {
                            // Fires after any button or cancel, so the next show call builds a
                            // fresh dialog.
                            dialogRef.clear();
                        }
                    });

            // show() returns the dialog it displays; only a weak reference to it is kept.
            dialogRef = new WeakReference<>(builder.show());
        }
    }

    /**
     * onRate and onDeny match the positive and negative buttons; onLater covers both the neutral
     * button and a cancel.
     */
    public interface RateCallback {
        void onRate();

        void onDeny();

        void onLater();
    }

    /**
     * The day and launch thresholds are stored only; the resource ids and mode are read by
     * showDialog, with 0 meaning the default in each case.
     */
    public static class RateOptions {
        private int daysUntilPrompt;
        private int launchesUntilPrompt;
        private String marketUrl = null;
        private int titleRes = 0;
        private int messageRes = 0;
        private int okRes = 0;
        private int noRes = 0;
        private int cancelRes = 0;
        private int mode = 0;

        public RateOptions() {
            this(7, 10);
        }

        /**
         * Sets the two thresholds; every other option keeps its field default.
         */
        public RateOptions(int _daysUntilPrompt, int _launchesUntilPrompt) {
            this.daysUntilPrompt = _daysUntilPrompt;
            this.launchesUntilPrompt = _launchesUntilPrompt;
        }
    }

    /**
     * Listeners read this static field when a button is pressed, so replacing it also affects a
     * dialog already on screen.
     */
    public static void setCallback(RateCallback _callback) {
        callback = _callback;
    }

    /**
     * apply() writes to disk in the background, while the in-memory flag changes at once.
     */
    private static void setOptOut(Context context, boolean value) {
        SharedPreferences.Editor _editor = context.getSharedPreferences(BASE_TAG, 0).edit();

        _editor.putBoolean(KEY_OPT_OUT, value);
        _editor.apply();

        optOut = value;
    }

    /**
     * Leaves the opt-out flag and the ask-later date in place.
     */
    private static void clearRateData(Context context) {
        SharedPreferences.Editor _editor = context.getSharedPreferences(BASE_TAG, 0).edit();

        _editor.remove(KEY_INSTALL_DATE);
        _editor.remove(KEY_LAUNCH_TIMES);
        _editor.apply();
    }

    /**
     * Stores the current time as milliseconds since the epoch.
     */
    private static void setAskLaterDate(Context context) {
        SharedPreferences.Editor _editor = context.getSharedPreferences(BASE_TAG, 0).edit();

        _editor.putLong(KEY_ASK_LATER_DATE, (new Date()).getTime());
        _editor.apply();
    }
}
