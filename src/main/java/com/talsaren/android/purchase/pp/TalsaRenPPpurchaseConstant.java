package com.talsaren.android.purchase.pp;

/**
 * 作用：PayPalm 支付常量
 */
public class TalsaRenPPpurchaseConstant {

    /** The merchant id given to PayPalm at start-up; its value isn't in the code, so it stays empty. */
    public static String MERCHANT_ID = "";
}
