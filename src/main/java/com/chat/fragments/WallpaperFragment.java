/*
 * Lets the user pick a chat wallpaper from a grid of six thumbnails, and loads the chosen
 * wallpaper for chat screens. onCreateView reads the saved background index into the static
 * selectedIndex and builds the grid with WallpaperAdapter. WallpaperItemClickListener then stores
 * each tapped position and refreshes the grid. loadWallpaper turns the saved index into a
 * drawable.
 */
package com.chat.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WallpaperFragment extends Fragment {

    /**
     * Static so that the adapter can read it without a fragment reference. It holds the marked
     * grid position and is reloaded from the configuration in each onCreateView.
     */
    static int selectedIndex = 0;

    SimpleAdapter adapter;

    MainActivity activity;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        selectedIndex = this.activity.getConfigurations().getDefaultChatBackground();
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, null);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView1);
        ArrayList<Map<String, ?>> thumbnails = new ArrayList<>();
        int i = 0;
        // Thumbnails are found by name, wallpaper_tn_0 through wallpaper_tn_5; getIdentifier gives
        // 0 for a name it cannot find.
        while (i < 6) {
            Map<String, Integer> thumbnail = new HashMap<>();
            thumbnail.put("pic", Integer.valueOf(this.activity.getResources().getIdentifier("wallpaper_tn_" + i,
                    "drawable", this.activity.getPackageName())));
            thumbnails.add(thumbnail);
            ++i;
        }
        this.adapter = new WallpaperAdapter(this, this.activity, thumbnails, R.layout.egg, new String[]{"pic"}, new int[]{R.id.imageView1});
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(new WallpaperItemClickListener(this));
        return rootView;
    }

    public static Drawable loadWallpaper(MainActivity activity) {
        Drawable wallpaper;
        int id = activity.getConfigurations().getDefaultChatBackground();
        // Index 0 uses default_background instead of wallpaper_0; index 3, for example, loads
        // wallpaper_3.
        if (id == 0)
            wallpaper = activity.getResources().getDrawable(R.drawable.default_background);
        else {
            int resId = activity.getResources().getIdentifier("wallpaper_" + id,
                    "drawable", activity.getPackageName());
            wallpaper = activity.getResources().getDrawable(resId);
        }
        return wallpaper;
    }

    public void onResume() {
        super.onResume();
        Logger.info("WallpaperFragment", "onResume()");
        this.activity.setActionIcon(0);
        this.activity.setTitleRes(R.string.wallpaper);
    }
}
