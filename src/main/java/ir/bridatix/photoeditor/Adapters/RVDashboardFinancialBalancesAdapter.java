/*
 * Renders financial balance entries as rows with id, date, signed amount and description, and
 * passes a tapped row's entry to MyAdapterCallback. Numeric text goes through
 * Utiles.englishToPersianNumber before display, and the amount is scaled and formatted before its
 * sign is attached.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.DashboardFinancialBalances;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVDashboardFinancialBalancesAdapter extends RecyclerView.Adapter<RVDashboardFinancialBalancesAdapter.ViewHolder> {

    List<DashboardFinancialBalances> mlist = new ArrayList<DashboardFinancialBalances>();
    Context mcontex;
    RVDashboardFinancialBalancesAdapter.MyAdapterCallback myInterFace;

    public RVDashboardFinancialBalancesAdapter(Context Context, List<DashboardFinancialBalances> list, MyAdapterCallback c) {
        this.mlist = list;
        this.mcontex = Context;
        this.myInterFace = c;
    }

    @Override
    public RVDashboardFinancialBalancesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mcontex).inflate(R.layout.rv_dashboard_financial_balances_adapter, parent, false);
        return new RVDashboardFinancialBalancesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RVDashboardFinancialBalancesAdapter.ViewHolder holder, int position) {
        final DashboardFinancialBalances item = mlist.get(position);

        holder.Number.setText(Utiles.englishToPersianNumber(String.valueOf(item.getId())));
        holder.Date.setText(Utiles.englishToPersianNumber(item.getDate()));
        
        // The price string is parsed as a long and integer-divided by 10, so "125000" shows as
        // 12500 and "15" as 1; anything that fails to parse, including null, non-digits or a value
        // beyond the long range, shows 0.
        Long price= 0L;
        try {
            price= Long.parseLong(item.getPrice())/10;
        }catch (Exception e){
            price= 0L;
        }

        // Only a "-" sign is printed, in front of the formatted digits; "+" and any other sign
        // print nothing. getSign() must not be null here or below.
        String sign = (item.getSign().equals("-")?"-":"") ;

        holder.Price.setText(sign + Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(price)));
        // One color marks "+" entries and the other covers every other sign, including "-".
        if (item.getSign().equals("+")) {
            holder.Price.setTextColor(Color.parseColor("#7cb342"));
        } else {
            holder.Price.setTextColor(Color.parseColor("#ff7359"));
        }
        // A fixed label comes before the description text.
        holder.Description.setText("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a: "+Utiles.englishToPersianNumber(item.getDescription()));

        // The divider is hidden on the last row but keeps its space. Both branches are set because
        // a recycled holder would otherwise keep the previous row's visibility.
        if(position==mlist.size()-1){
            holder.BetweenLine.setVisibility(View.INVISIBLE);
        } else {
            holder.BetweenLine.setVisibility(View.VISIBLE);
        }

        // The listener captures the bound item, so a tap reports the entry shown at bind time.
        holder.Section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myInterFace.Clicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public interface MyAdapterCallback {
        public void Clicked(DashboardFinancialBalances clicked);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Section;
        TextView Number, Date, Description, Price,BetweenLine;
        public ViewHolder(View itemView) {
            super(itemView);
            Section = itemView.findViewById(R.id.rvSection);
            Number = itemView.findViewById(R.id.Number);
            Date = itemView.findViewById(R.id.Date);
            Price = itemView.findViewById(R.id.Price);
            Description = itemView.findViewById(R.id.Description);
            BetweenLine = itemView.findViewById(R.id.rvbetweenLine);

        }
    }
}
