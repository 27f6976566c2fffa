/*
 * Empty result type passed to PayCallBack.onSuccess; it carries no data.
 */
package com.quasavan.lib.bean;

public class PayResult {
}
