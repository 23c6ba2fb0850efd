/*
 * Lists the user's orders and handles the actions on each one: opening it (the Factor fragment
 * while its status is "payment", otherwise OrderDetail), downloading its ZIP or JPG file, and
 * releasing payment after a yes/no dialog. onCreateView keeps the inflated root in view, binds the
 * RecyclerView to Datalist in setUI, then loads orders with getData. getData refills Datalist in
 * place and lets setNoContent choose between the list and its empty-state section. Proccessing
 * swaps MainSection and WattingSection around server requests. Downloads first ask for storage
 * permission through the base class, save into the app's external files directory, and post a
 * notification that opens the saved file.
 */
package ir.bridatix.photoeditor.Fragments;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import ir.bridatix.photoeditor.Adapters.RVTrackOrdersAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrders;
import ir.bridatix.photoeditor.HarkUtilis.PermitionCheckFragment;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.TrackOrder;
import ir.bridatix.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TrackOrders extends PermitionCheckFragment {
    private static final int REQUEST_PERMISSIONS = 1010;
    /**
     * Root view kept so Proccessing can look up MainSection and WattingSection; it is assigned in
     * onCreateView before getData first calls Proccessing.
     */
    View view;

    LinearLayout TrackOrdersNoContentSec;
    RecyclerView TrackOrdersRV;

    RVTrackOrdersAdapter TrackOrdersAdapter;
    /**
     * Shared with TrackOrdersAdapter; getData clears and refills this same instance so the adapter
     * sees the new rows.
     */
    List<TrackOrder> Datalist=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_track_orders, container, false);



        // setUI must run before getData, because getData's success callback uses
        // TrackOrdersAdapter and the views bound in setUI.
        setUI(view);
        getData();
        return view;
    }

    public void setUI(View view){
        TrackOrdersNoContentSec=view.findViewById(R.id.TrackOrders_NoContentSec);

        TrackOrdersRV=view.findViewById(R.id.TrackOrders_RV);
        TrackOrdersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        TrackOrdersAdapter= new RVTrackOrdersAdapter(getActivity(), Datalist, new RVTrackOrdersAdapter.MyAdapterCallback() {
            @Override
            public void showClicked(TrackOrder item) {
                // The status match is case-sensitive: only exactly "payment" opens Factor, and
                // every other status opens OrderDetail with the order id as a string.
                if(item.getStatusEn().equals("payment")){
                    ((MainActivity) getActivity()).MakeNewFragment(1,
                        "Factor",
                        "طراحی اختصاصی",
                        Factor.newInstance(0,item.getId().toString()));
                }else{
                    ((MainActivity) getActivity()).MakeNewFragment(1,
                            "OrderDetail",
                            "پیگیری سفارشات من",
                            OrderDetail.newInstance(item.getId().toString()));
                }
            }

            @Override
            public void zipClicked(TrackOrder item) {
                // An empty file path means nothing has been uploaded for this order yet, so a
                // toast is shown instead of a download.
                if(item.getZipFile().equals("")){
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,"طراح فایل مورد نظر را آپلود نکرده است");
                }else{
                    downloadFile(item.getZipFile(),String.valueOf(item.getId()),"ZIP");
                }
            }

            @Override
            public void jpgClicked(TrackOrder item) {
                if(item.getJpgFile().equals("")){
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,"طراح فایل مورد نظر را آپلود نکرده است");
                }else{
                    downloadFile(item.getJpgFile(),String.valueOf(item.getId()),"JPG");
                }
            }

            @Override
            public void moneyfreeClicked(TrackOrder item) {
                yesNoQuestionDialogFragment dialogFragment= yesNoQuestionDialogFragment.newInstance("آیا مطمئن هستید؟",
                        "در صورت تایید وضعیت سفارش به کامل شده تغییر می یابد و پورسانت های طراحان به کیف پولشان واریز خواهد شد.",
                        "تایید می کنم",
                        "انصراف");
                dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                    @Override
                    public void onYes() {
                        dialogFragment.dismiss();
                        // Hides the main section while the release request runs. On success it is
                        // left hidden, because getData shows the waiting section again and its
                        // callbacks restore the main section.
                        Proccessing(true);
                        Api.setOrderReleaseMoney(getActivity(), String.valueOf(item.getId()), new OnGetJsonObject() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                getData();
                                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM,"وجه با موفقیت آزاد شد");
                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                Proccessing(false);
                                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,ErrorMessage);
                            }

                            @Override
                            public void onNoInternetConnection() {
                                Proccessing(false);
                                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                            }
                        });

                    }

                    @Override
                    public void onNo() {
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
            }
        });
        TrackOrdersRV.setAdapter(TrackOrdersAdapter);
        setNoContent();

    }

    private void downloadFile(String url,String projectID,String fileType) {
        // Both storage permissions are requested, and the download starts only in Granted.
        String[] permisions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermitionCheck_requestPermition(permisions, new PermitionChecker() {
            @Override
            public void Granted() {
                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM,"دانلود فایل شروع شد...");
                // For example, project id "57" gives <external files dir>/HarKFiles/Projects/57,
                // where the file is saved.
                String OutPutPath=getActivity().getExternalFilesDir(null).getAbsolutePath()+"/HarKFiles/Projects/"+projectID;
                File folder = new File(OutPutPath);
                if (!folder.isDirectory()) {
                    folder.mkdir();
                }
                // Takes the text after the last slash as the file name, for example
                // ".../files/design.zip" gives "design.zip"; a URL with no slash gives index -1 +
                // 1 = 0, so the whole URL is used.
                String fileName = url.substring(url.lastIndexOf("/")+1);
                Log.d("downloadFile","path:"+OutPutPath+" fileName:"+fileName);
                Api.downloadFile(getActivity(), url, OutPutPath, fileName, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM,"با موفقیت دانلود شد\n"+OutPutPath + "/" + fileName);
                        //On Download Complete
                        Intent i = new Intent(Intent.ACTION_VIEW);


                        File output_file = new File(OutPutPath + "/" + fileName);

                        // The authority string must match a FileProvider declared for this app,
                        // otherwise getUriForFile throws IllegalArgumentException; a content Uri
                        // is used so the viewing app can read the file.
                        Uri selectedUri = FileProvider.getUriForFile(getActivity(), "ir.bridatix.photoeditor.provider", output_file);
                        String type ="";
                        // "ZIP" in any case maps to application/zip; every other type, including
                        // "JPG", maps to image/jpg.
                        if (fileType.equalsIgnoreCase("zip")){
                            type="application/zip";
                        }
                        else{
                            type="image/jpg";
                        }
                        i.setDataAndType(selectedUri, type);
                        // Lets whichever app handles ACTION_VIEW read the content Uri.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code
                        // 0 before creating this one.
                        PendingIntent intent = PendingIntent.getActivity(getActivity(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder;
                        // From API 26 a notification needs a channel. Creating a channel again
                        // with the same id does not add a second one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String notificationChannelId = "HarkChannel_01";
                            CharSequence channelName = "My Notifications";
                            String channelDescription = "Hark aplication channel";
                            int channelImportance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel;
                            notificationChannel = new NotificationChannel(notificationChannelId, channelName, channelImportance);
                            notificationChannel.setDescription(channelDescription);
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.RED);
                            notificationChannel.enableVibration(false);
                            notificationManager.createNotificationChannel(notificationChannel);
                            builder = new NotificationCompat.Builder(getActivity(), notificationChannelId);
                        } else {
                            builder = new NotificationCompat.Builder(getActivity());
                        }
                        // nextInt(8999) returns 0 to 8998, so ids fall between 1000 and 9998.
                        // Separate downloads usually get separate notifications, though two can
                        // draw the same id and replace each other.
                        int randomIdForNotification = (new Random().nextInt(8999) + 1000);
                        builder.setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(R.drawable.logo)
                                .setTicker("Hearty365")
                                .setContentTitle("دانلود موفق")
                                .setContentText(fileName)
                                .setContentInfo("Info")
                                .setContentIntent(intent);
                        notificationManager.notify(randomIdForNotification, builder.build());

                    }

                    @Override
                    public void onError(ANError error) {
                        // Download failures only show the error's message; no notification is
                        // posted.
                        Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,error.getMessage());
                    }
                });

            }

            @Override
            public void Denied() {
                // Without the permissions, nothing is downloaded.
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,"برای عملکرد برنامه نیاز به دسترسی ها میباشد");
            }
        });
    }
    /**
     * Returns a chooser titled with the file name that wraps an ACTION_VIEW intent with the
     * new-task flag. The file is addressed by the file-scheme Uri from Uri.fromFile.
     */
    public static Intent openFile(Context mContext, File file, String type) {
        String filename = file.getName();
        String extension = filename.substring(filename.lastIndexOf(".")+1);
        Uri path = Uri.fromFile(file);
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent newIntent1 = Intent.createChooser(intent1, filename);
        intent1.setDataAndType(path, type);
        return newIntent1;
    }

    /**
     * Shows the list when Datalist has rows and the empty-state section otherwise. setUI calls it
     * while the list is still empty, so the empty state shows until the first load returns.
     */
    public void setNoContent(){
        if(Datalist.size()>0){
            TrackOrdersNoContentSec.setVisibility(View.GONE);
            TrackOrdersRV.setVisibility(View.VISIBLE);
            TrackOrdersAdapter.notifyDataSetChanged();
        }else{
            TrackOrdersRV.setVisibility(View.GONE);
            TrackOrdersNoContentSec.setVisibility(View.VISIBLE);
        }

    }


    public void getData(){
        // Every callback below calls Proccessing(false), so the waiting section never stays up
        // after a reply.
        Proccessing(true);
        Api.getOrders(getActivity(), new OnGetOrders() {
            @Override
            public void onSuccess(List<TrackOrder> trackOrders) {
                Datalist.clear();
                Datalist.addAll(trackOrders);
                TrackOrdersAdapter.notifyDataSetChanged();
                setNoContent();
                Proccessing(false);
            }

            @Override
            public void onFailed(int errorCode, String errorString, String errorMessage) {
                Proccessing(false);
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,errorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Proccessing(false);
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }

    /**
     * true hides MainSection and shows WattingSection, and false does the reverse; both ids are
     * looked up on the stored root view on every call.
     */
    public void Proccessing(boolean state){
        if (state){
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }


}
