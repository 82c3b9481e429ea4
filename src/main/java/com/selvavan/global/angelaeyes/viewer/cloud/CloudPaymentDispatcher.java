/*
 * Puts each overridden CloudBase call on a fixed thread. The override only schedules a task and
 * returns, and the task later calls the CloudBase version of the same method with the captured
 * arguments. No override returns a result or waits for the work to finish, so a caller cannot
 * learn the outcome from the call itself. Because the constructor is private, the static create
 * method is the only way to build an instance.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;

import com.selvavan.global.http.response.SuborderRespDesc;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Overrides CloudBase methods so that each call is wrapped instead of run directly. Purchase,
 * order and verification calls are handed to BackgroundExecutor.execute, while dialog, toast and
 * payment-start calls go to UiThreadExecutor.runTask with a delay of 0.
 */
public final class CloudPaymentDispatcher
extends CloudBase
{

    /**
     * Private, so instances are built through create. The body only calls initialize.
     */
    private CloudPaymentDispatcher(Context context, Object obj)
    {
        initialize();
    }

    @Override
    protected void buyCloudServiceWithCrad(final String cardNo, final String cardPwd)
    {
        // Queues the purchase on BackgroundExecutor with no delay, so the caller returns before
        // the card number and password reach the superclass method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    // The qualified super call reaches the CloudBase implementation. Calling
                    // buyCloudServiceWithCrad without it would run this override again and queue
                    // the same task over and over, and the same holds for every wrapper here.
                    CloudPaymentDispatcher.super.buyCloudServiceWithCrad(cardNo, cardPwd);
                }
                catch (Throwable throwable)
                {
                    // A throw from the superclass call goes no further than this catch. It is
                    // passed to the default uncaught exception handler with the current thread,
                    // and every BackgroundExecutor wrapper below does the same.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    protected void buyCloudServiceWithPoints(final long points, final String serviceId)
    {
        // The points purchase follows the same background pattern, with the long points value and
        // serviceId captured for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    CloudPaymentDispatcher.super.buyCloudServiceWithPoints(points, serviceId);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void dialogDismiss()
    {
        // Every UiThreadExecutor wrapper follows this pattern: the arguments are captured as
        // finals and the superclass method runs inside the Runnable. Unlike the BackgroundExecutor
        // wrappers there is no catch, so a throw is not redirected.
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.dialogDismiss();
            }

        }, 0L);
    }

    /**
     * Starts the Google payment on the UI thread, so this method can be called from any thread.
     * The signature string is passed through unchanged.
     */
    @Override
    void doPayforGoogle(final String signature)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.doPayforGoogle(signature);
            }

        }, 0L);
    }

    /**
     * All four order parameters are captured and handed unchanged to CloudBase.requestNewOrder on
     * a background thread. The override itself does not check productCount or orderType.
     */
    @Override
    void requestNewOrder(final int productCount, final String productPack, final String linkId, final int orderType)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    CloudPaymentDispatcher.super.requestNewOrder(productCount, productPack, linkId, orderType);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void showLoadingDialog()
    {
        // The dialog is posted rather than shown directly, so it appears only once the main thread
        // reaches this task.
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showLoadingDialog();
            }

        }, 0L);
    }

    /**
     * The boolean result and the what code are passed as they are. Choosing the toast from them is
     * left to CloudBase.showOrderToast.
     */
    @Override
    void showOrderToast(final boolean result, final int what)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showOrderToast(result, what);
            }

        }, 0L);
    }

    /**
     * The int result reaches the superclass on the UI thread.
     */
    @Override
    void showPayforCardResult(final int result)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showPayforCardResult(result);
            }

        }, 0L);
    }

    @Override
    void showRedeemResult(final boolean result)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showRedeemResult(result);
            }

        }, 0L);
    }

    /**
     * Public, like the String overload at the end of the class. Both post the toast to the UI
     * thread, which lets code on a background thread show one.
     */
    @Override
    public void showToast(final int resid)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showToast(resid);
            }

        }, 0L);
    }

    @Override
    void startPaypal()
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.startPaypal();
            }

        }, 0L);
    }

    /**
     * The suborder object is captured by reference, so startWeixinPay sees any change made to it
     * before the UI thread runs the task.
     */
    @Override
    void startWeixinPay(final SuborderRespDesc suborder)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.startWeixinPay(suborder);
            }

        }, 0L);
    }

    @Override
    void verifyPayment(final String dealNumber, final String paypalOrderId, final String paypalExtStr)
    {
        // Verification with the deal number and the two paypal strings runs in the background. The
        // caller never receives an exception from it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    CloudPaymentDispatcher.super.verifyPayment(dealNumber, paypalOrderId, paypalExtStr);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void verifyPaymentForGoogle(final String purchaseToken)
    {
        // Verifying the Google purchase token follows the same background pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    CloudPaymentDispatcher.super.verifyPaymentForGoogle(purchaseToken);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    public void showToast(final String message)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showToast(message);
            }

        }, 0L);
    }

    /**
     * Forwards both arguments to the private constructor and returns a new instance on every call.
     */
    public static CloudPaymentDispatcher create(Context context, Object obj)
    {
        return new CloudPaymentDispatcher(context, obj);
    }

    private void initialize()
    {
    }


}
