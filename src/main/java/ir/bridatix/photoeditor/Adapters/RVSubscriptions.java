/*
 * Shows subscription plans as cards with a name, a price, a duration in days and a fixed sentence
 * built from that duration. A tap on a card goes to the MyAdapterCallback supplied by the caller.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.SubscriptionPlan;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVSubscriptions extends RecyclerView.Adapter<RVSubscriptions.ViewHolder>{
    List<SubscriptionPlan> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public RVSubscriptions(List<SubscriptionPlan> mlist, Context mcontex, MyAdapterCallback myInterFace) {

        // The caller's list reference is kept rather than the initial empty list, so getItemCount
        // follows the caller's list.
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Section;
        TextView Title,minPrice,maxTime,customerComment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Section = itemView.findViewById(R.id.SecBusinessCard);
            Title = itemView.findViewById(R.id.SecBusinessCard_title);
            minPrice = itemView.findViewById(R.id.SecBusinessCard_Price);
            maxTime = itemView.findViewById(R.id.SecBusinessCard_Time);
            customerComment = itemView.findViewById(R.id.SecBusinessCard_CustomerComment);
        }
    }

    public interface MyAdapterCallback {
        void Clicked(SubscriptionPlan plan);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_subscriptions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SubscriptionPlan plan = mlist.get(position);
        holder.Title.setText(plan.getName());
        // Defaults to 0 so a price that cannot be read still shows a number.
        Long minprice = 0L;
        try {
            // The price string is parsed and divided by 10 with integer division, for example
            // "125005" gives 12500. Non-numeric or null text is caught and leaves 0.
            minprice = Long.parseLong(plan.getPrice()) / 10;
        }catch (Exception ignored){}
        holder.minPrice.setText(Utiles.englishToPersianNumber(minprice + " تومان"));
        holder.maxTime.setText(Utiles.englishToPersianNumber(plan.getTime() + " روز"));
        holder.Section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plan with an empty id ignores taps and is never reported to the callback.
                if (!plan.getId().equals(""))
                    myInterFace.Clicked(plan);
            }
        });
        // The sentence is built in two parts around the duration, which is converted with the same
        // number helper as the other fields.
        String commentText = "با خرید این اشتراک می توانید به مدت " + Utiles.englishToPersianNumber(plan.getTime());
        commentText += " روز واترمارک بخش ادیت عکس را غیر فعال کنید";
        holder.customerComment.setText(commentText);




    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
