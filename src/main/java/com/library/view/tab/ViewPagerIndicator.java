/*
 * A horizontal tab strip for a ViewPager that highlights the selected tab and draws an underline
 * that follows page scrolling. Tabs come either from XML children, fixed to their measured widths
 * in onFinishInflate, or from setTabItemTitles, which builds TextViews; both record each tab's
 * width in listTabWidth. setViewPager then hooks page changes: selection recolors tabs and resizes
 * the line, while scrolling moves the line by summing tab widths and scrolls the enclosing
 * BounceScrollView once the page passes mMiddleTab. Call initSet before setTabItemTitles, and set
 * tabs before setViewPager, since each step reads what the previous one stored.
 */
package com.library.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.base._Constants;
import com.library.util.LayoutResizer;
import com.library.util.TheExtraUtils;
import com.luda.tools.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    private final int DIMENSION_TRIANGEL_WIDTH = (int) (getScreenWidth() / 3
            * RADIO_TRIANGEL );

    /**
     * 三角形宽度为单个Tab的1/3
     */
    private final static float RADIO_TRIANGEL = 1.0f / 3;

    /**
     * Resolved color values; the highlight starts as opaque white until initSet changes it.
     */
    private int colorTextNormal;
    private int colorTextHighlightcolor  = 0xFFFFFFFF;

    private Paint mPaint;

    private  int SIZE_TEXT_NORMAL = 17;
    private  int SIZE_TEXT_HIGHLIGHTCOLOR = 18;

    private List<TabData> mTabTitles;
    public ViewPager mViewPager;

    /**
     * Horizontal padding of each tab in dp; also the underline's start offset and what is trimmed
     * from each end of it.
     */
    private int padding_tab = 16;

    /**
     * Underline length in pixels: the selected tab's width minus its padding on both sides.
     */
    private int mTriangleWidth;
    private float mTranslationX;

    private int mInitTranslationX;

    private boolean isDrawLine = true;
    /**
     * Index of the first tab whose left edge lies at or past half the screen width; the strip
     * scrolls only for pages beyond it.
     */
    private int mMiddleTab = 0;
    /**
     * Measured pixel width of each tab in child order, padding included, indexed by page position.
     */
    List<Integer> listTabWidth = new ArrayList<>();
    private Context mContext;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerIndicator);
        a.recycle();
        mContext = context;
        colorTextNormal = TheExtraUtils.getColor(context, R.color.color_font_normal);
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#6d55ff"));
        mPaint.setStyle(Paint.Style.FILL);
        // The underline is drawn with drawLine, so this stroke width is its thickness.
        mPaint.setStrokeWidth(LayoutResizer.dip2px(context, 6));
        mPaint.setPathEffect(new CornerPathEffect(10));
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * 绘制指示器
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // restore undoes the translation before super draws the children, so they are not shifted;
        // the line is drawn first and lies under them.
        canvas.save();
        // 画笔平移到正确的位置

        if (isDrawLine) {
            // x starts padding_tab into the tab so the line sits under the text; the stroke is
            // centered on y, so half its thickness falls below the bottom edge.
            canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
            canvas.drawLine(0, 0, mTriangleWidth, 0, mPaint);
        }
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // padding_tab converted to pixels, so the line starts where a tab's text starts.
        mInitTranslationX = LayoutResizer.dip2px(getContext(), padding_tab);
    }

    public void setVisibleTabCount(int count) {
    }


    public void setTabItemTitles(List<TabData> datas) {
        // Null or empty lists leave the current tabs untouched.
        if (datas == null || datas.size() <= 0)
            return;
        this.removeAllViews();
        mTabTitles = datas;
        listTabWidth.clear();
        int widthBefore = 0;
        for (TabData tabData : mTabTitles) {
            TextView tv = generateTextView(tabData.getName());
            // UNSPECIFIED specs measure each label at its natural one-line width, padding
            // included, before it is laid out.
            int widthSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
            tv.measure(widthSpec, heightSpec);
            int width = tv.getMeasuredWidth();
            listTabWidth.add(width);
            addView(tv);
        }
        // Example: screenWidth 1080 and widths of 200 each give widthBefore 0, 200, 400, 600, so
        // mMiddleTab becomes 3; if half the screen is never reached it keeps its previous value.
        for (int i = 0; i < listTabWidth.size(); i++) {

            if (widthBefore >= _Constants.screenWidth / 2) {
                mMiddleTab = i;
                break;
            }
            widthBefore += listTabWidth.get(i);
        }

        setItemClickEvent();
    }

    private TextView generateTextView(String text) {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        tv.setGravity(Gravity.CENTER);
        // setViewPager subtracts this equal padding on both sides to size the underline to the
        // text.
        tv.setPadding(LayoutResizer.dip2px(getContext(), padding_tab), 0, LayoutResizer.dip2px(getContext(), padding_tab), 0);
        tv.setTextColor(colorTextNormal);
        tv.setText(text);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // Uses the normal size and color current at creation, so initSet must come first for new
        // labels to match.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,SIZE_TEXT_NORMAL);
        tv.setLayoutParams(lp);
        return tv;
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PageChangeListener onPageChangeListener;

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.onPageChangeListener = pageChangeListener;
    }


    /**
     * Tabs must already exist: listTabWidth.get(pos) fails if pos is not a recorded tab index. The
     * scroll view is captured so page scrolling can move the strip.
     */
    public void setViewPager(ViewPager mViewPager, BounceScrollView scrollView, int pos) {
        this.mViewPager = mViewPager;
        // setOnPageChangeListener holds a single listener, so this replaces any set on the pager
        // that way; outside callers receive events through the forwarded PageChangeListener
        // instead.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 重置文本颜色
                resetTextViewColor();
                // 高亮文本颜色
                highLightTextView(position);
                // Line length is the tab width minus padding on both sides.
                mTriangleWidth = listTabWidth.get(position) - LayoutResizer.dp2px(padding_tab * 2);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
                // 滚动
                scroll(scrollView, position, positionOffset);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Highlighting and sizing the line directly because setCurrentItem does not report a
        // selection when pos is already the current page.
        mViewPager.setCurrentItem(pos);
        // 高亮当前页的标签
        highLightTextView(pos);
        mTriangleWidth = listTabWidth.get(pos) - LayoutResizer.dp2px(padding_tab * 2);
    }

    // 设置字体颜色高亮
    protected void highLightTextView(int position) {
        // An out-of-range position yields a null child, which fails the instanceof check, so
        // nothing changes.
        View view = getChildAt(position);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(colorTextHighlightcolor);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,SIZE_TEXT_HIGHLIGHTCOLOR);
        }
    }

    // 重置字体颜色
    private void resetTextViewColor() {
        // Resets every child, not just the old selection, so no record of the previous tab is
        // needed.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTextNormal);
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,SIZE_TEXT_NORMAL);
            }
        }
    }

    // 设置点击事件
    public void setItemClickEvent() {
        // A click only sets the pager's current item and highlighting follows through
        // onPageSelected, so setViewPager must have run before any tab is tapped.
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }

    // 移动指示线位置并滚动标签栏
    public void scroll(BounceScrollView scrollView, int position, float offset) {
        // Example with widths of 200 and mMiddleTab 3: position 5, offset 0.5 gives mTranslationX
        // = 5 × 200 + 100 = 1100 and scrollTabNum 2.
        int scrollTabNum = position - mMiddleTab;
        mTranslationX = 0;
        for (int i = 0; i < position + 1; i++) {
            if (i == position) {
                mTranslationX += listTabWidth.get(i) * offset;
            }
            else {
                mTranslationX += listTabWidth.get(i);
            }
        }
        float scrollOffset = 0;

        // Continuing the example, tab 0 adds 200 and tab 1 adds 200 × 1.5 = 300, so the strip
        // scrolls to 500; for pages up to mMiddleTab the offset stays 0.
        if (scrollTabNum > 0) {
            for (int i = 0; i < scrollTabNum; i++) {
                if (i == scrollTabNum - 1) {
                    scrollOffset += listTabWidth.get(i) * (offset + 1);
                }
                else {
                    scrollOffset += listTabWidth.get(i);
                }
            }
        }


        if (position <= listTabWidth.size() - 1) {
            // A non-positive offset returns the strip to its start.
            if (scrollOffset > 0) {
                scrollView.setScrolledTo((int) scrollOffset,0);
            } else {
                scrollView.setScrolledTo(0,0);
            }
        } else {
            scrollView.setScrolledTo(0,0);
        }

        invalidate();
    }

    /**
     * 按测得的宽度设置各tab的宽度并绑定点击事件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int cCount = getChildCount();
        if (cCount == 0)
            return;

        // Each XML child gets its unconstrained measured width and weight 0, so tabs keep natural
        // widths instead of sharing space; widths are appended in child order.
        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            listTabWidth.add(view.getMeasuredWidth());
            lp.weight = 0;
            lp.width = listTabWidth.get(i);
            view.setLayoutParams(lp);
        }
        setItemClickEvent();
    }

    /**
     * Display width minus 60 dp, in pixels; it also runs during field initialization for
     * DIMENSION_TRIANGEL_WIDTH.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels - LayoutResizer.dip2px(getContext(), 60);
    }

    // 设置字号颜色
    public void initSet(int textSizeNormal, int textSizeSelect,
                        int textColorNormal, int textColorSelect, boolean isDrawLine) {
        // -1 keeps the current value for any of the four style arguments; colors are resource ids
        // resolved through TheExtraUtils.getColor, and isDrawLine is always applied.
        if (textColorNormal != -1)
            colorTextNormal = TheExtraUtils.getColor(mContext, textColorNormal);
        if (textColorSelect != -1)
           colorTextHighlightcolor = TheExtraUtils.getColor(mContext, textColorSelect);

        if (textSizeNormal != -1)
            SIZE_TEXT_NORMAL = textSizeNormal;
        if(textSizeSelect!=-1)
            SIZE_TEXT_HIGHLIGHTCOLOR = textSizeSelect;

        this.isDrawLine = isDrawLine;
    }

}
