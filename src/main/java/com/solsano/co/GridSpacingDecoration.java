package com.solsano.co;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Space around each item of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int space;

  /**
   * @param context context for the display density
   * @param spacing space around each item, in dp
   */
  public GridSpacingDecoration(Context context, float spacing) {
    space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
        context.getResources().getDisplayMetrics()));
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    outRect.set(space, space, space, space);
  }
}
