/*
 * Hosts every screen of the app in one container and tracks them with its own page stack. The
 * stack is three parallel lists (tag, toolbar title, page number); MakeNewFragment pushes onto it
 * and BackToLastFragmentWithLoadInfo pops it, and each push or pop also updates the toolbar title,
 * the toolbar icon and the checked bottom navigation item. The drawer and the bottom bar share one
 * item listener, and every selection becomes a MakeNewFragment call, a dialog or an intent. At
 * startup it copies a bundled SQLite database to storage, requests the user profile from the
 * server and sets up the in-app billing helper. The isSubscription flag is then set from the
 * stored expiry date or from a billing query.
 */
package ir.bridatix.photoeditor;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import ir.bridatix.photoeditor.Fragments.AboutHark;
import ir.bridatix.photoeditor.Fragments.AccountUpgrade;
import ir.bridatix.photoeditor.Fragments.ArticlesArchive;
import ir.bridatix.photoeditor.Fragments.BuySubscription;
import ir.bridatix.photoeditor.Fragments.ContactUs;
import ir.bridatix.photoeditor.Fragments.Dashboard;
import ir.bridatix.photoeditor.Fragments.DedicatedDesign;
import ir.bridatix.photoeditor.Fragments.Home;
import ir.bridatix.photoeditor.Fragments.MainPictureEditor;
import ir.bridatix.photoeditor.Fragments.MainPictureEditorTabs;
import ir.bridatix.photoeditor.Fragments.MoreElementPage;
import ir.bridatix.photoeditor.Fragments.MoreFontPage;
import ir.bridatix.photoeditor.Fragments.MyWallet;
import ir.bridatix.photoeditor.Fragments.OrderDetail;
import ir.bridatix.photoeditor.Fragments.PhotoEditor;
import ir.bridatix.photoeditor.Fragments.Tickets;
import ir.bridatix.photoeditor.Fragments.TrackOrders;
import ir.bridatix.photoeditor.Fragments.UserProfile;
import ir.bridatix.photoeditor.Fragments.WhatsAppStickerPage;
import ir.bridatix.photoeditor.Fragments.WorkSamples;
import ir.bridatix.photoeditor.Fragments.yesNoQuestionDialogFragment;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.HarkUtilis.subclass;
import ir.bridatix.photoeditor.cafebazar.util.IabHelper;
import ir.bridatix.photoeditor.cafebazar.util.Purchase;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

    public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Category id passed to ArticlesArchive when the drawer's help item is chosen.
     */
    private static final String APPLICATION_HELP_CAT_ID = "5288";
    private String TAG;
    /**
     * Written by several navigation cases (0 to 3) but never read in this class.
     */
    private int selectedItem;
    /**
     * Page number of the visible screen, using the codes mapped by getPageRId (0 help, 1 ticket, 2
     * home, 3 photo edit, 4 archive). At the root of the stack, a value of 2 means back exits the
     * app.
     */
    private int whichPage;
    public String homeArticles = "";
    public String homeMainPage = "";
    /**
     * Page numbers of the custom stack. This list, subPage_Tags and subPage_titles are always
     * changed together, so they keep the same length and the same index means the same screen.
     */
    private List<Integer> subPage_Num = new ArrayList();
    /**
     * Fragment tags of the stack; the last entry is the screen on top and matches the tag given to
     * the fragment transaction.
     */
    private List<String> subPage_Tags = new ArrayList();
    private List<String> subPage_titles = new ArrayList();
    DrawerLayout drawer;

    static {
        // Lets compat widgets load vector drawables from resources; it runs once when the class is
        // loaded, before any activity inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public BottomNavigationView bottomNavigationView;
    /**
     * In-app billing helper; onCreate starts its setup and onActivityResult forwards purchase
     * results to it.
     */
    public IabHelper cbHelper;

    TextView toolbarTitle, navProfileText;
    Toolbar toolbar;
    ImageView toolbarNewsIcon, navProfileImage;
    LinearLayout navDashbord;
    /**
     * Marks the toolbar icon's current role: "back" makes a click act as the back button, while
     * "question" and "none" make a click do nothing.
     */
    String toolbarNewsIconSTR;
    /**
     * Set to false when billing is unavailable or setup fails, and updated by
     * isSubscriptionPlanValid, including from its asynchronous billing callback.
     */
    public boolean isSubscription = false;
    private boolean noSetFragment = true;
    /**
     * Read-write handle to the copy of the bundled database opened in onCreate; it is public so
     * other code can query it.
     */
    public SQLiteDatabase mydatabase;


    NavigationView navigationView;
    View navHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The profile request starts before init, so its callback may run while the drawer header
        // views are still null; onSuccess checks for that.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        getIntent();
        initTabSell();

        getUserProfile();

        /* -- init data base-- */
        try {
            // The asset is copied only when the target file does not exist yet, so on later
            // launches the existing copy is opened and keeps any earlier changes.
            InputStream myInput = getAssets().open("global.db");
            Log.d("DB_Sec_File", getExternalFilesDir(null).getAbsolutePath() + "global.db");
            String dbPath = getExternalFilesDir(null).getAbsolutePath() + "global.db";
            File file = new File(dbPath);
            if (!file.exists()) {
                file.createNewFile();
                OutputStream myOutput = new FileOutputStream(file);
                // Copies in 1024-byte chunks until read returns a value of 0 or less (end of
                // stream gives -1).
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
                Log.d("DB_Sec_Ready", "It Is Ready Now");
            }
            mydatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Opens a cursor over the fpkg table only so it can be logged; it shows that the table
            // is reachable.
            Cursor cursor = mydatabase.rawQuery("Select * from " + "'" + "fpkg" + "' ", null);
            Log.d(TAG, "curser " + cursor.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        /* -- init data base-- */
        TAG = getClass().getName();
        // init must run before billing setup and before any navigation, because MakeNewFragment
        // uses the toolbar and bottom navigation views that init looks up.
        init();

        Log.d("ssssd", "" + getWindow().getDecorView().getWidth());

        cbHelper = new IabHelper(this, subclass.getTheS());
        // When the required store app is missing, a toast is shown and billing setup is skipped,
        // so the subscription flag stays false.
        if (!subclass.isCafeInstalled(this)) {
            Utiles.showErrorToastMessage(this, Gravity.BOTTOM, "برای فعالسازی اشتراک اول باید کافه بازار را نصب کنید");
            isSubscription = false;
        } else {
            // The setup result arrives in a callback; only a successful setup leads to the
            // subscription check, and its return value is ignored in favour of the field it
            // updates.
            cbHelper.startSetup(result -> {
                if (result.isFailure()) {
                    isSubscription = false;
                } else {
                    isSubscriptionPlanValid();
                }

            });

        }
    }

    /**
     * Starts the TapsellPlus ad SDK; each ad network's result is only logged, so a failure does
     * not stop the activity.
     */
    private void initTabSell() {
        TapsellPlus.initialize(this, "YOUR_TAPSELL_APP_KEY", new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks adNetwork) {
                Log.d("onInitializeSuccess", adNetwork.name());
            }

            @Override
            public void onInitializeFailed(AdNetworks adNetwork, AdNetworkError error) {
                Log.e("onInitializeFailed", "ad network: " + adNetwork.name() + ", error: " + error.getErrorMessage());
            }
        });
    }

    /**
     * Decides whether the user has a subscription. It first compares the stored expiry date with
     * the current time and, when that is not enough, queries the billing helper. Users without an
     * access token always get false, and in that case isSubscription is left unchanged.
     */
    public boolean isSubscriptionPlanValid() {
        boolean is_ok = false;
        Log.d(TAG, "isSubscriptionPlanValid: ");

        try {
            String expirDate = MySharedPref.getSharedPrefString(this, "userPlanExireDate");

            if (!expirDate.equals("")) {
                Log.d(TAG, "expirDate: " + expirDate);
                // The stored value must match yyyy-MM-dd HH:mm:ss in the device time zone; on a
                // ParseException is_ok stays false and the billing query below runs.
                Date datrex = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expirDate);
                Log.d(TAG, "exdate: " + datrex.getTime());

                Long now = System.currentTimeMillis();
                Log.d(TAG, "now: " + now);

                // Milliseconds left until expiry. Example: an expiry 36 hours ahead gives
                // 129,600,000, which is positive, and the next log shows 1 whole day.
                Long ex = datrex.getTime() - now;
                Log.d(TAG, "now: " + ex);
                Log.d(TAG, "now: " + ex / (24 * 60 * 60 * 1000));

                if (ex > 0) {
                    is_ok = true;
                } else {
                    is_ok = false;
                }
                Log.d(TAG, "now: " + is_ok);


            } else {

                is_ok = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The token check comes after the date check, so a valid date still gives false when the
        // user is not logged in.
        String t = MySharedPref.getSharedPrefString(this, "access_token");
        if (t.isEmpty()) {
            return false;
        }
        if (is_ok) {
            Log.d("ref", "true");
            isSubscription = is_ok;
            return is_ok;
        } else {

            // The listener sets isSubscription whenever its single-argument result is delivered;
            // the two-argument result with Purchase info is ignored here.
            subclass.getData(this, cbHelper, new subclass.bazListener() {
                @Override
                public void result(boolean is_ok) {
                    Log.d("isSubscription", is_ok + "|");
                    isSubscription = is_ok;
                }

                @Override
                public void result(boolean is_ok, Purchase info) {

                }


            });
            Log.d("isSubscription2", isSubscription + "|");

            // Returns the field as it is when this line runs, which may be before the listener
            // above has updated it.
            return isSubscription;


        }
    }

    /**
     * Builds a Persian sentence giving the remaining subscription time in whole days and hours;
     * minutes are dropped. Example: 192,600,000 ms left gives 2 days, then 19,800,000 ms remain,
     * which gives 5 hours. If less than an hour is left, only the opening and closing phrases
     * remain. An empty, past or unparseable date returns the no-subscription text.
     */
    public String SubscriptionPlanResidual_old() {
        String SubResidualText = "در حال حاضر شما اشتراک ندارید";

        try {
            String expirDate = MySharedPref.getSharedPrefString(this, "userPlanExireDate");

            if (expirDate.equals("")) {
                return "در حال حاضر شما اشتراک ندارید";
            }
            Date datrex = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expirDate);
            Long now = System.currentTimeMillis();

            Long ex = datrex.getTime() - now;

            if (ex > 0) {
                SubResidualText = "از اشتراک شما";
                // The day count uses integer division by 86,400,000, and the remainder in ex is
                // reduced so the hour count covers only what is left after whole days.
                int day = (int) (ex / (24 * 60 * 60 * 1000));
                if (day > 0) {
                    SubResidualText += " " + day + " روز ";
                    ex = ex - (day * 24L * 60 * 60 * 1000);
                }
                int hour = (int) (ex / (60 * 60 * 1000));
                if (hour > 0) {
                    if (day > 0) {
                        // The connecting word is added only when both a day part and an hour part
                        // are present.
                        SubResidualText += "و";
                    }
                    SubResidualText += " " + hour + " ساعت ";
                    ex = ex - (hour * 60 * 60 * 1000);
                }

                SubResidualText += "باقی مانده است.";


            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Converts the Western digits in the sentence to Persian digits before returning it.
        return Utiles.englishToPersianNumber(SubResidualText);
    }

    /**
     * Requests the profile from the server and stores the plan, expiry date and full name in
     * shared preferences, where isSubscriptionPlanValid and the drawer header read them. Failure
     * and no-connection callbacks do nothing, so any values stored earlier stay in place.
     */
    public void getUserProfile() {
        Log.d("getUserProfile", "loaded...");
        Api.getMyProfile(this, new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject response = jsonObject;
                    Log.e("responsegetStringexpire", response.getString("expire"));
                    MySharedPref.putSharedPrefString(MainActivity.this, "userHasPlan", response.getString("plan"));
                    // This is the expiry date that isSubscriptionPlanValid and
                    // SubscriptionPlanResidual_old later parse.
                    MySharedPref.putSharedPrefString(MainActivity.this, "userPlanExireDate", response.getString("expire"));
                    MySharedPref.putSharedPrefString(MainActivity.this, "fullName", response.getString("fname") + " " + response.getString("lname"));
                    // The header text view is null if the answer comes before init has run.
                    if (navProfileText != null)
                        navProfileText.setText(MySharedPref.getSharedPrefString(MainActivity.this, "fullName"));


                    // Glide refuses an activity that was closed before the answer came.
                    if (!response.getString("avatar").equals("")) {
                        if (navProfileImage != null && !isDestroyed())
                            Glide.with(MainActivity.this).load(response.getString("avatar")).apply(RequestOptions.bitmapTransform(new RoundedCorners(40))).into(navProfileImage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int statusCode, String referenceCode, String message) {
            }

            @Override
            public void onNoInternetConnection() {
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back is handled in this order: an open PhotoEditor dialog is dismissed first, then an
        // open drawer is closed, and only then does the page stack go back one step.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // PhotoEditor.dialog is static, so a dialog left by any PhotoEditor instance takes the
        // first back press.
        if (PhotoEditor.dialog != null && PhotoEditor.dialog.isShowing()) {

            PhotoEditor.dialog.dismiss();

        } else {

            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else
                BackToLastFragmentWithLoadInfo();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // get the deep link from intent to manage the payment result deep link
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Only intents whose data starts with the payment result scheme open order tracking and
        // refresh the profile. The data is then dropped, so a later resume does not open it again.
        if (data != null && data.toString().startsWith("hark://paymentresult")){
            Log.d("deeplinkingcallback","deeplinkingcallback: true");
            intent.setData(null);
            MakeNewFragment(1, "TrackOrders", "پیگیری سفارشات من", new TrackOrders());
            getUserProfile();
        }
    }

    /**
     * Shared by the drawer and the bottom bar, because both listener interfaces declare this same
     * method. Each item id becomes a page push with its page code, a dialog or an intent, and the
     * drawer is closed afterwards in every case. Returning true lets the bottom bar mark the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bottom_nav_support_ticket:
                MakeNewFragment(1, "SupportTicket", "تیکت پشتیبانی", new Tickets());
                break;
            case R.id.bottom_nav_archive:

                // Inflated with a throwaway parent so the layout params are resolved without
                // attaching the view; the dialog becomes its real parent.
                View view1 = getLayoutInflater().inflate(R.layout.chossing_archive_type_dialog, new LinearLayout(this), false);

                Dialog archiveDialog = new Dialog(this);
                archiveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the dialog layout's own shape show without
                // the default frame.
                archiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                archiveDialog.setContentView(view1);
                TextView profileArchive = view1.findViewById(R.id.profile);
                profileArchive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        MakeNewFragment(4, "ArchiveProfile", "آرشیو", MoreElementPage.newInstance("profile", null));
                        archiveDialog.dismiss();

                    }
                });


                TextView storyArchive = view1.findViewById(R.id.story);
                storyArchive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MakeNewFragment(4, "ArchiveStory", "آرشیو", MoreElementPage.newInstance("story", null));
                        archiveDialog.dismiss();
                    }
                });


                TextView FontsArchive = view1.findViewById(R.id.fonts);
                FontsArchive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MakeNewFragment(4, "MoreFontPage", "آرشیو", MoreFontPage.newInstance("11"));
                        archiveDialog.dismiss();
                    }
                });
                // The archive tab is marked checked right away, even though the page changes only
                // after the user picks one of the three options.
                bottomNavigationView.getMenu().findItem(getPageRId(4)).setChecked(true);
                selectedItem = 0;
                // The chooser opens only when the stack already holds a page; during startup,
                // before anything is pushed, no dialog is shown.
                if (subPage_Tags.size() > 0) {
                    archiveDialog.show();

                }

                break;
            case R.id.bottom_nav_photo_edit:

                MakeNewFragment(3, "MainPictureEditor", "ادیت عکس", new MainPictureEditor());
                selectedItem = 1;
                break;
            case R.id.bottom_nav_home:

                MakeNewFragment(2, "Home", "حارک", new Home());
                selectedItem = 2;
                break;
            case R.id.bottom_nav_profile:

                MakeNewFragment(2, "userProfile", "پروفایل کاربری", new UserProfile());
                break;
            case R.id.bottom_nav_tracking_order:

                MakeNewFragment(2, "TrackOrders", "پیگیری سفارشات من", new TrackOrders());
                break;
            case R.id.bottom_nav_contact_us:

                MakeNewFragment(2, "ContactUs", "حارک در شبکه های اجتماعی", new ContactUs());
                break;
            case R.id.bottom_nav_special_design:

                MakeNewFragment(2, "DedicatedDesign", "طراحی اختصاصی", new DedicatedDesign());
                break;
            case R.id.bottom_nav_help:

                MakeNewFragment(0, "ArticlesArchiveHelpApp", "راهنمای اپلیکیشن", ArticlesArchive.newInstance(APPLICATION_HELP_CAT_ID));
                selectedItem = 3;

                break;
            case R.id.bottom_nav_my_wallet:

                MakeNewFragment(2, "MyWallet", "کیف پول شخصی", new MyWallet());
                break;

            case R.id.bottom_nav_buy_subscription:

                // An empty access token means the user is not logged in; instead of the purchase
                // page, a confirmation dialog offers the login screen.
                if (!MySharedPref.getSharedPrefString(this, "access_token").isEmpty()) {
                    MakeNewFragment(2, "BuySubscription", "خرید اشتراک", new BuySubscription());

                } else {

                    yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("خرید اشتراک", "برای خرید اشتراک حارک، لازم است ابتدا به حساب کاربری خود وارد شوید", "ورود", "انصراف");

                    dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                        @Override
                        public void onYes() {
                            dialogFragment.dismiss();
                            Intent intent = new Intent(MainActivity.this, Authentication.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onNo() {
                            dialogFragment.dismiss();

                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "yesNoQuestionDialogFragment");

                }

                break;
            case R.id.bottom_nav_share_app_link:

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "متن اولیه برای اشتراک گذاری !");
                startActivity(Intent.createChooser(share, "Share..."));
                break;


            case R.id.bottom_nav_work_samples:
                MakeNewFragment(2, "WorkSamples", "نمونه کارها", new WorkSamples());
                break;
            case R.id.bottom_nav_whats_app_stickers:
                MakeNewFragment(2, "WhatsAppStickerPage", "استیکر واتس‌اپ", new WhatsAppStickerPage());
                break;
            case R.id.bottom_nav_about:
                MakeNewFragment(2, "AboutHark", "درباره حارک", new AboutHark());
                break;
            case R.id.bottom_nav_account_upgrade:
                MakeNewFragment(2, "AccountUpgrade", "ارتقای حساب کاربری", new AccountUpgrade());
                break;
            case R.id.bottom_nav_sign_out:
                yesNoQuestionDialogFragment signOutDialogFragment = yesNoQuestionDialogFragment.newInstance("خروج از حساب کاربری", "آیا قصد خروج از حساب کاربری خود را دارید؟", "خروج", "انصراف");
                signOutDialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                    @Override
                    public void onYes() {
                        signOutDialogFragment.dismiss();
                        // Clears the login flag before gotoAuthPage wipes the stored credentials
                        // and restarts at the splash screen.
                        MySharedPref.putSharedPrefInt(MainActivity.this, "islogin", 0);
                        MainActivity.this.gotoAuthPage();
                    }

                    @Override
                    public void onNo() {
                        signOutDialogFragment.dismiss();
                    }
                });
                signOutDialogFragment.show(getSupportFragmentManager(), "yesNoQuestionDialogFragment");
                break;
        }


        // Looked up again rather than using the drawer field, so it closes the same layout that
        // init stored.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Looks up the toolbar, drawer and bottom bar views, connects the drawer toggle and both item
     * listeners, and shows or hides the items reserved for members according to the access token.
     * It ends by selecting the photo edit tab, which makes the first page push.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbarAppName);
        toolbarNewsIcon = findViewById(R.id.toolbarNewsIcon);
        toolbarNewsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("toolbarNewsIconSTR", toolbarNewsIconSTR);

                // Only the "back" role acts on a click; in the other roles the icon is hidden
                // anyway.
                if (!toolbarNewsIconSTR.equals("question") && !toolbarNewsIconSTR.equals("none")) {
                    onBackPressed();
                }
            }
        });

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        navHeader = navigationView.getHeaderView(0);
        navProfileImage = navHeader.findViewById(R.id.nav_profile_image);
        navProfileText = navHeader.findViewById(R.id.nav_profile_text);
        navDashbord = navHeader.findViewById(R.id.nav_dashbord);
        navDashbord.setOnClickListener(view -> {
            MakeNewFragment(2, "Dashboard", "داشبورد", new Dashboard());
            drawer.closeDrawer(GravityCompat.START);
        });

        // drawer menu items that are only shown to logged-in users
        List<Integer> myHides = Arrays.asList(0, 1, 2, 3, 6, 8);

        // Visibility is decided once here, from the token present when the activity is created.
        if (MySharedPref.getSharedPrefString(this, "access_token").isEmpty()) {
            for (int i : myHides) {
                navigationView.getMenu().getItem(i).setVisible(false);
            }
            navDashbord.setVisibility(View.GONE);
        } else {
            for (int i : myHides) {
                navigationView.getMenu().getItem(i).setVisible(true);
            }
            navDashbord.setVisibility(View.VISIBLE);
        }


        Utiles.setNavigationDrawerMenuFont(this, navigationView.getMenu());
        // The toggle puts the drawer's open/close button in the toolbar; syncState matches its
        // icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        bottomNavigationView = findViewById(R.id.BottomNavigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Selecting the tab calls onNavigationItemSelected, which pushes MainPictureEditor with
        // page 3 and sets whichPage to 3.
        bottomNavigationView.setSelectedItemId(R.id.bottom_nav_photo_edit);
        // Overrides the 3 set by the push above, so a back press on this first page exits the app.
        whichPage = 2;
    }


    /**
     * Replaces the container's fragment and records the transaction under the same tag, so one
     * popBackStack later undoes exactly one push. The last two animations run when the stack pops.
     */
    private void switchMainFragment(Fragment fr, String Tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.mainfragment_container, fr, Tag);
        transaction.addToBackStack(Tag);
        transaction.commit();
    }

    /**
     * Pushes a page onto the custom stack and shows it. It resets the toolbar colour, sets the
     * toolbar icon role from the tag, defers to an open MainPictureEditorTabs that has not yet
     * agreed to leave, and then replaces the fragment unless the top tag already contains the new
     * one.
     */
    public void MakeNewFragment(Integer Page, String FragTag, String Title, Fragment fragment) {
        int toolBarColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        setToolbarColor(toolBarColor);
        Log.d("FragTag", FragTag);
        // Top-level pages and the two archive variants hide the icon in the "question" role;
        // Factor hides it in the "none" role; every other page shows a back arrow.
        if (!FragTag.equals("WorkSamples") && !FragTag.equals("DedicatedDesign") && !FragTag.equals("Home") && !FragTag.equals("MainPictureEditor") && !FragTag.equals("ArchiveStory") && !FragTag.equals("ArchiveProfile")) {
            if (FragTag.equals("Factor")) {
                toolbarNewsIcon.setVisibility(View.GONE);
                toolbarNewsIconSTR = "none";

            } else {
                toolbarNewsIcon.setImageResource(R.drawable.ic_arrow_left);
                toolbarNewsIcon.setVisibility(View.VISIBLE);
                toolbarNewsIconSTR = "back";
            }
        } else {

            toolbarNewsIcon.setVisibility(View.GONE);
            toolbarNewsIconSTR = "question";
        }


        // When the editor tabs page is on top and its goToOtherPages flag is false, the request is
        // passed to canChangeThisPage with mode 0 and nothing is pushed here. Only that fragment
        // decides whether the switch happens.
        if (subPage_Tags.size() > 1) {
            if (subPage_Tags.get(subPage_Tags.size() - 1).equals("PictureEditorTabs")) {
                MainPictureEditorTabs editorTabs = (MainPictureEditorTabs) getSupportFragmentManager().findFragmentByTag("PictureEditorTabs");
                if (editorTabs != null) {
                    if (!editorTabs.goToOtherPages) {
                        editorTabs.canChangeThisPage(0, Page, FragTag, Title, fragment);
                        return;
                    }
                }
            }
        }
        Log.d("hello", "newFragment");
        if (subPage_Tags.size() > 0) {
            // This uses contains, not equals: calling Home twice pushes it once, and any new tag
            // that is a substring of the top tag is also skipped. In those cases the toolbar icon
            // has still been changed above.
            if (!subPage_Tags.get(subPage_Tags.size() - 1).contains(FragTag)) {
                subPage_Tags.add(FragTag);
                subPage_titles.add(Title);
                subPage_Num.add(Page);
                switchMainFragment(fragment, FragTag);
                toolbarTitle.setText(Title);
                bottomNavigationView.getMenu().findItem(getPageRId(Page)).setChecked(true);
                whichPage = Page;
                Log.d("hello", "newFragment2");
            }
        } else {
            subPage_Tags.add(FragTag);
            subPage_titles.add(Title);
            subPage_Num.add(Page);
            switchMainFragment(fragment, FragTag);
            toolbarTitle.setText(Title);
            bottomNavigationView.getMenu().findItem(getPageRId(Page)).setChecked(true);
            whichPage = Page;
            Log.d("hello", "newFragment3");

        }
    }

    /**
     * Goes back one page on the custom stack and pops the matching fragment transaction. Some top
     * pages can refuse: WorkSamples and OrderDetail while their photo preview is showing, and the
     * editor tabs until they agree. With one page or none left, the main page exits the app, and
     * any other page restarts the stack with the photo editor.
     */
    public void BackToLastFragmentWithLoadInfo() {
        int defColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        setToolbarColor(defColor);
        if (subPage_Tags.size() > 1) {
            FragmentManager manager = getSupportFragmentManager();
            String LastFragmentTag = subPage_Tags.get(subPage_Tags.size() - 1);
            switch (LastFragmentTag) {
                case "WorkSamples":
                    // These casts expect a fragment registered under the same tag, which
                    // switchMainFragment ensures for every pushed page.
                    if (!((WorkSamples) manager.findFragmentByTag(LastFragmentTag)).PhotoPreviewSectionIsGone()) {
                        return;
                    }
                    break;
                case "OrderDetail":
                    if (!((OrderDetail) manager.findFragmentByTag(LastFragmentTag)).PhotoPreviewSectionIsGone()) {
                        return;
                    }
                    break;
                case "PictureEditorTabs":
                    MainPictureEditorTabs editorTabs = (MainPictureEditorTabs) getSupportFragmentManager().findFragmentByTag("PictureEditorTabs");
                    if (!editorTabs.goToOtherPages) {
                        // Mode 1 tells the editor tabs that back was pressed; the other arguments
                        // are placeholders that this call does not use as a target.
                        editorTabs.canChangeThisPage(1, 0, "0", "", new Fragment());
                        return;
                    }
                    break;
            }
            subPage_Num.remove(subPage_Num.size() - 1);
            subPage_Tags.remove(subPage_Tags.size() - 1);
            subPage_titles.remove(subPage_titles.size() - 1);
            // The title and page code come from the new top entry once the three lists have been
            // trimmed together.
            toolbarTitle.setText(subPage_titles.get(subPage_titles.size() - 1));
            bottomNavigationView.getMenu().findItem(getPageRId(subPage_Num.get(subPage_Num.size() - 1))).setChecked(true);
            whichPage = subPage_Num.get(subPage_Num.size() - 1);
            // Back on the first page, whichPage is 2 as init sets it, so back from there leaves.
            if (subPage_Num.size() == 1) whichPage = 2;
            String LastFragmentTags = subPage_Tags.get(subPage_Tags.size() - 1);
            Log.d("BackToLastFragmentWith", "LastFragmentTag:" + LastFragmentTags);
            if (LastFragmentTags.equals("WorkSamples") || LastFragmentTags.equals("DedicatedDesign") || LastFragmentTags.equals("Home") || LastFragmentTags.equals("MainPictureEditor")) {
                toolbarNewsIcon.setVisibility(View.GONE);
                toolbarNewsIconSTR = "question";
            } else if (LastFragmentTags.equals("Archive")) {
                toolbarNewsIcon.setVisibility(View.GONE);
                toolbarNewsIconSTR = "question";
            } else if (LastFragmentTags.equals("Factor")) {
                toolbarNewsIcon.setVisibility(View.GONE);
                toolbarNewsIconSTR = "none";
            } else {
                toolbarNewsIcon.setImageResource(R.drawable.ic_arrow_left);
                toolbarNewsIcon.setVisibility(View.VISIBLE);
                toolbarNewsIconSTR = "back";
            }
            // Pops after the lists are trimmed, so the toolbar already describes the page being
            // revealed when the animation runs.
            manager.popBackStack();
        } else {
            if (whichPage == 2) {
                // leaving from the main page closes the whole app
                finishAffinity();
                moveTaskToBack(true);
                // Killing the process and calling System.exit after finishAffinity ends the
                // process at once, instead of leaving it cached after the task moves to the
                // background.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);


            } else {
                // The lists are cleared first, so MakeNewFragment takes its empty-stack branch and
                // FirstPhotoEditor becomes the only page.
                FragmentRestarter();
                bottomNavigationView.getMenu().findItem(getPageRId(2)).setChecked(true);
                whichPage = 2;
                MakeNewFragment(2, "FirstPhotoEditor", "ادیت عکس", new PhotoEditor());


            }
        }
    }

    public void restoreSelectedBottomNavigationItem() {
    }

    /**
     * Maps a page code to the bottom bar item to check; unknown codes fall back to the home item.
     * Note that code 3 means the photo edit tab, while the startup page's whichPage is overwritten
     * to 2.
     */
    public int getPageRId(Integer PageNumber) {
        switch (PageNumber) {
            case 4:
                return R.id.bottom_nav_archive;
            case 3:
                return R.id.bottom_nav_photo_edit;
            case 2:
                return R.id.bottom_nav_home;
            case 0:
                return R.id.bottom_nav_help;
            case 1:
                return R.id.bottom_nav_support_ticket;
            default:
                return R.id.bottom_nav_home;
        }
    }

    /**
     * Clears only the three custom stack lists; the fragment manager's own back stack is not
     * touched here.
     */
    public void FragmentRestarter() {
        subPage_Num.clear();
        subPage_Tags.clear();
        subPage_titles.clear();
    }

    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    /**
     * Sets the stored mobile number, token and name to null, then hands over to the splash screen
     * and finishes this activity.
     */
    public void gotoAuthPage() {

        MySharedPref.putSharedPrefString(this, "mobile_number", null);
        MySharedPref.putSharedPrefString(this, "access_token", null);
        MySharedPref.putSharedPrefString(this, "fullName", null);


        startActivity(new Intent(this, Splash.class));
        finish();
    }

    /**
     * Hides the toolbar and bottom bar so a page can use the full screen; showUselessObject undoes
     * this.
     */
    public void hideUselessObject() {
        toolbar.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.GONE);
    }

    public void showUselessObject() {
        toolbar.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing purchase flows report their results here, so forwarding to the helper is what
        // lets it complete a purchase.
        cbHelper.handleActivityResult(requestCode, resultCode,  data );
    }
}
