/*
 * Draws a gesture-password pad: a 3×3 grid of touch dots under a small 3×3 preview grid and two
 * lines of tip text. Every size is a fraction of the view width on a 375-wide design. Nothing is
 * built until the first onDraw, which creates the lists, paints, TipInfo and dot positions. A
 * stroke runs ACTION_DOWN to clearSelection, ACTION_MOVE to handleMove (records each newly hit dot
 * index and extends both line lists), then ACTION_UP/CANCEL to finishInput. finishInput hands the
 * digit string to PasswordListener and blocks touch once three or more dots are joined. Callers
 * then mark the result with setValid/setError and reopen input with setEnAble or resetDelayed.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsaro.xmweipay.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能实现:手势密码输入
 */
public class MyLockView extends View {

    /**
     * Read on every draw: drawSelectedLines and drawPreviewLines recolor all lines from it, and
     * handleMove keeps already selected dots highlighted only while it is true.
     */
    private boolean valid = true;//输入是否正确的标记,为false时连线显示出错样式
    private boolean initialized = false;// 是否已初始化
    private boolean touchEnabled = true;// 触屏是否可以输入
    private int touchLeft;// 触屏键盘小圆点左边距离视图的距离,即左边距
    private int touchTop;// 触屏键盘上小圆点距上边的距离
    private int previewLeft;// 顶部输入记录部分小圆点的左边距离
    private int previewTop;// 顶部输入记录部分小圆点距顶部的距离
    private int touchSpacing;//触屏键盘小圆点间隔
    private int previewSpacing;//输入记录小圆点间隔
    /**
     * Index 0–8 of the most recently added dot. clearSelection resets it to -1 at each
     * ACTION_DOWN.
     */
    int lastIndex = -1;// 触屏输入时上次的数字
    Resources resources;
    Context context;
    /**
     * Dot indexes joined in selection order, e.g. dots 0, 4, 8 give "048". It is emptied at each
     * new stroke.
     */
    String password;//获取到的密码
    private Paint linePaint, titlePaint, subtitlePaint, fillPaint, innerPaint, strokePaint, previewLinePaint, previewFillPaint, previewInnerPaint, previewStrokePaint;
    /**
     * Row-major: index 3*row + column, the same order previewDots uses, so one index addresses
     * both grids.
     */
    protected List<Dot> touchDots;//触屏键盘上的小圆点
    protected List<Dot> previewDots;//输入记录小圆点
    /**
     * One segment per selected dot. The newest always has zero length, starting and ending at the
     * latest dot, until the next dot closes it.
     */
    protected List<LineSegment> selectedLines;//输入数字间的连线
    protected List<Integer> selectedIndexes;//输入的数字索引
    protected List<LineSegment> previewLines;//输入记录小圆点间的连线
    protected PasswordListener passwordListener;//触屏输入监听接口
    public TipInfo tipInfo;//提示框,关于提示的内容和提示标记的位置等

    public MyLockView(Context context) {
        super(context);
        this.context = context;
    }

    public MyLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    //屏幕适配的布局总高度,输入键盘的总高度为总宽度的462/375
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // All three modes take the offered width as is, and the height is derived from it below.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = 0;

        switch (mode) {
            case MeasureSpec.AT_MOST:
                size = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                size = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                size = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }

        // Integer math, e.g. width 750 gives height 750*462/375 = 924.
        setMeasuredDimension(size, size * 462 / 375);

    }

    // 父类最终调用
    @Override
    protected void onDraw(Canvas canvas) {
        // 初始化元素
        if (!initialized) {
            // First-draw setup: getWidth() is only known after layout, so every size is computed
            // here once and later width changes do not move dots. initState must run before the
            // create calls because it sets resources, the grid metrics and the lists they fill.
            password = "";
            initialized = true;
            setCanTouch(true);
            initState();
            createTouchDots();
            initPreview();
            createPreviewDots();
        }

        // Later calls paint over earlier ones, so touch lines sit above the touch dots and preview
        // lines above the preview dots.
        drawTips(canvas);// 绘制文字

        drawTouchDots(canvas);
        drawSelectedLines(canvas);
        drawPreviewDots(canvas);
        drawPreviewLines(canvas);

        // 绘制完成
        super.onDraw(canvas);
    }

    private void drawTips(Canvas canvas) {

        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(tipInfo.titleSize);
        titlePaint.setColor(tipInfo.titleColor);

        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextSize(tipInfo.subtitleSize);
        subtitlePaint.setColor(tipInfo.subtitleColor);

        // Approximate centering that treats each character as titleSize wide, e.g. width 750 with
        // a 4-character title at size 33 starts at (750-132)/2 = 309.
        canvas.drawText(tipInfo.title, (getWidth() - tipInfo.title.length() * tipInfo.titleSize) / 2,
                tipInfo.titleBaseline, titlePaint);

        canvas.drawText(tipInfo.subtitle, (getWidth() - tipInfo.subtitle.length() * tipInfo.subtitleSize) / 2,
                tipInfo.subtitleBaseline, subtitlePaint);
    }

    public void setSendPasswordEvent(PasswordListener l) {
        passwordListener = l;
    }

    //是否可以输入触屏密码 true--可以输入
    public synchronized void setEnAble(boolean enable) {
        // Disabling shows every touch dot in state 3 and colors both line lists by valid. Enabling
        // returns dots to state 0 and drops the touch lines but keeps previewLines.
        setCanTouch(enable);
        // 触屏键盘
        if (touchDots != null) {
            for (int i = 0; i < touchDots.size(); i++) {
                Dot dot = touchDots.get(i);
                if (enable) {
                    dot.applyState(0);
                } else {
                    dot.applyState(3);
                }
            }
        }
        // 输入记录框
        if (enable) {
            selectedLines.clear();//复位触屏滑动亮线
        } else {
            // These colors last only until the next draw, where drawSelectedLines and
            // drawPreviewLines reapply state 1 or 2 from valid.
            if (selectedLines != null) {
                for (int i = 0; i < selectedLines.size(); i++) {
                    LineSegment ls = selectedLines.get(i);
                    if (valid) {
                        ls.applyState(0);
                    } else {
                        ls.applyState(2);
                    }
                }
            }
            if (previewLines != null) {
                for (int i = 0; i < previewLines.size(); i++) {
                    LineSegment lsm = previewLines.get(i);
                    if (valid) {
                        lsm.applyState(0);
                    } else {
                        lsm.applyState(2);
                    }
                }
            }
        }
        postInvalidate();
    }

    public boolean isTouchEnabled() {
        return isCanTouch();
    }

    /**
     * Acts only while valid is true, painting each dot of the last stroke in the error state. It
     * needs the first draw done, since selectedIndexes and touchDots start null.
     */
    public void setError() {
        if (valid) {
            for (int i = 0; i < selectedIndexes.size(); i++) {
                int index = selectedIndexes.get(i);
                Dot dot = touchDots.get(index);
                dot.applyState(2);
            }
            if (selectedLines != null) {
                for (int i = 0; i < selectedLines.size(); i++) {
                    LineSegment lineSegment = selectedLines.get(i);
                    lineSegment.applyState(0);
                }
            }
        }
    }

    /**
     * Waits delayMillis on a new background thread, then posts the reset to the UI thread. The
     * reset returns every dot to state 0, clears both line lists, selectedIndexes, the subtitle
     * and password, then calls setEnAble(enable). An interrupted sleep only logs and resets early.
     * lastIndex is left as is until the next ACTION_DOWN.
     */
    public void resetDelayed(final int delayMillis, final boolean enable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The lists are the ones onDraw and handleMove use, so they change on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < touchDots.size(); i++) {
                            Dot dot = touchDots.get(i);
                            dot.applyState(0);
                            previewDots.get(i).applyState(0);
                        }
                        selectedLines.clear();
                        selectedIndexes.clear();
                        previewLines.clear();
                        tipInfo.setSubtitle("");
                        password = "";
                        setEnAble(enable);
                        postInvalidate();
                    }
                });
            }
        }).start();
    }

    // 输入中触屏轨迹
    public synchronized void handleMove(MotionEvent input) {
        // A point hits a dot when its squared distance to the center is below outerRadius². E.g.
        // at width 750, outerRadius is 72 and column centers are x = 148, 375, 602, so a touch at
        // x 200 on the first row's y lies 52 px from dot 0 and hits it.
        for (int i = 0; i < touchDots.size(); i++) {// 遍历所有点,看手指指的点是哪一个
            Dot dot = touchDots.get(i);
            // When valid is false, selected dots skip this branch, fail the not-selected check
            // below and are shown as normal again.
            if (selectedIndexes.contains(i) && valid) {//已经过的点保持选中样式
                dot.applyState(1);
            } else {
                int ex = (int) (input.getX() - dot.centerX);
                int ey = (int) (input.getY() - dot.centerY);
                // The preview dot with the same index mirrors the touch dot's state.
                Dot secondDot = previewDots.get(i);
                if (ex * ex + ey * ey < dot.outerRadius * dot.outerRadius && !selectedIndexes.contains(i)) {//如果手指指上这个点且该点未经过,则进入该if
                    if (valid) {
                        secondDot.applyState(1);
                        dot.applyState(1);
                    }
                    // Each dot enters selectedIndexes at most once per stroke, because the
                    // enclosing test already requires it to be unselected.
                    if (i != lastIndex) {//即刚点的点之前的点未经过
                        lastIndex = i;
                        selectedIndexes.add(i);
                        // Appends the decimal index, one character per dot.
                        password = password + lastIndex;
                        //滑动登录,设置当该点按下时的滑动亮线
                        if (selectedLines.size() != 0) {
                            // Closes the open segment at this dot's center, then opens a new
                            // zero-length one here, so n selected dots leave n segments with n-1
                            // visible.
                            LineSegment previous = selectedLines.get(selectedLines.size() - 1);
                            previous.endX = dot.centerX;
                            previous.endY = dot.centerY;
                        }
                        LineSegment line = new LineSegment();
                        line.startX = dot.centerX;
                        line.startY = dot.centerY;
                        line.endX = dot.centerX;
                        line.endY = dot.centerY;
                        selectedLines.add(line);
                        //设置输入记录小圆点连线
                        if (previewLines.size() != 0) {
                            // Same close-then-open pattern on the preview grid.
                            LineSegment previousSegment = previewLines.get(previewLines.size() - 1);
                            previousSegment.endX = secondDot.centerX;
                            previousSegment.endY = secondDot.centerY;
                        }
                        LineSegment segment = new LineSegment();
                        segment.startX = secondDot.centerX;
                        segment.startY = secondDot.centerY;
                        segment.endX = secondDot.centerX;
                        segment.endY = secondDot.centerY;
                        previewLines.add(segment);
                    }
                } else {//如果手指没有指上这个点,则使这个点显示正常
                    // Dots not under the finger and not kept selected fall back to normal on every
                    // move event.
                    secondDot.applyState(0);
                    dot.applyState(0);
                }
            }
        }
    }

    //开始新的输入时,所有的线又重新连线
    private void clearSelection() {
        // Only selectedLines is checked for null; the other lists are created in the same
        // first-draw block.
        if (selectedLines != null) {
            selectedLines.clear();
            selectedIndexes.clear();
            previewLines.clear();
            password = "";
            lastIndex = -1;
        }
    }

    //完成输入时,完成渲染,输入2个及以下默认为输入非法,则之前的输入内容全部复位
    private synchronized void finishInput() {
        // size() equals the number of dots joined, so three or more submit. E.g. a stroke over
        // dots 0, 1, 2 sends "012" and disables touch until setEnAble or resetDelayed turns it
        // back on.
        if (selectedLines.size() > 2) {//判断输入是否非法,2个以上合法,2个及以下非法
            setCanTouch(false);
            if (passwordListener != null) {
                passwordListener.onPasswordComplete(password);
            }
        } else {
            // A stroke of one or two dots is dropped: dots return to normal, lines and password
            // are cleared, and touch stays enabled.
            if (touchDots != null) {
                for (int i = 0; i < touchDots.size(); i++) {
                    Dot dot = touchDots.get(i);
                    dot.applyState(0);
                }
                selectedLines.clear();
                password = "";
            }
        }
    }

    //获取密码
    protected String getPasswprd() {
        return password;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果不可以输入则不填入事件
        if (!touchEnabled) {
            // Returning false while disabled leaves the gesture unconsumed, so its later events
            // are not delivered here.
            return isCanTouch();
        }
        //触屏动作的流程
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按下
                clearSelection();
                break;
            case MotionEvent.ACTION_MOVE: //滑动
                handleMove(event);// 输入中
                invalidate();
                break;
            case MotionEvent.ACTION_UP://抬起
            case MotionEvent.ACTION_CANCEL:
                finishInput();// 完成输入,提交密码
                invalidate();
                break;
        }
        // After a submitted stroke touchEnabled is false, so that ACTION_UP already returns false.
        return isCanTouch();
    }

    private void drawSelectedLines(Canvas canvas) {
        linePaint.setAntiAlias(true);
        for (int i = 0; i < selectedLines.size(); i++) {
            LineSegment line = selectedLines.get(i);
            // Line state is reapplied on every draw: 1 while valid, 2 after setValid(false).
            if (valid) {
                line.applyState(1);
            } else {
                line.applyState(2);
            }
            linePaint.setColor(line.color);
            linePaint.setStrokeWidth(line.strokeWidth);
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, linePaint);
        }
    }

    private void drawPreviewLines(Canvas canvas) {
        previewLinePaint.setAntiAlias(true);
        for (int i = 0; i < previewLines.size(); i++) {
            LineSegment lm = previewLines.get(i);
            if (valid) {
                lm.applyState(1);
            } else {
                lm.applyState(2);
            }
            previewLinePaint.setColor(lm.color);
            // previewStrokeWidth is the thin width meant for the preview grid.
            previewLinePaint.setStrokeWidth(lm.previewStrokeWidth);
            canvas.drawLine(lm.startX, lm.startY, lm.endX, lm.endY, previewLinePaint);
        }
    }

    private void drawTouchDots(Canvas canvas) {

        strokePaint.setAntiAlias(true);
        // Integer division gives the ring width in whole pixels, e.g. 750 and 1080 both give 2,
        // and widths below 375 give 0.
        strokePaint.setStrokeWidth(getWidth() / 375);
        strokePaint.setStyle(Paint.Style.STROKE);
        innerPaint.setAntiAlias(true);

        for (int i = 0; i < touchDots.size(); i++) {
            Dot dot = touchDots.get(i);
            strokePaint.setColor(dot.strokeColor);
            innerPaint.setColor(dot.innerColor);

            fillPaint.setColor(dot.fillColor);
            fillPaint.setAntiAlias(true);
            // Drawn as ring, then a filled disc of the same radius, then the inner disc, so the
            // fill covers the inner half of the ring stroke.
            canvas.drawCircle(dot.centerX, dot.centerY, dot.outerRadius, strokePaint);
            canvas.drawCircle(dot.centerX, dot.centerY, dot.outerRadius, fillPaint);
            canvas.drawCircle(dot.centerX, dot.centerY, dot.innerRadius, innerPaint);
        }
    }

    private void drawPreviewDots(Canvas canvas) {
        previewStrokePaint.setAntiAlias(true);
        previewStrokePaint.setStrokeWidth(getWidth() / 375);
        previewStrokePaint.setStyle(Paint.Style.STROKE);
        previewInnerPaint.setAntiAlias(true);

        for (int i = 0; i < previewDots.size(); i++) {
            Dot dot = previewDots.get(i);
            previewStrokePaint.setColor(dot.strokeColor);
            previewInnerPaint.setColor(dot.innerColor);

            previewFillPaint.setColor(dot.fillColor);
            previewFillPaint.setAntiAlias(true);
            // All three circles use previewRadius, so the last one, in innerColor, is what fills
            // the preview dot.
            canvas.drawCircle(dot.centerX, dot.centerY, dot.previewRadius, previewStrokePaint);
            canvas.drawCircle(dot.centerX, dot.centerY, dot.previewRadius, previewFillPaint);
            canvas.drawCircle(dot.centerX, dot.centerY, dot.previewRadius, previewInnerPaint);
        }
    }

    protected void initState() {
        // resources must be set before TipInfo and any Dot.applyState, since both read colors
        // through it.
        resources = context.getResources();
        tipInfo = new TipInfo();
        touchDots = new ArrayList<Dot>();
        selectedLines = new ArrayList<LineSegment>();
        selectedIndexes = new ArrayList<Integer>();
        // Touch grid metrics, e.g. width 750: left 76, top 316, spacing 83.
        touchLeft = getWidth() * 38 / 375;
        touchTop = getWidth() * 158 / 375;
        touchSpacing = (int) (41.5 * getWidth() / 375.0);
        innerPaint = new Paint();
        strokePaint = new Paint();
        titlePaint = new Paint();
        subtitlePaint = new Paint();
        fillPaint = new Paint();
        linePaint = new Paint();
    }

    protected void initPreview() {
        previewDots = new ArrayList<Dot>();
        previewLines = new ArrayList<LineSegment>();
        // getWidth()/375 is truncated first, e.g. width 750 gives left 375 - 2*35 = 305, top 160,
        // spacing 20. Width 1080 also scales by 2 here.
        previewLeft = getWidth() / 2 - getWidth() / 375 * 35;
        previewTop = getWidth() * 80 / 375;
        previewSpacing = getWidth() * 10 / 375;
        previewStrokePaint = new Paint();
        previewInnerPaint = new Paint();
        previewFillPaint = new Paint();
        previewLinePaint = new Paint();
    }

    private void createTouchDots() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Dot dot = new Dot();
                dot.applyState(0);
                // Centers step by spacing plus one diameter, e.g. width 750 gives x 148, 375, 602
                // and y 388, 615, 842.
                dot.centerX = touchLeft + dot.outerRadius + (touchSpacing + dot.outerRadius * 2) * j;
                dot.centerY = touchTop + dot.outerRadius + (touchSpacing + dot.outerRadius * 2) * i;
                touchDots.add(dot);
            }
        }
    }

    private void createPreviewDots() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Dot dot = new Dot();
                dot.applyState(0);
                // Same layout with previewRadius, e.g. width 750: radius 12, x 317, 361, 405 and y
                // 172, 216, 260.
                dot.centerX = previewLeft + dot.previewRadius + (previewSpacing + dot.previewRadius * 2) * j;
                dot.centerY = previewTop + dot.previewRadius + (previewSpacing + dot.previewRadius * 2) * i;
                previewDots.add(dot);
            }
        }
    }

    public boolean isCanTouch() {
        return touchEnabled;
    }

    public void setCanTouch(boolean touchAble) {
        this.touchEnabled = touchAble;
    }

    /**
     * Only stores the flag; colors follow at the next draw or through setError/setEnAble.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Tip text and its style, built inside initState once resources is set. Sizes scale with
     * width, e.g. width 750 gives title baseline 80, subtitle baseline 137 and sizes 33 and 29.
     * Both strings start empty.
     */
    public class TipInfo {
        String title;
        String subtitle;
        int titleBaseline;// 标题基准线高度
        int subtitleBaseline;// 副标题
        int titleColor;// 标题颜色
        int subtitleColor;// 副标题颜色
        int titleSize;// 标题字体大小
        int subtitleSize;// 副标题字体大小

        public TipInfo() {

            title = "";
            subtitle = "";
            titleBaseline = getWidth() * 40 / 375;
            subtitleBaseline = (int) ((40 + 28.5) * getWidth() / 375);
            titleColor = resources.getColor(R.color.color_text_21);
            subtitleColor = resources.getColor(R.color.lock_tip_bottom);
            titleSize = (int) (16.5 * getWidth() / 375);
            subtitleSize = (int) (14.5 * getWidth() / 375);
        }

        public void setTitle(String msg) {
            title = msg;
        }

        public void setSubtitle(String subMsg) {
            subtitle = subMsg;
        }
    }

    class LineSegment {
        int startX;
        int startY;
        int endX;
        int endY;
        int color;
        /**
         * Fixed when the segment is created from the truncated width/375, e.g. 750 and 1080 both
         * give 20.
         */
        int strokeWidth = getWidth() / 375 * 10;//触屏连线粗细
        int previewStrokeWidth = getWidth() / 375;//输入记录连线粗细

        // 0:正常 1:选中 2:出错
        public void applyState(int state) {
            switch (state) {
                case 0:
                    color = resources.getColor(R.color.lock_line_error);
                    break;
                case 1:
                    color = resources.getColor(R.color.lock_line_right);
                    break;
                case 2:
                    color = resources.getColor(R.color.lock_line_error);
                    break;
                default:
                    break;
            }
        }
    }

    class Dot {
        /**
         * Sizes are fixed at construction from the current width, e.g. 750 gives outer 72, inner
         * 26 and preview 12.
         */
        public int outerRadius = getWidth() * 36 / 375;
        public int innerRadius = getWidth() * 13 / 375;
        public int previewRadius = getWidth() * 6 / 375;

        int ringWidth = getWidth() * 2 / 375;
        public int strokeColor;
        public int innerColor;
        public int fillColor;
        int centerX;
        int centerY;

        // 外环圆,内环圆,填充的颜色; 0:正常 1:选中 2:出错 3:不可操作
        public void applyState(int state) {
            switch (state) {
                case 0:
                    strokeColor = resources.getColor(R.color.dot_stroke_unchecked);
                    innerColor = resources.getColor(R.color.dot_inner_unchecked);
                    fillColor = resources.getColor(R.color.dot_fill_unchecked);

                    break;
                case 1:
                    strokeColor = resources.getColor(R.color.dot_stroke_checked);
                    innerColor = resources.getColor(R.color.dot_inner_checked);
                    fillColor = resources.getColor(R.color.dot_fill_checked);
                    break;
                case 2:
                    strokeColor = resources.getColor(R.color.dot_stroke_error);
                    innerColor = resources.getColor(R.color.dot_inner_error);
                    fillColor = resources.getColor(R.color.dot_fill_error);
                    break;
                case 3:// 不可操作状态
                    strokeColor = resources.getColor(R.color.dot_stroke_unenable);// 环
                    innerColor = resources.getColor(R.color.dot_inner_unenable);// 点
                    fillColor = resources.getColor(R.color.dot_fill_unenable);
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Called from finishInput during touch handling with the digit string of a stroke of three or
     * more dots.
     */
    public interface PasswordListener {
        void onPasswordComplete(String pwd);
    }
}
