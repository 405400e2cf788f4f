package com.hd.videoplayer.blackvideoplayers;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host (see README.md): opens the launcher on the home
 * feed against the video server replacement (or the server named by -Dserver=...), then the
 * other two tabs, and prints what each list shows.
 */
public class StartApp extends WithServer {

    @Test
    public void start() {
        if (System.getProperty("server") != null) {
            Constant.server = System.getProperty("server");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, "Home", R.id.tab_home);
        show(main, "Category", R.id.tab_category);
        show(main, "Popular", R.id.tab_popular);
    }

    private static void show(MainActivity main, String tab, int button) {
        main.findViewById(button).performClick();
        settle();
        RecyclerView list = main.findViewById(R.id.category_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        System.out.println("== " + tab + " (" + Constant.server + ")");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println(describe(rowView(list, i)));
        }
    }

    private static String describe(android.view.View row) {
        android.widget.TextView title = row.findViewById(R.id.movie_desc);
        if (title == null) {
            title = row.findViewById(R.id.category_name);
        }
        if (title == null) {
            return "  [ad]";
        }
        android.widget.TextView category = row.findViewById(R.id.txt_category);
        android.widget.TextView views = row.findViewById(R.id.txt_views);
        return "  " + title.getText() + (category == null ? "" : " | " + category.getText() + " | " + views.getText());
    }
}
