/*
 * Compound view for one titled section of the home page: a heading, a "more" button and a
 * three-column grid of tagged entries. setData fills all three from one section bean and rebinds
 * the more button. Taps on grid items and on more go to two separate listeners. Each listener is
 * guarded against rapid repeat taps and ignored when it is unset.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.HomeTagAdapter;
import com.zaltatra.booknie.myapp798.model.remote.HomeSexModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class HomeTagView extends FrameLayout {
    private RecyclerView id_rList_type;
    private TextView id_tv_tag_name;
    private TextView id_tv_more;
    private HomeTagAdapter homeTagAdapter;
    private OnHomeTagItemClickListener listener;
    private OnTagMoreItemClickListener clickListener;

    public HomeTagView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_home_tag, this);
        // Views are looked up once here, so setData can run at any time after construction.
        findView(view);
    }

    private void findView(View view) {
        id_rList_type = view.findViewById(R.id.id_rList_type);
        id_tv_more = view.findViewById(R.id.id_tv_more);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        // Nested scrolling is off so the grid scrolls with the surrounding page.
        id_rList_type.setNestedScrollingEnabled(false);
        id_rList_type.setLayoutManager(manager);
        id_tv_tag_name = view.findViewById(R.id.id_tv_tag_name);
        homeTagAdapter = new HomeTagAdapter(getContext());
        id_rList_type.setAdapter(homeTagAdapter);
        homeTagAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (listener == null)
                return;
            listener.onItemClick(homeTagAdapter, view1, position);

        });
    }

    public void setData(HomeSexModel.DataBean.GoodListBean bean) {
        String name = bean.getName();
        // An empty or null name falls back to a fixed default heading.
        id_tv_tag_name.setText(TextUtils.isEmpty(name) ? "强烈推荐" : name);
        homeTagAdapter.setNewInstance(bean.getList());
        // The more listener is replaced on each setData call, so it always reports the latest
        // bean. It captures the raw name, so the title passed on can be empty even while the
        // heading shows the default.
        id_tv_more.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (clickListener == null)
                return;
            // clickListener is read at tap time, so setOnTagMoreItemClickListener may be called
            // before or after setData.
            clickListener.onItemClick(name, bean.getClassid());
        });
    }

    public void setOnTagMoreItemClickListener(OnTagMoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * adapter,相对应adapter内的view,position
     *
     * @param onItemClickListener
     */
    public void setListener(OnHomeTagItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnHomeTagItemClickListener {
        void onItemClick(HomeTagAdapter adapter, View view, int position);
    }

    public interface OnTagMoreItemClickListener {
        void onItemClick(String title, int cid);
    }
}
