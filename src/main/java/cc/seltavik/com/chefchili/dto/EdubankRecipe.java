/*
 * Mutable holder for one recipe row, filled through setters after the implicit no-argument
 * constructor, with no checks or conversions. It keeps favourite and favouriteSynced as two
 * separate flags and nothing links them, so changing one leaves the other as it was. Numbers
 * default to 0 and text to null until set, so a row built only in part looks like a recipe with no
 * servings, no time and no category.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * One recipe row: the recipe lists, the detail screen, search, the EduBank (favourites) sync.
 * The rating is kept as text, as the database stores it.
 */
public class EdubankRecipe {
    private int id;
    private String name;
    private String image;
    private String imageName;
    /**
     * Text, so sorting by rating needs parsing first: as text "10" sorts before "4.5", but as a
     * number it comes after.
     */
    private String rating;
    /**
     * A float, unlike the text rating.
     */
    private float calories;
    private boolean favourite;
    private boolean favouriteSynced;
    private boolean premium;
    /**
     * 0 until set, which the class does not tell apart from a real value.
     */
    private int servings;
    /** Total time in minutes. */
    private int totalTime;
    private int categoryId;
    /** Position in the ranking: 1 is the top recipe. */
    private int rank;
    /** How it is cooked, as the detail screen shows it. */
    private String method;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isFavouriteSynced() {
        return favouriteSynced;
    }

    public void setFavouriteSynced(boolean favouriteSynced) {
        this.favouriteSynced = favouriteSynced;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public int getServings() {
        return servings;
    }

    public void setServings(int servings) {
        this.servings = servings;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
