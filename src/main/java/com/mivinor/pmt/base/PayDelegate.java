/*
 * Holds up to four payment helpers. Each is created once by its private getter, which on every
 * call installs a new PayCallbackAdapter wrapping the activity and the caller's PayCallback. The
 * public start methods each pick one helper, and PayFragment forwards lifecycle events here:
 * release on resume, saveState and restoreState, onActivityResult and onDestroy. The adapter turns
 * helper events into loading UI, messages and PayCallback calls.
 */
package com.mivinor.pmt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollavex.net.entity.bridge.AndroidPayType;
import com.mivinor.pmt.common.pay.AlipayPresenter;
import com.mivinor.pmt.common.pay.CmbAlipayPresenter;
import com.mivinor.pmt.common.payment.UnionPayHelper;
import com.mivinor.pmt.common.pay.wechat.WeChatPayHelper;

/**
 * 用于Fragment中支持支付的简要封装
 */
public class PayDelegate
{
    final BasePermissionActivity activity;
    
    /**
     * Each helper stays null until its getter first runs. release, saveState, onActivityResult and
     * onDestroy check for null, so they never create one, while restoreState does create
     * payManager.
     */
    private CmbAlipayPresenter payManager;
    private UnionPayHelper shareImageHelper;
    private WeChatPayHelper shareHelper;
    private AlipayPresenter payStateHelper;
    
    
    public PayDelegate (BasePermissionActivity activity)
    {
        this.activity = activity;
    }
    
    public void initialize ()
    {
    
    }
    
    /**
     * Called from PayFragment.onResume and forwards the context to payManager.onResume.
     */
    public void release (Context context)
    {
        if (payManager != null)
        {
            payManager.onResume( context );
        }
    }
    
    /**
     * Tears down only the helpers that were actually created.
     */
    public void onDestroy ()
    {
        if (shareHelper != null)
        {
            shareHelper.unregister();
        }
        if (shareImageHelper != null)
        {
            shareImageHelper.clearCallback();
        }
        if (payStateHelper != null)
        {
            payStateHelper.cancel();
        }
        if (payManager != null)
        {
            payManager.cancel();
        }
    }
    
    public void saveState (Context context, Bundle outState)
    {
        if (payManager != null)
        {
            payManager.saveToBundle( context, outState );
        }
    }
    
    public void restoreState (Bundle savedInstanceState, PayCallback payCallback)
    {
        // This always creates payManager, even if it did not exist before, and attaches the
        // callback before restoring so that restored state can report through it.
        getPayManager( payCallback ).restoreFromBundle( savedInstanceState );
    }
    
    public final void shareImage (String url, PayCallback payCallback)
    {
        // Uses the UnionPayHelper in shareImageHelper through startSEPay;
        // PayFragment.startAndroidPay leads here.
        getShareHelper( payCallback ).startSEPay( activity, url );
    }
    
    public final void payWithManager (String url, PayCallback payCallback)
    {
        getPayManager( payCallback ).startPay( activity, url );
    }
    
    public final void shareWithHelper (String url, PayCallback payCallback)
    {
        // Uses the same UnionPayHelper as shareImage, but through startPay.
        getShareHelper( payCallback ).startPay( activity, url );
    }
    
    public final void payWithTask (String url, PayCallback payCallback)
    {
        getPayTask( payCallback ).pay( url );
    }
    
    public final void attachCallback (PayCallback payCallback)
    {
        // Fetches SE pay info with the UnionPayHelper; any resulting pay type arrives through
        // onPayTypeSelected.
        getShareHelper( payCallback ).fetchSEPayInfo( activity );
    }
    
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Only request code 10 is handled, and it goes to shareImageHelper with the data alone;
        // resultCode is not passed on.
        if (requestCode == 10)
        {
            if (shareImageHelper != null)
            {
                shareImageHelper.handleResult( data );
            }
        }
    }
    
    public final void payWithStateHelper (String url, PayCallback payCallback)
    {
        getPayStateHelper( payCallback ).pay( activity, url );
    }
    
    private AlipayPresenter getPayStateHelper (final PayCallback payCallback)
    {
        if (payStateHelper == null)
        {
            payStateHelper = new AlipayPresenter( null );
            payStateHelper.reset();
        }
        // A fresh adapter is set on every call, not only on creation, so the PayCallback passed
        // most recently is the one installed.
        payStateHelper.setListener( new PayCallbackAdapter( activity, payCallback ) );
        return payStateHelper;
    }
    
    private CmbAlipayPresenter getPayManager (final PayCallback payCallback)
    {
        if (payManager == null)
        {
            payManager = new CmbAlipayPresenter( null );
            payManager.reset();
        }
        payManager.setListener( new PayCallbackAdapter( activity, payCallback ) );
        return payManager;
    }
    
    private UnionPayHelper getShareHelper (final PayCallback payCallback)
    {
        if (shareImageHelper == null)
        {
            shareImageHelper = new UnionPayHelper( null );
            shareImageHelper.release();
        }
        shareImageHelper.setCallback( new PayCallbackAdapter( activity, payCallback ) );
        return shareImageHelper;
    }
    
    private WeChatPayHelper getPayTask (final PayCallback payCallback)
    {
        if (shareHelper == null)
        {
            shareHelper = new WeChatPayHelper( activity, null );
            shareHelper.register();
        }
        shareHelper.setCallback( new PayCallbackAdapter( activity, payCallback ) );
        return shareHelper;
    }
    
    /**
     * Maps helper events to the UI and to PayCallback. An error shows a prefixed message and then
     * calls onError; start shows loading and a timeout hides it; success calls onFinish, cancel
     * calls onCancel and a selected type calls onPay.
     */
    private class PayCallbackAdapter implements com.mivinor.pmt.common.pay.wechat.PayCallback
    {
        final BaseActivity activity;
        final PayCallback payCallback;
        
        PayCallbackAdapter (BaseActivity activity, PayCallback payCallback)
        {
            this.activity = activity;
            this.payCallback = payCallback;
        }
        
        @Override
        public void onPayError (String msg)
        {
            activity.showMessage( "支付失败！" + msg );
            payCallback.onError( msg );
        }
        
        @Override
        public void onPayStart ()
        {
            activity.showLoading();
        }
        
        @Override
        public void onPayTimeout ()
        {
            activity.hideLoading();
        }
        
        @Override
        public void onPaySuccess ()
        {
            // Success does not hide the loading indicator here.
            payCallback.onFinish();
        }
        
        @Override
        public void onPayCancel ()
        {
            payCallback.onCancel();
        }
        
        @Override
        public void onPayTypeSelected (AndroidPayType type)
        {
            payCallback.onPay( type );
        }
    }
}
