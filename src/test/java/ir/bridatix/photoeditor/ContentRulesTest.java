/*
 * Robolectric tests that start MainActivity through the AppTestBase helpers and the static helpers
 * of ContentJobsTest, then check paging, search, pack install and ticket rules against adapter
 * counts, view visibility and database rows. Each test starts its own app with startApp. It opens
 * a fragment either directly through MakeNewFragment or through the archive and navigation
 * helpers. Each assertion waits on a condition first, so it only runs after the loads that
 * condition names. The WhatsApp test also reads the pack back through the content provider whose
 * authority the outgoing intent carries.
 */
package ir.bridatix.photoeditor;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Arrays;

import ir.bridatix.photoeditor.Fragments.ArticlesArchive;
import ir.bridatix.photoeditor.Fragments.MoreElementDetails;

import static ir.bridatix.photoeditor.ContentJobsTest.archive;
import static ir.bridatix.photoeditor.ContentJobsTest.count;
import static ir.bridatix.photoeditor.ContentJobsTest.nav;
import static ir.bridatix.photoeditor.ContentJobsTest.rows;
import static ir.bridatix.photoeditor.ContentJobsTest.view;
import static ir.bridatix.photoeditor.ContentJobsTest.whatsAppPack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules and branches under the content tests: paging per tab and per search, pack rows in global.db,
 * the WhatsApp hand-over, the empty ticket list.
 */
public class ContentRulesTest extends AppTestBase {

    /**
     * Opens the article archive with category argument "12" and expects three tabs with the second
     * one selected. Switching tabs replaces the list. Returning to the first tab shows its first
     * page count again, and only then does scrolling load more. This shows that each tab keeps its
     * own paging.
     */
    @Test
    public void articlesOpenTheAskedCategoryAndPageEachTabOnItsOwn() {
        MainActivity main = startApp();
        main.MakeNewFragment(2, "ArticlesArchive", "مقالات", ArticlesArchive.newInstance("12"));
        idle();
        View v = view(main, "ArticlesArchive");
        TabLayout tabs = v.findViewById(R.id.category_tabs);
        RecyclerView list = v.findViewById(R.id.ArticlesRV);
        // Tabs and rows are waited on in one condition, so the selected-tab check below runs only
        // after both loads have arrived.
        waitFor(() -> tabs.getTabCount() == 3 && list.getAdapter().getItemCount() == 4);
        assertEquals(1, tabs.getSelectedTabPosition());

        // Page 1 of the first tab, then a one-page tab, then back: the first tab still pages on.
        tabs.getTabAt(0).select();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        tabs.getTabAt(2).select();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        tabs.getTabAt(0).select();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Position 10 is the last of the 11 rows on screen, so scrolling there asks for the next
        // page. The count rising to 13 shows that the first tab appended its second page after the
        // detour through the one-page tab.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    /**
     * Checks that the next page of stickers is requested with the last submitted query, not with
     * whatever currently sits in the search field.
     */
    @Test
    public void elementPagesFollowTheSearchTheyCameFrom() {
        MainActivity main = startApp();
        archive(main, R.id.profile);
        View v = view(main, "ArchiveProfile");
        RecyclerView stickers = v.findViewById(R.id.RVSticker), frames = v.findViewById(R.id.RVFrame);
        waitFor(() -> stickers.getAdapter().getItemCount() == 11);

        // Typed but not searched: the next page still continues the unfiltered list.
        type(v, R.id.searchET, "استیکر 1");
        // Scrolling to the last of the 11 loaded rows triggers the next page. Exactly one more row
        // means the unfiltered list went on, although the field already held text.
        stickers.scrollToPosition(10);
        waitFor(() -> stickers.getAdapter().getItemCount() == 12);

        // Submitting the query replaces the sticker list with its filtered results and empties the
        // frame list, so one search covers both lists on this page.
        click(v, R.id.searchBtn);
        waitFor(() -> stickers.getAdapter().getItemCount() == 4);
        assertTrue(rows(stickers).get(3).startsWith("استیکر 12"));
        assertEquals(0, frames.getAdapter().getItemCount());

        // An empty query, once submitted, brings back both unfiltered first pages: 11 stickers and
        // 2 frames.
        type(v, R.id.searchET, "");
        click(v, R.id.searchBtn);
        waitFor(() -> stickers.getAdapter().getItemCount() == 11 && frames.getAdapter().getItemCount() == 2);
    }

    /**
     * After a font search, the row reached by scrolling to position 10 must start with the query
     * text, so the page it comes from still follows the searched term; the count is checked only
     * after that row appears.
     */
    @Test
    public void fontPagesFollowTheSearch() {
        MainActivity main = startApp();
        archive(main, R.id.fonts);
        View v = view(main, "MoreFontPage");
        type(v, R.id.searchET, "وزیر");
        click(v, R.id.searchBtn);
        RecyclerView fonts = v.findViewById(R.id.fragment_font_recyclerview);
        waitFor(() -> fonts.getAdapter().getItemCount() == 11);
        fonts.scrollToPosition(10);
        waitFor(() -> rows(fonts).get(10).startsWith("وزیر 11"));
        assertEquals(11, fonts.getAdapter().getItemCount());
    }

    /**
     * Installs pack 202 from its details page and expects one pack row and three item rows,
     * counted through ContentJobsTest.count. It then reopens the page and deletes the pack, after
     * which both tables must hold nothing for that id.
     */
    @Test
    public void packRowsFollowInstallAndUninstall() {
        MainActivity main = startApp();
        // Both queries bind ser_id as their single parameter, which is why count takes the pack id
        // as its only argument.
        String pack = "Select * from spkg Where ser_id=?", items = "Select * from sitem Where ser_id=?";
        main.MakeNewFragment(3, "MoreElementDetailsP202", "استیکر", MoreElementDetails.newInstance("STICKER", "11", "202", "استیکر 2"));
        idle();
        View d = view(main, "MoreElementDetailsP202");
        waitFor(() -> d.findViewById(R.id.DL_btn).getVisibility() == View.VISIBLE);
        click(d, R.id.DL_btn);
        waitFor(() -> count(main, pack, "202") == 1);
        assertEquals(3, count(main, items, "202"));

        // Opened again, the installed pack offers only its removal.
        main.onBackPressed();
        // idle lets the back press finish before a page with the same tag is added again, so the
        // lookup below finds the new instance.
        idle();
        main.MakeNewFragment(3, "MoreElementDetailsP202", "استیکر", MoreElementDetails.newInstance("STICKER", "11", "202", "استیکر 2"));
        idle();
        View again = view(main, "MoreElementDetailsP202");
        waitFor(() -> again.findViewById(R.id.delete_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.DL_btn).getVisibility());
        click(again, R.id.delete_btn);
        // No wait comes before this check, so the delete click must remove the rows before it
        // returns.
        assertEquals(0, count(main, pack, "202") + count(main, items, "202"));
    }

    /**
     * Downloads pack 603, then makes an activity resolvable for the WhatsApp enable-sticker-pack
     * action. It checks the extras of the intent that install sends, and reads the pack back from
     * the provider that intent names.
     */
    @Test
    public void whatsAppGetsThePackFromTheProvider() {
        MainActivity main = startApp();
        View d = whatsAppPack(main, "603", "شکلک ها");
        click(d, R.id.DL_btn);
        waitFor(() -> d.findViewById(R.id.install_btn).getVisibility() == View.VISIBLE);

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.StickerPackActivity");
        // The activity and a filter for the enable action with the default category are both
        // registered. Together they let an intent with that action resolve to it in the shadow
        // package manager.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        click(d, R.id.install_btn);
        // Other activities may have been started before the enable intent, so the queue is drained
        // until the first intent with that action. If none arrives, add becomes null and the loop
        // throws.
        Intent add = shadowOf(main).getNextStartedActivity();
        while (!"com.whatsapp.intent.action.ENABLE_STICKER_PACK".equals(add.getAction())) add = shadowOf(main).getNextStartedActivity();
        assertEquals("603", add.getStringExtra("sticker_pack_id"));
        assertEquals("شکلک ها", add.getStringExtra("sticker_pack_name"));

        ContentResolver resolver = main.getContentResolver();
        // The authority is taken from the intent's sticker_pack_authority extra, so the
        // metadata/603 and stickers/603 queries reach whichever provider the app named.
        String base = "content://" + add.getStringExtra("sticker_pack_authority") + "/";
        Cursor meta = resolver.query(Uri.parse(base + "metadata/603"), null, null, null, null);
        meta.moveToFirst();
        assertEquals("wa603_1.png", meta.getString(meta.getColumnIndex("sticker_pack_icon")));
        assertEquals("شکلک ها", meta.getString(meta.getColumnIndex("sticker_pack_name")));
        meta.close();
        Cursor stickers = resolver.query(Uri.parse(base + "stickers/603"), null, null, null, null);
        String[] names = new String[stickers.getCount()];
        // names is sized from the cursor count, and the index advances with each moveToNext, so
        // each row fills the next slot in order.
        for (int i = 0; stickers.moveToNext(); i++) names[i] = stickers.getString(stickers.getColumnIndex("sticker_file_name"));
        stickers.close();
        assertEquals(Arrays.asList("wa603_1.png", "wa603_2.png", "wa603_3.png"), Arrays.asList(names));
    }

    /**
     * Signs in and opens support tickets. It checks that the empty note shows once loading ends,
     * and that sending one ticket fills the list and hides the note.
     */
    @Test
    public void ticketsShowTheEmptyNoteUntilTheFirstTicket() {
        signIn("09127654321");
        MainActivity main = startApp();
        nav(main, R.id.bottom_nav_support_ticket);
        View v = view(main, "SupportTicket");
        // The waiting section going away marks the end of the ticket load, so the empty-note check
        // runs only after an empty result came back.
        waitFor(() -> v.findViewById(R.id.tickets_Section_Wating).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tickets_NoContentSec).getVisibility());

        click(v, R.id.tickets_btnNewTicket);
        type(v, R.id.tickets_subject_ET, "موضوع");
        type(v, R.id.tickets_content_ET, "متن");
        click(v, R.id.tickets_send_btn_TV);
        RecyclerView list = v.findViewById(R.id.tickets_RV);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, v.findViewById(R.id.tickets_NoContentSec).getVisibility());
    }
}
