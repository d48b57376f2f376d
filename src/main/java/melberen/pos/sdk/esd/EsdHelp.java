/*
 * Frames data for a socket link to an ESD device and reads frames back through the OkSocket
 * client. Each frame holds two fixed header bytes, one type byte, a four-byte big-endian content
 * length, the content, and a two-byte CRC-16 Buypass over everything before it. contentToHexStr
 * builds outgoing frames as hex text. defaultOption sets the reader to take a 7-byte header and
 * derive the body size from its length field. checkCrc verifies a received frame given as hex
 * text.
 */
package melberen.pos.sdk.esd;

import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.crccalc.Crc16;
import com.crccalc.CrcCalculator;
import com.crccalc.HexUtil;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;

import java.nio.ByteOrder;

public class EsdHelp {

    public static final String TAG = "EsdHelp";

    public static OkSocketOptions defaultOption() {
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
        builder.setReaderProtocol(new IReaderProtocol() {
            // 此处模似为数据包格式：Header+Length+body
            @Override
            public int getHeaderLength() {
                //返回自定义的包头长度,框架会解析该包头获取包体长度.
                return 7;
            }

            // Header indices 3 to 6 hold the length of the content alone, and 2 is added for the
            // trailing CRC bytes. Example: a length field of 10 makes the reader fetch 12 more
            // bytes.
            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                //包头第3~6字节为内容长度，包体长度为内容长度加2字节CRC
                Log.i(TAG, "header bytes===>" + HexUtil.bytesToHexFun2(header));

                byte[] lengthBytes = new byte[4];
                System.arraycopy(header, 3, lengthBytes, 0, 4);
                Log.i(TAG, "length bytes===>" + HexUtil.bytesToHexFun2(lengthBytes));
                int from = HexUtil.bytesToInt2(lengthBytes) + 2;

                Log.i(TAG, "length===>" + from);
                return from;
            }
        });
        return builder.build();
    }

    /**
     * ESD的发送数据规则：[Header1+Header2+typeData+length+dataValue+checkCrc]
     * @param type 数据类型，2、3 按原值发送，其余按 1 发送
     * @return 返回可以发送给EsdSocket的字符串
     */
    public static String contentToHexStr(String content, int type) {
        String typeByte = "1";

        // These two values are written as the fixed header bytes. The reader in defaultOption
        // skips them and reads only the length field.
        byte[] byteData = new byte[]{26};
        byte[] byteData2 = new byte[]{93};

        String header = HexUtil.bytesToHexFun2(byteData);
        String header2 = HexUtil.bytesToHexFun2(byteData2);

        // Any type other than 2 or 3 keeps the initial "1".
        switch (type) {
            case 1:
                typeByte = "1";
                break;
            case 2:
                typeByte = "2";
                break;
            case 3:
                typeByte = "3";
                break;
        }
        byte[] dataByte = new byte[]{Byte.parseByte(typeByte)};
        String dataType = HexUtil.bytesToHexFun2(dataByte);

        // The length field counts encoded bytes, not characters, using the platform default
        // charset. Example: content "AB" with type 2 gives type byte 02 and length bytes 00 00 00
        // 02, then the two content bytes and the CRC.
        byte[] contentBytes = content.getBytes();
        byte[] byteContent = intToByteArray(contentBytes.length);
        String length = HexUtil.bytesToHexFun2(byteContent);
        LogUtils.i("send length::" + length);
        String srcHexStr = header + header2 + dataType + length + HexUtil.bytesToHexFun2(contentBytes);
        LogUtils.i("send srcHex::" + srcHexStr);

        String crc = getCrcHex(srcHexStr);
        LogUtils.i("send crc::" + crc);
        String allHexStr = srcHexStr + crc;
        LogUtils.i("send allHexStr::" + allHexStr);

        return allHexStr;
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // The input must have an even length, because an odd length makes charAt(i+1) throw
        // StringIndexOutOfBoundsException on the last pair. Example: "1A5D" gives the bytes 0x1A
        // and 0x5D.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static boolean checkCrc(String strCheckCode) {
        // The last four hex characters are the received CRC. Input shorter than four characters
        // makes substring throw.
        String calHexStr = strCheckCode.substring(0, strCheckCode.length() - 4);
        LogUtils.i("check calHexStr::" + calHexStr);
        String calCrcHex = getCrcHex(calHexStr);
        LogUtils.i("check calCrcHex::" + calCrcHex);
        String recCrcHex = strCheckCode.substring(strCheckCode.length() - 4);
        LogUtils.i("check recCrcHex::" + recCrcHex);
        return calCrcHex.equals(recCrcHex);
    }

    private static String getCrcHex(String checkHex){
        byte[] bytes = HexUtil.toBytes(checkHex);
        CrcCalculator crcCalculator = new CrcCalculator(Crc16.Crc16Buypass);
        long crc = crcCalculator.Calc(bytes, 0, bytes.length);
        // The CRC is formatted as lowercase hex, zero-padded to four digits, so checkCrc compares
        // against text in exactly that form.
        return String.format("%04x", crc);
    }

    public static boolean isIpAddr(String ipAddr) {
        String ptn = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" +
                "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        return ipAddr.matches(ptn);
    }

    private static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];

        // The most significant byte comes first, so 258 becomes 00 00 01 02.
        result[0] = (byte)((i >> 24) & 0xFF);
        result[1] = (byte)((i >> 16) & 0xFF);
        result[2] = (byte)((i >> 8) & 0xFF);
        result[3] = (byte)(i & 0xFF);
        return result;
    }

}
