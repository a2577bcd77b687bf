/*
 * Displays topic rows from a private copy of the caller's list and shows a dot beside each entry
 * whose isChoice flag is set. Clicking a row clears the flag on every entry, sets it on the
 * clicked one, redraws the whole list and then reports the clicked entry to the registered
 * callback. The callback is optional and may be registered before or after data is supplied.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.ClassfyModel;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTopicAdapter extends RecyclerView.Adapter<ChoiceTopicAdapter.Holder> {

    /**
     * Owned list: setDataBeans copies references into it, so later changes to the caller's list
     * are not seen, but the entries are shared and their isChoice flags are changed here.
     */
    private final List<ClassfyModel.DataBean> dataBeans = new ArrayList<>();

    public void setDataBeans(List<ClassfyModel.DataBean> data) {
        dataBeans.clear();
        dataBeans.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choice_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ClassfyModel.DataBean dataBean = dataBeans.get(position);
        holder.id_view_dot.setVisibility(dataBean.isChoice ? View.VISIBLE : View.GONE);
        holder.id_tv_topic_name.setText(dataBean.getName());
        // The listener captures this row's entry rather than its position, so it always acts on
        // the item bound at this moment.
        holder.itemView.setOnClickListener(v -> {
            for (int i = 0; i < dataBeans.size(); i++) {
                dataBeans.get(i).isChoice = false;
            }
            dataBean.isChoice = true;
            // A full refresh is needed because the previously chosen row, wherever it is, must
            // lose its dot.
            notifyDataSetChanged();
            if (onChoiceCallback != null) onChoiceCallback.onChoice(dataBean);
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Null until set; clicks then only update the selection.
     */
    OnChoiceCallback onChoiceCallback;

    public void setOnChoiceCallback(OnChoiceCallback onChoiceCallback) {
        this.onChoiceCallback = onChoiceCallback;
    }

    public interface OnChoiceCallback {
        void onChoice(ClassfyModel.DataBean dataBean);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView id_tv_topic_name;
        View id_view_dot;

        public Holder(@NonNull View itemView) {
            super(itemView);
            id_tv_topic_name = itemView.findViewById(R.id.id_tv_topic_name);
            id_view_dot = itemView.findViewById(R.id.id_view_dot);
        }
    }
}
