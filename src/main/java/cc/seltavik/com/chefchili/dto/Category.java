/*
 * Mutable holder for a category's id, name, query, icon URL, date range and status, filled through
 * setters after the implicit no-argument constructor. Nothing here validates or converts a value.
 * The dates stay as the text they were given, so any range check is up to whoever reads them.
 * Unset text fields stay null and unset numbers stay 0.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * A recipe category: the database's categories and the menu features synced from Firestore
 * (app_feature/menu_feature/list), which carry a query, an icon and a date range.
 */
public class Category {
    private int id;
    private String name;
    private String query;
    private String iconUrl;
    /**
     * Kept as text and never parsed here, so comparing two dates means the caller must know their
     * format.
     */
    private String startDate;
    private String endDate;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
