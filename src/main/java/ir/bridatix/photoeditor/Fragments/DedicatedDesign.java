/*
 * Shows the first step of ordering a custom design: an info text that ends in a tappable link, and
 * a vertical list of order categories loaded from the server. onCreateView inflates the layout and
 * calls setUI. setUI wires the link span and the list adapter, then calls getData. The adapter and
 * the fetch callback share the AllOrderCategories list, which is refilled in place before the
 * adapter is notified. Tapping a category opens the form fragment for that category's id and title
 * through the hosting MainActivity, while Proccessing swaps the waiting and main sections around
 * the fetch.
 */
package ir.bridatix.photoeditor.Fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVDedicatedOrderCategory;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrderCategories;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.OrderCategory;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class DedicatedDesign extends Fragment {
	
	View view;
	
	/**
	 * Backing list handed to the adapter by reference. getData clears and refills this same
	 * instance, so the adapter sees new rows without being rebuilt.
	 */
	List<OrderCategory> AllOrderCategories = new ArrayList<>();
	RecyclerView OrderCategoriesRV;
	RVDedicatedOrderCategory OrderCategoryAdapter;
	
	TextView infoTextView;
	SpannableStringBuilder sb;
	ClickableSpan clickSpan;
	
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		view = inflater.inflate( R.layout.fragment_dedicated_design , container , false );
		setUI( view );
		return view;
	}
	
	public void setUI( View view )
	{
		infoTextView = view.findViewById( R.id.infoTextView );
		
		String text1 = getString( R.string.dedicated_design_info_text );
		String text2 = getString( R.string.dedicated_design_link_text );
		// The link text follows the info text after one space, so the span below starts at
		// text1.length() + 1. For example, a 10-character text1 and a 5-character text2 give a
		// span from index 11 to 16.
		sb = new SpannableStringBuilder( text1 + " " + text2 );
		
		clickSpan = new ClickableSpan() {
			@Override
			public void updateDrawState( TextPaint ds ) {
				// Draws the link words in a fixed color with an underline, replacing the default
				// link look.
				ds.setColor( Color.parseColor( "#ff6a4f" ) );
				ds.setUnderlineText( true );
			}
			
			@Override
			public void onClick( View textView ) {
				
				CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
				builder.setToolbarColor( ResourcesCompat.getColor( getResources() , R.color.colorPrimary , null ) );
				CustomTabsIntent customTabsIntent = builder.build();
				// Restricts the intent to a single browser package, so launching requires that
				// package on the device.
				customTabsIntent.intent.setPackage( "com.android.chrome" );
				customTabsIntent.launchUrl( getActivity() , Uri.parse( "https://photo-studio.example/the-process-of-ordering-a-design/" ) );
			}
		};
		// The span ends at the end of sb, so only the link words are clickable.
		// INCLUSIVE_INCLUSIVE lets the span grow if text is inserted at either edge.
		sb.setSpan( clickSpan , text1.length() + 1 , text1.length() + 1 + text2.length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE );
		infoTextView.setText( sb );
		// Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
		infoTextView.setMovementMethod( LinkMovementMethod.getInstance() );
		
		OrderCategoriesRV = view.findViewById( R.id.OrderCategoriesRV );
		OrderCategoriesRV.setLayoutManager( new LinearLayoutManager( getActivity() , RecyclerView.VERTICAL , false ) );
		// The callback hands the tapped OrderCategory back here, and its id and title drive the
		// next screen.
		OrderCategoryAdapter = new RVDedicatedOrderCategory( AllOrderCategories , getActivity() , new RVDedicatedOrderCategory.MyAdapterCallback() {
			@Override
			public void Clicked( OrderCategory item ) {
				Log.d( "DedicatedOrderCategory" , "Clicked: " + item.getId() + " " + item.getTitle() );
				SaveOrderCategory( item.getId() , item.getTitle() );
			}
		} );
		OrderCategoriesRV.setAdapter( OrderCategoryAdapter );
		
		// Called last, so the adapter already exists when the success callback notifies it.
		getData();
	}
	
	public void getData()
	{
		// Hides the main section while the request is pending. The success path shows it again.
		Proccessing( true );
		Api.getOrderPage_One( getActivity() , new OnGetOrderCategories() {
			@Override
			public void onSuccess( List< OrderCategory > orderCategories )
			{
				// Clears before adding, so a repeated fetch replaces the rows instead of appending
				// duplicates.
				AllOrderCategories.clear();
				AllOrderCategories.addAll( orderCategories );
				OrderCategoryAdapter.notifyDataSetChanged();
				Proccessing( false );
			}
			
			@Override
			public void onFailed( int ErrorCode , String ErrorString , String ErrorMessage )
			{
				Utiles.showErrorToastMessage( getActivity() , Gravity.BOTTOM ,
				                              ErrorString + "\n" + ErrorMessage );
			}
			
			@Override
			public void onNoInternetConnection()
			{
				Utiles.showNoInternetToastMessage( getActivity() , Gravity.BOTTOM );
			}
		} );
	}
	
	/**
	 * Casts the host to MainActivity, so this fragment works only inside that activity. The int id
	 * becomes a String by concatenation (12 becomes "12"), and the form fragment reads it back as
	 * its trackId argument.
	 */
	public void SaveOrderCategory( final int CatId, final String title )
	{
		( ( MainActivity ) getActivity() ).MakeNewFragment( 1 , "DedicatedDesignFormOne" , title , DedicatedDesignForm.newInstance( CatId + "" , title ) );
	}
	
	/**
	 * true shows the waiting section and hides the main one, and false does the reverse. view must
	 * already be inflated, so this cannot run before onCreateView.
	 */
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
}
