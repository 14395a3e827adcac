package app.util;

import java.util.List;

import app.core.feature.sticker.FrameItem;

/**
 * The shop's data: the shop answer and the material list. This build has no source for them, so both stay null.
 */
public final class ShopDataStore {
    public static Object shopData;
    public static List<FrameItem> materialList;

    private ShopDataStore() {
    }
}
