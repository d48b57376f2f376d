/*
 * Sends fixed seven-byte commands to a device over an output stream and parses the device's text
 * replies into numbers. Each send method skips a null stream and writes its whole frame in one
 * call. Any IOException is printed rather than thrown, so callers never learn that a write failed.
 * parseMsgToDouble is independent of the senders and returns 0.0 for replies it does not
 * recognise.
 */
package melberen.pos.utils;

import java.io.IOException;
import java.io.OutputStream;

public class BalanceCommandUtil {

	public static void toZero(OutputStream mOutputStream) {
		byte[] zero = new byte[] { 0x01, 0x22, 0x00, 0x00, 0x00, 0x00, 0x23 };
		if (mOutputStream != null) {
			try {
				mOutputStream.write(zero, 0, zero.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void outPeel(OutputStream mOutputStream) {
		byte[] outpeel = new byte[] { 0x01, 0x23, 0x00, 0x00, 0x00, 0x00, 0x22 };
		if (mOutputStream != null) {
			try {
				mOutputStream.write(outpeel, 0, outpeel.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void Zeropoint(OutputStream mOutputStream) {
		byte[] Zeropoint = new byte[] { 0x01, 0x26, 0x00, 0x00, 0x00, 0x00, 0x27 };
		if (mOutputStream != null) {
			try {
				mOutputStream.write(Zeropoint, 0, Zeropoint.length);
			} catch (IOException e) {
			
				e.printStackTrace();
			}
		}
	}
	public static void Fullweight(OutputStream mOutputStream) {
		byte[] Fullweight = new byte[] { 0x01, 0x27, (byte)0x98, 0x3A, 0x00, 0x00, (byte)0x84 };
		if (mOutputStream != null) {
			try {
				mOutputStream.write(Fullweight, 0, Fullweight.length);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
	public static void Fullweight30(OutputStream mOutputStream) {
		byte[] Fullweight = new byte[] { 0x01, 0x27, 0x30, 0x75, 0x00, 0x00, 0x63 };
		if (mOutputStream != null) {
			try {
				mOutputStream.write(Fullweight, 0, Fullweight.length);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only replies starting with 'W' yield a value. Character 2 gives the sign and characters 3 to
	 * 8 are six digits scaled by 0.001, so "W0+012345" gives 12.345 and "W0-000500" gives -0.5.
	 * Such a reply needs at least nine characters with digits in that range, or parsing throws.
	 */
	public static Double parseMsgToDouble(String msg) {

		// Empty replies and any containing "OK" return 0.0, as does a 'W' reply whose sign is
		// neither '+' nor '-'.
		if (msg.length() > 0 && !msg.contains("OK")) {

			int istatus;
			double dMeasureResult = 0;
			Long iMeasureResultInt;

			if (msg.charAt(0) == 'W') { 
				istatus = msg.charAt(1);
				iMeasureResultInt = Long.valueOf(msg.subSequence(3, 9)
						.toString());
				if (msg.charAt(2) == '+') { 
					dMeasureResult = iMeasureResultInt * 0.001;
				} else if (msg.charAt(2) == '-') { 
					dMeasureResult = iMeasureResultInt * (-0.001);
				}

			}
			return dMeasureResult;
		}

		return 0.0;
	}
}
