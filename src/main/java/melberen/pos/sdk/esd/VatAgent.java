/*
 * Keeps ESD settings in the "vat_agent" preference file: whether ESD is on, its IP and port, the
 * tax table as JSON, and the last status object as JSON. setStandardRate stores the tax table and
 * also posts it to the server, while setStandardRateToLocal only stores it. getStandardRate and
 * getTaxItemByCode read the stored table back.
 */
package melberen.pos.sdk.esd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melberen.pos.app.MyApplication;
import melberen.pos.sdk.esd.vo.EsdStatusBean;
import melberen.pos.sdk.esd.vo.TaxCategoryBean;
import melberen.pos.tools.AppConfig;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.vo.PostTaxCategoryVO;

/**
 * ESD 数据工具类
 */
public class VatAgent {
	
	/**
	 * 设置 ESD 是否开启
	 * @param isOpen
	 */
	public static void setEsdIsOpen(Boolean isOpen) {
		// isOpen is unboxed here, so a null argument throws NullPointerException.
		AppConfig.setSharePreCache(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_is_open", isOpen.booleanValue());
	}
	
	/**
	 * 获取 ESD 是否开启
	 * @return boolean
	 */
	public static Boolean getEsdIsOpen() {
		return AppConfig.getSharePreCacheBoolean(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_is_open");
	}
	
	/**
	 * 设置 ESD IP
	 * @param ip
	 */
	public static void setEsdIp(String ip) {
		AppConfig.setSharePreCache(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_ip", ip);
	}

	/**
	 * 获取 ESD IP
	 * @return String
	 */
	public static String getEsdIp() {
		return AppConfig.getSharePreCacheString(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_ip");
	}
	
	/**
	 * 设置 ESD Port
	 * @param port
	 */
	public static void setEsdPort(int port) {
		AppConfig.setSharePreCache(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_port", port);
	}

	/**
	 * 获取 ESD Port
	 * @return int
	 */
	public static int getEsdPort() {
		return AppConfig.getSharePreCacheInt(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_port");
	}

	/**
	 * 设置 ESD 本地、远程税率列表
	 * @param context
	 * @param esdTaxTables
	 */
	public static void setStandardRate(Context context, List<TaxCategoryBean> esdTaxTables) {
		List<TaxCategoryBean> list = esdTaxTables;
		// A null table is stored as an empty JSON array and sent as an empty list instead of
		// failing.
		if (list == null) {
			list = new ArrayList<>();
		}
		String tableStr = JSON.toJSONString(list);
		AppConfig.setSharePreCache(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_taxinfo", tableStr);

		VatAgent.postTaxTableToServer(context, list);
	}

	/**
	 * 提交税率表到服务器
	 * @param context
	 * @param esdTaxTables
	 */
	public static void postTaxTableToServer(Context context, List<TaxCategoryBean> esdTaxTables) {
		Map<String, String> paramMaps = new HashMap<>();
		// machid is the value saved under "mch_id", read with an empty string passed as the
		// default.
		paramMaps.put("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));

		List<PostTaxCategoryVO> postVoList = new ArrayList<>();
		// Iterating a null list throws. setStandardRate substitutes an empty list, but direct
		// callers must pass a list.
		for (TaxCategoryBean t : esdTaxTables) {
			PostTaxCategoryVO postVO = new PostTaxCategoryVO();
			postVO.setCategory_id(t.getCategoryId());
			postVO.setTax_name(t.getTaxName());
			postVO.setTax_label(t.getTaxLabel());
			postVO.setTax_rate(t.getTaxRate());
			postVO.setEffective_date(t.getEffectiveDate());
			postVO.setExpired_date(t.getExpiredDate());
			postVoList.add(postVO);
		}
		// tax_list already holds the list encoded as a JSON string. The request body therefore
		// carries it as a quoted string inside the outer JSON object, not as a nested array.
		String taxList = new Gson().toJson(postVoList);
		paramMaps.put("tax_list", taxList);

		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one. Only codes 100 and 101 are logged, as success and failure, and any
		// other code is ignored.
		ToNetUtils.toPostJsonNet(context, JSON.toJSONString(paramMaps), "http://pos-server.example/api/v1/tax-post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 100:
						LogUtils.i("更新税率到服务器===>成功");
						break;
					case 101:
						LogUtils.i("更新税率到服务器===>失败");
						break;
				}
			}
		});
	}

	/**
	 * 设置 ESD 本地税率列表
	 * @param esdTaxTables
	 */
	public static void setStandardRateToLocal(List<TaxCategoryBean> esdTaxTables) {
		List<TaxCategoryBean> list = esdTaxTables;
		if (list == null) {
			list = new ArrayList<>();
		}
		String tableStr = JSON.toJSONString(list);
		AppConfig.setSharePreCache(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_taxinfo", tableStr);
	}

	/**
	 * 获取 ESD 本地税率列表
	 * @return List<TaxCategoryBean>
	 */
	public static List<TaxCategoryBean> getStandardRate() {
		String tableStr = AppConfig.getSharePreCacheString(MyApplication.getApplication(),
				"vat_agent", "vat_agent_esd_taxinfo");
		// With no saved table, the result is an empty list.
		if (TextUtils.isEmpty(tableStr)) {
			tableStr = "[]";
		}
		return JSON.parseArray(tableStr, TaxCategoryBean.class);
	}

	/**
	 * 通过标签返回对应的 ESD 税率项，找不到时返回默认税率
	 *
	 * @param taxLabel
	 * @return TaxCategoryBean
	 */
	public static TaxCategoryBean getTaxItemByCode(String taxLabel) {
		if (!TextUtils.isEmpty(taxLabel)) {
			// Quotes and backslashes are stripped first, so input written as \"B\" matches the
			// label B. Matching is exact, and the first matching entry in stored order wins.
			taxLabel = taxLabel.replace("\"", "").replace("\\", "");
			List<TaxCategoryBean> list = getStandardRate();
			for (TaxCategoryBean taxInfo : list) {
				if (taxInfo.getTaxLabel().equals(taxLabel)) {
					return taxInfo;
				}
			}
		}
		//默认税率
		TaxCategoryBean taxCategoryBean = new TaxCategoryBean();
		taxCategoryBean.setTaxLabel("A");
		taxCategoryBean.setTaxRate(0.16);
		return taxCategoryBean;
	}

	/**
	 * 设置 ESD 状态信息
	 *
	 * @param esdStatusBean
	 */
	public static void setEsdStatusInfo(EsdStatusBean esdStatusBean) {
		// Each call replaces the whole stored status with this bean rather than merging it with
		// the previous one.
		String tableStr = JSON.toJSONString(esdStatusBean);
		AppConfig.setSharePreCache(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_status_info", tableStr);
	}

	/**
	 * 获取 ESD 状态信息
	 *
	 * @return EsdStatusBean
	 */
	public static EsdStatusBean getEsdStatusInfo() {
		String tableStr = AppConfig.getSharePreCacheString(MyApplication.getApplication(), "vat_agent", "vat_agent_esd_status_info");
		return JSON.parseObject(tableStr, EsdStatusBean.class);
	}

}
