/*
 * Does decimal arithmetic on doubles by converting each one through Double.toString, so 0.1
 * becomes exactly 0.1 rather than its binary approximation. For example, add(0.1, 0.2) returns
 * 0.3, not 0.30000000000000004. NaN or infinite inputs make the BigDecimal constructor throw
 * NumberFormatException.
 */
package melberen.pos.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {
	  
    private BigDecimalUtil() {  
          
    }  
    public static BigDecimal add(double v1,double v2)  
    {   
        BigDecimal b1 = new BigDecimal(Double.toString(v1));    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));    
        return b1.add(b2);    
    }  
      

    public static BigDecimal sub(double v1,double v2)  
    {   
        BigDecimal b1 = new BigDecimal(Double.toString(v1));    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));    
        return b1.subtract(b2);    
    }  
      

    public static BigDecimal mul(double v1,double v2)  
    {   
        BigDecimal b1 = new BigDecimal(Double.toString(v1));    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));    
        return b1.multiply(b2);    
    }  
        

    /**
     * Rounds to two decimal places, half up, so div(2, 3) gives 0.67; a zero divisor throws
     * ArithmeticException.
     */
    public static BigDecimal div(double v1,double v2)   
    {    
        BigDecimal b1 = new BigDecimal(Double.toString(v1));    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));    
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);  
    }  
}
