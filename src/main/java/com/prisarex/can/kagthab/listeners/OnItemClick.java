/*
 * Callback for a tapped list row, giving the row's adapter position and the tapped view's id.
 */
package com.prisarex.can.kagthab.listeners;

public interface OnItemClick {

    void onItemClick(int position, int id);
}
