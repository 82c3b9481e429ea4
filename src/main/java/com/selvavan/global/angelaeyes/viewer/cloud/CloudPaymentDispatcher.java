package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;

import com.selvavan.global.http.response.SuborderRespDesc;

import i.a.a.a;
import i.a.a.b;

/**
 * Overrides CloudBase methods so that each call is wrapped instead of run directly. Purchase,
 * order and verification calls are handed to a.a, while dialog, toast and payment-start calls go
 * to b.a with a delay of 0.
 */
public final class CloudPaymentDispatcher
extends CloudBase
{

    /**
     * Neither context nor obj is used, and instances come only from create.
     */
    private CloudPaymentDispatcher(Context context, Object obj)
    {
        initialize();
    }

    @Override
    protected void buyCloudServiceWithCrad(final String cardNo, final String cardPwd)
    {
        a.a(new a.b("", 0L, "")
        {

            @Override
            public void a()
            {
                try
                {
                    CloudPaymentDispatcher.super.buyCloudServiceWithCrad(cardNo, cardPwd);
                }
                catch (Throwable throwable)
                {
                    // A throw from the superclass call goes no further than this catch. It is
                    // passed to the default uncaught exception handler with the current thread,
                    // and every a.a wrapper below does the same.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    protected void buyCloudServiceWithPoints(final long points, final String serviceId)
    {
        a.a(new a.b("", 0L, "")
        {

            @Override
            public void a()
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
        // Every b.a wrapper follows this pattern: the arguments are captured as finals and the
        // superclass method runs inside the Runnable. Unlike the a.a wrappers there is no catch,
        // so a throw is not redirected.
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.dialogDismiss();
            }

        }, 0L);
    }

    @Override
    void doPayforGoogle(final String signature)
    {
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.doPayforGoogle(signature);
            }

        }, 0L);
    }

    @Override
    void requestNewOrder(final int productCount, final String productPack, final String linkId, final int orderType)
    {
        a.a(new a.b("", 0L, "")
        {

            @Override
            public void a()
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
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    void showOrderToast(final boolean result, final int what)
    {
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showOrderToast(result, what);
            }

        }, 0L);
    }

    @Override
    void showPayforCardResult(final int result)
    {
        b.a("", new Runnable()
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
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showRedeemResult(result);
            }

        }, 0L);
    }

    @Override
    public void showToast(final int resid)
    {
        b.a("", new Runnable()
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
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.startPaypal();
            }

        }, 0L);
    }

    @Override
    void startWeixinPay(final SuborderRespDesc suborder)
    {
        b.a("", new Runnable()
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
        a.a(new a.b("", 0L, "")
        {

            @Override
            public void a()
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
        a.a(new a.b("", 0L, "")
        {

            @Override
            public void a()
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
        b.a("", new Runnable()
        {

            @Override
            public void run()
            {
                CloudPaymentDispatcher.super.showToast(message);
            }

        }, 0L);
    }

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static CloudPaymentDispatcher create(Context context, Object obj)
    {
        return new CloudPaymentDispatcher(context, obj);
    }

    private void initialize()
    {
    }


}
