package app.sticker.model;

import app.core.feature.sticker.FrameItem;

/**
 * Implemented by the activity that hosts the shop: told of a clicked shop item that is not previewed.
 */
public interface ShopItemListener {
    void onShopItemClick(FrameItem item, int position);
}
