/*
 * Tracks one download. The constructor takes all seven values at once, so a package that is not
 * yet enqueued is built with 0 as its id and usually false for completed. After that,
 * setDownloadId and setCompleted record its progress. Every field can be replaced through setters,
 * and none is checked, so a wrong URL or path only fails when the download itself runs.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * A package for PackageDownloader to fetch: the recipe image zip (number 0) or image package n
 * ("set%20n.zip").
 */
public class DownloadPackage {
    /**
     * Tells the zip (0) apart from the numbered image packages; nothing here checks the range or
     * that the number matches fileName.
     */
    private int packageNumber;
    private String url;
    private String fileName;
    /** The download's notification text. */
    private String message;
    /** Where the file goes; empty means the default folder. */
    private String destinationPath;
    /** The DownloadManager id, 0 before enqueuing. */
    private long downloadId;
    /**
     * Independent of downloadId: a non-zero id does not mean the download has finished, so the
     * caller must update both.
     */
    private boolean completed;

    public DownloadPackage(int packageNumber, String url, String fileName, String message, String destinationPath, long downloadId, boolean completed) {
        this.packageNumber = packageNumber;
        this.url = url;
        this.fileName = fileName;
        this.message = message;
        this.destinationPath = destinationPath;
        this.downloadId = downloadId;
        this.completed = completed;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
