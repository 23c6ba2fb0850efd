/*
 * Binds a list of design offers into one card layout and shows or hides card sections by a single
 * stage string given at construction, which applies to every row. Each bind first hides all
 * optional sections and then turns on the ones the stage calls for. These are designer info, a
 * five-face rating row, a winner button, a horizontal list of photo buttons parsed from a JSON
 * array, and a pair of buttons for the winner stage. Taps are not acted on here; each one is
 * forwarded with its offer to the MyAdapter listener supplied by the caller. areRateDone lets the
 * caller check whether every offer has a nonzero point.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.DesignFilesBtn;
import ir.bridatix.photoeditor.Models.OrderOffer;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RVOrderOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater layoutInflater;
    /**
     * The initial empty list is replaced in the constructor by the caller's own list reference, so
     * the caller and adapter share one list and getItemCount reads its current size.
     */
    List<OrderOffer> offerList = new ArrayList<>();
    Context context;
    MyAdapter listener;
    /**
     * Callbacks for every clickable element of a card; onRattingClicked also receives the adapter
     * position at bind time and the chosen face number, 1 to 5.
     */
    public interface MyAdapter{
        void onRattingClicked(OrderOffer offer,int position,int point);
        void onDesignBTNClicked(OrderOffer offer, DesignFilesBtn designFile);
        void onWinnerBTNClicked(OrderOffer offer);
        void onCommunicateWithCustomerBTNClicked(OrderOffer offer);
        void onFinalAcceptionBTNClicked(OrderOffer offer);
    }
    /**
     * stage must be non-null, because onBindViewHolder calls stage.equals for each section check.
     */
    public RVOrderOffers(Context context, List<OrderOffer> offerList,String stage,int totalOfferNumber,int remindOffer,MyAdapter listener) {
        this.stage = stage;
        this.totalOfferNumber = totalOfferNumber;
        this.remindOffer = remindOffer;
        this.offerList=offerList;
        this.context=context;
        this.listener=listener;
        layoutInflater= LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share view type 0, so every holder is a ViewHolder_Main and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    String stage;
    int totalOfferNumber,remindOffer;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Passing false lets RecyclerView attach the row itself while the parent still
            // supplies layout params.
            View view = layoutInflater.inflate(R.layout.order_offer_main, parent, false);
            return new ViewHolder_Main(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
           final  ViewHolder_Main holderMain = (ViewHolder_Main) holder;
         // Holders are recycled, so every optional section is reset to GONE before this offer's
         // state is applied. Without it, designerText shown for an offer with text would stay
         // visible on a later offer whose text is empty.
         setAllSectionVisibilityGone(holderMain);
        final OrderOffer offer = offerList.get(position);
            holderMain.title.setText(Utiles.englishToPersianNumber(offer.getTitle()));
        // Designer info appears in the active, design, winner, file and finish stages, but not in
        // rating or winnerRate.
        if (stage.equals("active") || stage.equals("design") || stage.equals("winner") || stage.equals("file") || stage.equals("finish")){
            holderMain.Section_designerInfo.setVisibility(View.VISIBLE);
            // An empty avatar URL skips the image load and clears what a recycled row showed.
            if(!offer.getDesignerAavatarURL().equals("")){
                Glide.with(context).load(offer.getDesignerAavatarURL())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holderMain.avatar);
            } else {
                Glide.with(context).clear(holderMain.avatar);
            }
            holderMain.designerName.setText(offer.getDesignerName());
            holderMain.designerScore.setText(Utiles.englishToPersianNumber(String.valueOf(offer.getDesignerScore())));
            holderMain.designerTotalProjects.setText(Utiles.englishToPersianNumber(String.valueOf(offer.getDesignerProjectsNumber())));
            holderMain.designerSatisfiedCustomer.setText(Utiles.englishToPersianNumber(String.valueOf(offer.getDesignerSatisfiedCustomer())));
            holderMain.designerWinningProjects.setText(Utiles.englishToPersianNumber(String.valueOf(offer.getDesignerWinningProjects())));
            // The text view is shown only for a nonempty text; otherwise it stays hidden from the
            // reset above.
            if (!offer.getDesignerText().equals("")){
                holderMain.designerText.setVisibility(View.VISIBLE);
                holderMain.designerText.setText(Utiles.persianToEnglishNumber(offer.getDesignerText()));
            }
        }

        // In both rating stages all five faces are first set to the unselected background and then
        // at most one is marked. For example, a point of 3 highlights LL_face03, while 0 or any
        // value outside 1 to 5 marks none.
        if (stage.equals("rating") || stage.equals("winnerRate")){
            holderMain.Section_faceGroup.setVisibility(View.VISIBLE);
            holderMain.Section_faceGroupBtn.setVisibility(View.VISIBLE);
            holderMain.LL_face01.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
            holderMain.LL_face02.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
            holderMain.LL_face03.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
            holderMain.LL_face04.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
            holderMain.LL_face05.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
            if (offer.getThisProjectPoint() > 0){
                switch (offer.getThisProjectPoint()){
                    case 1:{
                        holderMain.LL_face01.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                        break;
                    }
                    case 2:{
                        holderMain.LL_face02.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                        break;
                    }
                    case 3:{
                        holderMain.LL_face03.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                        break;
                    }
                    case 4:{
                        holderMain.LL_face04.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                        break;
                    }
                    case 5:{
                        holderMain.LL_face05.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                        break;
                    }
                }
            }
            // Each listener rereads the offer's point at click time, so once the offer holds a
            // point above zero every further tap is ignored. Until then the face reports its fixed
            // number, here 1, with the position captured at bind.
            holderMain.LL_face01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offer.getThisProjectPoint() > 0)
                        return;
                    listener.onRattingClicked(offer,position,1);
                }
            });
            holderMain.LL_face02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offer.getThisProjectPoint() > 0)
                        return;
                    listener.onRattingClicked(offer,position,2);
                }
            });
            holderMain.LL_face03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offer.getThisProjectPoint() > 0)
                        return;
                    listener.onRattingClicked(offer,position,3);
                }
            });
            holderMain.LL_face04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offer.getThisProjectPoint() > 0)
                        return;
                    listener.onRattingClicked(offer,position,4);
                }
            });
            holderMain.LL_face05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offer.getThisProjectPoint() > 0)
                        return;
                    listener.onRattingClicked(offer,position,5);
                }
            });
        }

        // The winner button is shown only in the design stage.
        if (stage.equals("design")){
            holderMain.winnerBTN.setVisibility(View.VISIBLE);
            holderMain.winnerBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWinnerBTNClicked(offer);
                }
            });
        }

        // Photo buttons appear in every listed stage except active. A new list is built on each
        // bind.
        if (stage.equals("design") || stage.equals("rating") || stage.equals("winner") || stage.equals("winnerRate") || stage.equals("file") || stage.equals("finish")){
            List<DesignFilesBtn> list = new ArrayList<>();
            try {
                // getPhotos must be empty or a JSON array string. An empty string gives an empty
                // button list. Malformed text makes parsing throw, which is caught and printed,
                // leaving the list with whatever was added before the failure.
                if (!offer.getPhotos().equals("")) {
                    JSONArray array = new JSONArray(offer.getPhotos());
                    for (int j = 0; j < array.length(); j++)
                        list.add(new DesignFilesBtn(array.getString(j) ,""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holderMain.designBTNRV.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are set on every bind, so a recycled inner list
            // never shows another offer's buttons.
            holderMain.designBTNRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holderMain.designBTNRV.setAdapter(new RVDesignShowBtns(context, list, new RVDesignShowBtns.MyAdapterCallback() {
                @Override
                public void Clicked(DesignFilesBtn designFile) {
                    // Forwards the tapped file together with the offer that owns it.
                    listener.onDesignBTNClicked(offer,designFile);
                }
            }));


        }

        // Only the winner stage shows the second button group, communicate with customer and final
        // acceptance.
        if (stage.equals("winner")){
            holderMain.Section_SecoundGroupBtn.setVisibility(View.VISIBLE);
            holderMain.CommunicateWithCustomerBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommunicateWithCustomerBTNClicked(offer);
                }
            });
            holderMain.FinalAcceptionBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinalAcceptionBTNClicked(offer);
                }
            });
        }
    }

    /**
     * Called first in every bind, so that only the sections the stage turns back on are visible.
     * The loading spinner is hidden here and no branch of onBindViewHolder shows it again.
     */
    public void setAllSectionVisibilityGone(@NonNull ViewHolder_Main holderMain) {
        holderMain.Section_designerInfo.setVisibility(View.GONE);
        holderMain.designerText.setVisibility(View.GONE);
        holderMain.Section_faceGroup.setVisibility(View.GONE);
        holderMain.Section_faceGroupBtn.setVisibility(View.GONE);
        holderMain.faceGroupWatting.setVisibility(View.GONE);
        holderMain.winnerBTN.setVisibility(View.GONE);
        holderMain.designBTNRV.setVisibility(View.GONE);
        holderMain.Section_SecoundGroupBtn.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    /**
     * Returns false as soon as any offer has point 0 anywhere in the list, and true otherwise,
     * including for an empty list. For example, points 3, 0, 5 give false, and 3, 4, 5 give true.
     */
    public boolean areRateDone(){
        boolean done = true;
        for (int i = 0; i < offerList.size(); i++) {
            if (offerList.get(i).getThisProjectPoint() == 0){
                done = false;
            }
        }
        return done;
    }

    /**
     * Looks up each view once per inflated row, so binds reuse the references instead of searching
     * the view tree again.
     */
    public class ViewHolder_Main extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout Section_designerInfo;
        ImageView avatar;
        TextView  designerName,designerScore,designerTotalProjects,designerSatisfiedCustomer,designerWinningProjects,designerText;
        RelativeLayout Section_faceGroup;
        LinearLayout Section_faceGroupBtn,LL_face01,LL_face02,LL_face03,LL_face04,LL_face05;
        SpinKitView faceGroupWatting;
        TextView winnerBTN;
        RecyclerView designBTNRV;
        LinearLayout Section_SecoundGroupBtn;
        TextView CommunicateWithCustomerBTN,FinalAcceptionBTN;

        public ViewHolder_Main(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.Title);

            Section_designerInfo = itemView.findViewById(R.id.designerInfoSection);
            avatar = itemView.findViewById(R.id.designerIMG);
            designerName = itemView.findViewById(R.id.designerName_main);
            designerScore = itemView.findViewById(R.id.designerScore_main);
            designerTotalProjects = itemView.findViewById(R.id.designerProjects_main);
            designerSatisfiedCustomer = itemView.findViewById(R.id.designerSatisfiedCustomere_main);
            designerWinningProjects = itemView.findViewById(R.id.designerWinningProjects_main);
            designerText = itemView.findViewById(R.id.designerText);

            Section_faceGroup = itemView.findViewById(R.id.faceGroupSection);
            Section_faceGroupBtn = itemView.findViewById(R.id.faceGroupBtn);
            LL_face01 = itemView.findViewById(R.id.LL_face01);
            LL_face02 = itemView.findViewById(R.id.LL_face02);
            LL_face03 = itemView.findViewById(R.id.LL_face03);
            LL_face04 = itemView.findViewById(R.id.LL_face04);
            LL_face05 = itemView.findViewById(R.id.LL_face05);
            faceGroupWatting = itemView.findViewById(R.id.faceGroupWatting);

            winnerBTN = itemView.findViewById(R.id.winnerBTN);

            designBTNRV = itemView.findViewById(R.id.designBTNRV);

            Section_SecoundGroupBtn = itemView.findViewById(R.id.secoundGroupBtn);
            CommunicateWithCustomerBTN = itemView.findViewById(R.id.CommunicateWithCustomerBTN);
            FinalAcceptionBTN = itemView.findViewById(R.id.FinalAcceptionBTN);
        }
    }

}
