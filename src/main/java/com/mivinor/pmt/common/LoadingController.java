package com.mivinor.pmt.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.input.LifecycleListener;
import com.sollavex.utils.DisplayUtil;

/**
 * 列表的空数据页：showEmpty() 时从 ViewStub 生成空页面（图标+文字），加载中或有内容时隐藏。
 * 加载中的提示由调用方自己显示。
 */
public class LoadingController implements LifecycleListener {

    private final ViewStub emptyStub;
    private final String emptyMessage;
    private final Drawable emptyDrawable;
    private View emptyView;

    public LoadingController(ViewStub emptyStub, String emptyMessage, Drawable emptyDrawable) {
        this.emptyStub = emptyStub;
        this.emptyMessage = emptyMessage;
        this.emptyDrawable = emptyDrawable;
    }

    @Override
    public void onStart() {
        showLoading();
    }

    @Override
    public void onStop() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        hideEmpty();
    }

    @Override
    public void hideLoading() {
        // 加载提示不归这里管，空页面保持原状
    }

    @Override
    public void showContent() {
        hideEmpty();
    }

    @Override
    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflateEmptyView();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * ViewStub 设了布局就用它生成，再把图标和文字放进去；没有布局就用代码生成的空页面替换 ViewStub
     */
    private View inflateEmptyView() {
        View content = createContent(emptyStub.getContext());
        if (emptyStub.getLayoutResource() != 0) {
            View inflated = emptyStub.inflate();
            if (inflated instanceof ViewGroup) {
                ((ViewGroup) inflated).addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return inflated;
        }
        ViewGroup parent = (ViewGroup) emptyStub.getParent();
        int index = parent.indexOfChild(emptyStub);
        ViewGroup.LayoutParams params = emptyStub.getLayoutParams();
        parent.removeViewInLayout(emptyStub);
        if (emptyStub.getInflatedId() != View.NO_ID) {
            content.setId(emptyStub.getInflatedId());
        }
        if (params != null) {
            parent.addView(content, index, params);
        } else {
            parent.addView(content, index);
        }
        return content;
    }

    private View createContent(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(emptyDrawable);
        layout.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText(emptyMessage);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DisplayUtil.dpToPx(context, 12);
        layout.addView(textView, textParams);
        return layout;
    }
}
