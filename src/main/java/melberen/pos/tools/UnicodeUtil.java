/*
 * Converts text to and from backslash-u hex escapes, with one escape per UTF-16 char. encode and
 * gbEncode emit the marker plus hex digits for every char. decode reads fixed six-character units,
 * while gbDecode splits on each marker and so also accepts shorter hex groups.
 */
package melberen.pos.tools;

public class UnicodeUtil {

    /**
     * 将String转换成unicode字符
     */
    public static String encode(String str) throws Exception{
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < str.length(); i++){
            char c = str.charAt(i);
            // OR-ing with 0x10000 forces five hex digits, so dropping the first leaves exactly
            // four: 'A' (0x41) gives 10041, then 0041.
            String tmp = Integer.toHexString(0x10000 | c).substring(1);
            if(c > 0x80){
                sb.append("\\u" + tmp);
            }else{
                sb.append("\\u"+tmp);
            }
        }

        return sb.toString();
    }


    /**
     * 解码unicode-->String
     *
     * 每6个字符为一个 \\uXXXX 单元，高两位补 00 后与低两位相加得到字符
     */
    public static String decode(String unicode){
        // Characters left over after the last full six-character unit are ignored.
        int len = unicode.length() / 6;
        StringBuilder sb = new StringBuilder();

        for(int i =0; i < len; ){
            String word = unicode.substring(i * 6, ++i * 6);
            // Digits 2-3 are shifted up by appending 00, then digits 4-5 are added: for the 'A'
            // unit this is 0x0000 + 0x41 = 0x41.
            String high = word.substring(2, 4) + "00";
            String low = word.substring(4);
            int chp = Integer.valueOf(high, 16) + Integer.valueOf(low, 16);
            char[] c = Character.toChars(chp);
            sb.append(new String(c));
        }
        return sb.toString();
    }

    public static String gbEncode(final String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            String hexB = Integer.toHexString(utfBytes[byteIndex]); // 转换为16进制整型字符串
            // Only codes of one or two hex digits are padded, so 0x41 becomes 0041 while a
            // three-digit code keeps three digits.
            if (hexB.length() <= 2) {
                hexB = "00" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        return unicodeBytes;
    }

    public static String gbDecode(final String dataStr) {
        int  start = 0;
        int  end = 0;
        final StringBuffer buffer = new StringBuffer();
        while (start > -1) {
            // Expects the input to begin with the marker. Each pass reads from two characters past
            // start up to the next marker, or to the end when none is left, and end = -1 stops the
            // loop.
            end = dataStr.indexOf("\\u", start + 2);
            String charStr = "";
            if (end == -1) {
                charStr = dataStr.substring(start + 2, dataStr.length());
            } else {
                charStr = dataStr.substring(start + 2, end);
            }
            char letter = (char) Integer.parseInt(charStr, 16); // 16进制parse整形字符串
            buffer.append(Character.valueOf(letter).toString());
            start = end;
        }
        return buffer.toString();
    }
}
