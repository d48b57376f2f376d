/*
 * Carries the data for printing one sales receipt, including amounts, payment mode, footer, copy
 * count and goods lines; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package melberen.pos.model.print;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import melberen.pos.model.ReportOrderDetail;

@Data
public class InvoicePrintData implements Serializable {
     private String adresss;
     private int is58mmWith;
     private int printType;// 小票打印方式
     private int ticketType;// 小票类型
     private String shopName;// 店名
     private String order;// 主单号
     private String dateTime;// 交易日期和时间
     private double payment;// 付款
     private double change;// 找赎
     private int mode;//收款方式 0现金 1银行卡 2电子钱包 3会员卡 4其它
     private String foot;// 页脚
     private int number;//份数
     private List<ReportOrderDetail.Goods> goods;

     /**
      * Turns the numeric payment mode into an English label; a code outside 0 to 4 matches no case
      * and yields an empty string, so mode 5 gives "".
      */
     public String getModeStr(){
          switch (mode){
               case 0:
                    return  "Cash";
               case 1:
                    return "Card";
               case 2:
                    return "E-Wallet";
               case 3:
                    return "Member";
               case 4:
                    return "Other";
          }

          return "";
     }
}
