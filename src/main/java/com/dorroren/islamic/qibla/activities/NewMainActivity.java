/*
 * Home screen of a Qibla compass app where a one-time in-app purchase turns ads off. The
 * remove-ads button starts the purchase flow, and the purchase, inventory and consume listeners
 * record success the same way: they write boolean "paid" into the "state" preferences file and
 * restart this activity with CLEAR_TOP, so onCreate reads the flag again. onCreate sets the ad
 * configuration, starts billing setup, wires buttons for the 2D, 3D and location screens, and
 * requests banner and interstitial ads only while "paid" is false. A "firstLounch" flag and a
 * saved "city" in a second preferences file, "your_prefs", decide whether the location screen
 * opens at once and what the city label shows.
 */
package com.dorroren.islamic.qibla.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorroren.islamic.qibla.R;
import com.dorroren.islamic.qibla.databasemodule.City;
import com.dorroren.islamic.qibla.util.IabHelper;
import com.dorroren.islamic.qibla.util.IabResult;
import com.dorroren.islamic.qibla.util.Inventory;
import com.dorroren.islamic.qibla.util.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class NewMainActivity extends AppCompatActivity {

    /**
     * Product id passed to launchPurchaseFlow and looked up in the inventory; the purchase
     * listener compares against the same literal, so the two must change together.
     */
    static final String ITEM_SKU = "qibla_paid";
    Button removeAdsBtn;
    Button changeLocation;
    Button threeDScreen;
    Button twoDScreen;
    TextView latitudeTxt;
    public City city;
    private AdView mAdView;

    /**
     * Created in onCreate; onActivityResult dereferences it, so it must exist before any activity
     * result arrives.
     */
    IabHelper mHelper;
    /**
     * Receives the outcome of the flow launched by the remove-ads button; each unlocking branch
     * persists the flag with commit() before restarting, so the restarted onCreate sees it.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isSuccess()) {

                SharedPreferences prefs = getSharedPreferences(
                        "state", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("paid", true);
                editor.commit();
                startActivity(new Intent(NewMainActivity.this,
                        NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            if (result.isFailure()) {
                Log.i("qibla compass jp", "Error purchasing: " + result);

                // 7: item already owned
                int pur = result.getResponse();
                // The owned case unlocks exactly like a fresh purchase; any other failure is only
                // logged.
                if (pur == 7) {
                    SharedPreferences prefs = getSharedPreferences(
                            "state", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("paid", true);
                    editor.commit();
                    startActivity(new Intent(NewMainActivity.this,
                            NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                // Returning here keeps the sku branch below from running, and that branch
                // dereferences purchase.
                return;
            } else if (purchase.getSku().equals("qibla_paid")) {
                SharedPreferences prefs = getSharedPreferences(
                        "state", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("paid", true);
                editor.commit();
                startActivity(new Intent(NewMainActivity.this,
                        NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                try {
                    // Follow-up inventory query whose result goes to mGotInventoryListener; if the
                    // helper is busy, the exception is swallowed and the query is skipped.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        }
    };


    /**
     * Handles the inventory query started after a purchase: an owned ITEM_SKU is sent for
     * consumption, and only the success path writes the flag here.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (result.isFailure()) {
                if (inventory.hasPurchase(ITEM_SKU)) {
                    try {
                        // On the failure path the flag is not written; it is set only if the
                        // consume then succeeds in mConsumeFinishedListener.
                        mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
                                mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                    }
                }
            } else if (inventory != null && inventory.hasPurchase(ITEM_SKU)) {
                // The consume is started without waiting for it; the flag is written and the
                // activity restarted straight away, whatever the consume result turns out to be.
                try {
                    mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
                            mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                SharedPreferences prefs = getSharedPreferences(
                        "state", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("paid", true);
                editor.commit();
                startActivity(new Intent(NewMainActivity.this,
                        NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        }
    };

    /**
     * Sets the flag and restarts only on a successful consume; a failed consume is silently
     * ignored.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.i("qibla compass jp", "Success purchasing: " + result);
                SharedPreferences prefs = getSharedPreferences(
                        "state", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("paid", true);
                editor.commit();
                startActivity(new Intent(NewMainActivity.this,
                        NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    };


    /**
     * Purchase flow results (request code 10001) come back here; the helper gets the first chance,
     * and only results it does not handle go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!mHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            // not handled by in-app billing, pass it on
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("TAG", "onActivityResult handled by IABUtil.");
        }
    }


    /**
     * Two interstitials, one per compass screen, each with its own ad unit set in onCreate.
     */
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd3D;

    /**
     * Reads the flag on every call, so once "paid" is true no further interstitial requests are
     * made; loading is asynchronous and readiness is checked later with isLoaded().
     */
    void loadIntersAd() {

        SharedPreferences prefs = NewMainActivity.this.getSharedPreferences(
                "state", 0);
        boolean paid = prefs.getBoolean("paid", false);
        if (!paid) {

            // The listed ids are registered as test devices for this request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("113B48F14E61FECEB844E8471CEDAE7E")
                    .addTestDevice("D531006F0A193F853207516DB5C4833F")
                    .addTestDevice("8DF2DE15D35568C3B036E7A02C490033")
                    .addTestDevice("DE2F33D2BA931C68F05167267B0F8791")
                    .addTestDevice("BE578F4552D3CAF6BC0D73943AFDF1C0")
                    .addTestDevice("2D49282B17104046F3705814D0316F86")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Same as loadIntersAd but fills the 3D interstitial, which has its own ad unit.
     */
    void loadIntersAd3D() {

        SharedPreferences prefs = NewMainActivity.this.getSharedPreferences(
                "state", 0);
        boolean paid = prefs.getBoolean("paid", false);
        if (!paid) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("113B48F14E61FECEB844E8471CEDAE7E")
                    .addTestDevice("D531006F0A193F853207516DB5C4833F")
                    .addTestDevice("8DF2DE15D35568C3B036E7A02C490033")
                    .addTestDevice("DE2F33D2BA931C68F05167267B0F8791")
                    .addTestDevice("BE578F4552D3CAF6BC0D73943AFDF1C0")
                    .addTestDevice("2D49282B17104046F3705814D0316F86")
                    .build();
            mInterstitialAd3D.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_activity);

        // Caps ad content at rating G and tags requests as child-directed; it is set before
        // initialize and before any load below, so every request from this screen carries it.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();

        MobileAds.setRequestConfiguration(requestConfiguration);

        // The completion callback is empty, so the ad loads further down do not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The helper is bound to this activity; startSetup runs asynchronously and its result is
        // only logged, so nothing below waits for billing to be ready.
        mHelper = new IabHelper(
                this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");


        mHelper.startSetup(
                new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            Log.i("Step Counter Inapp ", "Problem setting up In-app Billing: " + result);
                        } else {
                            Log.i("Step Counter Inapp ", "Hooray, IAB is fully set up! ");
                        }
                    }
                });

        removeAdsBtn = findViewById(R.id.remove_ads_btn);
        removeAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The restart hint is shown before the flow launches, so it appears whether or not
                // the purchase goes through.
                Toast.makeText(NewMainActivity.this,
                        getString(R.string.restart_app_after_purchase),
                        Toast.LENGTH_LONG).show();

                // Fixed developer payload sent with every purchase request.
                String payload = "MyToken";

                try {
                    // Request code 10001 routes the result back through onActivityResult; if
                    // another billing operation is still running, the exception is swallowed and
                    // the tap does nothing.
                    mHelper.launchPurchaseFlow(NewMainActivity.this,
                            ITEM_SKU, 10001, mPurchaseFinishedListener,
                            payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });

        changeLocation = findViewById(R.id.change_loc_btn);
        changeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(NewMainActivity.this,
                        GPSTrackerActivity.class));

            }
        });

        // The remove-ads button stays on screen until a purchase has been recorded.
        SharedPreferences prefs = getSharedPreferences(
                "state", 0);
        boolean paid = prefs.getBoolean("paid", false);
        if (paid) {
            // INVISIBLE hides the button but keeps its space in the layout.
            removeAdsBtn.setVisibility(View.INVISIBLE);
        }

        TextView pPolicy = findViewById(R.id.ppolicy);
        // OR-ing in the underline flag keeps the text's existing paint flags.
        pPolicy.setPaintFlags(pPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        pPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(NewMainActivity.this)
                        .setTitle(getString(R.string.p_policyy))
                        .setMessage(getString(R.string.p_policy_content))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
        });

        // A separate file from "state"; it holds the first-run flag and the saved city name.
        SharedPreferences appPrefs = getSharedPreferences("your_prefs",
                MODE_PRIVATE);
        boolean first = appPrefs.getBoolean("firstLounch", true);
        // A missing key counts as a first run. onCreate still runs to the end after this
        // startActivity, so the rest of the screen is set up behind the location screen.
        if(first){
            startActivity(new Intent(NewMainActivity.this,
                    GPSTrackerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        // Both ad objects must be built and given ad units before loadIntersAd and loadIntersAd3D
        // run, because those methods dereference them.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstital_ad_unit_2d));

        mInterstitialAd3D = new InterstitialAd(this);
        mInterstitialAd3D.setAdUnitId(getResources().getString(R.string.interstital_ad_unit_3d));

        loadIntersAd();
        loadIntersAd3D();


        latitudeTxt = findViewById(R.id.lati);

        twoDScreen = findViewById(R.id.get_loc);
        twoDScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 2D screen is started first and the interstitial shown over it; a fresh ad is
                // requested only right after one is shown, so a tap while no ad is ready shows
                // nothing and requests nothing.
                startActivity(new Intent(NewMainActivity.this, Main2D.class));
                if (mInterstitialAd != null){
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        loadIntersAd();
                    }
                }
            }
        });

        threeDScreen = findViewById(R.id.get_loc_menual);
        threeDScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the 2D button, using the 3D interstitial and reloading it only
                // after a show.
                startActivity(new Intent(NewMainActivity.this, Main3D.class));
                if (mInterstitialAd3D != null){
                    if (mInterstitialAd3D.isLoaded()){

                        mInterstitialAd3D.show();
                        loadIntersAd3D();
                    }
                }
            }
        });

        // When no city has been saved, the label falls back to the set-location prompt string.
        final String savedCity = appPrefs.getString(
                "city", NewMainActivity.this.getString(R.string.set_loc_plz));

        final TextView cityNameTxt = NewMainActivity.this.findViewById(R.id.city_name2);
        cityNameTxt.setText(savedCity);

        mAdView = findViewById(R.id.adView);

        // The flag is read again to decide between requesting a banner and hiding it.
        prefs = getSharedPreferences(
                "state", 0);
        paid = prefs.getBoolean("paid", false);
        if (!paid) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("CA70A5C4C343AA181F0444C30890394C")
                    .addTestDevice("D531006F0A193F853207516DB5C4833F")
                    .addTestDevice("8DF2DE15D35568C3B036E7A02C490033")
                    .addTestDevice("DE2F33D2BA931C68F05167267B0F8791")
                    .addTestDevice("11030E7FA0A7839DA31D07261641BD77")
                    .addTestDevice("BE578F4552D3CAF6BC0D73943AFDF1C0")
                    .addTestDevice("113B48F14E61FECEB844E8471CEDAE7E")
                    .addTestDevice("2D49282B17104046F3705814D0316F86")
                    .build();

            // The banner's ad unit comes from the layout's AdView; this call only supplies the
            // request.
            mAdView.loadAd(adRequest);

        }else{
            // Paid users get no banner request, and the view keeps its space in the layout.
            mAdView.setVisibility(View.INVISIBLE);
        }

    }

}
