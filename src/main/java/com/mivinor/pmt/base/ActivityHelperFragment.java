/*
 * Lazily builds one BaseSharePresenter on the owning permission activity and registers it on first
 * access. Activity results and destruction reach it only after that first access.
 */
package com.mivinor.pmt.base;

import android.content.Intent;

public class ActivityHelperFragment extends ImageSaveFragment
{
    private BaseSharePresenter helper;
    
    public final BaseSharePresenter getHelper ()
    {
        // Only the first call constructs and registers; later calls return the same instance.
        if (helper == null)
        {
            helper = new BaseSharePresenter( getPermissionActivity() );
            helper.register();
        }
        return helper;
    }
    
    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        if (helper != null)
        {
            helper.reset();
        }
    }
    
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );
        if (helper != null)
        {
            helper.onActivityResult( requestCode, resultCode, data );
        }
    }
    
    
}
