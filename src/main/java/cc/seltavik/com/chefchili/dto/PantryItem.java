/*
 * A plain holder of a pantry entry's numeric id and name, filled through setters; an unset id is 0
 * and an unset name is null.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * An item of the user's pantry collection.
 */
public class PantryItem {
    private int id;
    private String name;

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
}
