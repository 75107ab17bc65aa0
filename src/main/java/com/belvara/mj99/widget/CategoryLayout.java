package com.belvara.mj99.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.model.CategoryEntry;

import java.util.List;

/**
 * 横向滚动的分类标签栏。点击只回调监听器，选中状态由 {@link #setSelection(int)} 设置。
 */
public class CategoryLayout extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private LinearLayout container;
    private OnItemClickListener onItemClickListener;
    private int currentSelection = 0;

    public CategoryLayout(Context context) {
        this(context, null);
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setCategories(List<CategoryEntry> categories, String recommendCount) {
        container.removeAllViews();
        if (categories == null) {
            return;
        }
        int padding = BaseInfo.dpToPx(12);
        for (int i = 0; i < categories.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(categories.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(getResources().getColorStateList(R.color.red_333333_selector));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (currentSelection >= categories.size()) {
            currentSelection = 0;
        }
        setSelection(currentSelection);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setSelection(int position) {
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        currentSelection = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(i == position);
        }
        // 选中的标签滚动到可见位置
        View tab = container.getChildAt(position);
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }
}
