package com.garteno.GreenSmartDamao.view;

/**
 * Callbacks of DragGridView to its adapter.
 */
public interface DragGridBaseAdapter {
	/** The dragged item moves from oldPosition to newPosition. */
	void reorderItems(int oldPosition, int newPosition);

	/** The item at hidePosition is being dragged (-1: none). */
	void setHideItem(int hidePosition);

	/** The drag ended with the item at position. */
	void stopDrag(int position);
}
