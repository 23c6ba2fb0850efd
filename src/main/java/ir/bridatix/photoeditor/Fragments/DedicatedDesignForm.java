/*
 * Second ordering step: registers the chosen category with the server, then loads and shows the
 * dynamic order form for the returned track id, collects file picks, and submits the answers.
 * newInstance stores the category id and title as arguments. onCreateView reads them back, and
 * setUI builds the list and then calls getData. getData chains setOrderPage_One and
 * getOrderPage_Two; the track id returned by the first call replaces the category id held in
 * trackIdInThisClass and is also saved to shared preferences. The adapter's submit callback runs
 * saveOrderPageTwo, which on success opens the options step with that track id and the title.
 */
package ir.bridatix.photoeditor.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVDedicatedOrderFormItems;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrderFormItems;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSetOrderCategories;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DedicatedDesignForm extends Fragment
{

    View view;
    String Title = "";


    /**
     * Holds the category id from the arguments until the first server call succeeds, and from then
     * on the server's track id, which saveOrderPageTwo passes to the next step.
     */
    String trackIdInThisClass;
    String title;

    /**
     * Shared with the adapter by reference. getData refills it, and onActivityResult edits its
     * entries in place.
     */
    List<FormItem> allFormItems = new ArrayList<>();
    RecyclerView OrderFormRv;
    LinearLayoutManager OrderFormLiLayMang;
    RVDedicatedOrderFormItems OrderFormAdapter;

    LinearLayout OrderFormRv2;


    /**
     * The first argument is the category id from the category list, even though it is stored under
     * the "trackId" key.
     */
    public static DedicatedDesignForm newInstance( String trackId , String title) {

        DedicatedDesignForm fragment = new DedicatedDesignForm();
        Bundle args = new Bundle();
        args.putString("trackId" , trackId);
        args.putString("title" , title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        view = inflater.inflate( R.layout.fragment_dedicated_design_form , container , false );

        // The fallback string is used only when a key is missing. getArguments() itself must be
        // non-null, so the fragment has to be built through newInstance.
        trackIdInThisClass = getArguments().getString("trackId" , "zzzzzzzzz");
        title = getArguments().getString("title" , "zzzzzzzzz");

        setUI( view );

        return view;
    }

    public void setUI( View view )
    {
        OrderFormRv = view.findViewById( R.id.OrderFormRV );
        OrderFormLiLayMang = new LinearLayoutManager( getActivity() , RecyclerView.VERTICAL , false );
        OrderFormRv.setLayoutManager( OrderFormLiLayMang );
        // Clicked starts the submit, and GetFileForUpload opens a file picker for the row at the
        // given position.
        OrderFormAdapter = new RVDedicatedOrderFormItems( allFormItems , getActivity() , new RVDedicatedOrderFormItems.MyAdapterCallback() {
            @Override
            public void Clicked() {
                saveOrderPageTwo();
            }

            @Override
            public void GetFileForUpload(int position) {
                // Remembers which row asked for a file, because onActivityResult receives only the
                // picked Uri and uses this index to store it.
                GetFileForUploadPosition = position;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The wildcard type keeps ACTION_GET_CONTENT valid, while EXTRA_MIME_TYPES narrows
                // the picker to JPEG and zip content.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                String[] mimeTypes = {"image/jpg", "image/jpeg", "application/zip"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                // Request code 1000 is matched in onActivityResult. Calling the fragment's own
                // startActivityForResult routes the result back to this fragment.
                startActivityForResult(intent , 1000);
            }
        } );
        OrderFormRv.setAdapter( OrderFormAdapter );


        OrderFormRv2 = view.findViewById(R.id.OrderFormRV2);

        getData();
    }

    public void getData()
    {

        Proccessing( true );

        // The first request carries the category id under cat_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat_id" , trackIdInThisClass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.setOrderPage_One(getActivity(), jsonObject, new OnSetOrderCategories() {
            @Override
            public void onSuccess(String trackId) {

                // The options step reads this value back under the same key instead of using its
                // own argument.
                MySharedPref.putSharedPrefString(getActivity() , "last_track_id" , trackId);

                trackIdInThisClass = trackId;
                // The form is requested only after the track id exists, so the two calls always
                // run in sequence.
                Api.getOrderPage_Two(getActivity(), trackId, new OnGetOrderFormItems() {
                    @Override
                    public void onSuccess(List<FormItem> formItems) {
                        // Clears before adding, so a reload replaces the form rows instead of
                        // appending to them.
                        allFormItems.clear();
                        allFormItems.addAll(formItems);
                        OrderFormAdapter.notifyDataSetChanged();

                        Proccessing( false );

                    }

                    @Override
                    public void onFailed(int ErrorCode , String ErrorString , String ErrorMessage) {

                        // Each failure path also restores the main section, so the screen does not
                        // stay stuck on the waiting view.
                        Proccessing( false );
                        Utiles.showErrorToastMessage( getActivity() , Gravity.BOTTOM ,
                                ErrorMessage );
                    }

                    @Override
                    public void onNoInternetConnection() {

                        Proccessing( false );
                        Utiles.showNoInternetToastMessage( getActivity() , Gravity.BOTTOM );

                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode , String ErrorString , String ErrorMessage) {

                Proccessing( false );
                // Joins the error title and the message on two lines. The inner failure above
                // shows only the message.
                Utiles.showErrorToastMessage( getActivity() , Gravity.BOTTOM ,
                        ErrorString + "\n" + ErrorMessage );
            }

            @Override
            public void onNoInternetConnection() {

                Proccessing( false );
                Utiles.showNoInternetToastMessage( getActivity() , Gravity.BOTTOM );

            }
        });



    }


    public void Proccessing( boolean status )
    {
        if(status)
        {
            view.findViewById( R.id.MainSection ).setVisibility( View.GONE );
            view.findViewById( R.id.WattingSection ).setVisibility( View.VISIBLE );
        }
        else
        {
            view.findViewById( R.id.MainSection ).setVisibility( View.VISIBLE );
            view.findViewById( R.id.WattingSection ).setVisibility( View.GONE );
        }
    }

    public void saveOrderPageTwo()
    {
        // The adapter builds the request JSON and returns it through a listener, so the upload
        // starts only once that listener fires.
        OrderFormAdapter.getSendserverDataFromArray(new RVDedicatedOrderFormItems.GetJsonListener() {
            @Override
            public void SendserverDataReady(JSONObject jsonObject) {
                Api.setOrderPage_Two(getActivity(), jsonObject, new OnRotinCallBack() {
                    @Override
                    public void onSuccess() {

                        // Finishes the button animation, then opens the options step with the
                        // current track id and title.
                        OrderFormAdapter.doneBtnAnimation();

                        ((MainActivity) getActivity()).MakeNewFragment(1, "DedicatedDesignFormOptions", title, DedicatedDesignFormOptions.newInstance(trackIdInThisClass, title));

                    }

                    @Override
                    public void onFailed(int ErrorCode , String ErrorString , String ErrorMessage) {
                        Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,
                                ErrorMessage);

                        // Reverts the button so the user can submit again after an error.
                        OrderFormAdapter.revertBtnAnimation();
                    }

                    @Override
                    public void onNoInternetConnection() {
                        Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);

                        // Same recovery as a failed request: the button returns to its idle state.
                        OrderFormAdapter.revertBtnAnimation();
                    }
                });
            }
        });
    }


    //region ***** Upload & Save section *****
    int GetFileForUploadPosition = 0;
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Passing to super first keeps the base Fragment handling of other results intact.
        super.onActivityResult( requestCode , resultCode , data );

        // A cancelled pick leaves the item unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == 1000) {

            // Get the Uri of the selected file
            Uri uri = data.getData();
            // Stores the picked Uri as text on the row recorded by GetFileForUploadPosition, so
            // the adapter can show it and later send it.
            allFormItems.get(GetFileForUploadPosition).setSaved(uri.toString());

            // Rebinds all rows so the row with the new value redraws.
            OrderFormAdapter.notifyDataSetChanged();
        }
    }
    //endregion


    public int getFormItemType(FormItem formItem) {
        // Maps the item's type string to a number from 1 to 7. Any string not listed stays 0, and
        // a null type makes the String switch throw NullPointerException.
        int type = 0;
        switch (formItem.getType()) {
            case "helpText":
                type = 1;
                break;

            case "editText":
                type = 2;
                break;

            case "textarea":
                type = 3;
                break;

            case "select":
                type = 4;
                break;

            case "checkbox":
                type = 5;
                break;

            case "upload":
                type = 6;
                break;

            case "btn":
                type = 7;
                break;
        }

        return type;
    }

    public void setLayout(int type, LinearLayout linearLayout) {
        // Cases 0 to 6 fall through to the following cases
        switch (type) {
            case 0:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_text , linearLayout , false );

            case 1:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_helptext , linearLayout , false );

            case 2:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_edittext , linearLayout , false );

            case 3:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_textarea , linearLayout , false );

            case 4:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_select , linearLayout , false );

            case 5:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_checkbox , linearLayout , false );

            case 6:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_upload , linearLayout , false );

            case 7:
                getLayoutInflater().inflate( R.layout.rv_de_order_form_btn , linearLayout , false );
                break;

        }

        getLayoutInflater().inflate( R.layout.rv_de_order_form_text , linearLayout , false );
    }
}
