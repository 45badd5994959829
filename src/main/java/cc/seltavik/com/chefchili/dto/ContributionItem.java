/*
 * Mutable holder for one contribution as it is sent: contributor, recipe name, category,
 * description, the tags as typed text and as a list, a local file path, the file's name, and the
 * time in two forms. Values arrive through setters after the implicit constructor. Nothing keeps
 * tagString and tags in step, so a caller who sets one must set the other too. toMap builds a new
 * map on every call with snake_case keys for the document.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A recipe a user contributes (with an optional photo file), sent to the contribution Firestore by
 * ChefChiliUtils.syncContributions.
 */
public class ContributionItem {
    private int entityId;
    private String contributorName;
    private String recipeName;
    private String category;
    private String description;
    /** The tags as typed, one text. */
    private String tagString;
    private ArrayList<String> tags;
    /** The local file to upload, if any. */
    private String filePath;
    /** The file's name in Storage. */
    private String fileName;
    /** Epoch milliseconds as text; empty means now. */
    private String timeStamp;
    /** The time as yyyy-MM-dd HH:mm:ss. */
    private String dateTime;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getContributorName() {
        return contributorName;
    }

    public void setContributorName(String contributorName) {
        this.contributorName = contributorName;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTagString() {
        return tagString;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * The contribution document.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("contributor_name", contributorName);
        map.put("recipe_name", recipeName);
        map.put("category", category);
        map.put("description", description);
        map.put("tag_string", tagString);
        // The list itself goes into the map, not a copy, so later changes to it show in the map
        // too; a null list is stored as a null value.
        map.put("tags", tags);
        // filePath is never put in the map, so only the Storage file name reaches the document and
        // the local path stays on this object.
        map.put("file_name", fileName);
        // Stored as raw text: an empty value goes into the document as empty, because toMap does
        // not replace it with the current time.
        map.put("time_stamp", timeStamp);
        map.put("date_time", dateTime);
        return map;
    }
}
