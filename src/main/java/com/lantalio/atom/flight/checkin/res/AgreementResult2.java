/*
 * Response model for an agreement step: data holds the agreement's title, text and description
 * plus request fields such as btnRequest and extra. Every nested class is Serializable, so the
 * whole result can travel in a Bundle.
 */
package com.lantalio.atom.flight.checkin.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class AgreementResult2 extends FlightLuaBaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * The simple class name, used as the Bundle key for this result.
	 */
	public static final String TAG = AgreementResult2.class.getSimpleName();

	public AgreementData data;

	public static class AgreementData implements BaseResult.BaseData {
		private static final long serialVersionUID = 1L;

		public Agreement agreement;

		public String btnRequest;
		public String extra;
		public String urlParam;
		/**
		 * Defaults to true unless the parsed data sets it.
		 */
		public boolean isUrlEncode = true;
		public String method;
		public String url;
	}

	public static class Agreement implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * 协议名称
		 */
		public String agreementTitle;
		/**
		 * 协议内容
		 */
		public String agreement;
		/**
		 * 协议说明
		 */
		public String desc;
	}
}
