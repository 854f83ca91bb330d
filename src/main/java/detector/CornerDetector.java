/*
 * Starting from a square window around a point, the detector pushes each of the window's four
 * borders outward until every border line has no pixel for which image.b is true. It then walks
 * short diagonal segments in from each corner of the final window to find the first such pixel
 * near that corner, and returns four k_2 values moved one pixel inward. The constructor fixes the
 * starting window once. findCorners drives the search, using hasBlackInRange for border lines and
 * findBlackOnLine for the diagonals. A border reaching the image edge, or a corner scan that finds
 * nothing, ends in NotFoundException.q.
 */
package detector;

import com.google.zxing.NotFoundException;

import j4.k_2;

import nb.a_2;

import binarizer.b_2;

public final class CornerDetector {

    /**
     * Every scan calls image.b with the left/right coordinate first and the up/down coordinate
     * second.
     */
    public final b_2 image;
    /**
     * height and width are copied from image.p and image.o. They bound both the constructor's
     * window check and the expansion loops in findCorners.
     */
    public final int height;
    public final int width;
    /**
     * The four starting edges are inclusive and never change, so each call to findCorners starts
     * again from the same window.
     */
    public final int leftInit;
    public final int rightInit;
    public final int downInit;
    public final int upInit;

    /**
     * For example, initSize 10 at x 50, y 40 gives halfsize 5 and a window with left 45, right 55,
     * up 35, down 45. An odd size such as 11 also gives halfsize 5.
     */
    public CornerDetector(b_2 image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.p;
        width = image.o;

        int halfsize = initSize / 2;
        leftInit = x - halfsize;
        rightInit = x + halfsize;
        upInit = y - halfsize;
        downInit = y + halfsize;

        // The whole window must lie inside the image: down and right must be strictly below height
        // and width.
        if (upInit < 0 || leftInit < 0 || downInit >= height || rightInit >= width) {
            throw NotFoundException.q;
        }
    }

    /**
     * Uses a 10-pixel window centred at half of image.o and image.p, the values stored as width
     * and height.
     */
    public CornerDetector(b_2 image) throws NotFoundException {
        this(image, 10, image.o / 2, image.p / 2);
    }

    // test == true scans a row (x from start to end), otherwise a column (y from start to end)
    public final boolean hasBlackInRange(int start, int end, int constant, boolean test) {
        // Both loops cover start..end inclusive and return at the first hit, so result is only
        // reached as false, including when start > end.
        boolean result = false;
        if (test) {
            for (int i = start; i <= end; i++) {
                if (image.b(i, constant)) {
                    return true;
                }
            }
        } else {
            for (int i = start; i <= end; i++) {
                if (image.b(constant, i)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * The sides expand in a fixed order (right, down, left, up), and the outer loop repeats that
     * order. Each side's scan spans the other two sides' current positions, so growing one side
     * can turn a different border line set again.
     */
    public final k_2[] findCorners() throws NotFoundException {


        int left = leftInit;
        int right = rightInit;
        int down = downInit;
        int up = upInit;

        // Each *Inc flag records whether its side has ever met a set line. Until it has, a clear
        // line still moves the side outward so it can reach content. After that, the first clear
        // line stops the side.
        boolean sizeExceeded = false;
        boolean downInc = false;
        boolean upInc = false;
        boolean rightInc = false;
        boolean leftInc = false;
        boolean newBlackLine = true;

        // Push each border outward until all four borders are white
        while (newBlackLine) {
            // The outer loop runs again only if some side met a set line in this pass, because
            // that growth changes the spans the other sides scan.
            newBlackLine = false;

            boolean rightBorderBlack = true;
            // Example: with right 55 and width 100, if columns 55–59 are clear and 60–61 are set,
            // right moves to 60 and rightInc becomes true. It then moves past 61 and stops at 62,
            // leaving the right border on a clear column.
            while ((rightBorderBlack || !rightInc) && right < width) {
                rightBorderBlack = hasBlackInRange(up, down, right, false);
                if (rightBorderBlack) {
                    newBlackLine = true;
                    rightInc = true;
                    right++;
                } else if (!rightInc) {
                    right++;
                } else {
                    break;
                }
            }
            // Reaching the edge means the content touches or passes the image bounds, so the whole
            // search ends with no corners.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            boolean downBorderBlack = true;
            while ((downBorderBlack || !downInc) && down < height) {
                // Scans the row at down across left..right, with the right value just settled
                // above.
                downBorderBlack = hasBlackInRange(left, right, down, true);
                if (downBorderBlack) {
                    newBlackLine = true;
                    downInc = true;
                    down++;
                } else if (!downInc) {
                    down++;
                } else {
                    break;
                }
            }
            if (down >= height) {
                sizeExceeded = true;
                break;
            }

            boolean leftBorderBlack = true;
            while ((leftBorderBlack || !leftInc) && left >= 0) {
                // Scans the column at left over up..down, using the down value just grown above.
                leftBorderBlack = hasBlackInRange(up, down, left, false);
                if (leftBorderBlack) {
                    newBlackLine = true;
                    leftInc = true;
                    left--;
                } else if (!leftInc) {
                    left--;
                } else {
                    break;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            boolean upBorderBlack = true;
            while ((upBorderBlack || !upInc) && up >= 0) {
                upBorderBlack = hasBlackInRange(left, right, up, true);
                if (upBorderBlack) {
                    newBlackLine = true;
                    upInc = true;
                    up--;
                } else if (!upInc) {
                    up--;
                } else {
                    break;
                }
            }
            if (up < 0) {
                sizeExceeded = true;
                break;
            }
        }

        if (!sizeExceeded) {
            // The horizontal span limits the diagonal length for all four corners, even when the
            // window is taller than it is wide.
            int maxSize = right - left;

            k_2 z = null;
            for (int i = 1; i < maxSize; i++) {
                // Each i scans a segment from the left edge at down - i to the bottom edge at left
                // + i. The segments grow outward from corner (left, down), so the first hit is the
                // nearest set pixel in that diagonal order.
                z = findBlackOnLine(left, down - i, left + i, down);
                if (z != null) {
                    break;
                }
            }
            if (z == null) {
                throw NotFoundException.q;
            }

            k_2 t = null;
            for (int i = 1; i < maxSize; i++) {
                // Same search for corner (left, up): segments run from the left edge at up + i to
                // the up edge at left + i.
                t = findBlackOnLine(left, up + i, left + i, up);
                if (t != null) {
                    break;
                }
            }
            if (t == null) {
                throw NotFoundException.q;
            }

            k_2 v = null;

            for (int i = 1; i < maxSize; i++) {
                // Corner (right, up), with segments reaching inward to right - i on the up edge.
                v = findBlackOnLine(right, up + i, right - i, up);
                if (v != null) {
                    break;
                }
            }
            if (v == null) {
                throw NotFoundException.q;
            }

            k_2 x = null;
            for (int i = 1; i < maxSize; i++) {
                // Corner (right, down), the same corner whose first value later picks the inward
                // offsets.
                x = findBlackOnLine(right, down - i, right - i, down);
                if (x != null) {
                    break;
                }
            }
            if (x == null) {
                throw NotFoundException.q;
            }

            float x_ = x.a;
            float x_y = x.b;
            float z_x = z.a;
            float z_y = z.b;
            float v_x = v.a;
            float v_y = v.b;
            float t_x = t.a;
            float t_y = t.b;

            // Move each corner one pixel inward, depending on the rectangle's orientation
            k_2[] points = (x_ < width / 2.0f) ?
                    new k_2[]{
                            new k_2(t_x - 1, t_y + 1),
                            new k_2(z_x + 1, z_y + 1),
                            new k_2(v_x - 1, v_y - 1),
                            new k_2(x_ + 1, x_y - 1)} :
                    new k_2[]{
                            new k_2(t_x + 1, t_y + 1),
                            new k_2(z_x + 1, z_y - 1),
                            new k_2(v_x - 1, v_y + 1),
                            new k_2(x_ - 1, x_y - 1)};
            // The array order is t, z, v, x. If x.a is below width / 2 (for example 40 with width
            // 100), t becomes (t.a - 1, t.b + 1) and x becomes (x.a + 1, x.b - 1). Otherwise the
            // other offset set is used.
            return points;
        } else {
            // Reached when any side's expansion stopped at the image edge.
            throw NotFoundException.q;
        }
    }


    // Returns the first black pixel on the segment from start towards end, or null
    public final k_2 findBlackOnLine(float startX, float startY, float endX, float endY) {

        // Example: start (10, 20) and end (13, 16) give dx -3, dy 4 and length 5.
        double dx = startX - endX;
        double dy = startY - endY;
        double length = Math.sqrt(dy * dy + dx * dx);

        // u is the number of samples. When u is 0 the loop never runs and null is returned, even
        // though the division below is not finite.
        int u = a_2.v0((float) length);

        // With u 5, the step is (0.6, -0.8). Samples start at the start point, and the end point
        // itself is never sampled because i stops below u.
        float dirX = (endX - startX) / (float) u;
        float dirY = (endY - startY) / (float) u;
        for (int i = 0; i < u; i++) {
            float addX = (float) i * dirX;
            float addY = (float) i * dirY;
            // Both coordinates pass through a_2.v0 before the test, and the returned k_2 holds
            // these values rather than the float position.
            int posX = a_2.v0(addX + startX);
            int posY = a_2.v0(addY + startY);
            if (image.b(posX, posY)) {
                return new k_2(posX, posY);
            }
        }

        // Null tells findCorners to try the next, longer segment.
        return null;
    }
}
