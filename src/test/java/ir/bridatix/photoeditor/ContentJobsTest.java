/*
 * Drives the app end to end through MainActivity against the test server (ServerStandIn). Each
 * test starts the app, reaches pages through the same menu handlers a tap calls, and runs the main
 * looper until answers arrive. It then checks list counts, visibility, toasts, files written under
 * HarKFiles and rows in the app's database. Many tests swap the server address mid-test, using
 * online(false) or a "down/" path, to check that a failed or empty answer still hides the waiting
 * section. The helpers at the end find pages by fragment tag, lay out and read list rows, and
 * count query results.
 */
package ir.bridatix.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.bridatix.photoeditor.Fragments.Aparat;
import ir.bridatix.photoeditor.Fragments.ChossingPictureDialogFragment;
import ir.bridatix.photoeditor.Fragments.FontFragment;
import ir.bridatix.photoeditor.Fragments.MoreElementDetails;
import ir.bridatix.photoeditor.Fragments.PhotoEditor;
import ir.bridatix.photoeditor.Fragments.WhatsAppStickerDetails;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.Models.Element;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help articles, Aparat videos, work samples, WhatsApp stickers, element and font
 * archives, pack details, support tickets.
 */
public class ContentJobsTest extends AppTestBase {

    /**
     * The first category shows 11 articles. Scrolling to its last row, index 10, asks for the next
     * page and the count becomes 13. Selecting the second tab replaces the list with that
     * category's 4 articles. Tapping the image of its first row opens an ACTION_VIEW intent for
     * article 14.
     */
    @Test
    public void articlesByCategoryWithNextPageAndOpen() {
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_help);
        View v = view(main, "ArticlesArchiveHelpApp");
        TabLayout tabs = v.findViewById(R.id.category_tabs);
        RecyclerView list = v.findViewById(R.id.ArticlesRV);
        // Both conditions must hold together; the tabs and the first page arrive from separate
        // answers.
        waitFor(() -> tabs.getTabCount() == 3 && list.getAdapter().getItemCount() == 11);
        assertEquals("راهنمای اپلیکیشن", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        tabs.getTabAt(1).select();
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // The click goes to the row's img view, not the row itself, since that is the view this
        // check opens the article from.
        row(list, 0).findViewById(R.id.img).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/files/page.html?article=14"));
    }

    /**
     * A category switch that the server refuses must still end the wait and leave the list
     * visible. Reopening the page while the server still refuses must do the same and show the
     * tabs.
     */
    @Test
    public void articlesFailuresEndTheWait() {
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_help);
        View v = view(main, "ArticlesArchiveHelpApp");
        TabLayout tabs = v.findViewById(R.id.category_tabs);
        // Waits until the first load has fully ended, so the wait after the tab switch does not
        // pass on the first load's state.
        waitFor(() -> tabs.getTabCount() == 3 && v.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        MySharedPref.putSharedPrefString(app, "server_url", ServerStandIn.base() + "down/");
        tabs.getTabAt(1).select();
        waitFor(() -> v.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ArticlesRV).getVisibility());

        // Back closes the page, so the nav below builds a fresh one that loads its categories with
        // the server still down.
        main.onBackPressed();
        idle();
        nav(main, R.id.bottom_nav_help);
        View again = view(main, "ArticlesArchiveHelpApp");
        waitFor(() -> again.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.category_tabs).getVisibility());
    }

    /**
     * Tab index 2 makes Ph_E_container3 visible. The video list lives in a child fragment of
     * PictureEditorTabs, which is why fragment() searches there. Tapping the second of the 3
     * videos opens the page for video 2.
     */
    @Test
    public void aparatVideosInEditorsThirdTab() {
        MainActivity main = startApp();
        openEditor(main);
        View tabsPage = view(main, "PictureEditorTabs");
        ((TabLayout) tabsPage.findViewById(R.id.TabLayout)).getTabAt(2).select();
        idle();
        assertEquals(View.VISIBLE, tabsPage.findViewById(R.id.Ph_E_container3).getVisibility());
        RecyclerView list = fragment(main, Aparat.class).getView().findViewById(R.id.ArticlesRV);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(text(row(list, 0)).contains("آموزش ساخت استوری"));

        tap(row(list, 1));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/files/page.html?video=2"));
    }

    /**
     * The first tab has 3 samples and the second 2. Tapping a sample opens a preview inside the
     * same page. The first back press only hides the preview; the second removes the page, so
     * page() returns null.
     */
    @Test
    public void workSamplesGridPreviewAndBack() {
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_work_samples);
        View v = view(main, "WorkSamples");
        TabLayout tabs = v.findViewById(R.id.TabLayout);
        RecyclerView grid = v.findViewById(R.id.sliderRV);
        waitFor(() -> tabs.getTabCount() == 2 && grid.getAdapter().getItemCount() == 3);
        tabs.getTabAt(1).select();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        tap(row(grid, 0));
        View preview = v.findViewById(R.id.photoViewSection);
        waitFor(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals("نمونه کار 4", ((TextView) v.findViewById(R.id.photoViewTitle)).getText().toString());

        main.onBackPressed();
        idle();
        assertEquals(View.GONE, preview.getVisibility());
        assertTrue(page(main, "WorkSamples").isVisible());
        main.onBackPressed();
        idle();
        assertNull(page(main, "WorkSamples"));
    }

    /**
     * The two failures give different toasts. With no connection, the connection toast appears.
     * With an address the server refuses, the sign-in toast appears.
     */
    @Test
    public void workSamplesFailuresEndTheWait() {
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_work_samples);
        View v = view(main, "WorkSamples");
        TabLayout tabs = v.findViewById(R.id.TabLayout);
        waitFor(() -> tabs.getTabCount() == 2 && v.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        online(false);
        tabs.getTabAt(1).select();
        waitFor(() -> v.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals("اتصال به اینترنت برقرار نیست", toast());

        main.onBackPressed();
        idle();
        // An address the server does not serve: it refuses the call.
        MySharedPref.putSharedPrefString(app, "server_url", ServerStandIn.base() + "down/");
        // Back closed the earlier page, so this nav builds a fresh page whose first load goes to
        // the refused address.
        nav(main, R.id.bottom_nav_work_samples);
        View again = view(main, "WorkSamples");
        waitFor(() -> again.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید", toast());
    }

    /**
     * Each of the three category buttons swaps the group list. The rows are checked right after
     * each click with no waitFor. Search opens a list page with one pack; back, then the first
     * group, lists its two packs. On the list page, MainCat_3 switches to another ordering of the
     * same packs. The details page loads three stickers, and download writes them into the folder
     * StickerContentProvider reads. With no such app on the test device, install shows the
     * not-installed toast.
     */
    @Test
    public void whatsAppStickersSearchListsDetailsAndDownload() {
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_whats_app_stickers);
        View v = view(main, "WhatsAppStickerPage");
        RecyclerView cats = v.findViewById(R.id.RV);
        waitFor(() -> v.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("حیوانات", "ایموجی"), rows(cats));
        click(v, R.id.MainCat_2);
        assertEquals(Arrays.asList("Funny", "Love"), rows(cats));
        click(v, R.id.MainCat_3);
        assertEquals(Arrays.asList("طنز", "مناسبتی"), rows(cats));

        type(v, R.id.searchET, "گربه");
        click(v, R.id.searchBtn);
        // The search result page replaces the main page, so it is found by its own tag after the
        // click.
        RecyclerView found = view(main, "WhatsAppStickerList").findViewById(R.id.RV);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertTrue(rows(found).get(0).startsWith("گربه ها"));
        main.onBackPressed();
        idle();

        // After back, the main page's view is fetched again rather than reusing v.
        View back = view(main, "WhatsAppStickerPage");
        click(back, R.id.MainCat_1);
        RecyclerView animals = back.findViewById(R.id.RV);
        waitFor(() -> rows(animals).equals(Arrays.asList("حیوانات", "ایموجی")));
        tap(row(animals, 0));
        View listPage = view(main, "WhatsAppStickerList");
        RecyclerView packs = listPage.findViewById(R.id.RV);
        waitFor(() -> packs.getAdapter().getItemCount() == 2);
        assertTrue(rows(packs).get(0).startsWith("سگ ها"));
        click(listPage, R.id.MainCat_3);
        assertTrue(rows(packs).get(0).startsWith("گربه ها"));

        // The first row is now the cats pack, so its details are the ones downloaded below; the
        // folder name ends in 601.
        tap(row(packs, 0));
        View d = view(main, "WhatsAppStickerDetails");
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.RV)).getAdapter().getItemCount() == 3);
        click(d, R.id.DL_btn);
        waitFor(() -> d.findViewById(R.id.install_btn).getVisibility() == View.VISIBLE);
        // The file names are sorted because File.list() gives no order.
        String[] files = new File(main.getExternalFilesDir(null), "HarKFiles/WhASt_601").list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("wa601_1.png", "wa601_2.png", "wa601_3.png"), Arrays.asList(files));
        click(d, R.id.install_btn);
        assertEquals("واتس‌اپ روی این دستگاه نصب نیست", toast());
    }

    /**
     * Offline, the group load ends the wait with the connection toast. Then an address answering
     * with an empty list must also end the wait on a freshly opened page.
     */
    @Test
    public void whatsAppStickerGroupsFailedOrEmptyEndTheWait() {
        MainActivity main = startApp();
        online(false);
        nav(main, R.id.bottom_nav_whats_app_stickers);
        View v = view(main, "WhatsAppStickerPage");
        waitFor(() -> v.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals("اتصال به اینترنت برقرار نیست", toast());

        main.onBackPressed();
        idle();
        // An address that answers every call with an empty list.
        MySharedPref.putSharedPrefString(app, "server_url", ServerStandIn.base() + "getWorkSamles?");
        nav(main, R.id.bottom_nav_whats_app_stickers);
        View empty = view(main, "WhatsAppStickerPage");
        waitFor(() -> empty.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
    }

    /**
     * Offline, a search and a group tap each open a list page whose failed load still ends the
     * wait. Back is pressed after each. The last part splits one list page's two requests between
     * a working and a failed address.
     */
    @Test
    public void whatsAppStickerListsAndDetailsFailuresEndTheWait() {
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_whats_app_stickers);
        View v = view(main, "WhatsAppStickerPage");
        RecyclerView cats = v.findViewById(R.id.RV);
        waitFor(() -> cats.getAdapter().getItemCount() == 2);
        online(false);
        type(v, R.id.searchET, "گربه");
        click(v, R.id.searchBtn);
        View found = view(main, "WhatsAppStickerList");
        waitFor(() -> found.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        main.onBackPressed();
        idle();
        tap(row(cats, 0));
        View failed = view(main, "WhatsAppStickerList");
        waitFor(() -> failed.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        main.onBackPressed();
        idle();

        // The "view" ordering arrives, then the "date" one fails: the first is still shown.
        online(true);
        // performClick without idle, then executePendingTransactions, builds the list page before
        // the address is switched off below.
        row(cats, 0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        online(false);
        View listPage = view(main, "WhatsAppStickerList");
        RecyclerView packs = listPage.findViewById(R.id.RV);
        waitFor(() -> listPage.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertTrue(rows(packs).get(0).startsWith("سگ ها"));

        // The details page loads offline, so its wait must end with the connection toast.
        tap(row(packs, 0));
        View d = view(main, "WhatsAppStickerDetails");
        waitFor(() -> d.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
    }

    /**
     * The details view d is kept from before recreate. The check is that the download completes in
     * the folder and still shows install on that view.
     */
    @Test
    public void whatsAppStickerDownloadsOutliveTheDetails() {
        MainActivity main = startApp();
        View d = whatsAppPack(main, "601", "سگ ها");
        d.findViewById(R.id.DL_btn).performClick();
        // The screen goes (its activity is made anew) while the downloads run.
        main.recreate();
        // The wait tests the file count, not a view, because the activity has been rebuilt.
        File folder = new File(main.getExternalFilesDir(null), "HarKFiles/WhASt_601");
        waitFor(() -> folder.list() != null && folder.list().length == 3);
        assertEquals(View.VISIBLE, d.findViewById(R.id.install_btn).getVisibility());
    }

    /**
     * The profile archive loads 11 stickers, 2 frames and 2 effects. A scroll to sticker index 10
     * brings one more. MainLL_Cat_2 shows the frames list and hides the stickers list. A search
     * leaves 1 frame and 0 stickers, and tapping that frame opens its details page, tagged with
     * pack id 302. The story choice then opens a separate page with its own frames list.
     */
    @Test
    public void elementArchiveTabsSearchMoreAndOpen() {
        MainActivity main = startApp();
        archive(main, R.id.profile);
        View v = view(main, "ArchiveProfile");
        RecyclerView stickers = v.findViewById(R.id.RVSticker), frames = v.findViewById(R.id.RVFrame), effects = v.findViewById(R.id.RVEffect);
        waitFor(() -> stickers.getAdapter().getItemCount() == 11 && frames.getAdapter().getItemCount() == 2 && effects.getAdapter().getItemCount() == 2);
        stickers.scrollToPosition(10);
        waitFor(() -> stickers.getAdapter().getItemCount() == 12);
        assertTrue(rows(effects).get(0).startsWith("افکت نور زرد"));
        click(v, R.id.MainLL_Cat_2);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.GONE, stickers.getVisibility());

        type(v, R.id.searchET, "آبی");
        click(v, R.id.searchBtn);
        waitFor(() -> frames.getAdapter().getItemCount() == 1 && stickers.getAdapter().getItemCount() == 0);
        tap(row(frames, 0));
        View d = view(main, "MoreElementDetailsP302");
        waitFor(() -> d.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        assertEquals("قاب پروفایل آبی", ((TextView) d.findViewById(R.id.Title)).getText().toString());
        // Compared with getText directly, not text(), so the Persian digit is kept as it is shown.
        assertEquals("بسته قاب با ۱ قاب", ((TextView) d.findViewById(R.id.Description)).getText().toString());

        archive(main, R.id.story);
        RecyclerView storyFrames = view(main, "ArchiveStory").findViewById(R.id.RVFrame);
        waitFor(() -> storyFrames.getAdapter().getItemCount() == 2);
        assertTrue(rows(storyFrames).get(0).startsWith("قاب استوری بنفش"));
    }

    /**
     * With no connection, the first page's failure must still hide the waiting section, show the
     * main section and toast.
     */
    @Test
    public void elementArchiveFirstPageFailureEndsTheWait() {
        MainActivity main = startApp();
        online(false);
        archive(main, R.id.profile);
        View v = view(main, "ArchiveProfile");
        waitFor(() -> v.findViewById(R.id.WattingSection).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.MainSection).getVisibility());
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
    }

    /**
     * The main looper is paused, so the first search's answers wait in the queue until it is
     * idled. The second search, sent before they are read, must make them be dropped: only the one
     * matching "استیکر 2" remains.
     */
    @Test
    public void elementArchiveNewSearchDropsTheEarlierSearchsAnswer() throws Exception {
        MainActivity main = startApp();
        archive(main, R.id.profile);
        View v = view(main, "ArchiveProfile");
        RecyclerView stickers = v.findViewById(R.id.RVSticker);
        waitFor(() -> stickers.getAdapter().getItemCount() == 11);
        type(v, R.id.searchET, "استیکر 1");
        // performClick instead of click, so no idle runs and the first search's answers stay
        // unread.
        v.findViewById(R.id.searchBtn).performClick();
        Thread.sleep(500); // its answers are in, not yet read
        type(v, R.id.searchET, "استیکر 2");
        click(v, R.id.searchBtn);
        waitFor(() -> stickers.getAdapter().getItemCount() == 1);
        assertTrue(rows(stickers).get(0).startsWith("استیکر 2"));
    }

    /**
     * Installing frame pack 301 adds one fpkg row of type "11", two fitem rows and files under
     * HarKFiles/FR_301. One of them is named fr301_2.pngxyz. Delete removes both kinds of rows,
     * and the check runs right after the click with no wait. A reinstall then makes the pack's
     * frame appear in the editor's frame menu.
     */
    @Test
    public void packInstalledShowsInEditorMenuAndUninstalls() {
        MainActivity main = startApp();
        archive(main, R.id.profile);
        RecyclerView frames = view(main, "ArchiveProfile").findViewById(R.id.RVFrame);
        waitFor(() -> frames.getAdapter().getItemCount() == 2);
        tap(row(frames, 0));
        View d = view(main, "MoreElementDetailsP301");
        waitFor(() -> d.findViewById(R.id.DL_btn).getVisibility() == View.VISIBLE);
        // Pack rows are matched by server id and type together.
        String pack = "Select * from fpkg Where ser_id=? And type=?";

        click(d, R.id.DL_btn);
        waitFor(() -> count(main, pack, "301", "11") == 1);
        assertEquals("با موفقیت نصب شد.", toast());
        assertEquals(2, count(main, "Select * from fitem Where ser_id=?", "301"));
        assertTrue(new File(main.getExternalFilesDir(null), "HarKFiles/FR_301/fr301_2.pngxyz").exists());
        click(d, R.id.delete_btn);
        assertEquals(0, count(main, pack, "301", "11"));
        assertEquals(0, count(main, "Select * from fitem Where ser_id=?", "301"));
        click(d, R.id.DL_btn);
        waitFor(() -> count(main, pack, "301", "11") == 1);

        RecyclerView menu = openEditor(main).getView().findViewById(R.id.photoEditorSetting_menu_rvFrames);
        assertTrue(rows(menu).toString(), rows(menu).contains("قاب پروفایل سبز"));
    }

    /**
     * The details page is opened directly. Its cover URL is pointed, by reflection, at a local
     * socket on a free port (port 0 asks the system for one). The test answers that socket only
     * after every element reports done. Its 404 must re-enable the download button with the retry
     * toast.
     */
    @Test
    public void packCoverFailureAfterTheElementsRevertsTheButton() throws Exception {
        MainActivity main = startApp();
        main.MakeNewFragment(3, "MoreElementDetailsP301", "قاب", MoreElementDetails.newInstance("FRAME", "11", "301", "قاب پروفایل سبز"));
        idle();
        Fragment d = page(main, "MoreElementDetailsP301");
        waitFor(() -> d.getView().findViewById(R.id.DL_btn).getVisibility() == View.VISIBLE);
        // The cover comes from a server that answers 404 once both elements are in.
        try (ServerSocket cover = new ServerSocket(0)) {
            ReflectionHelpers.setField(d, "MainImageUrl", "http://127.0.0.1:" + cover.getLocalPort() + "/cover.png");
            click(d.getView(), R.id.DL_btn);
            List<Element> elements = ReflectionHelpers.getField(d, "list");
            waitFor(() -> elements.stream().allMatch(Element::isCompletDownloaded));
            // accept blocks until the page's cover request connects; the request may already be
            // waiting in the socket backlog.
            try (Socket s = cover.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
            }
        }
        waitFor(() -> d.getView().findViewById(R.id.DL_btn).isEnabled());
        assertEquals("دوباره امتحان کنید.", toast());
    }

    /**
     * The Persian list goes from 11 to 13 after a scroll. The English list has 2 fonts, and
     * searching "Serif" leaves 1. Its details page downloads the font into fontpkg. The row's
     * file_loc folder plus file_name must be a non-empty file. The editor's text dialog must then
     * offer "Sample Serif" in its font spinner.
     */
    @Test
    public void fontsListsSearchMoreInstallAndTextDialog() {
        MainActivity main = startApp();
        archive(main, R.id.fonts);
        View v = view(main, "MoreFontPage");
        RecyclerView farsi = v.findViewById(R.id.fragment_font_recyclerview);
        waitFor(() -> farsi.getAdapter().getItemCount() == 11);
        farsi.scrollToPosition(10);
        waitFor(() -> farsi.getAdapter().getItemCount() == 13);

        click(v, R.id.englishFonts);
        RecyclerView english = v.findViewById(R.id.fragment_font_recyclerview);
        waitFor(() -> english.getAdapter().getItemCount() == 2);
        type(v, R.id.searchET, "Serif");
        click(v, R.id.searchBtn);
        RecyclerView found = v.findViewById(R.id.fragment_font_recyclerview);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        tap(row(found, 0));
        View d = view(main, "MoreElementDetails11512");
        waitFor(() -> d.findViewById(R.id.DL_btn).getVisibility() == View.VISIBLE);
        click(d, R.id.DL_btn);
        waitFor(() -> count(main, "Select * from fontpkg Where ser_id=?", "512") == 1);
        Cursor c = main.mydatabase.rawQuery("Select file_loc, file_name from fontpkg Where ser_id=?", new String[]{"512"});
        c.moveToFirst();
        assertTrue(new File(c.getString(0), c.getString(1)).length() > 0);
        c.close();

        click(openEditor(main).getView(), R.id.Setting_menu_text);
        // PhotoEditor.dialog is a static field; the base set-up clears it before each test.
        Spinner fonts = PhotoEditor.dialog.getHolderView().findViewById(R.id.Font_S);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fonts.getAdapter().getCount(); i++) names.add(String.valueOf(fonts.getAdapter().getItem(i)));
        PhotoEditor.dialog.dismiss();
        assertTrue(names.toString(), names.contains("Sample Serif"));
    }

    /**
     * An offline font page must still hide splash_screen_waiting and show the connection toast.
     */
    @Test
    public void fontPageFailureEndsTheWait() {
        MainActivity main = startApp();
        online(false);
        archive(main, R.id.fonts);
        View v = view(main, "MoreFontPage");
        waitFor(() -> v.findViewById(R.id.splash_screen_waiting).getVisibility() == View.GONE);
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
    }

    /**
     * Laid out only 200 px high, the list fits few rows, so scrolling one row at a time reuses
     * earlier holders. Only the first two packs have photos. From position 2 on, every row must
     * show no image, even when its holder once showed a photo.
     */
    @Test
    public void recycledFontRowsWithoutPhotoShowNoImage() {
        MainActivity main = startApp();
        archive(main, R.id.fonts);
        RecyclerView farsi = view(main, "MoreFontPage").findViewById(R.id.fragment_font_recyclerview);
        waitFor(() -> farsi.getAdapter().getItemCount() == 11);
        ImageView first = row(farsi, 0).findViewById(R.id.img);
        waitFor(() -> first.getDrawable() != null);
        // A short list scrolled a row at a time: the rows of the two packs with photos come back
        // for packs without one.
        for (int p = 0; p < 10; p++) {
            farsi.scrollToPosition(p);
            farsi.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            farsi.layout(0, 0, 1080, 200);
            idle();
            if (p >= 2) assertNull(((ImageView) farsi.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.img)).getDrawable());
        }
    }

    /**
     * After back, no FontFragment may remain among the activity's fragments.
     */
    @Test
    public void closingTheFontPageTakesItsList() {
        MainActivity main = startApp();
        archive(main, R.id.fonts);
        waitFor(() -> ((RecyclerView) view(main, "MoreFontPage").findViewById(R.id.fragment_font_recyclerview)).getAdapter().getItemCount() == 11);
        main.onBackPressed();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertTrue(f.toString(), !(f instanceof FontFragment));
    }

    /**
     * Signing in before startApp means the app starts with the stored token. The new-ticket form
     * first demands a subject, then content. The recipient at spinner index 2 is stored by the
     * server as contact 3 on the new ticket, 1000. Opening an existing ticket shows 2 messages,
     * and a reply makes 3.
     */
    @Test
    public void ticketsListNewWithRecipientThreadAndReply() {
        signIn("09121234567");
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_support_ticket);
        View v = view(main, "SupportTicket");
        RecyclerView list = v.findViewById(R.id.tickets_RV);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        click(v, R.id.tickets_btnNewTicket);
        click(v, R.id.tickets_send_btn_TV);
        assertEquals("ورود موضوع تیکت لازم میباشد", toast());
        type(v, R.id.tickets_subject_ET, "سفارش لوگو");
        click(v, R.id.tickets_send_btn_TV);
        assertEquals("ورود متن تیکت لازم میباشد", toast());
        Spinner to = v.findViewById(R.id.tickets_ticket_to_spinner);
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() == 3);
        to.setSelection(2);
        idle();
        type(v, R.id.tickets_content_ET, "طرح لوگو کی آماده می شود؟");
        click(v, R.id.tickets_send_btn_TV);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("تیکت شما با موفقیت ثبت شد", toast());
        assertEquals(3, serverTicket(main, "1000").optInt("contact"));

        tap(rowWith(list, "مشکل در دانلود قاب"));
        View d = view(main, "TicketDetails");
        RecyclerView thread = d.findViewById(R.id.ChatRV);
        waitFor(() -> thread.getAdapter().getItemCount() == 2);
        type(d, R.id.newMessageSend_text, "ممنون، درست شد");
        click(d, R.id.newMessageSend_btn);
        waitFor(() -> thread.getAdapter().getItemCount() == 3);
        assertTrue(rows(thread).toString().contains("ممنون، درست شد"));
    }

    /**
     * The ticket is opened offline: its page must still reach MainSection and show the connection
     * toast.
     */
    @Test
    public void ticketThreadShowsAgainWithoutConnection() {
        signIn("09121234567");
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_support_ticket);
        RecyclerView list = view(main, "SupportTicket").findViewById(R.id.tickets_RV);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        online(false);
        tap(rowWith(list, "مشکل در دانلود قاب"));
        View d = view(main, "TicketDetails");
        waitFor(() -> d.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
    }

    // ------------------------------------------------------------------ helpers

    /** A bottom-navigation or drawer item, as the user taps it. */
    static void nav(MainActivity main, int id) {
        // An id missing from the bottom menu is looked up in the drawer menu. The handler is
        // called directly, as a tap would call it.
        MenuItem item = main.bottomNavigationView.getMenu().findItem(id);
        main.onNavigationItemSelected(item != null ? item : main.navigationView.getMenu().findItem(id));
        idle();
    }

    /** The archive item, then the choice in its dialog (R.id.profile, story or fonts). */
    static void archive(MainActivity main, int choice) {
        nav(main, R.id.bottom_nav_archive);
        // The archive item opens a dialog. The wanted choice is clicked on the latest dialog
        // shown.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
    }

    /** Editing a profile picture on a plain colour, as picked in the picture dialog. */
    static PhotoEditor openEditor(MainActivity main) {
        nav(main, R.id.bottom_nav_photo_edit);
        click(view(main, "MainPictureEditor"), R.id.profileBtn);
        ChossingPictureDialogFragment pick = (ChossingPictureDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingPictureDialogFragment");
        // The dialog's result is delivered by hand with REQUEST_COLOR and white, so no picker
        // activity runs.
        pick.onActivityResult(ChossingPictureDialogFragment.REQUEST_COLOR, Activity.RESULT_OK, new Intent().putExtra("color", Color.WHITE));
        idle();
        return fragment(main, PhotoEditor.class);
    }

    static View view(MainActivity main, String tag) {
        return page(main, tag).getView();
    }

    /** A WhatsApp pack's details page, opened and loaded with its three stickers. */
    static View whatsAppPack(MainActivity main, String id, String name) {
        // Opened directly through MakeNewFragment. The wait expects three stickers, the count the
        // test server's packs have.
        main.MakeNewFragment(4, "WhatsAppStickerDetails", "استیکر", WhatsAppStickerDetails.newInstance(id, name));
        idle();
        View d = view(main, "WhatsAppStickerDetails");
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.RV)).getAdapter().getItemCount() == 3);
        return d;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Editor pages are children of PictureEditorTabs, not of the activity. Of several
        // fragments of one class, the first found is returned.
        for (Fragment f : page(main, "PictureEditorTabs").getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Each row goes through row(), so it is scrolled to and laid out before its texts are
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.add(text(row(list, i)));
        return texts;
    }

    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (text(row(list, i)).contains(text)) return row(list, i);
        throw new AssertionError("no row with " + text);
    }

    /**
     * Returns the number of rows the query matches; the args fill its ? placeholders in order.
     */
    static int count(MainActivity main, String sql, String... args) {
        Cursor c = main.mydatabase.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The ticket as the server now holds it. */
    static JSONObject serverTicket(Context context, String id) {
        JSONObject[] got = new JSONObject[1];
        // Reads the ticket through the app's own Api, so the check sees what the server stored.
        // The call fails the test on any error.
        Api.getTicketDetails(context, id, json(got));
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
