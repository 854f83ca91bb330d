/*
 * Decodes a Data Matrix symbol from an image and returns an i_2 result tagged DATA_MATRIX. When
 * the hints contain PURE_BARCODE, the code takes the black bounding box of image.e(), measures one
 * module from the first run of set pixels on the top row, and samples one pixel per module.
 * Otherwise it builds a c detector from the same matrix, reorders and completes four corner
 * points, and derives even grid dimensions. It then samples the grid through a transform from g.a.
 * Both paths pass the grid to field a and attach optional metadata the same way.
 */
package barcode.datamatrix;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import i5.c;

import j4.h_2;
import j4.i_2;
import j4.j_2;
import j4.k_2;

import java.util.List;
import java.util.Map;

import binarizer.e_2;
import binarizer.g;

import t4.b_2;

public final class DataMatrixReader implements h_2 {
	/**
	 * Shared zero-length point array; the pure path reports it in place of corner points.
	 */
	public static final k_2[] b = new k_2[0];
	/**
	 * Created once per reader and final; both paths hand their sampled grid to its b method.
	 */
	public final b_2 a = new b_2(0);

	@Override
	public final i_2 a(c image) throws ChecksumException, FormatException, NotFoundException {
		// Passing null hints always sends the call down the corner-detection path.
		return b(image, null);
	}

	@Override
	public final i_2 b(c image, Map<j4.b_2, ?> hints) throws ChecksumException, FormatException, NotFoundException {
		e_2 decoderResult;
		k_2[] points;
		p4.b_2 matrix;
		// Only the presence of the PURE_BARCODE key matters; the value mapped to it is never read.
		if (hints != null && hints.containsKey(j4.b_2.PURE_BARCODE)) {
			matrix = image.e();
			int[] leftTopBlack = matrix.f();
			int[] rightBottomBlack = matrix.c();
			if (leftTopBlack != null && rightBottomBlack != null) {
				int width = matrix.o;
				// The scan starts at the top-left set pixel and advances x2 until matrix.b(x2, y2)
				// is false or the row ends.
				int x2 = leftTopBlack[0];

				// Walk along the top row until the first module ends
				for(int y2 = leftTopBlack[1]; x2 < width && matrix.b(x2, y2); ++x2) {
				}

				// A run that reaches the right edge never ends, so no module width can be
				// measured.
				if (x2 == width) {
					throw NotFoundException.q;
				} else {
					int left2 = leftTopBlack[0];
					// Example: the first set pixel is at x=10 and the run ends at x2=14, which
					// gives moduleSize 4.
					int moduleSize = x2 - left2;
					if (moduleSize == 0) {
						throw NotFoundException.q;
					} else {
						int top2 = leftTopBlack[1];
						int bottom2 = rightBottomBlack[1];
						// Integer division drops partial modules, e.g. a right edge at 49 gives
						// (49-10+1)/4 = 10 columns.
						int matrixWidth = (rightBottomBlack[0] - left2 + 1) / moduleSize;
						int matrixHeight = (bottom2 - top2 + 1) / moduleSize;
						// Zero occurs when the bounding box is narrower or shorter than one
						// module.
						if (matrixWidth > 0 && matrixHeight > 0) {
							// Sample each module at its center
							int nudge = moduleSize / 2;
							// With moduleSize 4 the nudge is 2, so the first sample is taken two
							// pixels inside each edge.
							int nudgedTop = top2 + nudge;
							int nudgedLeft = left2 + nudge;
							// Only modules whose sampled pixel is set are marked with g; all other
							// cells keep their initial state.
							p4.b_2 bits = new p4.b_2(matrixWidth, matrixHeight);

							for(int y = 0; y < matrixHeight; ++y) {
								int iOffset = y * moduleSize + nudgedTop;

								for(int x = 0; x < matrixWidth; ++x) {
									if (matrix.b(x * moduleSize + nudgedLeft, iOffset)) {
										bits.g(x, y);
									}
								}
							}

							decoderResult = this.a.b(bits);
							points = b;
							i_2 result = new i_2(decoderResult.b,
									decoderResult.a, points, j4.a_2.DATA_MATRIX);
							// Both metadata entries are added only when present, so callers must
							// treat them as optional.
							List<byte[]> byteSegments = decoderResult.c;
							if (byteSegments != null) {
								result.b(j_2.BYTE_SEGMENTS, byteSegments);
							}

							String ecLevel = decoderResult.d;
							if (ecLevel != null) {
								result.b(j_2.ERROR_CORRECTION_LEVEL, ecLevel);
							}

							return result;
						} else {
							throw NotFoundException.q;
						}
					}
				}
			} else {
				throw NotFoundException.q;
			}
		} else {
			matrix = image.e();
			// The corner array is read at indices 0, 1, 3 and 2, so b() must return at least four
			// points.
			c detector = new c(matrix);
			k_2[] cornerPoints = ((q4.a_2) detector.q).b();
			k_2 pointA = cornerPoints[0];
			k_2 pointB = cornerPoints[1];
			k_2 pointC = cornerPoints[3];
			k_2 pointD = cornerPoints[2];
			int trAB = detector.q(pointA, pointB);
			int trBC = detector.q(pointB, pointC);
			int trCD = detector.q(pointC, pointD);
			int trDA = detector.q(pointD, pointA);
			// The side with the smallest q value ends at indices 1 and 2: AB keeps this D,A,B,C
			// order, BC gives A,B,C,D, CD gives B,C,D,A and DA gives C,D,A,B. Ties keep the
			// earlier side because only a strict > replaces it.
			k_2[] points3 = new k_2[]{pointD, pointA, pointB, pointC};
			// Order the corners so that the side with the fewest transitions comes first
			if (trAB > trBC) {
				points3[0] = pointA;
				points3[1] = pointB;
				points3[2] = pointC;
				points3[3] = pointD;
				// From here trAB, and later trCD, carries the running minimum into the next
				// comparison.
				trAB = trBC;
			}

			if (trAB > trCD) {
				points3[0] = pointB;
				points3[1] = pointC;
				points3[2] = pointD;
				points3[3] = pointA;
			} else {
				trCD = trAB;
			}

			if (trCD > trDA) {
				points3[0] = pointC;
				points3[1] = pointD;
				points3[2] = pointA;
				points3[3] = pointB;
			}

			k_2 pointA2 = points3[0];
			k_2 pointB2 = points3[1];
			k_2 pointC2 = points3[2];
			k_2 pointD2 = points3[3];
			// Addition binds before the shift, so this is (q+1)*4; a q of 9 gives dim 40.
			int dim = detector.q(pointA2, pointD2) + 1 << 2;
			k_2 pointBs = c.o(pointB2, pointC2, dim);
			k_2 pointCs = c.o(pointC2, pointB2, dim);
			// Keeps the current order when the shifted B lies fewer q steps from A than the
			// shifted C lies from D; otherwise the order rotates by one.
			if (detector.q(pointBs, pointA2) < detector.q(pointCs, pointD2)) {
				points3[0] = pointA2;
				points3[1] = pointB2;
				points3[2] = pointC2;
				points3[3] = pointD2;
			} else {
				points3[0] = pointB2;
				points3[1] = pointC2;
				points3[2] = pointD2;
				points3[3] = pointA2;
			}

			k_2 pointA3 = points3[0];
			k_2 pointB3 = points3[1];
			k_2 pointC3 = points3[2];
			k_2 pointD3 = points3[3];
			int trAD = detector.q(pointA3, pointD3);
			k_2 pointAs = c.o(pointA3, pointB3, detector.q(pointB3, pointD3) + 1 << 2);
			k_2 pointCs3 = c.o(pointC3, pointB3, trAD + 1 << 2);
			int trAsD = detector.q(pointAs, pointD3);
			int trCsD = detector.q(pointCs3, pointD3);
			// Two estimates for the fourth corner
			float stepsA = trAsD + 1;
			k_2 candidate1 = new k_2((pointC3.a - pointB3.a) / stepsA + pointD3.a, (pointC3.b - pointB3.b) / stepsA + pointD3.b);
			float stepsC = trCsD + 1;
			k_2 candidate2 = new k_2((pointA3.a - pointB3.a) / stepsC + pointD3.a, (pointA3.b - pointB3.b) / stepsC + pointD3.b);

			k_2 corner;
			// If only one candidate passes detector.h, that one is used, and if neither passes the
			// corner is null. When both pass, candidate2 wins ties and candidate1 is taken only
			// with a strictly larger sum.
			if (!detector.h(candidate1)) {
				if (detector.h(candidate2)) {
					corner = candidate2;
				} else {
					corner = null;
				}
			} else if (detector.h(candidate2)) {
				int sumCandidate1 = detector.q(pointAs, candidate1) + detector.q(pointCs3, candidate1);
				if (sumCandidate1 <= detector.q(pointAs, candidate2) + detector.q(pointCs3, candidate2)) {
					corner = candidate2;
				} else {
					corner = candidate1;
				}
			} else {
				corner = candidate1;
			}

			// The slot is written before the null check, but the throw still stops the method
			// before points3 is used again.
			points3[3] = corner;
			if (corner == null) {
				throw NotFoundException.q;
			}

			k_2 pointA4 = points3[0];
			k_2 pointB4 = points3[1];
			k_2 pointC4 = points3[2];
			int trADPlusOne = detector.q(pointA4, corner) + 1;
			k_2 pointAs4 = c.o(pointA4, pointB4, detector.q(pointC4, corner) + 1 << 2);
			k_2 pointCs4 = c.o(pointC4, pointB4, trADPlusOne << 2);
			int dimensionTop = detector.q(pointAs4, corner) + 1;
			int dimensionRight = detector.q(pointCs4, corner) + 1;
			// Odd counts are rounded up to even, e.g. 13 becomes 14; the sample size below is
			// rounded the same way.
			if ((dimensionTop & 1) == 1) {
				dimensionTop++;
			}

			if ((dimensionRight & 1) == 1) {
				dimensionRight++;
			}

			// The four corners are averaged, and each corner is passed to c.j together with this
			// centroid.
			float centerX = (pointA4.a + pointB4.a + pointC4.a + corner.a) / 4.0F;
			float centerY = (pointA4.b + pointB4.b + pointC4.b + corner.b) / 4.0F;
			k_2 movedA = c.j(pointA4, centerX, centerY);
			k_2 movedB = c.j(pointB4, centerX, centerY);
			k_2 movedC = c.j(pointC4, centerX, centerY);
			k_2 movedD = c.j(corner, centerX, centerY);
			// Shift amounts are four times the even dimensions, applied along the row and then the
			// column direction.
			int shiftRight = dimensionRight << 2;
			k_2 shiftedA = c.o(movedA, movedB, shiftRight);
			int shiftTop = dimensionTop << 2;
			k_2 resultA = c.o(shiftedA, movedD, shiftTop);
			k_2 resultB = c.o(c.o(movedB, movedA, shiftRight), movedC, shiftTop);
			k_2 resultC = c.o(c.o(movedC, movedD, shiftRight), movedB, shiftTop);
			k_2 resultD = c.o(c.o(movedD, movedC, shiftRight), movedA, shiftTop);
			int sampleWidth = detector.q(resultA, resultD) + 1;
			int sampleHeight = detector.q(resultC, resultD) + 1;
			if ((sampleWidth & 1) == 1) {
				sampleWidth++;
			}

			if ((sampleHeight & 1) == 1) {
				sampleHeight++;
			}

			// Nearly square symbols are sampled as squares
			if (sampleWidth * 4 < sampleHeight * 7 && sampleHeight * 4 < sampleWidth * 7) {
				sampleWidth = Math.max(sampleWidth, sampleHeight);
				sampleHeight = sampleWidth;
			}

			// The destination is the square of module centres from 0.5 to size−0.5, mapped to
			// source corners in the order A, D, C, B.
			float maxX = sampleWidth - 0.5F;
			float maxY = sampleHeight - 0.5F;
			p4.b_2 bits = a5.a_2.P0(matrix, sampleWidth, sampleHeight, g.a(0.5F, 0.5F, maxX, 0.5F, maxX, maxY, 0.5F, maxY, resultA.a, resultA.b, resultD.a, resultD.b, resultC.a, resultC.b, resultB.a, resultB.b));
			// Unlike the pure path, this result reports the four adjusted corners it sampled
			// between.
			points = new k_2[]{resultA, resultB, resultC, resultD};
			decoderResult = this.a.b(bits);
			i_2 result = new i_2(decoderResult.b, decoderResult.a, points, j4.a_2.DATA_MATRIX);
			List<byte[]> byteSegments = decoderResult.c;
			if (byteSegments != null) {
				result.b(j_2.BYTE_SEGMENTS, byteSegments);
			}

			String ecLevel = decoderResult.d;
			if (ecLevel != null) {
				result.b(j_2.ERROR_CORRECTION_LEVEL, ecLevel);
			}

			return result;
		}
	}

	/**
	 * Nothing to clear here, since both fields are final and assigned once.
	 */
	@Override
	public final void reset() {
	}
}
