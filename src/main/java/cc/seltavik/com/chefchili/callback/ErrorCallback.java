/*
 * Callback contract reporting either success or failure with an exception.
 */
package cc.seltavik.com.chefchili.callback;

public interface ErrorCallback {

    public void onSuccess();
    public void onError(Exception error);
}
