// Stand-in for AMPrinter am.util.printer (not served): only the members this app calls.
package am.util.printer;

/** 80 mm paper: 576 dots a line. */
public class PrinterWriter80mm extends PrinterWriter {
    @Override
    protected int getLineWidth() {
        return 576;
    }
}
