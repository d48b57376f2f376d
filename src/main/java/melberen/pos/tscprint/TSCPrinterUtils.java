package melberen.pos.tscprint;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.BeaFood;
import melberen.pos.model.GoodsAttrate;
import melberen.pos.model.Print;
import melberen.pos.utils.AppTool;

/**
 * TSC打印命令类
 */
public class TSCPrinterUtils {
	/**
	 * Shared by every call in the process. All command builders below encode through this field,
	 * so a value set by setCharsetName applies to every later command.
	 */
	private static String charsetName = "gbk";

	/**
	 * Null is accepted: strTobytes then falls back to gbk and writes gbk back into the field. A
	 * charset name the platform does not support makes every builder return null instead of bytes.
	 */
	public static void setCharsetName(String str) {
		charsetName = str;
	}

	/**
	 * 用于在打印作业开始前设置标签纸的高度和宽度
	 */
	public static byte[] sizeBymm(double width, double height) {
		// Doubles are joined with Double.toString, so sizeBymm(40, 30) sends "SIZE 40.0 mm,30.0
		// mm\n". Values below 0.001, or 10^7 and above, would be written in exponent form, such as
		// "1.0E-4".
		String string = "SIZE " + width + " mm," + height
				+ " mm\n";
		return strTobytes(string);
	}

	/**
	 * 用于在打印作业开始前设置标签纸的高度和宽度
	 */
	public static byte[] sizeByinch(double width, double height) {
		// Bare numbers with no unit suffix are the inch form of the command. The mm and dot
		// variants append their unit after each value.
		String string = "SIZE " + width + "," + height + "\n";
		return strTobytes(string);
	}

	/**
	 * 用于在打印作业开始前设置标签纸的高度和宽度
	 */
	public static byte[] sizeBydot(int width, int height) {
		String string = "SIZE " + width + " dot," + height
				+ " dot\n";
		return strTobytes(string);
	}

	/**
	 * 在标签之间插入间隙的距离和长度
	 * 
	 * @param distance
	 *            (in inches)
	 * @param height
	 *            (in inches)
	 */
	public static byte[] gapByinch(double distance, double height) {
		String string = "GAP " + distance + "," + height + "\n";
		return strTobytes(string);
	}

	/**
	 * 在标签之间插入间隙的距离和长度
	 * 
	 * @param distance
	 *            (in mm)
	 * @param height
	 *            (in mm)
	 */
	public static byte[] gapBymm(double distance, double height) {
		String string = "GAP " + distance + " mm," + height
				+ " mm\n";
		return strTobytes(string);
	}

	/**
	 * 在标签之间插入间隙的距离和长度
	 * 
	 * @param distance
	 *            (in dot)
	 * @param height
	 *            (in dot)
	 */
	public static byte[] gapBydot(int distance, int height) {
		String string = "GAP " + distance + " dot," + height
				+ " dot\n";
		return strTobytes(string);
	}

	/**
	 * 在标签之间插入间隙的距离和长度
	 * 
	 * @param n
	 *            : default = automatically calculate
	 * @param m
	 *            : default = same with n
	 */
	public static byte[] gapDetect(int m, int n) {
		String string = "GAPDETECT " + m + "," + n + "\n";
		return strTobytes(string);
	}

	/**
	 * 在标签之间插入间隙的距离和长度
	 */
	public static byte[] gapDetect() {
		String string = "GAPDETECT\n";
		return strTobytes(string);
	}

	/**
	 * 在标签之间插入间隙的距离和长度
	 * 
	 * @param m
	 *            (0~29cm)
	 * @param n
	 *            (0~29cm)
	 */
	public static byte[] blineDetect(int m, int n) {
		String string = "BLINEDETECT " + m + "," + n + "\n";
		return strTobytes(string);
	}

	/**
	 * 设置标签和标签之间的间隙，反射点和透射点的间隔，透射点是在背面的透射点
	 * 
	 * @param m
	 *            (0~29cm)
	 * @param n
	 *            (0~29cm)
	 */
	public static byte[] autoDetect(int m, int n) {
		String string = "AUTODETECT " + m + "," + n + "\n";
		return strTobytes(string);
	}

	/**
	 * 设置连续标签纸的标签距离和高度
	 * 
	 * @param distance
	 *            (in inches)
	 * @param height
	 *            (in inches)
	 */
	public static byte[] blineByinch(double distance, double height) {
		String string = "BLINE " + distance + "," + height + "\n";
		return strTobytes(string);

	}

	/**
	 * 设置连续标签纸的标签距离和高度
	 * 
	 * @param distance
	 *            (in mm)
	 * @param height
	 *            (in mm)
	 */
	public static byte[] blineBymm(double distance, double height) {
		String string = "BLINE " + distance + " mm," + height
				+ " mm\n";
		return strTobytes(string);

	}

	/**
	 * 设置连续标签纸的标签距离和高度
	 * 
	 * @param distance
	 *            (in dots)
	 * @param height
	 *            (in dots)
	 */
	public static byte[] blineBydot(int distance, int height) {
		String string = "BLINE " + distance + " dot," + height
				+ " dot\n";
		return strTobytes(string);
	}

	/**
	 * 在打印之前设置页面到页面间隔之间的距离
	 * 
	 * @param distance
	 *            (-1~1 inch)
	 */
	public static byte[] offSetByinch(double distance) {
		String string = "OFFSET " + distance + "\n";
		return strTobytes(string);
	}

	/**
	 * 在打印之前设置页面到页面间隔之间的距离
	 * 
	 * @param distance
	 *            (-20~20 (fractional digits are ignored) mm)
	 */
	public static byte[] offSetBymm(double distance) {
		String string = "OFFSET " + distance + " mm\n";
		return strTobytes(string);
	}

	/**
	 * 在打印之前设置页面到页面间隔之间的距离
	 * 
	 * @param distance
	 *            (-799~799 dots)
	 */
	public static byte[] offSetBydot(int distance) {
		String string = "OFFSET " + distance + " dot\n";
		return strTobytes(string);
	}

	/**
	 * 设置打印机的打印速度
	 * 
	 * @param speed
	 *            (2.0, 3.0, 4.0, 5.0, 6.0, 8.0, 10.0 or 12.0 ips. ips: inch
	 *            per second)
	 */
	public static byte[] speed(double speed) {

		String string = "SPEED " + speed + "\n";
		return strTobytes(string);
	}

	/**
	 * 设置打印机的加热温度/浓度/暗度
	 * 
	 * @param density
	 *            (0~15)
	 */
	public static byte[] density(int density) {
		String string = "DENSITY " + density + "\n";
		return strTobytes(string);
	}

	/**
	 * 设置镜像打印，左右翻转
	 * 
	 * @param direction
	 *            0 or 1
	 */
	public static byte[] direction(int direction) {
		String string = "DIRECTION " + direction + "\n";
		return strTobytes(string);
	}

	/**
	 * 设置标签的打印起点
	 * 
	 * @param m
	 *            (0~9999 dots)
	 * @param n
	 *            (0~9999 dots)
	 */
	public static byte[] reference(int m, int n) {
		String string = "REFERENCE " + m + ", " + n + "\n";
		return strTobytes(string);
	}

	/**
	 * 纵向对齐和移动标签的打印
	 * 
	 * @param height
	 *            (-120 to 120 dots)
	 */
	public static byte[] shift(int height) {
		String string = "SHIFT " + height + "\n";
		return strTobytes(string);
	}

	/**
	 * 为打印机设置国家代码
	 * 
	 * @param code
	 *            String
	 */
	public static byte[] country(String code) {
		String string = "COUNTRY " + code + "\n";
		return strTobytes(string);
	}

	/**
	 * 为打印机设置代码页
	 * 
	 * @param code
	 *            String
	 */
	public static byte[] codePage(String code) {
		String string = "CODEPAGE " + code + "\n";
		return strTobytes(string);
	}

	/**
	 * 清除打印缓冲区中的图像数据
	 */
	public static byte[] cls() {
		String string = "CLS\n";
		return strTobytes(string);
	}

	/**
	 * 进给标签纸到指定的长度
	 * 
	 * @param length
	 *            (1~32767 dots)
	 */
	public static byte[] feed(int length) {
		String string = "FEED " + length + "\n";
		return strTobytes(string);
	}

	/**
	 * 后退标签长度
	 * 
	 * @param length
	 *            (1~32767 dots)
	 */
	public static byte[] backFeed(int length) {
		String string = "BACKFEED " + length + "\n";
		return strTobytes(string);
	}

	/**
	 * 打印当前标签并送纸到新标签上
	 */
	public static byte[] formFeed() {
		String string = "FORMFEED\n";
		return strTobytes(string);
	}

	/**
	 * 送纸到初始标签位置
	 */
	public static byte[] home() {
		String string = "HOME\n";
		return strTobytes(string);
	}

	/**
	 * 设置打印组和打印个数
	 * 
	 * @param sets
	 *            m,第一个参数是指定打印多少套
	 * @param copies
	 *            n,第二个参数是指每个套打多少份
	 */
	public static byte[] print(int sets, int copies) {
		String string = "PRINT " + sets + "," + copies + "\n";
		return strTobytes(string);
	}

	/**
	 * 设置打印组和打印个数
	 * 
	 * @param sets
	 */
	public static byte[] print(int sets) {
		String string = "PRINT " + sets + "\n";
		return strTobytes(string);
	}

	/**
	 * 发出几个蜂鸣声。
	 * 
	 * @param level
	 *            (1~4)
	 * @param interval
	 *            (1~4095 in 0.1 second )
	 */
	public static byte[] sound(int level, int interval) {
		String string = "SOUND " + level + "," + interval + "\n";
		return strTobytes(string);
	}

	/**
	 * 如果有CUTTER的模块打开，通过命令CUT来切纸
	 */
	public static byte[] cut() {
		String string = "CUT\n";
		return strTobytes(string);
	}

	/**
	 * 进给长度有限制
	 * 
	 * @param distance
	 *            (0~8 inches)
	 */
	public static byte[] limitFeedByinch(double distance) {
		String string = "LIMITFEED " + distance + "\n";
		return strTobytes(string);
	}

	/**
	 * 进给长度有限制
	 * 
	 * @param distance
	 *            (0~200 mm)
	 */
	public static byte[] limitFeedBymm(double distance) {
		String string = "LIMITFEED " + distance + " mm\n";
		return strTobytes(string);
	}

	/**
	 * 进给长度有限制
	 * 
	 * @param distance
	 *            (0~16000 dots)
	 */
	public static byte[] limitFeedBydot(int distance) {
		String string = "LIMITFEED " + distance + " dot\n";
		return strTobytes(string);
	}

	/**
	 * 打印出一份自检测报告.
	 */
	public static byte[] selfTest() {
		String string = "SELFTEST\n";
		return strTobytes(string);
	}

	/**
	 * 选择不同类型的自检。
	 * 
	 * @param str
	 * ～XX
	 */
	public static byte[] selfTest(String str) {
		String string = "SELFTEST " + str + "\n";
		return strTobytes(string);
	}

	/**
	 * 通知传送通道打印完成和结束工作。
	 */
	public static byte[] eoj() {
		String string = "EOJ\n";
		return strTobytes(string);
	}

	/**
	 * 延迟几毫秒的时间。
	 * 
	 * @param n
	 *            ~2000ms
	 */
	public static byte[] delay(int n) {
		String string = "DELAY " + n + "\n";
		return strTobytes(string);
	}

	/**
	 * 在LCD的指定行显示字符
	 * 
	 * @param str
	 *            text that will show on LCD
	 */
	public static byte[] disPlay(String str) {
		String string = "DISPLAY " + str + "\n";
		return strTobytes(string);
	}

	/**
	 * 初始化打印机的默认设置，并清除缓冲区数据
	 */
	public static byte[] initialPrinter() {
		String string = "INITIALPRINTER\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上打印一个实心矩形
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 *            X1+x2<=24CM;y1+y2<=20cm
	 */
	public static byte[] bar(int x1, int y1, int x2, int y2) {
		String string = "BAR " + x1 + "," + y1 + "," + x2 + ","
				+ y2 + "\n";
		return strTobytes(string);
	}

	/**
	 * 在打印的标签上打印条码
	 * 
	 * @param x
	 *            起始X坐标(1~9999 dots)
	 * @param y
	 *            起始Y坐标(1~9999 dots)
	 * @param codeType
	 *            条码类型(code128  "128")
	 * @param height
	 *            条码高度(1~9999 dots)
	 * @param humanReadable
	 *            0 for no display, 1 for display.
	 * @param returnRotate
	 *            条码旋转角度(0, 90, 180, 270).
	 * @param a
	 * @param b
	 *            窄,宽比例系数 (1~10 or, 2~10, where codeType 128 only allows 2~8)
	 * @param content
	 *            条码内容(ASCII characters)
	 */
	public static byte[] barCode(int x, int y, String codeType, int height,
			int humanReadable, int returnRotate, int a, int b, String content) {
		// Content is placed between double quotes without escaping, so it must not contain a
		// double quote itself.
		String string = "BARCODE " + x + "," + y + ",\""
				+ codeType + "\"," + height + "," + humanReadable + ","
				+ returnRotate + "," + a + "," + b + ",\"" + content + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上打印矩形
	 * 
	 * @param x
	 *            起始X坐标(1~9999 dots)
	 * @param y
	 *            起始Y坐标(1~9999 dots)
	 * @param xend
	 *            结束X坐标(1~9999 dots)
	 * @param yend
	 *            结束Y坐标(1~9999 dots)
	 * @param thickness
	 *            (0~49 dots)
	 */
	public static byte[] box(int x, int y, int xend, int yend, int thickness) {
		String string = "BOX " + x + "," + y + "," + xend + ","
				+ yend + "," + thickness + "\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上绘制椭圆或圆
	 * 
	 * @param x
	 *            起始X坐标(1~9999 dots)
	 * @param y
	 *            起始Y坐标(1~9999 dots)
	 * @param width
	 *            (X方向)(1~9999 dots)
	 * @param height
	 *            (Y方向)(1~9999 dots)
	 * @param thickness
	 *            (1~9999 dots)
	 */
	public static byte[] ellipse(int x, int y, int width, int height,
			int thickness) {
		String string = "ELLIPSE " + x + "," + y + "," + width
				+ "," + height + "," + thickness + "\n";
		return strTobytes(string);
	}

	/**
	 *
	 * 在标签上打印CODABLOCK F2D条码
	 * 
	 * @param x
	 *            (1~9999)
	 * @param y
	 *            (1~9999)
	 * @param narrow
	 *            (1~15 dots)
	 * @param height
	 *            (1~9999)
	 * @param row
	 *            (2~44)
	 * @param content
	 *            较大的内容必须使用文件现有命令，首先必须下载命令。字段参数ASCII字符
	 */
	public static byte[] codeBlockFMode(int x, int y, int narrow, int height,
			int row, String content) {
		String string = "CODABLOCK " + x + "," + y + ","
				+ narrow + "," + height + "," + row + ",\"" + content + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上打印二维码
	 * 
	 * @param x
	 *            (1~9999)
	 * @param y
	 *            (1~9999)
	 * @param width
	 *            (13~45)
	 * @param height
	 *            (1~9999) HUI="101"备用
	 * @param a
	 *            (0~3)
	 * @param b
	 *            ="D11111111" (设置数据)
	 * @param c
	 *            (0~999)
	 * @param calibrationString
	 *            ASCII 字符
	 */
	public static byte[] dmatrix(int x, int y, int width, int height, int a,
			int b, int c, String calibrationString) {
		String string = "DMATRIX " + x + "," + y + "," + width
				+ "," + height + "," + a + "," + b + "," + c + ",\""
				+ calibrationString + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上清除矩形区域的打印
	 * 
	 * @param x
	 * @param y
	 *            左上角的坐标(1~9999 dots)
	 * @param xsize
	 * @param ysize
	 *            清除区域的大小(1~59999 dots)
	 */
	public static byte[] erase(int x, int y, int xsize, int ysize) {
		String string = "ERASE " + x + "," + y + "," + xsize
				+ "," + ysize + "\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上打印PDF417条码
	 * 
	 * @param x
	 *            (1~9999)
	 * @param y
	 *            (1~9999)
	 * @param width
	 *            (2~8=窄,3~10=宽)
	 * @param height
	 *            (2~4=窄,4~10=宽)
	 * @param a
	 * @param b
	 * @param content
	 */
	public static byte[] pdf417(int x, int y, int width, int height, int a,
			String b, String content) {
		String string = "PDF417 " + x + "," + y + "," + width
				+ "," + height + "," + a + "," + b + ",\"" + content + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 通过命令PUTBMP，在标签位置打印图片
	 * 
	 * @param x
	 * @param y
	 *            坐标
	 * @param path
	 *            图片路径 .BMP
	 * @param width
	 * @param height
	 */
	public static byte[] putBmp(int x, int y, String path, int width, int height) {
		String string = "PUTBMP " + x + "," + y + ",\"" + path
				+ "\", " + width + ", " + height + "\n";
		return strTobytes(string);
	}

	/**
	 * 通过命令PUTBMP，在标签位置打印图片
	 * 
	 * @param x
	 * @param y
	 *            坐标
	 * @param path
	 *            图片路径 .BMP
	 */
	public static byte[] putBmp(int x, int y, String path) {
		String string = "PUTBMP " + x + "," + y + ",\"" + path
				+ "\"\n";
		return strTobytes(string);
	}

	/**
	 * 通过命令PUTPCX，在标签位置打印图片
	 * 
	 * @param x
	 * @param y
	 *            坐标
	 * @param path
	 *            图片路径 .PCX
	 */
	public static byte[] putpcx(int x, int y, String path) {
		String string = "PUTPCX " + x + "," + y + ",\"" + path
				+ "\"\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上打印二维码
	 * 
	 * @param x
	 *            (1~9999)
	 * @param y
	 *            (1~9999)
	 *
	 * @param ErrorCorrectionLevel
	 *            (L,M,Q,H)
	 * @param cellWidth
	 *            (1~10)
	 * @param mode
	 *            (Auto,Man)
	 * @param rotation
	 *            (0,90,180,270)
	 * @param model
	 *            (1,2 Default=2)
	 * @param mask
	 *            ("Ma1","Ma2","Ma3",…"Ma9")
	 * @param content
	 *            ASCII 字符,Don't use quote in here.
	 */
	public static byte[] qrCode(int x, int y, String ErrorCorrectionLevel,
			int cellWidth, String mode, int rotation, String model,
			String mask, String content) {
		String string = "QRCODE " + x + "," + y + ","
				+ ErrorCorrectionLevel + "," + cellWidth + "," + mode + ","
				+ rotation + "," + model + "," + mask + ",\"" + content
				+ "\"\n";
		return strTobytes(string);
	}

	/**
	 * 在标签上打印二维码
	 * 
	 * @param x
	 *            (1~9999)
	 * @param y
	 *            (1~9999)
	 *
	 * @param ErrorCorrectionLevel
	 *            (L,M,Q,H)
	 * @param cellWidth
	 *            (1~10)
	 * @param mode
	 *            (Auto,Man)
	 * @param rotation
	 *            (0,90,180,270)
	 * @param content
	 */
	public static byte[] qrCode(int x, int y, String ErrorCorrectionLevel,
			int cellWidth, String mode, int rotation, String content) {
		String string = "QRCODE " + x + "," + y + ","
				+ ErrorCorrectionLevel + "," + cellWidth + "," + mode + ","
				+ rotation + ",\"" + content + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 在打印的标签上打印一个填充的矩形
	 * 
	 * @param x
	 * @param y
	 *            左上角坐标(1~9999 dots)
	 * @param xsize
	 * @param ysize
	 *            填充区域尺寸(1~9999 dots)
	 */
	public static byte[] reverse(int x, int y, int xsize, int ysize) {
		String string = "REVERSE " + x + "," + y + "," + xsize
				+ "," + ysize + "\n";
		return strTobytes(string);
	}

	/**
	 * 在打印的标签上打印字符
	 * 
	 * @param x
	 * @param y
	 *            起始X坐标(1~9999 dots)
	 * @param font
	 *            TSS24.BF2 font name (TrueType font)
	 * @param rotation
	 *            0=数字表示角度,A=BUFFER中的文字表示角度
	 * @param xmul
	 * @param ymul
	 *            X and Y 标签大小(1~10)
	 * @param content
	 */
	public static byte[] text(int x, int y, String font, int rotation,
			int xmul, int ymul, String content) {
		// Content is placed between double quotes without escaping, so it must not contain a
		// double quote itself.
		String string = "TEXT " + x + "," + y + ",\"" + font
				+ "\"," + rotation + "," + xmul + "," + ymul + ",\"" + content
				+ "\"\n";

		return strTobytes(string);
	}

	/**
	 * 串口调试助手对象 多行文字打印命令 打印TrueTypefont字符
	 * 
	 * @param x
	 *            (1~9999 dots)
	 * @param y
	 *            (1~9999 dots)
	 * @param width
	 *            (50~9999 dots)
	 * @param height
	 *            (50~9999 dots)
	 * @param font
	 *            (TTF name)
	 * @param rotation
	 *            (0,90,180,270)
	 * @param xmul
	 *            (1~10)
	 * @param ymul
	 *            (1~10)
	 * @param l
	 *            (1~99 dots)
	 * @param pos
	 *            验证一行代码正中间(l=C),对齐左边缘(l=L),右对齐(l=R),左边调整所有行(l=J),调整所有行
	 * @param content
	 */
	public static byte[] block(int x, int y, int width, int height, String font,
			int rotation, int xmul, int ymul, int l, int pos, String content) {
		String string = "BLOCK " + x + "," + y + "," + width
				+ "," + height + ",\"" + font + "\"," + rotation + "," + xmul
				+ "," + ymul + "," + l + "," + pos + ",\"" + content + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 串口调试助手对象 多行文字打印命令 打印TrueTypefont字符
	 * 
	 * @param x
	 *            (1~9999 dots)
	 * @param y
	 *            (1~9999 dots)
	 * @param width
	 *            (50~9999 dots)
	 * @param height
	 *            (50~9999 dots)
	 * @param font
	 *            (TTF name)
	 * @param rotation
	 *            (0,90,180,270)
	 * @param xmul
	 *            (1~10)
	 * @param ymul
	 *            (1~10)
	 * @param content
	 */
	public static byte[] block(int x, int y, int width, int height, String font,
			int rotation, int xmul, int ymul, String content) {
		String string = "BLOCK " + x + "," + y + "," + width
				+ "," + height + ",\"" + font + "\"," + rotation + "," + xmul
				+ "," + ymul + ",\"" + content + "\"\n";
		return strTobytes(string);
	}

	/**
	 * CMD命令数据
	 * 
	 * @return 1D 61 1F
	 */
	public static byte[] checkPrinterStateByPort9100() {
		// Built as raw bytes rather than through strTobytes, so the charset setting never changes
		// them.
		byte order[] = new byte[3];
		order[0] = 0x1d;
		order[1] = 0x61;
		order[2] = 0x1f;
		return order;
	}

	/**
	 * 检查打印机状态
	 */
	public static byte[] checkPrinterStateByPort4000() {
		// Built as raw bytes rather than through strTobytes, so the charset setting never changes
		// them.
		byte order[] = new byte[2];
		order[0] = 0x1b;
		order[1] = 0x76;
		return order;
	}

	/**
	 * 写入标签文件名，并执行该命令之后需要要下载的数据
	 * 
	 * @param name
	 *            文件名
	 */
	public static byte[] downLoad(String name) {
		String string = "DOWNLOAD \"" + name + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 写入标签文件名，并执行该命令之后需要要下载的数据
	 * 
	 * @param name
	 *            文件名
	 * @param size
	 *            大小
	 * @param content
	 */
	public static byte[] downLoad(String name, int size, String content) {
		String string = "DOWNLOAD \"" + name + "\"," + size + ","
				+ content + "\n";
		return strTobytes(string);
	}

	/**
	 * 写入标签文件名，并执行该命令之后需要要下载的数据
	 * 
	 * @param name
	 *            文件名
	 * @param filePath
	 *            文件路径
	 */
	public static byte[] downLoad(String name, String filePath) {
		byte[] buffer = null;
		byte[] returnData = null;
		try {
			File file = new File(filePath);
			FileInputStream in = new FileInputStream(file);
			int length = in.available();
			// The header announces the byte count that available() reports, and the file bytes are
			// appended right after the comma. If the file cannot be opened, the exception is
			// caught and null is returned.
			returnData = strTobytes("DOWNLOAD \"" + name + "\"," + length + ",");
			buffer = new byte[length];
			while ((in.read(buffer)) > 0) {
				returnData = byteMerger(returnData, buffer);
			}
			in.close();
			// The trailing newline after the raw file data ends the DOWNLOAD command.
			returnData = byteMerger(returnData, strTobytes("\n"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * 结束下载的程序
	 */
	public static byte[] eop() {
		String string = "EOP\n";
		return strTobytes(string);
	}

	/**
	 * -列出所有对的图形，数据，档案和文件,可以用FILES命令找文件。
	 */
	public static byte[] files() {
		String string = "FILES\n";
		return strTobytes(string);
	}

	/**
	 * 删除档案文件
	 */
	public static byte[] kill(String name) {
		String string = "KILL \"" + name + "\"\n";
		return strTobytes(string);
	}

	/**
	 * 将图形移动到标签上，x位置和Y位置是可以的。
	 */
	public static byte[] move() {
		String string = "MOVE\n";
		return strTobytes(string);
	}

	/**
	 * 运行档案文件
	 */
	public static byte[] run(String name) {
		String string = "RUN \"" + name + "\"\n";
		return strTobytes(string);
	}

	/**
	 * String转byte数组（按charsetName编码，未设置时用gbk）
	 * 
	 * @param str
	 * @return
	 */
	private static byte[] strTobytes(String str) {
		byte[] return_b = null;
		try {
			// A round trip through UTF-8 leaves a well-formed string unchanged. The bytes actually
			// sent come from getBytes(charsetName), so with gbk a Chinese character takes two
			// bytes, against three in UTF-8.
			byte[] by = str.getBytes("utf-8");
			// A null charset is reset to gbk in the shared field itself, so the fallback persists
			// for later calls.
			Boolean b = charsetName == null | charsetName == "";
			if (b)
				charsetName = "gbk";
			return_b = new String(by, "utf-8").getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			// For an unsupported charset the stack trace is printed and null is returned.
			// byteMerger then throws NullPointerException when it reads that array's length.
			e.printStackTrace();
		}
		return return_b;
	}

	/**
	 * 在打印的标签上打印字符
	 * 
	 * @param x
	 * @param y
	 *            起始X坐标(1~9999 dots)
	 * @param font
	 *            TSS24.BF2 font name (TrueType font)
	 * @param rotation
	 *            0=数字表示角度,A=BUFFER中的文字表示角度
	 * @param xmul
	 * @param ymul
	 *            X and Y 标签大小(1~10)
	 * @param content
	 */
	public static byte[] text2(int x, int y, String font, int rotation,
			int xmul, int ymul, String content) {
		String string = "TEXT " + x + "," + y + ",\"" + font
				+ "\"," + rotation + "," + xmul + "," + ymul + ",\"" + content
				+ "\"\t";
		return strTobytes(string);
	}

	/**
	 * 两个数组合并成一个数组
	 * 
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static byte[] byteMerger(byte[] array1, byte[] array2) {
		// The output length is the sum of both lengths, with array1 first: 3 bytes plus 2 bytes
		// gives 5. A null argument throws NullPointerException.
		byte[] array3 = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, array3, 0, array1.length);
		System.arraycopy(array2, 0, array3, array1.length, array2.length);
		return array3;
	}

	/**
	 * 合并集合中的所有数组
	 * 
	 * @param array_list
	 *            存放数组的集合
	 * @return
	 */
	public static byte[] byteMerger(ArrayList<byte[]> array_list) {
		byte[] array3 = new byte[0];
		// A single-element list returns that same array, not a copy. An empty list returns a
		// zero-length array. Each merge copies everything gathered so far, so the cost grows with
		// the square of the number of parts.
		if (array_list.size() == 1) {
			return array_list.get(0);
		}
		for (int i = 0; i < array_list.size(); i++) {
			array3 = byteMerger(array3, array_list.get(i));
		}
		return array3;
	}

	/**
	 * 打印每个字符的点数
	 * 
	 * @param width
	 *            标签宽度
	 * @param height
	 *            标签高度
	 * @param bpi
	 *            打印机分辨率
	 * @param type
	 *            0 英文和数字1 中文字体
	 * @return
	 */
	public static int getDotPerChart(int width, int height, int bpi, int type) {
		// bpi 0 is treated as 200. 200 maps to 8 dots per mm, and any other value maps to 12. The
		// height argument is not used.
		int doc_chart = bpi == 0 ? 200 : bpi;
		int dot_per_width = width * (doc_chart == 200 ? 8 : 12);
		int count = 6;
		if (type == 1) {
			count = 13;
		}
		// Integer steps for a 40 mm label at 200: 40*8 = 320 dots. Type 1 gives 13*320/320 = 13
		// and 320/13 = 24. Any other type gives 6, and 320/6 = 53. At 56 mm: 448 dots, 13*448/320
		// = 18 and 448/18 = 24. Width 0, or a width below 7 mm for type 0, makes the divisor 0 and
		// throws ArithmeticException.
		int return_int = dot_per_width / (count * dot_per_width / 320);
		return return_int;
	}

	/**
	 * 每行字符数
	 * 
	 * @param width
	 *            标签宽度
	 * @param height
	 *            标签高度
	 * @param bpi
	 *            打印机分辨率
	 * @param type
	 *            0 英文和数字1 中文字体
	 * @return
	 */
	public static int getDotPerNum(int width, int height, int bpi, int type) {
		int doc_chart = bpi == 0 ? 200 : bpi;
		int dot_per_width = width * (doc_chart == 200 ? 8 : 12);
		int count = 19;
		if (type == 1) {
			count = 38;
		}
		// For a 40 mm label at 200: 320 dots, so type 0 gives 320/19 = 16 and type 1 gives 320/38
		// = 8. Width 0 or 1 or 2 mm makes the divisor 0 and throws ArithmeticException.
		int return_int = dot_per_width / (count * dot_per_width / 320);
		return return_int;
	}

	/**
	 * 普通商品打印
	 * 
	 * @param beaFood
	 *            商品对象
	 * @param i
	 *            序号
	 * @param copies
	 *            打印份数
	 * @param printInfo
	 *            打印信息
	 * @return
	 */
	public static byte[] trcPrintData(BeaFood beaFood, int i, int copies,
			Print printInfo) {
		// Builds one complete label: SIZE, CLS, the title at 2x scale, then name, price, unit,
		// optional attributes, date and index at 1x, then PRINT 1. Positions assume 8 dots per mm,
		// which is why 200 is passed below.
		int margin = 12;// 边距
		// Type 1 gives the line step for 1x text. Type 2 falls into the default count of 6 and
		// gives the step for the 2x title. For a 40 mm label these are 24 and 53 dots.
		int dotPerChart = getDotPerChart((int) printInfo.getLableWidth(),
				(int) printInfo.getLableHeight(), 200, 1);// 普通字体宽度
		int dotPerChart2 = getDotPerChart((int) printInfo.getLableWidth(),
				(int) printInfo.getLableHeight(), 200, 2);// 普通字体宽度
		int title_width = printInfo.getLableTitle().length() * dotPerChart2;
		// Centers the title, then adds the margin once more. Example: 40 mm label and a
		// 4-character title: title_width = 4*53 = 212, (320-212)/2 = 54, and 54+24 = 78. An
		// 8-character title gives 424 and (320-424)/2+24 = -28.
		int title_margin_left = margin
				+ ((int) (printInfo.getLableWidth() * 8) - title_width) / 2
				+ margin;
		int y = margin;
		// 多语言
		String str_price, str_unit, str_piece, str_date;
		// Requires MyApplication.mApplicationContext to be set before any label is built. The
		// field captions come from the app's localized resources.
		Context context = MyApplication.mApplicationContext;
		str_piece = context.getString(R.string.label_piece);
		str_price = context.getString(R.string.label_price);
		str_unit = context.getString(R.string.label_unit);
		str_date = context.getString(R.string.label_date);

		// SIZE must come before CLS, and CLS before any TEXT, so the printer buffer starts empty
		// at the right page size. PRINT is added last.
		byte[] sizeByMm = sizeBymm(printInfo.getLableWidth(),
				printInfo.getLableHeight());
		byte[] cls = cls();
		byte[] title = text(title_margin_left, y, "TSS24.BF2", 0, 2, 2,
				printInfo.getLableTitle());
		y += dotPerChart2;// 增加行
		String str_food_name = beaFood.getFood_name();
		String str_price_d = str_price + String.valueOf(beaFood.getFood_price());
		String guige = str_unit + beaFood.getFood_guige();
		if (TextUtils.isEmpty(guige)) {
			guige = str_unit + str_piece;
		}
		String str_date_d = str_date
				+ AppTool.longTime2String(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		// i is zero-based, so i = 0 with copies = 3 prints "1/3". Each call yields one label, so
		// the caller invokes this once per copy.
		String str_indx_total = i + 1 + "/" + copies;

		ArrayList<byte[]> byte_array = new ArrayList<byte[]>();
		byte_array.clear();
		byte_array.add(sizeByMm);
		byte_array.add(cls);
		byte_array.add(title);
		byte[] title_2;
		title_2 = text(title_margin_left, y, "TSS24.BF2", 0, 1, 1,
				str_food_name);
		byte_array.add(title_2);
		// Exact comparison with 56 mm. Every other width puts the price and unit lines at x 60
		// instead of 120.
		if (printInfo.getLableWidth() == 56) {
			int x = 120;
			y += dotPerChart;
			byte[] txtFoodPrice = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_price_d);
			byte_array.add(txtFoodPrice);
			y += dotPerChart;
			byte[] txtFoodWeight = text(x, y, "TSS24.BF2", 0, 1, 1,
					guige);
			byte_array.add(txtFoodWeight);
		} else {
			int x = 60;
			y += dotPerChart;
			byte[] txtFoodPrice = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_price_d);
			byte_array.add(txtFoodPrice);
			y += dotPerChart;
			byte[] txtFoodWeight = text(x, y, "TSS24.BF2", 0, 1, 1,
					guige);
			byte_array.add(txtFoodWeight);
		}

		/**
		 * ------------------------商品属性 -------------------------------------
		 */
		if (beaFood.getGoodsAttrateList() != null) {
			// Seasonings are joined with commas and no trailing comma, e.g. "A", "B", "C" gives
			// "A,B,C". An empty list adds no line and does not advance y.
			String attr = "";
			for (int j = 0; j < beaFood.getGoodsAttrateList().size(); j++) {
				GoodsAttrate attrate = beaFood.getGoodsAttrateList().get(j);
				if (j != beaFood.getGoodsAttrateList().size() - 1) {
					attr += attrate.getSeasoning() + ",";
				} else {
					attr += attrate.getSeasoning();
				}
			}
			Log.d("TSCPrinterUtils", "attr=" + attr);
			if (attr.length() > 0) {
				y += dotPerChart;
				byte[] attrCmd = text(title_margin_left, y, "TSS24.BF2", 0, 1, 1, attr);
				byte_array.add(attrCmd);
			}
		}

		/**
		 * ------------------------商品属性 -------------------------------------
		 */

		y += dotPerChart;
		byte[] txtDate;
		// Only the 56 mm layout prefixes the date with the label_date caption. Other widths print
		// the bare timestamp at x 62.
		if (printInfo.getLableWidth() == 56) {
			txtDate = text(120, y, "TSS24.BF2",
					0, 1, 1, str_date_d);
		} else {
			txtDate = text(62, y, "TSS24.BF2",
					0, 1, 1, AppTool.longTime2String(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss"));
		}
		y += dotPerChart;
		byte[] txtIndex = text(title_margin_left, y, "TSS24.BF2", 0, 1,
				1, str_indx_total);

		// PRINT 1 prints one copy of the buffer. The copies argument only appears in the index
		// text.
		byte[] print = print(1);
		byte_array.add(txtDate);
		byte_array.add(txtIndex);
		byte_array.add(print);
		// Parts are sent in list order, so the date and index are drawn before PRINT even though
		// they were built earlier.
		return byteMerger(byte_array);
	}

	/**
	 * 商品箱码打印
	 * 
	 * @param commodity
	 *            商品对象
	 * @param i
	 *            序号
	 * @param copies
	 *            打印份数
	 * @param printInfo
	 *            打印信息
	 * @return
	 */
	public static byte[] trcPrintData(BeaCommodity commodity, int i, int copies,
			Print printInfo) {
		// Same layout as the BeaFood version, without the attribute line, plus a Code 128 barcode
		// below the index when the code is long enough.
		int margin = 12;// 边距
		int dotPerChart = getDotPerChart((int) printInfo.getLableWidth(),
				(int) printInfo.getLableHeight(), 200, 1);// 普通字体宽度
		int dotPerChart2 = getDotPerChart((int) printInfo.getLableWidth(),
				(int) printInfo.getLableHeight(), 200, 2);// 普通字体宽度
		int title_width = printInfo.getLableTitle().length() * dotPerChart2;
		int title_margin_left = margin
				+ ((int) (printInfo.getLableWidth() * 8) - title_width) / 2
				+ margin;
		int y = margin;
		byte[] txtIndex, sizeByMm, cls, title, title_2, txtDate, print;

		// 多语言
		String str_piece, str_price, str_unit, str_date;
		Context context = MyApplication.mApplicationContext;
		str_piece = context.getString(R.string.label_piece);// 件
		str_price = context.getString(R.string.label_price);
		str_unit = context.getString(R.string.label_unit);
		str_date = context.getString(R.string.label_date);

		sizeByMm = sizeBymm(printInfo.getLableWidth(),
				printInfo.getLableHeight());
		cls = cls();
		title = text(title_margin_left, y, "TSS24.BF2", 0, 2, 2,
				printInfo.getLableTitle());
		y += dotPerChart2;// 增加行
		String str_food_name = commodity.getComname();
		String str_price_d = str_price + String.valueOf(commodity.getPrice());
		String guige = str_unit + commodity.getGuige();
		if (TextUtils.isEmpty(guige)) {
			guige = str_unit + str_piece;
		}
		String str_date_d = str_date
				+ AppTool.longTime2String(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		String str_indx_total = i + 1 + "/" + copies;

		ArrayList<byte[]> byte_array = new ArrayList<byte[]>();
		byte_array.clear();
		byte_array.add(sizeByMm);
		byte_array.add(cls);
		byte_array.add(title);

		title_2 = text(title_margin_left, y, "TSS24.BF2", 0, 1, 1,
				str_food_name);
		byte_array.add(title_2);
		if (printInfo.getLableWidth() == 56) {
			int x = 120;
			y += dotPerChart;
			byte[] txtFoodPrice = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_price_d);
			byte_array.add(txtFoodPrice);
			y += dotPerChart;
			byte[] txtFoodWeight = text(x, y, "TSS24.BF2", 0, 1, 1,
					guige);
			byte_array.add(txtFoodWeight);
		} else {
			int x = 60;
			y += dotPerChart;
			byte[] txtFoodPrice = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_price_d);
			byte_array.add(txtFoodPrice);
			y += dotPerChart;
			byte[] txtFoodWeight = text(x, y, "TSS24.BF2", 0, 1, 1,
					guige);
			byte_array.add(txtFoodWeight);
		}
		y += dotPerChart;

		if (printInfo.getLableWidth() == 56) {
			txtDate = text(120, y, "TSS24.BF2",
					0, 1, 1, str_date_d);
		} else {
			txtDate = text(62, y, "TSS24.BF2",
					0, 1, 1, AppTool.longTime2String(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss"));
		}

		y += dotPerChart;
		txtIndex = text(title_margin_left, y, "TSS24.BF2", 0, 1, 1,
				str_indx_total);
		byte[] barCode = null;
		// Codes shorter than 6 characters print no barcode line. getBarcode() must not return
		// null.
		if (commodity.getBarcode().length() >= 6) {
			y += dotPerChart;

			// 奇数长度时最后一位切换到代码集B打印
			String barcodeStr;
			if (commodity.getBarcode().length() % 2 != 0) {
				String barcode1 = commodity.getBarcode().substring(0,
						commodity.getBarcode().length() - 1);
				String barcode2 = commodity.getBarcode().substring(
						commodity.getBarcode().length() - 1,
						commodity.getBarcode().length());
				// In 128M mode, "!105" starts in code set C, which packs two digits per symbol,
				// and "!100" switches to code set B for the trailing single digit. Example:
				// "1234567" becomes "!105123456!1007". The digits before the switch must be
				// numeric for set C.
				barcodeStr = "!" + 105 + barcode1 + "!" + 100 + barcode2;
			} else {
				barcodeStr = "!" + 105 + commodity.getBarcode();
			}
			// Drawn at x 120, 48 dots tall, with human-readable text, no rotation, and narrow and
			// wide bars both 2.
			barCode = barCode(120, y, "128M", 48,
					1, 0, 2, 2, barcodeStr);
		}

		print = print(1);
		byte_array.add(txtDate);
		byte_array.add(txtIndex);
		// Added after the index and before PRINT so the barcode lands on the same label.
		if (barCode != null) {
			byte_array.add(barCode);
		}
		byte_array.add(print);
		return byteMerger(byte_array);
	}

	/**
	 * 带等级的商品打印
	 *
	 * @param grade
	 * @param beaFood
	 * @param i
	 * @param copies
	 * @param printInfo
	 * @return
	 */
	public static byte[] trcPrintDataGrade(String grade, BeaFood beaFood, int i, int copies,
			Print printInfo) {
		// Same layout as the plain BeaFood label, but the grade takes the first line after the
		// name, the price takes the second, and there is no unit line.
		int margin = 12;// 边距
		int dotPerChart = getDotPerChart((int) printInfo.getLableWidth(),
				(int) printInfo.getLableHeight(), 200, 1);// 普通字体宽度
		int dotPerChart2 = getDotPerChart((int) printInfo.getLableWidth(),
				(int) printInfo.getLableHeight(), 200, 2);// 普通字体宽度
		int title_width = printInfo.getLableTitle().length() * dotPerChart2;
		int title_margin_left = margin
				+ ((int) (printInfo.getLableWidth() * 8) - title_width) / 2
				+ margin;
		int y = margin;
		// 多语言
		String str_price, str_unit, str_piece, str_date, str_grade;
		Context context = MyApplication.mApplicationContext;
		str_piece = context.getString(R.string.label_piece);
		str_price = context.getString(R.string.label_price);
		str_unit = context.getString(R.string.label_unit);
		str_date = context.getString(R.string.label_date);
		str_grade = context.getString(R.string.label_grade);

		byte[] sizeByMm = sizeBymm(printInfo.getLableWidth(),
				printInfo.getLableHeight());
		byte[] cls = cls();
		byte[] title = text(title_margin_left, y, "TSS24.BF2", 0, 2, 2,
				printInfo.getLableTitle());
		y += dotPerChart2;// 增加行
		String str_food_name = beaFood.getFood_name();
		// str_price_d holds the grade text here and str_weight holds the price, so the grade
		// prints above the price.
		String str_price_d = str_grade + grade;
		String str_weight = str_price + String.valueOf(beaFood.getFood_price());

		ArrayList<byte[]> byte_array = new ArrayList<byte[]>();
		byte_array.clear();
		byte_array.add(sizeByMm);
		byte_array.add(cls);
		byte_array.add(title);
		byte[] title_2;
		title_2 = text(title_margin_left, y, "TSS24.BF2", 0, 1, 1,
				str_food_name);
		byte_array.add(title_2);
		if (printInfo.getLableWidth() == 56) {
			int x = 120;
			y += dotPerChart;
			byte[] txtFoodPrice = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_price_d);
			byte_array.add(txtFoodPrice);
			y += dotPerChart;
			byte[] txtFoodWeight = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_weight);
			byte_array.add(txtFoodWeight);
		} else {
			int x = 60;
			y += dotPerChart;
			byte[] txtFoodPrice = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_price_d);
			byte_array.add(txtFoodPrice);
			y += dotPerChart;
			byte[] txtFoodWeight = text(x, y, "TSS24.BF2", 0, 1, 1,
					str_weight);
			byte_array.add(txtFoodWeight);
		}

		/**
		 * ------------------------商品属性 -------------------------------------
		 */
		if (beaFood.getGoodsAttrateList() != null) {
			String attr = "";
			for (int j = 0; j < beaFood.getGoodsAttrateList().size(); j++) {
				GoodsAttrate attrate = beaFood.getGoodsAttrateList().get(j);
				if (j != beaFood.getGoodsAttrateList().size() - 1) {
					attr += attrate.getSeasoning() + ",";
				} else {
					attr += attrate.getSeasoning();
				}
			}
			Log.d("TSCPrinterUtils", "attr=" + attr);
			if (attr.length() > 0) {
				y += dotPerChart;
				byte[] attrCmd = text(title_margin_left, y, "TSS24.BF2", 0, 1, 1, attr);
				byte_array.add(attrCmd);
			}
		}

		/**
		 * ------------------------商品属性 -------------------------------------
		 */

		y += dotPerChart;
		byte[] txtDate;
		// Only the 56 mm layout prefixes the date with the label_date caption. Other widths print
		// the bare timestamp at x 62.
		if (printInfo.getLableWidth() == 56) {
			txtDate = text(120, y, "TSS24.BF2",
					0, 1, 1, str_date + AppTool.longTime2String(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss"));
		} else {
			txtDate = text(62, y, "TSS24.BF2",
					0, 1, 1, AppTool.longTime2String(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss"));
		}
		y += dotPerChart;
		String str_indx_total = i + 1 + "/" + copies;
		byte[] txtIndex = text(title_margin_left, y, "TSS24.BF2", 0, 1,
				1, str_indx_total);

		byte[] print = print(1);
		byte_array.add(txtDate);
		byte_array.add(txtIndex);
		byte_array.add(print);
		return byteMerger(byte_array);
	}
}
