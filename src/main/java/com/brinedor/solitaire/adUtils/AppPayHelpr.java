/*
 * Sells and checks one in-app product through an IabHelper. The constructor starts billing setup,
 * trusts a purchase flag stored by AppPayState if one is set, and otherwise asks the store for the
 * product's inventory. The setup and inventory callbacks fill shared fields (mState, hasPurchased,
 * hasProductReady, skuPrice, setupState). excutePayAction later reads these to show a "done"
 * toast, a price dialog or an error toast. Buying runs from the price dialog through payForProduct
 * to purchaseListener, which stores the flag and offers a restart. The hosting activity must pass
 * its activity results to handleActivityResult and call destory when it is finished.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fgames.cocos.solitaire.R;
import com.brinedor.customad.StaticFlurryEvent;
import com.brinedor.inapppay.IabHelper;
import com.brinedor.inapppay.IabResult;
import com.brinedor.inapppay.Inventory;
import com.brinedor.inapppay.Purchase;
import com.brinedor.inapppay.SkuDetails;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.dialogs.CommonDialog;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.PRODialog;

import java.util.ArrayList;
import java.util.List;

public class AppPayHelpr {

    private static  String TAG = "AppPayHelpr";

    public static String EventName = "getPrice";

    /**
     * Static, so the value is shared by every instance. It is set only when the store inventory
     * reports an existing purchase of skuId.
     */
    public static boolean unInstallHasPurchase = false;
    private enum InitState{start,finish}

    /**
     * Stays start until a setup or inventory callback ends, with success or failure.
     * excutePayAction treats start as "still preparing" and answers with the wait toast.
     */
    InitState mState;

    Context mContext;
    IabHelper mHelpr;

    /**
     * skuPrice is the price string shown in the price dialog. setupState holds the last failure
     * message, which excutePayAction shows in a toast.
     */
    String skuPrice = null;
    String setupState = null;
    String skuId = null;

    boolean hasPurchased = false;
    boolean hasProductReady = false;

    /**
     * True when the purchase is known from the stored flag rather than from the store. This keeps
     * excutePayAction from storing the flag and offering a restart a second time.
     */
    boolean isFromSP = false;

    private static String getAppKey(Context pContext) {
        String key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        return key;
    }

    public AppPayHelpr(final Context context, String id){
        mContext = context;
        mState = InitState.start;

        skuId = id;

        mHelpr = new IabHelper(context,getAppKey(context));
        mHelpr.enableDebugLogging(true);

        mHelpr.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // destory nulls mHelpr, so a callback that arrives after destory changes nothing,
                // and mState then stays start.
                if(mHelpr != null)
                {
                    // A failure keeps the message for excutePayAction and still sets mState to
                    // finish, so the user sees the error instead of the wait toast.
                    if (!result.isSuccess()) {
                        // Oh no, there was a problem.
                        Log.e(TAG, "Problem setting up in-app billing (failed to connect gp service)");

                        setupState = result.getMessage();
                        mState = InitState.finish;
                        return;
                    }
                    try
                    {
                        // check local
                        if(!AppPayState.getPayIdState(context,skuId))
                        {
                            List<String> additionalSkuList = new ArrayList<String>();
                            additionalSkuList.add(skuId);

                            // The query is asynchronous, so mState stays start until
                            // mGotInventoryListener runs.
                            queryInventoryAsync(additionalSkuList);
                            isFromSP = false;
                        }
                        else
                        {
                            mState = InitState.finish;
                            hasPurchased = true;
                            isFromSP = true;
                        }
                    }
                    catch (Throwable e)
                    {
                        // Any exception here, including one thrown by queryInventoryAsync, ends
                        // preparation with a generic message so the pay flow does not wait
                        // forever.
                        e.printStackTrace();

                        setupState = "Unknow Exception";
                        mState = InitState.finish;
                    }
                }
            }
        });
    }

    /**
     * The inventory result decides the product's state: an owned purchase marks it bought and
     * writes the stored flag, otherwise SkuDetails supplies the price. mState is left at start
     * only when mHelpr or skuId is null; every other path sets it to finish.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            try
            {
                Log.e(TAG, "onQueryInventoryFinished: " + (mHelpr == null));

                if(mHelpr != null)
                {
                    if (result.isFailure()) {
                        // Handle failure
                        Log.e(TAG, "Failed to query inventory: " + result );

                        setupState = result.getMessage();
                        mState = InitState.finish;
                        return;
                    }

                    if(skuId != null)
                    {
                        // A non-null purchase means the store reports this sku as already bought,
                        // for example after a reinstall when the local flag is gone.
                        Purchase gasPurchase = inventory.getPurchase(skuId);
                        if(gasPurchase != null)
                        {
                            Log.e(TAG, "purchased before." + skuId );

                            hasPurchased = true;
                            mState = InitState.finish;
                            AppPayState.setPayIdState(mContext, skuId, true);
                            unInstallHasPurchase = true;
                        }
                        else
                        {
                            SkuDetails skuDetails = inventory.getSkuDetails(skuId);
                            // Missing details mean the store returned nothing for this sku, so
                            // buying is disabled and excutePayAction will toast "Invalid Product".
                            if(skuDetails == null)
                            {
                                Log.e(TAG, "Failed to get price." );

                                setupState = "Invalid Product";
                                hasProductReady = false;
                                hasPurchased  = false;
                                mState = InitState.finish;
                                return;
                            }

                            hasPurchased = false;
                            hasProductReady = true;
                            // The price string is kept exactly as the store returned it, for
                            // display in PRODialog.
                            skuPrice = skuDetails.getPrice();
                            mState = InitState.finish;
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();

                setupState = "Unknow Exception";
                mState = InitState.finish;
            }
        }
    };

    /**
     * Queries owned purchases plus the listed skus and sends the result to mGotInventoryListener.
     * It does nothing once destory has cleared mHelpr.
     */
    public void queryInventoryAsync(List<String> additionalSkuList)throws Throwable
    {
        if(mHelpr != null)
            mHelpr.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);
    }

    /**
     * Called whenever no purchase dialog stays open for the caller. excutePayAction calls it on
     * every branch except the price dialog, which calls it only when the dialog is dismissed.
     */
    public interface ExecutePayListener
    {
        public void onNoPay();
    }

    /**
     * Picks a response from the state the callbacks left. Example: setup finished, not bought,
     * price found → price dialog. Setup finished with an error → onNoPay and a setupState toast.
     * Setup not finished → onNoPay and the wait toast. Any exception also ends in onNoPay.
     */
    public void excutePayAction(Activity activity,ExecutePayListener listener)
    {
        try
        {
            if(mState == InitState.finish)
            {
                if(hasPurchased)
                {
                    if(isFromSP)
                    {
                        Toast.makeText(activity, R.string.ad_transacte_finish,Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The store found a purchase that is not stored locally yet, so the flag
                        // is stored and a restart offered. isFromSP is then set so later calls
                        // only show the toast.
                        Toast.makeText(activity, R.string.ad_transacte_finish,Toast.LENGTH_SHORT).show();
                        AppPayState.setPayIdState(activity, skuId, true);
                        showRestartDialog(mContext);

                        isFromSP = true;
                    }

                    if(listener != null)
                        listener.onNoPay();
                }
                else
                {
                    if(hasProductReady)
                    {
                        showPriceDialog(activity, skuId, listener);
                    }
                    else
                    {
                        if(listener != null)
                            listener.onNoPay();

                        Toast.makeText(activity,setupState,Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                if(listener != null)
                    listener.onNoPay();

                Toast.makeText(activity, activity.getString(R.string.ad_wait_prepair),Toast.LENGTH_SHORT).show();
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();

            if(listener != null)
                listener.onNoPay();
        }
    }

    PRODialog proDialog = null;
    /**
     * Closes any open price dialog first so only one exists. A click starts the purchase, and a
     * dismissal, whatever its cause, reports onNoPay to the listener.
     */
    public void showPriceDialog(final Activity activity, final String productId,final ExecutePayListener listener)
    {
        try
        {
            String price = skuPrice;

            if(proDialog != null)
            {
                proDialog.dismiss();
                proDialog = null;
            }

            proDialog = new PRODialog(mContext,price);
            proDialog.setListener(new DlgBtnClickListener() {
                @Override
                public void onClick(int index) {

                    payForProduct(activity,productId);
                }
            });

            proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if(listener != null)
                    {
                        listener.onNoPay();
                    }
                }
            });

            proDialog.show();

            StaticFlurryEvent.logFabricEvent(TAG, "priceDialog", "show");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if(listener != null)
            {
                listener.onNoPay();
            }
        }
    }

    /**
     * Handles the purchase result. A failure logs and shows a toast. A success for skuId (compared
     * ignoring case) stores the flag and offers a restart, and a success for any other sku changes
     * nothing. The in-memory flags are not touched here, so the stored flag is what marks the
     * product bought when the constructor runs again.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase info) {

                    try
                    {
                        if(mHelpr == null)
                            return;

                        if (result.isFailure()) {
                            Log.d(TAG, " Error purchasing " + result);
                            Log.d(TAG, " Error purchasing " + result.getResponse());

                            EventLogUtil.logEvent("广告 -- 付费失败:" + result.getMessage());
                            Toast.makeText(mContext, mContext.getString(R.string.ad_transacte_failed_tip),Toast.LENGTH_SHORT).show();

                            return;

                        } else if (info.getSku().equalsIgnoreCase(skuId)) {
                            Log.d(TAG, "purchasing success " + skuId);

                            AppPayState.setPayIdState(mContext, skuId, true);

                            EventLogUtil.logEvent("广告 -- 付费成功");

                            showRestartDialog(mContext);
                        }

                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            CommonDialog restartDialog = null;
            /**
             * Closes any open restart dialog first. Only the button reported as index 1 restarts:
             * it launches the app's launch intent with FLAG_ACTIVITY_CLEAR_TASK, then ends the
             * process with System.exit(0), so the constructor runs again and reads the stored
             * flag. Exceptions while building the dialog are swallowed.
             */
            public void showRestartDialog(final Context context)
            {
                try
                {
                    if(restartDialog != null)
                    {
                        restartDialog.dismiss();
                        restartDialog = null;
                    }

                    restartDialog = new CommonDialog(context, R.string.ad_restart_tip, R.string.ad_tip_cancel, R.string.ad_restart,
                            new DlgBtnClickListener() {
                                @Override
                                public void onClick(int index) {
                                    if (index == 1) {
                                        Intent i = mContext.getPackageManager()
                                                .getLaunchIntentForPackage(mContext.getPackageName());
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mContext.startActivity(i);
                                        System.exit(0);
                                    }
                                }
                            });

                    restartDialog.show();
                }
                catch (Throwable e)
                {

                }
            }

    /**
     * Starts the store purchase with request code 0 and an empty payload. The result reaches
     * purchaseListener only if the activity passes its result to handleActivityResult.
     */
    private void payForProduct(Activity activity, String productId)
    {
        try
        {
            mHelpr.launchPurchaseFlow(activity,
                    productId, 0, purchaseListener,"");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lets the helper dispose after any pending work, then nulls mHelpr so that all callbacks and
     * handleActivityResult stop acting.
     */
    public void destory()
    {
        try
        {
            if(mHelpr != null)
            {
                mHelpr.disposeWhenFinished();
                mHelpr = null;
            }
        }
        catch (Throwable e)
        {
            Log.d(TAG, "destory: " + e.getCause());
        }
    }

    /**
     * Hands the activity result to the helper and returns its answer. Returns false after destory
     * or if the helper throws.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            if(mHelpr != null)
            {
                return mHelpr.handleActivityResult(requestCode,resultCode,data);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
