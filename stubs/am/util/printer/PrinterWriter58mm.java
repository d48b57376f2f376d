// Stand-in for AMPrinter am.util.printer (not served): only the members this app calls.
package am.util.printer;

/** 58 mm paper: 384 dots a line. */
public class PrinterWriter58mm extends PrinterWriter {
    @Override
    protected int getLineWidth() {
        return 384;
    }
}
