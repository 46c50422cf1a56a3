/*
 * Requested bitmap size in pixels; toString gives, for example, 300_200.
 */
package app.bitmaps;

public class Size {
	public final int width, height;
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
	@Override
	public String toString() {
		return width + "_" + height;
	}
}
