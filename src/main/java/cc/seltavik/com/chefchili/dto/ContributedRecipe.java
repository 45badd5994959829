/*
 * Mutable holder for one locally stored contribution: its author, the recipe's name, category and
 * description, its joined tags, two file paths, a file name, a time stamp and an upload flag.
 * There is only the implicit no-argument constructor, so every value comes in through setters, and
 * unset text fields stay null. Nothing here splits the joined tags or checks that either path
 * exists, so readers must split tags on the separator themselves.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * A contribution kept in the local database; pendingUpload marks one made offline.
 */
public class ContributedRecipe {
    private String userId;
    private String recipeName;
    private String category;
    private String description;
    /** The tags joined with "#@#". */
    private String tags;
    private String fileName;
    private String filePath;
    private String localFilePath;
    /**
     * Text with no format enforced here.
     */
    private String timeStamp;
    /**
     * Defaults to false, so an entry is only marked as made offline when setPendingUpload(true) is
     * called.
     */
    private boolean pendingUpload;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isPendingUpload() {
        return pendingUpload;
    }

    public void setPendingUpload(boolean pendingUpload) {
        this.pendingUpload = pendingUpload;
    }
}
