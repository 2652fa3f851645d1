package com.mivinor.pmt.base;

/**
 * 对Fragment中的权限请求进行简要封装
 */
public class PermissionFragment extends BaseFragment
{
    
    /**
     * 通过所属的 BasePermissionActivity 请求权限
     *
     * @param reqCode        请求码
     * @param permResult     授权后执行
     * @param permCancelsAll 拒绝后执行
     * @param permsRequired  请求的权限
     */
    public final void requestPermission2 (int reqCode, Runnable permResult, Runnable permCancelsAll, String... permsRequired)
    {
        // Needs the host activity to be a BasePermissionActivity, which the cast below enforces.
        getPermissionActivity().requestPermission( reqCode, permResult, permCancelsAll, permsRequired );
    }
    
    public final BasePermissionActivity getPermissionActivity ()
    {
        // Throws ClassCastException unless the returned object is a BasePermissionActivity. All
        // payment and image helpers in this package depend on this cast.
        return (BasePermissionActivity) getBaseActivity();
    }
    
}
