package ir.bridatix.photoeditor;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ir.bridatix.photoeditor.Fragments.MainPictureEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J1-J12: start, navigation, sign-in, profile, wallet, dashboard, subscription, home, contact.
 */
public class ShellJobsTest extends AppTestBase {

    @Test
    public void j1StartShowsEditorHomeWithDatabaseAndNoStore() {
        MainActivity main = startApp();

        assertTrue(page(main, "MainPictureEditor") instanceof MainPictureEditor);
        assertEquals("ادیت عکس", ((TextView) main.findViewById(R.id.toolbarAppName)).getText().toString());
        assertEquals(R.id.bottom_nav_photo_edit, main.bottomNavigationView.getSelectedItemId());
        assertTrue(new File(main.getExternalFilesDir(null).getAbsolutePath() + "global.db").exists());
        assertTrue(main.mydatabase.isOpen());
        assertEquals("برای فعالسازی اشتراک اول باید کافه بازار را نصب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isSubscription);
    }
}
