/*
 * Robolectric tests that drive the app's activities the way a user would, then check views,
 * started intents, dialogs, toasts and the pictures folder. Tests that need pictures call
 * writePictures first, filling the folder the gallery lists. They then start an activity through
 * launch or openImage, which block in await until loading is done, so the grid or flipper is never
 * asserted while still empty. The other helpers send swipes, check-box taps and dialog button
 * clicks.
 */
package com.torvato.hiddencamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.torvato.hiddencamera.model.MediaStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same directory MediaStorage.getPictures reads, so the files written here are exactly what
     * the gallery and viewer load.
     */
    private final File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

    /** Writes c.png, a.jpg and b.png, 30, 10 and 20 pixels wide, and a file that is no picture. */
    private void writePictures() throws Exception {
        // Written out of order so the gallery's name sort must reorder them; sorted, a, b and c
        // are 10, 20 and 30 wide, which the grid test checks as 10 * (i + 1).
        String[] names = {"c.png", "a.jpg", "b.png"};
        int[] widths = {30, 10, 20};
        // substring(2) gives ImageIO its format name, "png" or "jpg"; at most 30 by 8, every
        // picture gets inSampleSize max(1, 30 / 160) = 1, so thumbnails keep their full width.
        for (int i = 0; i < 3; i++)
            ImageIO.write(new BufferedImage(widths[i], 8, BufferedImage.TYPE_INT_RGB),
                    names[i].substring(2), new File(folder, names[i]));
        // Fails the jpg/jpeg/png name filter, so the grid shows three cells while the folder holds
        // four files.
        new File(folder, "notes.txt").createNewFile();
    }

    /** Runs the main looper until the pictures, loaded on another thread, are shown. */
    private static void await(BooleanSupplier shown) throws InterruptedException {
        // 500 rounds with 10 ms sleeps allow roughly five seconds.
        for (int i = 0; i < 500; i++) {
            // The condition is read before the queued tasks run, so once it holds, one more drain
            // still runs whatever was posted alongside it before returning.
            boolean done = shown.getAsBoolean();
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            if (done) return;
            Thread.sleep(10);
        }
        fail("pictures not shown");
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    @SuppressWarnings("unchecked")
    private GalleryActivity launch() throws Exception {
        // Going through the manifest's launcher checks that the app icon opens GalleryActivity;
        // the cast below fails otherwise.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        GalleryActivity activity = (GalleryActivity) Robolectric.buildActivity(type, intent).setup().get();
        // The loader layout turning GONE marks the end of loading.
        await(() -> activity.findViewById(R.id.loader_layout).getVisibility() == View.GONE);
        return activity;
    }

    private ImageActivity openImage(Intent intent) throws Exception {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        await(() -> flipper.getChildCount() == 3);
        return activity;
    }

    /**
     * From 300 to 100 is a leftward swipe, which the tests expect to show the next picture; 100 to
     * 300 shows the previous one.
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * idle() runs what the click posted to the main looper, so the dismissal and any started
     * activity are in place before asserting.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Child 1 of a cell is the check box MediaStorage adds; clicking it toggles the box and adds
     * or removes that picture's path in imagesToDelete.
     */
    private static void mark(GridView gallery, int cell) {
        ((ViewGroup) gallery.getChildAt(cell)).getChildAt(1).performClick();
    }

    /**
     * Returns the latest dialog shown, or null when none has been shown yet in this test.
     */
    private static AlertDialog tapTrash(GalleryActivity activity) {
        activity.findViewById(R.id.trash).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void launcherShowsPicturesInNameOrderWithThumbnailsAndAd() throws Exception {
        writePictures();
        GalleryActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tip_layout).getVisibility());
        GridView gallery = activity.findViewById(R.id.gallery_list);
        assertEquals(3, gallery.getChildCount());
        String[] names = {"a.jpg", "b.png", "c.png"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], new File(((MediaStorage.ImageRow) gallery.getItemAtPosition(i)).path).getName());
            ImageView thumbnail = (ImageView) ((ViewGroup) gallery.getChildAt(i)).getChildAt(0);
            assertEquals(10 * (i + 1), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
        assertTrue(((ViewGroup) activity.findViewById(R.id.admob_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void launcherWithNoPicturesOffersTutorialUnlessAWidgetIsThere() throws Exception {
        GalleryActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip_layout).getVisibility());
        // With no pictures and no widget preference set, launching shows a dialog offering the
        // tutorial.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.show();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // commit() writes synchronously, so the next launch's SettingsPreferences.getInstance
        // already sees a front widget.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hasFrontWidget", true).commit();
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip_layout).getVisibility());
        // The latest dialog is still the earlier one, so with a widget present the relaunch shows
        // the tip but offers no tutorial dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void tappingACellOpensThatPicture() throws Exception {
        writePictures();
        GridView gallery = launch().findViewById(R.id.gallery_list);
        // Cell 1 is b.png; its position must reach the started intent.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);

        Intent started = shadowOf((Activity) gallery.getContext()).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void swipesBrowsePicturesAndStopAtTheEnds() throws Exception {
        writePictures();
        // Built without an intent and swiped at once, before the pictures can have loaded; these
        // swipes only have to not throw.
        ImageActivity loading = Robolectric.buildActivity(ImageActivity.class).create().start().resume().get();
        swipe(loading, 100, 300);
        swipe(loading, 300, 100);

        ImageActivity activity = openImage(new Intent(context, ImageActivity.class).putExtra("position", 1));
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        assertEquals(1, flipper.getDisplayedChild());
        for (int i = 0; i < 3; i++)
            assertNotNull(((ImageView) flipper.getChildAt(i)).getDrawable());

        // The first left swipe goes from 1 to 2; the second stays at 2, the last picture.
        int[] afterLeftSwipes = {2, 2};
        for (int expected : afterLeftSwipes) {
            swipe(activity, 300, 100);
            assertEquals(expected, flipper.getDisplayedChild());
        }
        // Two steps from the shown picture, child 0's image is released.
        assertNull(((ImageView) flipper.getChildAt(0)).getDrawable());
        // Right swipes go from 2 to 1 to 0, then stay at 0.
        int[] afterRightSwipes = {1, 0, 0};
        for (int expected : afterRightSwipes) {
            swipe(activity, 100, 300);
            assertEquals(expected, flipper.getDisplayedChild());
        }
        // Back at child 0, its image is reloaded and child 2's, now two steps away, is released.
        assertNotNull(((ImageView) flipper.getChildAt(0)).getDrawable());
        assertNull(((ImageView) flipper.getChildAt(2)).getDrawable());

        // Without a "position" extra, the viewer starts at the first picture.
        activity = openImage(new Intent(context, ImageActivity.class));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild());
    }

    @Test
    public void shareSendsTheShownPicture() throws Exception {
        writePictures();
        ImageActivity activity = openImage(new Intent(context, ImageActivity.class).putExtra("position", 1));
        // From b.png, one left swipe shows c.png, which the share must send.
        swipe(activity, 300, 100);
        activity.findViewById(R.id.share_button).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(folder, "c.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void trashDeletesMarkedPicturesAfterYesAndShowsTipWhenNoneAreLeft() throws Exception {
        writePictures();
        GalleryActivity activity = launch();
        GridView gallery = activity.findViewById(R.id.gallery_list);
        // With nothing marked, the trash button opens no dialog.
        assertNull(tapTrash(activity));

        // Cells 0 and 2 are a.jpg and c.png.
        mark(gallery, 0);
        mark(gallery, 2);
        click(tapTrash(activity), AlertDialog.BUTTON_NEGATIVE);
        // Answering no deletes nothing: four files remain, notes.txt included.
        assertEquals(4, folder.list().length);

        click(tapTrash(activity), AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(folder, "a.jpg").exists());
        assertFalse(new File(folder, "c.png").exists());
        assertEquals(context.getString(R.string.delete_success_toast), ShadowToast.getTextOfLatestToast());
        await(() -> gallery.getChildCount() == 1);

        // Deleting the last picture switches the gallery back to the tip.
        mark(gallery, 0);
        click(tapTrash(activity), AlertDialog.BUTTON_POSITIVE);
        await(() -> activity.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_layout).getVisibility());
    }

    @Test
    public void tutorialShowsItsText() {
        ViewGroup content = Robolectric.buildActivity(TutorialActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(context.getString(R.string.tutorial_text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void menuStandsOnceAfterRecreateAndOpensTutorial() throws Exception {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        await(() -> controller.get().findViewById(R.id.loader_layout).getVisibility() == View.GONE);
        // recreate() destroys and rebuilds the activity; the menu frame must then hold one view,
        // not a restored menu plus a new one.
        controller.recreate();
        ViewGroup menuFrame = controller.get().findViewById(R.id.menu_frame);
        assertEquals(1, menuFrame.getChildCount());

        menuFrame.findViewById(R.id.menu_tutorial).performClick();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
