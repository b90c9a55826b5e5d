/*
 * Walks the media review screens end to end. ReviewActivity opens the photo and video lists, where
 * items are selected, deleted, shared and opened; PhotoActivity swipes and deletes, and
 * VideoActivity plays and shares. Each test writes real files with set modification times into
 * MediaUtil's photo or video folder, then starts each screen from the intent the previous one
 * fired. Controllers are recorded so tearDown destroys them. Clicks go through TestSupport.click,
 * and asynchronous loading is waited out with await, which idles the main looper between polls.
 */
package com.veldenia.ccam.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.veldenia.ccam.R;
import com.veldenia.ccam.TestSupport;
import com.veldenia.ccam.utils.MediaUtil;
import com.veldenia.ccam.widgets.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaReviewTest {
    /**
     * Base modification time; offsets of 60_000 ms place files one minute apart so list order can
     * be checked.
     */
    private static final long T = 1_700_000_000_000L;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
        // FileProvider keeps its roots for the process; each test has a folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Activities are destroyed directly, then the looper is idled so destroy callbacks finish
        // within the test.
        for (ActivityController<?> c : started) c.destroy();
        TestSupport.idle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent i) {
        // Fails early if the intent targets a different screen than expected, since follow passes
        // on whatever the last start sent.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        started.add(c);
        TestSupport.idle();
        return c.get();
    }

    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the next activity intent recorded on from; if nothing was started the intent is
        // null and start fails.
        return start(cls, shadowOf(from).getNextStartedActivity());
    }

    private Activity host() {
        // A plain Activity that only serves as the caller for the openActivity methods.
        return start(Activity.class, new Intent(app, Activity.class));
    }

    private ReviewActivity review() {
        Activity h = host();
        ReviewActivity.openActivity(h);
        return follow(h, ReviewActivity.class);
    }

    /**
     * Opens the list behind a ReviewActivity button and waits until its adapter holds count items,
     * because files are loaded asynchronously.
     */
    private <T extends MediaListActivity> T list(int button, Class<T> cls, int count) throws Exception {
        ReviewActivity r = review();
        TestSupport.click(r.findViewById(button));
        T l = follow(r, cls);
        await(() -> rv(l).getAdapter().getItemCount() == count);
        return l;
    }

    /**
     * Writes an 8-pixel-high JPEG of the given width, so the viewer test can tell which photo is
     * shown by its bitmap width.
     */
    private File photo(String name, int w, long t) throws Exception {
        File f = new File(MediaUtil.getPhotoDir(app), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        f.setLastModified(t);
        return f;
    }

    private File video(String name, long t) throws Exception {
        File f = new File(MediaUtil.getVideoDir(app), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            // The content is 64 zero bytes; playback in the player test comes from
            // ShadowMediaPlayer's media info, not from the file.
            o.write(new byte[64]);
        }
        f.setLastModified(t);
        return f;
    }

    private static void await(BooleanSupplier ok) throws Exception {
        // Up to 300 rounds of idle plus a 10 ms sleep, then a final assert so a timeout fails.
        for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
            TestSupport.idle();
            Thread.sleep(10);
        }
        assertTrue(ok.getAsBoolean());
    }

    /**
     * Measures and lays out the list at 480x2000 on every call so view holders exist for the
     * positions being looked up.
     */
    private static RecyclerView rv(Activity a) {
        RecyclerView rv = a.findViewById(R.id.list_media);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    private static View row(Activity a, int i) {
        return rv(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Expects a chooser wrapping ACTION_SEND with the given MIME type and returns the inner send
     * intent.
     */
    private static Intent shared(Activity a, String type) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    /** The shared stream is the app's FileProvider uri, and the file's bytes read back through it. */
    private void assertSharesFile(Intent send, File f) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must be the app's FileProvider; reading the bytes back through the
        // resolver shows the uri maps to the real file.
        assertEquals("com.veldenia.ccam.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void reviewOpensPhotoAndVideoLists() {
        ReviewActivity r = review();
        TestSupport.click(r.findViewById(R.id.btn_photo));
        follow(r, PhotoListActivity.class);
        TestSupport.click(r.findViewById(R.id.btn_video));
        follow(r, VideoListActivity.class);
        TestSupport.click(r.findViewById(R.id.btn_back));
        assertTrue(r.isFinishing());
    }

    @Test
    public void photoListSelectsDeletesSharesAndOpens() throws Exception {
        // The times order the photos b, a, c from newest to oldest. The mp4 is newer still but
        // must not appear among photos, and b.JPG shows that upper-case extensions are listed.
        File a = photo("a.jpg", 10, T);
        File b = photo("b.JPG", 20, T + 60_000);
        File c = photo("c.jpg", 30, T - 60_000);
        video("d.mp4", T + 120_000);
        PhotoListActivity l = list(R.id.btn_photo, PhotoListActivity.class, 3);
        assertEquals("b.JPG", name(l, 0));
        assertEquals("a.jpg", name(l, 1));
        assertFalse(l.findViewById(R.id.tv_empty_list).isShown());

        TestSupport.click(row(l, 1).findViewById(R.id.iv_share));
        assertSharesFile(shared(l, "image/*"), a);

        // Opening a photo passes its row position and every path in list order.
        TestSupport.click(row(l, 1));
        Intent open = shadowOf(l).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("PHOTO_POSITION", -1));
        assertEquals(Arrays.asList(b.getPath(), a.getPath(), c.getPath()), open.getStringArrayListExtra("PHOTO_PATHS"));
        TestSupport.click(row(l, 0));
        assertNull(shadowOf(l).getNextStartedActivity());

        TextView sel = l.findViewById(R.id.tv_selection);
        // btn_select turns on selection mode, shown as selected/total; in that mode a row tap
        // toggles selection instead of opening.
        TestSupport.click(l.findViewById(R.id.btn_select));
        assertEquals("0/3", sel.getText().toString());
        TestSupport.click(row(l, 0));
        assertEquals("1/3", sel.getText().toString());
        TestSupport.click(l.findViewById(R.id.btn_select_all));
        assertEquals("3/3", sel.getText().toString());
        // Select all acts as a toggle, so a second press clears all.
        TestSupport.click(l.findViewById(R.id.btn_select_all));
        assertEquals("0/3", sel.getText().toString());
        // Delete with nothing selected must not show a confirmation dialog.
        TestSupport.click(l.findViewById(R.id.btn_delete));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Selects b and c (rows 0 and 2) and confirms; both files go, a remains, and the counter
        // resets to 0/1.
        TestSupport.click(row(l, 0));
        TestSupport.click(row(l, 2));
        TestSupport.click(l.findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rv(l).getAdapter().getItemCount() == 1);
        assertFalse(b.exists() || c.exists());
        assertEquals("a.jpg", name(l, 0));
        assertEquals("0/1", sel.getText().toString());

        TestSupport.click(l.findViewById(R.id.btn_select_all));
        TestSupport.click(l.findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the last photo must swap the list for the empty message.
        await(() -> l.findViewById(R.id.tv_empty_list).isShown());
        assertFalse(a.exists());
        assertFalse(l.findViewById(R.id.list_media).isShown());
    }

    /**
     * Returns the bitmap width of the page fragment marked menu-visible, which is how the pager
     * flags its current page; -1 if no fragment is marked.
     */
    private static int shownWidth(PhotoActivity p) {
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) {
                ImageView iv = f.requireView().findViewById(R.id.iv_image);
                return ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
            }
        }
        return -1;
    }

    @Test
    public void viewerSwipesAndDeletes() throws Exception {
        File a = photo("a.jpg", 10, T);
        photo("b.jpg", 20, T + 60_000);
        photo("c.jpg", 30, T + 120_000);
        // By time the order is c (width 30), b (20), a (10), so row 1 opens b and page 2 is a.
        PhotoListActivity l = list(R.id.btn_photo, PhotoListActivity.class, 3);
        TestSupport.click(row(l, 1));
        PhotoActivity p = follow(l, PhotoActivity.class);
        ViewPager vp = p.findViewById(R.id.view_pager);
        assertEquals(20, shownWidth(p));
        vp.setCurrentItem(2);
        TestSupport.idle();
        assertEquals(10, shownWidth(p));
        // Deleting a from the last page must remove the file and leave two pages, with b (width
        // 20) shown.
        TestSupport.click(p.findViewById(R.id.btn_delete));
        assertFalse(a.exists());
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(20, shownWidth(p));
        TestSupport.click(p.findViewById(R.id.btn_back));
        assertTrue(p.isFinishing());
    }

    @Test
    public void videoListSharesAndOpensPlayer() throws Exception {
        File v1 = video("v1.mp4", T);
        video("v2.avi", T + 60_000);
        photo("p.jpg", 10, T + 120_000);
        VideoListActivity l = list(R.id.btn_video, VideoListActivity.class, 2);
        assertEquals("v2.avi", name(l, 0));
        assertEquals("v1.mp4", name(l, 1));
        TestSupport.click(row(l, 1).findViewById(R.id.iv_share));
        assertSharesFile(shared(l, "video/*"), v1);
        TestSupport.click(row(l, 1));
        Intent open = shadowOf(l).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(v1.getPath(), open.getStringExtra("VIDEO_PATH"));
    }

    @Test
    public void playerPlaysSharesAndGoesBack() throws Exception {
        // Every data source reports a 5000 ms duration with no preparation delay, so the player
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File v = video("v.mp4", T);
        Activity h = host();
        VideoActivity.openActivity(h, v.getPath(), v.getName());
        VideoActivity va = follow(h, VideoActivity.class);
        IjkVideoView vv = va.findViewById(R.id.video_view);
        await(vv::isPlaying);
        TestSupport.click(va.findViewById(R.id.btn_share));
        assertSharesFile(shared(va, "video/*"), v);
        TestSupport.click(va.findViewById(R.id.btn_back));
        assertTrue(va.isFinishing());

        // Started without a video path, the player must finish itself.
        assertTrue(start(VideoActivity.class, new Intent(app, VideoActivity.class)).isFinishing());
    }
}
