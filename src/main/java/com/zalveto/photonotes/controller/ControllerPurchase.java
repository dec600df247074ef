/*
 * Runs the in-app purchase flow for the one-time "unlimited_categories" product through the Play
 * Billing client and reports each outcome through an IMsgCallback as "Purchased" or
 * "PurchaseFail". checkPurchasedUnlimCateg starts a chain of asynchronous steps: connect, read
 * purchase history, fetch product details, launch the purchase screen, then consume the finished
 * purchase. Each step starts the next one from inside its listener, so the steps run strictly in
 * that order. The steps share state through fields: the client, the fetched product details, the
 * last purchase and the callback.
 */
package com.zalveto.photonotes.controller;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.common.collect.ImmutableList;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.model.IMsgCallback;

import java.util.List;

public class ControllerPurchase {
	
	static final String TAG = "photonotes_InAppPurchaseTag";
	/**
	 * Created in billingSetup. Every later step goes through this client, so none of them can run
	 * before checkPurchasedUnlimCateg.
	 */
	private BillingClient billingClient;
	/**
	 * Set by queryProduct and read by makePurchase, so makePurchase depends on a successful
	 * product query.
	 */
	private ProductDetails productDetails;
	/**
	 * Set by completePurchase and read by consumePurchase.
	 */
	private Purchase purchase;
	/**
	 * Assigned in checkPurchasedUnlimCateg and used by every listener, including the purchase
	 * listener built with the object.
	 */
	private IMsgCallback callback;
	

	/**
	 * Receives the result of launchBillingFlow. An OK code with a non-null list hands each
	 * purchase to completePurchase. A cancel, or any other code, sends a "PurchaseFail" message
	 * instead, and for other codes the numeric code is appended.
	 */
	private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
				for (Purchase purchase : purchases) {
					completePurchase(purchase);
				}
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				Log.d(TAG, "onPurchasesUpdated: Purchase Canceled");
				callback.onMessage("PurchaseFail", "Purchase Canceled");
			} else {
				Log.d(TAG, "onPurchasesUpdated: Error");
				callback.onMessage("PurchaseFail", "Error " + billingResult.getResponseCode());
			}
		}
	};

	/**
	 * The callback is stored before setup because every result arrives later on a listener. Only
	 * an exception thrown while setup runs synchronously is reported from here.
	 */
	public void checkPurchasedUnlimCateg(Activity a, IMsgCallback callback){

		this.callback = callback;

		try {
			billingSetup(a);
		} catch (Exception e) {
			callback.onMessage("PurchaseFail", e.getMessage());
		}
	}
	
	private void billingSetup(Activity a) {
		
		// The builder needs pending purchases enabled, or build() throws; the caller's catch turns
		// that exception into a "PurchaseFail" message.
		this.billingClient = BillingClient.newBuilder(a)
				.setListener(this.purchasesUpdatedListener)
				.enablePendingPurchases().build();
		
		// Connecting is asynchronous, and the history check starts only once setup reports OK. A
		// later disconnect only sends a message and does not reconnect.
		this.billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {

				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					Log.d(TAG, "OnBillingSetupFinish connected");
					checkIfAlreadyPurchased(a);
				} else {
					Log.d(TAG, "OnBillingSetupFinish failed");
					callback.onMessage("PurchaseFail", a.getResources().getString(R.string.txt_billing_err) + billingResult.getResponseCode());
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "OnBillingSetupFinish connection lost");
				callback.onMessage("PurchaseFail", a.getResources().getString(R.string.txt_billing_conn_lost));
			}
		});
	}
	
	private void checkIfAlreadyPurchased(Activity a) {
		
		// Reads in-app purchase history, which decides whether the product is already owned before
		// anything is offered for sale.
		this.billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), 
				new PurchaseHistoryResponseListener() {

					@Override
					public void onPurchaseHistoryResponse(BillingResult billingResult, List list) {
						
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						
							for (Object purchase: list) {
								
								// A record matches when its string form contains the product id at
								// an index above zero. The first match reports "Purchased" and
								// stops the chain.
								if (purchase.toString().indexOf("unlimited_categories") > 0) {
									// already purchased
									callback.onMessage("Purchased", "unlimited_categories");
									Log.d(TAG, "Already purchased");
									return;
								}
							}
							
							// Reached only when no history record matched, so the purchase path
							// begins.
							queryProduct(a);
							
							
						} else {
							callback.onMessage("PurchaseFail", a.getResources().getString(R.string.txt_billing_history_err) + billingResult.getResponseCode());
						}
					}
		});
	}
	
	private void queryProduct(Activity a) {
		
		ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
				QueryProductDetailsParams.Product.newBuilder().setProductId("unlimited_categories")
						.setProductType(BillingClient.ProductType.INAPP).build());
		
			
		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
		// The billing result code is not checked here; only whether the list is empty decides the
		// branch.
		this.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
					
					@Override
					public void onProductDetailsResponse(BillingResult billingResult,
							List<ProductDetails> list) {
						
						if (list.isEmpty() == false) {
							
							for (ProductDetails details: list) {
								
								// Overwritten on each pass, so when nothing matches, the field
								// keeps the last entry.
								productDetails = details;
								
								Log.d(TAG, "onProductDetailsResponse: " + productDetails.getName());
								
								if (productDetails.getProductId().equalsIgnoreCase("unlimited_categories")) {
									// product exists
									makePurchase(a);
									return;
								}
							}
							
							// Reached when the list had entries but none carried the expected id.
							callback.onMessage("PurchaseFail", "Product not found");
							
						} else {
							Log.d(TAG, "onProductDetailsResponse: No products");
							callback.onMessage("PurchaseFail", a.getResources().getString(R.string.txt_no_purch_avail));
						}
					}
		});
	}

	/**
	 * Launches the purchase screen with the stored productDetails. The outcome does not come back
	 * here; it arrives at purchasesUpdatedListener.
	 */
	public void makePurchase(Activity a) {
		
		ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
				  ImmutableList.of(
				    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
				);

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
		this.billingClient.launchBillingFlow(a, billingFlowParams);
	}
	
/**
 * Only PURCHASED goes on to consumption. Other states, such as pending, produce no message here.
 */
private void completePurchase(Purchase item) {
		
		this.purchase = item;
		int purchaseState = purchase.getPurchaseState();
		
		if (purchaseState == Purchase.PurchaseState.PURCHASED) {
			
			Log.d(TAG, "Purchase Complete");
			consumePurchase();
			
		}
	}
	
	
	
	/**
	 * Consuming the one-time product lets it be bought again. An OK result reports "Purchased",
	 * and any other code produces no message.
	 */
	public void consumePurchase() {
		
		// Reads the purchase field, so completePurchase must have run first.
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(this.purchase.getPurchaseToken()).build();
		
		ConsumeResponseListener listener = new ConsumeResponseListener() {

			@Override
			public void onConsumeResponse(BillingResult billingResult, String s) {
				
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					callback.onMessage("Purchased", "unlimited_categories");
				}
			}
			
		};
		
		this.billingClient.consumeAsync(consumeParams, listener);
	}

}
