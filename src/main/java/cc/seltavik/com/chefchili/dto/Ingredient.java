/*
 * Mutable id, name and quantity triple. The no-argument constructor leaves them as 0, null and 0
 * for setters to fill, while the three-argument constructor sets all of them at once.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * An ingredient one has, with its quantity, as IngredientViewModel.matchIngredients takes it.
 */
public class Ingredient {
    private int id;
    private String name;
    /**
     * A float, so fractional amounts such as 0.5 fit.
     */
    private float quantity;

    public Ingredient() {
    }

    public Ingredient(int id, String name, float quantity) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
    }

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

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }
}
