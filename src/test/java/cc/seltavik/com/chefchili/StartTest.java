package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.dto.LanguageItem;

/**
 * Launches the app as a user does: the launcher, the first-run language choice, then the recipe
 * list. Prints the screen it reaches (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksLanguageThenListsTheSeedRecipes() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestUtil.settle();
        DialogFragment dialog = (DialogFragment) splash.getFragmentManager().findFragmentByTag("language_select");
        assertNotNull("first run asks for the language", dialog);

        ListView languages = dialog.getView().findViewById(R.id.selection_list);
        int english = 0;
        while (!((LanguageItem) languages.getItemAtPosition(english)).getLocale().equals("en")) {
            english++;
        }
        languages.performItemClick(languages.getChildAt(english), english, english);
        TestUtil.settle();

        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        Splash second = Robolectric.buildActivity(Splash.class, restart).setup().get();
        Intent toList = shadowOf(second).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), toList.getComponent().getClassName());

        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, toList).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        TestUtil.waitFor("the recipes", () -> recycler.getAdapter().getItemCount() > 1);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 20000);

        StringBuilder screen = new StringBuilder("Screen reached: " + list.getClass().getSimpleName()
                + " \"" + ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getTitle() + "\"\n");
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                screen.append("  ").append(name.getText()).append('\n');
            }
        }
        System.out.println(screen);
        // The eight seed recipes, by rank, and the contribute row after them.
        assertEquals(9, recycler.getAdapter().getItemCount());
        TestUtil.settle();
    }
}
