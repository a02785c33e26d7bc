/*
 * Lists pay options in a RecyclerView and keeps one of them marked as selected. The selection is
 * held both in each PayWayData flag and in selectPosition. Binding draws the check icon from the
 * flag, and a flagged row reports itself to the listener with isClick false, while a tap reports
 * with isClick true. addData swaps in a new list and redraws every row. addData and setListener
 * must both be called before rows are bound, since the list and listener are used without null
 * checks.
 */
package com.norleno.wogame.dialog.paydialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleno.wogame.R;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter {
    private List<PayWayData> list;
    private ItemOnClickListener itemOnClickListener;
    /**
     * Position of the selected row, kept while binding and on each tap. It starts at 0.
     */
    private int selectPosition;
    public void setListener(ItemOnClickListener itemOnClickListener){
        this.itemOnClickListener=itemOnClickListener;
    }
    public interface ItemOnClickListener{
        void OnItemClick(boolean isClick,int i,PayWayData data);
    }
    public PayAdapter(Context context) {
        // Only used to get a LayoutInflater for the rows.
        this.context = context;
    }

    Context context;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the row's layout params suit the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (list.get(position).isIsseclect()){
            viewHolder.cb_pay_way.setImageResource(R.drawable.ic_pay_checkyello);
            // Binding keeps selectPosition on the flagged row, so a later tap clears the right old
            // flag. If no row is flagged, it keeps its last value, 0 at first.
            selectPosition=position;
            itemOnClickListener.OnItemClick(false,position,list.get(position));
        }else {
            viewHolder.cb_pay_way.setImageResource(R.drawable.ic_pay_checkwhite);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the data flags and selectPosition move here. The check icons change when rows
                // are rebound, and a tap on the already selected row still reports isClick true.
                if (selectPosition!=position){
                    list.get(selectPosition).setIsseclect(false);
                    list.get(position).setIsseclect(true);
                    selectPosition=position;
                }
                itemOnClickListener.OnItemClick(true,position,list.get(position));
            }
        });
        // payWay "1" shows Alipay and "2" shows WeChat; any other value leaves the row's icon and
        // label as they were.
        if (list.get(position).getPayWay().equals("1")){
            viewHolder.img_pay_way.setImageResource(R.drawable.ic_pay_alipay);
            viewHolder.tv_pay_pay.setText("支付宝支付");
        }else if (list.get(position).getPayWay().equals("2")) {
            viewHolder.img_pay_way.setImageResource(R.drawable.ic_pay_wechat);
            viewHolder.tv_pay_pay.setText("微信支付");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addData(List<PayWayData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cb_pay_way;
        ImageView img_pay_way;
        TextView tv_pay_pay;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_pay_way = itemView.findViewById(R.id.cb_pay_way);
            img_pay_way = itemView.findViewById(R.id.img_pay_way);
            tv_pay_pay = itemView.findViewById(R.id.tv_pay_way);
        }
    }
}
