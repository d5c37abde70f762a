package com.talsaro.backend;

import com.talsaro.backend.Store.Bill;
import com.talsaro.backend.Store.Code;
import com.talsaro.backend.Store.Draw;
import com.talsaro.backend.Store.Merchant;
import com.talsaro.backend.Store.Order;
import com.talsaro.backend.Store.User;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.talsaro.backend.Store.fmt;

/**
 * Part of the stand-in for the payment server (see BackendServer): answers one request of the app
 * from the Store. Every answer has MSG_CD ("0000" = success) and MSG_INF, plus the fields the
 * app's bean for that request reads, named as the bean's fields.
 */
final class Api {

	static final int PAGE_SIZE = 10;

	private final Store s;
	private final Map<String, String> params;
	private final String base;
	/** the key string that opened the last password that was right */
	private String matchedKey;

	private Api(Store s, Map<String, String> params, String base) {
		this.s = s;
		this.params = params;
		this.base = base;
	}

	/** The answer to the request at path (without the leading "/"), or null for an unknown path. */
	static Map<String, Object> answer(Store s, String path, Map<String, String> params, String base) {
		Api a = new Api(s, params, base);
		switch (path) {
		case "login": return a.login();
		case "cardInfo": return a.cardInfo();
		case "adv": return a.adv();
		case "checkUpdate": return a.checkUpdate();
		case "mercInfo": return a.mercInfo();
		case "modifyLoginPwd": return a.modifyPwd(false);
		case "modifyPayPwd": return a.modifyPwd(true);
		case "payPower": return a.payPower();
		case "createQrCode": return a.createQrCode();
		case "pay": return a.payerPays();
		case "payState": return a.payState();
		case "scanPay": return a.scanPay();
		case "codeList": return a.codeList();
		case "createCode": return a.createCode();
		case "bindCode": return a.bindCode();
		case "codeStatus": return a.codeStatus();
		case "modifyCode": return a.modifyCode();
		case "operatorList": return a.operatorList();
		case "billQuery": return a.billQuery();
		case "orderDetail":
		case "refundOrder": return a.orderDetail();
		case "refund": return a.refund();
		case "balanceDetail": return a.balanceDetail();
		case "withdraw": return a.withdraw();
		case "agentTrades": return a.agentTrades();
		case "agentTradeDetail": return a.agentTradeDetail();
		case "agentWithdraw": return a.agentWithdraw();
		case "withdrawReviewList": return a.reviewList();
		case "withdrawReview": return a.review();
		case "reviewHistory": return a.reviewHistory();
		default: return null;
		}
	}

	// ---- helpers

	private String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("MSG_CD", "0000");
		r.put("MSG_INF", "成功");
		return r;
	}

	static Map<String, Object> err(String code, String info) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("MSG_CD", code);
		r.put("MSG_INF", info);
		return r;
	}

	private static Map<String, Object> noMerchant() {
		return err("M10001", "商户不存在");
	}

	private static Map<String, Object> noUser() {
		return err("M20046", "用户不存在");
	}

	/** A positive yuan amount with at most 2 decimals, or null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal a = new BigDecimal(text.trim());
			return a.signum() > 0 && a.stripTrailingZeros().scale() <= 2 ? a : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private int page() {
		try {
			return Math.max(1, Integer.parseInt(p("CURRENTPAGE")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Sorts by the yyyyMMddHHmmss key, newest first; of two in the same second the later added comes first. */
	private static <T> List<T> newestFirst(List<T> list, Function<T, String> time) {
		Collections.reverse(list);
		Collections.sort(list, Comparator.comparing(time).reversed());
		return list;
	}

	/** The current page of rows (10 a page, pages from 1). */
	private <T> List<T> pageOf(List<T> rows) {
		int from = Math.min(rows.size(), (page() - 1) * PAGE_SIZE);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
	}

	/** The password field decrypted with the key string, or null when that key does not open it. */
	static String decrypt(String field, String key) {
		try {
			byte[] k = new byte[16];
			byte[] raw = key.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(raw, 0, k, 0, Math.min(16, raw.length));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(field)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks a password field against the user's login or pay password: null when it is right (the
	 * tries start again), else the answer to give. 5 wrong tries lock the password; a locked one is
	 * refused even when right.
	 */
	private Map<String, Object> checkPassword(User u, String field, boolean pay) {
		int left = pay ? u.payTries : u.loginTries;
		String wrong = pay ? "M20236" : "M20048", locked = pay ? "M20237" : "M20049";
		String name = pay ? "支付密码" : "登录密码";
		Map<String, Object> r;
		if (left <= 0) {
			r = err(locked, name + "错误次数过多，已被锁定，请联系客服");
			r.put("LEFT_TRY_TIME", "0");
			return r;
		}
		for (String key : s.keys) {
			if ((pay ? u.PAY_PWD : u.LOGIN_PWD).equals(decrypt(field, key))) {
				matchedKey = key;
				setTries(u, pay, s.maxTries);
				return null;
			}
		}
		setTries(u, pay, --left);
		r = left > 0 ? err(wrong, name + "错误，还可以输入" + left + "次") : err(locked, name + "错误次数过多，已被锁定，请联系客服");
		r.put("LEFT_TRY_TIME", Integer.toString(left));
		return r;
	}

	private static void setTries(User u, boolean pay, int tries) {
		if (pay) {
			u.payTries = tries;
		} else {
			u.loginTries = tries;
		}
	}

	// ---- login, home, settings

	private Map<String, Object> login() {
		User u = s.user(p("USR_ID"));
		if (u == null) return noUser();
		Map<String, Object> bad = checkPassword(u, p("USR_PWD"), false);
		if (bad != null) return bad;
		Merchant m = s.merchant(u.MERC_ID);
		Map<String, Object> r = ok();
		r.put("MERC_ID", m.MERC_ID);
		r.put("MERC_CNM", m.MERC_CNM);
		r.put("USR_OPR_NM", u.USR_OPR_NM);
		r.put("USR_HEAD_FLG", u.USR_HEAD_FLG);
		r.put("CUR_AC_BAL", fmt(m.DRW_TOT_BAL.add(m.UDRW_TOT_BAL)));
		r.put("LEFT_TRY_TIME", Integer.toString(u.loginTries));
		return r;
	}

	private Map<String, Object> cardInfo() {
		User u = s.user(p("MBL_OR_EMAIL"));
		if (u == null) return noUser();
		Merchant m = s.merchant(u.MERC_ID);
		BigDecimal takings = BigDecimal.ZERO;
		for (Order o : s.orders) {
			if (o.MERC_ID.equals(m.MERC_ID) && o.paid() && Store.today().equals(o.PAY_DT)) takings = takings.add(o.ORD_AMT);
		}
		Map<String, Object> r = ok();
		r.put("TOT_AMT", fmt(takings));
		r.put("MERC_CNM", m.MERC_CNM);
		r.put("MBL_OR_EMAIL", u.USR_OPR_LOG_ID);
		r.put("OPN_BNK_DESC", m.OPN_BNK_DESC);
		r.put("STL_OAC", m.STL_OAC);
		r.put("DRW_TOT_BAL", fmt(m.DRW_TOT_BAL));
		r.put("UDRW_TOT_BAL", fmt(m.UDRW_TOT_BAL));
		r.put("CUR_AC_BAL", fmt(m.DRW_TOT_BAL.add(m.UDRW_TOT_BAL)));
		r.put("ISAGENT", m.ISAGENT);
		r.put("SAO_FLG", m.SAO_FLG);
		r.put("PAS_STL_FLG", "1");
		return r;
	}

	private Map<String, Object> adv() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Ad ad : s.ads) {
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("TITLE", ad.TITLE);
			a.put("PIC_URL", base + "pic/" + ad.NAME + ".png");
			a.put("H5_URL", base + "h5/" + ad.NAME + ".html");
			list.add(a);
		}
		Map<String, Object> r = ok();
		r.put("ADVT_NUM", Integer.toString(list.size()));
		r.put("ADVT_RECORD", list);
		return r;
	}

	private Map<String, Object> checkUpdate() {
		Map<String, Object> r = ok();
		r.put("APP_NO", s.app.APP_NO);
		r.put("APP_VERSION", s.app.APP_VERSION);
		r.put("UPDATEINF", s.app.UPDATEINF);
		r.put("APP_URL", base + "download/app.apk");
		r.put("APP_SIZE", s.app.APP_SIZE);
		r.put("IS_TRUE", s.app.IS_TRUE);
		return r;
	}

	private Map<String, Object> mercInfo() {
		Merchant m = s.merchant(p("MERC_ID"));
		if (m == null) return noMerchant();
		Map<String, Object> r = ok();
		r.put("MERC_CNM", m.MERC_CNM);
		r.put("OPN_BNK_DESC", m.OPN_BNK_DESC);
		r.put("NEXT_STL_DT", LocalDate.now().plusDays(1).toString());
		r.put("STL_MOD", m.STL_MOD);
		return r;
	}

	private Map<String, Object> modifyPwd(boolean pay) {
		User u = s.user(p("USR_OPR_LOG_ID"));
		if (u == null || !"".equals(p("MERC_ID")) && !u.MERC_ID.equals(p("MERC_ID"))) return noUser();
		Map<String, Object> bad = checkPassword(u, p("OLD_PSW"), pay);
		if (bad != null) {
			bad.put("MSG_INF", "原" + bad.get("MSG_INF"));
			return bad;
		}
		String fresh = decrypt(p("NEW_PSW"), matchedKey);
		if (fresh == null || fresh.isEmpty()) return err("M20050", "新密码格式错误");
		if (pay) {
			u.PAY_PWD = fresh;
		} else {
			u.LOGIN_PWD = fresh;
		}
		return ok();
	}

	// ---- collecting money

	private Map<String, Object> payPower() {
		Merchant m = s.merchant(p("MERC_ID"));
		if (m == null) return noMerchant();
		Map<String, Object> r = ok();
		r.put("SAO_FLG", m.SAO_FLG);
		return r;
	}

	private Map<String, Object> createQrCode() {
		Merchant m = s.merchant(p("MERC_ID"));
		if (m == null) return noMerchant();
		if ("00".equals(m.SAO_FLG)) return err("M30010", "未开通生成二维码功能权限");
		String no = p("MERC_ORD_NO"), corg = p("CAP_CORG");
		BigDecimal amt = amount(p("ORD_AMT"));
		if (no.isEmpty() || s.order(no) != null) return err("M30011", "订单号为空或重复");
		if (!"WXPAY".equals(corg) && !"ALIPAY".equals(corg)) return err("M30012", "不支持的支付渠道");
		if (amt == null) return err("M30013", "订单金额错误");
		Order o = new Order();
		o.MERC_ORD_NO = no;
		o.MERC_ID = m.MERC_ID;
		o.USR_OPR_LOG_ID = p("USR_OPR_LOG_ID");
		o.CAP_CORG = corg;
		o.PAY_TYPE = "WXPAY".equals(corg) ? "1" : "4";
		o.GOODS_NM = p("GOODS_NM").isEmpty() ? ("WXPAY".equals(corg) ? "微信扫码收款" : "支付宝扫码收款") : p("GOODS_NM");
		o.ORD_AMT = amt;
		o.ORD_DT = p("ORD_DT").isEmpty() ? Store.today() : p("ORD_DT");
		o.STATUS = "WP";
		s.orders.add(o);
		Map<String, Object> r = ok();
		r.put("CODE_URL", base + "pay?ord=" + no);
		return r;
	}

	/** The payer scanned CODE_URL: the order is paid. */
	private Map<String, Object> payerPays() {
		Order o = s.order(p("ord"));
		if (o == null) return err("M30001", "订单不存在");
		if (!"WP".equals(o.STATUS)) return err("M30002", "订单已支付");
		s.pay(o, o.PAY_TYPE);
		Map<String, Object> r = err("0000", "支付成功");
		r.put("ORD_NO", o.MERC_ORD_NO);
		r.put("ORD_AMT", fmt(o.ORD_AMT));
		r.put("STATUS", o.STATUS);
		return r;
	}

	private Order merchantOrder() {
		Order o = s.order(p("MERC_ORD_NO"));
		return o != null && o.MERC_ID.equals(p("MERC_ID")) ? o : null;
	}

	private Map<String, Object> payState() {
		Order o = merchantOrder();
		if (o == null) return err("M30001", "订单不存在");
		Map<String, Object> r = ok();
		r.put("STATUS", o.STATUS);
		r.put("ORD_DT", o.ORD_DT);
		r.put("ORD_AMT", fmt(o.ORD_AMT));
		r.put("PAYDATE", o.PAY_DT + o.PAY_TM);
		r.put("FEE", "0.00");
		return r;
	}

	private Map<String, Object> scanPay() {
		Merchant m = s.merchant(p("MERC_ID"));
		if (m == null) return noMerchant();
		if ("00".equals(m.SAO_FLG)) return err("M30014", "未开通扫一扫功能权限");
		String auth = p("AUTH_CODE"), no = p("MERC_ORD_NO");
		BigDecimal amt = amount(p("ORD_AMT"));
		if (!auth.matches("[12][0-9]{17}")) return err("M30015", "付款码无效，请让顾客刷新付款码后重试");
		if (no.isEmpty() || s.order(no) != null) return err("M30011", "订单号为空或重复");
		if (amt == null) return err("M30013", "订单金额错误");
		boolean wx = auth.charAt(0) == '1';
		Order o = new Order();
		o.MERC_ORD_NO = no;
		o.MERC_ID = m.MERC_ID;
		o.USR_OPR_LOG_ID = p("USR_OPR_LOG_ID");
		o.CAP_CORG = wx ? "WXPAY" : "ALIPAY";
		o.GOODS_NM = wx ? "微信付款码收款" : "支付宝付款码收款";
		o.ORD_AMT = amt;
		o.ORD_DT = p("ORD_DT").isEmpty() ? Store.today() : p("ORD_DT");
		s.orders.add(o);
		s.pay(o, wx ? "2" : "5");
		Map<String, Object> r = ok();
		r.put("STATUS", o.STATUS);
		r.put("ORD_NO", o.MERC_ORD_NO);
		r.put("ORD_AMT", fmt(o.ORD_AMT));
		r.put("PAYDATE", o.PAY_DT + o.PAY_TM);
		r.put("NAME", wx ? "微信" : "支付宝");
		return r;
	}

	// ---- collection codes and operators

	private Map<String, Object> codeBean(Code c) {
		User op = s.user(c.USR_OPR_LOG_ID);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("ID", c.ID);
		r.put("CODE", c.CODE);
		r.put("CODE_DESC", c.CODE_DESC);
		r.put("CODE_TYP", "CONSTS");
		r.put("CODE_STS", c.CODE_STS);
		r.put("MERC_ID", c.MERC_ID);
		r.put("CRE_DT", c.CRE_DT);
		r.put("CRE_TM", c.CRE_TM);
		r.put("USR_OPR_LOG_ID", c.USR_OPR_LOG_ID);
		r.put("USR_OPR_NM", op == null ? "" : op.USR_OPR_NM);
		return r;
	}

	/** Head users ("2") see all codes of their merchant, the others their own. */
	private Map<String, Object> codeList() {
		User u = s.user(p("USR_OPR_LOG_ID"));
		if (u == null) return noUser();
		List<Code> mine = new ArrayList<Code>();
		for (Code c : s.codes) {
			if (u.MERC_ID.equals(c.MERC_ID) && ("2".equals(u.USR_HEAD_FLG) || u.USR_OPR_LOG_ID.equals(c.USR_OPR_LOG_ID))) mine.add(c);
		}
		newestFirst(mine, c -> c.CRE_DT + c.CRE_TM);
		List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
		for (Code c : pageOf(mine)) {
			rec.add(codeBean(c));
		}
		Map<String, Object> r = ok();
		r.put("MERC_ID", u.MERC_ID);
		r.put("USR_HEAD_FLG", u.USR_HEAD_FLG);
		r.put("REC_NUM", Integer.toString(mine.size()));
		// no codes at all: REC is left out, which the list screen shows as "no code yet"
		if (!mine.isEmpty()) r.put("REC", rec);
		return r;
	}

	private Map<String, Object> createCode() {
		User op = s.user(p("USR_OPR_LOG_ID"));
		if (op == null) return noUser();
		String desc = p("CODE_DESC");
		if (desc.isEmpty() || desc.length() > 8) return err("M40001", "收款码名称不能为空且不能大于8位");
		Code c = new Code();
		c.ID = Integer.toString(++s.seq);
		c.CODE = base + "qr/" + op.MERC_ID + "C" + c.ID;
		c.CODE_DESC = desc;
		c.MERC_ID = op.MERC_ID;
		c.USR_OPR_LOG_ID = op.USR_OPR_LOG_ID;
		c.CODE_STS = "01";
		c.CRE_DT = Store.today();
		c.CRE_TM = Store.now();
		s.codes.add(c);
		return ok();
	}

	private Map<String, Object> bindCode() {
		User op = s.user(p("USR_OPR_LOG_ID"));
		if (op == null) return noUser();
		Code c = s.codeByText(p("CODE"));
		if (c == null) return err("M40002", "无效的收款码");
		if (!"00".equals(c.CODE_STS)) return err("M40003", "该收款码已被绑定");
		String desc = p("CODE_DESC");
		if (desc.isEmpty() || desc.length() > 8) return err("M40001", "收款码名称不能为空且不能大于8位");
		c.CODE_DESC = desc;
		c.MERC_ID = op.MERC_ID;
		c.USR_OPR_LOG_ID = op.USR_OPR_LOG_ID;
		c.CODE_STS = "01";
		c.CRE_DT = Store.today();
		c.CRE_TM = Store.now();
		return ok();
	}

	private Map<String, Object> codeStatus() {
		Code c = s.codeByText(p("CODE"));
		if (c == null) return err("M40002", "无效的收款码");
		Map<String, Object> r = ok();
		r.put("CODE_STS", c.CODE_STS);
		return r;
	}

	private Map<String, Object> modifyCode() {
		Code c = s.codeById(p("ID"));
		User op = s.user(p("USR_OPR_LOG_ID"));
		if (c == null || "00".equals(c.CODE_STS)) return err("M40004", "收款码不存在");
		if (op == null || !op.MERC_ID.equals(c.MERC_ID)) return err("M40005", "操作员不属于该商户");
		String desc = p("CODE_DESC");
		if (desc.isEmpty() || desc.length() > 8) return err("M40001", "收款码名称不能为空且不能大于8位");
		c.CODE_DESC = desc;
		c.USR_OPR_LOG_ID = op.USR_OPR_LOG_ID;
		return ok();
	}

	private Map<String, Object> operatorList() {
		User u = s.user(p("USR_OPR_LOG_ID"));
		if (u == null) return noUser();
		List<User> ops = new ArrayList<User>();
		for (User o : s.users) {
			if (o.MERC_ID.equals(u.MERC_ID)) ops.add(o);
		}
		List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
		int rn = (page() - 1) * PAGE_SIZE;
		for (User o : pageOf(ops)) {
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			String id = o.USR_OPR_LOG_ID;
			b.put("USR_OPR_LOG_ID", id);
			b.put("USR_OPR_ID", id);
			b.put("USR_OPR_LOG_SHOW", id.length() == 11 ? id.substring(0, 3) + "****" + id.substring(7) : id);
			b.put("USR_OPR_NM", o.USR_OPR_NM);
			b.put("USR_OPR_MBL", id);
			b.put("USR_HEAD_FLG", o.USR_HEAD_FLG);
			b.put("RN", Integer.toString(++rn));
			rec.add(b);
		}
		Map<String, Object> r = ok();
		r.put("MERC_ID", u.MERC_ID);
		r.put("REC_NUM", Integer.toString(ops.size()));
		r.put("REC", rec);
		return r;
	}

	// ---- bills, refunds, balance

	/** One line of the merchant's bills: TYP 5 income (a paid order), 7 refund, 6 withdrawal, 3 charge. */
	private static final class Row {
		String typ, no, dt, tm, goods, sts, rfd = "", wcTyp = "";
		BigDecimal amt;
	}

	/** The merchant's bills, newest first. */
	private List<Row> rows(String mercId) {
		List<Row> rows = new ArrayList<Row>();
		for (Order o : s.orders) {
			if (o.MERC_ID.equals(mercId) && o.paid()) {
				Row r = new Row();
				r.typ = "5";
				r.no = o.MERC_ORD_NO;
				r.amt = o.ORD_AMT;
				r.dt = o.PAY_DT;
				r.tm = o.PAY_TM;
				r.goods = o.GOODS_NM;
				r.sts = o.STATUS;
				rows.add(r);
			}
		}
		for (Bill b : s.bills) {
			if (b.MERC_ID.equals(mercId)) {
				Row r = new Row();
				r.typ = b.TYP;
				r.no = "7".equals(b.TYP) ? b.ORD_NO : b.NO;
				r.rfd = "7".equals(b.TYP) ? b.NO : "";
				r.amt = b.AMT;
				r.dt = b.DT;
				r.tm = b.TM;
				r.goods = b.GOODS_NM;
				r.sts = b.STS;
				r.wcTyp = b.WC_TYP;
				rows.add(r);
			}
		}
		return newestFirst(rows, r -> r.dt + r.tm);
	}

	private Map<String, Object> billQuery() {
		User u = s.user(p("MBL_OR_EMAIL"));
		if (u == null) return noUser();
		String type = p("TRANSTYPE"), wc = p("WC_TYP");
		if (!type.matches("[35678]")) return err("M50010", "交易类型错误");
		List<Row> rows = new ArrayList<Row>();
		for (Row r : rows(u.MERC_ID)) {
			if (("8".equals(type) || r.typ.equals(type)) && (wc.isEmpty() || wc.equals(r.wcTyp))) rows.add(r);
		}
		List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
		for (Row row : pageOf(rows)) {
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			if ("8".equals(type)) {
				b.put("ORD_AMT", fmt(row.amt));
				b.put("DATETIME", row.dt + row.tm);
				b.put("ORD_TYP", row.typ);
			} else {
				b.put("TRANS_AMT", fmt(row.amt));
				b.put("TRANS_ORD_DT", row.dt);
				b.put("TRANS_ORD_TM", row.tm);
			}
			b.put("GOODS_NM", row.goods);
			b.put("TRANS_ORD_STS", row.sts);
			b.put("TRANS_ORD_NO", row.no);
			b.put("RFD_APL_JRN", row.rfd);
			rec.add(b);
		}
		Map<String, Object> r = ok();
		r.put("REC_NUM", Integer.toString(rows.size()));
		// an empty page: REC is left out, which the bill lists read as "nothing (more) found"
		if (!rec.isEmpty()) r.put("REC", rec);
		return r;
	}

	private Map<String, Object> orderDetail() {
		Order o = merchantOrder();
		if (o == null) return err("M30001", "订单不存在");
		Merchant m = s.merchant(o.MERC_ID);
		Map<String, Object> r = ok();
		r.put("MERC_ID", m.MERC_ID);
		r.put("MERC_NM", m.MERC_CNM);
		r.put("MERC_ORD_NO", o.MERC_ORD_NO);
		r.put("ORD_NO", o.MERC_ORD_NO);
		r.put("STATUS", o.STATUS);
		r.put("ORD_AMT", fmt(o.ORD_AMT));
		r.put("CUR_RFD_AMT", fmt(o.paid() ? o.refundable() : BigDecimal.ZERO));
		r.put("USR_PAY_DT", o.PAY_DT);
		r.put("USR_PAY_TM", o.PAY_TM);
		r.put("GOODS_NM", o.GOODS_NM);
		return r;
	}

	private Map<String, Object> refund() {
		Order o = merchantOrder();
		if (o == null) return err("M30001", "订单不存在");
		User u = s.user(p("USR_OPR_LOG_ID"));
		if (u == null || !u.MERC_ID.equals(o.MERC_ID)) return noUser();
		if (!"PD".equals(o.STATUS) && !"RP".equals(o.STATUS)) return err("M30003", "该订单不可退款");
		BigDecimal amt = amount(p("MERC_RFD_AMT"));
		if (amt == null) return err("M30004", "退款金额错误");
		Map<String, Object> bad = checkPassword(u, p("PAY_PSW"), true);
		if (bad != null) return bad;
		if (amt.compareTo(o.refundable()) > 0) return err("M30005", "退款金额超过可退金额" + fmt(o.refundable()) + "元");
		Merchant m = s.merchant(o.MERC_ID);
		if (amt.compareTo(m.DRW_TOT_BAL) > 0) return err("M30006", "账户余额不足，无法退款");
		o.RFD_AMT = o.RFD_AMT.add(amt);
		o.STATUS = o.refundable().signum() > 0 ? "RP" : "RF";
		m.DRW_TOT_BAL = m.DRW_TOT_BAL.subtract(amt);
		Bill b = new Bill();
		b.TYP = "7";
		b.NO = p("MERC_REQ_NO").isEmpty() ? s.newNo("RF") : p("MERC_REQ_NO");
		b.ORD_NO = o.MERC_ORD_NO;
		b.MERC_ID = o.MERC_ID;
		b.GOODS_NM = o.GOODS_NM;
		b.STS = "RF";
		b.AMT = amt;
		b.DT = Store.today();
		b.TM = Store.now();
		s.bills.add(b);
		Map<String, Object> r = ok();
		r.put("LEFT_TRY_TIME", Integer.toString(u.payTries));
		return r;
	}

	/** Balance movements: C (credit) for income and charges, D (debit) for refunds and withdrawals. */
	private Map<String, Object> balanceDetail() {
		User u = s.user(p("MBL_OR_EMAIL"));
		if (u == null) return noUser();
		List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
		for (Row row : pageOf(rows(u.MERC_ID))) {
			boolean credit = "5".equals(row.typ) || "3".equals(row.typ);
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("CR_AMT", credit ? fmt(row.amt) : "0.00");
			b.put("DR_AMT", credit ? "0.00" : fmt(row.amt));
			b.put("HLD_DC_FLG", credit ? "C" : "D");
			// the type as the app reads it (bean sample "ADD4"): ADD income, CHG charge, RFD refund, WDR withdrawal
			b.put("TX_TYP", ("5".equals(row.typ) ? "ADD" : "3".equals(row.typ) ? "CHG" : "7".equals(row.typ) ? "RFD" : "WDR") + row.typ);
			b.put("SYS_DT", row.dt);
			b.put("SYS_TM", row.tm);
			b.put("ORD_NO", row.rfd.isEmpty() ? row.no : row.rfd);
			rec.add(b);
		}
		Map<String, Object> r = ok();
		r.put("REC", rec);
		return r;
	}

	private Map<String, Object> withdraw() {
		User u = s.user(p("MBL_OR_EMAIL"));
		if (u == null || !"".equals(p("MERC_ID")) && !u.MERC_ID.equals(p("MERC_ID"))) return noUser();
		Merchant m = s.merchant(u.MERC_ID);
		BigDecimal amt = amount(p("WC_AMT"));
		if (amt == null) return err("M60001", "提现金额错误");
		Map<String, Object> bad = checkPassword(u, p("PAY_PSW"), true);
		if (bad != null) return bad;
		if (amt.compareTo(m.DRW_TOT_BAL) > 0) return err("M60002", "提现金额超过可提现余额" + fmt(m.DRW_TOT_BAL) + "元");
		m.DRW_TOT_BAL = m.DRW_TOT_BAL.subtract(amt);
		Bill b = new Bill();
		b.TYP = "6";
		b.NO = s.newNo("WC");
		b.MERC_ID = m.MERC_ID;
		b.GOODS_NM = "商户提现";
		b.STS = "1";
		b.WC_TYP = "21";
		b.AMT = amt;
		b.DT = Store.today();
		b.TM = Store.now();
		s.bills.add(b);
		Map<String, Object> r = ok();
		r.put("WC_ORD_NO", b.NO);
		r.put("MERC_CNM", m.MERC_CNM);
		r.put("MBL_OR_EMAIL", u.USR_OPR_LOG_ID);
		r.put("LEFT_TRY_TIME", Integer.toString(u.payTries));
		return r;
	}

	// ---- agents

	/** The paid orders of the agent's sub-merchants, newest first. */
	private List<Order> agentOrders(String agentId) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : s.orders) {
			Merchant m = s.merchant(o.MERC_ID);
			if (o.paid() && !agentId.isEmpty() && agentId.equals(m.PARENT)) list.add(o);
		}
		return newestFirst(list, o -> o.PAY_DT + o.PAY_TM);
	}

	private Map<String, Object> trade(Order o, Map<String, Object> r) {
		Merchant low = s.merchant(o.MERC_ID);
		r.put("ID", o.MERC_ORD_NO);
		r.put("ORDER_NUM", o.MERC_ORD_NO);
		r.put("TM_SMP", o.PAY_DT + o.PAY_TM);
		r.put("AGENTLOW_ID", low.MERC_ID);
		r.put("AGENTLOW_NM", low.MERC_CNM);
		r.put("PAY_TYPE", o.PAY_TYPE);
		r.put("TRAN_COST", fmt(o.ORD_AMT));
		r.put("PAY_BALANCE", fmt(o.ORD_AMT));
		r.put("TRAN_RATE", low.TRAN_RATE);
		r.put("PROFIT", low.PROFIT);
		r.put("PROFIT_MON", fmt(Store.profit(low, o)));
		r.put("TRAN_TYPE", "PD".equals(o.STATUS) ? "1" : "RF".equals(o.STATUS) ? "2" : "3");
		return r;
	}

	private Map<String, Object> agentTrades() {
		if (s.merchant(p("MERC_ID")) == null) return noMerchant();
		List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
		for (Order o : pageOf(agentOrders(p("MERC_ID")))) {
			rec.add(trade(o, new LinkedHashMap<String, Object>()));
		}
		Map<String, Object> r = ok();
		r.put("REC", rec);
		return r;
	}

	private Map<String, Object> agentTradeDetail() {
		Merchant agent = s.merchant(p("MERC_ID"));
		if (agent == null) return noMerchant();
		Order o = s.order(p("ID"));
		if (o == null || !agentOrders(agent.MERC_ID).contains(o)) return err("M50001", "交易不存在");
		Map<String, Object> r = trade(o, ok());
		BigDecimal frozen = s.frozenProfit(agent.MERC_ID);
		r.put("DRW_TOT_BAL", fmt(agent.PROFIT_BAL));
		r.put("UDRW_TOT_BAL", fmt(frozen));
		r.put("PRO_BALANCE", fmt(agent.PROFIT_BAL.add(frozen)));
		return r;
	}

	private Map<String, Object> agentWithdraw() {
		Merchant m = s.merchant(p("MERC_ID"));
		if (m == null) return noMerchant();
		BigDecimal amt = amount(p("TAKE_CASH"));
		if (amt == null) return err("M50002", "提现金额错误");
		if (amt.compareTo(m.PROFIT_BAL) > 0) return err("M50003", "提现金额超过可提现分润" + fmt(m.PROFIT_BAL) + "元");
		m.PROFIT_BAL = m.PROFIT_BAL.subtract(amt);
		Draw d = new Draw();
		d.ID = "D" + (++s.seq);
		d.MERC_ID = m.MERC_ID;
		d.MERC_SUPID = m.PARENT;
		d.TAKE_CASH = amt;
		d.REVIEW_TYPE = "0";
		d.TM_SMP = Store.today() + Store.now();
		s.draws.add(d);
		return ok();
	}

	private Map<String, Object> draws(boolean ofSubs, String id) {
		List<Draw> list = new ArrayList<Draw>();
		for (Draw d : s.draws) {
			if (id.equals(ofSubs ? d.MERC_SUPID : d.MERC_ID)) list.add(d);
		}
		newestFirst(list, d -> d.TM_SMP);
		List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
		int rn = (page() - 1) * PAGE_SIZE;
		for (Draw d : pageOf(list)) {
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("ID", d.ID);
			b.put("MERC_ID", d.MERC_ID);
			b.put("MERC_SUPID", d.MERC_SUPID);
			b.put("TAKE_CASH", fmt(d.TAKE_CASH));
			b.put("REVIEW_TYPE", d.REVIEW_TYPE);
			b.put("TM_SMP", d.TM_SMP);
			b.put("REM", d.REM);
			b.put("RN", Integer.toString(++rn));
			rec.add(b);
		}
		Map<String, Object> r = ok();
		r.put("REC_NUM", Integer.toString(list.size()));
		r.put("REC", rec);
		return r;
	}

	/** The sub-agents' withdrawals that MERC_SUPID reviews. */
	private Map<String, Object> reviewList() {
		if (s.merchant(p("MERC_SUPID")) == null) return noMerchant();
		return draws(true, p("MERC_SUPID"));
	}

	/** The agent's (MERC_ID) own withdrawals. */
	private Map<String, Object> reviewHistory() {
		if (s.merchant(p("MERC_ID")) == null) return noMerchant();
		return draws(false, p("MERC_ID"));
	}

	private Map<String, Object> review() {
		Draw d = s.draw(p("DRAWID"));
		String type = p("REVIEWTYPE");
		if (d == null || d.MERC_SUPID.isEmpty() || !d.MERC_SUPID.equals(p("MERC_ID"))) return err("M50004", "提现记录不存在或无权审核");
		if (!"0".equals(d.REVIEW_TYPE)) return err("M50005", "该提现已审核");
		if (!"1".equals(type) && !"2".equals(type)) return err("M50006", "审核类型错误");
		d.REVIEW_TYPE = type;
		if ("2".equals(type)) {
			Merchant m = s.merchant(d.MERC_ID);
			m.PROFIT_BAL = m.PROFIT_BAL.add(d.TAKE_CASH);
		}
		return ok();
	}
}
