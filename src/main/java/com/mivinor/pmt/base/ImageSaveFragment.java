/*
 * Gives fragments entry points for saving images. Each call builds a fresh ImageSaver on the
 * owning BasePermissionActivity, and that saver handles confirmation, storage permission and the
 * progress dialog, then reports through the supplied callback.
 */
package com.mivinor.pmt.base;

import java.util.List;

/**
 * 在Fragment中保存图片（含存储权限检测）的简要封装
 */
public class ImageSaveFragment extends PermissionFragment
{
    public final void saveImage (String urlPath, SaveImageCallback saveImageCallback)
    {
        new ImageSaver( getPermissionActivity() ).saveSingleImage( urlPath, saveImageCallback );
    }
    
    /**
     * 安静的保存，忽略回调
     */
    public final void saveImageQuietly (String urlPath)
    {
        // All three callback methods are empty, so the outcome is dropped here, though ImageSaver
        // still shows its own success or error message through the activity.
        saveImage( urlPath, new SaveImageCallback()
        {
            @Override
            public void onSuccess (String paths)
            {
            
            }
            
            @Override
            public void onCancel ()
            {
            
            }
            
            @Override
            public void onError (String msg)
            {
            
            }
        } );
    }
    
    /**
     * 保存多张图片
     */
    public final void saveImages (List<String> imageUrls, SaveImageCallback saveImageCallback)
    {
        // A null or empty list is ignored by ImageSaver without any callback.
        new ImageSaver( getPermissionActivity() ).saveImages( imageUrls, saveImageCallback );
    }
}
