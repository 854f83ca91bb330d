/*
 * Thresholds the source's byte pixels, either for the whole image through d() or one row at a time
 * through e(), passing each pixel judged dark to g on a b_2 for the image, or to j on an a_2 for a
 * row. Sources at least 40 pixels each way get a local threshold: each 8x8 block gets a black
 * point, and those black points are averaged over a 5x5 window of blocks before each pixel is
 * compared. Smaller sources get one threshold, which estimateBlackPoint takes from sampled rows.
 * e() builds a histogram of the whole row, gets its threshold the same way and compares pixels
 * after a three-pixel sharpening filter. Both paths share and reset the luminances buffer and the
 * buckets array, so calls on one instance must not overlap.
 */
package binarizer;

import com.google.zxing.NotFoundException;

import j4.e_2;
import binarizer.a_2;
import binarizer.b_2;
import y.c;

public final class BlockAdaptiveBinarizer extends c {
    /**
     * Zero-length starting buffer, so the first call on any instance allocates a luminances array
     * as wide as the source.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * One bucket per 8 luminance levels: 32 buckets cover 0 to 255, and a pixel's bucket is its
     * value shifted right by 3.
     */
    public final int[] buckets;
    /**
     * Cached result of d(); it stays null until a call succeeds, so a failed call is retried next
     * time.
     */
    public b_2 matrix;
    /**
     * Row buffer handed to the source; it only grows, up to the widest source seen.
     */
    public byte[] luminances;

    public BlockAdaptiveBinarizer(e_2 source) {
        super(source);
        this.luminances = EMPTY_BYTES;
        this.buckets = new int[32];
    }

    @Override
    public BlockAdaptiveBinarizer b(e_2 source) {
        // Builds a fresh instance, so it starts with no cached matrix and its own buffers.
        return new BlockAdaptiveBinarizer(source);
    }

    // Picks the valley between the two highest peaks of the luminance histogram.
    public static int estimateBlackPoint(int histogram[]) {
        // firstPeak ends on the tallest bucket, the lowest index on ties because of the strict
        // comparison.
        int length = histogram.length;
        int firstPeak = 0;
        int firstPeakSize = 0;
        int maxBucketCount = 0;
        for(int x = 0; x < length; x++) {
            int len = histogram[x];
            if(len > firstPeakSize) {
                firstPeak = x;
                firstPeakSize = len;
            }
            if(len > maxBucketCount) {
                maxBucketCount = len;
            }
        }
        int secondPeak = 0;
        int secondPeakScore = 0;
        // The second peak is scored by count times squared distance from the first, so a far small
        // peak beats a near tall one: with firstPeak 5, bucket 8 holding 100 scores 900 while
        // bucket 25 holding 10 scores 4000.
        for(int x = 0; x < length; x++) {
            int distanceToBiggest = x - firstPeak;
            int score = histogram[x] * distanceToBiggest * distanceToBiggest;
            if(score > secondPeakScore) {
                secondPeak = x;
                secondPeakScore = score;
            }
        }
        if(firstPeak > secondPeak) {
            int temp = firstPeak;
            firstPeak = secondPeak;
            secondPeak = temp;
        }
        // Peaks no more than length/16 apart (2 buckets for 32) end with NotFoundException; an
        // all-zero histogram also lands here because both peaks stay at 0.
        if(secondPeak - firstPeak <= length / 16) {
            throw rethrow(NotFoundException.q);
        }
        int bestValley = secondPeak - 1;
        int bestValleyScore = -1;
        // Scans strictly between the peaks, weighting squared distance from the darker peak
        // against distance to the brighter one and favouring buckets with few pixels; on this
        // descending scan the strict comparison lets ties keep the higher index.
        for(int x = secondPeak - 1; x > firstPeak; x--) {
            int fromFirst = x - firstPeak;
            int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - histogram[x]);
            if(score > bestValleyScore) {
                bestValley = x;
                bestValleyScore = score;
            }
        }
        // Turns the bucket index back into a luminance value, e.g. bucket 12 becomes 96.
        return bestValley << 3;
    }

    // Large images use local 8x8 block thresholds, small ones a global histogram threshold.
    @Override
    public b_2 d() {
        // Later calls return the cached matrix, so the source is thresholded only once per
        // instance.
        if(this.matrix != null) {
            return this.matrix;
        }
        e_2 source = (e_2)this.a;
        int width = source.a;
        int height = source.b;
        if(width >= 40 && height >= 40) {
            byte pixels[] = source.a();
            // Block counts round up: a width of 100 gives 12 full blocks plus one partial block,
            // 13 in all.
            int subWidth = width >> 3;
            if((width & 7) != 0) {
                subWidth++;
            }

            int subHeight = height >> 3;
            if((height & 7) != 0) {
                subHeight++;
            }

            int blockHeight;
            int blockWidth;
            // height-8 and width-8 are the largest block origins that keep an 8x8 block inside the
            // image; both helpers clamp to them, so a last partial block is shifted back to
            // overlap its neighbour instead of reading past the edge.
            int[][] black = calculateBlackPoints(pixels, subWidth, subHeight, width, blockHeight = height - 8, blockWidth = width - 8
);
            b_2 blackPoints = new b_2(width, height);
            calculateThresholdForBlock(pixels, subWidth, subHeight, width, blockHeight, blockWidth, black, blackPoints);
            this.matrix = blackPoints;
        } else {
            b_2 blackPoints = new b_2(width, height);
            // The buffer is replaced only when too short; a longer one left by an earlier call is
            // reused.
            if(this.luminances.length < width) {
                this.luminances = new byte[width];
            }
            // buckets is shared with e(), so it is cleared before this histogram is built.
            for(int x = 0; x < 32; x++) {
                this.buckets[x] = 0;
            }
            int x;
            // Samples four rows at one to four fifths of the height and only the middle three
            // fifths of each, e.g. rows 6, 12, 18 and 24 and columns 6 to 23 of a 30x30 source, so
            // borders do not skew the histogram.
            for(x = 1; x < 5; x++) {
                int offset = height * x / 5;
                byte[] row = source.b(this.luminances, offset);
                int right = width * 4 / 5;
                for(int x2 = width / 5; x2 < right; x2++) {
                    int pixel = (row[x2] & 255) >> 3;
                    this.buckets[pixel]++;
                }
            }
            // If the sample lacks two separate peaks, the NotFoundException thrown here leaves
            // matrix null and nothing partial is cached.
            int blackPointer = estimateBlackPoint(this.buckets);
            byte bitsPointer2[] = source.a();
            for(x = 0; x < height; x++) {
                int offset = x * width;
                for(int x2 = 0; x2 < width; x2++) {
                    int pixel = bitsPointer2[offset + x2] & 255;
                    // The full array is read row by row with a stride of width, and only pixels
                    // strictly below the single threshold are passed to g.
                    if(pixel < blackPointer) {
                        blackPoints.g(x2, x);
                    }
                }
            }
            this.matrix = blackPoints;
        }
        return this.matrix;
    }

    @Override
    public a_2 e(int rowNumber, a_2 row) {
        e_2 source = (e_2) this.a;
        int width = source.a;
        // The caller's row is reused when its p is at least width, with every entry of o zeroed;
        // otherwise a new a_2 of this width is built.
        if(row != null && row.p >= width) {
            for(int i = 0; i < row.o.length; i++) {
                row.o[i] = 0;
            }

        } else {
            row = new a_2(width);
        }
        if(this.luminances.length < width) {
            this.luminances = new byte[width];
        }
        for(int x = 0; x < 32; x++) {
            this.buckets[x] = 0;
        }
        byte rowPixels[] = source.b(this.luminances, rowNumber);
        int histogram[] = this.buckets;
        // This histogram covers the whole row, unlike the sampled rows in d().
        for(int x = 0; x < width; x++) {
            int pixel = rowPixels[x] & 255;
            histogram[pixel >> 3]++;
        }
        int blackPoint = estimateBlackPoint(histogram);
        // Rows narrower than 3 pixels have no pixel with neighbours on both sides, so they are
        // compared unfiltered.
        if(width < 3) {
            for(int x = 0; x < width; x++) {
                int pixel = rowPixels[x] & 255;
                if(pixel < blackPoint) {
                    row.j(x);
                }
            }
        } else {
            int left = rowPixels[0] & 255;
            int center = rowPixels[1] & 255;
            // Each inner pixel is compared after the filter (4*center - left - right)/2: a flat
            // run of value v stays v, while a dip deepens, so left 100, center 80, right 100 gives
            // 60. The first and last pixels are never marked on this path.
            for(int x = 1; x < width - 1; x++) {
                int right = rowPixels[x + 1] & 255;
                int pixel = center * 4 - left - right;
                if(pixel / 2 < blackPoint) {
                    row.j(x);
                }
                // Slides the three-pixel window so each byte is read only once.
                left = center;
                center = right;
            }
        }
        return row;
    }

    private static void calculateThresholdForBlock(byte luminances[], int sWidth, int sHeight, int width, int maxYOffset, int maxXOffset, int[][] blackPoints, b_2 matrix) {
        // Walks the blocks with the same origins and clamping as calculateBlackPoints, so each
        // block's pixels are compared against values from the black point grid built for those
        // same blocks.
        for(int y = 0; y < sHeight; y++) {
            int yOffset = y << 3;
            if(yOffset > maxYOffset) {
                yOffset = maxYOffset;
            }
            // Clamping the window centre to 2..size-3 keeps the 5x5 window inside the grid, which
            // needs at least 5 blocks each way; the 40-pixel minimum in d() gives exactly that.
            int top = y < 2 ? 2 : Math.min(y, sHeight - 3);
            for(int x = 0; x < sWidth; x++) {
                int xMin = x << 3;
                if(xMin > maxXOffset) {
                    xMin = maxXOffset;
                }
                int left = x < 2 ? 2 : Math.min(x, sWidth - 3);
                int sum = 0;
                for(int z = -2; z <= 2; z++) {
                    int blackRow[] = blackPoints[top + z];
                    sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
                }
                // Mean of the 25 black points; pixels at or below it are passed to g, an inclusive
                // comparison unlike the strict ones on the other paths.
                int average = sum / 25;
                int offset = (yOffset * width) + xMin;
                for(int yy = 0; yy < 8; yy++) {
                    for(int xx = 0; xx < 8; xx++) {
                        int pixel = luminances[offset + xx] & 255;
                        if(pixel <= average) {
                            matrix.g(xMin + xx, yOffset + yy);
                        }
                    }

                    // Steps to the same columns of the next image row.
                    offset += width;
                }

            }

        }

    }

    private static int[][] calculateBlackPoints(byte luminances[], int sWidth, int sHeight, int width, int maxYOffset, int maxXOffset) {
        // Blocks are filled in row-major order, which the neighbour lookup below relies on: the
        // blocks above and to the left are already set.
        int[][] blackPoints = new int[sHeight][sWidth];
        for(int y = 0; y < sHeight; y++) {
            int yOffset = y << 3;
            if(yOffset > maxYOffset) {
                yOffset = maxYOffset;
            }
            for(int x = 0; x < sWidth; x++) {
                int xMin = x << 3;
                if(xMin > maxXOffset) {
                    xMin = maxXOffset;
                }
                int sum = 0;
                int min = 0xff;
                int max = 0;
                int offset = (yOffset * width) + xMin;
                for(int yy = 0; yy < 8; yy++) {
                    for(int xx = 0; xx < 8; xx++) {
                        int pixel = luminances[offset + xx] & 255;
                        sum += pixel;
                        if(pixel < min) {
                            min = pixel;
                        }
                        if(pixel > max) {
                            max = pixel;
                        }
                    }
                    // Once a block's range passes 24, min and max no longer change the result, so
                    // the remaining rows are only summed; advancing yy to 8 ends the outer loop
                    // after the final offset step.
                    if(max - min > 24) {
                        for(++yy;yy < 8; yy++) {
                            offset += width;
                            for(int xx = 0; xx < 8; xx++) {
                                sum += luminances[offset + xx] & 255;
                            }
                        }
                    }
                    offset += width;
                }
                // Shifting by 6 divides the sum of the 64 block pixels by 64.
                int average = sum >> 6;
                // A block with a range of 24 or less gets half its minimum; away from the top row
                // and left column, the weighted neighbour value (up + 2*left + up-left)/4 replaces
                // that when the minimum is below it, e.g. min 80 with neighbours 100, 120 and 110
                // gives 112 instead of 40.
                if(max - min <= 24) {
                    average = min / 2;
                    if(y > 0 && x > 0) {
                        int averageNeighborBlackPoint = (blackPoints [y - 1] [x] + (2 * blackPoints [y] [x - 1]) + blackPoints [y - 1] [x - 1] ) / 4;
                        if (min < averageNeighborBlackPoint) {
                            average = averageNeighborBlackPoint;
                        }
                    }
                }
                blackPoints[y][x] = average;
            }

        }

        return blackPoints;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the exception object passed in
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // rethrow(...) so the compiler sees the path end, and no value is ever returned.
        throw (T) thrown;
    }
}
