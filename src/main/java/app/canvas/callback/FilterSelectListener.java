/*
 * Receives a tapped filter row: its item, its filter and its position.
 */
package app.canvas.callback;

import app.canvas.model.FilterItemData;

import f.m.a.e.a_2;

public interface FilterSelectListener {
    void onFilterSelected(FilterItemData itemData, a_2 filterOption, int itemIndex);
}
