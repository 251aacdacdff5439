/*
 * Languages whose ordinals index the items of the SDK's string arrays, so moving a constant shifts
 * every text.
 */
package com.talsaren.android.resource;

/**
 * The languages that TalsaRen.init maps its lang argument to.
 */
public enum TalsaRenCountryEnum {
	ZH_CN, ZH_TW, VI, TH, EN, KO_KR
}
