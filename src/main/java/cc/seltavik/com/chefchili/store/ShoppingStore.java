/*
 * Declares the storage contract for ShoppingItem records. Callers can read all, checked or
 * category-filtered items and their ids, and add an item either as an object or from separate
 * fields. They can change quantity, flags, label or note by int id, and remove items by id, by
 * object or by category string. A separate call renames a list from an old name to a new one.
 */
package cc.seltavik.com.chefchili.store;

import cc.seltavik.com.chefchili.dto.ShoppingItem;

import java.util.List;

public interface ShoppingStore {
    List<ShoppingItem> getShoppingItems();

    List<ShoppingItem> findShoppingItems(String category);

    void removeShoppingItem(int recipeId);

    void setQuantity(int recipeId, int quantity);

    void updateItemFlags(int recipeId, int servings, int flags);

    void insertItemDetails(int type, int recipeId, String name, String ingredients);

    void setItemLabel(int recipeId, String name);

    void addShoppingItem(ShoppingItem shoppingItem);

    /**
     * Takes the item's fields one by one, whereas addShoppingItem takes an already built
     * ShoppingItem.
     */
    void insertShoppingItem(String category, int flag, int quantity, String ingredients, String name);

    void renameShoppingList(String oldName, String newName);

    int countItems(int recipeId);

    int getQuantityOf(int recipeId, int servings);

    List<Integer> getItemIds();

    void setItemNote(int recipeId, String note);

    void removeShoppingItemEntry(ShoppingItem shoppingItem);

    void deleteShoppingItems(String category);

    int computeTotal(int recipeId, int quantity);

    List<ShoppingItem> getCheckedItems();

    void checkItem(int recipeId);

    List<Integer> getCheckedIds();

    List<ShoppingItem> getItemsByCategory(int recipeId);

    void moveItem(int recipeId, int newFlag);

    List<ShoppingItem> getAllShoppingItems();
}
