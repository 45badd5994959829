/*
 * Decodes the image file at the path in the imageNameDeepLinking extra and shows it full screen.
 * Without that extra, the image view keeps whatever the layout sets.
 */
package cc.seltavik.com.chefchili.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.seltavik.cc.pizzaRecipes.R;

/**
 * Shows one photo full screen: the image file whose path is in the extra imageNameDeepLinking
 * (written by SaveBitmapTask).
 */
public class FullScreenViewActivityBitmap extends AppHelper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ImageView imageView = findViewById(R.id.full_screen_image);
        String imagePath = getIntent().getStringExtra("imageNameDeepLinking");
        if (imagePath != null)
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
}
