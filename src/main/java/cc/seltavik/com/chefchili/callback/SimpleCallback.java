/*
 * Callback contract signalling when an operation starts and when it finishes.
 */
package cc.seltavik.com.chefchili.callback;

public interface SimpleCallback {

    public void onStart();
    public void onFinish();
}
