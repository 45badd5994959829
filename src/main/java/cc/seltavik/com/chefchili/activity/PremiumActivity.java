/*
 * Runs one in-app purchase through Google Play Billing and records the result as flags in shared
 * preferences. onCreate builds the billing client. Once setup succeeds, it asks Play for details
 * of the product ids in skusByType. onSkuDetailsResponse picks the entry that matches the
 * "in_app_purchase_id" intent extra, and startPurchaseFlow opens the Play purchase sheet. The
 * outcome arrives in onPurchasesUpdated, which stores owned purchases, offers to restore an item
 * that is already owned, or closes the screen on error. The purchaseFlowFinished flag, set in the
 * overridden finish, stops reconnects and late callbacks from doing anything after the screen has
 * closed.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltavik.cc.pizzaRecipes.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own PurchasesUpdatedListener, registered in initBillingClient, so every
 * result of launchBillingFlow lands in onPurchasesUpdated.
 */
public class PremiumActivity extends Activity implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    /**
     * Assigned to onSkuDetailsResponse in queryInAppSkus just before the query is sent. The
     * callback in querySkuDetails reads this field when the answer arrives, so it must be set
     * before any query goes out.
     */
    private SkuDetailsResponseListener skuDetailsListener;
    /**
     * Assigned at the end of onCreate, after initBillingClient. It is read only once a purchase
     * comes back, and that needs the asynchronous connection, the details query and the user's
     * action to finish first.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener;

    /**
     * Product ids grouped by billing type. Only the "inapp" key is filled, so getSkuList returns
     * null for any other type.
     */
    private static final HashMap<String, List<String>> skusByType = new HashMap<>();

    /**
     * Product id the caller asked for, read from the launching intent when details arrive. It
     * stays empty until then.
     */
    private String inAppPurchaseId = "";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private SkuDetails selectedSkuDetails;
    /**
     * Set equal to inAppPurchaseId in onSkuDetailsResponse. onPurchaseComplete and the restore
     * dialog use it to choose which id savePremiumStatus receives.
     */
    private String selectedSku = "";
    /**
     * Set only in finish. Once true, a disconnect no longer reconnects, setup no longer queries,
     * and startPurchaseFlow no longer launches.
     */
    private boolean purchaseFlowFinished;

    static {
        skusByType.put("inapp", Arrays.asList(
                "com.ma.chefchili.premium",
                        "com.ma.chefchili.removeads",
                        "android.test.purchased"));
    }

    /**
     * Builds flow params from the chosen product's details and opens the Play purchase UI. The
     * outcome returns asynchronously to onPurchasesUpdated. Null details close the screen through
     * showPurchaseError.
     */
    private void startPurchaseFlow(SkuDetails skuDetails) {
        System.out.println("PremiumActivity : Call for purchase.");
        if (skuDetails != null) {
            // This readiness check only controls logging; onSkuDetailsResponse already requires
            // isReady before calling here.
            if (billingClient.isReady())
                System.out.println("PremiumActivity : startPurchaseFlow : Service Connected : " + billingClient.isReady());

            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            flowParamsBuilder.setSkuDetails(skuDetails);
            BillingFlowParams flowParams = flowParamsBuilder.build();

            if (flowParams != null) {
                System.out.println("PremiumActivity : startPurchaseFlow : Flow Params : " + flowParams.f().a());
            }
            //once this activity has finished, don't start the purchase flow
            if (!purchaseFlowFinished) {
                billingClient.launchBillingFlow(this, flowParams);
            }
        } else {
            showPurchaseError("Sku details are null");
        }
    }

    /**
     * Sends one asynchronous details request for the given ids and relays the answer to
     * skuDetailsListener. The try only guards building and sending the request. An exception
     * thrown inside the callback happens later, outside this try, and is not caught here.
     */
    private void querySkuDetails(String skuType, List<String> skuList) {
        try {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType(skuType);
            System.out.println("PremiumActivity : querySkuDetailsAsync : ResponseListener : " + skuDetailsListener);
            System.out.println("PremiumActivity : InAPP Billing : send request for inApp detail from google play store ");

            billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                System.out.println("PremiumActivity : onSkuDetailsResponse : Billing Result " + billingResult);
                skuDetailsListener.onSkuDetailsResponse(billingResult, skuDetailsList);
            });

        } catch (Exception e) {
            System.out.println("PremiumActivity :InAPP Billing : Error in listener for getting inApp data ");
            e.printStackTrace();
        }

    }

    /**
     * Handles every purchase in one update. State 1 is Purchase.PurchaseState.PURCHASED. A
     * purchased item that is not yet acknowledged gets an acknowledge request. acknowledgePurchase
     * is asynchronous, so onPurchaseComplete runs without waiting for it, and acknowledgeListener
     * shows its toast later.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {

            // Any other state, such as a pending purchase, counts as a failure and closes the
            // screen.
            if (purchase.getPurchaseState() == 1) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder acknowledgeParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                    acknowledgeParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams params = acknowledgeParamsBuilder.build();
                    billingClient.acknowledgePurchase(params, acknowledgeListener);
                }

                onPurchaseComplete();

            } else {
                showPurchaseError("Purchase not successful");
            }
        }
    }

    /**
     * Returns the shared static list for the type, or null when the type has no entry.
     */
    private List<String> getSkuList(String itemType) {
        return skusByType.get(itemType);
    }

    /**
     * Saves premium flags for the purchased id and closes this screen. splashShown is reset to 0
     * before startSplash. That is the same value that onCreate checks to send the user to the
     * splash instead of showing this screen.
     */
    private void onPurchaseComplete() {
        //save into shared preference
        if(selectedSku.equalsIgnoreCase("android.test.purchased")){
            savePremiumStatus(inAppPurchaseId);
        }else {
            savePremiumStatus(selectedSku);
        }

        this.finish();
        ChefChiliUtils.splashShown = 0;
        ChefChiliUtils.startSplash(this);
    }

    /**
     * Called only after billing setup reports OK. It points the details callback at
     * onSkuDetailsResponse before sending the query, because querySkuDetails reads that field when
     * the answer arrives.
     */
    private void queryInAppSkus() {
        try {
            skuDetailsListener = this::onSkuDetailsResponse;
            final List skuList = getSkuList("inapp");
            System.out.println("PremiumActivity : handleManagerAndUIReady : skus : " + skuList);

            querySkuDetails("inapp", skuList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the entitlement flags. The premium id also sets "purchase_successful" and
     * "no_daily_limit_premium_user" in addition to "ispremium". commit writes synchronously, so
     * the flags are stored before either caller restarts the app through the splash.
     */
    private void savePremiumStatus(String selectedId) {
        prefsEditor = prefs.edit();

        if(selectedId.equalsIgnoreCase("com.ma.chefchili.premium")) {
            prefsEditor.putBoolean("purchase_successful", true);
            prefsEditor.putBoolean("no_daily_limit_premium_user", true);
            prefsEditor.putBoolean("ispremium", true);
        }else {
            selectedId.equalsIgnoreCase("com.ma.chefchili.removeads");
            // every other product id also unlocks premium
            prefsEditor.putBoolean("ispremium", true);
        }

        prefsEditor.commit();
    }

    /**
     * Creates a new client with this activity as purchase listener and starts connecting. Each
     * call replaces the billingClient field. On disconnect, it calls itself again to reconnect
     * until finish sets purchaseFlowFinished.
     */
    private void initBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("Premium Activity : InApp Billing V3 : User not initialized with google billing");
                if (!purchaseFlowFinished) {
                    initBillingClient();
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult p1) {
                if (!purchaseFlowFinished) {
                    // Response code 0 is BillingResponseCode.OK. Only then are the products
                    // queried. Any other code leaves the screen open with nothing launched.
                    if (p1 != null && p1.getResponseCode() == 0) {
                        System.out.println("Premium Activity : InApp Billing V3 : User initialized with google billing without error");
                        queryInAppSkus();
                    } else {
                        System.out.println("Premium Activity : InApp Billing V3 : User initialized with google billing with error");
                    }
                }
            }
        });

    }

    /**
     * Shown when Play reports that the item is already owned. OK saves the premium flags again for
     * the selected id, shows the "restored" toast and restarts from the splash. Cancel only closes
     * the screen. The dialog is not cancelable, so the user must pick one of the two buttons.
     */
    public void showAlreadyPurchasedDialog() {
        System.out.println("Already purchased the item");
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(getResources().getString(R.string.already_puchased_msg));
        b.setCancelable(false);
        b.setPositiveButton(R.string.ok_title_case, (dialog, id) -> {
            if(selectedSku.equalsIgnoreCase("android.test.purchased")){
                savePremiumStatus(inAppPurchaseId);
            }else {
                savePremiumStatus(selectedSku);
            }
            ChefChiliUtils.showToastWithGravity(getResources().getString(R.string.setting_restored_), PremiumActivity.this, 1);
            ChefChiliUtils.splashShown = 0;
            ChefChiliUtils.startSplash(PremiumActivity.this);

            dialog.dismiss();
            PremiumActivity.this.finish();

        });

        b.setNegativeButton(getString(R.string.cancel_title_case), (dialog, id) -> {
            dialog.cancel();
            PremiumActivity.this.finish();
        });

        // The message TextView exists only after the dialog has been shown, so centering it has to
        // come after show.
        AlertDialog alert = b.show();
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alert.show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        System.out.println("PremiumActivity : onPurchasesUpdated");
        System.out.println("PremiumActivity : onPurchasesUpdated : Response Code : " + billingResult.getResponseCode());
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    handlePurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                showPurchaseError("Error(1) : User Cancelled");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                showAlreadyPurchasedDialog();
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                showPurchaseError("Error(2) : Network connection is down");
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                showPurchaseError("Error(3) : Billing Unavailable");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                showPurchaseError("Error(1) : Item not owned");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                showPurchaseError("Error(1) : Item unavailable on play store");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                showPurchaseError("Error(5) : Developer Error");
                break;
            case BillingClient.BillingResponseCode.ERROR:
                showPurchaseError("Error(6) : Fatal error during the API action");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                showPurchaseError("Error(1) : Feature not supported on the device");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                System.out.println("Service Disconnected.");
                // A new connection is requested, but showPurchaseError then calls finish. That
                // sets purchaseFlowFinished, so the new connection's setup callback does nothing.
                initBillingClient();
                showPurchaseError("Error(-1) : Service disconnected");
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                showPurchaseError("Service timeout");
                break;
            default:
                break;
        }
    }

    /**
     * Logs the reason and closes the screen; no message is shown to the user. It goes through the
     * overridden finish, so it also blocks further billing work.
     */
    void showPurchaseError(String reason) {
        System.out.println("Premium Activity : Purchase Error : " + reason);

        finish();
    }

    /**
     * Picks the details entry whose id matches the id passed by the caller. It starts the purchase
     * only when the network check passes, the client is ready and a match was found. Example: with
     * the extra "com.ma.chefchili.removeads" and all three ids returned, the removeads entry is
     * selected. An extra that is not in skusByType leaves selectedSkuDetails null, and nothing
     * launches. If the intent has no extras bundle, getExtras returns null and the catch below
     * handles it.
     */
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        System.out.println("PremiumActivity : SkuDetailListener : BillingResult Response Code : " + billingResult.getResponseCode());
        System.out.println("PremiumActivity : SkuDetailListener : BillingResult Debug Message : " + billingResult.getDebugMessage());

        try {
            if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                System.out.println("PremiumActivity : InAPP Billing : InApp response successful");

                inAppPurchaseId = getIntent().getExtras().getString("in_app_purchase_id", "");
                selectedSku = inAppPurchaseId;
                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    if ("android.test.purchased".equalsIgnoreCase(sku) && selectedSku.equalsIgnoreCase("android.test.purchased")) {
                        selectedSkuDetails = skuDetails;
                    }else if ("com.ma.chefchili.premium".equalsIgnoreCase(sku) && inAppPurchaseId.equalsIgnoreCase("com.ma.chefchili.premium")) {
                        selectedSkuDetails = skuDetails;
                    }else if ("com.ma.chefchili.removeads".equalsIgnoreCase(sku) && inAppPurchaseId.equalsIgnoreCase("com.ma.chefchili.removeads")) {
                        selectedSkuDetails = skuDetails;
                    }
                }

                if (ChefChiliUtils.checkNetworkConnected(this, true, null)) {
                    if (billingClient.isReady() && selectedSkuDetails != null)
                        startPurchaseFlow(selectedSkuDetails);
                }
            } else {
                System.out.println("PremiumActivity : InAPP Billing : InApp response failed");
            }
        } catch (Exception e) {
            System.out.println("PremiumActivity : SkuDetailListener : Exception : " + e);
            e.printStackTrace();
        }

    }

    /**
     * The flag is set after super.finish, so every path that closes the screen also stops
     * reconnects and purchase launches. That includes showPurchaseError, onPurchaseComplete and
     * the dialog buttons.
     */
    @Override
    public void finish() {
        super.finish();
        purchaseFlowFinished = true;
    }

    /**
     * When splashShown is 0, it hands over to the splash and returns before prefs or billing are
     * set up. Otherwise it applies the saved locale, advances the interstitial counter and starts
     * billing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ChefChiliUtils.installCrashHandler();

        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (ChefChiliUtils.splashShown == 0) {
            ChefChiliUtils.startSplash(this);
            finish();
            return;
        }

        prefs = AppHelper.getPrefs(this);
        prefsEditor = prefs.edit();
        ChefChiliUtils.setAppLocale(getBaseContext(), prefs.getString("sp_selected_app_language_locale", "en"));

        int interstitialCount = prefs.getInt("dracoinsInterstitialCount",0);
        // The counter cycles through four values: a stored 0, 1 or 2 is raised by one, and a
        // stored 3 is written back as 0.
        if (interstitialCount<3 ) {
            prefsEditor.putInt("dracoinsInterstitialCount", prefs.getInt("dracoinsInterstitialCount",0) + 1);
        }else {
            prefsEditor.putInt("dracoinsInterstitialCount", 0);
        }
        prefsEditor.apply();

        //init billing modules
        initBillingClient();

        // Called when acknowledgePurchase completes. It shows the success toast whatever the
        // result code is.
        acknowledgeListener = billingResult -> {
            ChefChiliUtils.showToastWithGravity(getString(R.string.purchase_successful_msg), this, 1);

        };
    }
}
