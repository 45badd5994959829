/*
 * Callback contract reporting percent progress, then success or failure with an exception.
 */
package cc.seltavik.com.chefchili.callback;

public interface ProgressCallback {

    public void onSuccess();
    public void onError(Exception error);
    public void onProgress(int percent);
}
