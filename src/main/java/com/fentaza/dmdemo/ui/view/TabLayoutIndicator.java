package com.fentaza.dmdemo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.utils.DisplayUtils;

public class TabLayoutIndicator extends View implements TabLayout.OnTabSelectedListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TabLayout tabLayout;

    public TabLayoutIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.app_blue));
    }

    public void BindTabLayout(TabLayout layout) {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        tabLayout = layout;
        layout.addOnTabSelectedListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab == null) {
            return;
        }
        float center = tab.view.getLeft() + tab.view.getWidth() / 2f - tabLayout.getScrollX();
        float half = DisplayUtils.dp2px(getContext(), 10);
        canvas.drawRect(center - half, 0, center + half, getHeight(), paint);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        invalidate();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
