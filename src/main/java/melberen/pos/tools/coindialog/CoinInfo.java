/*
 * Holds one denomination row: the unit text, the counted number and their product as result.
 * Lombok generates accessors and equality.
 */
package melberen.pos.tools.coindialog;

import android.widget.EditText;

import lombok.Data;
import lombok.EqualsAndHashCode;
import melberen.pos.model.BaseBean;

/**
 * 投币实体
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CoinInfo extends BaseBean {
    private String unit; //比如：100.00

    private int number;  //比如：16个

    private double result; //比如：1600.00

    private EditText edtNum;
}//end CoinInfo
