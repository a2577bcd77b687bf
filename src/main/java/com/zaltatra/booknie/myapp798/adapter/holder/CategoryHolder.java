/*
 * Binds one TxtChapter per row. onBind clears any selection and picks the text colour from
 * BookManager's cache check for this book's id and the chapter link. setSelectedChapter then
 * overrides colour and selected state, so the caller must call it after binding the current row.
 */
package com.zaltatra.booknie.myapp798.adapter.holder;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.ViewHolderImpl;
import com.zaltatra.booknie.myapp798.db.CollBookBean;
import com.zaltatra.booknie.myapp798.utils.BookManager;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

/**
 * A row of the reader's chapter list: chapters already on disk in dark text, the others grey, the
 * current one highlighted.
 */
public class CategoryHolder extends ViewHolderImpl<TxtChapter> {
    private final CollBookBean mCollBook;
    private TextView mTvChapter;

    public CategoryHolder(CollBookBean collBook) {
        mCollBook = collBook;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category;
    }

    @Override
    public void initView() {
        mTvChapter = findById(R.id.category_tv_chapter);
    }

    @Override
    public void onBind(TxtChapter value, int pos) {
        // Checked on every bind, so the colour shows the cache state at bind time and changes only
        // when the row is bound again.
        boolean cached = BookManager.isChapterCached(mCollBook.get_id(), value.getLink());
        // Reset because a reused row may still carry the selection set by setSelectedChapter for
        // another chapter.
        mTvChapter.setSelected(false);
        mTvChapter.setTextColor(ContextCompat.getColor(getContext(), cached ? R.color.color_333333 : R.color.color_999999));
        mTvChapter.setText(value.getTitle());
    }

    public void setSelectedChapter() {
        mTvChapter.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTvChapter.setSelected(true);
    }
}
