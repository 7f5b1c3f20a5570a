/*
 * A purchase screen that sells monthly and yearly subscriptions and a one-time in-app item through
 * the Play Billing client. onCreate binds the views, loads the status strings, shows an ad banner
 * unless MyPrefs reports a purchase, and starts the billing connection. When setup succeeds, SKU
 * details for both product types arrive in onSkuDetailsResponse, which writes prices into the
 * button labels; querySubscription then relabels the buttons for items already owned. The labels
 * double as state: the click handlers compare the current text with the loaded strings to choose
 * between a toast, a plain purchase, or an upgrade or downgrade flow that names the old SKU.
 * Successful purchases are saved in MyPrefs and remove the ad fragment.
 */
package com.selmevel.relaxingnaturesounds.inapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.ads.AdFragment;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import java.util.ArrayList;
import java.util.List;

public class InAppActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, View.OnClickListener {

    @BindView(R.id.frame_inapp_back)
    FrameLayout frame_inapp_back;
    @BindView(R.id.txt_inapp_monthly)
    TextView txt_inapp_monthly;
    @BindView(R.id.txt_inapp_yearly)
    TextView txt_inapp_yearly;
    @BindView(R.id.txt_inapp_promotion)
    TextView txt_inapp_promotion;

    /**
     * Built in onCreate, and ended and nulled in onDestroy only if it is ready; querySubscription
     * returns early when it is null.
     */
    private BillingClient mBillingClient;
    AdFragment adFragment;

    /**
     * Loaded once by getStrings. The click handlers compare these case-insensitively with the
     * button text to tell what the user already owns.
     */
    String strOneTimeOfferAvailed,strGoldAvailed,strPremiumAvailed,strUpgradePremium,strDownGradeGOld;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app);
        Log.d("InApp Activity", "Creating IAB helper.");

        ButterKnife.bind(this);

        // Loaded before billing starts, because the callbacks and click handlers compare the
        // labels against these strings.
        getStrings();
        addListeners();

        if (!MyPrefs.getInstance(this).checkInappStatus())
            showAds();

        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        // The connection is asynchronous; its result arrives in onBillingSetupFinished on this
        // activity.
        mBillingClient.startConnection(this);

    }

    private void getStrings() {
        strOneTimeOfferAvailed = getString(R.string.str_one_time_availed);
        strGoldAvailed = getString(R.string.str_gold_availed);
        strPremiumAvailed = getString(R.string.str_premium_availed);
        strUpgradePremium = getString(R.string.str_upgrade_premium);
        strDownGradeGOld = getString(R.string.str_downgrade_gold);
    }

    private void addListeners() {
        txt_inapp_monthly.setOnClickListener(this);
        txt_inapp_yearly.setOnClickListener(this);
        txt_inapp_promotion.setOnClickListener(this);
    }

    @Override
    public void onBillingServiceDisconnected() {

    }


    @Override
    public void onDestroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }

    public void monthlySubClicked(View view) {

        // querySubscription sets this label when the monthly subscription is owned, so a match
        // means the plan is already active.
        if (txt_inapp_monthly.getText().toString().equalsIgnoreCase(strGoldAvailed)) {
            Toast.makeText(this, "Membership Already Availed.", Toast.LENGTH_LONG).show();
        } else {

            // This label appears when the yearly plan is owned. setOldSku makes the flow replace
            // the yearly subscription with the monthly one instead of adding a second
            // subscription.
            if (txt_inapp_monthly.getText().toString().equalsIgnoreCase(strDownGradeGOld)) {

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setOldSku(InAppConfig.YEARLY_AD_SKU)
                        .setSku(InAppConfig.MONTHLY_AD_SKU)
                        .setType(BillingClient.SkuType.SUBS)
                        .build();

                mBillingClient.launchBillingFlow(this, flowParams);

            } else {

                BillingFlowParams oldflowParams = BillingFlowParams.newBuilder()
                        .setSku(InAppConfig.MONTHLY_AD_SKU)
                        .setType(BillingClient.SkuType.SUBS)
                        .build();

                mBillingClient.launchBillingFlow(this, oldflowParams);
            }
        }
    }

    public void yearlySubClicked(View view) {

        // This label appears when the monthly plan is owned, so the flow replaces the monthly
        // subscription with the yearly one.
        if (txt_inapp_yearly.getText().toString().equalsIgnoreCase(strUpgradePremium)) {

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setOldSku(InAppConfig.MONTHLY_AD_SKU)
                    .setSku(InAppConfig.YEARLY_AD_SKU)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            mBillingClient.launchBillingFlow(this, flowParams);

        } else {

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(InAppConfig.YEARLY_AD_SKU)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            mBillingClient.launchBillingFlow(this, flowParams);
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void showAds() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        // The ad unit is handed to AdFragment as an argument under the key "AD_UNIT_ID".
        args.putString("AD_UNIT_ID", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        adFragment = new AdFragment();
        adFragment.setArguments(args);

        // replace swaps out any fragment already in the container, so calling this again leaves
        // one ad fragment.
        fragmentTransaction.replace(R.id.linearLayout_home_adContainer, adFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        Log.d("Purchase", "" + responseCode);
        if (responseCode == BillingClient.BillingResponse.OK) {
            //When every things allright
            Toast.makeText(this, "Congratulation you are subscribed successfully, Now you can enjoy All Features", Toast.LENGTH_LONG).show();

            if (purchases != null) {
                for (Purchase purchase : purchases) {

                    // This runs once per purchase, so a list of two purchases refreshes the labels
                    // twice before and between the saves.
                    querySubscription();
                    setupSuccessfullyPurcased(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponse.ITEM_UNAVAILABLE) {
            //item not offered
            Toast.makeText(this, "Sorry We are not offering this service", Toast.LENGTH_LONG).show();

        } else if (responseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
            //not available area or continent
            Toast.makeText(this, "Sorry We are not offering service in your area.", Toast.LENGTH_LONG).show();

        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            //You already purchased
            Toast.makeText(this, "You already Owned this item", Toast.LENGTH_LONG).show();

            // An item already owned still has its local flag restored from the returned purchases,
            // but the labels are not refreshed on this path.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    setupSuccessfullyPurcased(purchase);
                }
            }
        }
    }

    /**
     * Saves the flag for the purchased SKU and returns a fixed price: 1.99 for monthly, 10.99 for
     * yearly, and 0.0 for the one-time SKU or any other. The prices are constants, not read from
     * SkuDetails, and the callers here ignore the return value.
     */
    private double setupSuccessfullyPurcased(Purchase purchase) {
        double localPrice = 0.0;
        if (purchase.getSku().equals(InAppConfig.MONTHLY_AD_SKU)) {
            MyPrefs.getInstance(this).saveMonthlyInApp(true);
            localPrice = 1.99;
        } else if (purchase.getSku().equals(InAppConfig.YEARLY_AD_SKU)) {
            MyPrefs.getInstance(this).saveYearlylyInApp(true);
            localPrice = 10.99;
        } else if (purchase.getSku().equals(InAppConfig.ONE_TIME_SKU)) {
            MyPrefs.getInstance(this).saveOneTimeInApp(true);
        }
        // The fragment is removed only if this instance added it. Any exception from the commit is
        // swallowed; for example, committing after the state is saved throws
        // IllegalStateException.
        if (adFragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(adFragment).commit();
            } catch (Exception e) {
            }
        }
        return localPrice;
    }

    @Override
    public void onBillingSetupFinished(int billingResponseCode) {

        if (billingResponseCode == BillingClient.BillingResponse.OK) {
            List<String> skuList = new ArrayList<>();
            skuList.add(InAppConfig.MONTHLY_AD_SKU);
            skuList.add(InAppConfig.YEARLY_AD_SKU);
            skuList.add(InAppConfig.ONE_TIME_SKU);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // One builder is reused: it is built for SUBS, then switched to INAPP and built again.
            // This produces two separate calls to onSkuDetailsResponse, one for each type.
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            mBillingClient.querySkuDetailsAsync(params.build(), this);
            params.setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(), this);
        }
    }


    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode == BillingClient.BillingResponse.OK) {

            for (SkuDetails skuDetails : skuDetailsList) {
                Log.d("SKY", skuDetails.getPrice());
                if (skuDetails.getSku().equals(InAppConfig.MONTHLY_AD_SKU)) {
                    // %n puts a line separator in the label, so the text reads "Gold Package" on
                    // one line and the price with "/month" on the next.
                    txt_inapp_monthly.setText(String.format("Gold Package%n%s/month", skuDetails.getPrice()));

                } else if (skuDetails.getSku().equals(InAppConfig.YEARLY_AD_SKU)) {
                    txt_inapp_yearly.setText(String.format("Premium Package%n%s/year", skuDetails.getPrice()));
                } else if (skuDetails.getSku().equalsIgnoreCase(InAppConfig.ONE_TIME_SKU)) {
                    txt_inapp_promotion.setText(String.format("One Time Offer %n%s", skuDetails.getPrice()));
                }
            }
            // This runs after each of the two detail responses, so labels for owned items
            // overwrite the price labels just set.
            querySubscription();
        }
    }

    public void querySubscription() {
        if (mBillingClient == null) {
            return;
        }
        // A synchronous call that returns the purchases the client currently knows about, with no
        // network round trip started here.
        List<Purchase> purchasesList = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
        for (Purchase purchase : purchasesList) {

            // For an owned monthly plan, the monthly button shows it as availed and stops
            // responding to taps, and the yearly button is offered as an upgrade.
            if (purchase.getSku().equalsIgnoreCase(InAppConfig.MONTHLY_AD_SKU)) {
                txt_inapp_monthly.setText(strGoldAvailed);
                txt_inapp_monthly.setOnClickListener(null);
                txt_inapp_yearly.setText(strUpgradePremium);

            } else if (purchase.getSku().equalsIgnoreCase(InAppConfig.YEARLY_AD_SKU)) {
                // For an owned yearly plan, the yearly button stops responding to taps, and the
                // monthly button is offered as a downgrade.
                txt_inapp_yearly.setText(strPremiumAvailed);
                txt_inapp_monthly.setText(strDownGradeGOld);
                txt_inapp_yearly.setOnClickListener(null);

            }

        }

        List<Purchase> purchasesList1 = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        for (Purchase purchase : purchasesList1) {
            // Owning the one-time item hides both subscription buttons entirely; GONE also removes
            // the space they took up.
            if (purchase.getSku().equalsIgnoreCase(InAppConfig.ONE_TIME_SKU)) {
                txt_inapp_promotion.setText(strOneTimeOfferAvailed);
                txt_inapp_monthly.setVisibility(View.GONE);
                txt_inapp_yearly.setVisibility(View.GONE);
            }
        }
    }

    public void oneTimeSubClicked(View view) {
        if (txt_inapp_promotion.getText().toString().equalsIgnoreCase(strOneTimeOfferAvailed)) {
            Toast.makeText(this, "One Time Offer Already Availed.", Toast.LENGTH_LONG).show();
        } else {
            // The one-time item is bought as INAPP, not SUBS, which matches how querySubscription
            // looks it up.
            BillingFlowParams oldflowParams = BillingFlowParams.newBuilder()
                    .setSku(InAppConfig.ONE_TIME_SKU)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            mBillingClient.launchBillingFlow(this, oldflowParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; only the three labels wired in addListeners
        // reach this switch.
        switch (view.getId()) {
            case R.id.txt_inapp_monthly:
                monthlySubClicked(view);
                break;
            case R.id.txt_inapp_promotion:
                oneTimeSubClicked(view);
                break;
            case R.id.txt_inapp_yearly:
                yearlySubClicked(view);
                break;
        }
    }
}
