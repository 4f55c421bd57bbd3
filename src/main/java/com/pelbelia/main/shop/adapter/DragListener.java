package com.pelbelia.main.shop.adapter;

/**
 * Reports the state of a drag in an image grid: dragging started or ended, and whether the
 * dragged image is over the delete area.
 */
public interface DragListener {

    /**
     * True while the dragged image is over the delete area, false once it leaves.
     */
    void deleteState(boolean delete);

    void dragState(boolean start);
}
