package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import mlab.MlabServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the video server replacement in stubs/, started once on
 * a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected static final Path DATA = Paths.get("stubs/data");
    private static MlabServer server;

    @Before
    public void pointAtServer() throws IOException {
        if (server == null) {
            server = new MlabServer(DATA, 0);
        }
        Constant.server = server.address();
        // FileProvider keeps the external storage root of the first test that used it, and each
        // test has a storage folder of its own
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An address on this machine where nothing answers. */
    protected static String deadAddress() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A served clip whose answer waits until the gate opens. */
    protected static String heldClip(CountDownLatch gate) throws IOException {
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] clip = Files.readAllBytes(DATA.resolve("media/clip1.mp4"));
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip);
            exchange.close();
        });
        held.start();
        return "http://127.0.0.1:" + held.getAddress().getPort() + "/clip1.mp4";
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending layout and posted work run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The records of the data file behind a collection. */
    protected static List<JSONObject> records(String collection) throws Exception {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(DATA.resolve(collection + ".json"))));
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            records.add(array.getJSONObject(i));
        }
        return records;
    }

    /** Titles of the records that match, ordered by the field, largest first. */
    protected static List<String> titlesBy(String field, String key, String value) throws Exception {
        return records("videos").stream()
                .filter(r -> key == null || r.optString(key).equals(value))
                .sorted(Comparator.comparing((JSONObject r) -> r.optString(field).length())
                        .thenComparing(r -> r.optString(field)).reversed())
                .map(r -> r.optString("title")).collect(Collectors.toList());
    }

    /** Every row an adapter holds, ad and loading rows too. */
    @SuppressWarnings("unchecked")
    protected static List<VideoData> rows(RecyclerView list) {
        try {
            Field field = list.getAdapter().getClass().getDeclaredField("movieVideoDatas");
            field.setAccessible(true);
            return (List<VideoData>) field.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Titles of the video rows, in list order. */
    protected static List<String> titles(RecyclerView list) {
        return rows(list).stream().filter(v -> v.getType() == 0 && v.getName() != null)
                .map(VideoData::getName).collect(Collectors.toList());
    }

    /** The row view at a position, laid out by the list itself at its top, so that a row with no height gets room too. */
    protected static View rowView(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the popup menu that is showing. */
    protected static void chooseMenuItem(int index) {
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        menu.performItemClick(menu.getChildAt(index), index, menu.getItemIdAtPosition(index));
        settle();
    }

    /** The first view of a type in a tree, or the first TextView with the text. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
