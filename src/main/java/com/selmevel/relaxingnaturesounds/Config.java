/*
 * Builds, as a process-wide singleton, the built-in catalogue of sound items: four music tracks
 * and ten wallpaper scenes, each paired with a raw audio resource and an image given as an
 * android.resource URI. Saved volume and favourite flags from the preference helpers are applied
 * to each item as it is created. When the in-app check returns false, promotional ad items are
 * spliced into the wallpaper list. getInstance rebuilds both lists on every call, so addMusic and
 * removeMusic changes last only until the next getInstance, and the getters hand out copies.
 */
package com.selmevel.relaxingnaturesounds;

import android.content.Context;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.enums.ListItemType;
import com.selmevel.relaxingnaturesounds.utils.FavPref;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.util.ArrayList;

public class Config {
    private Context context;
    private static Config config;
    /**
     * Both lists are replaced rather than cleared by init, and only the music list is changed
     * afterwards, through addMusic and removeMusic.
     */
    ArrayList<SoundsItem> soundsItemArrayList,musicArrayList;
    VolumePref volumePref;
    FavPref favPref;
    /**
     * Entries in drawable_resources, melodies_resources and the names array built in init are
     * matched by index, so all three must keep the same length and order.
     */
    int[] drawable_resources = new int[]{R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7, R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10};
    int[] melodies_resources = new int[]{R.raw.wallpaper1_sound, R.raw.wallpaper2_sound, R.raw.wallpaper3_sound, R.raw.wallpaper4_sound, R.raw.wallpaper5_sound, R.raw.wallpaper6_sound, R.raw.wallpaper7_sound, R.raw.wallpaper8_sound, R.raw.wallpaper9_sound, R.raw.wallpaper10_sound};

    /**
     * music_resources and music_names are paired by index in the same way.
     */
    int[] music_resources = new int[]{R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4};
    String[] music_names = new String[]{"Music 1", "Music 2", "Music 3","Music 4"};

    /**
     * Promotion items take these alternately by i % 2, so item 0 gets the first unit and item 1
     * the second; fb_ad_units is picked the same way.
     */
    String[] ad_units = new String[]{
            BuildConfig.ADMOB_NATIVE_AD_1,
            BuildConfig.ADMOB_NATIVE_AD_2,
    };
    String[] fb_ad_units = new String[]{
            BuildConfig.FB_NATIVE_AD_1,
            BuildConfig.FB_NATIVE_AD_2,
    };

    private Config(Context context) {
        // Only the context from the first getInstance call is kept, because later calls reuse the
        // existing instance.
        this.context = context;
        volumePref = VolumePref.getInstance(context);
        favPref = FavPref.getInstance(context);
    }

    private void init() {

        musicArrayList = new ArrayList<>();
        String[] names = new String[]{context.getString(R.string.wallpaper1),context.getString(R.string.wallpaper2),context.getString(R.string.wallpaper3),context.getString(R.string.wallpaper4),context.getString(R.string.wallpaper5),context.getString(R.string.wallpaper6),context.getString(R.string.wallpaper7),context.getString(R.string.wallpaper8),context.getString(R.string.wallpaper9),context.getString(R.string.wallpaper10)};
        for (int i=0;i<music_names.length;i++){
            // The audio reference is the raw resource id as a string. Every music item shares one
            // background image and has its favourite flag fixed to false.
            SoundsItem soundsItem = new SoundsItem("Home", "", "Home, Installed, Offline, Musics",music_names[i], 0, -1, String.valueOf(music_resources[i]), "", generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), "ogg", i + music_names[i],false);
            soundsItem.setDownloadedContent(false);
            soundsItem.setSoundVolume(volumePref.getMusicVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()));
            musicArrayList.add(soundsItem);
        }

        soundsItemArrayList = new ArrayList<>();
        for (int i = 0; i < drawable_resources.length; i++) {
            // The loop index is passed as a numeric id and also used to look up the saved
            // favourite flag, so reordering the arrays would attach saved favourites to different
            // scenes.
            SoundsItem soundsItem = new SoundsItem("Home", "", "Home, Installed, Offline, Musics", names[i], i, -1, String.valueOf(melodies_resources[i]), "", generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), ListItemType.WALLPAPER.name(), i + names[i],favPref.getSoundFav(i));
            soundsItem.setDownloadedContent(false);
            soundsItem.setSoundVolume(volumePref.getSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()));
            soundsItemArrayList.add(soundsItem);
        }

        if (!MyPrefs.getInstance(context).checkInappStatus()) {
            // One promotion for every four wallpapers, rounded down: ten wallpapers give 2.
            // adCount must stay at or below three, the length of icons and packages.
            int adCount = soundsItemArrayList.size() / 4;
            int[] icons = new int[]{
                    R.drawable.promotion_icon_0,
                    R.drawable.promotion_icon_1,
                    R.drawable.promotion_icon_2,
            };
            String[] packages = {
                    "https://play.google.com/store/apps/details?id=com.selmevel.brainwaves",
                    "https://play.google.com/store/apps/details?id=com.selmevel.beachsounds",
                    "https://play.google.com/store/apps/details?id=com.selmevel.whitenoisesounds",
            };
            // Promotion items are inserted between the wallpapers, with growing gaps
            int nextPos = 4;
            for (int i = 0; i < adCount; i++) {
                SoundsItem soundsItem = new SoundsItem("Home", "", "", "", i, -1, packages[i], "",
                        generateBackgroundURI(icons[i]),
                        generateBackgroundURI(icons[i]),
                        generateBackgroundURI(icons[i]),
                        generateBackgroundURI(icons[i]),
                        generateBackgroundURI(icons[i]),
                        ListItemType.AD.name(), i + names[i],favPref.getSoundFav(i));
                soundsItem.setDownloadedContent(false);
                soundsItem.setnGoogleAd(ad_units[i % 2]);
                soundsItem.setnFacebookAd(fb_ad_units[i % 2]);
                soundsItemArrayList.add(nextPos, soundsItem);
                // With two promotions, the first goes to index 4. nextPos then becomes 4 + 1 + 4 =
                // 9, counted in the list that already holds the first promotion. The second
                // therefore lands at index 9 of the now twelve-item list.
                nextPos = nextPos + (i + 1) + 4;
            }
        }
    }

    public static Config getInstance(Context context) {
        if (config == null) config = new Config(context);
        // init runs on every call, not only when the instance is created, so the lists are rebuilt
        // from resources and preferences each time.
        config.init();
        return config;
    }

    public ArrayList<SoundsItem> getDefaultWallpapers() {
        // This is a shallow copy: callers can reorder or trim their list without affecting this
        // one, but the items themselves are shared.
        return new ArrayList<>(soundsItemArrayList);
    }

    private String generateBackgroundURI(int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public ArrayList<SoundsItem> getMusicList(){
        return new ArrayList<>(musicArrayList);
    }

    public void removeMusic(SoundsItem item){
        // Removes the first element that is equal to item by its equals method, and does nothing
        // if no such element is present.
        musicArrayList.remove(item);
    }

    public void addMusic(SoundsItem item){
        boolean isNew = true;
        for (SoundsItem sound: musicArrayList){
            // Items are matched by wallpaper id rather than by object identity, so an item whose
            // id is already present is not added, even if its other fields differ.
            if(sound.getWallpaperId().equals(item.getWallpaperId())) isNew = false;
        }
        if(isNew)musicArrayList.add(item);
    }

}
