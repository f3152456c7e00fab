/*
 * A title bar built from the top_bar layout. It holds optional left and right icon buttons,
 * optional left and right text labels, a title, an optional center image, a new-message badge and
 * a container for a custom center view. The two-argument constructor reads styled attributes into
 * fields, then initLayout inflates the layout into this view and setViewData pushes every field
 * onto its child view. Text, button and button-flag setters reapply their view at once; color and
 * size setters only store the value until the next setViewData call or matching text setter.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.util.LayoutResizer;
import com.library.util.TheExtraUtils;
import com.luda.tools.R;

public class TopBar extends LinearLayout {

    /**
     * Receives views from setOtherCenterView; each call appends, earlier views stay.
     */
    private ViewGroup otherCenterView;
    private TextView tvRight, tvLeft, tvTitle, tvNewMsg;//消息提醒
    private ImageView btnRight, btnLeft, imageView;//图像，左右按钮

    /**
     * A null left or right text hides that label, while the title is shown even when null.
     */
    private String mTvRight, mTvLeft, mTvTittle;
    private int mTvRightColor, mTvLeftColor, mTvTittleColor;
    private int btnRightResId, btnLeftResId, mImageCenterResId;
    /**
     * Text sizes in sp, read as whole numbers from attributes (defaults 14, 14 and 18) but
     * settable to fractional values.
     */
    private float mTvLeftSize, mTvRightSize, mTvTittleSize;

    private boolean hasLeftButton, hasRightButton, hasImageCenter;
    private int mBackGroundColor, mNewMsgBg;
    private Context mContext;


    public TopBar(Context context) {
        this(context, null);
    }

    /**
     * Reads the styled attributes (defaults when there are none) and inflates the layout.
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attributes missing from the XML fall back to the defaults below: black text, no buttons
        // or center image, the next and back icons, and the listed drawable for the badge.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        mTvLeft = typedArray.getString(R.styleable.TopBar_mTvLeft);
        mTvRight = typedArray.getString(R.styleable.TopBar_mTvRight);
        mTvTittle = typedArray.getString(R.styleable.TopBar_mTvTitle);
        mTvLeftColor = typedArray.getColor(R.styleable.TopBar_mTvLeftColor, TheExtraUtils.getColor(mContext, R.color.bg_color_black));
        mTvRightColor = typedArray.getColor(R.styleable.TopBar_mTvRightColor, TheExtraUtils.getColor(mContext, R.color.bg_color_black));
        mTvTittleColor = typedArray.getColor(R.styleable.TopBar_mTvTitleColor, TheExtraUtils.getColor(mContext, R.color.bg_color_black));

        mTvLeftSize = typedArray.getInt(R.styleable.TopBar_mTvLeftSize, 14);
        mTvRightSize = typedArray.getInt(R.styleable.TopBar_mTvRightSize, 14);
        mTvTittleSize = typedArray.getInt(R.styleable.TopBar_mTvTitleSize, 18);
        hasLeftButton = typedArray.getBoolean(R.styleable.TopBar_hasLeftBtn, false);
        hasRightButton = typedArray.getBoolean(R.styleable.TopBar_hasRightBtn, false);
        hasImageCenter = typedArray.getBoolean(R.styleable.TopBar_hasImageCenter, false);

        btnRightResId = typedArray.getResourceId(R.styleable.TopBar_mBtnRight, R.mipmap.icon_next);
        btnLeftResId = typedArray.getResourceId(R.styleable.TopBar_mBtnLeft, R.mipmap.icon_back);
        // The default center image id is 0; setImageData loads it only when hasImageCenter is
        // true, otherwise it just hides the image view.
        mImageCenterResId = typedArray.getResourceId(R.styleable.TopBar_mImageCenter, 0);
        mNewMsgBg = typedArray.getResourceId(R.styleable.TopBar_mNewMsgBg, R.drawable.bg_white_circle_alpha);
        // Every value needed later has already been copied into fields, so the array can be
        // returned here.
        typedArray.recycle();

        // Must run after the fields are set, because initLayout ends with setViewData, which reads
        // them.
        initLayout();
    }

    public TopBar(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initLayout(){
        // Inflating with this as root makes the layout's views children of the bar, so they are
        // found from it.
        View mTopView = View.inflate(mContext, R.layout.top_bar, this);
        tvTitle = mTopView.findViewById(R.id.title);
        tvLeft = mTopView.findViewById(R.id.tv_left);
        tvRight = mTopView.findViewById(R.id.tv_right);
        btnLeft = mTopView.findViewById(R.id.btn_left);
        btnRight = mTopView.findViewById(R.id.btn_right);
        imageView = mTopView.findViewById(R.id.image);
        tvNewMsg = mTopView.findViewById(R.id.un_friend_msg);
        otherCenterView = mTopView.findViewById(R.id.otherCenterView);
        // The badge background is applied once here; setViewData does not touch it.
        tvNewMsg.setBackgroundResource(mNewMsgBg);

        setViewData();
    }

    /**
     * Call this after color or size setters, which only store values, to make them visible.
     */
    public void setViewData(){
        setBtnRightData();
        setBtnLeftData();
        setTvLeftData();
        setTvRightData();
        setTvTitleData();
        setImageData();
    }


    /**
     * Only null hides the label; an empty string still shows a visible, empty label.
     */
    private void setTvLeftData(){
        if(null == mTvLeft){
            tvLeft.setVisibility(View.GONE);
        }else{
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(mTvLeft);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTvLeftSize);
            tvLeft.setTextColor(mTvLeftColor);
        }
    }

    private void setTvRightData(){
        if(null == mTvRight){
            tvRight.setVisibility(View.GONE);
        }else{
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(mTvRight);
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTvRightSize);
            tvRight.setTextColor(mTvRightColor);
        }
    }

    private void setTvTitleData(){
        // Always made visible, even with a null title, so calling this after setOtherCenterView
        // shows the title again beside the custom view.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(mTvTittle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTvTittleSize);
        tvTitle.setTextColor(mTvTittleColor);
    }

    private void setBtnRightData(){
        // The icon is set only when the button is shown; a hidden button keeps whatever image it
        // had.
        if(null != btnRight){
            if(hasRightButton){
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setImageResource(btnRightResId);
            }else{
                btnRight.setVisibility(View.GONE);
            }
        }
    }

    private void setImageData(){
        if(null != imageView){
            if(hasImageCenter){
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(mImageCenterResId);
            }else{
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void setBtnLeftData(){
        if(hasLeftButton){
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setImageResource(btnLeftResId);
        }else{
            btnLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the color straight to this view's background without going through setViewData.
     */
    public void setBackGroundColor(int backGroundColor) {
        this.setBackgroundColor(backGroundColor);
    }

    public void setTvLeft(String mTvLeft) {
        this.mTvLeft = mTvLeft;
        setTvLeftData();
    }

    public void setTvRight(String mTvRight) {
        this.mTvRight = mTvRight;
        setTvRightData();
    }

    public void setTvTittle(String mTvTittle) {
        this.mTvTittle = mTvTittle;
        setTvTitleData();
    }

    /**
     * Like the other color and size setters below, this only stores the value; the label changes
     * when its text setter or setViewData next runs.
     */
    public void setTvLeftColor(int mTvLeftColor) {
        this.mTvLeftColor = mTvLeftColor;
    }

    public void setTvRightColor(int mTvRightColor) {
        this.mTvRightColor = mTvRightColor;
    }

    public void setTvTittleColor(int mTvTittleColor) {
        this.mTvTittleColor = mTvTittleColor;
    }

    public void setTvLeftSize(float mTvLeftSize) {
        this.mTvLeftSize = mTvLeftSize;
    }

    public void setTvRightSize(float mTvRightSize) {
        this.mTvRightSize = mTvRightSize;
    }

    public void setTvTittleSize(float mTvTittleSize) {
        this.mTvTittleSize = mTvTittleSize;
    }

    public void setBtnRightResId(int btnRightResId) {
        this.btnRightResId = btnRightResId;
        setBtnRightData();
    }

    public void setBtnLeftResId(int btnLeftResId) {
        this.btnLeftResId = btnLeftResId;
        setBtnLeftData();
    }

    public void setHasRightButton(boolean hasRightButton) {
        this.hasRightButton = hasRightButton;
        setBtnRightData();
    }

    public void setHasLeftButton(boolean hasLeftButton) {
        this.hasLeftButton = hasLeftButton;
        setBtnLeftData();
    }

    public void showNewMsgView() {
        if (null != tvNewMsg) {
            tvNewMsg.setVisibility(View.VISIBLE);
        }
    }

    public void hideNewMsgView() {
        if (null != tvNewMsg) {
            tvNewMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Stored only; the center image changes when setViewData next runs.
     */
    public void setHasImageCenter(boolean hasImageCenter) {
        this.hasImageCenter = hasImageCenter;
    }

    /**
     * Replaces the inflated center image reference, so later setImageData and setOtherCenterView
     * calls act on the given view.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The listener goes on the icon button itself, so it fires only while that button is visible.
     */
    public void setOnBtnLeftClickListener(OnClickListener onClickListener){
        if(null != btnLeft){
            btnLeft.setOnClickListener(onClickListener);
        }
    }

    public void setOnBtnRightClickListener(OnClickListener onClickListener){
        if(null != btnRight){
            btnRight.setOnClickListener(onClickListener);
        }
    }

    public void setOnTvRightClickListener(OnClickListener onClickListener){
        if(null != tvRight){
            tvRight.setOnClickListener(onClickListener);
        }
    }

    public void setOnTvLeftClickListener(OnClickListener onClickListener){
        if(null != tvLeft){
            tvLeft.setOnClickListener(onClickListener);
        }
    }

    /**
     * Works on any TextView, such as those from the getters. Each non-null drawable gets bounds of
     * its minimum size because setCompoundDrawables draws with the bounds already set; a null
     * argument leaves that side empty.
     */
    public void setDrawable(TextView tv, Drawable left, Drawable top,
                            Drawable right, Drawable bottom) {
        if(tv == null) return;
        if (bottom != null) {
            bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
        }
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        if (top != null) {
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        }
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        }
        // 8 dp gap between text and drawables, converted to pixels for this device.
        tv.setCompoundDrawablePadding(LayoutResizer.dip2px(mContext, 8));
        tv.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Each call appends another view; the title and center image are hidden, but setTvTittle or
     * setViewData makes the title visible again.
     */
    public void setOtherCenterView(View view) {
        otherCenterView.addView(view);
        tvTitle.setVisibility(View.GONE);
        if (null != imageView)
            imageView.setVisibility(View.GONE);
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public ImageView getBtnRight() {
        return btnRight;
    }

    public ImageView getBtnLeft() {
        return btnLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
