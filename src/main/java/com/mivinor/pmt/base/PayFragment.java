/*
 * Exposes payment entry points that all go through one lazily created PayDelegate and pass it the
 * stored payCallback. setPayCallback therefore has to run before any start method and before
 * onActivityCreated, because restoring state reads the callback at that moment. Resume, save,
 * activity-result and destroy events reach the delegate only once it exists; restoring state is
 * the one lifecycle path that creates it.
 */
package com.mivinor.pmt.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * 用于Fragment中支持支付的简要封装
 */
public class PayFragment extends ActivityHelperFragment
{
    private PayDelegate payDelegate;
    private PayCallback payCallback;
    
    /**
     * Creates and initializes the delegate once; later calls reuse it.
     */
    private final PayDelegate getPayDelegate ()
    {
        if (payDelegate == null)
        {
            payDelegate = new PayDelegate( getPermissionActivity() );
            payDelegate.initialize();
        }
        return payDelegate;
    }
    
    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        if (payDelegate != null)
        {
            payDelegate.onDestroy();
        }
    }
    
    @Override
    public void onResume ()
    {
        super.onResume();
        if (payDelegate != null)
        {
            // Forwards resume so that payManager's onResume runs with the current context.
            payDelegate.release( getContext() );
        }
    }
    
    protected final void setPayCallback (PayCallback payCallback)
    {
        this.payCallback = payCallback;
    }
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated( savedInstanceState );
        // State is restored only after a recreation, and that creates the delegate even if this
        // instance never started a payment.
        if (savedInstanceState != null)
        {
            getPayDelegate().restoreState( savedInstanceState, payCallback );
        }
    }
    
    @Override
    public void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState( outState );
        // A fragment that never used payment writes nothing into outState.
        if (payDelegate != null)
        {
            payDelegate.saveState( getContext(), outState );
        }
    }
    
    public final boolean hasPayDelegate ()
    {
        // Reports true once any payment method or a state restore has created the delegate.
        return payDelegate != null;
    }
    
    public final void startAndroidPay (String url)
    {
        // Goes through PayDelegate.shareImage to the UnionPayHelper's startSEPay.
        getPayDelegate().shareImage( url, payCallback );
    }
    
    public final void startCmbAliPay (String url)
    {
        getPayDelegate().payWithManager( url, payCallback );
    }
    
    public final void startUnionPay (String url)
    {
        getPayDelegate().shareWithHelper( url, payCallback );
    }
    
    public final void startPay (String url)
    {
        getPayDelegate().payWithTask( url, payCallback );
    }
    
    public final void queryAndroidPayType ()
    {
        getPayDelegate().attachCallback( payCallback );
    }
    
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Calling super first lets ActivityHelperFragment forward the result to its presenter
        // before the delegate checks for request code 10.
        super.onActivityResult( requestCode, resultCode, data );
        if (payDelegate != null)
        {
            payDelegate.onActivityResult( requestCode, resultCode, data );
        }
    }
    
    public final void startAliPay (String url)
    {
        // Goes through payWithStateHelper to the AlipayPresenter.
        getPayDelegate().payWithStateHelper( url, payCallback );
    }
    
}
