/*
 * Lays out receipt text in fixed printer columns. Every public method goes through lineWidth and
 * the column counts of charWidth, and splitToWidth does the wrapping for both printInOneLine and
 * getPrintStrBuild. Widths are counted in columns, not chars, so padding comes out right when
 * Chinese and Latin text are mixed.
 */
package melberen.pos.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Text layout of receipt lines for ESC/POS printers. type 0 is 58 mm paper (32 columns), any
 * other value 80 mm paper (48 columns). A CJK or other full-width character takes two columns.
 * Every line this class builds ends with "\n".
 */
public class PrintHelp {

    private static final int WIDTH_58 = 32;
    private static final int WIDTH_80 = 48;

    private static int lineWidth(int type) {
        // Any type other than 0, including negative values, selects 48 columns.
        return type == 0 ? WIDTH_58 : WIDTH_80;
    }

    /**
     * Columns a character takes on the printer: 2 for CJK and full-width forms, else 1.
     */
    private static int charWidth(char c) {
        // Works on single UTF-16 chars. A character outside the BMP is two surrogate chars,
        // neither in these ranges, so it counts as 2 columns.
        return (c >= 0x1100 && c <= 0x115F)     // Hangul Jamo
                || (c >= 0x2E80 && c <= 0xA4CF) // CJK radicals ... Yi, incl. kana and ideographs
                || (c >= 0xAC00 && c <= 0xD7A3) // Hangul syllables
                || (c >= 0xF900 && c <= 0xFAFF) // CJK compatibility ideographs
                || (c >= 0xFE30 && c <= 0xFE4F) // CJK compatibility forms
                || (c >= 0xFF00 && c <= 0xFF60) // full-width forms
                || (c >= 0xFFE0 && c <= 0xFFE6) ? 2 : 1;
    }

    private static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    /**
     * left at the start of the line and right against its end, e.g. on 58 mm paper
     * "Total                      12.50\n". When both do not fit on one line, left keeps its
     * lines and right goes on the next line, still against the end.
     */
    public static String printInOneLine(String left, String right, int type) {
        int width = lineWidth(type);
        right = right == null ? "" : right;
        List<String> lines = splitToWidth(left == null ? "" : left, width);
        StringBuilder sb = new StringBuilder();
        // All but the last wrapped piece of left go out as full lines. splitToWidth always returns
        // at least one piece, so lines.size() - 1 is never negative.
        for (int i = 0; i < lines.size() - 1; i++) {
            sb.append(lines.get(i)).append('\n');
        }
        String last = lines.get(lines.size() - 1);
        // E.g. on 58 mm with left "Total" and right "12.50", 32 - 5 - 5 = 22 spaces go between
        // them. With a 30-column left, free is -3 and right moves to the next line.
        int free = width - textWidth(last) - textWidth(right);
        sb.append(last);
        // At least one space must separate the two sides. When either side is empty no gap is
        // needed, so the line stays whole even when free is 0 or negative.
        if (free >= 1 || last.isEmpty() || right.isEmpty()) {
            sb.append(genSpaceStr(Math.max(free, 0)));
        } else {
            // E.g. right "12.50" on a new 58 mm line gets 27 spaces in front. right itself is
            // never wrapped, so a right wider than the line gets no padding.
            sb.append('\n').append(genSpaceStr(Math.max(width - textWidth(right), 0)));
        }
        return sb.append(right).append('\n').toString();
    }

    /**
     * A full line of '-' for the paper width.
     */
    public static String getDivider(int type) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lineWidth(type); i++) {
            sb.append('-');
        }
        return sb.append('\n').toString();
    }

    public static String genSpaceStr(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Free text (e.g. the text below the invoice) broken into printer lines of the paper width,
     * keeping its own line breaks. Empty or null text gives "", so nothing is printed.
     */
    public static String getPrintStrBuild(String text, int type) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : splitToWidth(text, lineWidth(type))) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Breaks text at its own newlines and wherever a line would pass width columns.
     */
    private static List<String> splitToWidth(String text, int width) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty parts, so "a\n" splits into "a" and "" and the final
        // blank line is printed.
        for (String part : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            int used = 0;
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                int w = charWidth(c);
                // A two-column char that would end one column past the width starts a new line, so
                // that line holds width - 1 columns.
                if (used + w > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                    used = 0;
                }
                line.append(c);
                used += w;
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
