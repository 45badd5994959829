/*
 * Tests ChefChiliUtils calls that reach Firebase or an HTTP endpoint. They cover uploading
 * contributions to Firestore and Storage or keeping them locally when offline, saving a user
 * profile, and moving a guest's reviews, favourites and relation history to a new user id. They
 * also cover reading menu features and the media-verification flag, and posting a multipart image.
 * Each test starts from cleared Firestore and auth, a fresh storage folder and
 * mediaVerificationEnabled off; most calls finish asynchronously, so results are polled with
 * TestUtil.waitFor and recorded by SyncServicesTest's Events.
 */
package cc.seltavik.com.chefchili.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.dto.ContributionItem;
import cc.seltavik.com.chefchili.services.SyncServicesTest;
import cc.seltavik.com.chefchili.services.SyncServicesTest.Events;

@RunWith(RobolectricTestRunner.class)
public class ChefChiliUtilsCloudTest {

    /**
     * Holds the storage folder and test files, deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private FirebaseFirestore fs;
    private File storage;

    @Before
    public void reset() throws Exception {
        FirebaseFirestore.clearAll();
        FirebaseAuth.getInstance().signOut();
        storage = tmp.newFolder();
        // Storage uploads land under this folder, so a stored file's bytes can be read back by
        // path.
        FirebaseStorage.setStorageFolder(storage);
        // Static flag that fetchMediaVerification sets, so it is cleared before each test.
        GlobalApplication.mediaVerificationEnabled = false;
        app = RuntimeEnvironment.getApplication();
        fs = GlobalApplication.getFirestore();
    }

    /**
     * Recipe name is always "Pie <id>" and the tag string "quick"; with `tags` null, the offline
     * row keeps "quick" as its tags.
     */
    private static ContributionItem item(int id, String name, String time, String file, ArrayList<String> tags) {
        ContributionItem item = new ContributionItem();
        item.setEntityId(id);
        item.setContributorName(name);
        item.setRecipeName("Pie " + id);
        item.setTagString("quick");
        item.setTags(tags);
        item.setTimeStamp(time);
        item.setFilePath(file);
        return item;
    }

    /**
     * Returns a collection's document ids in the order the query yields them.
     */
    private static List<String> ids(FirebaseFirestore db, String path) {
        List<String> out = new ArrayList<>();
        for (QueryDocumentSnapshot doc : db.collection(path).get().getResult()) {
            out.add(doc.getId());
        }
        return out;
    }

    @Test
    public void contributionsOnlineGoToFirestoreAndStorage() throws Exception {
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), "jpeg".getBytes());
        Events cb = new Events();
        // Item 57 has a real file and timestamp 1234; item 58 has an empty timestamp and a path
        // with no file behind it.
        ChefChiliUtils.syncContributions(app, "com.pkg", new ArrayList<>(Arrays.asList(
                item(57, "x_y", "1234", photo.getPath(), null), item(58, "Bo", "", "/no/such.jpg", null))), cb);
        // Success is reported and the local photo is deleted once uploaded.
        TestUtil.waitFor("the upload", () -> cb.list.contains("ok") && !photo.exists());

        // Storage name is recipe_<id>_<time>.jpg, here recipe_57_1234.jpg.
        File stored = new File(storage, "user_contribution/food/recipe_photos/recipe_57_1234.jpg");
        assertArrayEquals("jpeg".getBytes(), Files.readAllBytes(stored.toPath()));
        FirebaseFirestore contributions = GlobalApplication.getContributionFirestore();
        String dir = "user_contribution/android/com.pkg/PizzaRecipes_883/users/" + uid + "/contributions";
        List<String> docs = ids(contributions, dir);
        assertEquals(2, docs.size());
        // Document id is <time>_<name>_<id>, with the underscore in contributor name x_y turned
        // into a hyphen: 1234_x-y_57.
        DocumentSnapshot first = contributions.document(dir + "/1234_x-y_57").get().getResult();
        assertEquals("recipe_57_1234.jpg", first.get("file_name"));
        assertEquals("Pie 57", first.get("recipe_name"));
        // Only the suffix of 58's id is checked, and with no uploaded file it has no file_name.
        assertTrue(docs.get(1).endsWith("_Bo_58"));
        assertNull(contributions.document(dir + "/" + docs.get(1)).get().getResult().get("file_name"));
        // With true as the third argument the name ends in .mp4.
        assertEquals("recipe_58_99.mp4", cc.seltavik.com.chefchili.activity.ContributeActivity.getContributionFileName(58, 99, true));
    }

    @Test
    public void contributionsOfflineAreKeptPending() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Events cb = new Events();
        ChefChiliUtils.syncContributions(app, "com.pkg", new ArrayList<>(Arrays.asList(item(57, "A", "1", "/p/a.jpg",
                new ArrayList<>(Arrays.asList("hot", "veg"))), item(58, "B", "2", null, null))), cb);
        // Offline, ok is reported at once, before the pending rows are written, so those are
        // polled for.
        assertEquals(List.of("ok"), cb.list);
        TestUtil.waitFor("the pending rows", () -> GlobalApplication.getDatabase().getContributedRecipes().size() == 2);
        List<String> rows = new ArrayList<>();
        for (ContributedRecipe r : GlobalApplication.getDatabase().getContributedRecipes()) {
            assertTrue(r.isPendingUpload());
            rows.add(r.getRecipeName() + "|" + r.getTags() + "|" + r.getLocalFilePath() + "|" + r.getTimeStamp());
        }
        rows.sort(null);
        // A tag list is joined with "#@#"; without one the tag string is kept, and a null file
        // path stays null.
        assertEquals(List.of("Pie 57|hot#@#veg|/p/a.jpg|1", "Pie 58|quick|null|2"), rows);
        assertEquals(0, ids(GlobalApplication.getContributionFirestore(), "user_contribution").size());
    }

    @Test
    public void saveUserProfileWritesProfileAndAppEntry() {
        FirebaseUser user = FirebaseAuth.getInstance().signInAsGuest();
        ChefChiliUtils.saveUserProfile(user, app);
        // A guest profile has user_id but no image URL; the app entry is stored under 883.
        DocumentSnapshot profile = fs.document("user_detail/" + user.getUid() + "/profile/login_info").get().getResult();
        assertEquals(user.getUid(), profile.get("user_id"));
        assertNull(profile.get("user_image_url"));
        DocumentSnapshot entry = fs.document("user_detail/" + user.getUid() + "/app_collection/883").get().getResult();
        assertEquals("Pizza Recipes", entry.get("app_name"));
        assertEquals(app.getPackageName(), entry.get("package_name"));
    }

    @Test
    public void guestDataMovesToTheNewUser() {
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        String old = "user_contribution/food/user_collection/guest/", now = "user_contribution/food/user_collection/" + uid + "/";
        String list = "user_contribution/food/entity_collection/recipe_%d/user_list";
        // recipe_2 gives entity_id as a string and has no rate, and it still moves.
        fs.document(old + "review_collection/recipe_1").set(Map.of("entity_id", 1L, "user_rate", 4.5, "user_review", "Crisp", "time_stamp", 100L));
        fs.document(old + "review_collection/recipe_2").set(Map.of("entity_id", "2", "user_review", "Ok"));
        // Per-recipe user_list entries under the guest id must be re-keyed to the new uid.
        fs.document(String.format(list, 1) + "/guest").set(Map.of("user_name", "Guest"));
        fs.document(String.format(list, 2) + "/guest").set(Map.of("user_name", "Guest"));
        fs.document(old + "favourite_collection/recipe_3").set(Map.of("entity_id", 3L, "entity_name", "Prosciutto"));
        fs.document(old + "favourite_collection/recipe_4").set(Map.of("entity_id", 4L, "entity_type", "tip"));
        // In each history, recipe_0_u7_7 (entity 0, no like_status) stays with the guest, while
        // the two entries with a like status move.
        for (String history : List.of("review_relation_history/", "media_relation_history/")) {
            fs.document(old + history + "recipe_0_u7_7").set(Map.of("entity_id", 0L, "user_id", "u7", "time_stamp", 7L));
            fs.document(old + history + "recipe_1_u9_5").set(Map.of("entity_id", 1L, "user_id", "u9", "like_status", 1L, "time_stamp", 5L));
            fs.document(old + history + "recipe_2_u8_6").set(Map.of("entity_id", 2L, "user_id", "u8", "like_status", -1L, "time_stamp", 6L));
        }
        Events reviews = new Events(), favs = new Events(), names = new Events();
        // true moves reviews and false moves favourites, each reporting ok to its own recorder.
        ChefChiliUtils.transferUserRelations("guest", uid, "recipe", true, reviews);
        ChefChiliUtils.transferUserRelations("guest", uid, "recipe", false, favs);
        ChefChiliUtils.transferReviewRelationHistory("guest", uid);
        ChefChiliUtils.transferMediaRelationHistory("guest", uid);
        TestUtil.waitFor("the moves", () -> reviews.list.contains("ok") && favs.list.contains("ok"));
        // The history moves report nothing, so settle lets them finish before names are updated.
        TestUtil.settle();
        // Writes the new name into user_list entries, which now sit under the new uid.
        ChefChiliUtils.updateUserDocs("Ann", uid, names);
        TestUtil.waitFor("the names", () -> names.list.contains("ok"));

        assertEquals(List.of(), ids(fs, old + "review_collection"));
        assertEquals(List.of(), ids(fs, old + "favourite_collection"));
        DocumentSnapshot review = fs.document(now + "review_collection/recipe_1").get().getResult();
        assertEquals(uid, review.get("user_id"));
        assertEquals("Crisp", review.get("user_review"));
        assertEquals(4.5, ((Number) review.get("user_rate")).doubleValue(), 0);
        // Moved reviews carry the new user_id and is_anonymous 1.
        assertEquals(1, review.get("is_anonymous"));
        assertEquals("Ok", fs.document(now + "review_collection/recipe_2").get().getResult().get("user_review"));
        // Favourites without entity_type get "recipe"; an existing type such as "tip" is kept.
        assertEquals("recipe", fs.document(now + "favourite_collection/recipe_3").get().getResult().get("entity_type"));
        assertEquals("tip", fs.document(now + "favourite_collection/recipe_4").get().getResult().get("entity_type"));
        for (int id = 1; id <= 2; id++) {
            assertEquals(List.of(uid), ids(fs, String.format(list, id)));
            assertEquals("Ann", fs.document(String.format(list, id) + "/" + uid).get().getResult().get("user_name"));
        }
        for (String history : List.of("review_relation_history", "media_relation_history")) {
            assertEquals(List.of("recipe_1_u9_5", "recipe_2_u8_6"), ids(fs, now + history));
            assertEquals(List.of("recipe_0_u7_7"), ids(fs, old + history));
        }
    }

    @Test
    public void remoteSettingsAreStored() {
        CollectionReference menu = fs.collection("app_feature/menu_feature/list");
        // Only ids 1 to 3 are asked for: c is off, d is not asked for and e has no id; b gives id
        // and status as strings and is still accepted.
        menu.document("a").set(Map.of("id", 1L, "status", true, "name", "Cook With", "start_date", new Timestamp(new Date(0))));
        menu.document("b").set(Map.of("id", "2", "status", "TRUE", "name", "Quick"));
        menu.document("c").set(Map.of("id", 3L, "status", false, "name", "Off"));
        menu.document("d").set(Map.of("id", 4L, "status", true, "name", "Not asked"));
        menu.document("e").set(Map.of("status", true, "name", "No id"));
        Events cb = new Events();
        ChefChiliUtils.syncMenuFeatures(fs, cb, new ArrayList<>(List.of("1", "2", "3")));
        String sql = "SELECT feature_id || ':' || name || ':' || ifnull(start_date, '') FROM menu_feature ORDER BY feature_id";
        TestUtil.waitFor("the features", () -> SyncServicesTest.rows(GlobalApplication.getDatabase(), sql).size() == 2);
        // Timestamp 0 is stored as the Date's text form; b has no start date, so it is empty.
        assertEquals(List.of("1:Cook With:" + new Date(0), "2:Quick:"), SyncServicesTest.rows(GlobalApplication.getDatabase(), sql));
        assertEquals(List.of("completed"), cb.list);

        DocumentReference config = fs.document("user_contribution/food/user_contribute_config/media_verification");
        // status true sets the flag; a document without status clears it, and each fetch reports
        // ok.
        config.set(Map.of("status", true));
        ChefChiliUtils.fetchMediaVerification(cb);
        TestUtil.waitFor("the flag", () -> GlobalApplication.mediaVerificationEnabled);
        config.set(Map.of("note", "no status"));
        ChefChiliUtils.fetchMediaVerification(cb);
        TestUtil.waitFor("the flag cleared", () -> !GlobalApplication.mediaVerificationEnabled);
        assertEquals(List.of("completed", "ok", "ok"), cb.list);
    }

    @Test
    public void uploadImagePostsFileAndFieldsTrueOnlyOnOk() throws Exception {
        // Server on an ephemeral port records each request's content type and body; reply is a
        // one-element array so the test can change it while the handler lambda reads it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> bodies = new CopyOnWriteArrayList<>();
        String[] reply = {"{\"status\":\"OK\"}"};
        server.createContext("/upload", ex -> {
            bodies.add(ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply[0].getBytes();
            // An empty reply is sent as 500 with no body (length -1); anything else as 200.
            ex.sendResponseHeaders(reply[0].isEmpty() ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            File image = tmp.newFile("dish.jpg");
            Files.write(image.toPath(), "JPEGDATA".getBytes());
            // The body must hold a file part named file typed image/jpeg, plus text fields fltype
            // set to image and prodline set to the second argument.
            assertTrue(ChefChiliUtils.uploadImage(url, "cc", image));
            String body = bodies.get(0);
            assertTrue(body, body.startsWith("multipart/form-data; boundary="));
            assertTrue(body, body.contains("name=\"file\"; filename=\"dish.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n"));
            assertTrue(body, body.contains("name=\"fltype\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nimage\r\n"));
            assertTrue(body, body.contains("name=\"prodline\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\ncc\r\n"));
            // A 200 whose status is FAILED, and a 500, both give false.
            reply[0] = "{\"status\":\"FAILED\"}";
            assertFalse(ChefChiliUtils.uploadImage(url, "cc", image));
            reply[0] = "";
            assertFalse(ChefChiliUtils.uploadImage(url, "cc", image));
        } finally {
            server.stop(0);
        }
    }
}
