/*
 * Attached popup that lists plain strings in a vertical RecyclerView and passes the tapped string
 * to a listener the caller supplies. The list must be given through setData before the popup is
 * first created, because onCreate hands the stored list to the adapter only once; a later setData
 * call does not refresh a popup that is already built.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.TagSelectPopAdapter;

import java.util.List;

public class SelectPop extends AttachPopupView {
    private RecyclerView rv_tag;
    private TagSelectPopAdapter popAdapter;
    private List<String> strings;
    OnPopClickListener onItemClickListener;
    public SelectPop(@NonNull Context context) {
        super(context);
    }


    public void setData(List<String> strings) {
        this.strings = strings;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_tag = findViewById(R.id.rv_tag);
        popAdapter = new TagSelectPopAdapter();
        rv_tag.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_tag.setAdapter(popAdapter);
        popAdapter.setNewInstance(strings);
        popAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps are dropped when no listener is set. The listener is read at tap time, so
            // setOnPopClickListener may be called before or after the popup is shown.
            if (null == onItemClickListener) return;
            onItemClickListener.onItemClick(popAdapter.getItem(position));
        });

    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Callback that receives the string of the tapped row.
     */
    public interface OnPopClickListener {
        public void onItemClick(String tabBean);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tag;
    }
}
