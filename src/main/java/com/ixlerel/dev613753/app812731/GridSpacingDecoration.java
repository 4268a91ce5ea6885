/*
 * Converts the dp spacing to pixels once and gives every grid item the same inset on all four
 * sides, so two neighbouring tiles end up the full spacing apart.
 */
package com.ixlerel.dev613753.app812731;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the tiles by the given dp: half of it on each side of every tile.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int half;

	public GridSpacingDecoration(Context context, float dp) {
		// The int cast truncates after halving, so an odd pixel count loses a pixel: 5 px becomes
		// 2 on each side.
		half = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(half, half, half, half);
	}
}
