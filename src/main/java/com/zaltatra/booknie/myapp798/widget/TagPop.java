/*
 * Attached popup that lists TabBean entries in a vertical RecyclerView and passes the tapped
 * TabBean to a listener the caller supplies. setTabBeans must run before the popup is first
 * created, because onCreate loads the list only once.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.TagPopAdapter;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.List;

public class TagPop extends AttachPopupView {
    private RecyclerView rv_tag;
    private TagPopAdapter popAdapter;
    private List<TabBean> tabBeans;
    OnPopClickListener onItemClickListener;
    public TagPop(@NonNull Context context) {
        super(context);
    }


    public void setTabBeans(List<TabBean> tabBeans) {
        this.tabBeans = tabBeans;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_tag = findViewById(R.id.rv_tag);
        popAdapter = new TagPopAdapter();
        rv_tag.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_tag.setAdapter(popAdapter);
        // With no list set, the popup shows an empty list and no item click handler is attached,
        // so taps do nothing even if a listener is registered.
        if (tabBeans == null) return;
        popAdapter.setNewInstance(tabBeans);
        popAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The listener is read at tap time, so it can be set before or after the popup is
            // shown.
            if (null == onItemClickListener) return;
            // getItem maps the adapter position back to the bean in the list passed to
            // setNewInstance.
            onItemClickListener.onItemClick(popAdapter.getItem(position));
        });

    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnPopClickListener {
        public void onItemClick(TabBean tabBean);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tag;
    }
}
