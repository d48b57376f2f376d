/*
 * Returns random ints from 1 to i, for positive i, using one lazily created, time-seeded Random.
 */
package melberen.pos.utils;

import java.util.Random;

public class CommonUtil {
	private static Random rand;

	public static int nextInt(int i) {
		if (rand == null) {
			synchronized (CommonUtil.class) {
				if (rand == null) {
					rand = new Random(System.currentTimeMillis());
				}
			}
		}
		return rand.nextInt(i)+1;
	}
	/**
	 * Only on the call that creates rand, this returns 1 when a draw from 0 to 8 is below 4.
	 */
	public static int neextIntControl(int i) {
		if (rand == null) {
			synchronized (CommonUtil.class) {
				rand = new Random(System.currentTimeMillis());
				if(rand.nextInt(9) < 4){
					return 1;
				}
			}
		}
		
		return rand.nextInt(i)+1;
	}
}
