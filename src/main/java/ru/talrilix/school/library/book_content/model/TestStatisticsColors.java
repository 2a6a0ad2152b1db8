/*
 * Keeps a fixed color palette and turns it into Android drawables, PNG files and a JavaScript list
 * of image paths. The static initializer runs once at class load and fills
 * COLORS_FILES_PATHS_FOR_JS with names from getRoundedFilename and getSquareFilename.
 * generateColoredCircles writes files with those same names into a course's images folder, so the
 * two only agree while both use these helpers. getColorForPosition picks palette entries
 * cyclically, and createProgressDrawableWith and calculateHalfAlphaFor build translucent variants
 * of a color at run time.
 */
package ru.talrilix.school.library.book_content.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import app.book.ImageUtils;
import f.a.a.a.n2.logging.CrashReporter;

import java.io.File;

public class TestStatisticsColors {

    /**
     * Entry order matters: getColorForPosition and both generated file lists walk this array by
     * index, so reordering changes which color a position gets.
     */
    private static final Integer[] FULL_COLORS = {
            -9061633,
            -1744820,
            -26270,
            -10105188,
            -9997569,
            -14820657,
            -5662742,
            -13736,
            -8202386,
            -616508,
            -6393678,
            -33925,
            -11676705,
            -10858029,
            -4264858
    };

    // The same colors as FULL_COLORS with alpha 0x88
    private static final Integer[] HALF_COLORS = {
            -2005550337,
            -1998233524,
            -1996514974,
            -2006593892,
            -2006486273,
            -2011309361,
            -2002151446,
            -1996502440,
            -2004691090,
            -1997105212,
            -2002882382,
            -1996522629,
            -2008165409,
            -2007346733,
            -2000753562
    };

    /**
     * Divisor in getColorForPosition; HALF_COLORS needs at least this many entries for the same
     * index to stay valid there.
     */
    public static final int COLORS_NUMBER = FULL_COLORS.length;

    public static final String COLORS_FILES_PATHS_FOR_JS;

    static {
        // The builder starts as "[", so a length above 1 in the first loop means an entry has
        // already been written and needs a comma before the next.
        StringBuilder sb = new StringBuilder("[");

        for (Integer color : FULL_COLORS) {
            if (sb.length() > 1)
                sb.append(",");
            sb.append("\"images/");
            sb.append(getRoundedFilename(color));
            sb.append("\"");
        }
        // After this the length is always above 1, so the second loop tracks its first entry with
        // a flag instead of the length test.
        sb.append("],[");
        boolean first = true;
        for (Integer color : FULL_COLORS) {
            if (!first)
                sb.append(",");
            sb.append("\"images/");
            sb.append(getSquareFilename(color));
            sb.append("\"");
            first = false;
        }
        // For a single color 0xFF123456 the result would be
        // ["images/rounded_123456.png"],["images/square_123456.png"].
        COLORS_FILES_PATHS_FOR_JS = sb.append("]").toString();
    }

    /**
     * The full-width background layer gets the translucent variant, and the ClipDrawable shows a
     * left-anchored share of the full color; ProgressBar finds the layers by these two ids and
     * sets the progress layer's level, so level 5000 of 10000 shows the left half.
     */
    public static LayerDrawable createProgressDrawableWith(int color) {
        ColorDrawable background = new ColorDrawable(calculateHalfAlphaFor(color));
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable drawable = new LayerDrawable(
                new Drawable[]{background, progress});

        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);

        return drawable;
    }

    /**
     * Sizes every output from images/radio.png under the course path and writes one circle and one
     * square PNG per palette color into that folder; a missing radio.png or a zero size is
     * reported and the method returns without writing anything.
     */
    public static void generateColoredCircles(File coursePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are decoded; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        File imageFolderPath = new File(coursePath, "images");
        String parentPath = imageFolderPath.getAbsolutePath();
        String path = parentPath + "/radio.png";
        if (!new File(path).exists()) {
            CrashReporter.reportMessage("Почему radio.png нет?", "APP");
            return;
        }
        BitmapFactory.decodeFile(path, options);
        // Half of the smaller side, e.g. 64x48 gives 24. If decoding fails, outWidth and outHeight
        // are -1, and -1 / 2 is 0 in integer division, so the check below also stops that case.
        int size = Math.min(options.outHeight, options.outWidth) / 2;
        if (size == 0) {
            CrashReporter.reportMessage("Почему диаметр 0?", "APP");
            return;
        }
        // Each circle image draws a full-size disk in ImageUtils.backgroundColor, then a centered
        // disk in the palette color on top.
        for (final Integer color : FULL_COLORS) {
            File colorCircle = new File(parentPath + "/" + getRoundedFilename(color));
            int innerCircleColor = color;
            float width = size;
            float innerWidth = width / 3f;
            int padding = ImageUtils.backgroundColor;

            Bitmap bitmap =
                    Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            RectF rectF = new RectF(0.0f, 0.0f, width, width);
            // The inner circle is centered and a third of the outer size
            float inset = (width - innerWidth) / 2f;
            RectF rectF_smaller =
                    new RectF(
                            inset,
                            inset,
                            width - inset,
                            width - inset);
            // A corner radius of half the side turns the rounded rectangle into a circle. With
            // size 24: radius 12, inner width 8, inset 8, so the inner circle spans 8..16 with
            // radius 4.
            float cornerRadius = width / 2f;
            float innerCornerRadius = innerWidth / 2f;
            // Create a paint for the outer circle
            Paint paint = new Paint();
            paint.setColor(ImageUtils.backgroundColor);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(new CornerPathEffect(cornerRadius));
            paint.setAntiAlias(true);

            // Draw the outer circle
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            // Reuse the paint for the inner circle
            paint.setColor(innerCircleColor);
            // The paint is reused, so it needs a new path effect matching the smaller radius.
            paint.setPathEffect(new CornerPathEffect(innerCornerRadius));

            // Draw the inner circle
            canvas.drawRoundRect(rectF_smaller, innerCornerRadius, innerCornerRadius, paint);

            // Saved under the same name the static block lists, so the JavaScript paths point at
            // these files.
            ImageUtils.saveBitmap(bitmap, colorCircle);
        }

        // Second pass: a square of the same size filled entirely with the palette color.
        for (final Integer color : FULL_COLORS) {
            File colorSquare = new File(parentPath + "/" + getSquareFilename(color));
            int squareColor = color;
            int x = 0;
            int y = 0;
            int width = size;
            int height = size;
            int padding = ImageUtils.backgroundColor;

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(squareColor);
            backgroundPaint.setDither(true);
            backgroundPaint.setAntiAlias(true);

            RectF outerRectangle = new RectF(x, y, width, height);
            canvas.drawRect(outerRectangle, backgroundPaint);
            ImageUtils.saveBitmap(bitmap, colorSquare);
        }
    }

    /**
     * Cycles through the palette, e.g. index 17 with 15 colors gives entry 2. Expects a
     * non-negative index: Java's % keeps the sign, so a negative index stays negative and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getColorForPosition(int indexInQuestion, boolean isFull) {
        indexInQuestion %= COLORS_NUMBER;
        return isFull ? FULL_COLORS[indexInQuestion] : HALF_COLORS[indexInQuestion];
    }

    /**
     * Names the file by the color's last six hex digits. Integer.toHexString of a negative int has
     * eight digits, so dropping two removes the alpha byte: 0xFF123456 gives "rounded_123456.png".
     * With the high bit clear the string is shorter and RGB digits are dropped instead.
     */
    private static String getRoundedFilename(int color) {
        return new StringBuilder("rounded_").append(Integer.toHexString(color).substring(2)).append(".png").toString();
    }

    /**
     * Same scheme as getRoundedFilename with a "square_" prefix, so a color's circle and square
     * share a suffix.
     */
    private static String getSquareFilename(int color) {
        return new StringBuilder("square_").append(Integer.toHexString(color).substring(2)).append(".png").toString();
    }

    /**
     * Lowers the alpha byte by 0x88 and leaves the low 24 bits alone, e.g. 0xFF123456 becomes
     * 0x77123456; an alpha below 0x88 wraps around in int arithmetic.
     */
    public static int calculateHalfAlphaFor(int color) {
        return color - 0x88000000;
    }
}
