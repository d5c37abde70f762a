package com.talsaro.backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the payment server (see BackendServer): the in-memory state, read from
 * seed.json. Field names follow the server's JSON keys, so Gson fills them from the seed as they
 * are. Seeded dates are given as DAYS_AGO (days before today) plus TM (HHmmss), so the data always
 * lies in the days just before the run.
 */
final class Store {

	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter TM_FMT = DateTimeFormatter.ofPattern("HHmmss");

	List<String> keys = new ArrayList<String>();
	int maxTries = 5;
	List<Merchant> merchants = new ArrayList<Merchant>();
	List<User> users = new ArrayList<User>();
	List<Order> orders = new ArrayList<Order>();
	List<Bill> bills = new ArrayList<Bill>();
	List<Code> codes = new ArrayList<Code>();
	List<Draw> draws = new ArrayList<Draw>();
	List<Ad> ads = new ArrayList<Ad>();
	/** the help pages, served at /mweb/help/NAME.jsp like the ads' pages */
	List<Ad> help = new ArrayList<Ad>();
	AppVersion app = new AppVersion();
	int seq = 1000;

	static class Merchant {
		String MERC_ID, MERC_CNM, OPN_BNK_DESC, STL_OAC, STL_MOD, ISAGENT, SAO_FLG;
		/** the agent above this merchant; "" = the platform */
		String PARENT = "";
		/** the cost rate and the profit share of this merchant's trades, for its agent */
		String TRAN_RATE = "0.0039", PROFIT = "0.25";
		BigDecimal DRW_TOT_BAL = BigDecimal.ZERO, UDRW_TOT_BAL = BigDecimal.ZERO;
		/** agent profit that may still be drawn */
		BigDecimal PROFIT_BAL = BigDecimal.ZERO;
	}

	static class User {
		String USR_OPR_LOG_ID, MERC_ID, LOGIN_PWD, PAY_PWD, USR_HEAD_FLG, USR_OPR_NM;
		transient int loginTries, payTries;
	}

	/** A payment order. STATUS: WP waiting for the payer, PD paid, RP part refunded, RF refunded. */
	static class Order {
		String MERC_ORD_NO, MERC_ID, USR_OPR_LOG_ID, CAP_CORG, PAY_TYPE, GOODS_NM, STATUS;
		String ORD_DT, PAY_DT = "", PAY_TM = "", TM;
		BigDecimal ORD_AMT, RFD_AMT = BigDecimal.ZERO;
		int DAYS_AGO;

		boolean paid() {
			return "PD".equals(STATUS) || "RP".equals(STATUS) || "RF".equals(STATUS);
		}

		BigDecimal refundable() {
			return ORD_AMT.subtract(RFD_AMT);
		}
	}

	/** A bill that is no order: TYP 7 refund (ORD_NO = the order), 6 withdrawal (WC_TYP 21/22), 3 charge. */
	static class Bill {
		String TYP, NO, ORD_NO = "", MERC_ID, GOODS_NM, STS, WC_TYP = "", DT, TM;
		BigDecimal AMT;
		int DAYS_AGO;
	}

	/** A collection code. CODE_STS (two digits, as CodeStsBean): "00" blank (not bound), "01" bound to a merchant. */
	static class Code {
		String ID, CODE, CODE_DESC = "", MERC_ID = "", USR_OPR_LOG_ID = "", CODE_STS, CRE_DT = "", CRE_TM = "", TM;
		int DAYS_AGO;
	}

	/** An agent's profit withdrawal. REVIEW_TYPE: "0" waiting, "1" passed, "2" refused. */
	static class Draw {
		String ID, MERC_ID, MERC_SUPID = "", REVIEW_TYPE, TM_SMP, TM, REM = "";
		BigDecimal TAKE_CASH;
		int DAYS_AGO;
	}

	static class Ad {
		String NAME, TITLE, TEXT, COLOR;
	}

	static class AppVersion {
		String APP_NO, APP_VERSION, UPDATEINF, APP_SIZE, IS_TRUE;
	}

	static Store load(File seed) {
		Store s;
		try {
			s = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), Store.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed " + seed.getAbsolutePath(), e);
		}
		LocalDate today = LocalDate.now();
		for (User u : s.users) {
			u.loginTries = s.maxTries;
			u.payTries = s.maxTries;
		}
		for (Order o : s.orders) {
			o.ORD_DT = today.minusDays(o.DAYS_AGO).format(DT);
			if (o.paid()) {
				o.PAY_DT = o.ORD_DT;
				o.PAY_TM = o.TM;
			}
		}
		for (Bill b : s.bills) {
			b.DT = today.minusDays(b.DAYS_AGO).format(DT);
			Order o = s.order(b.ORD_NO);
			if ("7".equals(b.TYP) && o != null) {
				// seeded refunds make their orders part or fully refunded
				o.RFD_AMT = o.RFD_AMT.add(b.AMT);
				o.STATUS = o.refundable().signum() > 0 ? "RP" : "RF";
			}
		}
		for (Code c : s.codes) {
			if (c.TM != null) {
				c.CRE_DT = today.minusDays(c.DAYS_AGO).format(DT);
				c.CRE_TM = c.TM;
			}
		}
		for (Draw d : s.draws) {
			d.TM_SMP = today.minusDays(d.DAYS_AGO).format(DT) + d.TM;
		}
		return s;
	}

	static String today() {
		return LocalDate.now().format(DT);
	}

	static String now() {
		return LocalDateTime.now().format(TM_FMT);
	}

	/** A new number with the given prefix: prefix + yyyyMMddHHmmss + a running count. */
	String newNo(String prefix) {
		return prefix + today() + now() + (++seq);
	}

	static String fmt(BigDecimal amount) {
		return amount == null ? "0.00" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	Merchant merchant(String id) {
		for (Merchant m : merchants) {
			if (m.MERC_ID.equals(id)) return m;
		}
		return null;
	}

	User user(String account) {
		for (User u : users) {
			if (u.USR_OPR_LOG_ID.equals(account)) return u;
		}
		return null;
	}

	Order order(String no) {
		for (Order o : orders) {
			if (o.MERC_ORD_NO.equals(no)) return o;
		}
		return null;
	}

	Code codeByText(String text) {
		for (Code c : codes) {
			if (c.CODE.equals(text)) return c;
		}
		return null;
	}

	Code codeById(String id) {
		for (Code c : codes) {
			if (c.ID.equals(id)) return c;
		}
		return null;
	}

	Draw draw(String id) {
		for (Draw d : draws) {
			if (d.ID.equals(id)) return d;
		}
		return null;
	}

	/** The agent's share of a paid order of merchant m: amount x TRAN_RATE x PROFIT. */
	static BigDecimal profit(Merchant m, Order o) {
		return o.ORD_AMT.multiply(new BigDecimal(m.TRAN_RATE)).multiply(new BigDecimal(m.PROFIT))
				.setScale(2, RoundingMode.HALF_UP);
	}

	/** The order is paid now: the merchant's balance grows, and so does its agent's profit. */
	void pay(Order o, String payType) {
		o.STATUS = "PD";
		o.PAY_TYPE = payType;
		o.PAY_DT = today();
		o.PAY_TM = now();
		Merchant m = merchant(o.MERC_ID);
		m.DRW_TOT_BAL = m.DRW_TOT_BAL.add(o.ORD_AMT);
		Merchant agent = merchant(m.PARENT);
		if (agent != null) {
			agent.PROFIT_BAL = agent.PROFIT_BAL.add(profit(m, o));
		}
	}

	/** Sum of the merchant's waiting profit withdrawals. */
	BigDecimal frozenProfit(String mercId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Draw d : draws) {
			if (d.MERC_ID.equals(mercId) && "0".equals(d.REVIEW_TYPE)) sum = sum.add(d.TAKE_CASH);
		}
		return sum;
	}
}
