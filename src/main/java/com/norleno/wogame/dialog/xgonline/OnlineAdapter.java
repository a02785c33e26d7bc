/*
 * Feeds a RecyclerView with one row per entry in the list handed to addData, each row inflated
 * from the online item layout. onBindViewHolder puts no content into the row.
 */
package com.norleno.wogame.dialog.xgonline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

import java.util.List;

public class OnlineAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<OnlineData> list;


    public OnlineAdapter(Context context){this.context = context;}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.online_item_layout,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
    }

    @Override
    public int getItemCount() {
        // list stays null until addData runs, so addData must be called before the RecyclerView
        // asks for a count.
        return list.size();
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up on the next
     * rebind. It then asks the view to rebind every row.
     */
    public void addData(List<OnlineData> data){
        this.list = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
