package com.zaltatra.booknie.myapp798.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.db.BookChapterBean;
import com.zaltatra.booknie.myapp798.db.BookRecordBean;
import com.zaltatra.booknie.myapp798.db.BuyChapterDb;
import com.zaltatra.booknie.myapp798.db.CollBookBean;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.model.local.ReadSettingManager;
import com.zaltatra.booknie.myapp798.model.remote.AdModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.BookManager;
import com.zaltatra.booknie.myapp798.utils.GenerateBookFileUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 页面加载器: reads the current chapter from its cache file (BookManager), lays it out into pages
 * for the view size and the text settings, and draws the current page. A chapter that is not
 * cached, or that the reader may not read, is reported through requestChapters and, when the
 * reader may read it (free, VIP or bought), downloaded here.
 */
public class PageLoader {
    // getPageStatus values; ReadActivity compares with 1 and 3
    static final int STATUS_LOADING = 1;
    static final int STATUS_FINISH = 2;
    static final int STATUS_ERROR = 3;
    static final int STATUS_EMPTY = 4;
    static final int STATUS_CATEGORY_EMPTY = 5;
    private static final int LAST_PAGE = Integer.MAX_VALUE;
    private static final TxtPage NO_PAGE = new TxtPage();

    private final Context mContext;
    private final PageView mPageView;
    private final CollBookBean mCollBook;
    private final ReadSettingManager mSettingManager;
    private OnPageChangeListener mPageChangeListener;
    private List<TxtChapter> mChapterList = new ArrayList<>();
    // pages of the current chapter; set only while the status is FINISH
    private List<TxtPage> mPages;
    // chapters being downloaded
    private final Set<Integer> mLoading = new HashSet<>();
    private int mStatus = STATUS_LOADING;
    private int mChapterPos;
    private int mPagePos;
    // page to show once the current chapter is loaded
    private int mTargetPage;
    private int mCancelChapterPos;
    private int mCancelPagePos;
    // an open waits for the view size or the chapter list
    private boolean isPending;
    private boolean isChapterOpen;
    private boolean isClosed;
    private boolean isNightMode;
    private boolean isShortAndNotVipReader;
    private PageStyle mPageStyle;
    private AdModel.DataBean mAd;

    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBgColor;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mVisibleWidth;
    private int mVisibleHeight;
    private final int mMarginWidth;
    private final int mMarginHeight;
    private int mTextInterval;
    private int mTitleInterval;
    private int mTextPara;
    private int mTitlePara;
    private int mBatteryLevel = 100;
    private final RectF mBoxRect = new RectF();

    PageLoader(Context context, PageView pageView, CollBookBean collBook) {
        mContext = context;
        mPageView = pageView;
        mCollBook = collBook;
        mSettingManager = ReadSettingManager.getInstance();
        mMarginWidth = (int) dp(15);
        mMarginHeight = (int) dp(28);
        mTipPaint.setTextSize(dp(12));
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        applyTextSize(mSettingManager.getTextSize());
        mPageStyle = mSettingManager.getPageStyle();
        isNightMode = mSettingManager.isNightMode();
        applyStyle();
        BookRecordBean record = BookRepository.getInstance().getBookRecord(collBook.get_id());
        if (record != null) {
            mChapterPos = record.getChapter();
            mTargetPage = record.getPagePos();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public CollBookBean getCollBook() {
        return mCollBook;
    }

    /** Rebuilds the catalogue from the book's chapters (set by the reader before this call). */
    public void refreshChapterList() {
        List<BookChapterBean> beans = mCollBook.getBookChapters();
        mChapterList = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            BookChapterBean bean = beans.get(i);
            TxtChapter chapter = new TxtChapter();
            chapter.setBookId(bean.getBookId());
            chapter.setChapterId(bean.getId());
            chapter.setTitle(bean.getTitle());
            chapter.setLink(bean.getLink());
            chapter.setRule(bean.getRule());
            chapter.setReg(bean.getReg());
            chapter.setUserId(bean.getUserId());
            chapter.setIndex(i);
            mChapterList.add(chapter);
        }
        if (mChapterPos >= mChapterList.size()) {
            mChapterPos = 0;
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_CATEGORY_EMPTY;
            mPageView.drawCurPage();
        } else if (isPending) {
            openChapterAt(mChapterPos, mTargetPage);
            mPageView.drawCurPage();
        }
    }

    /** Opens the current chapter; the first open goes to the page of the reading record. */
    public void openChapter() {
        openChapterAt(mChapterPos, isChapterOpen ? 0 : mTargetPage);
        mPageView.drawCurPage();
    }

    public void skipToChapter(int pos) {
        openChapterAt(pos, 0);
        mPageView.drawCurPage();
    }

    public void skipToPage(int pos) {
        if (mStatus != STATUS_FINISH) {
            return;
        }
        mPagePos = Math.max(0, Math.min(pos, mPages.size() - 1));
        notifyPage();
        mPageView.drawCurPage();
    }

    public boolean skipToPrePage() {
        return prev();
    }

    public boolean skipToNextPage() {
        return next();
    }

    public boolean skipPreChapter() {
        if (!hasPrevChapter()) {
            return false;
        }
        skipToChapter(mChapterPos - 1);
        return true;
    }

    public boolean skipNextChapter() {
        if (!hasNextChapter()) {
            return false;
        }
        skipToChapter(mChapterPos + 1);
        return true;
    }

    public boolean hasPrevChapter() {
        return mChapterPos - 1 >= 0 && !mChapterList.isEmpty();
    }

    public boolean hasNextChapter() {
        return mChapterPos + 1 < mChapterList.size();
    }

    public int getChapterPos() {
        return mChapterPos;
    }

    public int getPagePos() {
        return mPagePos;
    }

    /** Offset of the current page in the chapter text without whitespace (as RTHActivity reads it). */
    public int getPageStartIndex() {
        TxtPage page = getCurPage();
        return page == null ? 0 : page.startIndex;
    }

    public int getPageStatus() {
        return mStatus;
    }

    public void chapterError() {
        mStatus = STATUS_ERROR;
        mPageView.drawCurPage();
    }

    /** A one-chapter book not yet paid for shows its first page and then the pay page. */
    public void setIsShortAndNotVipReader(boolean isShortAndNotVipReader) {
        this.isShortAndNotVipReader = isShortAndNotVipReader;
    }

    /** The in-book ad of the current chapter's ad page, from GlobalSetting.adDataBeans. */
    public AdModel.DataBean getAdModel() {
        return mAd;
    }

    public void setNightMode(boolean nightMode) {
        mSettingManager.setNightMode(nightMode);
        isNightMode = nightMode;
        applyStyle();
        mPageView.drawCurPage();
    }

    public void setPageStyle(PageStyle pageStyle) {
        mSettingManager.setPageStyle(pageStyle);
        mPageStyle = pageStyle;
        applyStyle();
        mPageView.drawCurPage();
    }

    /** Text size in sp; the chapter is laid out again and stays at the same text. */
    public void setTextSize(int textSize) {
        mSettingManager.setTextSize(textSize);
        applyTextSize(textSize);
        relayout();
        mPageView.drawCurPage();
    }

    public void updateTime() {
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage();
        }
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage();
        }
    }

    public void saveRecord() {
        if (mChapterList.isEmpty()) {
            return;
        }
        BookRepository.getInstance().saveBookRecord(new BookRecordBean(mCollBook.get_id(), mChapterPos,
                mStatus == STATUS_FINISH ? mPagePos : 0));
    }

    public void closeBook() {
        isClosed = true;
        mPages = null;
        mLoading.clear();
    }

    void prepareDisplay(int w, int h) {
        mDisplayWidth = w;
        mDisplayHeight = h;
        mVisibleWidth = w - mMarginWidth * 2;
        mVisibleHeight = h - mMarginHeight * 2;
        mBoxRect.set(w / 6f, h / 3f, w * 5 / 6f, h * 2 / 3f);
        if (isPending) {
            openChapterAt(mChapterPos, mTargetPage);
        } else {
            relayout();
        }
        mPageView.drawCurPage();
    }

    TxtPage getCurPage() {
        return mStatus == STATUS_FINISH ? mPages.get(mPagePos) : null;
    }

    RectF getBoxRect() {
        return mBoxRect;
    }

    boolean prev() {
        if (mChapterList.isEmpty()) {
            return false;
        }
        mCancelChapterPos = mChapterPos;
        mCancelPagePos = mPagePos;
        if (mStatus == STATUS_FINISH && mPagePos > 0) {
            mPagePos--;
            notifyPage();
        } else if (canEnter(mChapterPos - 1)) {
            openChapterAt(mChapterPos - 1, LAST_PAGE);
        } else {
            return false;
        }
        mPageView.drawNextPage();
        return true;
    }

    boolean next() {
        if (mChapterList.isEmpty()) {
            return false;
        }
        mCancelChapterPos = mChapterPos;
        mCancelPagePos = mPagePos;
        if (mStatus == STATUS_FINISH && mPagePos < mPages.size() - 1) {
            mPagePos++;
            notifyPage();
        } else if (canEnter(mChapterPos + 1)) {
            openChapterAt(mChapterPos + 1, 0);
        } else {
            return false;
        }
        mPageView.drawNextPage();
        return true;
    }

    /** A swipe taken back: the page (and chapter) before the turn comes back. */
    void pageCancel() {
        if (mCancelChapterPos != mChapterPos) {
            openChapterAt(mCancelChapterPos, mCancelPagePos);
        } else if (mStatus == STATUS_FINISH) {
            mPagePos = Math.min(mCancelPagePos, mPages.size() - 1);
            notifyPage();
        }
    }

    private void openChapterAt(int pos, int page) {
        mChapterPos = pos;
        mTargetPage = page;
        mPagePos = 0;
        mPages = null;
        mStatus = STATUS_LOADING;
        isPending = !mPageView.isPrepare() || mChapterList.isEmpty();
        if (isPending) {
            return;
        }
        isChapterOpen = true;
        TxtChapter chapter = mChapterList.get(pos);
        if (canRead(pos) && BookManager.isChapterCached(chapter.getBookId(), chapter.getLink())) {
            List<TxtPage> pages = readPages(chapter);
            if (pages == null) {
                mStatus = STATUS_ERROR;
            } else if (pages.isEmpty()) {
                mStatus = STATUS_EMPTY;
            } else {
                mPages = pages;
                mPagePos = Math.min(page, pages.size() - 1);
                mStatus = STATUS_FINISH;
            }
        } else {
            requestChapter(pos);
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(pos);
            mPageChangeListener.onPageCountChange(mPages == null ? 0 : mPages.size());
        }
        notifyPage();
    }

    /** Lays the open chapter out again (new size or text size), keeping the text on screen. */
    private void relayout() {
        TxtPage cur = getCurPage();
        if (cur == null) {
            return;
        }
        boolean atEnd = mPagePos == mPages.size() - 1;
        openChapterAt(mChapterPos, 0);
        if (mStatus != STATUS_FINISH) {
            return;
        }
        for (int i = 0; i < mPages.size(); i++) {
            TxtPage page = mPages.get(i);
            if (atEnd || (!page.isAdView && !page.isVipView && page.startIndex <= cur.startIndex)) {
                mPagePos = i;
            }
        }
        notifyPage();
    }

    private void notifyPage() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(mPagePos);
            TxtPage page = getCurPage();
            mPageChangeListener.onShowOrHideAdView(page == null ? NO_PAGE : page);
        }
    }

    /** Free, VIP or bought: the reader may fetch the chapter's text. */
    private boolean canRead(int pos) {
        BookChapterBean bean = mCollBook.getBookChapters().get(pos);
        UserModel.DataBean user = UserModelCotrol.getUser();
        return bean.getGold() <= 0 || (user != null && user.getIsvip() == 1)
                || BuyChapterDb.isBuyChapter_ed(mCollBook.get_id(), bean.getId());
    }

    /** Turning into a paid chapter by page turns stops there; the chapter buttons buy it. */
    private boolean canEnter(int pos) {
        if (pos < 0 || pos >= mChapterList.size()) {
            return false;
        }
        if (canRead(pos)) {
            return true;
        }
        ToastUtils.showShort(R.string.read_need_buy_tip);
        return false;
    }

    private void requestChapter(int pos) {
        TxtChapter chapter = mChapterList.get(pos);
        if (mPageChangeListener != null) {
            mPageChangeListener.requestChapters(Collections.singletonList(chapter));
        }
        if (!canRead(pos) || !mLoading.add(pos)) {
            return;
        }
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                GenerateBookFileUtils.generateBookFile(chapter, new GenerateBookFileUtils.OnDownLoadCallback() {
                    @Override
                    public void onDownLoadSuccess() {
                        mPageView.post(() -> onChapterLoaded(pos, true));
                    }

                    @Override
                    public void onDownLoadFail() {
                        mPageView.post(() -> onChapterLoaded(pos, false));
                    }
                });
            } catch (RuntimeException e) {
                // e.g. a link Jsoup cannot connect to
                mPageView.post(() -> onChapterLoaded(pos, false));
            }
        });
    }

    private void onChapterLoaded(int pos, boolean success) {
        mLoading.remove(pos);
        if (isClosed || pos != mChapterPos || mStatus != STATUS_LOADING) {
            return;
        }
        if (success) {
            openChapterAt(pos, mTargetPage);
            mPageView.drawCurPage();
        } else {
            chapterError();
        }
    }

    private List<TxtPage> readPages(TxtChapter chapter) {
        List<String> paras = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
                BookManager.getBookFile(chapter.getBookId(), chapter.getLink())), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                paras.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return layout(chapter, paras);
    }

    /**
     * Breaks the title and the paragraphs into lines of the visible width and fills pages of the
     * visible height. Empty when the chapter has no text.
     */
    private List<TxtPage> layout(TxtChapter chapter, List<String> paras) {
        List<TxtPage> pages = new ArrayList<>();
        TxtPage page = newPage(0);
        float used = 0;
        int chars = 0;
        boolean hasText = false;
        for (int p = -1; p < paras.size(); p++) {
            boolean isTitle = p < 0;
            String para = isTitle ? chapter.getTitle() : paras.get(p);
            if (para == null) {
                continue;
            }
            if (para.replace('\u3000', ' ').trim().isEmpty()) {
                chars += countChars(para);
                continue;
            }
            para = para.trim();
            hasText |= !isTitle;
            Paint paint = isTitle ? mTitlePaint : mTextPaint;
            while (para.length() > 0) {
                if (used + paint.getTextSize() > mVisibleHeight && !page.lines.isEmpty()) {
                    pages.add(page);
                    page = newPage(chars);
                    used = 0;
                }
                int count = Math.max(1, paint.breakText(para, true, mVisibleWidth, null));
                String line = para.substring(0, count);
                para = para.substring(count);
                if (isTitle) {
                    page.titleLines++;
                } else {
                    chars += countChars(line);
                }
                page.lines.add(para.isEmpty() ? line + "\n" : line);
                used += paint.getTextSize() + (isTitle ? mTitleInterval : mTextInterval);
            }
            used += isTitle ? mTitlePara : mTextPara;
        }
        if (!hasText) {
            return pages;
        }
        pages.add(page);
        List<AdModel.DataBean> ads = GlobalSetting.adDataBeans;
        if (isShortAndNotVipReader) {
            pages.subList(1, pages.size()).clear();
            TxtPage vip = newPage(0);
            vip.isVipView = true;
            pages.add(vip);
        } else if (ads != null && !ads.isEmpty()) {
            mAd = ads.get(chapter.getIndex() % ads.size());
            TxtPage ad = newPage(page.startIndex);
            ad.isAdView = true;
            pages.add(ad);
        }
        return pages;
    }

    private static TxtPage newPage(int startIndex) {
        TxtPage page = new TxtPage();
        page.startIndex = startIndex;
        return page;
    }

    /** Characters that remain when all whitespace is removed (StringUtils.formatContentForCacl). */
    private static int countChars(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (" \t\n\u000B\f\r".indexOf(text.charAt(i)) < 0) {
                count++;
            }
        }
        return count;
    }

    void drawPage(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);
        TxtPage page = getCurPage();
        // top: chapter title; bottom: page number, battery and time
        float tipGap = (mMarginHeight - mTipPaint.getTextSize()) / 2;
        if (!mChapterList.isEmpty() && mChapterList.get(mChapterPos).getTitle() != null) {
            canvas.drawText(TextUtils.ellipsize(mChapterList.get(mChapterPos).getTitle(), mTipPaint, mVisibleWidth,
                    TextUtils.TruncateAt.END).toString(), mMarginWidth, tipGap - mTipPaint.ascent(), mTipPaint);
        }
        float tipBottom = mDisplayHeight - tipGap - mTipPaint.descent();
        if (page != null) {
            canvas.drawText((mPagePos + 1) + "/" + mPages.size(), mMarginWidth, tipBottom, mTipPaint);
        }
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        float timeWidth = mTipPaint.measureText(time);
        canvas.drawText(time, mDisplayWidth - mMarginWidth - timeWidth, tipBottom, mTipPaint);
        float centerY = tipBottom + (mTipPaint.ascent() + mTipPaint.descent()) / 2;
        float right = mDisplayWidth - mMarginWidth - timeWidth - dp(8);
        float left = right - dp(20);
        float half = dp(5);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, centerY - half, right, centerY + half, mBatteryPaint);
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right, centerY - half / 2, right + dp(2), centerY + half / 2, mBatteryPaint);
        canvas.drawRect(left + dp(2), centerY - half + dp(2),
                left + dp(2) + (right - left - dp(4)) * mBatteryLevel / 100f, centerY + half - dp(2), mBatteryPaint);

        if (page == null) {
            int text = mStatus == STATUS_ERROR ? R.string.read_status_error : mStatus == STATUS_EMPTY
                    ? R.string.read_status_empty : mStatus == STATUS_CATEGORY_EMPTY
                    ? R.string.read_status_category_empty : R.string.read_status_loading;
            drawCentered(canvas, mContext.getString(text), mTextPaint, mVisibleWidth, mDisplayHeight / 2f);
            return;
        }
        if (page.isAdView || page.isVipView) {
            mBatteryPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mBoxRect, mBatteryPaint);
            float width = mBoxRect.width() - mMarginWidth * 2;
            if (page.isAdView) {
                drawCentered(canvas, mContext.getString(R.string.read_ad_label), mTitlePaint, width,
                        mBoxRect.centerY() - mTitlePaint.getTextSize());
                drawCentered(canvas, mContext.getString(R.string.read_ad_tip), mTextPaint, width,
                        mBoxRect.centerY() + mTextPaint.getTextSize());
            } else {
                drawCentered(canvas, mContext.getString(R.string.read_vip_tip), mTextPaint, width, mBoxRect.centerY());
            }
            return;
        }
        float y = mMarginHeight;
        for (int i = 0; i < page.lines.size(); i++) {
            boolean isTitle = i < page.titleLines;
            Paint paint = isTitle ? mTitlePaint : mTextPaint;
            String line = page.lines.get(i);
            boolean paraEnd = line.endsWith("\n");
            if (paraEnd) {
                line = line.substring(0, line.length() - 1);
            }
            float x = isTitle ? (mDisplayWidth - paint.measureText(line)) / 2 : mMarginWidth;
            canvas.drawText(line, x, y - paint.ascent(), paint);
            y += paint.getTextSize() + (isTitle ? mTitleInterval : mTextInterval);
            if (paraEnd) {
                y += isTitle ? mTitlePara : mTextPara;
            }
        }
    }

    /** Draws text centred on the page around centerY, broken into lines of at most width. */
    private void drawCentered(Canvas canvas, String text, Paint paint, float width, float centerY) {
        List<String> lines = new ArrayList<>();
        while (text.length() > 0) {
            int count = Math.max(1, paint.breakText(text, true, width, null));
            lines.add(text.substring(0, count));
            text = text.substring(count);
        }
        float lineHeight = paint.getTextSize() * 1.5f;
        float y = centerY - lineHeight * (lines.size() - 1) / 2 - (paint.ascent() + paint.descent()) / 2;
        for (String line : lines) {
            canvas.drawText(line, (mDisplayWidth - paint.measureText(line)) / 2, y, paint);
            y += lineHeight;
        }
    }

    private void applyTextSize(int textSize) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                mContext.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(size);
        mTitlePaint.setTextSize(size + dp(4));
        mTextInterval = (int) size / 2;
        mTextPara = (int) size / 2;
        mTitleInterval = (int) mTitlePaint.getTextSize() / 2;
        mTitlePara = (int) mTitlePaint.getTextSize();
    }

    private void applyStyle() {
        PageStyle style = isNightMode ? PageStyle.NIGHT : mPageStyle;
        int textColor = ContextCompat.getColor(mContext, style.getFontColor());
        mBgColor = ContextCompat.getColor(mContext, style.getBgColor());
        mTextPaint.setColor(textColor);
        mTitlePaint.setColor(textColor);
        mTipPaint.setColor(textColor);
        mBatteryPaint.setColor(textColor);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public interface OnPageChangeListener {
        void onChapterChange(int pos);

        void requestChapters(List<TxtChapter> requestChapters);

        void onCategoryFinish(List<TxtChapter> chapters);

        void onPageCountChange(int count);

        void onPageChange(int pos);

        void onShowOrHideAdView(TxtPage page);
    }
}
