/*
 * Saves one or more images by URL through a fixed chain: saveSingleImage or saveImages validates
 * input, confirmSaveImage asks the user, requestStoragePermission obtains storage access, and
 * saveImageList shows a cancellable progress dialog and starts FrescoUtil.downloadBitmaps.
 * SaveProgressListener receives the download events, updates that dialog, and on success or error
 * dismisses it, shows a message and notifies the SaveImageCallback. The cancel button and the
 * download share one data-source list, so cancelling can close what the download opened. Every
 * path that stops early, whether by cancel, denial or cancel during the download, reports
 * onCancel.
 */
package com.mivinor.pmt.base;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.widget.MessageDialogFragment;
import com.mivinor.pmt.widget.MessageDialogFragment.DialogBuilder;
import com.mivinor.pmt.widget.MessageDialogFragment.OnDialogButtonClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片保存器，带进度显示
 */
public final class ImageSaver
{
    /**
     * Used for dialogs, the permission request and messages; the saver holds it strongly while
     * SaveProgressListener keeps only a weak reference.
     */
    private final BasePermissionActivity activity;
    
    public ImageSaver (BasePermissionActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Requested only below Android Q; from Q on no permission is asked.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    
    /**
     * From Android Q on, saving starts at once. Below Q, the activity requests the permissions
     * with request code 7 and runs exactly one of the two runnables.
     */
    private void requestStoragePermission (List<String> imageUrls, SaveImageCallback saveImageCallback)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            saveImageList( imageUrls, saveImageCallback );
            return;
        }
        
        // One tip helper per request; both outcomes call hideAuthTips before continuing.
        final ImageSaveAuthTipHelper authTipHelper
                = new ImageSaveAuthTipHelper( activity );
        
        Runnable allowAction = new Runnable()
        {
            @Override
            public void run ()
            {
                authTipHelper.hideAuthTips();
                
                saveImageList( imageUrls, saveImageCallback );
            }
        };
        
        Runnable denyAction = new Runnable()
        {
            @Override
            public void run ()
            {
                authTipHelper.hideAuthTips();
    
                activity.showMessage( "无法保存图片，" + "请进入系统设置开启星河应用的存储权限" );
                // A denial is reported as onCancel, not onError, after the message is shown.
                saveImageCallback.onCancel();
            }
        };
        
        activity.requestPermission( 7, allowAction,
                                    denyAction, STORAGE_PERMISSIONS
        );
    }
    
    /**
     * Weak references keep the pending download from holding the activity, dialog or callback
     * alive. Each event re-resolves them and does nothing for any that are gone.
     */
    private static final class SaveProgressListener
            implements FrescoUtil.SaveCallback
    {
        final WeakReference<BaseActivity> activityRef;
        final WeakReference<MessageDialogFragment> dialogRef;
        final WeakReference<SaveImageCallback> callbackRef;
        
        SaveProgressListener (BaseActivity activity, MessageDialogFragment dialog, SaveImageCallback callback)
        {
            this.activityRef = new WeakReference<>( activity );
            this.dialogRef = new WeakReference<>( dialog );
            this.callbackRef = new WeakReference<>( callback );
        }
        
        /**
         * Returns null when the activity was collected or is already destroyed, so no message goes
         * to a dead screen.
         */
        BaseActivity getActivity ()
        {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed())
            {
                return null;
            }
            return activity;
        }
        
        /**
         * Every event is gated on this. Once the dialog is collected or reports dismissed, later
         * events neither update the UI nor reach the callback.
         */
        MessageDialogFragment getDialog ()
        {
            MessageDialogFragment dialog = dialogRef.get();
            if (dialog == null || dialog.isDismissed())
            {
                return null;
            }
            return dialog;
        }
        
        /**
         * Keeps the "(saving/total)" header from onStart so that onProgress can append a
         * percentage. For example, onStart(2, 5) followed by onProgress(40) shows the header plus
         * " 40%".
         */
        String progressText = "";
        /**
         * Despite its name, this holds totalCount from the last onStart, and it is set only while
         * the dialog is alive.
         */
        int savedCount;
        
        @Override
        public void onProgress (int percent)
        {
            MessageDialogFragment dialog = getDialog();
            if (dialog != null)
            {
                dialog.setMessage( progressText + " " + percent + "%" );
            }
        }
        
        @Override
        public void onStart (int savingCount, int totalCount)
        {
            MessageDialogFragment dialog = getDialog();
            if (dialog != null)
            {
                savedCount = totalCount;
                progressText = "正在保存图片" + "(" + savingCount + "/" + totalCount + ")";
                dialog.setMessage( progressText );
            }
        }
        
        @Override
        public void onSuccess (String sourcePath, String savedFile)
        {
            MessageDialogFragment dialog = getDialog();
            if (dialog != null)
            {
                dialog.dismissPermanently();
                // With a total of 1 the message names savedFile; with several images it names
                // sourcePath.
                String msg = "图片已保存至" + (savedCount == 1 ? savedFile : sourcePath);
                
                BaseActivity activity = getActivity();
                if (activity != null)
                {
                    activity.showMessage( msg );
                }
                SaveImageCallback callback = callbackRef.get();
                if (callback != null)
                {
                    // The callback receives the full message text, not a bare path.
                    callback.onSuccess( msg );
                }
            }
        }
        
        @Override
        public void onError (String errMsg)
        {
            MessageDialogFragment dialog = getDialog();
            if (dialog != null)
            {
                dialog.dismissPermanently();
                
                BaseActivity activity = getActivity();
                if (activity != null)
                {
                    activity.showMessage( errMsg );
                }
                SaveImageCallback callback = callbackRef.get();
                if (callback != null)
                {
                    // The same errMsg goes both to the screen and to the callback.
                    callback.onError( errMsg );
                }
            }
        }
        
    }
    
    /**
     * dataSources is passed both to downloadBitmaps and to the cancel handler, and that shared
     * list is what lets cancel close in-flight loads. The dialog is built before the download
     * starts so that the listener can hold it.
     */
    private final void saveImageList (List<String> imageUrls, final SaveImageCallback pSaveImageCallback)
    {
        final SaveImageCallback saveImageCallback = pSaveImageCallback;
        final List dataSources = new LinkedList<>();
        DialogBuilder dlgBuilder = new DialogBuilder( null );
        dlgBuilder.setTag( "SavingImageDlg" );
        dlgBuilder.setTitle( "提示" );
        dlgBuilder.setMessage( "正在保存图片..." );
        dlgBuilder.setShowAccent();
        // 取消时关闭对话框并关闭下载中的数据源
        dlgBuilder.setNegativeButton( "取消", new OnDialogButtonClickListener()
        {
            @Override
            public void onClick2 (MessageDialogFragment dialog, View v)
            {
                // Dismissing permanently first makes the listener's dialog gate ignore any events
                // that arrive after the cancel.
                dialog.dismissPermanently();
                
                FrescoUtil.closeDataSources( dataSources );
                saveImageCallback.onCancel();
            }
        } );
        
        MessageDialogFragment dlg = dlgBuilder.build();
        dlg.replaceAndShow( activity.getSupportFragmentManager() );
        
        FrescoUtil.downloadBitmaps( imageUrls, 0, dataSources,
                                    new SaveProgressListener( activity, dlg, saveImageCallback
                                    )
        );
    }
    
    /**
     * 确认后请求存储权限并保存图片
     */
    private void confirmSaveImage (List<String> imageUrls, SaveImageCallback saveImageCallback)
    {
        // Final copies let the anonymous listeners capture the arguments.
        final SaveImageCallback saveImageCallbackf = saveImageCallback;
        final List<String> imageUrlsf = imageUrls;
        MessageDialogFragment saveImage = BaseActivity.buildConfirmDlg( "提示", "是否保存图片？", "取消",
                                                                        new OnDialogButtonClickListener()
                                                                        {
                                                                            @Override
                                                                            public void onClick2 (MessageDialogFragment dialog, View v)
                                                                            {
                                                                                dialog.dismiss();
                                                                                // Cancelling the confirmation reports onCancel, and
                                                                                // nothing is downloaded.
                                                                                saveImageCallbackf.onCancel();
                                                                            }
                                                                        }, "确定",
                                                                        new OnDialogButtonClickListener()
                                                                        {
                                                                            @Override
                                                                            public void onClick2 (MessageDialogFragment dialog, View v)
                                                                            {
                                                                                dialog.dismiss();
                                                                                // Confirming moves on to the permission step, which
                                                                                // may skip straight to saving on Android Q and
                                                                                // above.
                                                                                requestStoragePermission(
                                                                                        imageUrlsf,
                                                                                        saveImageCallbackf );
                                                                            }
                                                                        }
        );
        saveImage.replaceAndShow( activity.getSupportFragmentManager() );
    }
    
    /**
     * 保存url对应的图片
     *
     * @param urlPath           保存文件的url地址
     * @param saveImageCallback 保存结果回调
     */
    public final void saveSingleImage (String urlPath, SaveImageCallback saveImageCallback)
    {
        // An empty URL or a null callback returns silently without any callback. Otherwise the URL
        // is wrapped in a one-element list so that single and multiple saves share the same flow.
        if (StringUtil.isEmpty( urlPath ) || saveImageCallback == null)
        {
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add( urlPath );
        confirmSaveImage( imageUrls, saveImageCallback );
    }
    
    /**
     * 保存多张图片
     */
    public final void saveImages (List<String> imageUrls, SaveImageCallback saveImageCallback)
    {
        // A null or empty list or a null callback returns silently, and no callback fires.
        if (imageUrls == null || imageUrls.isEmpty() || saveImageCallback == null)
        {
            return;
        }
        confirmSaveImage( imageUrls, saveImageCallback );
    }
}
