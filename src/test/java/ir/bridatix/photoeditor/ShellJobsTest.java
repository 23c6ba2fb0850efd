/*
 * Tests the app shell under Robolectric: first start, bottom and drawer navigation with the back
 * stack, sign-in by phone and SMS code, sign-out, profile, wallet, dashboard, subscription rules,
 * the home page, contact intents and sharing. Tests start MainActivity or Authentication, some
 * after signIn, then move through pages with bottom, drawer or archive dialog choices. assertTop
 * checks that the fragment under a tag is visible and that the toolbar title matches. Server
 * effects are read back through the app's Api with a one-element array filled by its callback, and
 * payment links are followed through gateway. Several tests destroy the activity right after a
 * request starts, to check that the result still reaches the preferences or the detached view.
 */
package ir.bridatix.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import ir.bridatix.photoeditor.Fragments.ChossingPictureDialogFragment;
import ir.bridatix.photoeditor.Fragments.MainPictureEditor;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, navigation, sign-in, profile, wallet, dashboard, subscription, home, contact.
 */
public class ShellJobsTest extends AppTestBase {

    /**
     * This phone number signs in the user the server knows, with a seeded full name and profile.
     */
    static final String USER = "09121234567";

    @Test
    public void startShowsEditorHomeWithDatabaseAndNoStore() {
        MainActivity main = startApp();

        // Without sign-in the app starts on the photo editor with its bottom item selected.
        assertTrue(page(main, "MainPictureEditor") instanceof MainPictureEditor);
        assertEquals("ادیت عکس", ((TextView) main.findViewById(R.id.toolbarAppName)).getText().toString());
        assertEquals(R.id.bottom_nav_photo_edit, main.bottomNavigationView.getSelectedItemId());
        // The database file path is built by string concatenation onto the external files
        // directory, and the file must exist with the database open.
        assertTrue(new File(main.getExternalFilesDir(null).getAbsolutePath() + "global.db").exists());
        assertTrue(main.mydatabase.isOpen());
        // At start the app checks for a store app and, because none is installed, shows this toast
        // and leaves isSubscription false.
        assertEquals("برای فعالسازی اشتراک اول باید کافه بازار را نصب کنید", toast());
        assertFalse(main.isSubscription);
    }

    @Test
    public void navigatesBottomItemsDrawerItemsAndBackThenLeavesFromHome() {
        signIn(USER);
        MainActivity main = startApp();
        // Pages reached from the drawer leave the home item selected in the bottom bar, and
        // archive choices leave the archive item selected.
        int home = R.id.bottom_nav_home, archive = R.id.bottom_nav_archive;
        // how the page is reached (bottom item, archive choice, drawer item), tag, title, bottom item shown
        Object[][] pages = {
                {'b', R.id.bottom_nav_help, "ArticlesArchiveHelpApp", "راهنمای اپلیکیشن", R.id.bottom_nav_help},
                {'b', R.id.bottom_nav_support_ticket, "SupportTicket", "تیکت پشتیبانی", R.id.bottom_nav_support_ticket},
                {'b', home, "Home", "حارک", home},
                {'a', R.id.profile, "ArchiveProfile", "آرشیو", archive},
                {'a', R.id.story, "ArchiveStory", "آرشیو", archive},
                {'a', R.id.fonts, "MoreFontPage", "آرشیو", archive},
                {'d', R.id.bottom_nav_profile, "userProfile", "پروفایل کاربری", home},
                {'d', R.id.bottom_nav_my_wallet, "MyWallet", "کیف پول شخصی", home},
                {'d', R.id.bottom_nav_tracking_order, "TrackOrders", "پیگیری سفارشات من", home},
                {'d', R.id.bottom_nav_special_design, "DedicatedDesign", "طراحی اختصاصی", home},
                {'d', R.id.bottom_nav_buy_subscription, "BuySubscription", "خرید اشتراک", home},
                {'d', R.id.bottom_nav_contact_us, "ContactUs", "حارک در شبکه های اجتماعی", home},
                {'d', R.id.bottom_nav_work_samples, "WorkSamples", "نمونه کارها", home},
                {'d', R.id.bottom_nav_whats_app_stickers, "WhatsAppStickerPage", "استیکر واتس‌اپ", home},
                {'d', R.id.bottom_nav_about, "AboutHark", "درباره حارک", home},
                {'d', R.id.bottom_nav_account_upgrade, "AccountUpgrade", "ارتقای حساب کاربری", home}};
        for (Object[] p : pages) {
            // 'd' pages go through the drawer and 'b' pages through the bottom bar. Any other kind
            // opens the archive's choice dialog and clicks the listed choice in it.
            if (p[0].equals('d')) {
                drawer(main, (int) p[1], (String) p[2], (String) p[3]);
            } else if (p[0].equals('b')) {
                bottom(main, (int) p[1], (String) p[2], (String) p[3]);
            } else {
                bottom(main, archive, null, null);
                ShadowDialog.getLatestDialog().findViewById((int) p[1]).performClick();
                idle();
                assertTop(main, (String) p[2], (String) p[3]);
            }
        }
        // After the news icon the top page is expected to be the second-to-last table entry. The
        // loop below presses back once per step and checks each earlier entry in turn.
        main.findViewById(R.id.toolbarNewsIcon).performClick();
        for (int i = pages.length - 2; i >= -1; i--) {
            if (i < pages.length - 2) main.onBackPressed();
            idle();
            // Index -1 stands for the editor home, which the back stack reaches after the first
            // table page.
            Object[] p = i < 0 ? new Object[]{0, 0, "MainPictureEditor", "ادیت عکس", R.id.bottom_nav_photo_edit} : pages[i];
            assertTop(main, (String) p[2], (String) p[3]);
            // The tag is passed as the assertion message, so a mismatched bottom item names the
            // page it happened on.
            assertEquals((String) p[2], p[4], main.bottomNavigationView.getSelectedItemId());
        }
        SecurityManager old = System.getSecurityManager();
        // The replacement security manager allows every permission but turns System.exit into a
        // SecurityException that carries its status, so the test can observe the exit without the
        // JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the app did not leave");
        } catch (SecurityException e) {
            // Pressing back on the editor home must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored in finally so that later tests are unaffected even
            // when this one fails.
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
        // Leaving also finishes the activity and kills the process, as recorded by ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void drawerHidesLoginItemsForGuestsAndShowsTheUserHeader() {
        // These six items require a signed-in user and are hidden for guests, while buying a
        // subscription stays visible.
        int[] loginOnly = {R.id.bottom_nav_profile, R.id.bottom_nav_my_wallet, R.id.bottom_nav_tracking_order,
                R.id.bottom_nav_special_design, R.id.bottom_nav_support_ticket, R.id.bottom_nav_sign_out};
        MainActivity visitor = startApp();
        Menu guest = visitor.navigationView.getMenu();
        for (int id : loginOnly) assertFalse(guest.findItem(id).isVisible());
        assertTrue(guest.findItem(R.id.bottom_nav_buy_subscription).isVisible());
        assertEquals(View.GONE, visitor.navHeader.findViewById(R.id.nav_dashbord).getVisibility());

        signIn(USER);
        MainActivity main = startApp();
        for (int id : loginOnly) assertTrue(main.navigationView.getMenu().findItem(id).isVisible());
        TextView name = main.navHeader.findViewById(R.id.nav_profile_text);
        ImageView avatar = main.navHeader.findViewById(R.id.nav_profile_image);
        // The header's name and avatar are filled asynchronously once the profile loads, so the
        // test waits for both.
        waitFor(() -> name.getText().toString().equals("رضا کاربر") && avatar.getDrawable() != null);
        main.navHeader.findViewById(R.id.nav_dashbord).performClick();
        idle();
        assertTop(main, "Dashboard", "داشبورد");
    }

    @Test
    public void signsInByPhoneNumberAndSmsCode() {
        MainActivity main = startApp();
        bottom(main, R.id.bottom_nav_home, "Home", "حارک");
        // A guest tapping support on Home is asked to sign in, and yes starts Authentication.
        page(main, "Home").getView().findViewById(R.id.harkSupport).performClick();
        idle();
        answer(main, R.id.yesBtn);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), next.getComponent().getClassName());
        Authentication auth = Robolectric.buildActivity(Authentication.class, next).setup().get();
        View phone = auth.getSupportFragmentManager().findFragmentByTag("AuthPhoneNumber").getView();
        // Ten digits are refused before any request is made.
        type(phone, R.id.login_fragment_get_mobile_input_value, "0912123456");
        click(phone, R.id.login_fragment_get_code_submit_btn);
        assertEquals("شماره موبایل وارد شده معتبر نمی\u200cباشد", toast());
        type(phone, R.id.login_fragment_get_mobile_input_value, USER);
        click(phone, R.id.login_fragment_get_code_submit_btn);
        // A valid number is still refused until the terms checkbox is ticked.
        assertEquals("شما قوانین حارک را نپذیرفته اید.", toast());
        // The second label opens the terms dialog, while the first label ticks the checkbox.
        click(phone, R.id.term2_label);
        assertTrue(((DialogFragment) auth.getSupportFragmentManager().findFragmentByTag("TermsDialogFragment")).getDialog().isShowing());
        click(phone, R.id.term1_label);
        assertTrue(((CheckBox) phone.findViewById(R.id.term_checkbox)).isChecked());
        click(phone, R.id.login_fragment_get_code_submit_btn);
        waitFor(() -> auth.getSupportFragmentManager().findFragmentByTag("AuthVerifying") != null);
        // The number is saved to preferences by the time the code page appears.
        assertEquals(USER, MySharedPref.getSharedPrefString(app, "mobile_number"));

        View code = auth.getSupportFragmentManager().findFragmentByTag("AuthVerifying").getView();
        TextView resend = code.findViewById(R.id.code_validation_request_resend_btn);
        assertFalse(resend.isEnabled());
        // The resend button stays disabled during a countdown. Idling the main looper for 121
        // seconds is enough for the countdown to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        resend.performClick();
        waitFor(() -> "کد جدید ارسال شد".equals(toast()));
        // A resend restarts the countdown, so its timer shows again.
        assertEquals(View.VISIBLE, code.findViewById(R.id.code_validation_timer).getVisibility());

        // codeFor gives the code the server expects for this number.
        type(code, R.id.code_validation_fragment_get_code_input_value, ServerStandIn.codeFor(USER));
        click(code, R.id.code_validation_fragment_submit_btn);
        waitFor(() -> auth.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MySharedPref.getSharedPrefString(app, "access_token").isEmpty());
        assertEquals("رضا کاربر", MySharedPref.getSharedPrefString(app, "fullName"));
        // A correct code stores the token and full name, sets islogin to 1, finishes
        // Authentication and starts MainActivity.
        assertEquals(1, MySharedPref.getSharedPrefInt(app, "islogin"));
    }

    @Test
    public void signInKeepsItsPagesWhenRecreated() {
        MySharedPref.putSharedPrefString(app, "mobile_number", USER);
        // A stored number makes Authentication open on the code page. Recreating the activity
        // keeps both pages on its back stack.
        Authentication auth = Robolectric.buildActivity(Authentication.class).setup().recreate().get();
        idle();
        assertEquals(2, auth.getSupportFragmentManager().getBackStackEntryCount());
        auth.onBackPressed();
        idle();
        assertTrue(auth.getSupportFragmentManager().findFragmentByTag("AuthPhoneNumber").isVisible());
        // Back from the code page returns to the phone page instead of finishing the activity.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void signInPagesLeftBeforeTheServerAnswers() {
        ActivityController<Authentication> c = Robolectric.buildActivity(Authentication.class).setup();
        View phone = c.get().getSupportFragmentManager().findFragmentByTag("AuthPhoneNumber").getView();
        type(phone, R.id.login_fragment_get_mobile_input_value, USER);
        click(phone, R.id.term1_label);
        phone.findViewById(R.id.login_fragment_get_code_submit_btn).performClick();
        // The activity is destroyed right after the request starts, and the number still reaches
        // preferences when the answer arrives.
        c.pause().stop().destroy();
        waitFor(() -> USER.equals(MySharedPref.getSharedPrefString(app, "mobile_number")));

        c = Robolectric.buildActivity(Authentication.class).setup();
        View code = c.get().getSupportFragmentManager().findFragmentByTag("AuthVerifying").getView();
        TextView resend = code.findViewById(R.id.code_validation_request_resend_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        resend.performClick();
        // Destroyed again during a resend: the detached view still gets its resend text back.
        c.pause().stop().destroy();
        waitFor(() -> resend.getText().toString().equals("ارسال مجدد کد"));

        c = Robolectric.buildActivity(Authentication.class).setup();
        code = c.get().getSupportFragmentManager().findFragmentByTag("AuthVerifying").getView();
        type(code, R.id.code_validation_fragment_get_code_input_value, ServerStandIn.codeFor(USER));
        code.findViewById(R.id.code_validation_fragment_submit_btn).performClick();
        // Destroyed during code checking: the token is still saved.
        c.pause().stop().destroy();
        waitFor(() -> !MySharedPref.getSharedPrefString(app, "access_token").isEmpty());
    }

    @Test
    public void signOutClearsTheSessionAndGoesOnAsGuest() {
        signIn(USER);
        MainActivity main = startApp();
        drawer(main, R.id.bottom_nav_sign_out, null, null);
        answer(main, R.id.yesBtn);
        // Signing out finishes the activity, clears the three session strings and islogin, and
        // restarts at Splash.
        assertTrue(main.isFinishing());
        for (String key : new String[]{"access_token", "mobile_number", "fullName"}) assertEquals("", MySharedPref.getSharedPrefString(app, key));
        assertEquals(0, MySharedPref.getSharedPrefInt(app, "islogin"));
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        // The next start is a guest start, with the login-only drawer items hidden.
        MainActivity guest = startApp();
        assertFalse(guest.navigationView.getMenu().findItem(R.id.bottom_nav_profile).isVisible());
    }

    @Test
    public void profileLoadsAndSavesFieldsAndAvatar() throws Exception {
        signIn(USER);
        MainActivity main = startApp();
        drawer(main, R.id.bottom_nav_profile, "userProfile", "پروفایل کاربری");
        View v = page(main, "userProfile").getView();
        // The phone field is filled last by the profile load, so waiting for it means all fields
        // are set.
        waitFor(() -> text(v, R.id.phone_ET).equals(USER));
        // ids, keys, seed and typed are parallel arrays: each index pairs a field with its server
        // key, its seeded value and its new value.
        int[] ids = {R.id.name_ET, R.id.L_name_ET, R.id.email_ET, R.id.cartnum_ET, R.id.shabanum_ET, R.id.accountnum_ET};
        String[] keys = {"fname", "lname", "email", "card", "sheba", "owner"};
        String[] seed = {"رضا", "کاربر", "user@example.com", "6037990000000000", "IR000000000000000000000000", "رضا کاربر"};
        String[] typed = {"علی", "رضایی", "ali@example.com", "6219861111111111", "IR111111111111111111111111", "علی رضایی"};
        for (int i = 0; i < 6; i++) {
            assertEquals(seed[i], text(v, ids[i]));
            type(v, ids[i], typed[i]);
        }
        click(v, R.id.info_send_btn_TV);
        waitFor(() -> "بروزرسانی اطلاعات موفقیت آمیز بود".equals(toast()));
        JSONObject saved = profile();
        for (int i = 0; i < 6; i++) assertEquals(typed[i], saved.getString(keys[i]));
        TextView header = main.navHeader.findViewById(R.id.nav_profile_text);
        // Saving also updates the drawer header with the new first and last names.
        waitFor(() -> header.getText().toString().equals("علی رضایی"));

        click(v, R.id.btnPhotoEdit);
        click(v, R.id.send_btn_TV);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingPictureDialogFragment")).dismiss();
        idle();
        // Dismissing the picker without choosing leaves the send button visible, so the avatar can
        // still be sent.
        assertEquals(View.VISIBLE, v.findViewById(R.id.send_btn_TV).getVisibility());
        click(v, R.id.send_btn_TV);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingPictureDialogFragment");
        picker.getDialog().findViewById(R.id.gallery).performClick();
        // The gallery choice starts a GET_CONTENT request for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        File picture = new File(app.getCacheDir(), "face.png");
        Files.copy(new File("stubs/data/files/img/red.png").toPath(), picture.toPath());
        ImageView img = v.findViewById(R.id.img);
        // The image is cleared first, so a drawable appearing afterwards proves that the uploaded
        // avatar was loaded.
        img.setImageDrawable(null);
        // The result is delivered straight to the dialog with its gallery request code, as it
        // would arrive from the picker.
        picker.onActivityResult(ChossingPictureDialogFragment.REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> "آپلود عکس موفقیت آمیز بود".equals(toast()));
        assertTrue(profile().getString("avatar").startsWith(ServerStandIn.base() + "files/uploads/"));
        waitFor(() -> img.getDrawable() != null);
    }

    @Test
    public void profileLeftBeforeTheServerAnswers() {
        signIn(USER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView name = c.get().navHeader.findViewById(R.id.nav_profile_text);
        waitFor(() -> name.getText().toString().equals("رضا کاربر"));
        c.get().onNavigationItemSelected(c.get().navigationView.getMenu().findItem(R.id.bottom_nav_profile));
        c.get().getSupportFragmentManager().executePendingTransactions();
        View loading = page(c.get(), "userProfile").getView();
        // The activity is destroyed while the profile is still loading, and the detached view
        // still receives the phone number.
        c.pause().stop().destroy();
        waitFor(() -> text(loading, R.id.phone_ET).equals(USER));

        c = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView avatar = c.get().navHeader.findViewById(R.id.nav_profile_image);
        waitFor(() -> avatar.getDrawable() != null);
        drawer(c.get(), R.id.bottom_nav_profile, "userProfile", "پروفایل کاربری");
        View saving = page(c.get(), "userProfile").getView();
        waitFor(() -> text(saving, R.id.phone_ET).equals(USER));
        saving.findViewById(R.id.info_send_btn_TV).performClick();
        // Destroyed while saving: the detached view still shows its send button again once the
        // server answers.
        c.pause().stop().destroy();
        waitFor(() -> saving.findViewById(R.id.info_send_btn_TV).getVisibility() == View.VISIBLE);
    }

    @Test
    public void walletListsWithdrawsAndChargesThroughTheGateway() throws Exception {
        signIn(USER);
        MainActivity main = startApp();
        View v = wallet(main);
        assertEquals("250000 تومان", text(v, R.id.MyWallet_MoneyRequest_Total_info));
        assertEquals("50000 تومان", text(v, R.id.MyWallet_MoneyRequest_CanBeRequest_info));
        assertEquals(3, ((RecyclerView) v.findViewById(R.id.MyWallet_RV)).getAdapter().getItemCount());
        // Seeded wallet: 250,000 in total, 50,000 withdrawable, three transactions, with the
        // newest at 50,000.
        assertEquals("50000 تومان", text(row(v.findViewById(R.id.MyWallet_RV), 0), R.id.MyWalletRV_Price));

        click(v, R.id.MyWallet_btnRequestMoney);
        type(v, R.id.MyWallet_MoneyRequest_Price_ET, "210000");
        click(v, R.id.MyWallet_MoneyRequest_btn_TV);
        // The server accepts 210,000 even though the withdrawable figure shown is 50,000.
        waitFor(() -> "با موفقیت ثبت شد".equals(toast()));
        main.onBackPressed();
        idle();
        v = wallet(main);
        // Worked numbers: 250,000 − 210,000 = 40,000 now in total, and the new request is the
        // first row.
        assertEquals("40000 تومان", text(v, R.id.MyWallet_MoneyRequest_Total_info));
        assertEquals("210000 تومان", text(row(v.findViewById(R.id.MyWallet_RV), 0), R.id.MyWalletRV_Price));
        click(v, R.id.MyWallet_btnRequestMoney);
        type(v, R.id.MyWallet_MoneyRequest_Price_ET, "10000");
        click(v, R.id.MyWallet_MoneyRequest_btn_TV);
        // Asking for 10,000 is refused with the minimum-withdrawal message before any request is
        // sent.
        assertEquals("مقدار موجودی شما از حداقل وجه قابل برداشت کمتر است", toast());

        click(v, R.id.MyWallet_btnCharge);
        type(v, R.id.MyWallet_Charge_Price_ET, "100000");
        click(v, R.id.MyWallet_Charge_Now_btn_TV);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String back = gateway(browser.getDataString());
        // The gateway redirect reports a failed charge.
        assertTrue(back, back.startsWith("hark://paymentresult?status=failed"));
        MainActivity returned = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup().get();
        idle();
        // Returning from the gateway opens order tracking, and the balance stays at 40,000.
        assertTop(returned, "TrackOrders", "پیگیری سفارشات من");
        v = wallet(returned);
        assertEquals("40000 تومان", text(v, R.id.MyWallet_MoneyRequest_Total_info));
    }

    @Test
    public void dashboardShowsItsThreeListsFromTheServer() throws Exception {
        signIn(USER);
        JSONObject[] charge = new JSONObject[1];
        // A charge is created and its gateway link visited, which gives the dashboard a failed
        // transaction to list.
        Api.setCharge(app, 100000L, json(charge));
        waitFor(() -> charge[0] != null);
        gateway(charge[0].getString("payment_url"));
        MainActivity main = startApp();
        main.navHeader.findViewById(R.id.nav_dashbord).performClick();
        idle();
        View v = page(main, "Dashboard").getView();
        waitFor(() -> v.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        assertEquals(4, ((RecyclerView) v.findViewById(R.id.review_RV)).getAdapter().getItemCount());
        // Four review rows, with the fourth showing the 250,000 balance formatted with commas.
        assertEquals("250,000", text(row(v.findViewById(R.id.review_RV), 3), R.id.DashboardReview_Number));
        assertEquals("ناموفق", text(row(v.findViewById(R.id.transactions_RV), 0), R.id.transactions_Status));
        View pay = row(v.findViewById(R.id.transactions_RV), 1);
        assertEquals("903", text(pay, R.id.transactions_Number));
        assertEquals("700,000", text(pay, R.id.transactions_Price));
        // Row 0 is the failed charge and row 1 is paid invoice 903 for 700,000.
        assertEquals("موفق", text(pay, R.id.transactions_Status));
        assertEquals(3, ((RecyclerView) v.findViewById(R.id.financialBalances_RV)).getAdapter().getItemCount());
        // The first balance row shows a 50,000 withdrawal as a negative amount.
        assertEquals("-50,000", text(row(v.findViewById(R.id.financialBalances_RV), 0), R.id.Price));
    }

    @Test
    public void profileWalletAndDashboardThatFailToLoadShowWhy() {
        signIn(USER);
        MainActivity main = startApp();
        // Each case sets one preference, then expects the same toast from the profile, wallet and
        // dashboard. An expired token gives the sign-in message, and a local port that refuses
        // connections gives the no-connection message.
        String[][] failures = {{"access_token", "expired", "لطفا ابتدا وارد حساب کاربری خود شوید"}, {"server_url", "http://127.0.0.1:1/", "اتصال به اینترنت برقرار نیست"}};
        for (String[] f : failures) {
            MySharedPref.putSharedPrefString(app, f[0], f[1]);
            // Resetting before each page means toast() reads only that page's toast.
            ShadowToast.reset();
            drawer(main, R.id.bottom_nav_profile, "userProfile", "پروفایل کاربری");
            View profile = page(main, "userProfile").getView();
            // A failed load still ends the waiting view, so the page is usable with the toast
            // explaining why.
            waitFor(() -> profile.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
            assertEquals(f[2], toast());
            ShadowToast.reset();
            wallet(main);
            assertEquals(f[2], toast());
            ShadowToast.reset();
            main.navHeader.findViewById(R.id.nav_dashbord).performClick();
            idle();
            View dashboard = page(main, "Dashboard").getView();
            waitFor(() -> dashboard.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
            assertEquals(f[2], toast());
        }
    }

    @Test
    public void subscriptionPlansStoreUnpaidActiveBannerAndGuestPrompt() throws Exception {
        MainActivity guest = startApp();
        drawer(guest, R.id.bottom_nav_buy_subscription, null, null);
        // A guest choosing a subscription is asked to sign in, and yes starts Authentication.
        answer(guest, R.id.yesBtn);
        assertEquals(Authentication.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn(USER);
        MainActivity main = startApp();
        drawer(main, R.id.bottom_nav_buy_subscription, "BuySubscription", "خرید اشتراک");
        View v = page(main, "BuySubscription").getView();
        assertEquals("در حال حاضر شما اشتراک فعالی ندارید", toast());
        assertEquals(View.GONE, v.findViewById(R.id.baghimandeSec).getVisibility());
        // Without an active plan the remaining-time section is hidden, and five plans are listed.
        assertEquals(5, ((RecyclerView) v.findViewById(R.id.SubscribtionsRV)).getAdapter().getItemCount());
        assertEquals("10000 تومان", text(row(v.findViewById(R.id.SubscribtionsRV), 0), R.id.SecBusinessCard_Price));
        row(v.findViewById(R.id.SubscribtionsRV), 0).findViewById(R.id.SecBusinessCard).performClick();
        idle();
        // Buying from the list shows an error toast and leaves isSubscription false.
        assertEquals("در خرید این اشتراک خطایی رخ داده است", toast());
        assertFalse(main.isSubscription);

        JSONObject[] plan = new JSONObject[1];
        Api.setPlans(app, "01", "parsian", json(plan));
        waitFor(() -> plan[0] != null);
        // The plan's payment is made through the Api instead, with the gateway set to report a
        // successful payment.
        ServerStandIn.gatewayPays(true);
        gateway(plan[0].getString("payment_url"));
        MainActivity subscribed = startApp();
        // The next start stores the plan's expiry date, which turns on the active-plan banner and
        // isSubscription.
        waitFor(() -> !MySharedPref.getSharedPrefString(app, "userPlanExireDate").isEmpty());
        drawer(subscribed, R.id.bottom_nav_buy_subscription, "BuySubscription", "خرید اشتراک");
        View s = page(subscribed, "BuySubscription").getView();
        assertEquals(View.VISIBLE, s.findViewById(R.id.baghimandeSec).getVisibility());
        assertEquals("شما دارای اشتراک فعال هستید", text(s, R.id.baghimande));
        assertTrue(subscribed.isSubscription);
    }

    @Test
    public void homeWelcomesListsPacksAndLinks() {
        assertEquals("کاربر مهمان خوش آمدید", text(home(startApp()), R.id.welcome));

        signIn("09120000000");
        MainActivity fresh = startApp();
        // A user without a name is stored with a full name of one space, and the welcome then uses
        // the phone number instead.
        waitFor(() -> MySharedPref.getSharedPrefString(app, "fullName").equals(" "));
        assertEquals("09120000000 خوش آمدید", text(home(fresh), R.id.welcome));

        signIn(USER);
        MainActivity main = startApp();
        waitFor(() -> MySharedPref.getSharedPrefString(app, "fullName").equals("رضا کاربر"));
        View v = home(main);
        assertEquals("رضا کاربر خوش آمدید", text(v, R.id.welcome));
        // Stickers load asynchronously up to twelve rows, while the frame lists are checked at two
        // rows each.
        waitFor(() -> ((RecyclerView) v.findViewById(R.id.stickers_RV)).getAdapter().getItemCount() == 12);
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.profileFrame_RV)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.storyFrame_RV)).getAdapter().getItemCount());
        // A story frame opens its detail page. Back returns to Home before each of the next links.
        row(v.findViewById(R.id.storyFrame_RV), 0).findViewById(R.id.mainRR).performClick();
        idle();
        assertTop(main, "MoreElementDetailsF311", "قالب");
        main.onBackPressed();
        idle();
        click(v, R.id.stickersArchive);
        assertTop(main, "Archive", "آرشیو");
        main.onBackPressed();
        idle();
        click(v, R.id.harkTutorial);
        assertTop(main, "ArticlesArchiveHelpApp", "راهنمای اپلیکیشن");
        main.onBackPressed();
        idle();
        click(v, R.id.harkSupport);
        assertTop(main, "SupportTicket", "تیکت پشتیبانی");
    }

    @Test
    public void contactButtonsStartTheirIntentsFromContactAboutAndUpgrade() {
        MainActivity main = startApp();
        drawer(main, R.id.bottom_nav_account_upgrade, "AccountUpgrade", "ارتقای حساب کاربری");
        click(page(main, "AccountUpgrade").getView(), R.id.BtnContactUs);
        assertTop(main, "ContactUs", "حارک در شبکه های اجتماعی");
        main.onBackPressed();
        drawer(main, R.id.bottom_nav_about, "AboutHark", "درباره حارک");
        View about = page(main, "AboutHark").getView();
        // The About page shows the version text from the build.
        assertEquals("نسخه جدید 1.4.4", text(about, R.id.VersionCode));
        click(about, R.id.BtnContactUs);
        assertTop(main, "ContactUs", "حارک در شبکه های اجتماعی");
        View v = page(main, "ContactUs").getView();

        click(v, R.id.BtnContactAdminEmail);
        // Email buttons start a chooser whose wrapped intent carries the message type and the
        // recipient.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("admin@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(v, R.id.BtnContactSupportEmail);
        mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(v, R.id.BtnContactWhatsApp);
        // Without the messenger package installed, its button shows a toast. After installPackage
        // the same button opens a link.
        assertEquals("نرم افزار واتس آپ در گوشی شما نصب نمی باشد", toast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        click(v, R.id.BtnContactWhatsApp);
        assertEquals("https://api.whatsapp.com/send?phone=+98 9000000000", shadowOf(main).getNextStartedActivity().getDataString());
        click(v, R.id.BtnContactTel);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The phone button dials rather than calls, so no call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01300000000", dial.getDataString());
        click(v, R.id.BtnContactSMSCenter);
        assertEquals("sms:10009000000000", shadowOf(main).getNextStartedActivity().getDataString());
        click(v, R.id.BtnContactInstagram);
        // The Instagram button targets its package directly, while the video channel button opens
        // a web link.
        assertEquals("com.instagram.android", shadowOf(main).getNextStartedActivity().getPackage());
        click(v, R.id.BtnContactAparat);
        assertEquals("http://www.aparat.com/example_account", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharesTheAppText() {
        MainActivity main = startApp();
        drawer(main, R.id.bottom_nav_share_app_link, null, null);
        // Sharing wraps a plain-text SEND intent in a chooser.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("متن اولیه برای اشتراک گذاری !", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------------ rules the tests above rest on

    @Test
    public void subscriptionNeedsASignedInUserAndAFutureServerExpiry() {
        signIn(USER);
        MainActivity main = startApp();
        waitFor(() -> MySharedPref.getSharedPrefString(app, "fullName").equals("رضا کاربر"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ahead = f.format(new Date(System.currentTimeMillis() + 3600000));
        String past = f.format(new Date(System.currentTimeMillis() - 3600000));
        MySharedPref.putSharedPrefString(app, "userPlanExireDate", ahead);
        // An expiry one hour ahead in the yyyy-MM-dd HH:mm:ss form is valid, and checking it also
        // sets isSubscription.
        assertTrue(main.isSubscriptionPlanValid());
        assertTrue(main.isSubscription);
        // A past date, an empty string and the same future date written with slashes are all
        // invalid, and each one clears isSubscription.
        for (String expiry : new String[]{past, "", ahead.replace('-', '/')}) {
            MySharedPref.putSharedPrefString(app, "userPlanExireDate", expiry);
            assertFalse(expiry, main.isSubscriptionPlanValid());
            assertFalse(main.isSubscription);
        }
        MySharedPref.putSharedPrefString(app, "userPlanExireDate", ahead);
        // Even a future expiry is invalid once the access token is null.
        MySharedPref.putSharedPrefString(app, "access_token", null);
        assertFalse(main.isSubscriptionPlanValid());
    }

    @Test
    public void withdrawalNeedsAnAmountAndKeepsItsButtonWhenTheServerRefusesIt() {
        signIn(USER);
        MainActivity main = startApp();
        View v = wallet(main);
        click(v, R.id.MyWallet_btnRequestMoney);
        int toasts = ShadowToast.shownToastCount();
        click(v, R.id.MyWallet_MoneyRequest_btn_TV);
        // With no amount entered, submitting shows no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        type(v, R.id.MyWallet_MoneyRequest_Price_ET, "300000");
        click(v, R.id.MyWallet_MoneyRequest_btn_TV);
        waitFor(() -> "مبلغ درخواستی از موجودی شما بیشتر است".equals(toast()));
        // 300,000 is more than the 250,000 balance. The server refuses it, and the submit button
        // shows again so the user can retry.
        assertEquals(View.VISIBLE, v.findViewById(R.id.MyWallet_MoneyRequest_btn_TV).getVisibility());
    }

    @Test
    public void signInRefusesAnEmptyOrWrongCodeAndResumesAtTheCode() {
        MySharedPref.putSharedPrefString(app, "mobile_number", USER);
        Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();
        View code = auth.getSupportFragmentManager().findFragmentByTag("AuthVerifying").getView();
        // An empty code is refused before any request.
        click(code, R.id.code_validation_fragment_submit_btn);
        assertEquals("لطفا کد دریافت شده را وارد نمایید", toast());
        type(code, R.id.code_validation_fragment_get_code_input_value, "11111");
        click(code, R.id.code_validation_fragment_submit_btn);
        waitFor(() -> "کد وارد شده صحیح نمی\u200cباشد".equals(toast()));
        // A wrong code is refused by the server, and the submit text shows again so the user can
        // retry.
        assertEquals(View.VISIBLE, code.findViewById(R.id.code_validation_fragment_submit_btn_text).getVisibility());
        assertFalse(auth.isFinishing());
        auth.onBackPressed();
        idle();
        // Back from the code page returns to the phone page rather than finishing.
        assertTrue(auth.getSupportFragmentManager().findFragmentByTag("AuthPhoneNumber").isVisible());
    }

    @Test
    public void paymentResultOpensOrderTrackingOnce() {
        signIn(USER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hark://paymentresult?status=ok&type=charge&id=1"))).setup();
        idle();
        assertTop(c.get(), "TrackOrders", "پیگیری سفارشات من");
        bottom(c.get(), R.id.bottom_nav_home, "Home", "حارک");
        // After the user moves to Home, pausing and resuming must not open tracking again, so the
        // intent is handled only once.
        c.pause().resume();
        idle();
        assertTop(c.get(), "Home", "حارک");
    }

    // ------------------------------------------------------------------ helpers

    private void bottom(MainActivity main, int id, String tag, String title) {
        main.bottomNavigationView.findViewById(id).performClick();
        idle();
        // A null tag skips the check, for clicks that open a dialog or another activity instead of
        // a page.
        if (tag != null) assertTop(main, tag, title);
    }

    private void drawer(MainActivity main, int id, String tag, String title) {
        // The drawer is driven through the activity's listener rather than by clicking its views.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(id));
        idle();
        if (tag != null) assertTop(main, tag, title);
    }

    private static void assertTop(MainActivity main, String tag, String title) {
        Fragment f = page(main, tag);
        // The tag is included in the failure message so that a missing page is named.
        assertTrue(tag + " not shown", f != null && f.isVisible());
        if (title != null) assertEquals(title, ((TextView) main.findViewById(R.id.toolbarAppName)).getText().toString());
    }

    private View wallet(MainActivity main) {
        drawer(main, R.id.bottom_nav_my_wallet, "MyWallet", "کیف پول شخصی");
        View v = page(main, "MyWallet").getView();
        // The wallet page's figures are in place once MainSection shows.
        waitFor(() -> v.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        return v;
    }

    private View home(MainActivity main) {
        bottom(main, R.id.bottom_nav_home, "Home", "حارک");
        return page(main, "Home").getView();
    }

    /** The profile as the server now holds it, through the app's own Api. */
    private JSONObject profile() {
        JSONObject[] got = new JSONObject[1];
        // The one-element array receives the profile from the Api callback, and the method waits
        // until it is filled.
        Api.getMyProfile(app, json(got));
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
