/*
 * TextView that draws its own text centred line by line and never shows more than two lines.
 * setContentText stores the string and asks for a measure and a draw. onMeasure fixes the width
 * used to break lines, and onDraw splits the text into lines using per-character pixel widths.
 * Text of two lines or fewer is drawn as split. Longer text is refilled from its end, so the last
 * characters stay on two lines and "..." opens the upper one. The requested height always fits two
 * lines.
 */
package com.baidu.robot.uicomlib.tabhint.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.duersdk.R;
import com.baidu.robot.uicomlib.tabhint.viewutils.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class CutOffTextView extends TextView {

    private String mContent = "";
    private TextPaint mPaint;
    /**
     * Extra pixels added to each line pitch in mFontHeight, and added once more to the measured
     * height.
     */
    private int mLineSpace = 0;

    int mPaddingTop = 0;
    int mPaddingLeft = 0;
    int mPaddingRight = 0;
    /**
     * Screen width until the first measure, then the measured width; both line breaking and
     * centring read it.
     */
    public int mTextWidth;
    /**
     * Line pitch, recomputed on every draw.
     */
    int mFontHeight;
    /**
     * Two-line height, reset by initHeight on each measure.
     */
    public int mTextHeight;

    int mLineCount = 0;
    /**
     * Lines from the latest getTotalLineCount pass, cleared and refilled on every draw.
     */
    Vector<SingleLine> mTotalline = new Vector<SingleLine>();

    /**
     * One laid-out line with its pixel width, which is used to centre it.
     */
    class SingleLine {
        public String content;
        public int contentWidth;

        public SingleLine(String content, int width) {
            this.content = content;
            this.contentWidth = width;
        }
    }


    public CutOffTextView(Context context) {
        this(context, null);
    }

    public CutOffTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CutOffTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomedTextView);
        // These defaults are raw pixels, used when an attribute is absent: 35 for text size, 15
        // for line spacing and 10 for each padding.
        float textSize = array.getDimension(R.styleable.CustomedTextView_textSize, 35);
        int textColor = array.getColor(R.styleable.CustomedTextView_textColor, Color.parseColor("#000000"));
        float lineSpace = array.getDimension(R.styleable.CustomedTextView_lineSpacingExtra, 15);

        int typeFace = array.getColor(R.styleable.CustomedTextView_typeface, 0);

        int paddingTop = (int) array.getDimension(R.styleable.CustomedTextView_paddingTop, 10);
        int paddingLeft = (int) array.getDimension(R.styleable.CustomedTextView_paddingLeft, 10);
        int paddingRight = (int) array.getDimension(R.styleable.CustomedTextView_paddingRight, 10);

        // Every attribute is read before the array is recycled.
        array.recycle();
        mLineSpace = (int) lineSpace;

        mPaddingTop = paddingTop;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;

        // Uses the TextView's own paint, so these settings change that paint as well.
        mPaint = getPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);

        mTextWidth = DensityUtils.getScreenWidth(context);

        // Typeface index: 0 is default, 1 sans serif, 2 serif, 3 monospace; any other value falls
        // back to default.
        switch (typeFace) {
        case 0:
            mPaint.setTypeface(Typeface.DEFAULT);
            break;
        case 1:
            mPaint.setTypeface(Typeface.SANS_SERIF);
            break;
        case 2:
            mPaint.setTypeface(Typeface.SERIF);
            break;
        case 3:
            mPaint.setTypeface(Typeface.MONOSPACE);
            break;

        default:
            mPaint.setTypeface(Typeface.DEFAULT);
            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height does not depend on width, because initHeight uses only font metrics and line
        // spacing.
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);

        // The measured width becomes the wrap width for the next draw.
        mTextWidth = width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Pitch example: descent 8.2 and top -36.9 give ceil(45.1) = 46, plus line space 15 gives
        // 61.
        mFontHeight = (int) Math.ceil(fm.descent - fm.top) + mLineSpace;
        mLineCount = getTotalLineCount(mContent);
        if (mLineCount > 2) {
            drawCutOffStr(mContent, canvas);
        } else {
            drawNormalContentStr(canvas);
        }
    }

    private int measureWidth(int widthMeasureSpec) {
        // Under UNSPECIFIED neither branch applies, so the width is 500 pixels.
        int result = 500;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.AT_MOST) { // 相当于我们设置为wrap_content
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {// 相当于我们设置为match_parent或者是具体的值
            result = specSize;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Under AT_MOST and UNSPECIFIED the result is the two-line height, not limited by the spec
        // size; only EXACTLY uses the given size.
        initHeight();

        result = mTextHeight;

        if (specMode == MeasureSpec.AT_MOST) { // 相当于我们设置为wrap_content
            result = mTextHeight;
        } else if (specMode == MeasureSpec.EXACTLY) {// 相当于我们设置为match_parent或者是具体的值
            result = specSize;
        }
        return result;
    }


    /**
     * Splits the content into lines using measured character widths, fills mTotalline and returns
     * the count; empty content gives 0 lines. A '\n' ends a line and is not kept. A character that
     * pushes the width past the limit opens the next line and is measured again through i--.
     * Example: with a limit of 100 and 30-pixel characters, the fourth character reaches 120, so
     * each line holds three.
     */
    private int getTotalLineCount(String contentStr) {
        int totalLine = 0;
        int lineWidth = 0;
        int lineStart = 0;
        if (mTotalline != null) {
            mTotalline.removeAllElements();
        }

        for (int i = 0; i < mContent.length(); i++) {
            char text = mContent.charAt(i);
            float[] textWidths = new float[1];
            String str = String.valueOf(text);
            mPaint.getTextWidths(str, textWidths);
            if (text == '\n') {
                totalLine += 1;
                mTotalline.addElement(new SingleLine(mContent.substring(lineStart, i), lineWidth));
                lineStart = i + 1;
                lineWidth = 0;
            } else {
                lineWidth += (int) Math.ceil(textWidths[0]);
                // A line's first character always stays on it, even when it alone overflows.
                if (lineWidth > getSingleLineWidth() && i > lineStart) {
                    totalLine += 1;
                    // The stored width leaves out the overflowing character, which begins the next
                    // line.
                    mTotalline.addElement(new SingleLine(contentStr.substring(lineStart, i), lineWidth - (int) Math.ceil(textWidths[0])));
                    lineStart = i;
                    i--;
                    lineWidth = 0;
                } else {
                    // 最后一行
                    if (i == mContent.length() - 1) {
                        totalLine += 1;
                        mTotalline.addElement(new SingleLine(contentStr.substring(lineStart, mContent.length()), lineWidth));
                        lineWidth = 0;
                    }
                }
            }

        }

        return totalLine;
    }

    /**
     * Builds the two visible lines from the end of the text. Characters are read in reverse and
     * pushed to the front of linkList, so the list holds them in reading order.
     */
    private void drawCutOffStr(String contentStr, Canvas canvas) {
        StringBuilder myBuilder = new StringBuilder();

        for (int i = mContent.length() - 1; i >= 0; i--) {
            myBuilder.append(mContent.charAt(i));
        }

        int lineWidth = 0;
        int totalLine = 0;
        float[] textWidths = new float[1];
        boolean threeDotOn = false;
        LinkedList<Character> linkList = new LinkedList<Character>();
        ArrayList<SingleLine> arrayList = new ArrayList<SingleLine>();

        for (int i = 0; i <= myBuilder.length() - 1; i++) {
            String myString = String.valueOf(myBuilder.charAt(i));
            mPaint.getTextWidths(myString, textWidths);
            lineWidth += (int) Math.ceil(textWidths[0]);
            linkList.add(0, myString.charAt(0));

            // On overflow the character is removed from this line and the index steps back so that
            // it opens the next line. The second finished line is the upper one and gets the "..."
            // prefix. arrayList.add(0, ...) puts each new line above the ones before it.
            if (lineWidth > getSingleLineWidth()) {
                totalLine += 1;
                i--;

                linkList.removeFirst();
                StringBuilder strings = new StringBuilder();
                for (int j = 0; j < linkList.size(); j++) {
                    strings.append(linkList.get(j));
                }
                while (!linkList.isEmpty()) {
                    linkList.removeLast();
                }

                if (totalLine == 2) {
                    arrayList.add(0, new SingleLine("..." + strings.toString(), lineWidth - (int) Math.ceil(textWidths[0])));
                } else {
                    arrayList.add(0, new SingleLine(strings.toString(), lineWidth - (int) Math.ceil(textWidths[0])));
                }
                lineWidth = 0;
            } else {
                // 最后一行，可能是一个字，也可能是多个字
                if (i == mContent.length() - 1) {
                    totalLine += 1;
                    StringBuilder strings = new StringBuilder();
                    for (int j = 0; j < linkList.size(); j++) {
                        strings.append(linkList.get(j));
                    }
                    arrayList.add(0, new SingleLine(strings.toString(), lineWidth));
                    lineWidth = 0;
                }
            }
            // 在第二行一次性计算三个点的宽度
            if (totalLine == 1 && !threeDotOn) {
                threeDotOn = true;
                mPaint.getTextWidths(".", textWidths);
                // Reserves three dot widths at the start of the second line's budget, so "..."
                // plus its text stays within the same limit.
                lineWidth += (int) Math.ceil(textWidths[0]) * 3;
            }

            // Stops once two lines are built; the text before them is not drawn.
            if (totalLine > 1) {
                break;
            }
        }

        int j = 0;
        // getFontMetricsInt().top is negative, so top padding 10 and top -37 put the first
        // baseline at 47.
        int firstBaseline = mPaddingTop - mPaint.getFontMetricsInt().top;
        for (int i = 0; i < arrayList.size(); i++, j++) {
            // x centres the line, e.g. width 500 and line width 300 give x = 100. y is a baseline,
            // the first one a font top below the top padding, advanced by one line pitch per line.
            canvas.drawText(arrayList.get(i).content, (mTextWidth - arrayList.get(i).contentWidth) / 2, firstBaseline + mFontHeight * j, mPaint);
        }
    }

    /**
     * Draws the lines that getTotalLineCount stored during the same onDraw, centred the same way
     * as the cut-off path.
     */
    private void drawNormalContentStr(Canvas canvas) {
        int j = 0;
        int firstBaseline = mPaddingTop - mPaint.getFontMetricsInt().top;
        for (int i = 0; i < mLineCount; i++, j++) {

            canvas.drawText(mTotalline.elementAt(i).content, (mTextWidth - mTotalline.elementAt(i).contentWidth) / 2, firstBaseline + mFontHeight * j, mPaint);
        }
    }

    private void initHeight() {
        mTextHeight = 0;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int fontHeight = (int) Math.ceil(fm.descent - fm.top) + mLineSpace;
        // Two line pitches plus 2 pixels and one more line space: pitch 61 and space 15 give 139.
        mTextHeight = 2 * fontHeight + 2 + mLineSpace;

    }

    /**
     * requestLayout re-measures and invalidate redraws; the text is split into lines only in
     * onDraw.
     */
    public void setContentText(String text) {
        mContent = text;
        requestLayout();
        invalidate();
    }

    /**
     * Wrap limit is the width minus left and right padding, e.g. 500 - 10 - 10 = 480, while
     * centring uses the full width.
     */
    private int getSingleLineWidth() {
        return mTextWidth - mPaddingLeft - mPaddingRight;
    }

    public String getContentText() {
        return mContent;
    }

}
