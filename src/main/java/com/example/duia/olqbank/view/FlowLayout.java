/*
 * Lays out keyword tags in rows that wrap, then stretches each row's tags to fill its width. The
 * constructors take the keyword list and build one styled TextView per entry. onMeasure groups
 * visible children into Line objects by accumulated width and sums their heights, and onLayout
 * places each Line below the previous one. Line objects are rebuilt on every measure pass, and
 * layout uses what that pass stored.
 */
package com.example.duia.olqbank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.utils.QbankUtils;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义流式布局
 */
@SuppressLint("DrawAllocation")
public class FlowLayout extends ViewGroup {

    /**
     * Gaps are in pixels, not dp: 20 between tags in a row and 20 between rows.
     */
    private static final int HORIZONTAL_SPACING = 20;
    private static final int VERTICAL_SPACING = 20;
    private List<Line> lines = new ArrayList<Line>();
    private Line line;
    /**
     * Running width of the current row while measuring, including the gaps already added.
     */
    private int userWidth;
    private int thems = 0;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lines.clear();
        line = null;
        userWidth = 0;

        // 遍历子类测量
        // 获取宽高尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();
        // 宽度\高度都不能确认,至少保证自己不能左右满屏
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // An exact parent size becomes an upper bound, so each tag wraps its text up to the
            // full inner width.
            widthMode = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                    : widthMode; // 别给赋值EXACTLY,让自己换行
            int childWidMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                    widthMode);
            heightMode = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                    : heightMode; // 孩子的高度不能超出限制
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightSize, heightMode);

            // 孩子测量
            child.measure(childWidMeasureSpec, childHeightMeasureSpec);
            // 如果是gone就忽略掉
            if (child.getVisibility() != View.GONE) {
                if (line == null) {
                    line = new Line();

                }

                int childWidth = child.getMeasuredWidth();
                userWidth += childWidth;

                // 如果累加没有超过总宽度,保存到当前行,否则换行后保存
                if (userWidth <= widthSize) {
                    line.addChild(child);
                    userWidth = userWidth + HORIZONTAL_SPACING;
                    // If the gap alone already passes the width, no further tag can fit, so the
                    // row is closed now.
                    if (userWidth > widthSize) {
                        newLine();
                    }

                } else {
                    newLine();
                    userWidth = userWidth + childWidth + HORIZONTAL_SPACING;
                    line.addChild(child);

                }

            }

        }
        // 循环结束剩余的line
        if (line != null && !lines.contains(line) && line.children.size() > 0) {
            lines.add(line);
        }
        // 遍历行[有多个宽度]，申明一个总高度、
        int heightTotal = 0;
        for (int i = 0; i < lines.size(); i++) {
            heightTotal += lines.get(i).getHeight();
        }
        // 加上行间距
        heightTotal += Math.max(lines.size() - 1, 0) * VERTICAL_SPACING;
        // 加顶边
        heightTotal += getPaddingTop();
        // 加底边
        heightTotal += getPaddingBottom();
        // 设置宽、高
        int w = getPaddingLeft() + widthSize + getPaddingRight();
        // The width always takes the full size from the spec, while the height is the content
        // height limited by the spec through resolveSize.
        setMeasuredDimension(w, resolveSize(heightTotal, heightMeasureSpec));
    }


    /**
     * 显示样式：自定义流式布局
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyle, ArrayList<String> list, int thems) {
        super(context, attrs, defStyle);
        this.thems = thems;
        initview(context, list);
    }

    public FlowLayout(Context context, AttributeSet attrs, ArrayList<String> list, int thems) {
        super(context, attrs);
        this.thems = thems;
        initview(context, list);
    }

    public FlowLayout(Context context, ArrayList<String> list, int thems) {
        super(context);
        this.thems = thems;
        initview(context, list);
    }

    private void newLine() {
        lines.add(line);
        line = new Line();
        userWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l is the view's left in its parent; Line.layout subtracts getLeft() again, so children
        // land at paddingLeft in this view's own coordinates.
        int curL = l;
        int curT = getPaddingTop();
        // 摆放line中childs
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (line.children.size() == 0) {
                continue;
            }
            int curLeft = curL + getPaddingLeft();
            int curTop = curT;

            line.layout(curLeft, curTop);
            // 新的一行
            curT = curT + line.getHeight() + VERTICAL_SPACING;

        }

    }

    /**
     * @param context context
     * @param list    关键词集合，每个关键词生成一个视图
     */
    public void initview(Context context, ArrayList<String> list) {
        // Margins and padding of 3 dp per side are converted to pixels with QbankUtils.dip2px;
        // tags are added in list order, which is the order in which rows are filled.
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            textparam.setMargins(QbankUtils.dip2px(context, 3),
                    QbankUtils.dip2px(context, 3), QbankUtils.dip2px(
                            context, 3), QbankUtils.dip2px(context,
                            3));
            TextView text = new TextView(context);

            String thirdlyTesting = list.get(i);
            text.setText(thirdlyTesting);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(textparam);
            text.setPadding(QbankUtils.dip2px(context, 3), QbankUtils.dip2px(
                    context, 3), QbankUtils.dip2px(context, 3), QbankUtils.dip2px(
                    context, 3));
            text.setBackgroundResource(R.drawable.olqbank_title_exp);
            text.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
            addView(text, new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    class Line {
        // 记录一行中的所有孩子即可
        private List<View> children = new ArrayList<View>();
        private int height;
        private int width;

        public void addChild(View child) {
            children.add(child);
            // 高:一行中最高的孩子高度
            height = (height < child.getMeasuredHeight() ? child
                    .getMeasuredHeight() : height);
            // 累加:当前行中所有孩子的宽度
            width += child.getMeasuredWidth();
        }

        public void layout(int left, int top) {
            // 累计中添加间距
            width += (children.size() - 1) * HORIZONTAL_SPACING;
            //计算出剩余的宽度
            int surplus = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight() - width;
            // 计算孩子放大以后的宽度
            int space = surplus / children.size();

            // 循环摆放孩子
            for (int i = 0; i < children.size(); i++) {
                View child = children.get(i);
                // A share of zero or less, as with a single tag wider than the row, leaves the tag
                // at its measured size.
                if (space > 0) {
                    // 重新测量
                    int childWidMeasureSpec = MeasureSpec.makeMeasureSpec(
                            child.getMeasuredWidth() + space,
                            MeasureSpec.EXACTLY);
                    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                    child.measure(childWidMeasureSpec, childHeightMeasureSpec);

                }

                child.layout(left-FlowLayout.this.getLeft(), top, (left - FlowLayout.this.getLeft())
                        + child.getMeasuredWidth(), top + child.getMeasuredHeight());

                // The cursor advances by each tag's new measured width plus the 20-pixel gap.
                left = left + child.getMeasuredWidth() + HORIZONTAL_SPACING;

            }

        }

        public int getHeight() {
            return height;
        }

    }
}
