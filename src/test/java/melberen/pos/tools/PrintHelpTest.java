/*
 * Checks PrintHelp's receipt layout for both paper types: a label and an amount padded to the line
 * width, the divider's length, and free text broken at the width.
 */
package melberen.pos.tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Receipt lines: 32 columns on 58 mm paper (type 0), 48 on 80 mm (type 1); a CJK character takes two. */
public class PrintHelpTest {

    private static String spaces(int n) {
        return PrintHelp.genSpaceStr(n);
    }

    @Test
    public void linesFillThePaperWidth() {
        // "Cash" (4 columns) plus 24 spaces plus "5.00" (4) makes 32 columns, and 4 + 40 + 4 makes
        // 48 on type 1. The two CJK characters count as 4 columns, so the padding stays at 24.
        assertEquals("Cash" + spaces(24) + "5.00\n", PrintHelp.printInOneLine("Cash", "5.00", 0));
        assertEquals("Cash" + spaces(40) + "5.00\n", PrintHelp.printInOneLine("Cash", "5.00", 1));
        assertEquals("奶茶" + spaces(24) + "5.00\n", PrintHelp.printInOneLine("奶茶", "5.00", 0));
        // The divider is one character longer than the column count, giving 33 and 49.
        assertEquals(33, PrintHelp.getDivider(0).length());
        assertEquals(49, PrintHelp.getDivider(1).length());
    }

    @Test
    public void whatDoesNotFitGoesOnTheNextLine() {
        String name = "Sparkling mineral water 1.5 l";
        // the amount would touch the name: it goes on its own line, still against the end
        assertEquals(name + "\n" + spaces(27) + "12.50\n", PrintHelp.printInOneLine(name, "12.50", 0));
        assertEquals(name + spaces(14) + "12.50\n", PrintHelp.printInOneLine(name, "12.50", 1));
        // free text is broken at the width and keeps its own line breaks
        String text = "Goods once sold are not taken back without the receipt.\nThank you";
        // The first break comes after exactly 32 characters, even mid-word; empty text gives an
        // empty string.
        assertEquals("Goods once sold are not taken ba\nck without the receipt.\nThank you\n",
                PrintHelp.getPrintStrBuild(text, 0));
        assertEquals("", PrintHelp.getPrintStrBuild("", 1));
    }
}
