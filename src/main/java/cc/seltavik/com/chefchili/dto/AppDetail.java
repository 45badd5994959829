/*
 * Holds one app's id, name, package name and icon URL, all set by the constructor and changeable
 * one at a time through setters. toMap copies the four values into a new HashMap on every call
 * under snake_case keys, the shape written as the app document. Changing the returned map leaves
 * this object unchanged. A null field is written as a null value under its key rather than being
 * left out.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * One app of the family: the user's app_collection entry and the cross-app list.
 */
public class AppDetail {
    private String appId;
    private String appName;
    private String packageName;
    private String iconUrl;

    public AppDetail(String appId, String appName, String packageName, String iconUrl) {
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The app document (user_detail/<uid>/app_collection/<appId>).
     */
    public Map<String, Object> toMap() {
        // A fresh map per call, so callers may add or remove keys before writing without touching
        // this object.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_name", appName);
        map.put("package_name", packageName);
        map.put("icon_url", iconUrl);
        return map;
    }
}
