package cc.seltavik.com.chefchili.dto;

/**
 * An entry of the shopping list (ShoppingStore). Nothing reads or writes its fields yet.
 */
public class ShoppingItem {
}
