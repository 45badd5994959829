/*
 * Keeps the app's recipe data and the user's data in one SQLite database and serves them through
 * the RecipeStore methods and some extra helpers. getInstance hands out one helper per application
 * context. onCreate builds every table and then fills them from the seed script, so the first open
 * already finds recipes. Reads go through small cursor helpers (readRecipes, readIds, readInt,
 * readReviews) that map rows to the dto objects and close each cursor. The query builders return
 * SQL text with values written into it, which queryRecipes, queryRecipeIds and containsItem run
 * without bind arguments. Most writes replace a row by its primary key.
 */
package cc.seltavik.com.chefchili.dbConnection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import cc.seltavik.com.chefchili.dto.AppDetail;
import cc.seltavik.com.chefchili.dto.Category;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.IngredientMatch;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;
import cc.seltavik.com.chefchili.dto.PantryItem;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.RecipeRating;
import cc.seltavik.com.chefchili.dto.RecipeSteps;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.dto.ReviewRelation;
import cc.seltavik.com.chefchili.store.RecipeStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's SQLite database: the recipes with their categories, steps and ingredients (seeded from
 * assets/seed.sql on creation), and the user's data (favourite flags, reviews, votes, menu
 * features, app details, contributions, pantry).
 */
public class RecipeDatabase extends SQLiteOpenHelper implements RecipeStore {

    /**
     * File name passed to SQLiteOpenHelper; a different name opens a new file, which onCreate
     * builds and seeds from scratch.
     */
    private static final String DATABASE_NAME = "chefchili.db";
    /**
     * On open, SQLiteOpenHelper compares this with the version stored in the file and calls
     * onUpgrade when this one is higher. Tables added to onCreate therefore reach only new
     * databases unless onUpgrade also adds them.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared helper, only read and replaced inside the synchronized getInstance. It always holds
     * an application context, never the context a caller passed in.
     */
    private static RecipeDatabase instance;

    /**
     * Used by runSeed to open the seed asset and by getInstance to check whether the cached helper
     * belongs to the current application context.
     */
    private final Context context;

    private RecipeDatabase(Context context) {
        // The constructor only records the name and version. The file is opened by the first
        // getReadableDatabase or getWritableDatabase call, and that is when onCreate runs for a
        // new file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application context; a different application context gets a new one.
     */
    public static synchronized RecipeDatabase getInstance(Context context) {
        // Compares by identity with the caller's application context. The stored context is itself
        // an application context, so calls from any activity of the same app get the same helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RecipeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // image_ref and status have defaults. addCategory never writes image_ref, so only
        // updateEntry sets it.
        db.execSQL("CREATE TABLE category (category_id INTEGER PRIMARY KEY, category_name TEXT, icon_url TEXT, image_ref INTEGER DEFAULT 0, status INTEGER DEFAULT 1)");
        // rating is text (addRating stores the String.valueOf form), calories is an integer that
        // recipeValues rounds, and the flag columns hold 0 or 1, which getFlags combines into
        // bits.
        db.execSQL("CREATE TABLE recipe (recipe_id INTEGER PRIMARY KEY, recipe_name TEXT NOT NULL, image TEXT, image_name TEXT, rating TEXT,"
                + " calories INTEGER DEFAULT 0, rank INTEGER DEFAULT 0, category_id INTEGER, premium INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0,"
                + " favourite_synced INTEGER DEFAULT 0, used INTEGER DEFAULT 0, servings INTEGER DEFAULT 0, total_time INTEGER DEFAULT 0, method TEXT)");
        // Steps are keyed by recipe, language and step number. A recipe can have one ordered set
        // per language, and readSteps picks one language.
        db.execSQL("CREATE TABLE recipe_step (recipe_id INTEGER, language TEXT, step_no INTEGER, step_text TEXT, PRIMARY KEY (recipe_id, language, step_no))");
        db.execSQL("CREATE TABLE ingredient (ingredient_id INTEGER PRIMARY KEY, ingredient_name TEXT)");
        // Link table between recipes and ingredients: one quantity and unit per ingredient in a
        // recipe. findIngredientMatches counts these rows to get a recipe's number of ingredients.
        db.execSQL("CREATE TABLE recipe_ingredient (recipe_id INTEGER, ingredient_id INTEGER, quantity REAL, unit TEXT, PRIMARY KEY (recipe_id, ingredient_id))");
        // The primary key allows one review per recipe and user, so saveReview and markReviewed
        // replace an earlier row instead of adding one.
        db.execSQL("CREATE TABLE review (recipe_id INTEGER, user_id TEXT, base_user_id TEXT, recipe_name TEXT, recipe_image TEXT, user_name TEXT,"
                + " user_image_url TEXT, anonymous INTEGER DEFAULT 0, rating REAL DEFAULT 0, review_text TEXT, time_stamp INTEGER DEFAULT 0,"
                + " base_time_stamp INTEGER DEFAULT 0, sync_time INTEGER DEFAULT 0, vote_up INTEGER DEFAULT 0, vote_down INTEGER DEFAULT 0,"
                + " user_vote INTEGER DEFAULT 0, app_id TEXT, app_name TEXT, table_name TEXT, favourite INTEGER DEFAULT 0, PRIMARY KEY (recipe_id, user_id))");
        // The key includes time_stamp, so a user can have several vote rows for a recipe;
        // getReviewVote reads the newest.
        db.execSQL("CREATE TABLE review_relation (recipe_id INTEGER, user_id TEXT, like_status INTEGER, time_stamp INTEGER, PRIMARY KEY (recipe_id, user_id, time_stamp))");
        // Same columns as review_relation, for photo and video votes; getMediaVote looks a row up
        // by its full key.
        db.execSQL("CREATE TABLE media_relation (recipe_id INTEGER, user_id TEXT, like_status INTEGER, time_stamp INTEGER, PRIMARY KEY (recipe_id, user_id, time_stamp))");
        db.execSQL("CREATE TABLE menu_feature (feature_id INTEGER PRIMARY KEY, name TEXT, query TEXT, icon_url TEXT, start_date TEXT, end_date TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE app_detail (app_id TEXT PRIMARY KEY, app_name TEXT, package_name TEXT, icon_url TEXT)");
        db.execSQL("CREATE TABLE app_mapping (app_id TEXT, item_id INTEGER, item_name TEXT, PRIMARY KEY (app_id, item_id))");
        // The only table with an AUTOINCREMENT key. insertContributedRecipe leaves contribution_id
        // out, so SQLite assigns increasing ids, and getContributedRecipes orders by them.
        db.execSQL("CREATE TABLE contributed_recipe (contribution_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, recipe_name TEXT, category TEXT,"
                + " description TEXT, tags TEXT, file_name TEXT, file_path TEXT, local_file_path TEXT, time_stamp TEXT, pending_upload INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE pantry_item (pantry_id INTEGER PRIMARY KEY, pantry_name TEXT)");
        // Runs after every table exists so the seed inserts have somewhere to go. SQLiteOpenHelper
        // runs onCreate in a transaction, so an exception from the seed leaves no half-built
        // database.
        runSeed(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one so far.
    }

    /**
     * Runs assets/seed.sql: statements end with a semicolon at the end of a line, lines starting
     * with "--" are comments.
     */
    private void runSeed(SQLiteDatabase db) {
        // Reads the asset line by line as UTF-8. Try-with-resources closes the stream even when a
        // statement throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("seed.sql"), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole-line comments are skipped. A comment after code on the same line
                // stays in the statement text that SQLite receives.
                if (line.trim().startsWith("--")) {
                    continue;
                }
                // Lines are joined with newlines, so a statement can span several lines; a CREATE
                // on one line and its column list on the next become one string.
                statement.append(line).append('\n');
                // A line whose trimmed text ends in a semicolon closes the statement, because
                // execSQL takes one statement at a time. Text after the last such line is never
                // run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    // Clearing the builder keeps the next statement from carrying the text of the
                    // one just run.
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked because onCreate cannot declare IOException; the exception aborts
            // the creation of the database.
            throw new IllegalStateException("seed.sql could not be read", e);
        }
    }

    // ---- recipes ----

    private static EdubankRecipe toRecipe(Cursor c) {
        // Maps the current row by column name, so the query must select every recipe column (the
        // callers use SELECT *). A missing column makes getColumnIndexOrThrow throw
        // IllegalArgumentException.
        EdubankRecipe recipe = new EdubankRecipe();
        recipe.setId(c.getInt(c.getColumnIndexOrThrow("recipe_id")));
        recipe.setName(c.getString(c.getColumnIndexOrThrow("recipe_name")));
        recipe.setImage(c.getString(c.getColumnIndexOrThrow("image")));
        recipe.setImageName(c.getString(c.getColumnIndexOrThrow("image_name")));
        recipe.setRating(c.getString(c.getColumnIndexOrThrow("rating")));
        // calories is an integer column read as a float, so a stored 250 comes back as 250.0.
        recipe.setCalories(c.getFloat(c.getColumnIndexOrThrow("calories")));
        recipe.setRank(c.getInt(c.getColumnIndexOrThrow("rank")));
        recipe.setCategoryId(c.getInt(c.getColumnIndexOrThrow("category_id")));
        // A flag counts as set only when the stored value is exactly 1; any other value reads as
        // false.
        recipe.setPremium(c.getInt(c.getColumnIndexOrThrow("premium")) == 1);
        recipe.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1);
        recipe.setFavouriteSynced(c.getInt(c.getColumnIndexOrThrow("favourite_synced")) == 1);
        recipe.setServings(c.getInt(c.getColumnIndexOrThrow("servings")));
        recipe.setTotalTime(c.getInt(c.getColumnIndexOrThrow("total_time")));
        recipe.setMethod(c.getString(c.getColumnIndexOrThrow("method")));
        return recipe;
    }

    private ArrayList<EdubankRecipe> readRecipes(String sql, String... args) {
        // Runs the SQL with positional ? arguments and maps every row. No match gives an empty
        // list, never null.
        ArrayList<EdubankRecipe> recipes = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                recipes.add(toRecipe(c));
            }
        }
        return recipes;
    }

    private ArrayList<Integer> readIds(String sql, String... args) {
        // Takes the first column of each row as an int, so the query must select the id first.
        ArrayList<Integer> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    private int readInt(String sql, String... args) {
        // Returns the first column of the first row, or 0 when there is no row. Callers such as
        // findId and getMediaVote rely on 0 meaning not found.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static ContentValues recipeValues(EdubankRecipe recipe) {
        // Builds the full column set for a replacing insert. used is not in the set, so a replace
        // resets it to its default 0.
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipe.getId());
        values.put("recipe_name", recipe.getName());
        values.put("image", recipe.getImage());
        values.put("image_name", recipe.getImageName());
        values.put("rating", recipe.getRating());
        // Math.round on the float gives the nearest whole number for the INTEGER column, e.g.
        // 249.6 becomes 250.
        values.put("calories", Math.round(recipe.getCalories()));
        values.put("rank", recipe.getRank());
        values.put("category_id", recipe.getCategoryId());
        values.put("premium", recipe.isPremium() ? 1 : 0);
        values.put("favourite", recipe.isFavourite() ? 1 : 0);
        values.put("favourite_synced", recipe.isFavouriteSynced() ? 1 : 0);
        values.put("servings", recipe.getServings());
        values.put("total_time", recipe.getTotalTime());
        values.put("method", recipe.getMethod());
        return values;
    }

    /** The recipe with this id, or null. */
    @Override
    public EdubankRecipe getRecipe(int recipeId) {
        // recipe_id is the primary key, so there is at most one row, and an unknown id gives an
        // empty list.
        ArrayList<EdubankRecipe> recipes = readRecipes("SELECT * FROM recipe WHERE recipe_id = ?", String.valueOf(recipeId));
        return recipes.isEmpty() ? null : recipes.get(0);
    }

    /** Stores the recipe's favourite and favourite-synced flags. */
    public void updateRecipe(EdubankRecipe recipe) {
        // Only the two favourite columns are written; name, rating and the other columns keep
        // their stored values. An id not in the table changes nothing.
        ContentValues values = new ContentValues();
        values.put("favourite", recipe.isFavourite() ? 1 : 0);
        values.put("favourite_synced", recipe.isFavouriteSynced() ? 1 : 0);
        getWritableDatabase().update("recipe", values, "recipe_id = ?", new String[]{String.valueOf(recipe.getId())});
    }

    public boolean isFavourite(int recipeId) {
        // readInt gives 0 for an unknown id, so a missing recipe reads as not favourite.
        return readInt("SELECT favourite FROM recipe WHERE recipe_id = ?", String.valueOf(recipeId)) == 1;
    }

    /** The favourite (EduBank) recipes by name. */
    public ArrayList<EdubankRecipe> getFavouriteRecipes() {
        // COLLATE NOCASE sorts ASCII letters without regard to case, so "apple pie" comes before
        // "Banana".
        return readRecipes("SELECT * FROM recipe WHERE favourite = 1 ORDER BY recipe_name COLLATE NOCASE");
    }

    /** 1 when the recipe is in the database, else 0. */
    public int getRecipeCount(int recipeId) {
        // Because recipe_id is the primary key the count is only ever 0 or 1; hasItem builds on
        // it.
        return readInt("SELECT COUNT(*) FROM recipe WHERE recipe_id = ?", String.valueOf(recipeId));
    }

    /** The recipe's name, or null. */
    public String getRecipeName(int recipeId) {
        // The cursor is closed by try-with-resources on both the found and the empty path.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT recipe_name FROM recipe WHERE recipe_id = ?", new String[]{String.valueOf(recipeId)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Recipes whose name contains the term, by name. */
    public ArrayList<EdubankRecipe> searchRecipes(String term) {
        // The trimmed term is wrapped in % wildcards and bound as an argument. LIKE ignores ASCII
        // case in SQLite by default, so "pie" finds "Apple Pie".
        return readRecipes("SELECT * FROM recipe WHERE recipe_name LIKE ? ORDER BY recipe_name COLLATE NOCASE", "%" + term.trim() + "%");
    }

    // ---- query builders: SQL text the view models run through queryRecipeIds / queryRecipes ----
    // Their values are inlined (numbers, or text through DatabaseUtils.sqlEscapeString), since the
    // view models wrap the text in a SimpleSQLiteQuery without arguments.

    /**
     * The favourite recipes (all recipes with allRecipes) whose name contains query (none: all), by
     * name.
     */
    public String buildSearchQuery(String query, boolean allRecipes) {
        // "1 = 1" keeps the where clause valid when allRecipes is set, so the name filter can
        // always be appended with "and".
        String sql = "select * from recipe where " + (allRecipes ? "1 = 1" : "favourite = 1");
        if (!TextUtils.isEmpty(query)) {
            // sqlEscapeString quotes the pattern and doubles inner single quotes, e.g. O'Brien
            // becomes '%O''Brien%'. This matters because the text runs without bind arguments.
            sql += " and recipe_name like " + DatabaseUtils.sqlEscapeString("%" + query.trim() + "%");
        }
        return sql + " order by recipe_name collate nocase";
    }

    /**
     * "Cook With": the recipes that use every ingredient named in searchIn's query (names separated
     * by commas, any case) and whose name contains query (none: all), by rank then name.
     */
    public String buildCookWithQuery(RecipeFrom searchIn, String query) {
        // With no ingredient names and no query this stays a plain select of every recipe.
        String sql = "select * from recipe where 1 = 1";
        if (!TextUtils.isEmpty(searchIn.getQuery())) {
            // For "egg, Milk" the loop adds one subquery per name, so a recipe must use both.
            // Names are trimmed, so spaces after commas do not matter, and split drops empty
            // pieces at the end, so "egg," gives only egg.
            for (String name : searchIn.getQuery().split(",")) {
                // collate nocase on the comparison lets "EGG" match a stored "Egg".
                sql += " and recipe_id in (select ri.recipe_id from recipe_ingredient ri join ingredient i on i.ingredient_id = ri.ingredient_id"
                        + " where i.ingredient_name = " + DatabaseUtils.sqlEscapeString(name.trim()) + " collate nocase)";
            }
        }
        if (!TextUtils.isEmpty(query)) {
            sql += " and recipe_name like " + DatabaseUtils.sqlEscapeString("%" + query.trim() + "%");
        }
        // Ordered by rank first; the name only breaks ties between equal ranks.
        return sql + " order by rank, recipe_name collate nocase";
    }

    /**
     * The recipes of searchIn's category (categoryId 0: all) whose name contains query (none: all)
     * and that use none of the ingredients named in exclude (names separated by commas), without an
     * order: the caller appends its order by clause.
     */
    public String buildFilterQuery(RecipeFrom searchIn, String query, String exclude) {
        String sql = "select * from recipe where 1 = 1";
        // Only a positive id filters; 0 or a negative id keeps every category. The id is an int,
        // so writing it straight into the text needs no quoting.
        if (searchIn.getCategoryId() > 0) {
            sql += " and category_id = " + searchIn.getCategoryId();
        }
        if (!TextUtils.isEmpty(query)) {
            sql += " and recipe_name like " + DatabaseUtils.sqlEscapeString("%" + query.trim() + "%");
        }
        if (!TextUtils.isEmpty(exclude)) {
            // Each name is trimmed and quoted, then all are joined into one IN list. "nuts, Soy"
            // therefore drops recipes that use either one, whereas buildCookWithQuery requires all
            // of its names.
            ArrayList<String> names = new ArrayList<>();
            for (String name : exclude.split(",")) {
                names.add(DatabaseUtils.sqlEscapeString(name.trim()));
            }
            // A recipe with no ingredient rows never appears in the subquery, so the "not in"
            // filter keeps it.
            sql += " and recipe_id not in (select ri.recipe_id from recipe_ingredient ri join ingredient i on i.ingredient_id = ri.ingredient_id"
                    + " where i.ingredient_name collate nocase in (" + TextUtils.join(", ", names) + "))";
        }
        // The text ends right after the last condition, so the caller can append e.g. " order by
        // rank" directly.
        return sql;
    }

    /** The other recipes of the recipe's category, by rank then name (none for a null recipe). */
    public String buildSimilarRecipesQuery(EdubankRecipe recipe) {
        if (recipe == null) {
            // "0 = 1" is a valid query that finds no rows. getRecipeSteps can run it for an
            // unknown recipe and get an empty list instead of an error.
            return "select * from recipe where 0 = 1";
        }
        // "recipe_id <>" keeps the recipe itself out of its own similar list. Both values are ints
        // written straight into the text.
        return "select * from recipe where category_id = " + recipe.getCategoryId() + " and recipe_id <> " + recipe.getId()
                + " order by rank, recipe_name collate nocase";
    }

    // ---- categories, steps, ingredients ----

    /** The recipe categories by name. */
    @Override
    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // Columns are read by position, so the order category_id, category_name, icon_url, status
        // in the select must match the getters below.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT category_id, category_name, icon_url, status FROM category ORDER BY category_name COLLATE NOCASE", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(c.getInt(0));
                category.setName(c.getString(1));
                category.setIconUrl(c.getString(2));
                category.setStatus(c.getInt(3));
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * The recipe's steps in the language (English when it has none in that language) and the ids
     * of its similar recipes.
     */
    public RecipeSteps getRecipeSteps(int recipeId, String language) {
        RecipeSteps result = new RecipeSteps();
        // A null language skips its own query and goes straight to English. An empty result for
        // the requested language falls back the same way.
        ArrayList<String> steps = language == null ? new ArrayList<>() : readSteps(recipeId, language);
        if (steps.isEmpty()) {
            // English can be empty too, in which case the result holds no steps.
            steps = readSteps(recipeId, "en");
        }
        result.setSteps(steps);
        // getRecipe gives null for an unknown id, and buildSimilarRecipesQuery turns that into a
        // query with no rows, so the id list is empty rather than an error.
        result.setRecipeIds(queryRecipeIds(new SimpleSQLiteQuery(buildSimilarRecipesQuery(getRecipe(recipeId)))));
        return result;
    }

    private ArrayList<String> readSteps(int recipeId, String language) {
        ArrayList<String> steps = new ArrayList<>();
        // step_no is an INTEGER column, so steps sort numerically: step 10 comes after step 9.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT step_text FROM recipe_step WHERE recipe_id = ? AND language = ? ORDER BY step_no",
                new String[]{String.valueOf(recipeId), language})) {
            while (c.moveToNext()) {
                steps.add(c.getString(0));
            }
        }
        return steps;
    }

    /** Every recipe that uses the ingredient, with the share of its ingredients this one is. */
    public List<IngredientMatch> getIngredientMatches(int ingredientId) {
        // amount 0, limit 0 and strict off: every recipe that uses the ingredient, with no
        // quantity check and no LIMIT.
        return findIngredientMatches(ingredientId, 0, 0, false);
    }

    /**
     * The recipes that use the ingredient (at most limit of them when limit is above 0), by rank,
     * each with the percentage of the recipe's ingredients this one is, as text with two decimals.
     * In strict mode an amount below what the recipe needs counts "0.00".
     */
    public List<IngredientMatch> findIngredientMatches(int ingredientId, float amount, int limit, boolean strict) {
        List<IngredientMatch> matches = new ArrayList<>();
        // Joins each use of the ingredient to its recipe. The correlated subquery counts all
        // ingredient rows of that recipe, which is the divisor for the share.
        String sql = "SELECT r.recipe_id, r.recipe_name, ri.quantity,"
                + " (SELECT COUNT(*) FROM recipe_ingredient x WHERE x.recipe_id = r.recipe_id)"
                + " FROM recipe_ingredient ri JOIN recipe r ON r.recipe_id = ri.recipe_id WHERE ri.ingredient_id = ?"
                + " ORDER BY r.rank" + (limit > 0 ? " LIMIT " + limit : "");
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(ingredientId)})) {
            while (c.moveToNext()) {
                IngredientMatch match = new IngredientMatch();
                match.setRecipeId(c.getInt(0));
                match.setRecipeName(c.getString(1));
                // The share is 100 divided by the recipe's ingredient count, e.g. 8 ingredients
                // give 12.5. In strict mode an amount of 1 against a needed quantity of 2 gives 0.
                // The count is at least 1 because the joined row is one of the recipe's own
                // ingredients.
                float share = strict && amount < c.getFloat(2) ? 0 : 100f / c.getInt(3);
                // Locale.US keeps a dot as the decimal separator on every device, e.g. "12.50"
                // rather than "12,50".
                match.setPercentage(String.format(Locale.US, "%.2f", share));
                matches.add(match);
            }
        }
        return matches;
    }

    /** The ingredients (the language data's items), by name. */
    public ArrayList<DownloadItem> getDownloadItems() {
        ArrayList<DownloadItem> items = new ArrayList<>();
        // Builds each item from the ingredient table's id and name only; the list is empty when
        // the table is.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT ingredient_id, ingredient_name FROM ingredient ORDER BY ingredient_name COLLATE NOCASE", null)) {
            while (c.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                items.add(item);
            }
        }
        return items;
    }

    // ---- reviews and votes ----

    private static Review toReview(Cursor c) {
        // Maps by column name, so the query must select every review column, as the callers'
        // SELECT * does. recipe_id, recipe_name and recipe_image fill the review's entity fields.
        Review review = new Review();
        review.setEntityId(c.getInt(c.getColumnIndexOrThrow("recipe_id")));
        review.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
        review.setBaseUserId(c.getString(c.getColumnIndexOrThrow("base_user_id")));
        review.setEntityName(c.getString(c.getColumnIndexOrThrow("recipe_name")));
        review.setEntityImage(c.getString(c.getColumnIndexOrThrow("recipe_image")));
        review.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
        review.setUserImageUrl(c.getString(c.getColumnIndexOrThrow("user_image_url")));
        review.setAnonymous(c.getInt(c.getColumnIndexOrThrow("anonymous")));
        review.setRating(c.getFloat(c.getColumnIndexOrThrow("rating")));
        review.setReviewText(c.getString(c.getColumnIndexOrThrow("review_text")));
        review.setTimeStamp(c.getLong(c.getColumnIndexOrThrow("time_stamp")));
        review.setBaseTimeStamp(c.getLong(c.getColumnIndexOrThrow("base_time_stamp")));
        review.setSyncTime(c.getLong(c.getColumnIndexOrThrow("sync_time")));
        review.setVoteUp(c.getInt(c.getColumnIndexOrThrow("vote_up")));
        review.setVoteDown(c.getInt(c.getColumnIndexOrThrow("vote_down")));
        review.setUserVote(c.getInt(c.getColumnIndexOrThrow("user_vote")));
        review.setAppId(c.getString(c.getColumnIndexOrThrow("app_id")));
        review.setAppName(c.getString(c.getColumnIndexOrThrow("app_name")));
        review.setTableName(c.getString(c.getColumnIndexOrThrow("table_name")));
        review.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1);
        return review;
    }

    private ArrayList<Review> readReviews(String sql, String... args) {
        // Same pattern as readRecipes: bound arguments, every row mapped, an empty list when
        // nothing matches.
        ArrayList<Review> reviews = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                reviews.add(toReview(c));
            }
        }
        return reviews;
    }

    /** Stores the review, replacing the one the same user wrote of the same recipe. */
    @Override
    public void saveReview(Review review) {
        // Every column is written, so a replace keeps nothing from the old row.
        ContentValues values = new ContentValues();
        values.put("recipe_id", review.getEntityId());
        values.put("user_id", review.getUserId());
        values.put("base_user_id", review.getBaseUserId());
        values.put("recipe_name", review.getEntityName());
        values.put("recipe_image", review.getEntityImage());
        values.put("user_name", review.getUserName());
        values.put("user_image_url", review.getUserImageUrl());
        values.put("anonymous", review.getAnonymous());
        values.put("rating", review.getRating());
        values.put("review_text", review.getReviewText());
        values.put("time_stamp", review.getTimeStamp());
        values.put("base_time_stamp", review.getBaseTimeStamp());
        values.put("sync_time", review.getSyncTime());
        values.put("vote_up", review.getVoteUp());
        values.put("vote_down", review.getVoteDown());
        values.put("user_vote", review.getUserVote());
        values.put("app_id", review.getAppId());
        values.put("app_name", review.getAppName());
        values.put("table_name", review.getTableName());
        values.put("favourite", review.isFavourite() ? 1 : 0);
        // CONFLICT_REPLACE deletes any row with the same recipe_id and user_id and then inserts
        // this one.
        getWritableDatabase().insertWithOnConflict("review", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the stored reviews of the user. */
    public void clearUserReviews(String userId) {
        // Only the review table is touched; the user's votes in review_relation and media_relation
        // stay.
        getWritableDatabase().delete("review", "user_id = ?", new String[]{userId});
    }

    /** Removes the stored reviews of the recipe (the other users' ones are fetched again on display). */
    public void deleteReview(int recipeId) {
        // Deletes every user's review of the recipe, the current user's own included.
        getWritableDatabase().delete("review", "recipe_id = ?", new String[]{String.valueOf(recipeId)});
    }

    /**
     * Keeps the user's review of the recipe as reviewed and emptied: no rating, no text (as the
     * review screen reads a review without either as none).
     */
    public void markReviewed(String userId, int recipeId) {
        // Only identity, name and time are written. The replace drops the old row, so rating falls
        // back to its default 0 and review_text to NULL, which getUserReviews then leaves out.
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipeId);
        values.put("user_id", userId);
        values.put("base_user_id", userId);
        // getRecipeName gives null for an unknown id, which is stored as a NULL recipe_name.
        values.put("recipe_name", getRecipeName(recipeId));
        // Wall-clock milliseconds, so this row sorts ahead of the user's older reviews in
        // getUserReviews.
        values.put("time_stamp", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("review", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues relationValues(int recipeId, String userId, int likeStatus, long timeStamp) {
        // Shared by review and media votes, whose tables have the same four columns.
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipeId);
        values.put("user_id", userId);
        values.put("like_status", likeStatus);
        values.put("time_stamp", timeStamp);
        return values;
    }

    /** Stores one of the user's votes on a review (from review_relation_history). */
    public void insertReviewRelation(ReviewRelation relation) {
        // The key includes time_stamp: a vote with a new time adds a row, while the same recipe,
        // user and time replaces the old row's like_status.
        getWritableDatabase().insertWithOnConflict("review_relation", null,
                relationValues(relation.getEntityId(), relation.getUserId(), relation.getLikeStatus(), relation.getTimeStamp()), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearReviewRelations() {
        // A null where clause deletes every row, for all users.
        getWritableDatabase().delete("review_relation", null, null);
    }

    /** Stores one of the user's votes on a photo or video (from media_relation_history). */
    public void insertMediaRelation(LocalMediaRecord relation) {
        getWritableDatabase().insertWithOnConflict("media_relation", null,
                relationValues(relation.getEntityId(), relation.getUserId(), relation.getLikeStatus(), relation.getTimeStamp()), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearMediaRelations() {
        // Deletes every media vote row, including votes stored through saveMediaVote.
        getWritableDatabase().delete("media_relation", null, null);
    }

    /**
     * Stores the vote the user just gave a photo or video, with the synced ones (a sync replaces
     * them all by what media_relation_history holds).
     */
    public void saveMediaVote(LocalMediaRecord vote) {
        // Goes through insertMediaRelation, so a fresh vote lands in the same table under the same
        // key rule as synced votes.
        insertMediaRelation(vote);
    }

    /** The user's vote (1 up, -1 down, 0 none) on the photo or video userId added at timeStamp. */
    public int getMediaVote(int recipeId, String userId, long timeStamp) {
        // readInt gives 0 when no row has that exact recipe, user and time, which matches the
        // "none" value.
        return readInt("SELECT like_status FROM media_relation WHERE recipe_id = ? AND user_id = ? AND time_stamp = ?",
                String.valueOf(recipeId), userId, String.valueOf(timeStamp));
    }

    // ---- menu features, app details, contributions ----

    /** Stores an enabled menu feature, replacing the one with the same id. */
    public void insertMenuFeature(Category feature) {
        ContentValues values = new ContentValues();
        // Keyed by feature_id. The status is stored as given, with no check that the feature is
        // enabled.
        values.put("feature_id", feature.getId());
        values.put("name", feature.getName());
        values.put("query", feature.getQuery());
        values.put("icon_url", feature.getIconUrl());
        values.put("start_date", feature.getStartDate());
        values.put("end_date", feature.getEndDate());
        values.put("status", feature.getStatus());
        getWritableDatabase().insertWithOnConflict("menu_feature", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertAppDetail(AppDetail appDetail) {
        // Keyed by app_id, so the same app sent twice keeps one row holding the latest values.
        ContentValues values = new ContentValues();
        values.put("app_id", appDetail.getAppId());
        values.put("app_name", appDetail.getAppName());
        values.put("package_name", appDetail.getPackageName());
        values.put("icon_url", appDetail.getIconUrl());
        getWritableDatabase().insertWithOnConflict("app_detail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores that the app with this id has the item (tag or ingredient). */
    public void insertAppMapping(String appId, DownloadItem item) {
        ContentValues values = new ContentValues();
        // One row per app and item id. The item's name is copied in, so reading a mapping needs no
        // join with the ingredient table.
        values.put("app_id", appId);
        values.put("item_id", item.getId());
        values.put("item_name", item.getName());
        getWritableDatabase().insertWithOnConflict("app_mapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearAppDetails() {
        // app_mapping is not touched; clearAppMappings empties that table separately.
        getWritableDatabase().delete("app_detail", null, null);
    }

    public void clearAppMappings() {
        getWritableDatabase().delete("app_mapping", null, null);
    }

    public void insertContributedRecipe(ContributedRecipe recipe) {
        // A plain insert with no conflict rule. contribution_id comes from AUTOINCREMENT, so every
        // call adds a row, even for identical data.
        ContentValues values = new ContentValues();
        values.put("user_id", recipe.getUserId());
        values.put("recipe_name", recipe.getRecipeName());
        values.put("category", recipe.getCategory());
        values.put("description", recipe.getDescription());
        values.put("tags", recipe.getTags());
        values.put("file_name", recipe.getFileName());
        values.put("file_path", recipe.getFilePath());
        values.put("local_file_path", recipe.getLocalFilePath());
        values.put("time_stamp", recipe.getTimeStamp());
        values.put("pending_upload", recipe.isPendingUpload() ? 1 : 0);
        getWritableDatabase().insert("contributed_recipe", null, values);
    }

    // ---- RecipeStore ----

    /** The number of recipes. */
    @Override
    public int count() {
        // Counts only recipe rows; seeded and added recipes both count.
        return readInt("SELECT COUNT(*) FROM recipe");
    }

    /** The id of the category with this name and status, or 0. */
    @Override
    public int findId(String categoryName, int status) {
        // Both name and status must match. The name column has the default binary collation, so
        // "Soups" does not find "soups". 0 means not found.
        return readInt("SELECT category_id FROM category WHERE category_name = ? AND status = ?", categoryName, String.valueOf(status));
    }

    @Override
    public int getReviewVote(int recipeId, String appId, String baseUserId) {
        // ORDER BY time_stamp DESC LIMIT 1 picks the latest vote of baseUserId on the recipe, e.g.
        // rows at times 100 and 200 give the like_status of the 200 row. No vote gives 0.
        return readInt("SELECT like_status FROM review_relation WHERE recipe_id = ? AND user_id = ? ORDER BY time_stamp DESC LIMIT 1",
                String.valueOf(recipeId), baseUserId);
    }

    /** The user's reviews that have a rating or a text, newest first. */
    @Override
    public List<Review> getUserReviews(String userId) {
        // A rating above 0 or any text counts. An emptied row from markReviewed (rating 0, NULL
        // text) is therefore left out.
        return readReviews("SELECT * FROM review WHERE user_id = ? AND (rating > 0 OR review_text IS NOT NULL) ORDER BY time_stamp DESC", userId);
    }

    /** Renames the recipe. */
    @Override
    public void setName(int id, String name) {
        ContentValues values = new ContentValues();
        // Only recipe_name changes. Reviews keep the recipe name that was copied into them when
        // they were saved.
        values.put("recipe_name", name);
        getWritableDatabase().update("recipe", values, "recipe_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void addContributedRecipe(ContributedRecipe contributedRecipe) {
        // Same write as insertContributedRecipe, so each call adds a new row.
        insertContributedRecipe(contributedRecipe);
    }

    /** Sets the recipe's rating. */
    @Override
    public void addRating(RecipeRating recipeRating) {
        ContentValues values = new ContentValues();
        // Stored in its text form, matching the TEXT rating column that toRecipe reads back with
        // getString. An unknown recipe id changes nothing.
        values.put("rating", String.valueOf(recipeRating.getRating()));
        getWritableDatabase().update("recipe", values, "recipe_id = ?", new String[]{String.valueOf(recipeRating.getRecipeId())});
    }

    /** Stores the recipe, replacing the one with the same id. */
    @Override
    public void addMealPlanEntry(EdubankRecipe recipe) {
        // The replace rewrites the whole recipe row from recipeValues. Steps and ingredient links
        // live in other tables and stay.
        getWritableDatabase().insertWithOnConflict("recipe", null, recipeValues(recipe), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void addPantryItem(PantryItem pantryItem) {
        ContentValues values = new ContentValues();
        // Keyed by pantry_id, so an item with an existing id overwrites that row's name.
        values.put("pantry_id", pantryItem.getId());
        values.put("pantry_name", pantryItem.getName());
        getWritableDatabase().insertWithOnConflict("pantry_item", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the ingredient, replacing the one with the same id. */
    @Override
    public void addIngredient(DownloadItem downloadItem) {
        ContentValues values = new ContentValues();
        // Keyed by ingredient_id; recipe_ingredient rows that point to this id keep pointing to it
        // after a replace.
        values.put("ingredient_id", downloadItem.getId());
        values.put("ingredient_name", downloadItem.getName());
        getWritableDatabase().insertWithOnConflict("ingredient", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void addImage(LocalMediaRecord localMediaRecord) {
        // Stored as a media vote row through insertMediaRelation, under the same key rule.
        insertMediaRelation(localMediaRecord);
    }

    /** Stores the category, replacing the one with the same id. */
    @Override
    public void addCategory(Category category) {
        ContentValues values = new ContentValues();
        // image_ref is not written, so a replace sets it back to its default 0.
        values.put("category_id", category.getId());
        values.put("category_name", category.getName());
        values.put("icon_url", category.getIconUrl());
        values.put("status", category.getStatus());
        getWritableDatabase().insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void addSummary(Review review) {
        // Same write as saveReview, replacing the user's earlier review of that recipe.
        saveReview(review);
    }

    @Override
    public void addReviewRelation(ReviewRelation reviewRelation) {
        // Same write as insertReviewRelation.
        insertReviewRelation(reviewRelation);
    }

    @Override
    public void addMealPlanEntries(ArrayList<EdubankRecipe> recipes) {
        // Each recipe is a separate replacing write. An exception partway leaves the recipes
        // written before it stored.
        for (EdubankRecipe recipe : recipes) {
            addMealPlanEntry(recipe);
        }
    }

    /** Whether the query finds a row. */
    @Override
    public boolean containsItem(SupportSQLiteQuery query) {
        // Only the query's SQL text is run, without its bind arguments, so the values must be
        // written into the text as the builders do. Only whether a first row exists is returned.
        try (Cursor c = getReadableDatabase().rawQuery(query.getSql(), null)) {
            return c.moveToFirst();
        }
    }

    /** The recipe's flags as bits: 1 favourite, 2 favourite synced, 4 premium, 8 used. */
    @Override
    public int getFlags(int recipeId) {
        // For favourite 1, favourite_synced 0, premium 1 and used 1 the sum is 1 + 0 + 4 + 8 = 13.
        // An unknown recipe gives 0, the same as no flags.
        return readInt("SELECT favourite + 2 * favourite_synced + 4 * premium + 8 * used FROM recipe WHERE recipe_id = ?", String.valueOf(recipeId));
    }

    /** Sets the status and image reference of the category with this name; returns the rows changed. */
    @Override
    public int updateEntry(String categoryName, int status, long imageRef) {
        // Matches by exact name, so every category with that name changes. update returns how many
        // rows changed, 0 when no name matches.
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("image_ref", imageRef);
        return getWritableDatabase().update("category", values, "category_name = ?", new String[]{categoryName});
    }

    /** The ingredients, by name. */
    @Override
    public List<DownloadItem> getIngredients() {
        // Same list as getDownloadItems, sorted by name without case.
        return getDownloadItems();
    }

    /** The other users' reviews of the recipe (all of them for a null user), newest first. */
    @Override
    public List<Review> getOtherUsersReviews(int recipeId, String userId) {
        // In SQL "user_id <> NULL" matches no row, so a null user gets its own query that returns
        // every review of the recipe.
        if (userId == null) {
            return readReviews("SELECT * FROM review WHERE recipe_id = ? ORDER BY time_stamp DESC", String.valueOf(recipeId));
        }
        return readReviews("SELECT * FROM review WHERE recipe_id = ? AND user_id <> ? ORDER BY time_stamp DESC", String.valueOf(recipeId), userId);
    }

    /** Runs a recipe query (the builders' SQL). */
    @Override
    public List<EdubankRecipe> queryRecipes(SupportSQLiteQuery query) {
        // Rows are mapped by toRecipe, so the query must select every recipe column, as the
        // builders' "select *" does.
        return readRecipes(query.getSql());
    }

    /** The ids of the recipes with this name (any case). */
    @Override
    public List<Integer> getIdsByName(String name) {
        // COLLATE NOCASE on the comparison lets "pasta" match "Pasta". Several recipes can share a
        // name, hence a list.
        return readIds("SELECT recipe_id FROM recipe WHERE recipe_name = ? COLLATE NOCASE", name);
    }

    /** The user's review of the recipe, or null (also for a null user). */
    @Override
    public Review getUserReview(int recipeId, String userId) {
        // "user_id = NULL" never matches in SQL, so a null user returns null without running a
        // query.
        if (userId == null) {
            return null;
        }
        ArrayList<Review> reviews = readReviews("SELECT * FROM review WHERE recipe_id = ? AND user_id = ?", String.valueOf(recipeId), userId);
        // The primary key on recipe_id and user_id allows at most one row.
        return reviews.isEmpty() ? null : reviews.get(0);
    }

    @Override
    public List<Integer> getAllIds() {
        // Sorted by id, so the order is the same on every call whatever the recipes' ranks.
        return readIds("SELECT recipe_id FROM recipe ORDER BY recipe_id");
    }

    /** The recipe ids a recipe query (the builders' SQL) finds. */
    @Override
    public ArrayList<Integer> queryRecipeIds(SupportSQLiteQuery query) {
        // The full recipe query is run and only the ids are kept, so the SQL must select all
        // recipe columns, not just recipe_id. The ids keep the query's order.
        ArrayList<Integer> ids = new ArrayList<>();
        for (EdubankRecipe recipe : readRecipes(query.getSql())) {
            ids.add(recipe.getId());
        }
        return ids;
    }

    /** Deletes the recipe with its steps and ingredient list. */
    @Override
    public void deleteItem(int recipeId) {
        // Steps and ingredient links are deleted before the recipe row. Reviews and votes for the
        // recipe are not touched.
        String[] args = {String.valueOf(recipeId)};
        getWritableDatabase().delete("recipe_step", "recipe_id = ?", args);
        getWritableDatabase().delete("recipe_ingredient", "recipe_id = ?", args);
        getWritableDatabase().delete("recipe", "recipe_id = ?", args);
    }

    @Override
    public void deleteByName(String name) {
        // Every recipe whose name matches in any case is deleted, each with its steps and
        // ingredient links.
        for (int id : getIdsByName(name)) {
            deleteItem(id);
        }
    }

    /** The number of pantry items. */
    @Override
    public int size() {
        // Counts pantry rows only, unlike count, which counts recipes.
        return readInt("SELECT COUNT(*) FROM pantry_item");
    }

    /** Removes the pantry item with this id. */
    @Override
    public void removeItem(int pantryId) {
        // An unknown id deletes nothing.
        getWritableDatabase().delete("pantry_item", "pantry_id = ?", new String[]{String.valueOf(pantryId)});
    }

    /**
     * Removes the stored reviews of the recipe by other users than this one (all for a null user),
     * before they are fetched again.
     */
    @Override
    public void deleteOtherUsersReviews(int recipeId, String userId) {
        // A null user goes to deleteReview, because "user_id <> NULL" would delete no row.
        if (userId == null) {
            deleteReview(recipeId);
        } else {
            getWritableDatabase().delete("review", "recipe_id = ? AND user_id <> ?", new String[]{String.valueOf(recipeId), userId});
        }
    }

    @Override
    public List<EdubankRecipe> getAllMealPlanEntries() {
        // Sorted by id, unlike getMealPlanEntries, which sorts by rank and then name.
        return readRecipes("SELECT * FROM recipe ORDER BY recipe_id");
    }

    /** All recipes by rank. */
    @Override
    public List<EdubankRecipe> getMealPlanEntries() {
        // The name breaks ties between recipes of equal rank, ignoring ASCII case.
        return readRecipes("SELECT * FROM recipe ORDER BY rank, recipe_name COLLATE NOCASE");
    }

    @Override
    public boolean hasItem(int recipeId) {
        // getRecipeCount is only ever 0 or 1 here, so this is a plain existence check.
        return getRecipeCount(recipeId) > 0;
    }

    @Override
    public String getNameById(int recipeId) {
        // Gives null for an unknown id, as getRecipeName does.
        return getRecipeName(recipeId);
    }

    /** Removes the user's data: favourites, reviews, votes, contributions and pantry. */
    @Override
    public void clearAll() {
        // Recipes, categories, steps, ingredients, menu features and app data stay. Only the
        // per-user flags are reset and the user tables emptied.
        SQLiteDatabase db = getWritableDatabase();
        // Resets the three user flags on every recipe while keeping the recipe rows. premium is
        // left as stored.
        db.execSQL("UPDATE recipe SET favourite = 0, favourite_synced = 0, used = 0");
        // A null where clause removes every row of each listed table.
        for (String table : new String[]{"review", "review_relation", "media_relation", "contributed_recipe", "pantry_item"}) {
            db.delete(table, null, null);
        }
    }

    /** Opens the database again (after close()). */
    @Override
    public void refresh() {
        // getWritableDatabase opens the file again when the helper was closed and otherwise
        // returns the open connection; the returned value is not needed.
        getWritableDatabase();
    }

    @Override
    public void markUsed(int recipeId) {
        // execSQL binds the id as an argument. An unknown id changes nothing.
        getWritableDatabase().execSQL("UPDATE recipe SET used = 1 WHERE recipe_id = ?", new Object[]{recipeId});
    }

    @Override
    public int getVersion() {
        // The version stored in the database file, which SQLiteOpenHelper compares with
        // DATABASE_VERSION when it opens the file.
        return getReadableDatabase().getVersion();
    }

    @Override
    public void setVersion(int version) {
        // Writes the file's stored version directly. When the file is next opened, a lower value
        // makes SQLiteOpenHelper call onUpgrade, and a higher one makes it call onDowngrade, which
        // throws by default.
        getWritableDatabase().setVersion(version);
    }

    @Override
    public List<PantryItem> getPantryItems() {
        ArrayList<PantryItem> items = new ArrayList<>();
        // Sorted by name without case, while getPantryIds sorts by id.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT pantry_id, pantry_name FROM pantry_item ORDER BY pantry_name COLLATE NOCASE", null)) {
            while (c.moveToNext()) {
                PantryItem item = new PantryItem();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public List<Integer> getPantryIds() {
        // Sorted by id; readIds reads the first column, which is pantry_id.
        return readIds("SELECT pantry_id FROM pantry_item ORDER BY pantry_id");
    }

    @Override
    public List<Integer> getFavoriteIds() {
        // Only rows with favourite exactly 1, sorted by id.
        return readIds("SELECT recipe_id FROM recipe WHERE favourite = 1 ORDER BY recipe_id");
    }

    @Override
    public List<ContributedRecipe> getContributedRecipes() {
        ArrayList<ContributedRecipe> recipes = new ArrayList<>();
        // contribution_id is not copied into the objects. Rows arrive in insertion order because
        // AUTOINCREMENT ids only increase.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM contributed_recipe ORDER BY contribution_id", null)) {
            while (c.moveToNext()) {
                ContributedRecipe recipe = new ContributedRecipe();
                recipe.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
                recipe.setRecipeName(c.getString(c.getColumnIndexOrThrow("recipe_name")));
                recipe.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
                recipe.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                recipe.setTags(c.getString(c.getColumnIndexOrThrow("tags")));
                recipe.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                recipe.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                recipe.setLocalFilePath(c.getString(c.getColumnIndexOrThrow("local_file_path")));
                recipe.setTimeStamp(c.getString(c.getColumnIndexOrThrow("time_stamp")));
                // pending_upload counts as set only at exactly 1, like the recipe flags.
                recipe.setPendingUpload(c.getInt(c.getColumnIndexOrThrow("pending_upload")) == 1);
                recipes.add(recipe);
            }
        }
        return recipes;
    }
}
