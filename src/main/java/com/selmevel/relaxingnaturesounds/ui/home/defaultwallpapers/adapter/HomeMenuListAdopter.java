/*
 * Drives MainActivity's drawer list, which has five section rows plus, when BuildConfig.IS_PAID is
 * false, a sixth row that opens InAppActivity. getView inflates one of two layouts by view type,
 * keeps a ViewHolder in the row tag and rebinds the title, icon and click listener on every call.
 * Clicking a section closes the drawer. Unless the title bar already shows that section, the click
 * also sets MainActivity.adUnitId, calls showAds when checkInappStatus is false, and calls
 * replaceFragment. replaceFragment swaps the section's fragment into container_fragments, updates
 * the title, pushes it onto MainActivity.titles and adds it to the back stack.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;
import com.selmevel.relaxingnaturesounds.ui.marketplace.MarketplaceRootFragment;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragment;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

public class HomeMenuListAdopter extends BaseAdapter {
    /**
     * The view types must lie in 0 to getViewTypeCount() minus 1, here 0 and 1.
     */
    private final int IN_APP_ITEM = 1;
    private final int NAV_ITEM = 0;
    FragmentManager.OnBackStackChangedListener backStackChangedListener;
    MainActivity context;
    LayoutInflater layoutInflater;
    /**
     * The order must match navIcons and the indices 0 to 4 handled by the click listener. Its
     * length also marks the position of the in-app row.
     */
    public static String[] navTitles = {"Home", "Downloads", "Marketplace", "Favorite", "Settings"};
    int[] navIcons = {R.drawable.img_home, R.drawable.img_sidemenu_download_sounds, R.drawable.img_marketplace, R.drawable.img_favorite, R.drawable.img_setting};
    /**
     * Shared by all holders and set by each ViewHolder constructor. replaceFragment relies on at
     * least one row having been built first.
     */
    TextView textView_home_title;

    class ViewHolder {
        AppCompatTextView txt_nav_title;
        ImageView img_nav_icon,img_nav_notification;
        LinearLayout linear_nav_item;
        FrameLayout frame_nav_item_inapp;

        ViewHolder(View view) {
            this.txt_nav_title = view.findViewById(R.id.txt_nav_title);
            this.img_nav_icon = view.findViewById(R.id.img_nav_icon);
            this.img_nav_notification = view.findViewById(R.id.img_nav_notification);
            this.linear_nav_item = view.findViewById(R.id.linear_nav_item);
            this.frame_nav_item_inapp = view.findViewById(R.id.frame_nav_item_inapp);
            // Every holder reassigns the same adapter-level field from the activity, not a field
            // of its own row.
            textView_home_title = context.findViewById(R.id.textView_home_title);
        }

        void clickForNavItem(MainActivity context, int position, String title, int icon, boolean showNotification) {
            this.txt_nav_title.setText(title);
            this.img_nav_icon.setImageResource(icon);
            if (showNotification) {
                this.img_nav_notification.setVisibility(View.VISIBLE);
            } else {
                this.img_nav_notification.setVisibility(View.GONE);
            }
            // The click listener reads the position back from the tag. Rebinding a reused row
            // replaces both the tag and the listener, so a click always acts on the row's current
            // position.
            this.linear_nav_item.setTag(Integer.valueOf(position));
            this.linear_nav_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = ((Integer) view.getTag()).intValue();
                    context.drawer_layout.closeDrawer(GravityCompat.START);
                    // The nested checks act as a switch on index 0 to 4. Each branch does nothing
                    // when the title bar already shows its section. Example: tapping index 2 while
                    // the title reads the marketplace string only closes the drawer.
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index != 3) {
                                    if (index == 4) {
                                        if (!textView_home_title.getText().equals(context.getString(R.string.settings))) {
                                            context.adUnitId = "YOUR_SETTINGS_AD_UNIT_ID";
                                            if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                                context.showAds();
                                            }
                                            replaceFragment(R.string.settings, context.getString(R.string.settings), new SettingFragment());
                                        }
                                    }
                                } else if (!textView_home_title.getText().equals(context.getString(R.string.favorite))) {
                                    context.adUnitId = "YOUR_FAVORITE_AD_UNIT_ID";
                                    if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                        context.showAds();
                                    }
                                    replaceFragment(R.string.favorite, context.getString(R.string.favorite), new FavoriteRootFragment());
                                }
                            } else if (!textView_home_title.getText().equals(context.getString(R.string.marketplace))) {
                                context.adUnitId = "YOUR_MARKETPLACE_AD_UNIT_ID";
                                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                    context.showAds();
                                }
                                replaceFragment(R.string.marketplace, context.getString(R.string.marketplace), new MarketplaceRootFragment());
                            }
                        } else if (!textView_home_title.getText().equals(context.getString(R.string.downloads))) {
                            context.adUnitId = "YOUR_DOWNLOADS_AD_UNIT_ID";
                            if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                context.showAds();
                            }
                            replaceFragment(R.string.downloads, context.getString(R.string.downloads), new DownloadsRootFragment());
                        }
                    } else if (!textView_home_title.getText().equals(context.getString(R.string.home))) {
                        HomeSoundFragment homeSoundFragment = new HomeSoundFragment();
                        // The id is fixed to "Home", the value HomeSoundFragment compares with ids
                        // from CategoryIdObservable. It reaches the fragment as the "category"
                        // argument.
                        Category category = new Category("", "Home, Installed, Offline, Musics", "Home", 0, "");
                        category.setCategoryId("Home");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("category", category);
                        homeSoundFragment.setArguments(bundle);
                        context.adUnitId = "YOUR_HOME_AD_UNIT_ID";
                        if (!MyPrefs.getInstance(context).checkInappStatus()) {
                            context.showAds();
                        }
                        replaceFragment(R.string.home, context.getString(R.string.home), homeSoundFragment);
                    }
                }
            });
        }

        void clickForNavInapp(MainActivity context, int position) {
            // The position is not used, and the click only closes the drawer and starts
            // InAppActivity.
            this.frame_nav_item_inapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.drawer_layout.closeDrawer(GravityCompat.START);
                    context.startActivity(new Intent(context, InAppActivity.class));
                }
            });
        }
    }

    public HomeMenuListAdopter(MainActivity context, FragmentManager.OnBackStackChangedListener onBackStackChangedListener) {
        this.context = context;
        this.layoutInflater = context.getLayoutInflater();
        this.backStackChangedListener = onBackStackChangedListener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int itemViewType = getItemViewType(position);
        // A reused row comes from the same view type, because ListView keeps a separate recycle
        // pool per type. Its tag therefore holds a holder whose views match the layout.
        if (convertView == null) {
            if (itemViewType == NAV_ITEM) {
                convertView = this.layoutInflater.inflate(R.layout.view_nav_item, parent, false);
            } else {
                convertView = this.layoutInflater.inflate(R.layout.view_nav_item_inapp, parent, false);
            }
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (itemViewType == NAV_ITEM) {
            // The notification dot is shown only on row 2, Marketplace.
            boolean showNotification = position == 2;
            viewHolder.clickForNavItem(this.context, position, navTitles[position], navIcons[position], showNotification);
        } else {
            viewHolder.clickForNavInapp(this.context, position);
        }
        // Set on every call so that later reuse of this row finds its holder.
        convertView.setTag(viewHolder);
        return convertView;
    }

    // Free builds get one extra row for the in-app purchase item
    public int getCount() {
        // Example: a free build gives 5 + 1 = 6 rows, and a paid build gives 5. IS_PAID must be
        // non-null, since it is unboxed.
        return navTitles.length + (!BuildConfig.IS_PAID.booleanValue() ? 1 : 0);
    }

    /**
     * Rows carry no data objects, because getView works from the position alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // Example: position 5 is the in-app row, which exists only when getCount returns 6.
        if (position == navTitles.length) {
            return IN_APP_ITEM;
        }
        return NAV_ITEM;
    }

    /**
     * Removing and re-adding the listener keeps it registered once, however many times sections
     * are switched. The title is both the fragment tag and the back-stack name, and commit runs
     * the swap asynchronously. Example: choosing Downloads shows the downloads string, pushes it
     * onto titles and puts DownloadsRootFragment in container_fragments.
     */
    private void replaceFragment(int titleResId, String title, Fragment fragment) {
        FragmentManager supportFragmentManager = this.context.getSupportFragmentManager();
        supportFragmentManager.removeOnBackStackChangedListener(this.backStackChangedListener);
        supportFragmentManager.addOnBackStackChangedListener(this.backStackChangedListener);
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        textView_home_title.setText(titleResId);
        this.context.titles.push(title);
        fragmentTransaction.replace(R.id.container_fragments, fragment, title);
        fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
    }
}
