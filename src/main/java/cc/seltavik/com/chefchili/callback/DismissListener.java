/*
 * Callback for a dialog's dismissal, carrying the dismissed DialogInterface.
 */
package cc.seltavik.com.chefchili.callback;

import android.content.DialogInterface;

/**
 * Told when a dialog has been dismissed.
 */
public interface DismissListener {

    public void onDismiss(DialogInterface dialog);
}
