/*
 * Shows one button per DesignFilesBtn, labelled with a fixed text followed by the row's 1-based
 * number. A tap hands the row's item to MyAdapterCallback.Clicked.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.DesignFilesBtn;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVDesignShowBtns extends RecyclerView.Adapter<RVDesignShowBtns.ViewHolder> {


    List<DesignFilesBtn> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;
    
    public RVDesignShowBtns(Context mcontex, List<DesignFilesBtn> mlist, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        
    }

 

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_design_show_btns,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DesignFilesBtn item  = mlist.get(position);
        // The label numbers rows from one, so position 0 is labelled 1 and position 4 is labelled
        // 5.
        holder.title.setText("مشاهده طرح "+Utiles.englishToPersianNumber(String.valueOf(position+1)));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured at bind time, so the tap reports the entry this row was
                // last bound to.
                myInterFace.Clicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.designBTN);
        }
    }
    /**
     * The host decides what to open for the tapped DesignFilesBtn.
     */
    public interface MyAdapterCallback {
        void Clicked(DesignFilesBtn designFile);
    }
}
