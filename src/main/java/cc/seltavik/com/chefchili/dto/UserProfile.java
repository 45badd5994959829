/*
 * Holds the signed-in user's identity and flattens it into the login_info map. The constructor
 * sets all five values at once, and setters can change each one later. toMap reads the values at
 * call time, so any change made before the call appears in the written document.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile, written to user_detail/<uid>/profile/login_info.
 */
public class UserProfile {
    private String userId;
    private String name;
    private String email;
    private String phoneNumber;
    private String photoUrl;

    /**
     * The arguments are all Strings, so swapping two still compiles but silently stores them under
     * each other's keys in toMap.
     */
    public UserProfile(String userId, String name, String email, String phoneNumber, String photoUrl) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.photoUrl = photoUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * The login_info document.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        // The keys carry a user_ prefix (name becomes user_name, photoUrl becomes user_image_url),
        // matching the keys Review writes for the same user.
        map.put("user_name", name);
        map.put("user_email", email);
        map.put("user_phone", phoneNumber);
        map.put("user_image_url", photoUrl);
        return map;
    }
}
