/*
 * Third ordering step: shows order options with prices, keeps a running total, and submits them to
 * create an order, then opens the Factor fragment. onCreateView reads the track id and title from
 * the arguments. setUI wires the list, the total text and the payment button, then calls getData.
 * getData loads options for the track id that the previous step saved in shared preferences. The
 * adapter calls changePrice whenever a choice changes, and getData also calls it once after
 * loading. The payment button starts its loading animation and calls saveOrderPageThree, which
 * finishes or reverts that animation depending on the result.
 */
package ir.bridatix.photoeditor.Fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import ir.bridatix.photoeditor.Adapters.RVDedicatedOrderFormOptions;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrderFormOptions;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSetOrderPageThree;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DedicatedDesignFormOptions extends Fragment
{

	View view;
	String Title = "";
	
	
	String trackIdInThisClass;
	String title;
	
	
	/**
	 * Shared with the adapter by reference. getData clears and refills this same instance.
	 */
	List< FormItem > allFormItems = new ArrayList<>();
	RecyclerView OrderFormRv;
	LinearLayoutManager OrderFormLiLayMang;
	RVDedicatedOrderFormOptions OrderFormAdapter;
	
	TextView factorPrice;
	CircularProgressButton factorPaymentBtn;
	
	
	public static DedicatedDesignFormOptions newInstance( String trackId , String title)
	{
		
		DedicatedDesignFormOptions fragment = new DedicatedDesignFormOptions();
		Bundle                     args     = new Bundle();
		args.putString("trackId" , trackId);
		args.putString("title" , title);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		view = inflater.inflate( R.layout.fragment_dedicated_design_form_options , container , false );
		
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
		// The adapter calls checkPriceAgain when a selection changes, which recomputes the
		// displayed total.
		OrderFormAdapter = new RVDedicatedOrderFormOptions( allFormItems , getActivity() , new RVDedicatedOrderFormOptions.MyAdapterCallback() {
			@Override
			public void checkPriceAgain() {
				changePrice();
			}
		} );
		OrderFormRv.setAdapter( OrderFormAdapter );
		
		factorPrice = view.findViewById( R.id.factorPrice_main );
		factorPaymentBtn = view.findViewById( R.id.factor_payment_btn );
		factorPaymentBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// The animation starts before the request, and every result path either finishes
				// it (success) or reverts it (failure or no connection).
				factorPaymentBtn.startAnimation();
				saveOrderPageThree();
			}
		} );
		
		getData();
	}
	
	public void getData()
	{
		
		Proccessing( true );

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat_id" , trackIdInThisClass);
        } catch (JSONException e) {
            e.printStackTrace();
        }


		// Reads the track id saved under last_track_id by the form step, instead of this
		// fragment's own argument.
		Api.getOrderPage_three(getActivity(), MySharedPref.getSharedPrefString(getActivity() , "last_track_id"), new OnGetOrderFormOptions() {
            @Override
            public void onSuccess(List<FormItem> formItems, int maxOfferNum, long offerPrice, String offerKey, String offerSaved) {

                allFormItems.clear();
                allFormItems.addAll(formItems);
                // Offer details reach the adapter before it is notified and before changePrice
                // reads its total.
                OrderFormAdapter.setOfferInfo(maxOfferNum, offerPrice, offerKey, offerSaved);
                OrderFormAdapter.notifyDataSetChanged();

                // Runs after the list is filled, so the first total shown reflects the loaded
                // options.
                changePrice();
                Proccessing(false);

            }

            @Override
            public void onFailed(int ErrorCode , String ErrorString , String ErrorMessage) {

                // Both failure paths restore the main section before showing the toast.
                Proccessing(false);
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,
                        ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {

                Proccessing(false);
                Utiles.showNoInternetToastMessage( getActivity() , Gravity.BOTTOM );

            }
        });

    }


    public void Proccessing( boolean status )
    {
        // true hides the main section behind the waiting section, and false reverses it. view must
        // already be inflated.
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

    private void changePrice()
    {
        // Takes the adapter's total, formats it with no decimals, appends a fixed label, and
        // passes the whole string through Utiles.englishToPersianNumber before display.
        factorPrice.setText( Utiles.englishToPersianNumber( Utiles.doubleToStringNoDecimal( OrderFormAdapter.getAllPrice() ) + " \u062a\u0648\u0645\u0627\u0646" ) );

    }

    public void saveOrderPageThree()
    {

        // Unlike the form step, the adapter returns the request body directly, so the request is
        // sent at once.
        Api.setOrderPage_Three(getActivity(), OrderFormAdapter.getSendserverDataFromArray(), new OnSetOrderPageThree() {
            @Override
            public void onSuccess(String orderId) {

                // Ends the loading animation with the primary color and a done icon before moving
                // to the Factor fragment with the returned order id.
                factorPaymentBtn.doneLoadingAnimation(getActivity().getResources().getColor(R.color.colorPrimary), BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_done_white_48dp));

                ((MainActivity) getActivity()).MakeNewFragment(1, "Factor", title, Factor.newInstance(0, orderId));
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {

                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,
                        ErrorMessage);

                // Reverts the button so payment can be tried again.
                factorPaymentBtn.revertAnimation();

            }

            @Override
            public void onNoInternetConnection() {

                Utiles.showNoInternetToastMessage( getActivity() , Gravity.BOTTOM );

                // No connection is handled like a failure: show the toast and reset the button.
                factorPaymentBtn.revertAnimation();

            }
        });
    }
}
