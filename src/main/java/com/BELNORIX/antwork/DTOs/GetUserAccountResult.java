/*
 * Wraps a JSON result holding a list of GetUserAccountsDTO under the key "List" and a payment
 * gateway logo string, both exposed only through getters after Gson fills them.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserAccountResult{

	@SerializedName("List")
	private ArrayList<GetUserAccountsDTO> lstUserAccounts;

	@SerializedName("PaymentGatewayLogo")
	private String paymentGatewayLogo;

	public ArrayList<GetUserAccountsDTO> getLstUserAccounts() {
		return lstUserAccounts;
	}

	public String getPaymentGatewayLogo() {
		return paymentGatewayLogo;
	}
	
}
