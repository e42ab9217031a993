/*
 * Draws word-wrapped text inside m_bounds, with scrolling by whole lines and a scrollbar. setText
 * stores the characters and an average character width used to estimate line widths cheaply. draw
 * re-wraps the whole text on each call, paints only the lines in the visible window, and records
 * the line count and page size that the scroll methods check against. Scrolling limits therefore
 * follow the layout from the most recent draw.
 */
package unnamed;

public class TextBox {

    public TextBox() {
        m_text = null;
        m_font = null;
        m_linesPerPage = 0;
        m_lineCount = 0;
        m_scrollOffset = 0;
        m_bounds = new Rect(0, 0, 0, 0);
        m_alignment = 0;
        m_scrollbarWidth = 5;
        m_scrollbarThumb = 0x808080;
        m_scrollbarGutter = 0;
    }

    public int setText(String text, TextRenderer font) {
        m_text = null;
        m_font = font;
        // The average comes from a 14-character sample and only decides when draw switches to
        // exact measurement.
        m_avgFontChar = m_font.stringWidth("ABCWabcw.'0123") / 14;
        m_text = text.toCharArray();
        return 0;
    }

    public void draw(GameCanvas canvas) {
        // The scrollbar width is made even, so the default 5 becomes 4.
        if (m_scrollbarWidth % 2 != 0) {
            m_scrollbarWidth--;
        }
        // Nothing is drawn when the text or font is missing, the bounds are empty, or the width
        // cannot fit the widest character plus the scrollbar.
        if (m_text == null || m_font == null || m_bounds.getHeight() * m_bounds.getWidth() <= 0 || m_bounds.getWidth() < m_font.getMaxCharWidth() + m_scrollbarWidth + 1) {
            return;
        }
        int yOff = m_bounds.min.posY;
        int xAlign;
        // Alignment 0 anchors at the left edge, 2 near the centre and 1 at the right edge before
        // the scrollbar; the same value is passed on to drawChars.
        if (m_alignment == 0) {
            xAlign = m_bounds.min.posX;
        } else if (m_alignment == 2) {
            xAlign = (m_bounds.min.posX + (m_bounds.getWidth() >> 1)) - (m_scrollbarWidth >> 1) - 1;
        } else if (m_alignment == 1) {
            xAlign = (m_bounds.max.posX - m_scrollbarWidth) - 1;
        } else {
            xAlign = m_bounds.min.posX;
        }
        int fontHeight = m_font.getHeight();
        int baseline = m_font.getBaseline();
        int rightBound = (m_bounds.getWidth() - m_scrollbarWidth) - 1;
        m_linesPerPage = m_bounds.getHeight() / fontHeight;
        int nLen = m_text.length;
        m_lineCount = 0;
        for (int i = 0; i < nLen; i++) {
            int lineEnd = i;
            int lineWidth = 0;
            int lastWhitespace = -1;
            int lineStart;
            // Grows the line by one character or one whole whitespace run at a time, using the
            // average width, and measures exactly only once the estimate reaches the limit.
            for (lineStart = i; lineEnd < nLen && lineWidth < rightBound; ) {
                // '|' forces a line break
                if (m_text[lineEnd] == '|') {
                    lastWhitespace = lineEnd++;
                    break;
                }
                if (isWhitespace(m_text[lineEnd])) {
                    while (lineEnd < nLen && isWhitespace(m_text[lineEnd])) {
                        lineEnd++;
                    }
                    lastWhitespace = lineEnd - 1;
                } else {
                    lineEnd++;
                }
                lineWidth = (lineEnd - lineStart) * m_avgFontChar;
                if (lineWidth >= rightBound) {
                    lineWidth = m_font.charsWidth(m_text, lineStart, lineEnd - lineStart);
                }
            }

            // An overflowing line is cut at its last whitespace, keeping the earlier spaces, or
            // one character short when a single word is too long. A '|' line is cut just before
            // the '|': "Hi|there" draws "Hi", and the next line starts at index 3.
            if (lineWidth >= rightBound) {
                if (lastWhitespace == -1) {
                    lineEnd--;
                } else {
                    lineEnd = lastWhitespace;
                }
            } else if (lastWhitespace != -1 && m_text[lastWhitespace] == '|') {
                lineEnd = lastWhitespace;
            }
            // Every line is counted, but only those from m_scrollOffset through one page are
            // drawn.
            if (m_lineCount >= m_scrollOffset && m_lineCount - m_scrollOffset < m_linesPerPage) {
                m_font.drawChars(canvas, m_text, lineStart, lineEnd - lineStart, xAlign, yOff + baseline, m_alignment);
                yOff += fontHeight;
            }
            m_lineCount++;
            // After a whitespace or '|' cut, i lands on that character and the loop increment
            // skips it; a word that was cut resumes at its first undrawn character.
            if (lineWidth >= rightBound && lastWhitespace == -1) {
                i = lineEnd - 1;
            } else {
                i = lineEnd;
            }
        }
        if (m_scrollbarWidth >= 3 && m_lineCount > m_linesPerPage) {
            drawScrollbar(canvas, new Rect(m_bounds.max.posX - m_scrollbarWidth, m_bounds.min.posY, m_scrollbarWidth, m_bounds.getHeight()), m_lineCount, m_linesPerPage, m_scrollOffset);
        }
    }

    /**
     * Returns false when it scrolled one line and true when the last page is already showing.
     */
    public boolean tryScrollDown() {
        if (m_lineCount - m_scrollOffset > m_linesPerPage) {
            m_scrollOffset++;
            return false;
        }
        return true;
    }

    /**
     * Codes 2 and 15 scroll up one line and codes 8 and 16 scroll down one line. They report
     * handled even at a limit, and other codes return false.
     */
    public boolean handleKey(int key) {
        switch (key) {
            case 2:
            case 15:
                if (m_scrollOffset > 0) {
                    m_scrollOffset--;
                }
                return true;
            case 8:
            case 16:
                if (m_lineCount - m_scrollOffset > m_linesPerPage) {
                    m_scrollOffset++;
                }
                return true;
            default:
                return false;
        }
    }

    public void resetScroll() {
        m_scrollOffset = 0;
    }

    /**
     * The arrows are as tall as the bar is wide. With height 100, width 4, 20 lines and 5 per
     * page: track 92, thumb 23, step (69<<10)/15 = 4710, so offset 3 puts the thumb 13 pixels down
     * the track. The divisor is positive because draw calls this only when lines exceed the page.
     */
    private void drawScrollbar(GameCanvas canvas, Rect area, int lineCount, int linesPerPage, int offset) {
        int arrowSize = area.getWidth();
        int trackLength = area.getHeight() - arrowSize * 2;
        int thumbSize = trackLength * linesPerPage / lineCount;

        if (thumbSize < 3) {
            thumbSize = 3;
        }

        // thumb step per line in 22.10 fixed point
        int step = (trackLength - thumbSize << 10) / (lineCount - linesPerPage);
        int thumbY;
        // The last page pins the thumb to the end of the track, which hides fixed-point rounding.
        if (offset + linesPerPage >= lineCount) {
            thumbY = area.max.posY - arrowSize - thumbSize;
        } else {
            thumbY = area.min.posY + arrowSize + (step * offset >> 10);
        }
        canvas.setColor(m_scrollbarGutter);
        // Row widths run 1,1,3,3,5 and so on, drawing centred triangles in from the top and bottom
        // edges.
        for (int row = 0; row < arrowSize; row++) {
            int rowWidth = (((row >> 1) << 1) + 1);
            canvas.drawHLine(area.min.posY + row, area.min.posX + (arrowSize >> 1) - (rowWidth >> 1), rowWidth);
            canvas.drawHLine(area.max.posY - row - 1, area.min.posX + (arrowSize >> 1) - (rowWidth >> 1), rowWidth);
        }
        canvas.drawRectOutline(new Rect(area.min.posX, area.min.posY + arrowSize, arrowSize + 1, trackLength));
        canvas.setColor(m_scrollbarThumb);
        canvas.fillRect(new Rect(area.min.posX + 1, thumbY, arrowSize - 1, thumbSize));

    }

    private boolean isWhitespace(char ch) {
        if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t') {
            return true;
        } else {
            return false;
        }
    }

    public Rect m_bounds;
    public int m_alignment;
    public int m_scrollbarWidth;
    public int m_scrollbarThumb;
    public int m_scrollbarGutter;
    private char m_text[];
    private TextRenderer m_font;
    private int m_linesPerPage;
    private int m_lineCount;
    private int m_scrollOffset;
    private int m_avgFontChar;


}
