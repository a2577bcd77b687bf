/*
 * Renders a single-select list of categories: the chosen entry has dark text on white, the rest
 * grey text on a light grey background. A click on an unchosen row that passes the fast-click
 * guard moves the selection flag onto it, refreshes the list and forwards the entry to the
 * listener. Clicks on the already chosen row, or ones the guard rejects, change nothing. Colours
 * are resolved through the application context from App rather than the row's own context.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.model.remote.ClassfyModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassfiMainAdapter extends RecyclerView.Adapter<ClassfiMainAdapter.ViewHolder> {

    /**
     * setData keeps the caller's list itself rather than copying it, so both sides share one list;
     * it must not be null, since getItemCount calls size() on it.
     */
    private List<ClassfyModel.DataBean> dataBeans = new ArrayList<>();
    public void setData(List<ClassfyModel.DataBean> data){
        this.dataBeans =data;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptere_class_main,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ClassfyModel.DataBean dataBean = dataBeans.get(position);
        holder.id_tv_choice.setText(dataBean.getName());
        holder.id_tv_choice.setTextColor(dataBean.isChoice?ContextCompat.getColor(App.getContext(), R.color.color_1c1d21):ContextCompat.getColor(App.getContext(), R.color.color_9f9f9f));
        holder.id_tv_choice.setBackgroundColor(dataBean.isChoice?ContextCompat.getColor(App.getContext(), R.color.white):ContextCompat.getColor(App.getContext(), R.color.color_f3f2f2));
        holder.itemView.setOnClickListener(view -> {
            // Re-clicking the selected row exits here, so the listener only hears about real
            // changes of selection.
            if (dataBean.isChoice) return;
            // When ButtonOneClickUtil reports a rapid repeated click, the click is dropped before
            // any flag is touched.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            for (int i = 0; i < dataBeans.size(); i++) {
                dataBeans.get(i).isChoice=false;
            }
            dataBean.isChoice = true;
            notifyDataSetChanged();
            // Selection is updated and redrawn even when no listener is registered.
            if (onItemClickListener == null) return;
            onItemClickListener.onItemClick(dataBean);
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ClassfyModel.DataBean dataBean);
    }
    static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView id_tv_choice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            id_tv_choice = itemView.findViewById(R.id.id_tv_choice);
        }
    }
}
