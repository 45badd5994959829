/*
 * Mutable holder for one language option. The constructor takes all five values, and setters
 * change them one at a time. No ordering is built in, because the class is not Comparable: whoever
 * sorts the list must compare getSortKey values. Nothing stops two languages from sharing a key.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * A language the app offers: its name, locale code, path part (the language module's key) and
 * flag image name. sortKey orders the selection list.
 */
public class LanguageItem {
    private String name;
    private String locale;
    /**
     * Stored as given; nothing here checks it against the language module's keys.
     */
    private String pathPart;
    private String imageName;
    private int sortKey;

    public LanguageItem(String name, String locale, String pathPart, String imageName, int sortKey) {
        this.name = name;
        this.locale = locale;
        this.pathPart = pathPart;
        this.imageName = imageName;
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPathPart() {
        return pathPart;
    }

    public void setPathPart(String pathPart) {
        this.pathPart = pathPart;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }
}
