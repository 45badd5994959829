/*
 * Describes which recipe list to show and carries it between screens as a Parcelable. It can only
 * be built through RecipeFromBuilder, which fixes the source and can also set a category id and a
 * query. Because the fields are final, a RecipeFrom never changes after build. writeToParcel and
 * the Parcel constructor must use the same field order.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which recipes a recipe list shows: the source ("All", "EduBank", "Cook With", a category name)
 * and, for a category, its id and query. Travels in the extra "recipe_from_parcelable".
 */
public class RecipeFrom implements Parcelable {
    private final String source;
    private final int categoryId;
    private final String query;

    private RecipeFrom(RecipeFromBuilder builder) {
        source = builder.source;
        categoryId = builder.categoryId;
        query = builder.query;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: source, categoryId, then
     * query; changing one side alone scrambles the values.
     */
    protected RecipeFrom(Parcel in) {
        source = in.readString();
        categoryId = in.readInt();
        query = in.readString();
    }

    public String getSource() {
        return source;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeInt(categoryId);
        dest.writeString(query);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipeFrom> CREATOR = new Creator<RecipeFrom>() {
        @Override
        public RecipeFrom createFromParcel(Parcel in) {
            return new RecipeFrom(in);
        }

        @Override
        public RecipeFrom[] newArray(int size) {
            return new RecipeFrom[size];
        }
    };

    public static class RecipeFromBuilder {
        private final String source;
        /**
         * If categoryId() is never called the id stays 0, and if query() is never called the query
         * stays null; both travel through the parcel that way.
         */
        private int categoryId;
        private String query;

        public RecipeFromBuilder(String source) {
            this.source = source;
        }

        public RecipeFromBuilder categoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public RecipeFromBuilder query(String query) {
            this.query = query;
            return this;
        }

        public RecipeFrom build() {
            return new RecipeFrom(this);
        }
    }
}
