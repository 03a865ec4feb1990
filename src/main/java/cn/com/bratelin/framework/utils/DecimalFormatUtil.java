/*
 * Rounds float and double values half-up to a given number of decimal places.
 */
package cn.com.bratelin.framework.utils;

import java.math.BigDecimal;

public class DecimalFormatUtil {

	/**
	 * float类型数据四舍五入
	 * 
	 * @param scale
	 *            保留scale 位小数
	 */
	public static float floatRound(float value, int scale) {
		// Because it goes through the decimal string, 1.005 at scale 2 rounds to 1.01 rather than
		// to the binary expansion's 1.00.
		BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
		return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

	public static double doubleRound(double value, int scale) {
		BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
		return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

}
