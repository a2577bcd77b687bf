/*
 * Shows an attached dropdown that lists price options vertically and reports the tapped PriceBean
 * to a listener. The list must be supplied with setTabBeans before the popup is created, because
 * onCreate reads it only once. With no list the popup shows empty and taps are not handled.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.TagPricePopAdapter;
import com.zaltatra.booknie.myapp798.model.remote.PriceBean;

import java.util.List;

public class PricePop extends AttachPopupView {
    OnPopClickListener onItemClickListener;
    private TagPricePopAdapter popAdapter;
    private RecyclerView rv_tag;

    private List<PriceBean>tabBeans;
    public void setTabBeans(List<PriceBean> tabBeans) {
        this.tabBeans = tabBeans;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tag;
    }

    public PricePop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rv_tag = findViewById(R.id.rv_tag);
        popAdapter = new TagPricePopAdapter();
        rv_tag.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_tag.setAdapter(popAdapter);

        if (tabBeans == null) return;

        popAdapter.setNewInstance(tabBeans);
        popAdapter.setOnItemClickListener((adapter,view,position)->{

            // The listener is looked up on each tap, so setOnPopClickListener works even after the
            // popup is shown; without a listener, taps are ignored.
            if (onItemClickListener == null) return;

            onItemClickListener.onItemClick(popAdapter.getItem(position));
        });
    }

    public void setOnPopClickListener(OnPopClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    public interface OnPopClickListener {
        void onItemClick(PriceBean priceBean);
    }
}
