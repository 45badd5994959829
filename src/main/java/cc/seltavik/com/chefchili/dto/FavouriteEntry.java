/*
 * Mutable holder for one favourite: the recipe's id, name, image and type, plus its language and
 * app, filled through setters after the implicit constructor. toMap builds a fresh map on every
 * call with six snake_case keys. entity_id goes in as an Integer, while language_id and app_id go
 * in as text. Unset text fields are written as null values rather than left out.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * A favourite recipe in user_collection/<uid>/favourite_collection.
 */
public class FavouriteEntry {
    /**
     * 0 until set, and toMap would then write 0 as the entity_id.
     */
    private int entityId;
    private String entityName;
    private String entityImage;
    private String entityType;
    private String languageId;
    private String appId;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityImage() {
        return entityImage;
    }

    public void setEntityImage(String entityImage) {
        this.entityImage = entityImage;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The favourite_collection document, with the field names its readers use.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("entity_name", entityName);
        map.put("entity_image", entityImage);
        map.put("entity_type", entityType);
        map.put("language_id", languageId);
        map.put("app_id", appId);
        return map;
    }
}
