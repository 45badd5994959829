package cc.seltavik.com.chefchili.activity;

/**
 * The contribution screen; only its file-name helper is used.
 */
public class ContributeActivity extends AppHelper {

    /**
     * The Storage file name of a contributed photo or video, for example recipe_57_1234.jpg.
     */
    public static String getContributionFileName(int entityId, long timestamp, boolean isVideo) {
        return "recipe_" + entityId + "_" + timestamp + (isVideo ? ".mp4" : ".jpg");
    }
}
