/*
 * Lists commodities with their bill number, production date, shelf life, and days until or since
 * expiry. Bill numbers and production dates come from two lists parallel to the data list, looked
 * up by row position, so both must be at least as long as it.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.BeaCommodity;

public class GoodExpiredAdapter extends CommonAdapter<BeaCommodity> {

    private List<String> productDates;

    private List<String> billNos;

    public GoodExpiredAdapter(Context context, List<BeaCommodity> datas, List<String> billNos, List<String> productDates,int layoutId) {
        super(context, datas,layoutId);
        this.billNos=billNos;
        this.productDates=productDates;
    }

    @Override
    public void convert(ViewHolder helper, final BeaCommodity goods) {
        String productDate = productDates.get(helper.getPosition());
        helper.setText(R.id.tvName,goods.getComname());
        helper.setText(R.id.tvGoodBillNo,billNos.get(helper.getPosition()));
        helper.setText(R.id.tvGoodPruduceDate,productDate);
        helper.setText(R.id.tvGoodBaoZhiQi,""+goods.getQgp());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (!TextUtils.isEmpty(productDate)){
            try {
                Date date = format.parse(productDate);
              if (date != null){
                  // Elapsed days are truncated to whole days: 10 days 5 hours after production
                  // gives 10. With qgp 30 that leaves 20 days; with qgp 7, d is -3 and the text
                  // reports 3 days expired.
                  long leftTime = System.currentTimeMillis() - date.getTime();
                  long leftDay = leftTime / 1000 / 3600 / 24;
                  long d = goods.getQgp() - leftDay;
                  if (d >= 0){
                      helper.setText(R.id.tvGoodExpiredDate, "had left "+d+ " days expired");
                  }else{
                      helper.setText(R.id.tvGoodExpiredDate,"had expired "+ Math.abs(d)+" days");
                  }
              }
            } catch (ParseException e) {
                // An unparseable date only logs the stack trace and leaves the expiry text unset.
                e.printStackTrace();
            }
        }
    }
}
