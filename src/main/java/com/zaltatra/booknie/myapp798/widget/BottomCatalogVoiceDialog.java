/*
 * Shows a book's chapter list in a bottom sheet for the listening screen. It opens scrolled to the
 * chapter being played and reports the chapter the user taps. The caller passes the current index,
 * the book data and the chapters through setData before the sheet is created. The sort order lives
 * in the static RTHActivity.currentOrder flag, which this sheet reads and flips, so it is shared
 * with that activity and outlives the sheet.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.RTHActivity;
import com.zaltatra.booknie.myapp798.adapter.ChapterItemAdapter;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 听书 章节目录弹窗
 */

public class BottomCatalogVoiceDialog extends BottomPopupView {

    /**
     * Holds the sheet's own copy of the chapters, filled by setData. Reversing it for display
     * leaves the caller's list unchanged.
     */
    private final List<ChapterListModel.Data> chapterListModel = new ArrayList<>();
    private ListView id_rv;
    private TextView id_tv_order;

    private BookContentModel.DataBean bookContentModel;

    private ChapterItemAdapter chapterItemAdapter;
    private TextView id_tv_title;
    private ImageView id_iv_close;
    /**
     * This is the chapter's index in the list as setData delivered it. onCreate turns it into a
     * row number that depends on whether the list was reversed for display.
     */
    private int currentReadIndex;

    public BottomCatalogVoiceDialog(@NonNull Context context) {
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

        // The starting order is set before the adapter first gets the list. The list must hold at
        // least one chapter, because orderFirstAdapter reads element 0.
        chapterItemAdapter.setData(orderFirstAdapter());
        chapterItemAdapter.setBookContentModel(bookContentModel);
        id_iv_close.setOnClickListener(v -> dismiss());
        // The callback gets the chapter's getPos value, not the row index, so the result is the
        // same whichever way the list is sorted. With no listener set, the tap does nothing and
        // the sheet stays open.
        id_rv.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener == null)
                return;
            onItemClickListener.onChapterOnItem(((ChapterListModel.Data) chapterItemAdapter.getItem(position)).getPos());
            dismiss();
        });

        // isFastQuickClick drops quick repeat taps. The shared flag flips before the label and the
        // adapter are updated, and the selection then goes back to the top row.
        id_tv_order.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            RTHActivity.currentOrder = !RTHActivity.currentOrder;
            dealStateOfOrder();
            chapterItemAdapter.setOrder(RTHActivity.currentOrder);
            id_rv.setSelection(0);
        });
        // The book data here is the inner DataBean taken straight from setData, so setData must
        // have been called before the sheet is created.
        id_tv_title.setText(bookContentModel.getName());

        // In the reversed order the scroll row is the list size minus one minus currentReadIndex.
        // For example, 100 chapters with index 10 give row 89.
        dealStateOfOrder();
        // 滚动到当前阅读章节
        id_rv.setSelection(RTHActivity.currentOrder ? currentReadIndex : chapterListModel.size() - 1 - currentReadIndex);
    }

    /**
     * When the flag is false and the first chapter has pos 0, the list is reversed. For example,
     * [0,1,2] becomes [2,1,0]. A list that already starts with a higher pos is left as it is, so
     * it is not reversed twice.
     */
    private List<ChapterListModel.Data> orderFirstAdapter() {
        if (!RTHActivity.currentOrder) {
            if (chapterListModel.get(0).getPos() == 0) {
                Collections.reverse(chapterListModel);
            }
        }
        return chapterListModel;
    }

    private List<ChapterListModel.Data> orderAdapter() {

        if (!RTHActivity.currentOrder) {
            if (chapterListModel.get(0).getPos() == 0) {
                Collections.reverse(chapterListModel);
            }
        }
        return chapterListModel;
    }

    /**
     * The label text and the left-hand icon both come from the flag, so they change together.
     */
    private void dealStateOfOrder() {
        id_tv_order.setText(RTHActivity.currentOrder ? "倒序" : "正序");
        Drawable drawable = ContextCompat.getDrawable(getContext(),
                RTHActivity.currentOrder ? R.drawable.daoxu : R.drawable.zhengxu);
        id_tv_order.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }


    public void setOnItemClickListener(OnChapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    OnChapterOnItemClickListener onItemClickListener;

    /**
     * The sheet is limited to 85% of the window height. A 2000-pixel window gives 1700 pixels,
     * with the fraction cut off by the int cast.
     */
    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.85f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.catalog_dialog_voice;
    }

    /**
     * The chapter list is replaced, not added to. currentReadIndex must be a valid index into the
     * list given here for the first scroll to land on a real row.
     */
    public void setData(int currentReadIndex, BookContentModel.DataBean bookContentModel, List<ChapterListModel.Data> chapterListModel) {
        this.currentReadIndex = currentReadIndex;
        this.bookContentModel = bookContentModel;
        this.chapterListModel.clear();
        this.chapterListModel.addAll(chapterListModel);
    }

    public interface OnChapterOnItemClickListener {
        void onChapterOnItem(int position);
    }
}
