package app.actions;

/**
 * ZXing's luminance source for one camera frame: a byte grid copied from a strided buffer (mode 0,
 * the only mode).
 */
public final class PixelGrid extends com.google.zxing.LuminanceSource {
    public final int mode;
    public final int width;
    public final int height;
    public final byte[][] rows;
    public final byte[] cells;

    /**
     * Each row starts every stride bytes, and only its first width bytes are kept. For example,
     * stride 8 and width 6 copy bytes 0–5, 8–13 and so on. A short last row is copied in part.
     */
    public PixelGrid(int stride, int width, int height, byte[] pixels) {
        super(width, height);
        mode = 0;
        this.width = width;
        this.height = height;
        byte[][] rowArrays = new byte[height][];

        for (int r = 0; r < height; r++) {
            byte[] row = new byte[width];
            int rowStart = r * stride;
            // Past the end of the data, pixels.length - rowStart goes negative and is clamped to
            // zero.
            int copyLen = Math.min(width, pixels.length - rowStart);
            if (copyLen < 0) {
                copyLen = 0;
            }

            // Rows past the end of the data stay zero-filled
            if (copyLen > 0) {
                System.arraycopy(pixels, rowStart, row, 0, copyLen);
            }
            rowArrays[r] = row;
        }

        rows = rowArrays;
        // cells stores the rows back to back without stride padding, so cell (r, c) sits at r *
        // width + c.
        byte[] buffer = new byte[width * height];
        int sourceRow = 0;
        int targetRow = 0;

        while (sourceRow < height) {
            System.arraycopy(rows[sourceRow], 0, buffer, targetRow * width, width);
            ++sourceRow;
            ++targetRow;
        }

        cells = buffer;
    }

    /** One row of luminance; row is reused when it is large enough. */
    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(rows[y], 0, row, 0, width);
        return row;
    }

    /** The whole grid, row after row without stride padding. */
    @Override
    public byte[] getMatrix() {
        return cells;
    }

    /** The grid as text; LuminanceSource's own toString (final) draws the same picture. */
    public String toText() {
        switch (mode) {
            case 0:
                int width = this.width;
                int height = this.height;
                // The capacity is one char per cell plus one newline per row.
                StringBuilder sb = new StringBuilder((width + 1) * height);

                for (int r = 0; r < height; r++) {
                    byte[] row = this.rows[r];

                    for (int c = 0; c < width; c++) {
                        // The mask reads the byte as 0–255 instead of a signed value, so byte -1
                        // becomes 255 and prints as a space.
                        int v = row[c] & 0xff;
                        // Darker samples get denser glyphs
                        char glyph;
                        if (v < 64) {
                            glyph = '#';
                        } else if (v < 128) {
                            glyph = '+';
                        } else if (v < 192) {
                            glyph = '.';
                        } else {
                            glyph = ' ';
                        }

                        sb.append(glyph);
                    }

                    sb.append('\n');
                }

                return sb.toString();
        }
        return super.toString();
    }
}
