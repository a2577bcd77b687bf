/*
 * Shows a book's chapter list in a full-screen popup for the reading screen and reports which
 * chapter the user taps. The caller fills the popup with setData before it is created, and
 * onCreate then builds the list. The sort order is kept in the static
 * ReadIntroduceActivity.currentOrder flag, which this popup reads and flips, so it is shared with
 * that activity. A tap on a row sends that chapter's getPos value to the registered listener and
 * closes the popup.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.adapter.ChapterItemAdapter;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 阅读 章节目录弹窗
 */

public class BottomCatalogDialog extends FullScreenPopupView {

    /**
     * The popup owns this list. setData copies the caller's entries into it, so the reversing done
     * here never reorders the caller's list.
     */
    private final List<ChapterListModel.Data> chapterListModel = new ArrayList<>();
    private ListView id_rv;
    private TextView id_tv_order;

    private BookContentModel bookContentModel;

    private ChapterItemAdapter chapterItemAdapter;
    private TextView id_tv_title;
    private ImageView id_iv_close;

    public BottomCatalogDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_order = findViewById(R.id.id_tv_order);
        id_iv_close = findViewById(R.id.id_iv_close);
        id_tv_title = findViewById(R.id.id_tv_title);
        id_rv = findViewById(R.id.id_rv);

        chapterItemAdapter = new ChapterItemAdapter();
        id_rv.setAdapter(chapterItemAdapter);

        // The list is put in its starting display order before the adapter first gets it. This
        // needs setData to have been called with at least one chapter, because orderFirstAdapter
        // reads element 0.
        chapterItemAdapter.setData(orderFirstAdapter());
        id_iv_close.setOnClickListener(v -> dismiss());
        // The listener gets the chapter's own getPos value, not the row index, so it names the
        // right chapter in either sort order. With no listener set, the tap does nothing and the
        // popup stays open.
        id_rv.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener == null)
                return;
            onItemClickListener.onChapterOnItem(((ChapterListModel.Data) chapterItemAdapter.getItem(position)).getPos());
            dismiss();
        });

        // isFastQuickClick drops repeated taps. The shared flag is flipped first so that the label
        // and the adapter's setOrder both see the new value, and the list then scrolls back to its
        // first row.
        id_tv_order.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            ReadIntroduceActivity.currentOrder = !ReadIntroduceActivity.currentOrder;
            dealStateOfOrder();
            chapterItemAdapter.setOrder(ReadIntroduceActivity.currentOrder);
            id_rv.setSelection(0);
        });
        // bookContentModel comes only from setData, so setData must run before the popup is shown.
        id_tv_title.setText(bookContentModel.getData().getName());
        chapterItemAdapter.setBookContentModel(bookContentModel.getData());
        dealStateOfOrder();
    }

    /**
     * When the flag is false, the list is reversed, but only if its first entry has pos 0.
     * Positions [0,1,2] become [2,1,0]. Calling it again leaves [2,1,0] alone, because the first
     * pos is now 2, so the list is never reversed back by mistake.
     */
    private List<ChapterListModel.Data> orderFirstAdapter() {
        if (!ReadIntroduceActivity.currentOrder) {
            if (chapterListModel.get(0).getPos() == 0) {
                Collections.reverse(chapterListModel);
            }
        }
        return chapterListModel;
    }

    private List<ChapterListModel.Data> orderAdapter() {

        if (!ReadIntroduceActivity.currentOrder) {
            if (chapterListModel.get(0).getPos() == 0) {
                Collections.reverse(chapterListModel);
            }
        }
        return chapterListModel;
    }

    /**
     * The label text and its left-hand icon are both picked from the current flag, so they always
     * match it.
     */
    private void dealStateOfOrder() {
        id_tv_order.setText(ReadIntroduceActivity.currentOrder ? "倒序" : "正序");
        Drawable drawable = ContextCompat.getDrawable(getContext(),
                ReadIntroduceActivity.currentOrder ? R.drawable.daoxu : R.drawable.zhengxu);
        id_tv_order.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setOnItemClickListener(OnChapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    OnChapterOnItemClickListener onItemClickListener;


    @Override
    protected int getImplLayoutId() {
        return R.layout.catalog_dialog;
    }

    /**
     * The list is cleared first, so a second call replaces the earlier chapters instead of adding
     * to them.
     */
    public void setData(BookContentModel bookContentModel, List<ChapterListModel.Data> chapterListModel) {
        this.bookContentModel = bookContentModel;
        this.chapterListModel.clear();
        this.chapterListModel.addAll(chapterListModel);
    }

    public interface OnChapterOnItemClickListener {
        void onChapterOnItem(int position);
    }

}
