/*
 * Lists OrderCategory choices in a RecyclerView, one inflated row per category, and hands the
 * tapped category to the caller's callback. Each bind writes the title, the minimum price, the
 * delivery time and the number of free edits into the row. The numbers are wrapped in fixed
 * Persian text, and their digits are converted with Utiles.englishToPersianNumber.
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
import ir.bridatix.photoeditor.Models.OrderCategory;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVDedicatedOrderCategory extends RecyclerView.Adapter<RVDedicatedOrderCategory.ViewHolder> {

    /**
     * Overwritten by the constructor, which keeps the caller's list reference; the item count and
     * binding both read it.
     */
    List<OrderCategory> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public RVDedicatedOrderCategory(List<OrderCategory> mlist, Context mcontex, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
    }

    @NonNull
    @Override
    public RVDedicatedOrderCategory.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_dedicated_order_category, parent, false);
        return new RVDedicatedOrderCategory.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RVDedicatedOrderCategory.ViewHolder holder, int position) {


        final OrderCategory item = mlist.get(position);


        holder.Title.setText(item.getTitle());

        // The number is joined to the currency word before conversion, so englishToPersianNumber
        // converts the whole label; the delivery-time line works the same way.
        holder.minPrice.setText(Utiles.englishToPersianNumber(item.getMinPrice() + " تومان"));
        holder.maxTime.setText(Utiles.englishToPersianNumber("حداکثر " + item.getDeliveryTime() + " ساعت"));

        // The listener is replaced on every bind and captures this position's item, so a recycled
        // row reports the category it now shows.
        holder.Section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterFace.Clicked(item);
            }
        });

        // The free-edit sentence is built in two steps around getAvailableEdits and converted only
        // once complete, so the count's digits turn Persian along with the rest.
        String s = "دارای " + item.getAvailableEdits();
        s = s + " مرتبه تغییرات رایگان";
        holder.customerComment.setText(Utiles.englishToPersianNumber(s));

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public interface MyAdapterCallback {
        void Clicked(OrderCategory item);
    }

    /**
     * Child views are looked up once per inflated row and reused by each later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout Section;

        TextView Title;
        TextView minPrice;
        TextView maxTime;
        TextView customerComment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Section = itemView.findViewById(R.id.SecBusinessCard);
            Title = itemView.findViewById(R.id.SecBusinessCard_title);

            minPrice = itemView.findViewById(R.id.SecBusinessCard_Price);
            maxTime = itemView.findViewById(R.id.SecBusinessCard_Time);
            customerComment = itemView.findViewById(R.id.SecBusinessCard_CustomerComment);


        }
    }

}
