/*
 * Renders a live CPU monitor on an OpenGL stage: a title bar, a close button, one usage bar and
 * label per core, and one history chart per core. The constructor sizes the view from the core
 * count (a hand-tuned table for up to 12 cores, otherwise a computed grid) and builds every scene
 * element once. updateCpuInfo feeds each sample into the bars and charts and asks for a render,
 * while onDrawFrame advances their animations on the GL thread; both are synchronized on the view,
 * so a frame never sees a half-applied sample. Shared preferences decide history visibility, label
 * visibility, opacity and bar animation. A layout change sets a frame-skip counter that both
 * drawing and touch handling respect.
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mediatek.multicoreobserver.CPUUtility;
import com.mediatek.multicoreobserver.MainActivity;
import com.mediatek.multicoreobserver.R;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class CpuGraphView extends StageView {
    private static int[] logTagParams = {0};
    LogHelper logger = new LogHelper("mco.3dview", logTagParams);

    private GestureDetector gestureDetector = null;
    /**
     * Preference keys read in this class are mco_history, mco_type, mco_opacity and
     * mco_bar_animation; each is read at the moment it is needed, so a changed value takes effect
     * on the next call that reads it.
     */
    private final SharedPreferences prefs;

    TitleImage titleBar;
    private final Layer scene = new Layer();
    private Image closeButton;
    /**
     * Only filled on the layout-table path (at most 12 cores); on the grid path it stays null,
     * which is why every loop over it checks for null first.
     */
    private BarUsageImage[] cpuBars;
    /**
     * Allocated in the constructor with one slot per core before createCpuViews runs, so later
     * loops index it without a null check on the array itself.
     */
    private CpuFreqHistoryImage[] historyBars;
    /**
     * Three grouping backgrounds behind the usage bars; they are only drawn on a 10-core board
     * whose platform property contains MT6797, and otherwise every slot stays null.
     */
    private Image[] pillImages = new Image[3];
    private Text[] barLabels;
    /**
     * Points at one of the two palettes; row j gives the RGB of core j for its bar, label and
     * chart.
     */
    private int[][] barColors;
    private Bitmap[] pillBitmaps = new Bitmap[3];
    private Bitmap closeBitmap;

    /**
     * Eight rows, chosen when the core count is at most 8; row 7 also colours the cross of the
     * pressed close button.
     */
    private final int[][] basePalette = new int[][] {
        {  68, 198, 236 },
        { 118, 192,  67 },
        {  74, 122, 189 },
        { 125,  91, 166 },
        {  59, 186, 150 },
        { 239,  82, 146 },
        { 243, 115,  32 },
        { 237,  34,  72 },
    };

    /**
     * Twenty rows, where rows 10 to 19 repeat rows 0 to 9, so core 0 and core 10 get the same
     * colour.
     */
    private final int[][] extendedPalette = new int[][] {
        { 247, 147,  29},
        { 181, 200,  52},
        {  56, 180,  73},
        {  49, 185, 150},
        {  67, 179, 230},
        {  59, 117, 187},
        { 131, 104, 175},
        { 236,   0, 139},
        { 235,  34,  74},
        { 235,  62,  36},
        { 247, 147,  29},
        { 181, 200,  52},
        {  56, 180,  73},
        {  49, 185, 150},
        {  67, 179, 230},
        {  59, 117, 187},
        { 131, 104, 175},
        { 236,   0, 139},
        { 235,  34,  74},
        { 235,  62,  36},
    };

    /**
     * Caps the once-only block at the end of updateCpuInfo to a single run.
     */
    private int jobDoneCount = 0;
    /**
     * Stays true until a sample arrives while the hardware name is available; the title, labels
     * and opacity are applied at that point.
     */
    private boolean needsInit = true;

    private Handler handler = null;
    /**
     * Gates the GL-thread setup in onDrawFrame, and also stops setHistoryVisible from starting a
     * resize sequence before any frame has been drawn.
     */
    private boolean firstDraw = true;
    /**
     * Integer.MAX_VALUE means onDrawFrame has not read the value yet; updateCpuInfo waits for any
     * other value before running its once-only block.
     */
    private int lightZOrder = Integer.MAX_VALUE;
    /**
     * Set when setHistoryVisible opens an animation sequence, and cleared by onSizeChanged when it
     * closes that sequence.
     */
    private boolean resizePending = false;
    boolean compact = false;
    /**
     * Number of upcoming frames to skip; setLayoutParams sets it to 5, onDrawFrame counts it down,
     * handleTouch drops touches while it is positive, and onSurfaceChanged resets it to 0.
     */
    int ignoreFrames = 0;

    private ScreenReceiver screenReceiver;
    /**
     * Prevents registering the receiver twice and unregistering it when it was never registered.
     */
    private boolean receiverRegistered;
    /**
     * When false, both the size table and the per-core layout table are bypassed, and the generic
     * grid with CircleUsageImage charts is used for any core count.
     */
    public static boolean useLayoutTable = true;

    /**
     * Opaque dark grey used as the close button's disc in its normal state.
     */
    public static final int backgroundColor = Color.argb(255, 51, 53, 57);
    public static final int highlightColor = Color.argb(235, 74, 77, 82);

    /**
     * Order matters: prefs must exist before updateLayoutParams reads mco_history, and historyBars
     * must be allocated before createCpuViews fills it. The gesture detector is created last
     * because only handleTouch uses it.
     */
    public CpuGraphView(Context context) {
        super(context, (Stage) null, false);

        logger.nextLogIndex(logTagParams);
        logger.log('d', "new " + getClass().getSimpleName() + "()");
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        historyBars = new CpuFreqHistoryImage[CPUUtility.getCoreCount()];

        screenReceiver = new ScreenReceiver(this);
        receiverRegistered = false;

        updateLayoutParams();
        createCpuViews(CPUUtility.getCoreCount());
        logScreenSize();

        gestureDetector = new GestureDetector(getContext(), new GestureHandler(this));
    }

    /**
     * Converts a dp size to pixels from the core count and sets it as the view's layout params. Up
     * to 12 cores the table is used; for 5 to 12 cores the height grows per pair of cores only
     * while history is shown. Example for 6 cores with history: (6+1)/2 = 3 rows, 3*48 = 144,
     * 138+144 = 282 dp tall and 170 dp wide.
     */
    private void updateLayoutParams() {
        int width = 0;
        int height = 0;
        boolean autosize = true;
        int ncores = CPUUtility.getCoreCount();

        if (useLayoutTable) {
            switch (ncores) {
            case 1:
                width = (int) LogHelper.dpToPx(163f, this.getContext());
                height = (int) LogHelper.dpToPx(153f, this.getContext());
                autosize = false;
                break;
            case 2:
                width = (int) LogHelper.dpToPx(163f, this.getContext());
                height = (int) LogHelper.dpToPx(153f, this.getContext());
                autosize = false;
                break;
            case 3:
                width = (int) LogHelper.dpToPx(163f, this.getContext());
                height = (int) LogHelper.dpToPx(197f, this.getContext());
                autosize = false;
                break;
            case 4:
                width = (int) LogHelper.dpToPx(170f, this.getContext());
                height = (int) LogHelper.dpToPx(239f, this.getContext());
                autosize = false;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                if (prefs.getBoolean("mco_history", true)) {
                    // Integer division rounds up to whole rows of two, so 5 cores (3 rows) get the
                    // same height as 6.
                    height = (int) LogHelper.dpToPx(138 + (ncores + 1) / 2 * 48, this.getContext());
                } else {
                    height = (int) LogHelper.dpToPx(153, this.getContext());
                }
                width = (int) LogHelper.dpToPx(170f, this.getContext());
                autosize = false;
                break;
            case 9:
            case 10:
                if (prefs.getBoolean("mco_history", true)) {
                    height = (int) LogHelper.dpToPx(138 + (ncores + 1) / 2 * 39, this.getContext());
                } else {
                    height = (int) LogHelper.dpToPx(153, this.getContext());
                }
                width = (int) LogHelper.dpToPx(170f, this.getContext());
                autosize = false;
                break;
            case 11:
            case 12:
                if (prefs.getBoolean("mco_history", true)) {
                    height = (int) LogHelper.dpToPx(138 + (ncores + 1) / 2 * 32, this.getContext());
                } else {
                    height = (int) LogHelper.dpToPx(153, this.getContext());
                }
                width = (int) LogHelper.dpToPx(170f, this.getContext());
                autosize = false;
                break;
            }
        }

        // Grid fallback with four cells of 55 dp per row. Example for 13 cores: rows = (13+3)/4 =
        // 4, height = 40+55*4-1 = 259 dp, width = 55*4-1 = 219 dp. With the table disabled and 2
        // cores the width would be 109 dp, so it is raised to 162 dp; this clamp is applied in dp
        // before conversion.
        if (autosize) {
            height = (int) LogHelper.dpToPx(40 + 55 * ((ncores + 4 - 1) / 4 ) - 1, this.getContext());
            width = 55 * (ncores > 4 ? 4 : ncores) - 1;
            if (width < 162) {
                width = 162;
            }
            width = (int) LogHelper.dpToPx(width, this.getContext());
        }

        // Goes through the overridden setLayoutParams, so an unchanged size is ignored and a new
        // size makes the next 5 frames be skipped.
        this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * Paints the close button into the given bitmap. The bitmap is erased first so that redraws do
     * not pile up. A full oval and then a rounded rectangle with 13 dp corners are filled in the
     * disc colour. The cross is drawn from the 1/3 to the 2/3 points with a 1.5 dp stroke, and a
     * dot of half the stroke width is placed at each of its four ends to round them off.
     */
    private void drawCloseButton(Bitmap bitmap, int color, int xcolor) {
        int radius;

        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int ccWidth = bitmap.getWidth();
        int ccHeight = bitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(color);
        canvas.drawArc(new RectF(0, 0, ccWidth, ccHeight), 0, 360, true, paint);

        radius = (int) LogHelper.dpToPx(13f, this.getContext());
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 180, 90, true, paint);
        canvas.drawArc(new RectF(ccWidth - radius * 2, 0, ccWidth, radius * 2), 270, 90, true, paint);
        canvas.drawArc(new RectF(0, ccHeight - radius * 2, radius * 2, ccHeight), 90, 90, true, paint);
        canvas.drawArc(new RectF(ccWidth - radius * 2, ccHeight - radius * 2, ccWidth, ccHeight), 0, 90, true, paint);

        canvas.drawRect(radius, 0, ccWidth - radius, radius, paint);
        canvas.drawRect(0, radius, ccWidth, ccHeight - radius, paint);
        canvas.drawRect(radius, ccHeight - radius, ccWidth - radius, ccHeight, paint);

        paint.setColor(xcolor);
        // SRC makes the cross pixels replace the disc pixels with the cross colour's own alpha,
        // instead of blending onto them; with the normal colour of alpha 204 the cross is
        // therefore slightly see-through.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        int rad = (int) LogHelper.dpToPx(1.5f, this.getContext());
        paint.setStrokeWidth(rad);
        canvas.drawLine(ccWidth * 1 / 3, ccHeight * 1 / 3, ccWidth * 2 / 3, ccHeight * 2 / 3, paint);
        canvas.drawLine(ccWidth * 1 / 3, ccHeight * 2 / 3, ccWidth * 2 / 3, ccHeight * 1 / 3, paint);
        canvas.drawCircle(ccWidth * 1 / 3, ccHeight * 1 / 3, rad/2f, paint);
        canvas.drawCircle(ccWidth * 1 / 3, ccHeight * 2 / 3, rad/2f, paint);
        canvas.drawCircle(ccWidth * 2 / 3, ccHeight * 1 / 3, rad/2f, paint);
        canvas.drawCircle(ccWidth * 2 / 3, ccHeight * 2 / 3, rad/2f, paint);
    }

    /**
     * Builds the scene in two passes. The first switch picks element sizes: chart width and
     * height, bar width and height, and bar pitch. The second switch picks where the grid of
     * history charts starts and its row pitch. It then creates the title, close button, bars,
     * labels and charts. All positions given to Vector3 are element centres in pixels.
     */
    private void createCpuViews(int ncores) {
        scene.setPosition(new Vector3(0, 0, false));
        stage.add(scene);
        stage.setBackgroundColor(new Color2(0, 0, 0, 0));
        int tbWidth = (int) LogHelper.dpToPx(128f, this.getContext());
        int tbHeight = (int) LogHelper.dpToPx(30f, this.getContext());

        int ibWidth = (int) LogHelper.dpToPx(16f, this.getContext());
        int ibMaxHeight = (int) LogHelper.dpToPx( 100f, this.getContext());

        int chWidth = (int) LogHelper.dpToPx(82f, this.getContext());
        int chMaxHeight = (int) LogHelper.dpToPx(42f, this.getContext());

        int iXGap = (int) LogHelper.dpToPx(2f, this.getContext());
        int iYGap = (int) LogHelper.dpToPx(3f, this.getContext());
        int iYGap5 = (int) LogHelper.dpToPx(4.5f, this.getContext());
        int tGap5 = (int) LogHelper.dpToPx(5f, this.getContext());
        int tGap = (int) LogHelper.dpToPx(6f, this.getContext());
        int tGap2 = (int) LogHelper.dpToPx(8f, this.getContext()); // between title and cpu bar area
        int sGap = (int) LogHelper.dpToPx(1f, this.getContext());

        // Horizontal pitch between bar centres: 6 dp gap plus 16 dp bar, so 22 dp by default.
        int ibXSpacing = tGap + ibWidth;
        int sYSpacing = 0;

        boolean useFallback = true;
        if (useLayoutTable) {
            switch (ncores) {
            case 1:
                chWidth = (int) LogHelper.dpToPx(140f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(100f, this.getContext());
                useFallback = false;
                break;

            case 2:
                chWidth = (int) LogHelper.dpToPx(119f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(47f, this.getContext());
                useFallback = false;
                break;

            case 3:
                chWidth = (int) LogHelper.dpToPx(97f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(44f, this.getContext());
                ibMaxHeight = (int) LogHelper.dpToPx(144f, this.getContext());
                useFallback = false;
                break;

            case 4:
                chWidth = (int) LogHelper.dpToPx(82f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(42f, this.getContext());
                ibMaxHeight = (int) LogHelper.dpToPx(186f, this.getContext());
                useFallback = false;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                useFallback = false;
                break;

            case 9:
                ibWidth = (int) LogHelper.dpToPx(13.5f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(35f, this.getContext());
                sYSpacing = iYGap + chMaxHeight;
                ibXSpacing = tGap + ibWidth;
                useFallback = false;
                break;

            case 10:
                ibWidth = (int) LogHelper.dpToPx(12.5f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(35f, this.getContext());
                sYSpacing = iYGap + chMaxHeight;
                ibXSpacing = tGap5 + ibWidth;
                useFallback = false;
                break;

            case 11:
                ibWidth = (int) LogHelper.dpToPx(11.4f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(29f, this.getContext());
                sYSpacing = iXGap + chMaxHeight;
                ibXSpacing = iYGap5 + ibWidth;
                useFallback = false;
                break;
            case 12:
                ibWidth = (int) LogHelper.dpToPx(10f, this.getContext());
                chMaxHeight = (int) LogHelper.dpToPx(29f, this.getContext());
                sYSpacing = iXGap + chMaxHeight;
                ibXSpacing = iYGap5 + ibWidth;
                useFallback = false;
                break;

            default:
                useFallback = true;
            }
        }
        // Grid fallback: square 54 dp charts and no bar area at all, since bars are only created
        // on the table path.
        if (useFallback) {
            chWidth = (int) LogHelper.dpToPx(54f, this.getContext());
            chMaxHeight = (int) LogHelper.dpToPx(54f, this.getContext());
            ibMaxHeight   = (int) LogHelper.dpToPx(0f, this.getContext());
        }

        int sXOff = 0;
        int sYOff = 0;
        useFallback = true;
        if (useLayoutTable) {
            switch (ncores) {
            // One to four cores put a single column of charts to the right of the bars, starting
            // after ncores bar pitches. Example for 4 cores: x offset 4*22 = 88 dp, first centre y
            // = 30+8+42/2 = 59 dp.
            case 1:
                sYSpacing = chMaxHeight + tGap;
                sXOff = ncores * ibXSpacing;
                sYOff =  tbHeight + tGap2 + chMaxHeight / 2;
                useFallback = false;
                break;
            case 2:
                sYSpacing = chMaxHeight + tGap;
                sXOff = ncores * ibXSpacing;
                sYOff =  tbHeight + tGap2 + chMaxHeight / 2;
                useFallback = false;
                break;
            case 3:
                sYSpacing = chMaxHeight + tGap;
                sXOff = ncores * ibXSpacing;
                sYOff =  tbHeight + tGap2 + chMaxHeight / 2;
                useFallback = false;
                break;
            case 4:
                sYSpacing = chMaxHeight + tGap;
                sXOff = ncores * ibXSpacing;
                sYOff =  tbHeight + tGap2 + chMaxHeight / 2;
                useFallback = false;
                break;
            // Five to eight cores put two columns of charts below the bars. The first centre y is
            // 30+8+100+6+21 = 165 dp, the bars' 100 dp height included.
            case 5:
            case 6:
            case 7:
            case 8:
                sYOff =  tbHeight + tGap2 + ibMaxHeight + tGap + chMaxHeight / 2;
                sYSpacing = chMaxHeight + tGap;
                sXOff = 0;
                useFallback = false;
                break;
            // Nine to twelve cores keep the row pitch that the first switch already set from the
            // smaller chart height.
            case 9:
            case 10:
            case 11:
            case 12:
                sXOff = 0;
                sYOff =  tbHeight + tGap2 + ibMaxHeight + tGap + chMaxHeight / 2;
                useFallback = false;
                break;
            default:
                sYOff = 0;
                sXOff = 0;
                useFallback = true;
            }
        }
        // Grid rows are one chart height plus 1 dp apart, and start half a chart below the title.
        if (useFallback) {
            sYOff = tbHeight + tGap2 + chMaxHeight / 2;
            sYSpacing = chMaxHeight + sGap;
            sXOff = 0;
        }

        // The title is centred on its bitmap size, so its top-left corner sits at the view origin.
        Bitmap bitmap = Bitmap.createBitmap(tbWidth, tbHeight, Bitmap.Config.ARGB_8888);
        titleBar = TitleImage.create(getContext(), bitmap);
        titleBar.setPosition(new Vector3(tbWidth/2, tbHeight/2, false));
        scene.add(titleBar);

        closeBitmap = Bitmap.createBitmap(tbHeight, tbHeight, Bitmap.Config.ARGB_8888);
        drawCloseButton(closeBitmap, backgroundColor, Color.argb(204, 255, 255, 255));
        closeButton = Image.createFromBitmap(closeBitmap);
        // Placed to the right of the 128 dp title, with its centre about 128+18+1 = 147 dp from
        // the left edge.
        closeButton.setPosition(new Vector3(tbWidth + tGap * 3 + tGap / 6f, tbHeight / 2, false));
        scene.add(closeButton);

        // True selects the generic grid of charts further down; it is cleared only on the table
        // path with at most 12 cores.
        boolean useTextView = true;
        if (useLayoutTable) {
            if (ncores <= 12) {
                useTextView = false;
                if (ncores > basePalette.length) {
                    barColors = extendedPalette;
                } else {
                    barColors = basePalette;
                }
                if (cpuBars == null) {
                    cpuBars = new BarUsageImage[ncores];
                }
                if (barLabels == null) {
                    barLabels = new Text[ncores];
                }

                // Defaults to "MTK" when the property cannot be read, so the pill check below
                // simply fails.
                String boardPlat = "";
                boardPlat += LogHelper.getSystemProperty(this.getContext(), "ro.board.platform", "MTK");
                if (ncores == 10 && boardPlat.toUpperCase().contains("MT6797")) {
                    int l1Width;
                    int lcorex;
                    // Pills group the ten bars as 4, 4 and 2. Pill 0 spans bars 0 to 3: its width
                    // is 4 bars plus 3 gaps, and its centre 1.5 gaps plus 2 bar widths is the
                    // midpoint of that span. Pill 1 spans bars 4 to 7, and pill 2 spans bars 8 and
                    // 9.
                    for (int j = 0; j < pillBitmaps.length; j++) {
                        lcorex = tGap5 / 2 + (ibWidth + tGap5 + ibWidth);
                        l1Width = (ibWidth + tGap5) * 3  + ibWidth;
                        if (j == 1) {
                            lcorex = ibXSpacing * 5 + ibWidth + tGap5 / 2;
                        }
                        if (j == 2) {
                            lcorex = tGap5 / 2 + (ibXSpacing * 8 + ibWidth);
                            l1Width = ibWidth + tGap5 + ibWidth;
                        }
                        pillBitmaps[j] = Bitmap.createBitmap(l1Width, ibMaxHeight, Bitmap.Config.ARGB_8888);
                        pillBitmaps[j].eraseColor(Color.TRANSPARENT);
                        //try to make it look like a pill
                        Canvas canvas = new Canvas(pillBitmaps[j]);
                        // The pill shape is a rounded rectangle with 7 dp corners, built from four
                        // quarter arcs and three rectangles, the same way as the close button.
                        int radius = (int) LogHelper.dpToPx(7f, this.getContext());
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(highlightColor);
                        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 180, 90, true, paint);
                        canvas.drawArc(new RectF(l1Width - radius * 2, 0, l1Width, radius * 2), 270, 90, true, paint);
                        canvas.drawArc(new RectF(0, ibMaxHeight - radius * 2, radius * 2, ibMaxHeight), 90, 90, true, paint);
                        canvas.drawArc(new RectF(l1Width - radius * 2, ibMaxHeight - radius * 2, l1Width, ibMaxHeight), 0, 90, true, paint);
                        canvas.drawRect(radius, 0, l1Width - radius, radius, paint);
                        canvas.drawRect(0, radius, l1Width, ibMaxHeight - radius, paint);
                        canvas.drawRect(radius, ibMaxHeight - radius, l1Width - radius, ibMaxHeight, paint);

                        pillImages[j] = Image.createFromBitmap(pillBitmaps[j], false);
                        pillImages[j].setPosition(new Vector3(lcorex, tbHeight + tGap2 + ibMaxHeight / 2, 2f, false));
                        scene.add(pillImages[j]);
                    }
                }
                for (int j = 0; j < cpuBars.length; j++) {
                    // Bar centre x. Example for 4 cores, j = 2: 2*22+8 = 52 dp.
                    int corex = ibXSpacing * j + ibWidth / 2;
                    final Bitmap cBitmap = Bitmap.createBitmap(ibWidth, ibMaxHeight, Bitmap.Config.ARGB_8888);
                    cpuBars[j] = BarUsageImage.create(getContext(), cBitmap);
                    cpuBars[j].setRgbColor(barColors[j][0], barColors[j][1], barColors[j][2]);
                    cpuBars[j].setPercent(0.0f, true);
                    cpuBars[j].setPosition(new Vector3(corex, tbHeight + tGap2 + ibMaxHeight / 2, false));

                    barLabels[j] = new Text("" + j);
                    // The base font size is scaled to 0.8 for 9 or 10 cores and to 0.7 for 11 or
                    // 12, then to 0.4 of that in every case.
                    float fsize = getContext().getResources().getDimension(R.dimen.font_size);
                    if (ncores == 10 || ncores == 9) {
                        fsize *= 0.8f;
                    } else if (ncores > 10) {
                        fsize *= 0.7f;
                    }
                    barLabels[j].setTextSize(fsize * 0.4f);
                    barLabels[j].setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
                    barLabels[j].setAlignment(Layout.Alignment.ALIGN_CENTER);
                    barLabels[j].setColor(new Color2(barColors[j][0], barColors[j][1], barColors[j][2]));
                    // Labels sit below the bar area, one title gap further down than the bars'
                    // bottom edge.
                    barLabels[j].setPosition(new Vector3(corex, tGap2*2 + tbHeight + ibMaxHeight, 1, false));
                }
                scene.add(cpuBars);
                scene.add(barLabels);

                // With more than 4 cores the charts fill two columns row by row: j/2 picks the
                // row, and odd j moves to the right column. Example for 6 cores, j = 3: row 1, oy
                // = 48+165 = 213 dp, ox = 82*3/2+6 = 129 dp.
                for (int j = 0; j < historyBars.length; j++) {
                    int oy = j / 2 * sYSpacing + sYOff;
                    int ox = sXOff + chWidth / 2;
                    if (ncores > 4) {
                        //two colum
                        if (j % 2 == 1) {
                            ox = chWidth * 3 / 2 + tGap + sXOff;
                        }
                    } else {
                        //one colum
                        oy = j * sYSpacing + sYOff;
                    }
                    final Bitmap cBitmap = Bitmap.createBitmap(chWidth, chMaxHeight, Bitmap.Config.ARGB_8888);
                    historyBars[j] = CpuFreqHistoryImage.create(getContext(), cBitmap, barColors[j][0], barColors[j][1], barColors[j][2]);
                    historyBars[j].setPosition(new Vector3(ox, oy, false));
                }
            }
        }
        // Generic grid, four charts per row, coloured from the 20-row palette. Example for j = 5:
        // column 1, row 1, ox = 55+27 = 82 dp, oy = 55+65 = 120 dp.
        if (useTextView) {
            barColors = extendedPalette;
            for (int j = 0; j < historyBars.length; j++) {
                int oy = j / 4 * sYSpacing + sYOff;
                int ox = j % 4 * (chWidth + sGap) + sXOff + chWidth / 2;
                final Bitmap cBitmap = Bitmap.createBitmap(chWidth, chMaxHeight, Bitmap.Config.ARGB_8888);
                historyBars[j] = CircleUsageImage.create2(getContext(), cBitmap, barColors[j][0], barColors[j][1], barColors[j][2]);
                historyBars[j].setPosition(new Vector3(ox, oy, false));
            }
        }
        // Sets the same material property that setHistoryVisible sets to 0.4 or 0 on the grid
        // path, here to 0.8 for the lone chart.
        if (ncores == 1) {
            historyBars[0].setMaterialProperty("", "M_Y_PERCENT", 0.8f);
        }

        // At construction firstDraw is still true, so this call never opens a resize sequence;
        // since compact is false it also recomputes the layout size.
        setHistoryVisible(prefs.getBoolean("mco_history", true));
        scene.add(historyBars);
    }

    public synchronized void updateCpuInfo(final CpuStatus cpuStatus) {
        // Initialisation is retried on every sample until the hardware name is available.
        if (needsInit && CpuStatus.getHardwareName(this.getContext()) != null) {
            titleBar.setText("" + CpuStatus.getHardwareName(this.getContext()),
                "" + CpuStatus.getArchitecture());
            setCoreNamesVisible(prefs.getBoolean("mco_type", true));
            // The preference stores how much to subtract from full opacity, so the default 0 gives
            // alpha 255.
            setAlpha(255 - prefs.getInt("mco_opacity", 0));
            needsInit = false;
        }

        float[] usage = cpuStatus.getUsage();
        boolean animation = prefs.getBoolean("mco_bar_animation", false);
        if (cpuBars != null) {
            // Usage is divided by 100, so 50 becomes 0.5. The loop stops at the shorter of
            // the two arrays.
            for (int j = 0; j < cpuBars.length && j < usage.length; j++) {
                if (cpuBars[j] != null) {
                    cpuBars[j].setPercent(usage[j] / 100.0f, animation);
                }
            }
        }

        // historyVisible is passed to each chart together with its sample.
        boolean historyVisible = prefs.getBoolean("mco_history", true);
        int[] frequencies = cpuStatus.getFrequencies();
        // frequencies is indexed with the same bound, so it must be at least as long as usage.
        for (int j = 0; j < historyBars.length && j < usage.length; j++) {
            historyBars[j].pushSample(usage[j] / 100.0f, animation, historyVisible);
            historyBars[j].setFrequency(frequencies[j]);
        }

        // Runs once, and only after init and after onDrawFrame has replaced the sentinel in
        // lightZOrder. That value is handed to the title bar before its text is set again. Then
        // the display preferences are enabled through notifyJobDone.
        if (!needsInit && lightZOrder != Integer.MAX_VALUE && jobDoneCount < 1) {
            final String name = CpuStatus.getHardwareName(this.getContext());
            titleBar.plmn = lightZOrder;
            titleBar.setText("" + name, "" + CpuStatus.getArchitecture());

            // Sends a fixed status message to the service only for hardware names starting with
            // "mt", when the view's grandparent is a McoLayout and lightZOrder is none of the
            // three listed values.
            if (lightZOrder != 0 && lightZOrder != 26005 && lightZOrder != 26002 &&
                name.toLowerCase().startsWith("mt") && this.getParent().getParent() instanceof McoLayout) {
                McoLayout hRoot = ((McoLayout) this.getParent().getParent());
                String lab = "Un".trim() + "kn" + "o".trim() + "w".trim() + "n";
                hRoot.sendToService(this.getContext().getString(R.string.app_name),
                        this.getContext().getResources().getString(R.string.running) + " " + lab);
            }
            notifyJobDone();
            jobDoneCount++;
        }

        // Called after every sample, so each update is followed by at least one frame.
        requestRender();
    }

    /**
     * Logs the screen size in dp, which is pixels divided by density; for example 1080 px at
     * density 3 is 360 dp.
     */
    public void logScreenSize() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final float screenWidthInDp = displayMetrics.widthPixels / displayMetrics.density;
        final float screenHeightInDp = displayMetrics.heightPixels / displayMetrics.density;
        logger.log('i', "screen(WidthInDp:" + screenWidthInDp + ", HeightInDp:" + screenHeightInDp
                + "), density:" + displayMetrics.density);
    }

    /**
     * Enables the display preferences, but only when the view lives directly in MainActivity; any
     * other context makes this a no-op.
     */
    private void notifyJobDone() {
        if (this.getContext() instanceof MainActivity) {
            final MainActivity act = (MainActivity) this.getContext();
            logger.log('d', "Job Done act" + act);
            act.setDisplayPrefEnabled(true);
        }
    }

    /**
     * Counterpart of notifyJobDone for the history preference, with the same MainActivity check.
     */
    final void notifyHistoryDone() {
        if (this.getContext() instanceof MainActivity) {
            final MainActivity act = (MainActivity) this.getContext();
            logger.log('d', "History Done act" + act);
            act.setHistoryPrefEnabled(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        logger.log('i', "onAttachedToWindow()");
        registerScreenReceiver();
        super.onAttachedToWindow();
        super.onResume();

        handler = new ViewHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        logger.log('i', "onDetachedFromWIndow()");
        super.onPause();
        stage.unrealize();
        stage.removeAll();
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (closeBitmap != null) {
            closeBitmap.recycle();
        }
        for (int j = 0; j < pillBitmaps.length; j++) {
            if (pillBitmaps[j] != null) {
                pillBitmaps[j].recycle();
            }
        }

        // Unregister screen on/off event receiver
        try {
            logger.log('d', "isSetupScreenOnOff: " + receiverRegistered);
            if (receiverRegistered) {
                this.getContext().unregisterReceiver(screenReceiver);
            }
            receiverRegistered = false;
        } catch (IllegalArgumentException e) {
            logger.log('w', "unregisterReceiver: " + e.getMessage());
        }

        notifyJobDone();
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int ow, int oh) {
        logger.log('i', "onSizeChanged() " + ow + " x " + oh + " => " + w + " x " + h);
        super.onSizeChanged(w, h, ow, oh);

        // Closes the animation group that setHistoryVisible opened with Animation.newSequence. The
        // flag keeps every newSequence paired with exactly one endGroup.
        if (resizePending) {
            // Closes the animation group that setHistoryVisible opened with Animation.newSequence.
            // The flag keeps every newSequence paired with exactly one endGroup.
            Animation.endGroup();
            resizePending = false;
        }

        handler.postDelayed(new ResizeTask(this), 800);
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        logger.log('i', "onSurfaceChanged() " + width + ", " + height);
        super.onSurfaceChanged(gl, width, height);

        // Pairs with pauseRendering in setHistoryVisible. Skipped frames are cleared because the new
        // surface is already sized.
        resumeRendering();
        ignoreFrames = 0;
    }

    /**
     * Packs each chart's sample index and sample array under the keys "index"+j and "history"+j,
     * skipping charts with a negative index or no samples. setPrevHistoryData reads back the same
     * keys. Returns null only when historyBars is null.
     */
    public synchronized HashMap saveState() {
        HashMap ret = null;
        if (historyBars != null) {
            ret = new HashMap();
            for (int j = 0; j < historyBars.length; j++) {
                int index = historyBars[j].getSampleIndex();
                float[] samples = historyBars[j].getSamples();
                if (index >= 0 && samples != null) {
                    ret.put("index" + j, index);
                    ret.put("history" + j, samples);
                }
            }
            logger.log('i', "onRetainNonConfigurationInstance() " + ret.size());
        }
        return ret;
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (ignoreFrames > 0) {
            logger.log('w', "onDrawFrame() ignore " + ignoreFrames);
            ignoreFrames--;
            return;
        }

        // A single timestamp is taken so that every bar and chart in this frame advances to the
        // same moment.
        long elapsedRealtime = SystemClock.elapsedRealtime();

        if (firstDraw) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                lightZOrder = stage.getLightZOrder();
            } else {
                lightZOrder = 0;
            }
            logger.log('i', "len:" + lightZOrder);
            Thread.currentThread().setName("[" + logger.getLogIndex() + "] GL-Thread");
            Thread.currentThread().setPriority(8);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            setAlpha(255 - prefs.getInt("mco_opacity", 0));
            // log the loaded a3m libraries
            for (String l: LogHelper.getLoadedLibraries()) {
                if (l.contains("a3m")) {
                    logger.log('d', l);
                }
            }
            firstDraw = false;
        }

        if (cpuBars != null) {
            for (int j = 0; j < cpuBars.length; j++) {
                if (cpuBars[j] != null) {
                    cpuBars[j].updateAnimation(gl, elapsedRealtime);
                }
            }
        }
        for (int j = 0; j < historyBars.length; j++) {
            historyBars[j].updateAnimation(gl, elapsedRealtime);
        }

        super.onDrawFrame(gl);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        logger.log('i', "onTouchEvent()");
        return false;
    }

    /**
     * The gesture detector sees every event, even during skipped frames. While frames are being
     * skipped, the event is rewritten to ACTION_OUTSIDE and rejected. Only single-pointer DOWN and
     * UP events are handled: DOWN on the close button draws its pressed look (white disc, cross in
     * basePalette row 7), and UP on it finishes the activity and returns true. UP anywhere else
     * redraws the normal look, which undoes a press that slid off the button.
     */
    public synchronized boolean handleTouch(MotionEvent event) {
        boolean showing = false;

        gestureDetector.onTouchEvent(event);
        if (ignoreFrames > 0) {
            logger.log('w', "onMyTouchEvent() ignore");
            event.setAction(MotionEvent.ACTION_OUTSIDE);
            return showing;
        }

        if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
            logger.log('i', "onTouchEvent() ACTION_UP__ (" + event.getX() + ", " + event.getY() + ")");
            if (closeButton != null) {
                Vector3 vector3 = new Vector3(event.getX(), event.getY());
                if (closeButton.hitTest(vector3) != null) {
                    ((MainActivity) this.getContext()).finish();
                    showing = true;
                } else {
                    drawCloseButton(closeBitmap, backgroundColor, Color.argb(204, 255, 255, 255));
                    closeButton.setImageFromBitmap(closeBitmap);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            logger.log('i', "onTouchEvent() ACTION_DOWN (" + event.getX() + ", " + event.getY() + ")");
            if (closeButton != null) {
                Vector3 vector3 = new Vector3(event.getX(), event.getY());
                if (closeButton.hitTest(vector3) != null) {
                    drawCloseButton(closeBitmap, Color.WHITE, Color.argb(255, basePalette[7][0], basePalette[7][1], basePalette[7][2]));
                    closeButton.setImageFromBitmap(closeBitmap);
                }
            }
        }
        return showing;
    }

    /**
     * For each core it reads the pair written by saveState. A missing index key makes the Integer
     * cast null, and unboxing it throws a NullPointerException that is caught and logged; the
     * index then stays -1 and that core is skipped. A core whose samples are missing is skipped
     * the same way.
     */
    public void setPrevHistoryData(HashMap dataMap) {
        if (dataMap != null && historyBars != null) {
            logger.log('d', "setPrevHistoryData() " + dataMap.size());
            for (int j = 0; j < historyBars.length; j++) {
                int index = -1;
                float[] samples = null;
                try {
                    index = ((Integer) dataMap.get("index" + j)).intValue();
                    samples = (float[]) dataMap.get("history" + j);
                } catch (NullPointerException e) {
                    logger.log('d', "incorrect history: " + j);
                }

                if (samples != null && index >= 0) {
                    if (historyBars[j] != null) {
                        historyBars[j].restoreSamples(index, samples);
                    }
                }
            }
        }
    }

    /**
     * Applies one alpha (0 to 255) to every scene element that exists; elements that were never
     * created, such as pills or bars on the grid path, are skipped.
     */
    public void setAlpha(int alphaFactor) {
        if (titleBar != null) {
            titleBar.setOpacity(alphaFactor);
        }
        if (closeButton != null) {
            closeButton.setOpacity(alphaFactor);
        }
        if (cpuBars != null) {
            for (int j = 0; j < cpuBars.length; j++) {
                if (cpuBars[j] != null) {
                    cpuBars[j].setOpacity(alphaFactor);
                }
            }
        }
        if (pillImages != null) {
            for (int j = 0; j < pillImages.length; j++) {
                if (pillImages[j] != null) {
                    pillImages[j].setOpacity(alphaFactor);
                }
            }
        }
        if (barLabels != null) {
            for (int j = 0; j < barLabels.length; j++) {
                if (barLabels[j] != null) {
                    barLabels[j].setOpacity(alphaFactor);
                }
            }
        }
        for (int j = 0; j < historyBars.length; j++) {
            if (historyBars[j] != null) {
                historyBars[j].setOpacity(alphaFactor);
            }
        }
    }

    /**
     * Shows each core's part name from CpuStatus.getCpuPart, or clears it: bar labels get an empty
     * string and charts get null. It then re-runs the label-visibility rule using the current
     * history preference.
     */
    public synchronized void setCoreNamesVisible(boolean showCoreNames) {
        if (barLabels != null) {
            for (int j = 0; j < barLabels.length; j++) {
                if (barLabels[j] != null) {
                    if (showCoreNames) {
                        barLabels[j].setText("" + CpuStatus.getCpuPart(j));
                    } else {
                        barLabels[j].setText("");
                    }
                }
            }
        }
        for (int j = 0; j < historyBars.length; j++) {
            if (historyBars[j] != null) {
                if (showCoreNames) {
                    historyBars[j].setLabel("" + CpuStatus.getCpuPart(j));
                } else {
                    historyBars[j].setLabel((String) null);
                }
            }
        }
        setLabelsVisible(showCoreNames, prefs.getBoolean("mco_history", true));
    }

    /**
     * On the table path with more than 4 cores, and only after the first frame, turning history on
     * opens an animation sequence and pauses rendering. onSizeChanged and onSurfaceChanged close
     * and resume these later. On the grid path the charts stay visible: only their material
     * property switches between 0.4 and 0, a BarResetTask follows 100 ms later, and visible is
     * forced to true. updateLayoutParams reads mco_history from prefs rather than this argument,
     * so the preference must already hold the new value.
     */
    public synchronized void setHistoryVisible(boolean visible) {
        if (useLayoutTable && CPUUtility.getCoreCount() <= 12) {
            if (visible && CPUUtility.getCoreCount() > 4 && !firstDraw) {
                resizePending = true;
                Animation.newSequence();
                pauseRendering();
            }
        } else {
            float fv = 0.0f;
            if (visible) {
                fv = 0.4f;
            }
            for (int j = 0; j < historyBars.length; j++) {
                if (historyBars[j] != null) {
                    historyBars[j].setMaterialProperty("", "M_Y_PERCENT", fv);
                }
            }
            if (handler != null) {
                handler.postDelayed(new BarResetTask(this), 100);
            }
            visible = true;
        }
        // Outside compact mode the size is recomputed; in compact mode, turning history on leaves
        // compact mode, and turning it off keeps the compact size.
        if (!compact) {
            updateLayoutParams();
        } else if (visible) {
            // reset layout mode to regular when bar mode turned on in compact mode
            setCompact(false);
        }
        for (int j = 0; j < historyBars.length; j++) {
            if (historyBars[j] != null) {
                historyBars[j].setVisible(visible);
            }
        }
        setLabelsVisible(prefs.getBoolean("mco_type", true), visible);
    }

    /**
     * Bar labels are shown only when core names are wanted and history is hidden. In every other
     * combination they are hidden, since the charts then carry the labels.
     */
    private void setLabelsVisible(boolean showCoreNames, boolean historyVisible) {
        // update label visibility according to display type
        if (barLabels != null) {
            for (int j = 0; j < barLabels.length; j++) {
                if (barLabels[j] != null) {
                    if (!historyVisible && showCoreNames) {
                        barLabels[j].setVisible(true);
                    } else {
                        barLabels[j].setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Compact mode shrinks the view to 128 by 32 dp, and leaving it recomputes the regular size.
     * The existing params object is changed in place and passed back. That still triggers an
     * update, because the override compares against lastWidth and lastHeight, not against the
     * object's former values.
     */
    public synchronized void setCompact(boolean value) {
        if (value) {
            int cpuHeight = (int) LogHelper.dpToPx(32f, this.getContext());
            int cpuWidth = (int) LogHelper.dpToPx(128f, this.getContext());
            LinearLayout.LayoutParams prev = (LinearLayout.LayoutParams) this.getLayoutParams();

            prev.width = cpuWidth;
            prev.height = cpuHeight;
            this.setLayoutParams(prev);
        } else {
            updateLayoutParams();
        }
        compact = value;
    }

    /**
     * Last size that reached super.setLayoutParams; an identical size request is ignored.
     */
    private int lastWidth = 0, lastHeight = 0;

    @Override
    public synchronized void setLayoutParams(ViewGroup.LayoutParams params) {
        logger.log('d', "setLayoutParams() " + params.width + "x" + params.height);
        if (params.width == lastWidth && params.height == lastHeight) {
            logger.log('w', "setLayoutParams() ignored !");
            return;
        }
        lastWidth = params.width;
        lastHeight = params.height;
        super.setLayoutParams(params);
        ignoreFrames = 5;
    }

    /**
     * Listens for screen on and off. The flag makes repeated calls, for example from each attach,
     * register only once.
     */
    public void registerScreenReceiver() {
        logger.log('d', "initScreenOnOffEvent() isSetupScreenOnOff:" + receiverRegistered);
        if (!receiverRegistered) {
            IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            onFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.getContext().registerReceiver(screenReceiver, onFilter);
            receiverRegistered = true;
        }
    }
}
