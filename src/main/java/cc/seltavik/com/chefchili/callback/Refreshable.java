/*
 * Contract for any object that exposes a single, no-argument refresh action.
 */
package cc.seltavik.com.chefchili.callback;

public interface Refreshable {
  public void refresh();
}
