package com.melveria.wallpapers.uut;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces the cells of a grid by the given number of dp: half of it on each side of a cell. */
class SpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    SpacingDecoration(Context context, float spacingDp)
    {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
