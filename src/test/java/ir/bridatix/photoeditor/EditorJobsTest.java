/*
 * Robolectric tests of the photo editor: opening the editor home, picking a picture through
 * ChossingPictureDialogFragment, editing in PhotoEditor and rendering in PhotoEditSave, then tests
 * of the rules and error paths those steps rest on. The field main is set by openEditor or
 * directly by a test, and pickFromGallery, editor and saveTab read it, so those helpers work only
 * after an activity has started. Static helpers reach into the GPUImage filter chain, the editor's
 * bottom dialog and sticker views, using ReflectionHelpers for fields with no getter. touch,
 * select, drag and fingers feed made-up MotionEvents to the views.
 */
package ir.bridatix.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import ir.bridatix.photoeditor.Fragments.BottomFragmentColorPicker;
import ir.bridatix.photoeditor.Fragments.ChossingPictureDialogFragment;
import ir.bridatix.photoeditor.Fragments.MainPictureEditorTabs;
import ir.bridatix.photoeditor.Fragments.PhotoEditSave;
import ir.bridatix.photoeditor.Fragments.PhotoEditor;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.view.StickerImageView;
import ir.bridatix.photoeditor.view.StickerTextView;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import standin.MediaStandIn;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo editor, from picking a photo to saving and sharing; then the rules,
 * branches and error paths they rest on.
 */
public class EditorJobsTest extends AppTestBase {

    /**
     * The current host activity. openEditor and some tests reassign it, and the instance helpers
     * always read the latest value.
     */
    MainActivity main;

    /** A picture file as a gallery would hand it over. */
    File picture(int w, int h, int color) throws Exception {
        // Writes a solid-colour PNG at quality 100 under a name built from System.nanoTime, so
        // repeated calls in one test do not overwrite an earlier file.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), "pic_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Story or profile from the editor home, a photo from the gallery. */
    PhotoEditor openEditor(boolean story) throws Exception {
        // Each call replaces main with a new activity. A test that opens the editor twice, as the
        // subscription test does, moves every helper to the second instance.
        main = startApp();
        // The story and profile buttons set the canvas shape: later tests expect a story to be
        // 16/9 as tall as wide, and a profile to be square.
        click(page(main, "MainPictureEditor").getView(), story ? R.id.storyBtn : R.id.profileBtn);
        pickFromGallery(picture(400, 300, Color.RED));
        return editor();
    }

    /** The open picture dialog's gallery choice, answered with the file. */
    void pickFromGallery(File file) {
        // Once the editor tabs page exists, as when a photo sticker is added, the dialog lives in
        // that page's child manager; before that, the activity's manager holds it.
        Fragment tabs = page(main, "PictureEditorTabs");
        FragmentManager pages = tabs == null ? main.getSupportFragmentManager() : tabs.getChildFragmentManager();
        ChossingPictureDialogFragment pick = (ChossingPictureDialogFragment) pages.findFragmentByTag("ChossingPictureDialogFragment");
        click(pick.getDialog().getWindow().getDecorView(), R.id.gallery);
        // The gallery click must start an ACTION_GET_CONTENT request. The result is then handed
        // straight to the dialog fragment with a file Uri, with no picker activity involved.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        pick.onActivityResult(ChossingPictureDialogFragment.REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    PhotoEditor editor() {
        // Returns the first PhotoEditor among the tab page's children. The AssertionError makes a
        // missing editor fail here rather than as a null later.
        for (Fragment f : page(main, "PictureEditorTabs").getChildFragmentManager().getFragments())
            if (f instanceof PhotoEditor) return (PhotoEditor) f;
        throw new AssertionError("no editor");
    }

    /** The picture the editor's renderer holds. */
    static Bitmap picture(PhotoEditor editor) {
        // getBitmapWithFilterApplied gives the bitmap after the current filter chain, so its width
        // and height show how the editor scaled or cut the source picture.
        return ((GPUImageView) editor.getView().findViewById(R.id.gpuImageView)).getGPUImage().getBitmapWithFilterApplied();
    }

    static List<GPUImageFilter> chain(PhotoEditor editor) {
        // Casts the renderer's filter to a GPUImageFilterGroup and returns its list in chain
        // order, so index 0 and the last element mean something to callers.
        return ((GPUImageFilterGroup) ((GPUImageView) editor.getView().findViewById(R.id.gpuImageView)).getFilter()).getFilters();
    }

    static float param(List<GPUImageFilter> chain, Class<?> type, String field) {
        for (GPUImageFilter f : chain)
            if (type.isInstance(f)) return ((Number) ReflectionHelpers.getField(f, field)).floatValue();
        return Float.NaN;
    }

    /** A tap on item pos of a menu list, once the list is laid out. */
    static void tapItem(View root, int listId, int pos) {
        RecyclerView rv = root.findViewById(listId);
        // Scrolling and then running the main looper for 100 ms lets the row be laid out, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.RR).performClick();
        idle();
    }

    /** The item grid of the editor's bottom dialog. */
    static View dialog() {
        // PhotoEditor.dialog is static, so this returns the holder view of the most recent bottom
        // dialog, whichever editor opened it.
        return PhotoEditor.dialog.getHolderView();
    }

    static <T> T last(List<GPUImageFilter> chain, Class<T> type) {
        // Only the tail of the chain is checked: it is returned cast to the type, or null when the
        // last filter is of another type.
        GPUImageFilter f = chain.get(chain.size() - 1);
        return type.isInstance(f) ? type.cast(f) : null;
    }

    static void choose(Spinner spinner, String label) {
        // Every matching position is selected, so with duplicate labels the last match wins. With
        // no match the selection stays as it was and only the looper runs.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(label)) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void touch(View target, int action, float x, float y) {
        // Down time and event time are both 0, and the event is recycled right after dispatch, so
        // a view cannot keep this event object for later use.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** Selects a sticker the way a finger does. */
    static void select(View sticker) {
        // The looper runs first so that the centre point below is taken from the sticker's
        // laid-out size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        touch(sticker, MotionEvent.ACTION_UP, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
    }

    /** Adds the first sticker of the first pack. */
    static StickerImageView addSticker(PhotoEditor editor) {
        // Taps the first pack in the sticker menu, then the first item in the bottom dialog. The
        // new sticker is read from index 0 of allViewScreen, so newly added views go to the front
        // of that list.
        tapItem(editor.getView(), R.id.photoEditorSetting_menu_rvSticker, 0);
        tapItem(dialog(), R.id.RV, 0);
        return (StickerImageView) editor.allViewScreen.get(0).getView();
    }

    /** The colour an image sticker is tinted with (the renderer here draws no tints). */
    static int shown(StickerImageView sticker) {
        Drawable d = ((ImageView) sticker.getChildAt(0)).getDrawable();
        // The tint is read from the private mTint of the drawable's constant state. With no tint
        // set that field is null and this call throws.
        return ((ColorStateList) ReflectionHelpers.getField(d.getConstantState(), "mTint")).getDefaultColor();
    }

    static View tagged(ViewGroup group, String tag) {
        // Children are matched by their tag string, such as a hex colour or "add", and the first
        // match is returned.
        for (int i = 0; i < group.getChildCount(); i++)
            if (tag.equals(group.getChildAt(i).getTag())) return group.getChildAt(i);
        throw new AssertionError("no " + tag);
    }

    /** Types a colour into a colour picker's hex fields and submits it. */
    static void submitColor(View picker, String hex) {
        // btn2 is pressed first, then each of the first six characters goes into its own field. A
        // string shorter than six characters makes substring throw.
        click(picker, R.id.btn2);
        int[] fields = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6};
        for (int i = 0; i < 6; i++) type(picker, fields[i], hex.substring(i, i + 1));
        click(picker, R.id.submit_color);
    }

    /** Long-presses a layer row and drags it down onto the next row. */
    static void drag(RecyclerView rows, int pos) {
        // Presses at the row's centre and holds for one second of looper time so a long-press drag
        // can start, then moves in four steps of a third of a row each. For a 90-pixel row the
        // finger goes to y + 30, 60, 90 and 120 and is released at y + 120, past the next row's
        // centre.
        View from = row(rows, pos);
        float x = from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f, h = from.getHeight();
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int i = 1; i <= 4; i++) touch(rows, MotionEvent.ACTION_MOVE, x, y + h * i / 3f);
        touch(rows, MotionEvent.ACTION_UP, x, y + h * 4 / 3f);
    }

    /** The save tab of the open editor, reached by its tab. */
    PhotoEditSave saveTab() {
        ((TabLayout) page(main, "PictureEditorTabs").getView().findViewById(R.id.TabLayout)).getTabAt(1).select();
        // idle lets the tab switch to index 1 create the save page before the child fragments are
        // searched.
        idle();
        for (Fragment f : page(main, "PictureEditorTabs").getChildFragmentManager().getFragments())
            if (f instanceof PhotoEditSave) return (PhotoEditSave) f;
        throw new AssertionError("no save page");
    }

    @Test
    public void startEditingStoryFromGallery() throws Exception {
        PhotoEditor editor = openEditor(true);
        assertTrue(page(main, "PictureEditorTabs") instanceof MainPictureEditorTabs);
        View canvas = editor.getView().findViewById(R.id.photoEditor_all);
        // A story canvas is the screen width wide and width * 16 / 9 tall in integer maths.
        int w = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(w, canvas.getLayoutParams().width);
        assertEquals(w * 16 / 9, canvas.getLayoutParams().height);
        // The 400x300 source comes back 168x300, which matches a width of 300 * 9 / 16 = 168 in
        // integer maths.
        assertEquals("168x300", picture(editor).getWidth() + "x" + picture(editor).getHeight());
        assertTrue(chain(editor).get(0) instanceof GPUImageBrightnessFilter);
        TabLayout tabs = page(main, "PictureEditorTabs").getView().findViewById(R.id.TabLayout);
        assertEquals(Color.WHITE, tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
        // Orientation is read from the activity's manifest entry through the package manager, not
        // from the running window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).screenOrientation);
    }

    @Test
    public void editorTabsSurviveRecreation() throws Exception {
        // A controller is built here instead of calling startApp, so the activity can be
        // recreated. Afterwards the tab page's second child must still be PhotoEditSave with its
        // private story flag true.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = host.get();
        idle();
        click(page(main, "MainPictureEditor").getView(), R.id.storyBtn);
        pickFromGallery(picture(400, 300, Color.RED));
        // recreate swaps in a new activity inside the same controller, so main must be read from
        // it again.
        main = host.recreate().get();
        idle();
        assertTrue(page(main, "MainPictureEditor").isResumed());
        Fragment save = page(main, "PictureEditorTabs").getChildFragmentManager().getFragments().get(1);
        assertTrue(save instanceof PhotoEditSave);
        assertTrue((boolean) ReflectionHelpers.getField(save, "story"));
    }

    @Test
    public void lightAdjustmentsAndReset() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        // The chain starts with six filters. The seven light items each set one filter's field
        // from the seek bar, adding a filter where needed.
        assertEquals(6, chain(editor).size());
        click(v, R.id.Setting_menu_light);
        SeekBar bar = v.findViewById(R.id.Setting_seekbar);
        Class<?>[] types = {GPUImageBrightnessFilter.class, GPUImageContrastFilter.class, GPUImageGaussianBlurFilter.class,
                GPUImageSaturationFilter.class, GPUImageHueFilter.class, GPUImageSepiaToneFilter.class, GPUImageZoomBlurFilter.class};
        String[] fields = {"brightness", "contrast", "blurSize", "saturation", "hue", "intensity", "blurSize"};
        // Expected values at progress 70, matched by index to the types and field names above. The
        // last item shares the field name blurSize with the Gaussian blur, but param looks it up
        // on the zoom blur type.
        float[] at70 = {0.4f, 2.8f, 17f, 1.4f, 252f, 0.7f, 0.7f};
        for (int i = 0; i < 7; i++) {
            tapItem(v, R.id.photoEditorSetting_menu_rvLight, i);
            bar.setProgress(70);
            assertEquals(types[i].getSimpleName(), at70[i], param(chain(editor), types[i], fields[i]), 0.001f);
        }
        // Deleting while the zoom blur item is selected removes that filter from the chain
        // entirely. Deleting brightness below keeps the filter and sets it back to 0, and the
        // chain ends at six filters again.
        click(v, R.id.Setting_seekbar_del);
        assertTrue(Float.isNaN(param(chain(editor), GPUImageZoomBlurFilter.class, "blurSize")));
        // Selecting brightness again still shows 0.4 from the loop, so each item keeps its value
        // while other items are edited.
        tapItem(v, R.id.photoEditorSetting_menu_rvLight, 0);
        assertEquals(0.4f, param(chain(editor), GPUImageBrightnessFilter.class, "brightness"), 0.001f);
        click(v, R.id.Setting_seekbar_del);
        assertEquals(0f, param(chain(editor), GPUImageBrightnessFilter.class, "brightness"), 0.001f);
        assertEquals(6, chain(editor).size());
    }

    @Test
    public void effectBlendLayer() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        // The first effect becomes a dissolve blend at the end of the chain, with mix 0.5 and a
        // 64-pixel-wide overlay. Switching to multiply replaces the tail and hides the amount bar.
        // Back on dissolve, progress 30 gives mix 0.3, and delete leaves no two-input filter at
        // the tail.
        click(v, R.id.Setting_menu_effect);
        tapItem(v, R.id.photoEditorSetting_menu_rvEffects, 0);
        tapItem(dialog(), R.id.RV, 0);
        GPUImageDissolveBlendFilter dissolve = last(chain(editor), GPUImageDissolveBlendFilter.class);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(dissolve, "mix"), 0.001f);
        assertEquals(64, dissolve.getBitmap().getWidth());
        Spinner modes = v.findViewById(R.id.Setting_spinner);
        choose(modes, "Blend (Multiply)");
        assertTrue(last(chain(editor), GPUImageMultiplyBlendFilter.class) != null);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.Setting_seekbar).getVisibility());
        choose(modes, "Blend (Dissolve)");
        ((SeekBar) v.findViewById(R.id.Setting_seekbar)).setProgress(30);
        assertEquals(0.3f, (float) ReflectionHelpers.getField(last(chain(editor), GPUImageDissolveBlendFilter.class), "mix"), 0.001f);
        click(v, R.id.Setting_seekbar_del);
        assertTrue(last(chain(editor), GPUImageTwoInputFilter.class) == null);
    }

    @Test
    public void frameForCanvasSize() throws Exception {
        PhotoEditor editor = openEditor(true);
        View v = editor.getView();
        // Story settings start hidden, so showHideBtn must be pressed before the frame menu can be
        // used.
        click(v, R.id.showHideBtn);
        click(v, R.id.Setting_menu_frame);
        tapItem(v, R.id.photoEditorSetting_menu_rvFrames, 1);
        tapItem(dialog(), R.id.RV, 0);
        ImageView frame = v.findViewById(R.id.photoEditor_frame);
        assertEquals(384, ((BitmapDrawable) frame.getDrawable()).getBitmap().getHeight());
        // The applied frame view is kept as the last entry of allViewScreen. Choosing item 0
        // afterwards clears it to a drawable that is not a bitmap.
        assertTrue(editor.allViewScreen.get(editor.allViewScreen.size() - 1).getView() == frame);
        tapItem(v, R.id.photoEditorSetting_menu_rvFrames, 0);
        assertFalse(frame.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void stickerEditing() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        StickerImageView sticker = addSticker(editor);
        assertEquals(StickerImageView.StatusImageView.STICKER, sticker.getStatusImageView());
        // Adding a photo reuses the gallery dialog, found this time through the tab page's child
        // manager. The photo goes to index 0 of allViewScreen, ahead of the sticker.
        click(v, R.id.Setting_menu_add_photo);
        pickFromGallery(picture(50, 50, Color.GREEN));
        StickerImageView photo = (StickerImageView) editor.allViewScreen.get(0).getView();
        assertEquals(StickerImageView.StatusImageView.PHOTO, photo.getStatusImageView());
        ViewGroup canvas = v.findViewById(R.id.photoEditor_main);
        assertTrue(sticker.getParent() == canvas && photo.getParent() == canvas);

        select(sticker);
        // Position and width are taken before the drag, which must move the sticker by exactly the
        // finger's offset: 20 right and 10 down.
        float x = sticker.getX(), y = sticker.getY(), w = sticker.getWidth();
        touch(sticker, MotionEvent.ACTION_DOWN, w / 2, w / 2);
        touch(sticker, MotionEvent.ACTION_MOVE, w / 2 + 20, w / 2 + 10);
        assertEquals(x + 20, sticker.getX(), 0.01f);
        assertEquals(y + 10, sticker.getY(), 0.01f);
        ((SeekBar) v.findViewById(R.id.seekBarZ)).setProgress(45);
        ((SeekBar) v.findViewById(R.id.seekBarScale)).setProgress(150);
        ((SeekBar) v.findViewById(R.id.seekBarAlpha)).setProgress(40);
        // Rotation takes the bar value in degrees, while scale and alpha take it as a percent: 45
        // gives 45 degrees, 150 gives 1.5 and 40 gives 0.4.
        assertEquals(45f, sticker.getRotation(), 0.01f);
        assertEquals(1.5f, sticker.getScaleX(), 0.01f);
        assertEquals(0.4f, sticker.getAlpha(), 0.01f);
        click(v, R.id.align_left);
        // The expected x of w / 4 equals how far a box scaled by 1.5 about its centre sticks out
        // on each side: (1.5w - w) / 2.
        assertEquals(w / 4, sticker.getX(), 0.01f);

        click(v, R.id.Setting_palette_sticker);
        ((Switch) v.findViewById(R.id.photoEditorSetting_enable_palette)).setChecked(true);
        ViewGroup palette = v.findViewById(R.id.photoEditorSetting_color_palette);
        // Tapping a swatch tints the sticker with the colour in the swatch's tag.
        tap(tagged(palette, "2196F3"));
        assertEquals(Color.parseColor("#2196F3"), shown(sticker));
        tap(tagged(palette, "add"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // After btn2 in the add dialog, a press at (5, 5) on the canvas followed by set must leave
        // the sticker red, the colour of the source picture under that point.
        touch(v.findViewById(R.id.photoEditor_main), MotionEvent.ACTION_DOWN, 5, 5);
        click(v, R.id.set);
        assertEquals(Color.RED, shown(sticker));

        // Delete removes only the selected sticker, from both the canvas and allViewScreen, and
        // leaves the photo in place.
        click(v, R.id.Setting_seekbar_del);
        assertTrue(sticker.getParent() == null && photo.getParent() == canvas);
        assertEquals(1, editor.allViewScreen.size());
    }

    @Test
    public void colourPickedAtTheFarEdgeOfTheImage() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        StickerImageView sticker = addSticker(editor);
        select(sticker);
        click(v, R.id.Setting_palette_sticker);
        ((Switch) v.findViewById(R.id.photoEditorSetting_enable_palette)).setChecked(true);
        tap(tagged(v.findViewById(R.id.photoEditorSetting_color_palette), "add"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        View canvas = v.findViewById(R.id.photoEditor_main);
        // The press is at the canvas's far corner, whose coordinates equal its width and height.
        // Red is still expected from that point.
        touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth(), canvas.getHeight());
        click(v, R.id.set);
        assertEquals(Color.RED, shown(sticker));
    }

    @Test
    public void paletteClosesWhenATextStickerIsTouched() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        // With the palette open for an image sticker, adding a text sticker and selecting it must
        // hide the palette and bring the menu bar back.
        select(addSticker(editor));
        click(v, R.id.Setting_palette_sticker);
        ((Switch) v.findViewById(R.id.photoEditorSetting_enable_palette)).setChecked(true);
        click(v, R.id.Setting_menu_text);
        // Text is typed before the colour is submitted, since the submit is what adds the text
        // sticker.
        type(dialog(), R.id.Text_ET, "Hi");
        submitColor(dialog(), "00FF00");
        select(editor.allViewScreen.get(0).getView());
        assertEquals(View.GONE, v.findViewById(R.id.photoEditorSetting_parent_palette).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.photoEditorSetting_menubarSec).getVisibility());
    }

    /** A touch event of several fingers, at x0, y0, x1, y1, ... */
    static MotionEvent fingers(int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        // Pointer i gets id i and the coordinates at positions 2i and 2i + 1, so an odd-length
        // array drops its last value.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchFollowsTheFingers() throws Exception {
        StickerImageView sticker = addSticker(openEditor(false));
        select(sticker);
        // Two fingers start 40 pixels apart and move to 60 apart, and the expected scale is their
        // ratio: 60 / 40 = 1.5.
        float c = sticker.getWidth() / 2f;
        sticker.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, c - 20, c));
        // ACTION_POINTER_DOWN with index 1 shifted into the pointer index bits marks the second
        // finger going down.
        sticker.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, c - 20, c, c + 20, c));
        // The same move is sent three times. The scale must stay at 1.5 rather than growing with
        // each repeat.
        for (int i = 0; i < 3; i++) sticker.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, c - 30, c, c + 30, c));
        idle();
        assertEquals(1.5f, sticker.getScaleX(), 0.01f);
    }

    @Test
    public void textSticker() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        click(v, R.id.Setting_menu_text);
        // The chosen size label gives 24 sp text, as the check against 24 times scaledDensity
        // shows.
        choose(dialog().findViewById(R.id.FontSize_S), "۲۴");
        // Submitting a colour with empty text adds no sticker.
        submitColor(dialog(), "FF0000");
        assertTrue(editor.allViewScreen.isEmpty());
        type(dialog(), R.id.Text_ET, "Hello");
        // A string that is not valid hex shows the error toast and also adds nothing, and the
        // dialog stays open for the next try.
        submitColor(dialog(), "GG0000");
        assertEquals("لطفا رنگ را به درستی وارد کنید", toast());
        assertTrue(editor.allViewScreen.isEmpty());
        submitColor(dialog(), "00FF00");
        StickerTextView sticker = (StickerTextView) editor.allViewScreen.get(0).getView();
        TextView text = (TextView) sticker.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        // Pixels equal 24 times scaledDensity, so the size is applied in sp.
        assertEquals(24 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        // The typeface is checked through the asset path that its shadow recorded.
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        // A successful submit closes the bottom dialog.
        assertFalse(PhotoEditor.dialog.isShowing());

        select(sticker);
        ((SeekBar) v.findViewById(R.id.seekBartext_size)).setProgress(30);
        // The size bar sets sp directly: 30 gives 30 times scaledDensity pixels.
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        ((SeekBar) v.findViewById(R.id.seekBarWidthText)).setProgress(200);
        // The width bar sets the text view's layout width in pixels directly.
        assertEquals(200, text.getLayoutParams().width);
        ((SeekBar) v.findViewById(R.id.seekBarStroke)).setProgress(6);
        assertEquals(6f, sticker.getStroke(), 0.01f);
        // The radius label still reads 0 after only the stroke bar moved.
        assertEquals("R : 0", ((TextView) v.findViewById(R.id.radiusTv)).getText().toString());
        ((SeekBar) v.findViewById(R.id.seek_bar_shadow_x)).setProgress(70);
        ((SeekBar) v.findViewById(R.id.seek_bar_shadow_radius)).setProgress(10);
        // Shadow offset and radius follow their bars one to one: 70 and 10.
        assertEquals(70f, sticker.getShadowDx(), 0.01f);
        assertEquals(10f, sticker.getRadiusShadow(), 0.01f);
        ((Switch) v.findViewById(R.id.text_change_enable_gravity)).setChecked(true);
        // With the gravity switch on, left is stored on the sticker and also set in the text's
        // horizontal gravity bits.
        click(v, R.id.text_change_gravity_left);
        assertEquals(Gravity.LEFT, sticker.getGravity());
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(v, R.id.choose_from_color_picker);
        // The colour picker is the editor's first child fragment here, and its submit recolours
        // the text.
        submitColor(editor.getChildFragmentManager().getFragments().get(0).getView(), "0000FF");
        assertEquals(Color.BLUE, text.getCurrentTextColor());
    }

    @Test
    public void secondTextStickerKeepsItsShadowColourAndOnePickerStays() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        click(v, R.id.Setting_menu_text);
        type(dialog(), R.id.Text_ET, "One");
        submitColor(dialog(), "00FF00");
        // Opening the text dialog a second time must still leave exactly one fragment in
        // frame_color.
        click(v, R.id.Setting_menu_text);
        int pickers = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.frame_color) pickers++;
        assertEquals(1, pickers);
        type(dialog(), R.id.Text_ET, "Two");
        submitColor(dialog(), "00FF00");
        // Newer stickers sit at index 0, so "One", added first, is now at index 1.
        ViewGroup one = (ViewGroup) editor.allViewScreen.get(1).getView(), two = (ViewGroup) editor.allViewScreen.get(0).getView();
        select(one);
        tap(tagged(v.findViewById(R.id.linear_shadow_color_simple), "F44336"));
        ((SeekBar) v.findViewById(R.id.seek_bar_shadow_radius)).setProgress(10);
        // colorshadow is a private field of the sticker's first child. The colour set on the first
        // sticker must not carry over to the second, which keeps black.
        assertEquals(Color.parseColor("#F44336"), (int) ReflectionHelpers.getField(one.getChildAt(0), "colorshadow"));
        select(two);
        assertEquals(Color.BLACK, (int) ReflectionHelpers.getField(two.getChildAt(0), "colorshadow"));
    }

    @Test
    public void textGradientIsDrawn() throws Exception {
        PhotoEditor editor = openEditor(false);
        click(editor.getView(), R.id.Setting_menu_text);
        type(dialog(), R.id.Text_ET, "Hi");
        submitColor(dialog(), "00FF00");
        StickerTextView sticker = (StickerTextView) editor.allViewScreen.get(0).getView();
        TextView text = (TextView) sticker.getChildAt(0);
        sticker.setGradiant(new int[]{0, 100, 0}, new int[]{Color.RED, Color.BLUE});
        // Text is not rasterised here, so the shader the draw leaves on the paint is what shows.
        text.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        sticker.GradiantFalse();
        // This check comes after GradiantFalse, so the LinearGradient the draw put on the paint is
        // still there at that point.
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void colourPickerShownAgain() throws Exception {
        main = startApp();
        // A one-element array lets the lambda store the result, since a local captured by a lambda
        // must be effectively final.
        int[] got = new int[1];
        BottomFragmentColorPicker picker = new BottomFragmentColorPicker(color -> got[0] = color, true);
        for (String hex : new String[]{"FF0000", "0000FF"}) {
            picker.show(main.getSupportFragmentManager(), "picker");
            idle();
            submitColor(picker.getView(), hex);
        }
        // The same picker instance is shown twice, and the second submit must still reach the
        // callback, leaving blue.
        assertEquals(Color.BLUE, got[0]);
    }

    @Test
    public void layersReorderLockDelete() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        StickerImageView first = addSticker(editor), second = addSticker(editor);
        ViewGroup canvas = v.findViewById(R.id.photoEditor_main);
        // second is at index 0 of allViewScreen before the drag. Dragging row 0 down one row puts
        // first at index 0 and makes it the canvas's last child, which Android draws on top.
        select(second);
        click(v, R.id.Setting_pallet_layout);
        RecyclerView rows = v.findViewById(R.id.drag_recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        drag(rows, 0);
        assertTrue(editor.allViewScreen.get(0).getView() == first);
        assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) == first);
        // Deleting row 1 removes second from both the canvas and the list, so the list keeps one
        // entry.
        tap(row(rows, 1).findViewById(R.id.delete));
        assertTrue(second.getParent() == null && first.getParent() == canvas);
        assertEquals(1, editor.allViewScreen.size());
        assertTrue(editor.allViewScreen.get(0).getView() == first);
        tap(row(rows, 0).findViewById(R.id.lock));
        // x is read before the drag attempt. A locked sticker keeps it after a 30-pixel move.
        float x = first.getX();
        select(first);
        touch(first, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f);
        touch(first, MotionEvent.ACTION_MOVE, first.getWidth() / 2f + 30, first.getHeight() / 2f);
        assertEquals(x, first.getX(), 0.01f);
    }

    @Test
    public void saveAndShare() throws Exception {
        // MediaStandIn is registered for the MediaStore authority, and the test reads each saved
        // file back from its files list in save order.
        MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        signIn("09121234567");
        openEditor(false);
        View save = saveTab().getView();
        Bitmap preview = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.img)).getDrawable()).getBitmap();
        // A profile preview is 1080 pixels square.
        assertEquals(1080, preview.getWidth());
        assertEquals(1080, preview.getHeight());
        click(save, R.id.saveBtn);
        // Pairs of button id and expected output height. The width stays 1080 each time, so the
        // three buttons give 1080x1080, 1080x1350 and 1080x1920.
        int[] sizes = {R.id.click_1080, 1080, R.id.click_1350, 1350, R.id.click_1920, 1920};
        for (int i = 0; i < 3; i++) {
            click(save, sizes[2 * i]);
            File saved = media.files.get(i);
            // The toast ends with the saved file's absolute path.
            assertTrue(toast().endsWith(saved.getAbsolutePath()));
            Bitmap file = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(1080, file.getWidth());
            assertEquals(sizes[2 * i + 1], file.getHeight());
        }
        click(save, R.id.shareBtn);
        // The started activity carries the ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Left open: closing a provider's stream needs access the host's JVM does not open.
        Bitmap shared = BitmapFactory.decodeStream(main.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // The shared image has the 1080 height of a profile render.
        assertEquals(1080, shared.getHeight());
    }

    // ---- rules, branches and error paths the tests above rest on

    @Test
    public void pictureSourcesCancelledCameraAndColour() throws Exception {
        main = startApp();
        click(page(main, "MainPictureEditor").getView(), R.id.profileBtn);
        ChossingPictureDialogFragment pick = (ChossingPictureDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingPictureDialogFragment");
        View choices = pick.getDialog().getWindow().getDecorView();
        click(choices, R.id.gallery);
        // A cancelled gallery result with no data opens no editor and leaves the choice dialog
        // showing for another try.
        pick.onActivityResult(ChossingPictureDialogFragment.REQUEST_GALLERY, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(page(main, "PictureEditorTabs") == null && pick.getDialog().isShowing());
        click(choices, R.id.camera);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent carries EXTRA_OUTPUT. The picture is placed under that Uri's last path
        // segment in external files, where the app reads it back.
        picture(200, 100, Color.BLUE).renameTo(new File(main.getExternalFilesDir(null), out.getLastPathSegment()));
        // The camera result carries null data, so the picture has to come from the output
        // location, not from the intent.
        pick.onActivityResult(ChossingPictureDialogFragment.REQUEST_CAMERA, Activity.RESULT_OK, null);
        idle();
        PhotoEditor editor = editor();
        View canvas = editor.getView().findViewById(R.id.photoEditor_all);
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);
        // A profile canvas is square, and the 200x100 photo comes out 100 wide, equal to its
        // height.
        assertEquals(100, picture(editor).getWidth());

        // A second startApp replaces main, so the colour path runs in a fresh activity.
        main = startApp();
        click(page(main, "MainPictureEditor").getView(), R.id.storyBtn);
        pick = (ChossingPictureDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingPictureDialogFragment");
        click(pick.getDialog().getWindow().getDecorView(), R.id.color);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // ColorBackgroundActivity is built from the intent the colour choice started, so it gets
        // the same extras.
        ColorBackgroundActivity colours = Robolectric.buildActivity(ColorBackgroundActivity.class, asked).setup().get();
        submitColor(colours.findViewById(R.id.frame), "00FF00");
        assertTrue(colours.isFinishing());
        // The result code and result intent are handed to the dialog directly, since the two
        // activities were built separately.
        pick.onActivityResult(ChossingPictureDialogFragment.REQUEST_COLOR, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
        idle();
        // The stored value is "color:" followed by the signed int of the colour; Color.GREEN is
        // -16711936.
        assertEquals("color:" + Color.GREEN, MySharedPref.getSharedPrefString(app, "editor_FileAddress"));
        assertEquals(860, picture(editor()).getWidth());
    }

    @Test
    public void storyCanvasHidesAndShowsTheSettings() throws Exception {
        // A story editor starts with its settings and the tab bar hidden. showHideBtn shows both,
        // and a tap on the canvas hides both again.
        View v = openEditor(true).getView();
        View tabs = page(main, "PictureEditorTabs").getView().findViewById(R.id.TabLayout);
        assertEquals(View.GONE, v.findViewById(R.id.photoEditorSetting).getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        click(v, R.id.showHideBtn);
        assertEquals(View.VISIBLE, v.findViewById(R.id.photoEditorSetting).getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        click(v, R.id.photoEditor_main);
        assertEquals(View.GONE, v.findViewById(R.id.photoEditorSetting).getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void blendAmountSurvivesModeChangesAndAnEffectIsLayeredOnce() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        click(v, R.id.Setting_menu_effect);
        tapItem(v, R.id.photoEditorSetting_menu_rvEffects, 0);
        tapItem(dialog(), R.id.RV, 0);
        ((SeekBar) v.findViewById(R.id.Setting_seekbar)).setProgress(80);
        Spinner modes = v.findViewById(R.id.Setting_spinner);
        choose(modes, "Blend (Screen)");
        choose(modes, "Blend (Dissolve)");
        assertEquals(0.8f, (float) ReflectionHelpers.getField(last(chain(editor), GPUImageDissolveBlendFilter.class), "mix"), 0.001f);
        tapItem(v, R.id.photoEditorSetting_menu_rvEffects, 0);
        // The effect row's frame is visible while that effect is applied, and gone once delete has
        // removed it.
        assertEquals(View.VISIBLE, row(dialog().findViewById(R.id.RV), 0).findViewById(R.id.frame).getVisibility());
        tapItem(dialog(), R.id.RV, 0);
        int layers = 0;
        // Applying the same effect a second time must leave exactly one two-input layer in the
        // chain.
        for (GPUImageFilter f : chain(editor)) if (f instanceof GPUImageTwoInputFilter) layers++;
        assertEquals(1, layers);
        click(v, R.id.Setting_seekbar_del);
        tapItem(v, R.id.photoEditorSetting_menu_rvEffects, 0);
        assertEquals(View.GONE, row(dialog().findViewById(R.id.RV), 0).findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void framesAndEffectsFollowTheCanvasSize() throws Exception {
        // On a profile canvas the frame list has three rows and the effect list two. The second
        // frame row and the first effect row carry the names checked.
        View v = openEditor(false).getView();
        click(v, R.id.showHideBtn);
        click(v, R.id.Setting_menu_frame);
        RecyclerView frames = v.findViewById(R.id.photoEditorSetting_menu_rvFrames);
        assertEquals(3, frames.getAdapter().getItemCount());
        assertEquals("قاب پروفایل", text(row(frames, 1), R.id.name));
        click(v, R.id.Setting_menu_effect);
        RecyclerView effects = v.findViewById(R.id.photoEditorSetting_menu_rvEffects);
        assertEquals(2, effects.getAdapter().getItemCount());
        assertEquals("افکت پروفایل", text(row(effects, 0), R.id.name));
    }

    @Test
    public void stickerNudgeStopsOnReleaseAndPaletteOffRestoresColours() throws Exception {
        PhotoEditor editor = openEditor(false);
        View v = editor.getView();
        StickerImageView sticker = addSticker(editor);
        select(sticker);
        click(v, R.id.Setting_seekbar_transition);
        View right = v.findViewById(R.id.trans_right);
        // The press is an event of its own, not recycled into the later move and release.
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        touch(right, MotionEvent.ACTION_MOVE, 6, 5);
        // The nudge gets time to move the sticker at least 3 pixels while the press is held.
        waitFor(() -> sticker.getTranslationX() >= 3);
        touch(right, MotionEvent.ACTION_UP, 6, 5);
        idle();
        float released = sticker.getTranslationX();
        // Six more idle rounds give any posted repeat a chance to run, and the unchanged
        // translation shows none runs after release.
        for (int i = 0; i < 6; i++) idle();
        assertEquals(released, sticker.getTranslationX(), 0.01f);

        click(v, R.id.Setting_palette_sticker);
        Switch paletteOn = v.findViewById(R.id.photoEditorSetting_enable_palette);
        paletteOn.setChecked(true);
        tap(tagged(v.findViewById(R.id.photoEditorSetting_color_palette), "F44336"));
        assertEquals(Color.parseColor("#F44336"), shown(sticker));
        // Turning the palette off hides it, clears the sticker's palette flag and removes the
        // tint, so mTint reads null rather than the last swatch.
        paletteOn.setChecked(false);
        assertEquals(View.GONE, v.findViewById(R.id.photoEditorSetting_color_palette).getVisibility());
        assertFalse(sticker.isPaletteEnable());
        assertTrue(ReflectionHelpers.getField(((ImageView) sticker.getChildAt(0)).getDrawable().getConstantState(), "mTint") == null);
    }

    /** Pays a plan at the server's payment page, as a browser would. */
    void subscribe() throws Exception {
        JSONObject[] plan = new JSONObject[1];
        // waitFor holds until the plans response has been stored in plan[0]. The gateway is then
        // set to succeed, and the plan's payment_url is opened.
        Api.setPlans(app, "01", "parsian", json(plan));
        waitFor(() -> plan[0] != null);
        ServerStandIn.gatewayPays(true);
        gateway(plan[0].getString("payment_url"));
    }

    /** Whether the watermark is drawn into the picture the save tab renders. */
    boolean logoOnSavedPicture() {
        int[] drawn = {0};
        ((ImageView) editor().getView().findViewById(R.id.waterMarkIMG)).setImageDrawable(new ColorDrawable(Color.BLUE) {
            @Override
            public void draw(Canvas canvas) {
                if (!getBounds().isEmpty()) drawn[0]++;
            }
        });
        saveTab();
        return drawn[0] > 0;
    }

    @Test
    public void watermarkOnlyWithoutSubscription() throws Exception {
        // A signed-in user without a subscription gets the watermark and the buy button.
        signIn("09121234567");
        openEditor(false);
        assertTrue(logoOnSavedPicture());
        assertEquals(View.VISIBLE, saveTab().getView().findViewById(R.id.buySubscriptionBtn).getVisibility());

        // After paying and opening a fresh editor, both are gone and main.isSubscription is true.
        subscribe();
        openEditor(false);
        assertFalse(logoOnSavedPicture());
        assertTrue(main.isSubscription);
        assertEquals(View.GONE, saveTab().getView().findViewById(R.id.buySubscriptionBtn).getVisibility());
    }

    @Test
    public void guestSaveWaitsForAnAdAndBuyingAsksToSignIn() throws Exception {
        MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        // A guest story with settings shown renders a 1920-pixel-tall preview.
        click(openEditor(true).getView(), R.id.showHideBtn);
        View save = saveTab().getView();
        assertEquals(1920, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.img)).getDrawable()).getBitmap().getHeight());
        click(save, R.id.saveBtn);
        // A guest save asks first. Yes leads to the toast checked here, and media.files stays
        // empty.
        answer(page(main, "PictureEditorTabs").getChildFragmentManager(), R.id.yesBtn);
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
        assertTrue(media.files.isEmpty());
        click(save, R.id.buySubscriptionBtn);
        answer(page(main, "PictureEditorTabs").getChildFragmentManager(), R.id.yesBtn);
        // As a guest, confirming the purchase question starts Authentication.
        assertEquals(Authentication.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn("09121234567");
        openEditor(false);
        click(saveTab().getView(), R.id.buySubscriptionBtn);
        // Signed in, buying asks twice, first in the tab page and then in the activity, before
        // BuySubscription is added.
        answer(page(main, "PictureEditorTabs").getChildFragmentManager(), R.id.yesBtn);
        answer(main, R.id.yesBtn);
        assertTrue(page(main, "BuySubscription") != null);
    }
}
