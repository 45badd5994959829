/*
 * Shows a grid of recipes for one source and searches again whenever the sort choices change.
 * onCreate reads the RecipeFrom, defaulting to All, and decides whether this is a favourites list.
 * It then wires both radio groups to search and observes the LiveData that the first search
 * returns. Each result replaces the list and hides the progress bar. Later calls, from the radio
 * groups, onRestart and onFavoriteChanged, discard the value search returns. A click opens a
 * recipe's detail screen, or ContributeActivity for the row after the last recipe.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import cc.seltavik.com.chefchili.adapter.RecipeListAdapter;
import cc.seltavik.com.chefchili.databinding.RecipeListBinding;
import cc.seltavik.com.chefchili.databinding.RecipeListBindingImpl;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.fragments.KnowHowDialog;
import cc.seltavik.com.chefchili.viewmodel.RecipeListViewModel;

import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;

/**
 * Lists the recipes of the RecipeFrom in the extra "recipe_from_parcelable" (all recipes when
 * there is none), sorted by the first radio group (rank, calories, name) in the order of the
 * second. A tap on a recipe opens its detail.
 */
public class RecipeListActivity extends AppHelper implements RecipeListAdapter.RecipeListListener {

    private RecipeListBinding binding;
    private RecipeListViewModel viewModel;
    private RecipeListAdapter adapter;
    private final ArrayList<EdubankRecipe> recipes = new ArrayList<>();
    private RecipeFrom recipeFrom;
    private boolean fromFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound by hand from a layout inflated without a parent, as on the detail screen.
        binding = new RecipeListBindingImpl(null, getLayoutInflater().inflate(R.layout.recipe_list, null));
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        recipeFrom = intent.getParcelableExtra("recipe_from_parcelable");
        if (recipeFrom == null) {
            recipeFrom = new RecipeFrom.RecipeFromBuilder("All").build();
        }
        // A list counts as favourites through the extra or a source named EduBank in any letter
        // case; only such lists search again when a favourite changes.
        fromFavorites = intent.getBooleanExtra("fromFavorites", false)
                || recipeFrom.getSource().equalsIgnoreCase("EduBank");
        String title = intent.getStringExtra("title");
        // Falls back to the app name when no title extra is given.
        binding.toolbar.setTitle(title != null ? title : getString(R.string.app_name));

        adapter = new RecipeListAdapter(this, recipes, false, false);
        // The column count comes from a resource, so it can differ by configuration.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.recipe_list_grid_items_row)));
        binding.recyclerView.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(RecipeListViewModel.class);
        binding.firstRadioGroup.setOnCheckedChangeListener((group, checkedId) -> search());
        binding.secondRadioGroup.setOnCheckedChangeListener((group, checkedId) -> search());
        // Only this first result is observed; search also shows the progress bar until data
        // arrives.
        search().observe(this, result -> {
            recipes.clear();
            recipes.addAll(result);
            adapter.notifyDataSetChanged();
            binding.progressBar.setVisibility(View.GONE);
        });

        // The know-how intro shows once, on the first run.
        if (!getPrefs(this).getBoolean("know_how_shown", false)) {
            // The flag is saved before the dialog shows, so no later onCreate shows it again.
            getPrefsEditor(this).putBoolean("know_how_shown", true).apply();
            new KnowHowDialog().show(getSupportFragmentManager(), "know_how");
        }
    }

    /** A favourite may have changed on the detail screen. */
    @Override
    protected void onRestart() {
        super.onRestart();
        search();
    }

    /**
     * Runs the search with the sort option (0 rank, 1 calories, 2 name) and operator (0
     * ascending, 1 descending) that the radio groups choose.
     */
    private MutableLiveData<ArrayList<EdubankRecipe>> search() {
        // Any checked button except the second or third, including no selection, maps to 0 (rank);
        // for example, radio_button_third checked gives sortOption 2.
        int checkedSort = binding.firstRadioGroup.getCheckedRadioButtonId();
        int sortOption = checkedSort == R.id.radio_button_second ? 1 : checkedSort == R.id.radio_button_third ? 2 : 0;
        // The order is descending only when radio_button_fifth is checked.
        int operator = binding.secondRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_fifth ? 1 : 0;
        binding.progressBar.setVisibility(View.VISIBLE);
        return viewModel.search(recipeFrom, operator, sortOption, "", "");
    }

    /** Called on the adapter's worker thread: a favourites list drops the recipe it no longer holds. */
    @Override
    public void onFavoriteChanged() {
        if (fromFavorites) {
            // Posted to the main thread because search changes the progress bar's visibility.
            runOnUiThread(this::search);
        }
    }

    /** A recipe opens its detail; the row past the last recipe, the contribute row, opens ContributeActivity. */
    @Override
    public void onItemClick(View view, int resultSetId) {
        // Position recipes.size() is the extra contribute row; for example, with 10 recipes,
        // position 10 opens ContributeActivity and positions 0 to 9 open details.
        if (resultSetId == recipes.size()) {
            startActivity(new Intent(this, ContributeActivity.class));
        } else if (resultSetId >= 0 && resultSetId < recipes.size()) {
            startActivity(RecipeDetailActivityNew.detailIntent(this, recipes, resultSetId));
        }
    }
}
