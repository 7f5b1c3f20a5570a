package com.selmevel.relaxingnaturesounds.base;

import android.app.Application;

import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the marketplace lists for the life of the process, so the online screens fetch them only
 * while they are empty.
 */
public class MyApplication extends Application {

    public static ArrayList<Category> categories = new ArrayList<>();
    public static ArrayList<SoundsItem> musicItemList = new ArrayList<>();
    /**
     * Online sounds of every category, each category's items in the order they were added.
     */
    public static ArrayList<SoundsItem> soundsItemList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // MediaPlayerService posts to this channel from its first start, whichever screen starts it.
        NotificationUtils.getInstance(this).createChannel();
    }

    /**
     * A new list holding the cached items themselves, so changes to an item show in the cache.
     */
    public static ArrayList<SoundsItem> getSoundItemsByCategory(String categoryId) {
        ArrayList<SoundsItem> items = new ArrayList<>();
        for (SoundsItem item : soundsItemList) {
            if (categoryId.equals(item.getCategoryId())) items.add(item);
        }
        return items;
    }

    public static void clearSoundsItemListByCategory(String categoryId) {
        Iterator<SoundsItem> iterator = soundsItemList.iterator();
        while (iterator.hasNext()) {
            if (categoryId.equals(iterator.next().getCategoryId())) iterator.remove();
        }
    }
}
